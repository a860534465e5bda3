package janus.format.tools;

import janus.database.BaseId;
import janus.database.BaseIdFactory;
import janus.format.FormatId;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

import org.apache.log4j.Logger;
import org.brametro.tools.StringToolbox;

/**
 * Factory for building ImportParameters from parameters of commandLine or extracted from a file
 * parameters file has format of a java ressource bundle :<br>
 * # commentaire <br>
 * key = value <br>
 * if key ends with a number, it speaks about the file with that number
 */
public class ImportParametersFactory {

    private static final Logger logger = Logger.getLogger(ImportParametersFactory.class);

    /*
     * Constructors
     */
    private ImportParametersFactory() {
    }

    public static ImportParameters parseCmdLine(String[] args) throws ImportParametersException {

        // verify parameters
        if (args.length < 1) {
            throw new ImportParametersException("No arguments");
        }

        // The "-f" test ignores case. Any other first argument is taken as a base path for
        // positional parsing.
        if ("-f".equalsIgnoreCase(args[0])) {
            // extract parameters from a file
            return extractParametersFromFile(args);
        } else {
            // extract parameters from command line
            return extractParametersFromCmdLine(args);
        }

    } // end parseCmdLIne

    /**
     * extract parameters from command Line
     *
     * @param args :
     *        command line string array to parse
     * @return parameters for import
     * @throws ImportParametersException
     *         if command line is malformed
     */
    private static ImportParameters extractParametersFromCmdLine(String[] args)
            throws ImportParametersException {

        // Positional order is base, format, optional evaluation name, then files.
        if (args.length < 2) {
            throw new ImportParametersException("At least 3 arguments expected");
        }

        ImportParameters parameters = new ImportParameters();

        // scan arguments
        int indexArgs = 0;

        // 1) try to recognize base path
        BaseId baseId = BaseIdFactory.buildFromString(args[indexArgs]);
        if (baseId == null) {
            throw new ImportParametersException("Base expected [" + args[indexArgs] + "]");
        }
        indexArgs++;
        parameters.setBaseId(baseId);

        // 2) try to recognize format
        // per whole
        FormatId format = null;
        try {
            // An unknown format code raises IllegalArgumentException, which is rethrown as
            // ImportParametersException.
            format = AvailableFormatIds.decode(args[indexArgs]);
        } catch (IllegalArgumentException e) {
            throw new ImportParametersException("Format expected [" + args[indexArgs] + "]");
        }
        indexArgs++;
        parameters.setCommonFormat(format);

        // 3) eventually...pick evaluation name
        if (format.needEvaluation()) {
            // Evaluation formats need base, format, name and at least one file, e.g. "f:/base ENDF
            // 'Jef 2.2' tape1.asc" gives 4 arguments.
            if (args.length < 4) {
                throw new ImportParametersException("You must specify evaluation");
            }
            parameters.setCommonEvaluationsName(args[indexArgs]);
            indexArgs++;
        }

        // 4) left : names of files
        if (indexArgs >= args.length) {
            // Reached, for example, when a format without evaluation is given only base and
            // format.
            throw new ImportParametersException("You must specify at least one file");
        }
        // Every remaining argument is taken as a file path, even one starting with '-'.
        while (indexArgs < args.length) {
            File fileIn = new File(args[indexArgs++]);
            parameters.addFile(new ImportFileParametersFile(fileIn));
        } // end while

        return parameters;
    } // end private extractParametersFromCmdLine

    /**
     * extract parameters from a java PropertyFile ressource bundle format
     *
     * @param args :
     *        command line parameter in a String array
     * @return ImportParameters object
     * @throws ImportParametersException
     *         if parameters file is malformed
     */
    private static ImportParameters extractParametersFromFile(String[] args)
            throws ImportParametersException {

        // Only the form "-f <parameters_file>" is accepted; extra arguments are rejected.
        if (args.length != 2) {
            throw new ImportParametersException("Exactly 2 arguments expected");
        }

        final String propertyFileName = args[1];
        // 1) try to open property file
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(propertyFileName);
        } catch (FileNotFoundException e) {
            throw new ImportParametersException("File " + propertyFileName + " not found !", e);
        }

        PropertyResourceBundle resourceBundle = null;
        try {
            resourceBundle = new PropertyResourceBundle(inputStream);
        } catch (IOException e) {
            throw new ImportParametersException("Can't read file " + propertyFileName + " !", e);
        }

        // scan file for informations
        ImportParameters parameters = new ImportParameters();

        // verbose
        try {
            String strVerbose = resourceBundle.getString("verbose");
            // Any value other than "true" in any case sets verbose to false.
            parameters.setVerbose(strVerbose.equalsIgnoreCase("true"));
        } catch (MissingResourceException e) {
            // verbose is still set to default
            logger.debug("verbose=default");
        }

        // 1) Get baseId
        BaseId baseId = null;
        // These keep their defaults when the keys are absent: a null format and an empty long
        // name.
        FormatId commonFormat = null;
        String commonShortName = "";
        String commonLongName = "";
        try {
            String commonBaseIdString = resourceBundle.getString("baseid");
            baseId = BaseIdFactory.buildFromString(commonBaseIdString);
            // Thrown inside the try, but the catch below handles only MissingResourceException, so
            // the message "Invalid baseid" reaches the caller.
            if (baseId == null) {
                throw new ImportParametersException("Invalid baseid");
            }
            parameters.setBaseId(baseId);
        } catch (MissingResourceException e) {
            // no base path
            throw new ImportParametersException("No baseId");
        }

        // 2) Get Format for all files
        String commonFormatStr = null;
        // per whole
        try {
            commonFormatStr = resourceBundle.getString("format");
            commonFormat = AvailableFormatIds.decode(commonFormatStr);
            parameters.setCommonFormat(commonFormat);
        } catch (MissingResourceException e) {
            // no format information : d.I
            logger.debug("No common format");
        } catch (IllegalArgumentException e) {
            // An unknown common format code is wrapped so the caller sees
            // ImportParametersException.
            throw new ImportParametersException(e.getMessage(), e);
        }

        // 3) Get Name for all files
        // per whole
        try {
            commonLongName = resourceBundle.getString("longname");
            parameters.setCommonEvaluationsName(commonLongName);
        } catch (MissingResourceException e) {
            // No name : d.i
            logger.debug("No common longName");
        }

        // reading of files
        int fileIndex = 1;
        boolean found;
        String fileName;
        // at least file1 must exist
        try {
            // Checked before the loop so a parameters file with no files fails at once. The loop
            // then reads file1 again.
            fileName = resourceBundle.getString("file1");
            found = true;
        } catch (MissingResourceException e) {
            throw new ImportParametersException("No file ! You must specify at least file1");
        }

        // Keys must be consecutive. The first missing file<i> ends the scan, so file4 is ignored
        // when file3 is absent.
        while (found) {
            // 1) init default for file <i>
            BaseId basePath = baseId;
            String shortName = commonShortName;
            String longName = commonLongName;
            FormatId format = commonFormat;

            // 2) Get next pair file format from key file<i> if possible
            try {
                fileName = resourceBundle.getString("file" + fileIndex);
                found = true;
            } catch (MissingResourceException e) {
                // No file : d.I
                found = false;
            }

            if (found) {
                // get file
                File file = new File(fileName);
                ImportFileParameters fileParameters = new ImportFileParametersFile(file);

                // 3) Get format : if there's a specific file group (general
                // overrides)

                try {
                    String fileFormatStr = resourceBundle.getString("format" + fileIndex);
                    // An empty format<i> value keeps the common format instead of decoding "".
                    if (fileFormatStr.length() > 0) {
                        // consider actual string if not ""
                        format = AvailableFormatIds.decode(fileFormatStr);
                    }
                } catch (MissingResourceException e) {
                    // no format information : d.I
                    format = commonFormat;
                }
                // The format is stored on every file, so the file-level format overrides the
                // common one in getFormat.
                fileParameters.setFormat(format);
                if (format == null) {
                    throw new ImportParametersException("No format for file" + fileIndex);
                }

                // 4) Eventually check Evaluation longname
                if (format.needEvaluation()) {
                    // The name is stored only for formats that need evaluation. Other files keep
                    // none and fall back to the common name in getEvaluationLongName.
                    try {
                        longName = resourceBundle.getString("longname" + fileIndex);
                    } catch (MissingResourceException e) {
                        // No name : d.i
                        longName = commonLongName;
                    }
                    fileParameters.setEvaluationLongName(longName);
                }
                parameters.addFile(fileParameters);

                fileIndex++;
            } // end if found file
        } // end while found

        return parameters;
    } // end private method extractParametersFromFile

    /**
     * print usage and syntax of parameters
     *
     * @param ps
     *        where to print usage
     */
    public static void usage(PrintStream ps) {
        // Format codes and their evaluation rules are listed from AvailableFormatIds, so the usage
        // text follows the registered formats.
        FormatId[] availableFormatIds = AvailableFormatIds.getFormatIds();

        ps.println("Janis - Import :");

        ps.println("  arguments :");
        ps.println("    \t-f <parameters_file>");
        ps.println("    \t  or");
        ps.println("     \t<base path> <format> [<evaluation name>] <files>... ");
        ps.println();
        // parameters
        ps.println("  parameters :");
        ps.println("    base path = path of janis base to create or update (f:/base)");
        ps.println("    format = <"
                + StringToolbox.join(" | ", AvailableFormatIds.getFormatIdsCodes()) + ">");
        ps.println("    evaluation name ('Jef 2.0')");
        for (int i = 0; i < availableFormatIds.length; i++) {
            if (availableFormatIds[i].needEvaluation()) {
                ps.println(
                        "      " + availableFormatIds[i].code() + " : you must provide a name");
            } else {
                ps.println("      " + availableFormatIds[i].code()
                        + " : evaluation name shouldn't be present");
            }
        } // end for
        ps.println("      you can use 'AUTO' with ENDF to get this name from NLIB,NVER");
        ps.println();

        // parameters file
        ps.println("  parameters_file :");
        ps.println("    an ASCII file like :");
        ps.println("      verbose = true");
        ps.println("      baseid = C:\\Base");
        ps.println("      format = ENDF");
        ps.println("      file1 = C:\\Data\\tape1.asc");
        ps.println("      shortname1 = Jef22");
        ps.println("      longname1 = Jef 2.2");
        ps.println("      file2 = C:\\Data\\tape7.asc");
        ps.println("      shortname2 = Jef22");
        ps.println("      longname2 = Jef 2.2");
        ps.println("      file3 = C:\\Data\\exfor.dat");
        ps.println("      format3 = EXFOR");
        ps.println("    ");
    }

} // end class ImportParametersFactory
