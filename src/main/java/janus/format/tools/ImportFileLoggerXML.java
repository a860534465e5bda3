package janus.format.tools;

import janus.debug.StackTrace;
import janus.format.FormatException;
import janus.format.FormatRefs;
import janus.format.Position;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.brametro.tools.FileToolbox;
import org.brametro.tools.XMLToolbox;
import org.brametro.tools.io.IndentedPrintWriter;

/**
 * Permet de générer un fichier XML contenant les messages et statistiques d'import.
 */
public class ImportFileLoggerXML implements ImportLogger
{
    private static final Logger logger = Logger.getLogger(ImportFileLoggerXML.class);


    /** Nom de la ressource XSL par défaut. */
    public static final String DEFAULT_XSL_RESOURCE = "importlog.xsl";

    /** Nom de la ressource XSL du rapport séquentiel des erreurs. */
    public static final String SEQ_XSL_RESOURCE = "importlog_seq.xsl";


    /** Si vrai, les statistiques seront affichées. */
    private boolean dumpStatistics;

    /** Fichier XML où sont enregistrés les messages d'erreur. */
    private IndentedPrintWriter xmlWriter = null;

    /** Un en-tête pour le fichier XML en sortie. */
    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>";

    /** Indentation utilisée dans les fichiers XML écrits. */
    private static final String INDENT = " ";

    /** Objet qui collecte les statistiques d'import. */
    private ImportStatistics statistics = null;

    /** Objet qui effectue la conversion d'une FormatRefs en XML. */
    private FormatRefsToXML formatRefsToXML = null;


    //--------------//
    // CONSTRUCTORS //
    //--------------//

    /**
     * Prépare le fichier de log de l'import.
     * @param logFolder    le dossier où sont écrits les fichiers de log
     * @param logFilenameWithoutExtension
     *                     le nom du fichier XML, sans extension
     * @param xslFilename   le nom du fichier XSL associé
     */
    public ImportFileLoggerXML(File logFolder, String logFilenameWithoutExtension, String xslFilename)
    {
        // trouver le nom pour le fichier de log
        File logFile = new File(logFolder, logFilenameWithoutExtension + ".xml");

        // ouvrir le fichier de log
        try
        {
            // The XML file is created or truncated here; if the folder is missing or unwritable,
            // the catch below sends the whole log to standard error instead.
            OutputStream errStream = new FileOutputStream(logFile);
            xmlWriter = new IndentedPrintWriter(errStream, INDENT);
        }
        catch (FileNotFoundException e)
        {
            logger.error("Can't create XML file [" + logFile.getAbsolutePath() + "]", e);
            // Fallback writer on System.err, so close() will also close System.err, which affects
            // any later use of it in the process.
            xmlWriter = new IndentedPrintWriter(System.err, INDENT);
        }

        // recopier la feuille XSL associée au fichier XML
        if (xslFilename == null)
        {
            xslFilename = DEFAULT_XSL_RESOURCE;
        }
        // The XSL copy is attempted even when the XML went to System.err; a copy failure is only
        // logged and never stops construction.
        createXSLFile(logFolder, xslFilename);

        // initialiser
        dumpStatistics = true;
        xmlWriter.println(XML_HEADER);
        // The href is the bare resource name, so the stylesheet must sit beside the XML file,
        // which is where createXSLFile writes it.
        xmlWriter.println("<?xml-stylesheet type=\"text/xsl\" href=\"" + xslFilename + "\"?>");
        xmlWriter.println("<importlog>");
    }

    /**
     * Prépare le fichier de log de l'import.
     * @param outputStream    le flux de sortie
     * @param dumpStatistics  si vrai, les statistiques seront imprimées en fin de fichier
     */
    public ImportFileLoggerXML(OutputStream outputStream, boolean dumpStatistics)
    {
        // initialisation
        this.dumpStatistics = dumpStatistics;
        // The caller's stream is wrapped, and close() will close it too.
        xmlWriter = new IndentedPrintWriter(outputStream, INDENT);
        xmlWriter.println(XML_HEADER);
        xmlWriter.println("<importlog>");
    }


    //--------------//
    // LOG CLOSING //
    //--------------//


    /**
     * {@inheritDoc}<br>
     */
    public void close()
    {
        // dump statistics
        if (statistics != null && dumpStatistics)
        {
            // Statistics are written before the root closes, so they end up as the last child of
            // importlog.
            writeStatistics(xmlWriter, statistics);
        }

        // terminer le fichier XML
        xmlWriter.println("</importlog>");

        // fermer le fichier XML
        xmlWriter.close();
    }


    //-------------------//
    // RESOURCES COPYING //
    //-------------------//


    /**
     * Copie les fichiers de ressources nécessaires à l'affichage de
     * la version XHTML du fichier XML de log.
     * @param logFolder    le dossier où sont écrits les fichiers de log
     * @param xslFilename  le nom du fichier XSL à créer
     */
    private void createXSLFile(File logFolder, String xslFilename)
    {
        // The resource is looked up relative to this class's package, and the same name is used
        // for the file written into the log folder.
        File xslFile = new File(logFolder, xslFilename);

        // copier la feuille de style à partir des ressources du JAR
        try
        {
            InputStream is = this.getClass().getResourceAsStream(xslFilename);
            if (is == null)
            {
                logger.error("Can't find " + xslFilename + " in resources");
                return;
            }

            // Overwrites any existing file with the same name in the log folder.
            OutputStream os = new FileOutputStream(xslFile);
            FileToolbox.copy(is, os, true);
        }
        catch (IOException e)
        {
            logger.error("Can't create " + xslFile.getAbsolutePath(), e);
        }
    }


    //---------------//
    // MESSAGE ECHOS //
    //---------------//


    /**
     * {@inheritDoc}<br>
     */
    public void error(String message, FormatRefs formatRefs, Position position)
    {
        // Error nodes are written at indent 0 directly under importlog; a null message becomes the
        // literal "null".
        writeXMLNode(xmlWriter, 0,
                     "error",
                     new String[] {"message"},
                     new String[] {message},
                     null,
                     formatRefs,
                     position);
    }

    /**
     * {@inheritDoc}<br>
     */
    public void exception(Throwable t)
    {
        // Without refs or a position, only the attributes, class name and stack trace are written.
        exception(t, null, null);
    }

    /**
     * {@inheritDoc}<br>
     */
    public void exception(Throwable t, FormatRefs formatRefs, Position position)
    {
        // extraire les données du throwable
        String messageType;
        String messageDetail;
        if (t instanceof FormatException)
        {
            // A FormatException already carries a type and a detail; a null detail stays null and
            // writeXMLNode turns it into "null".
            FormatException fe = (FormatException) t;
            messageType   = fe.getMessageType();
            if (fe.getMessageDetail() != null)
                messageDetail = fe.getMessageDetail();
            else
                messageDetail = null;
        }
        else
        {
            // For other throwables the message becomes msg1 and msg2 is always "null"; the class
            // name comes from the class attribute.
            if (t.getMessage() != null)
                messageType   = t.getMessage();
            else
                messageType   = "null";
            messageDetail = "null";
        }

        // écriture
        writeXMLNode(xmlWriter, 0,
                     "exception",
                     new String[] {"msg1", "msg2"},
                     new String[] {messageType, messageDetail},
                     t,
                     formatRefs,
                     position);
    }


    //-------------------------//
    // STATISTICS ACCUMULATION //
    //-------------------------//


    /**
     * {@inheritDoc}<br>
     */
    public void extrema(String key, double value, FormatRefs formatRefs)
    {
        // This call creates the statistics object, so close() writes statistics only after at
        // least one extrema, statistic or sum call.
        getStatictics().updateExtrema(key, value, formatRefs);
    }

    /**
     * {@inheritDoc}<br>
     */
    public void message(String message)
    {
        writeXMLNode(xmlWriter, 0,
                     "info",
                     new String[] {"message"},
                     new String[] {message},
                     null,
                     null,
                     null);
    }

    /**
     * {@inheritDoc}<br>
     * @param formatRefs  ne doit pas être null
     */
    public void statistic(String keyType, String keyDetail, FormatRefs formatRefs)
    {
        // A null formatRefs throws NullPointerException here. A clone is stored so later changes
        // by the caller do not affect the recorded reference.
        getStatictics().incrementKey(keyType, keyDetail, (FormatRefs) formatRefs.clone());
    }

    /**
     * {@inheritDoc}<br>
     */
    public void sum(String key, int nb)
    {
        getStatictics().incrementSum(key, nb);
    }

    /**
     * {@inheritDoc}<br>
     */
    public void warning(String messageType, String messageDetail, FormatRefs formatRefs, Position position)
    {
        // Matches exception(): a missing detail is written as the string "null" rather than left
        // out.
        if (messageDetail == null)
            messageDetail = "null";

        writeXMLNode(xmlWriter, 0,
                     "warning",
                     new String[] {"msg1", "msg2"},
                     new String[] {messageType, messageDetail},
                     null,
                     formatRefs,
                     position);
    }


    //-----------------//
    // UTILITY METHODS //
    //-----------------//


    private FormatRefsToXML getFormatRefsToXML()
    {
        if (formatRefsToXML == null)
        {
            // Created once and bound to xmlWriter; only its indent changes on each use.
            formatRefsToXML = new FormatRefsToXML(xmlWriter, 0);
        }

        return formatRefsToXML;
    }


    /**
     * Created lazily; see the note on extrema about when statistics are dumped.
     */
    private ImportStatistics getStatictics()
    {
        if (statistics == null)
            statistics =  new ImportStatistics();

        return statistics;
    }


    /**
     * The pw argument is not used; the shared visitor always writes to xmlWriter, which is the
     * same writer in every call here.
     */
    private synchronized void writeFormatRefs(IndentedPrintWriter pw, int indent, FormatRefs fr)
    {
        FormatRefsToXML visitor = getFormatRefsToXML();
        visitor.setIndent(indent);
        // The visitor is shared, so setIndent and accept must stay together inside this
        // synchronized method.
        fr.accept(visitor);
    }


    /**
     * Convertit les statistiques en code XML.
     */
    private synchronized void writeStatistics(IndentedPrintWriter pw, ImportStatistics statistics)
    {
        // Output order is counts, sums, then extrema, each written only if it is not empty.
        TreeMap   treeMapExtrema  = statistics.getTreeMapExtrema();
        Map       mapTreeMapStats = statistics.getTreeMapStats();
        TreeMap   treeMapSums     = statistics.getTreeMapSums();

        //---------------------------------//
        // write only if some statistics   //
        // have been recorded              //
        //---------------------------------//

        if (treeMapExtrema.size() <= 0 && mapTreeMapStats.size() <= 0 && treeMapSums.size() <= 0)
            return;

        //---------------------------------//
        // write all statistics           //
        //---------------------------------//

        writeXMLTagBegin(pw, 0, "statistics");

        //---------------------------------//
        // write counts                    //
        //---------------------------------//

        if (mapTreeMapStats.size() > 0)
        {
            // "counts" prefix
            writeXMLTagBegin(pw, 1, "counts");

            // ecrire toutes les stats level1
            for (Iterator it = mapTreeMapStats.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry mapEntry = (Map.Entry) it.next();
                String keyType = (String) mapEntry.getKey();
                SortedMap treeMap = (SortedMap) mapEntry.getValue();

                // écrire la level1
                pw.println(2, "<level1");
                // The attribute spans two lines and the ">" closing the start tag is on the same
                // line as the key.
                pw.println(3, "key=" + (keyType == null ? "\"null\"" : XMLToolbox.doubleQuoted(keyType)) + ">");

                // écrire toutes les stats level2
                for (Iterator it2 = treeMap.entrySet().iterator(); it2.hasNext();)
                {
                    Map.Entry mapEntry2 = (Map.Entry) it2.next();
                    String keyDetail = (String) mapEntry2.getKey();
                    ImportStatistics.StatisticsEntry entry = (ImportStatistics.StatisticsEntry) mapEntry2.getValue();

                    // écrire la level2
                    pw.println(3, "<level2");
                    pw.println(4, "key=" + (keyDetail == null ? "\"null\"" : XMLToolbox.doubleQuoted(keyDetail)));
                    // Count uses the doubleQuoted overload for numbers, the same as min and max
                    // below.
                    pw.println(4, "count=" + XMLToolbox.doubleQuoted(entry.getCount()));
                    pw.println(4, ">");

                    // écrire toutes les FormatRefs
                    List frList = entry.getFormatRefsList();
                    for (Iterator itFr = frList.iterator(); itFr.hasNext();)
                    {
                        FormatRefs fr = (FormatRefs) itFr.next();
                        // Every FormatRefs recorded for this key is written, one after another, at
                        // indent 4.
                        writeFormatRefs(pw, 4, fr);
                    }

                    // terminer la level2
                    writeXMLTagEnd(pw, 3, "level2");
                }

                // terminer la level1
                writeXMLTagEnd(pw, 2, "level1");
            }

            // "counts" suffix
            writeXMLTagEnd(pw, 1, "counts");
        }

        //---------------------------------//
        // write sums                      //
        //---------------------------------//

        if (treeMapSums.size() > 0)
        {
            // "sums" prefix
            writeXMLTagBegin(pw, 1, "sums");

            // ecrire tous les éléments
            for (Iterator it = treeMapSums.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry mapEntry = (Map.Entry) it.next();
                String key = (String) mapEntry.getKey();
                ImportStatistics.SumEntry entry = (ImportStatistics.SumEntry) mapEntry.getValue();

                // écrire sum
                pw.println(2, "<entry");
                // Unlike level1 and level2, a null key here is not replaced by "null".
                pw.println(3, "key=" + XMLToolbox.doubleQuoted(key));
                pw.println(3, "count=" + XMLToolbox.doubleQuoted(entry.getCount()));
                pw.println(3, "/>");
            }

            // "sums" suffix
            writeXMLTagEnd(pw, 1, "sums");
        }

        //---------------------------------//
        // write extrema                   //
        //---------------------------------//

        if (treeMapExtrema.size() > 0)
        {
            // "extrema" prefix
            writeXMLTagBegin(pw, 1, "extrema");

            // écrire tous les extrema
            for (Iterator it = treeMapExtrema.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry mapEntry = (Map.Entry) it.next();
                String key = (String) mapEntry.getKey();
                ImportStatistics.ExtremaEntry entry = (ImportStatistics.ExtremaEntry) mapEntry.getValue();

                // écrire l'extrema
                pw.println(2, "<entry");
                pw.println(3, "key=" + XMLToolbox.doubleQuoted(key));
                pw.println(3, ">");

                pw.println(3, "<min");
                pw.println(4, "value=" + XMLToolbox.doubleQuoted(entry.getMin()));
                pw.println(4, ">");
                // A min or max without a recorded FormatRefs would fail here, since
                // writeFormatRefs calls accept on it.
                writeFormatRefs(pw, 4, entry.getMinFormatRefs());
                pw.println(3, "</min>");

                pw.println(3, "<max");
                pw.println(4, "value=" + XMLToolbox.doubleQuoted(entry.getMax()));
                pw.println(4, ">");
                writeFormatRefs(pw, 4, entry.getMaxFormatRefs());
                pw.println(3, "</max>");

                pw.println(2, "</entry>");

                // Prints a plain-text line inside the extrema element, between the entry elements.
                pw.println(key + " : " + entry.toString());
            }

            // "extrema" suffix
            writeXMLTagEnd(pw, 1, "extrema");
        }

        //---------------------------------//
        // terminer les statistiques       //
        //---------------------------------//

        writeXMLTagEnd(pw, 0, "statistics");
    }


    /**
     * Writes the tag, its attributes, an optional class name, stack trace, refs and position.
     * attributes and xmlValues are matched by index, so both must have the same length.
     */
    private synchronized void writeXMLNode(IndentedPrintWriter pw, int indent,
                                           String tag, String[] attributes, String[] xmlValues,
                                           Throwable throwable, FormatRefs formatRefs, Position position)
    {
        pw.print(indent, "<");
        pw.print(tag);

        for (int i = 0; i < attributes.length; i++)
        {
            // Null values become the quoted literal "null" so that the attribute is always
            // present.
            pw.print(" " + attributes[i] + "=" + (xmlValues[i] == null ? "\"null\"" : XMLToolbox.doubleQuoted(xmlValues[i])));
        }

        if (throwable != null)
        {
            String throwableClassName = throwable.getClass().getName();
            // Keeps only the simple name: for example "java.io.IOException" becomes "IOException";
            // a name without a dot is kept as it is.
            int iLastDot = throwableClassName.lastIndexOf('.');
            if (iLastDot >= 0)
                throwableClassName = throwableClassName.substring(iLastDot+1);
            pw.print(" class=" + XMLToolbox.doubleQuoted(throwableClassName));
        }

        pw.println(">");

        if (throwable != null)
        {
            String throwableClassName = throwable.getClass().getName();
            int iLastDot = throwableClassName.lastIndexOf('.');
            if (iLastDot >= 0)
                throwableClassName = throwableClassName.substring(iLastDot+1);
            pw.println(indent + 1, "<stacktrace>");
            // The trace is written at indent 0 as CDATA, so the layout of the trace is not changed
            // by indentation.
            pw.println(0, XMLToolbox.cdata(StackTrace.getStackTrace(throwable)));
            pw.println(indent + 1, "</stacktrace>");
        }

        if (formatRefs != null)
            writeFormatRefs(pw, indent + 1, formatRefs);

        if (position != null)
        {
            pw.print(indent + 1, "<position");

            if (position.getFile() != null)
                pw.print(" file=" + XMLToolbox.doubleQuoted(position.getFile().getAbsolutePath()));

            if (position.getZipEntry() != null)
                pw.print(" zip=" + XMLToolbox.doubleQuoted(position.getZipEntry().getName()));

            // Line and offset are always written; file and zip only when they are present.
            pw.print(" line=" + XMLToolbox.doubleQuoted(position.getLineNumber()));
            pw.print(" offset=" + XMLToolbox.doubleQuoted(position.getOffset()));

            pw.println("/>");
        }

        pw.print(indent, "</");
        pw.print(tag);
        pw.println(">");
    }


    private synchronized void writeXMLTagBegin(IndentedPrintWriter pw, int indent, String tag)
    {
        pw.print(indent, "<");
        pw.print(tag);
        pw.println(">");
    }

    private synchronized void writeXMLTagEnd(IndentedPrintWriter pw, int indent, String tag)
    {
        pw.print(indent, "</");
        pw.print(tag);
        pw.println(">");
    }
}
