/*
 * Turns the raw argument array into one configured CommandLineMode. parse reads the arguments
 * once, in order. Global options fill a shared CommandLineOptions, while a mode keyword builds a
 * mode object and passes the same iterator to a sub-parser that reads that mode's parameters. A
 * syntax error prints a message and exits with -1, and with no mode keyword the GUI mode is
 * chosen. printUsage writes help text that lists the connections, data types and categories known
 * at run time.
 */
package janus.commandline;

import janus.connection.JanisConnectionId;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.search.SearchType;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public class CommandLineParser {
    private CommandLineParser() {}
    
    public static CommandLineMode parse(String[] argsArray) {
        // The arguments are copied into a List so that one Iterator can be shared with the
        // sub-parsers, which advance it.
        List args = new ArrayList();
        for(int i = 0 ; i < argsArray.length ; i++) {
            args.add(argsArray[i]);
        }
        
        CommandLineOptions options = new CommandLineOptions();
        CommandLineMode mode = null;
        
        boolean incompatibleOptions = false;
        
        try {
            Iterator it = args.iterator();
            while (it.hasNext()) {
                String arg = (String) it.next();

                // Lowercase is used only for matching; "/?" and the Log4J path come from the
                // original argument. For example, "-LOG4J=Conf/L.props" matches and yields
                // "Conf/L.props".
                String argLower = arg.toLowerCase();
                if (argLower.equals("-h") || argLower.equals("-help") || argLower.equals("--help") || arg.equals("/?")) {
                    // Help does not end the loop, and each mode keyword overwrites mode, so the
                    // last mode keyword wins: "-h -open ..." gives the open mode.
                    mode = new CommandLineHelp(argsArray);
                } else if (argLower.startsWith("-log4j=")) {
                    options.setLog4jConfigFilename(arg.substring("-log4j=".length()));
                } else if (argLower.equals("-o")) {
                    // -o always consumes the next argument as is, so "-o -v" sets the output to
                    // "-v".
                    if (it.hasNext()) {
                        String outputStr = (String) it.next();
                        options.setOutputStr(outputStr);
                    } else {
                        throw new CommandLineException("Option -o must be followed by either a file path" +
                        		" or a '" + CommandLineOptions.OUTPUT_TO_CONSOLE + "' to redirect output to console");
                    }
                } else if (argLower.equals("-v")) {
                    options.setVerbose(true);
                } else if (argLower.equals("-search")) {
                    CommandLineModeSearch modeSearch = new CommandLineModeSearch(argsArray);
                    // The order is connection, then search type, then every remaining argument,
                    // all consumed as search parameters. So -search must come last, and any option
                    // after it counts as a search argument.
                    modeSearch.setConnectionStr(parseRequiredString(it, "Option -search must be followed by connection identifier"));
                    SearchType searchType = parseRequiredSearchType(it, "Expecting search type");
                    modeSearch.setSearchType(searchType);
                    modeSearch.setSearchParameters(CommandLineParserSearchParameters.parseSearchParameters(searchType, it));
                    mode = modeSearch;
                } else if (argLower.equals("-open")) {
                    CommandLineModeOpenRenderer modeOpenRenderer = new CommandLineModeOpenRenderer(argsArray);
                    // RefsParser reads from the same iterator, and the loop continues after
                    // whatever it consumed.
                    modeOpenRenderer.setRefsSet(RefsParser.parseRelativesRefsSet(it));
                    mode = modeOpenRenderer;
                } else if (argLower.equals("-table")) {
                    CommandLineModeTable modeTable = new CommandLineModeTable(argsArray);
                    modeTable.setRefsSet(RefsParser.parseRelativesRefsSet(it));
                    mode = modeTable;
                } else if (argLower.equals("-barnbook")) {
                    mode = new CommandLineModeBarnbook(argsArray);
                } else {
                    throw new CommandLineException("Unknown option : [" + arg + "]");
                }
            }
            if (it.hasNext()) {
                throw new CommandLineException("End of command was not understood");
            }
        } catch (CommandLineException e) {
            System.err.println("Command line syntax error :");
            System.err.println("  " + e.getMessage());
            System.err.println("  use '-h' option to obtain help");
            System.exit(-1);
        }
        
        // Empty arguments, or only global options such as -v, fall back to the GUI mode.
        if (mode == null) {
            mode = new CommandLineModeGui(argsArray);
        }
        
        // Options are attached only after all arguments are read, so their position around a mode
        // keyword does not matter, as long as that mode's parser did not consume them.
        mode.setOptions(options);
        return mode;
    }
    
    /**
     * Throws with the given message when no argument is left; otherwise returns the next argument
     * unchanged.
     */
    private static String parseRequiredString(Iterator it, String missingErrorMessage) throws CommandLineException {
        if (!it.hasNext()) {
            throw new CommandLineException(missingErrorMessage);
        }
        return (String) it.next();
    }

    /**
     * Matches the argument case-insensitively against each code string in SearchType.availables
     * and returns the first match. An unmatched argument is a syntax error.
     */
    private static SearchType parseRequiredSearchType(Iterator it, String missingErrorMessage) throws CommandLineException {
        String searchTypeStr = parseRequiredString(it, missingErrorMessage);
        for(int i = 0 ; i < SearchType.availables.length ; i++) {
            if (searchTypeStr.equalsIgnoreCase(SearchType.availables[i].getCodeString())) {
                return SearchType.availables[i];
            }
        }
        throw new CommandLineException("Unknown search type : [" + searchTypeStr + "]");
    }

    public static void printUsage(PrintStream ps) {
        // The connection pool is loaded from settings first, so the connection list below shows
        // the databases configured in this installation.
        JanisConnectionsPool.getInstance().initFromSettings(false);
        Set connIds = JanisConnectionsPool.getInstance().getConnectionsIds(-1);
        ps.println("Usage :");
        ps.println("janis [-o <-|file path>] [-v] [-log4j=<path>] <mode> <mode parameters>");
        ps.println();
        ps.println("  -o < file path> : write output to a file");
        ps.println("  -o -           : write output to console");
        ps.println();
        ps.println("  -v : verbose output");
        ps.println();
        ps.println("  -search <connection> <search type> <search parameters>");
        ps.println("      Launch a search and output result table");
        ps.println("      connection : the label of a database loaded in JANIS, see refs syntax chapter for databases currently loaded in your JANIS installation");
        ps.println("      search type : ");
        for(int i = 0 ; i < SearchType.availables.length ; i++) {
            SearchType st = SearchType.availables[i];
            ps.println("          '" + st.getCodeString() + "' : " + st.getName() + " search");
        }
        ps.println("      search parameters");
        ps.println("  ");
        ps.println();
        ps.println("  -open <refs> ");
        ps.println("  -open <refs 1> ! <refs 2> [! <refs n>]");
        ps.println("      Open a Renderer window on the specified data");
        ps.println("      multiple refs can be specified, separated by '!'");
        ps.println();
        ps.println("  -table <refs> ");
        ps.println("      Output a tabular view of specified data");
        ps.println();
        ps.println("  -log4j=<path to a Log4J properties file");
        ps.println();
        ps.println("  refs syntax : <connection> <datatype> <dataset> <category> <material> <datablock> [<data>...]");
        ps.println("      connection : the label of a database loaded in JANIS, databases currently loaded in your JANIS installation are :");
        for(Iterator it = connIds.iterator() ; it.hasNext() ; ) {
            JanisConnectionId connId = (JanisConnectionId) it.next();
            ps.println("          '" + connId.getLabel() + "'");
        }
        ps.println("      datatype :");
        SortedSet availableDatatypeIds = DataTypeId.getAvailables();
        for(Iterator it = availableDatatypeIds.iterator() ; it.hasNext() ; ) {
            DataTypeId datatypeId = (DataTypeId) it.next();
            ps.println("          '" + datatypeId.getCode() + "' : " + datatypeId.toString());
        }
        ps.println("      dataset : library name or '" + DataSetId.EXFOR.getName() + "'");
        ps.println("      category :");
        SortedSet availableCategoryIds = CategoryId.getAvailables();
        for(Iterator it = availableCategoryIds.iterator() ; it.hasNext() ; ) {
            CategoryId categoryId = (CategoryId) it.next();
            ps.println("          '" + categoryId.getCode() + "' : " + categoryId.toString());
        }
        ps.println("      material : ZZ-AAA[-ST]");
        ps.println("          ZZ : Z number");
        ps.println("          AAA : A number or compound code, '0' for naturals");
        ps.println("          ST : isomeric state, '0' for ground state, '1' for first metastable state,...");
        ps.println("          e.g. 92-235-0 for U235 ground state");
        ps.println("      datablock :");
        ps.println("          MT<nn> : ENDF MT number");
        ps.println("          X4(,<sf3>)<sf4> : sf3 is EXFOR process code, sf4 if optional EXFOR product code");
        ps.println("      data :");
        ps.println("          X4_<acc>.<subacc>");
        ps.println("          'discrete_spectrum_gamma'");
        ps.println("          'discrete_spectrum_x-rays'");
        ps.println();
        ps.println();
        ps.println();
        
    }
}
