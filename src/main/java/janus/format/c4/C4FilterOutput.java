/*
 * Converts a stream of parsed EXFOR subentries and data tables into one C4 text file plus a
 * conversion log, both written into a chosen output directory. The constructor opens the two
 * output files and loads the EXFOR14A.DAT lookup table. put() is then called for each subentry and
 * data block in input order, and commit() and close() follow. For each entry, the header keywords
 * from subentry 001 are buffered in memory and the datasets go to a temporary file.
 * closeCurrentEntry() splices both into the main C4 writer when the next accession number appears
 * or when commit() runs. Each DATA or DATA-CM heading group is mapped through EXFOR14A.DAT to a
 * projectile, MF and MT, which choose the C4 columns and units used to extract its points. Counts
 * of converted datasets, skip reasons and warnings build up in two Stats1D objects that close()
 * prints at the end of the log.
 */
package janus.format.c4;

import janus.data.Data;
import janus.data.Variable;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.database.BaseException;
import janus.database.BaseFormatFilterOutput;
import janus.database.CompoundMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.SpecialMaterialId;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.exfor.EXFOR_Units;
import janus.format.exfor.data.EXFOR_BIBAbstractCode;
import janus.format.exfor.data.EXFOR_BIBSection;
import janus.format.exfor.data.EXFOR_BIBSectionHelper;
import janus.format.exfor.data.EXFOR_Data;
import janus.format.exfor.data.EXFOR_DataId;
import janus.format.exfor.data.EXFOR_DataVariables;
import janus.format.exfor.data.EXFOR_Subentry;
import janus.format.exfor.data.codes.EXFOR_Author;
import janus.format.exfor.data.history.EXFOR_Status;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;
import janus.format.exfor.data.reference.EXFOR_Reference;
import janus.format.exfor.helpers.EXFOR_ColumnsFormat_Columns;
import janus.format.exfor.helpers.EXFOR_ColumnsFormat_Point;
import janus.format.exfor.helpers.EXFOR_ColumnsFormatsHelper;
import janus.format.exfor.helpers.NotConvertibleException;
import janus.math.bd.BigDecimal;
import janus.math.units.NuclearUnit;
import janus.math.units.SIUnit;
import janus.math.units.Unit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.brametro.tools.StringToolbox;
import org.brametro.tools.stats.Stats1D;

/**
 * Output side of a conversion, driven through the BaseFormatFilterOutput calls. It holds per-entry
 * state across put() calls, so subentries and data of one entry must arrive together, with
 * subentry 001 first.
 */
public class C4FilterOutput
implements BaseFormatFilterOutput
{

    /**
     * Dictionary provider used to resolve heading codes into Variables, to look up the PRT/FIS
     * data unit, and to build the reference text.
     */
    private ArcDicProvider arcDicProvider;
    /**
     * Lookup table read once in the constructor. It is queried with keys of the form
     * "(SF2,SF3)quantity", and a query must match exactly one entry for a reaction to convert.
     */
    private EXFOR14ADAT exfor14aDat;

    /**
     * Output directory. C4.txt and conversion_log.txt are both created inside it, and getLogPath()
     * returns this directory, not the log file.
     */
    private File c4Path;

    /**
     * Writer for the final C4.txt. It gets the file header in the constructor, each finished entry
     * in closeCurrentEntry(), and the file trailer in commit().
     */
    private C4Writer c4Writer;

    /**
     * In-memory buffer for the current entry's header keywords. It is copied to the C4 file before
     * the datasets so that the entry header, the subentry 001 keywords and the DATASETS count
     * precede them.
     */
    private StringWriter currentEntryMemStringWriter;
    private C4Writer currentEntryMemC4Writer;
    /**
     * Temporary file holding the current entry's datasets. It is needed because the DATASETS count
     * that must precede them is only known once the whole entry has been read.
     */
    private File currentEntryTempFile;
    private C4Writer currentEntryTempC4Writer;
    /**
     * Number of datasets written for the current entry. When it is still zero at close time, the
     * entry is left out of the C4 file entirely.
     */
    private int currentEntryNbConvertedDatasets;

    /**
     * Receives one line per skipped dataset or warning, and the statistics at close().
     */
    private PrintWriter conversionLogWriter;

    /**
     * Subentry 001 of the open entry. It supplies the BIB keywords and the first STATUS codes, and
     * data blocks are rejected while it is null.
     */
    private EXFOR_Subentry currentEntrySubentry001;
    /**
     * Most recent non-001 subentry of the open entry. Its STATUS codes are used for the data
     * blocks that follow it.
     */
    private EXFOR_Subentry currentEntrySubentry;
    /**
     * Accession number of the open entry; null means no entry is open yet. A change in this value
     * is what triggers closing the previous entry.
     */
    private String currentEntryAccNumber = null;
    private int currentEntryNbSubentries;
    /**
     * Author and year prefix, padded to 25 characters by putSubentry001(). It stays empty when no
     * subentry 001 keywords have produced one.
     */
    private String currentEntryC4Trailer;

    /**
     * Identifier of the last data block handled. A put() call whose id equals it is ignored, so a
     * repeat of the same block straight after itself produces no second dataset.
     */
    private EXFOR_DataId lastExforDataId = null;


    /**
     * Prefix for log lines, made of the accession number, a three-digit zero-padded subaccession
     * and an optional pointer, for example "12345" with 7 and 'B' giving "12345007B".
     */
    private String currentRefs;

    /**
     * Keyed counters: "Converted", "Main heading X" for skipped headings, and the message of every
     * NotConvertibleException.
     */
    private Stats1D conversionStats;
    /**
     * Keyed counter for warnings. Only "Keyword STATUS" is counted here.
     */
    private Stats1D warningStats;

    /**
     * Opens C4.txt, then conversion_log.txt, then reads EXFOR14A.DAT. Any failure is wrapped in a
     * BaseException, so a failed constructor may still have left earlier files created.
     */
    public C4FilterOutput(String c4PathStr, String exfor14aDatPath)
    throws BaseException
    {
        super();

        this.arcDicProvider = ArcDicResourceProvider.INSTANCE;

        this.c4Path = new File(c4PathStr);

        try
        {
            // FileWriter without the append flag truncates any existing C4.txt in the directory.
            final File c4File = new File(c4Path, "C4.txt");

            final PrintWriter pw = new PrintWriter(new FileWriter(c4File));
            this.c4Writer = new C4Writer(pw);
            // The header is written now so that it comes before every entry spliced in later.
            this.c4Writer.printC4Header();
        }
        catch(IOException e)
        {
            throw new BaseException("Cannot open output C4 file", e);
        }

        try
        {
            final File conversionLogFile = new File(c4Path, "conversion_log.txt");
            this.conversionLogWriter = new PrintWriter(new FileWriter(conversionLogFile));
        }
        catch(IOException e)
        {
            throw new BaseException("Cannot open output conversion log file", e);
        }

        try
        {
            final File exfor14aDatFile = new File(exfor14aDatPath);
            // Throwable is caught here, so parse errors and runtime exceptions while reading the
            // table both surface as the same BaseException.
            this.exfor14aDat = EXFOR14ADATReader.read(exfor14aDatFile);
        }
        catch(Throwable t)
        {
            throw new BaseException("Cannot read EXFOR14A.DAT", t);
        }

        this.conversionStats = new Stats1D();
        this.warningStats = new Stats1D();
    }

    /**
     * Closes the C4 writer, then writes both statistics blocks to the log and closes it. Call it
     * after commit(), which writes the last entry and the C4 trailer.
     */
    public void close()
    throws BaseException
    {
        this.c4Writer.close();

        this.conversionLogWriter.println("---- Conversion rate -----------");
        this.conversionStats.print(this.conversionLogWriter);
        this.conversionLogWriter.println("---- Warnings ------------------");
        this.warningStats.print(this.conversionLogWriter);
        this.conversionLogWriter.close();
    }

    /**
     * Finishes the entry still open, if any, before printing the C4 trailer. Without this step the
     * last entry's buffered header and temporary datasets would never reach C4.txt.
     */
    public void commit()
    throws BaseException
    {
        if (this.currentEntryAccNumber != null)
        {
            try
            {
                closeCurrentEntry();
            }
            catch(IOException e)
            {
                throw new BaseException("Cannot append C4 temp file into C4 result file", e);
            }
        }

        this.c4Writer.printC4Trailer();
        this.c4Writer.flush();

        this.conversionLogWriter.flush();
    }

    /**
     * Only flushes. The open entry's buffered header and temporary datasets are not copied, and no
     * C4 trailer is written.
     */
    public void rollback()
    throws BaseException
    {
        this.c4Writer.flush();

        this.conversionLogWriter.flush();
    }

    public File getLogPath()
    {
        return(this.c4Path);
    }

    public void setOverwriteRelativesRefs(RelativesRefs relRefs)
    {
        // Not used
    }

    public ArcDicProvider getDicProvider()
    {
        return(this.arcDicProvider);
    }


    /**
     * Log lines have the form "<refs> ; <class> ; <message>", for example "12345002 ; No points ;
     * <group>".
     */
    private void log(String msgClass, String msg)
    {
        conversionLogWriter.println(this.currentRefs + ' ' + ';' + ' ' + msgClass + ' ' + ';' + ' ' + msg);
    }
    /**
     * Dispatches on the type of the data. Null is ignored, EXFOR_Subentry opens or updates the
     * entry state, EXFOR_Data converts its heading groups into datasets, and any other type
     * throws.
     */
    public void put(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location)
    throws FormatFilterOutputException
    {
        if (data != null)
        {
            if (data instanceof EXFOR_Subentry)
            {
                final EXFOR_Subentry subentry = (EXFOR_Subentry)data;

                final String accNumber = subentry.getEXFORSubentryId().getAccessionNumber();
                final int    subaccNumber = subentry.getEXFORSubentryId().getSubaccessionNumber();

                // new entry C4 output
                if (!accNumber.equals(this.currentEntryAccNumber))
                {
                    // A new accession number means the previous entry is complete. Its buffered
                    // content must be flushed before the buffers below are replaced, otherwise it
                    // would be lost.
                    if (this.currentEntryAccNumber != null)
                    {
                        try
                        {
                            closeCurrentEntry();
                        }
                        catch(IOException e)
                        {
                            throw new FormatFilterOutputException("Cannot append C4 temp file into C4 result file", e);
                        }
                    }

                    this.currentEntryMemStringWriter = new StringWriter();
                    this.currentEntryMemC4Writer = new C4Writer(new PrintWriter(this.currentEntryMemStringWriter));
                    try
                    {
                        // The temporary file goes in the default temporary directory with the
                        // prefix "janis_c4". It is deleted in closeCurrentEntry().
                        this.currentEntryTempFile = File.createTempFile("janis_c4", "tmp");
                        this.currentEntryTempC4Writer = new C4Writer(new PrintWriter(new FileOutputStream(this.currentEntryTempFile)));
                    }
                    catch(IOException e)
                    {
                        throw new FormatFilterOutputException("Cannot create C4 temp file", e);
                    }
                    // The entry header goes into the memory buffer first, ahead of the subentry
                    // 001 keywords that putSubentry001() appends next.
                    this.currentEntryMemC4Writer.printEntryHeader(accNumber);

                    this.currentEntryAccNumber = accNumber;
                    this.currentEntrySubentry001 = null;
                    this.currentEntrySubentry = null;
                    this.currentEntryNbSubentries = 0;
                    this.currentEntryC4Trailer = "";
                    this.currentEntryNbConvertedDatasets = 0;
                    // Warnings raised while handling subentry 001 are reported under the accession
                    // number plus "001".
                    this.currentRefs = accNumber + "001";
                }

                // Subaccession 1 carries the BIB keywords that are written at once. Any other
                // subentry is only remembered so that the data blocks following it can read its
                // STATUS.
                if (subaccNumber == 1)
                {
                    this.currentEntrySubentry001 = subentry;
                    putSubentry001(subentry);
                }
                else
                {
                    // The subaccession is zero-padded to three digits, so 2 becomes "002".
                    this.currentRefs = accNumber + StringToolbox.rightJustisfy(subaccNumber, 3, '0');
                    this.currentEntrySubentry = subentry;
                    this.currentEntryNbSubentries++;
                }
            }
            else
            if (data instanceof EXFOR_Data)
            {
                final EXFOR_Data exforData = (EXFOR_Data)data;
                final EXFOR_DataId exforDataId = exforData.getEXFOR_DataId();
                // Consecutive puts with an equal data id are skipped. The id is recorded before
                // any check below, so a block that fails a check here is not retried on a repeat.
                if ((this.lastExforDataId == null) || (!this.lastExforDataId.equals(exforDataId)))
                {
                    this.lastExforDataId = exforDataId;

                    final String accNumber = exforDataId.getAccessionNumber();
                    final int subaccNumber = exforDataId.getSubaccessionNumber();
                    final Character ptr = exforDataId.getPointer();
                    this.currentRefs = accNumber + StringToolbox.rightJustisfy(subaccNumber, 3, '0') + (ptr == null ? "" : ptr.toString());

                    // Data can only be converted after subentry 001 has been seen, because the
                    // dataset trailer and the status depend on it.
                    if (this.currentEntrySubentry001 == null)
                    {
                        throw new FormatFilterOutputException("No subentry 001 met for entry " + accNumber);
                    }

                    if (this.currentEntrySubentry == null)
                    {
                        throw new FormatFilterOutputException("EXFOR_Data met before EXFOR_Subentry for entry " + accNumber);
                    }


                    // The status character is worked out once per data block and shared by all
                    // heading groups in it.
                    final char exforStatusChar = extractExforStatusChar(this.currentEntrySubentry001, this.currentEntrySubentry, ptr);

                    final EXFOR_DataVariables exforVariables = exforData.getVariables();

                    // Each dependent-variable heading group can give one dataset. One data block
                    // may therefore add several datasets, or none.
                    final List headingGroups = exforVariables.getGroupsDependant();
                    for(Iterator it = headingGroups.iterator(); it.hasNext();)
                    {
                        final EXFOR_DataVariables.HeadingsGroup yGroup = (EXFOR_DataVariables.HeadingsGroup)it.next();

                        final String mainHeadingCode = yGroup.getMainHeading().getDataHeadingCode();

                        // Only convert DATA and DATA-CM
                        if (!(mainHeadingCode.equals("DATA") || mainHeadingCode.equals("DATA-CM")))
                        {
                            // Groups with other main headings are counted in the statistics under
                            // their code but are not written to the log.
                            conversionStats.inc("Main heading " + mainHeadingCode);
                            continue; // for(...)
                        }

                        // Per-point trailer: the 25-character author and year text, then the
                        // accession number, then the subaccession right-justified to three
                        // characters.
                        final String currentSubentryC4Trailer = this.currentEntryC4Trailer + accNumber + StringToolbox.rightJustisfy(subaccNumber, 3);

                        try
                        {
                            putSubentryDataset(exforData, yGroup, currentSubentryC4Trailer, exforStatusChar);
                            conversionStats.inc("Converted");
                        }
                        catch(NotConvertibleException e)
                        {
                            // The exception message serves both as the log class and as the
                            // statistics key, so skipped datasets are totalled by reason. The
                            // remaining groups are still tried.
                            log(e.getMessage(), e.getValue());
                            conversionStats.inc(e.getMessage());
                        }
                    }
                }
            }
            else
            {
                throw new FormatFilterOutputException("Unexpected data : " + data.getClass());
            }
        }

    }

    // Writes the entry header (kept in memory) then the datasets (kept in the temp file) into the C4 file
    private void closeCurrentEntry()
    throws IOException
    {
        if (this.currentEntryNbConvertedDatasets > 0)
        {
            this.currentEntryMemC4Writer.printKeyword("DATASETS", this.currentEntryNbConvertedDatasets);

            this.currentEntryMemC4Writer.flush();
            this.currentEntryMemC4Writer.close();
            this.c4Writer.print(this.currentEntryMemStringWriter.getBuffer().toString());

            // The temporary writer must be flushed and closed before the file is read back, or
            // lines still buffered would be missing from the copy.
            this.currentEntryTempC4Writer.flush();
            this.currentEntryTempC4Writer.close();

            // The temporary file is copied line by line through a buffered reader with a
            // 65536-character buffer.
            final LineNumberReader r = new LineNumberReader(new BufferedReader(new FileReader(this.currentEntryTempFile), 65536));
            String l;
            while((l = r.readLine()) != null)
            {
                this.c4Writer.println(l);
            }
            r.close();

            this.c4Writer.printEntryTrailer(currentEntryNbConvertedDatasets);
        }

        // The temporary file is deleted and all per-entry writers are cleared in both branches, so
        // the next entry always starts with fresh buffers.
        this.currentEntryTempFile.delete();
        this.currentEntryTempC4Writer = null;
        this.currentEntryMemC4Writer = null;
        this.currentEntryMemStringWriter = null;
        this.currentEntryTempFile = null;
    }

    /**
     * Writes the entry keywords AUTHOR1, YEAR, INSTITUTE, TITLE, AUTHOR(S), REF-CODE and REFERENCE
     * into the memory buffer, in that order, and builds currentEntryC4Trailer. The helper maps are
     * keyed by pointer. When a keyword has more than one pointer, a message goes to standard error
     * and that keyword is not written at all.
     */
    private void putSubentry001(EXFOR_Subentry subentry001)
    throws FormatFilterOutputException
    {
        final EXFOR_BIBSection bibSection = subentry001.getBibSection();

        final Map institutesMap = EXFOR_BIBSectionHelper.getKeywordFirstCodedValue(bibSection, "INSTITUTE");
        final Map titlesMap = EXFOR_BIBSectionHelper.getKeywordFreeTextLines(bibSection, "TITLE");
        final Map allAuthorsMap = EXFOR_BIBSectionHelper.getAuthors(bibSection);
        final Map referencesMap = EXFOR_BIBSectionHelper.getKeywordFirstCodedValue(bibSection, "REFERENCE");

        // Compute C4 trailer (author, year)
        String c4TrailerAuthor = "";
        String c4TrailerYear = "";

        // The AUTHOR1 value is the first author's name plus "+" when there are more authors. The
        // trailer uses the other form of the name followed by ",ET.AL.".
        switch(allAuthorsMap.size())
        {
        case 0:
            currentEntryMemC4Writer.printKeyword("AUTHOR1", "");
            break;

        case 1:
            final List authors = (List)allAuthorsMap.values().iterator().next();
            if (authors.size() > 0)
            {
                final EXFOR_Author author = (EXFOR_Author)authors.iterator().next();
                currentEntryMemC4Writer.printKeyword("AUTHOR1", author.getAuthorName(true) + (authors.size() > 1 ? "+" : ""));
                c4TrailerAuthor = author.getAuthorName(false);
                if (authors.size() > 1)
                {
                    c4TrailerAuthor += ",ET.AL.";
                }
            }
            else
            {
                currentEntryMemC4Writer.printKeyword("AUTHOR1", "");
            }
            break;

        default:
            // With several author pointers no AUTHOR1 line is written, and the trailer author text
            // stays empty.
            System.err.println(">1 ptrs for keyword AUTHOR");
            break;
        }

        switch(referencesMap.size())
        {
        case 0:
            currentEntryMemC4Writer.printKeyword("YEAR", "");
            break;

        case 1:
            final EXFOR_Reference reference = (EXFOR_Reference)referencesMap.values().iterator().next();
            // YEAR gets the full year of the reference date, while the trailer keeps only its last
            // two digits.
            currentEntryMemC4Writer.printKeyword("YEAR", reference.getReferenceDate().getYear());
            // Only the last two digits of the year go into the trailer, e.g. a year of 1985 gives
            // "(85)" and 2005 gives "(05)".
            c4TrailerYear = "(" + StringToolbox.rightJustisfy(reference.getReferenceDate().getYear() % 100, 2, '0') + ")";
            break;

        default:
            System.err.println(">1 ptrs for keyword REFERENCE");
            break;
        }

        // The trailer is 25 characters wide. An author of up to 20 characters is followed by a
        // space and the year. A 21-character author is followed directly by the year, since 21 + 4
        // = 25. A longer author is cut to 20 characters plus a space. For example, "SMITH,ET.AL."
        // (12 characters) + " " + "(85)" makes 17 characters, and 8 spaces of padding follow.
        final StringBuffer sbC4Trailer = new StringBuffer();
        if (c4TrailerAuthor.length() <= 21)
        {
            sbC4Trailer.append(c4TrailerAuthor);
            sbC4Trailer.append(c4TrailerAuthor.length() <= 20 ? " " : "");
            sbC4Trailer.append(c4TrailerYear);
        }
        else
        {
            sbC4Trailer.append(c4TrailerAuthor.substring(0, 20));
            sbC4Trailer.append(" ");
            sbC4Trailer.append(c4TrailerYear);
        }
        // Padding up to 25 characters keeps the accession number at a fixed position in every
        // point line, including when the author or the year is empty.
        for(int i = sbC4Trailer.length(); i < 25; ++i)
        {
            sbC4Trailer.append(' ');
        }
        this.currentEntryC4Trailer = sbC4Trailer.toString();

        switch(institutesMap.size())
        {
        case 0:
            currentEntryMemC4Writer.printKeyword("INSTITUTE", "");
            break;

        case 1:
            final EXFOR_BIBAbstractCode institute = (EXFOR_BIBAbstractCode)institutesMap.values().iterator().next();
            // The institute's first coded value is written in parentheses.
            currentEntryMemC4Writer.printKeyword("INSTITUTE", "(" + institute.getCode() + ")");
            break;

        default:
            System.err.println(">1 ptrs for keyword INSTITUTE");
            break;
        }

        switch(titlesMap.size())
        {
        case 0:
            currentEntryMemC4Writer.printKeyword("TITLE", "");
            break;

        case 1:
            final List titlesList = (List)titlesMap.values().iterator().next();
            // Only a single free-text TITLE block is written, with its lines passed on as a list.
            // Several blocks under one pointer give a standard error message and no TITLE line.
            switch(titlesList.size())
            {
            case 0:
                currentEntryMemC4Writer.printKeyword("TITLE", "");
                break;

            case 1:
                final List lines = (List)titlesList.get(0);
                currentEntryMemC4Writer.printKeyword("TITLE", lines);
                break;

            default:
                System.err.println(">1 line for keyword TITLE");
                break;
            }
            break;

        default:
            System.err.println(">1 ptrs for keyword TITLE");
            break;
        }

        switch(allAuthorsMap.size())
        {
        case 0:
            currentEntryMemC4Writer.printKeyword("AUTHOR(S)", "");
            break;

        case 1:
            // Lines are built greedily. The projected length counts the ", " separator before a
            // non-first name and a trailing comma when more names follow. For example, a
            // 50-character line with a 6-character name still to come and another after it
            // projects to 50 + 2 + 6 + 1 = 59, which is over 54. The line is then closed with ","
            // and the name starts the next line.
            final List authors = (List)allAuthorsMap.values().iterator().next();

            // Authors wrapped into lines of at most 54 characters
            final List stringList = new ArrayList();
            StringBuffer sb = new StringBuffer();

            for(Iterator it = authors.iterator(); it.hasNext();)
            {
                final EXFOR_Author author = (EXFOR_Author)it.next();
                final String authorName = author.getAuthorName(true);
                final boolean isFirstAuthor = sb.length() == 0;
                final boolean hasNextAuthor = it.hasNext();

                if (sb.length() + (isFirstAuthor ? 0 : 2) + authorName.length() + (hasNextAuthor ? 1 : 0) > 54)
                {
                    sb.append(hasNextAuthor ? "," : "");
                    stringList.add(sb.toString());
                    sb = new StringBuffer();
                    sb.append(authorName);
                }
                else
                {
                    sb.append(isFirstAuthor ? "" : ", ");
                    sb.append(authorName);
                }
            }
            // The last, partly filled line is always added, so an empty author list gives one
            // empty line.
            stringList.add(sb.toString());

            currentEntryMemC4Writer.printKeyword("AUTHOR(S)", stringList);
            break;

        default:
            System.err.println(">1 ptrs for keyword AUTHOR");
            break;
        }

        switch(referencesMap.size())
        {
        case 0:
            currentEntryMemC4Writer.printKeyword("REF-CODE", "");
            currentEntryMemC4Writer.printKeyword("REFERENCE", "");
            break;

        case 1:
            final EXFOR_Reference reference = (EXFOR_Reference)referencesMap.values().iterator().next();
            // REF-CODE is the reference's EXFOR string in parentheses. REFERENCE is the text that
            // C4BIBTxtBuilder collects while visiting the reference.
            currentEntryMemC4Writer.printKeyword("REF-CODE", "(" + reference.getExforString() + ")");
            final C4BIBTxtBuilder builder = new C4BIBTxtBuilder(this.arcDicProvider);
            reference.accept(builder);
            currentEntryMemC4Writer.printKeyword("REFERENCE", builder.getResult());
            break;

        default:
            System.err.println(">1 ptrs for keyword REFERENCE");
            break;
        }
    }

    /**
     * Collects the STATUS codes for the given pointer, first from subentry 001 and then from the
     * data subentry, and maps them to one C4 status character. The first recognised code wins and
     * later recognised ones are only noted. Unrecognised codes are ignored. The result is ' ' when
     * none is recognised.
     */
    private char extractExforStatusChar(EXFOR_Subentry subentry001, EXFOR_Subentry subentry, Character ptr)
    {
        final List statuses001 = EXFOR_BIBSectionHelper.getKeywordCodedValues(subentry001.getBibSection(), "STATUS", ptr, false, false);
        final List statuses = EXFOR_BIBSectionHelper.getKeywordCodedValues(subentry.getBibSection(), "STATUS", ptr, false, false);

        // conversion EXFOR status -> C4 status char
        final Map conversionMap = new HashMap();
        conversionMap.put("PRELM", new Character('P'));
        conversionMap.put("SPSDD", new Character('S'));
        conversionMap.put("DEP", new Character('D'));
        conversionMap.put("COREL", new Character('C'));
        conversionMap.put("APRVD", new Character('A'));
        conversionMap.put("OUTDT", new Character('O'));
        conversionMap.put("RNORM", new Character('R'));

        // A space is the "not yet found" marker, so it is also the returned value when no code
        // matches.
        char result = ' ';
        final StringBuffer warningMessage = new StringBuffer();
        boolean outputWarning = false;

        for(Iterator it = statuses001.iterator(); it.hasNext();)
        {
            final EXFOR_Status status = (EXFOR_Status)it.next();
            final String statusCodeStr = status.getStatusCode().getStatusCode();

            if (conversionMap.containsKey(statusCodeStr))
            {
                if (result == ' ')
                {
                    result = ((Character)conversionMap.get(statusCodeStr)).charValue();
                    warningMessage.append("taken ").append(statusCodeStr).append(" from 001");
                }
                else
                {
                    // A second recognised code does not replace the first one; it only makes the
                    // warning be written.
                    warningMessage.append(", ignoring ").append(statusCodeStr).append(" from 001");
                    outputWarning = true;
                }
            }
        }

        for(Iterator it = statuses.iterator(); it.hasNext();)
        {
            final EXFOR_Status status = (EXFOR_Status)it.next();
            final String statusCodeStr = status.getStatusCode().getStatusCode();

            if (conversionMap.containsKey(statusCodeStr))
            {
                if (result == ' ')
                {
                    result = ((Character)conversionMap.get(statusCodeStr)).charValue();
                    warningMessage.append("taken ").append(statusCodeStr);
                }
                else
                {
                    warningMessage.append(", ignoring ").append(statusCodeStr);
                    outputWarning = true;
                }
            }
        }

        // The warning is logged only when something was ignored. For example, APRVD in 001 and
        // PRELM in the subentry give 'A' and the message "taken APRVD from 001, ignoring PRELM". A
        // single match builds a message but logs nothing.
        if (outputWarning)
        {
            log("Keyword STATUS", warningMessage.toString());
            warningStats.inc("Keyword STATUS");
        }

        return(result);
    }

    /**
     * Turns one heading group into one C4 dataset: reaction lookup, column layout, point
     * extraction, then output. Every check that can throw happens before the counter is increased
     * and before anything is written, so a skipped group leaves no partial dataset in the
     * temporary file.
     */
    private void putSubentryDataset(EXFOR_Data exforData, EXFOR_DataVariables.HeadingsGroup yGroup, String c4Trailer, char exforStatusChar)
    throws NotConvertibleException
    {
        // The reaction is resolved per heading group, because different groups of one table can
        // describe different reactions.
        final EXFOR_Reaction x4Reaction = exforData.getDescribedReaction(yGroup);
        if (x4Reaction == null)
        {
            throw new NotConvertibleException("No reaction", yGroup.toString());
        }

        final C4Reaction c4Reaction = x4ReactionToC4Reaction(x4Reaction);
        // The status is stored on the reaction so that it becomes part of the C4BEGIN text built
        // below.
        c4Reaction.setExforStatus(exforStatusChar);

        final EXFOR_DataVariables exforVariables = exforData.getVariables();
        // The MF and MT found in the lookup decide which variables fill which columns and in which
        // units. Unsupported combinations throw here.
        final EXFOR_ColumnsFormat_Columns c4Columns = exforToC4Columns(exforVariables, c4Reaction, x4Reaction, yGroup);

        final EXFOR_ColumnsFormatsHelper.Result extracted = EXFOR_ColumnsFormatsHelper.getPoints(exforData, yGroup, c4Columns);
        final List points = extracted.getPointsList();

        if (points.isEmpty())
        {
            throw new NotConvertibleException("No points", yGroup.toString());
        }

        this.currentEntryNbConvertedDatasets++;

        // A "#" line separates datasets in the temporary file.
        this.currentEntryTempC4Writer.println("#");

        final EXFOR_DataId exforDataId = exforData.getEXFOR_DataId();
        final String accNumber = exforDataId.getAccessionNumber();
        final int subaccNumber = exforDataId.getSubaccessionNumber();
        final Character ptr = exforDataId.getPointer();
        this.currentEntryTempC4Writer.printDatasetHeader(accNumber, subaccNumber, ptr);

        this.currentEntryTempC4Writer.printKeyword("DATE", "TODOTODO");
        this.currentEntryTempC4Writer.printKeyword("REACTION", x4Reaction.getExforString());
        this.currentEntryTempC4Writer.printKeyword("PROJ", c4Reaction.getProjectile());
        this.currentEntryTempC4Writer.printKeyword("TARG", c4Reaction.getTargetForDatasetHeader());
        this.currentEntryTempC4Writer.printKeyword("MF", c4Reaction.getMf());
        this.currentEntryTempC4Writer.printKeyword("MT", c4Reaction.getMt());
        // The begin string is computed once, because it is printed in the C4BEGIN keyword and
        // again as the prefix of every point line.
        final String c4Begin = c4Reaction.toC4BeginString();
        this.currentEntryTempC4Writer.printKeyword("C4BEGIN", "[" + c4Begin + "]");


        final int nbPoints = points.size();
        // The point count is written both in the data header and in the data trailer.
        this.currentEntryTempC4Writer.printDataHeader(nbPoints);
        for(Iterator it = points.iterator(); it.hasNext();)
        {
            final EXFOR_ColumnsFormat_Point p = (EXFOR_ColumnsFormat_Point)it.next();
            this.currentEntryTempC4Writer.printPoint(c4Begin, p, c4Trailer);
        }
        this.currentEntryTempC4Writer.printDataTrailer(nbPoints);

        this.currentEntryTempC4Writer.printDatasetTrailer();
    }

    /**
     * Only single-component reactions are handled. The component's SF2, SF3 and quantity (without
     * its modifiers) form the lookup key; for example, SF2 "N", SF3 "G" and quantity "SIG" give
     * "(N,G)SIG". The matching table entry supplies the projectile ZA, MF and MT. The target and
     * product material ids give the ZA values and states.
     */
    private C4Reaction x4ReactionToC4Reaction(EXFOR_Reaction x4Reaction)
    throws NotConvertibleException
    {
        final C4Reaction result = new C4Reaction();

        if (x4Reaction.getComponents().size() == 1)
        {
            final EXFOR_ReactionImpl r = (EXFOR_ReactionImpl)x4Reaction.getComponents().iterator().next();

            // Query "(SF2,SF3)quantity" in EXFOR14A.DAT
            final StringBuffer sb = new StringBuffer();
            sb.append("(");
            sb.append(r.getSF(2));
            sb.append(",");
            sb.append(r.getSF(3));
            sb.append(")");
            sb.append(r.getQuantityWithoutGlModifiersString());
            final String queryReaction = sb.toString();

            final List entries = exfor14aDat.getEntriesForEXFOR(queryReaction);
            // Exactly one table match is required. None, or several, make the reaction
            // unconvertible, and the key is reported as the value.
            switch(entries.size())
            {
            case 0:
                throw new NotConvertibleException("No EXFOR14A.DAT entry", queryReaction);

            case 1:
                final EXFOR14ADAT.Entry entry = (EXFOR14ADAT.Entry)entries.get(0);

                result.setProjectile(entry.getZa());
                result.setMf(entry.getMf());
                result.setMt(entry.getMt());
                result.setTarget(convertMaterialIdtoZA(r.getTargetMaterialId()));
                result.setTargetState(convertMaterialIdtoState(r.getTargetMaterialId()));
                if (r.getProductMaterialId() != null)
                {
                    result.setProduct(convertMaterialIdtoZA(r.getProductMaterialId()));
                    result.setProductState(convertMaterialIdtoState(r.getProductMaterialId()));
                }
                else
                {
                    // A missing product is stored as ZA -1 with a blank state. The MT=9000 column
                    // in exforToC4Columns then builds its value from -1.
                    result.setProduct(-1);
                    result.setProductState(' ');
                }
                break;

            default:
                throw new NotConvertibleException(">1 EXFOR14A.DAT entry", queryReaction);

            }
        }
        else
        {
            throw new NotConvertibleException("Reaction combination (" + x4Reaction.getComponents().size() + " components)", x4Reaction.toString());
        }


        return(result);
    }

    /**
     * ZA is Z*1000+A. Natural elements and compounds use A=0, so isotope Z=26 A=56 gives 26056 and
     * the natural element with Z=26 gives 26000. Five special ids map to 0, 1 or -1, and any other
     * special id or type throws.
     */
    private int convertMaterialIdtoZA(MaterialId matId)
    throws NotConvertibleException
    {
        switch(matId.getType())
        {
        case MaterialId.NATURAL:
            final NaturalMaterialId natId = (NaturalMaterialId)matId;
            return(natId.getZ() * 1000);

        case MaterialId.ISOTOPIC:
            final IsotopeMaterialId isoId = (IsotopeMaterialId)matId;
            return(isoId.getZ() * 1000 + isoId.getA());

        case MaterialId.COMPOUND:
            final CompoundMaterialId comId = (CompoundMaterialId)matId;
            return(comId.getZ() * 1000);

        case MaterialId.SPECIAL:
            if (matId.equals(SpecialMaterialId.EXFOR_0_G_0))
            {
                return(0);
            }
            else
            if (matId.equals(SpecialMaterialId.EXFOR_0_NN_1))
            {
                return(1);
            }
            else
            if (matId.equals(SpecialMaterialId.EXFOR_ELEM))
            {
                return(-1);
            }
            else
            if (matId.equals(SpecialMaterialId.EXFOR_MASS))
            {
                return(-1);
            }
            else
            if (matId.equals(SpecialMaterialId.EXFOR_ELEM_MASS))
            {
                return(-1);
            }

            throw new NotConvertibleException("Special material", String.valueOf(matId));

        default:
            throw new NotConvertibleException("Unexpected material", String.valueOf(matId));
        }
    }

    /**
     * Only isotopic ids carry a state. 0 gives a blank, 1 gives 'M', 2 to 5 give the matching
     * digit, and any other value gives a blank. Natural, compound and special ids always give a
     * blank.
     */
    private char convertMaterialIdtoState(MaterialId matId)
    throws NotConvertibleException
    {
        switch(matId.getType())
        {
        case MaterialId.NATURAL:
            return(' ');

        case MaterialId.ISOTOPIC:
            final IsotopeMaterialId isoId = (IsotopeMaterialId)matId;

            switch(isoId.getState())
            {
            case 0:
                return(' ');

            case 1:
                return('M');

            case 2:
                return('2');

            case 3:
                return('3');

            case 4:
                return('4');

            case 5:
                return('5');

            default:
                return(' ');
            }


        case MaterialId.COMPOUND:
            return(' ');

        case MaterialId.SPECIAL:
            return(' ');

        default:
            throw new NotConvertibleException("Unexpected material", String.valueOf(matId));
        }
    }

    /**
     * Builds an 8-column layout for point extraction, driven by MF and then MT. Column 0 takes the
     * incident energy or resonance energy. Column 2 always takes the data values of yGroup and is
     * marked required. Column 4 takes an angle, cosine, L value, element or coefficient number.
     * Column 5 takes the mass or the MT=9000 product. Column 6 takes a secondary or level energy.
     * Each column is paired with the unit given for it here.
     */
    private EXFOR_ColumnsFormat_Columns exforToC4Columns(EXFOR_DataVariables vars, C4Reaction c4Reaction, EXFOR_Reaction x4Reaction, EXFOR_DataVariables.HeadingsGroup yGroup)
    throws NotConvertibleException
    {
        final EXFOR_ColumnsFormat_Columns result = new EXFOR_ColumnsFormat_Columns(8);

        Variable eLvl;
        Variable enDummy;
        Variable enRes;
        Variable momentumL;

        // These four variables come from dictionary heading codes and can be null when the
        // dictionary lacks the code. That is why several branches below test for null before using
        // them.
        eLvl      = EXFOR_ColumnsFormatsHelper.getVariableFromHeadingCode(arcDicProvider, "E-LVL");
        enDummy   = EXFOR_ColumnsFormatsHelper.getVariableFromHeadingCode(arcDicProvider, "EN-DUMMY");
        enRes     = EXFOR_ColumnsFormatsHelper.getVariableFromHeadingCode(arcDicProvider, "EN-RES");
        momentumL = EXFOR_ColumnsFormatsHelper.getVariableFromHeadingCode(arcDicProvider, "MOMENTUM L");

        final int mf = c4Reaction.getMf();
        final int mt = c4Reaction.getMt();

        switch(mf)
        {
        case 2:
            switch(mt)
            {
            // Resonance data: values are in eV. The resonance energy in column 0 and the L value
            // in column 4 are optional.
            case 151:
                result.setColumn(2, yGroup, NuclearUnit.ELECTRONVOLT);
                result.setRequired(2, true);
                if (enRes != null)
                {
                    if (vars.hasVariable(enRes))
                    {
                        result.setColumn(0, vars.getHeadingsGroupOfVariable(enRes), NuclearUnit.ELECTRONVOLT);
                    }
                }
                if (momentumL != null)
                {
                   if (vars.hasVariable(momentumL))
                   {
                       result.setColumn(4, vars.getHeadingsGroupOfVariable(momentumL), Unit.DIMENSIONLESS);
                   }
                }
                break;

            default:
                throw new NotConvertibleException("Unsupported MF/MT", "MF=2, MT=" + mt);
            }
            break;

        case 3:
            // Incident energy is looked for in the order E, E_CM, EN-DUMMY. A table with none of
            // them cannot convert.
            if (vars.hasVariable(Variable.E))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E), NuclearUnit.ELECTRONVOLT);
            }
            else
            if (vars.hasVariable(Variable.E_CM))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E_CM), NuclearUnit.ELECTRONVOLT);
            }
            else
            if (vars.hasVariable(enDummy))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(enDummy), NuclearUnit.ELECTRONVOLT);
            }
            else
            {
                throw new NotConvertibleException("Missing variable", "MF=3, E or E_CM");
            }

            result.setColumn(2, yGroup, NuclearUnit.BARN);
            result.setRequired(2, true);
            // E-LVL, when present, goes to column 6 as an optional level energy.
            if (vars.hasVariable(eLvl))
            {
                result.setColumn(6, vars.getHeadingsGroupOfVariable(eLvl), NuclearUnit.ELECTRONVOLT);
            }
            break;

        case 4:
            if (vars.hasVariable(Variable.E))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E), NuclearUnit.ELECTRONVOLT);
            }
            else
            if (vars.hasVariable(Variable.E_CM))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E_CM), NuclearUnit.ELECTRONVOLT);
            }
            else
            {
                throw new NotConvertibleException("Missing variable", "MF=4, E or E_CM");
            }

            // The angle column is chosen in the order MU, MU_CM, ANG, ANG_CM, and one of them is
            // required. Values are in barn per steradian.
            if (vars.hasVariable(Variable.MU))
            {
                result.setColumn(4, vars.getHeadingsGroupOfVariable(Variable.MU), Unit.DIMENSIONLESS);
            }
            else
            if (vars.hasVariable(Variable.MU_CM))
            {
                result.setColumn(4, vars.getHeadingsGroupOfVariable(Variable.MU_CM), Unit.DIMENSIONLESS);
            }
            else
            if (vars.hasVariable(Variable.ANG))
            {
                result.setColumn(4, vars.getHeadingsGroupOfVariable(Variable.ANG), Unit.DIMENSIONLESS);
            }
            else
            if (vars.hasVariable(Variable.ANG_CM))
            {
                result.setColumn(4, vars.getHeadingsGroupOfVariable(Variable.ANG_CM), Unit.DIMENSIONLESS);
            }
            else
            {
                throw new NotConvertibleException("Missing variable", "MF=4, MU or MU_CM or ANG or ANG_CM");
            }

            result.setColumn(2, yGroup, NuclearUnit.BARN.divide(SIUnit.STERADIAN));
            result.setRequired(2, true);

            // Column 6 is optional here, filled from E_PRIME, E_PRIME_CM or E-LVL, in that order.
            if (vars.hasVariable(Variable.E_PRIME))
            {
                result.setColumn(6, vars.getHeadingsGroupOfVariable(Variable.E_PRIME), NuclearUnit.ELECTRONVOLT);
            }
            else
            if (vars.hasVariable(Variable.E_PRIME_CM))
            {
                result.setColumn(6, vars.getHeadingsGroupOfVariable(Variable.E_PRIME_CM), NuclearUnit.ELECTRONVOLT);
            }
            else
            if (vars.hasVariable(eLvl))
            {
                result.setColumn(6, vars.getHeadingsGroupOfVariable(eLvl), NuclearUnit.ELECTRONVOLT);
            }
            break;

        case 5:
            if (vars.hasVariable(Variable.E))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E), NuclearUnit.ELECTRONVOLT);
            }
            else
            if (vars.hasVariable(Variable.E_CM))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E_CM), NuclearUnit.ELECTRONVOLT);
            }
            else
            {
                throw new NotConvertibleException("Missing variable", "MF=5, E or E_CM");
            }

            // Spectra need both the incident and the outgoing energy. Values are in barn per eV.
            if (vars.hasVariable(Variable.E_PRIME))
            {
                result.setColumn(6, vars.getHeadingsGroupOfVariable(Variable.E_PRIME), NuclearUnit.ELECTRONVOLT);
            }
            else
            if (vars.hasVariable(Variable.E_PRIME_CM))
            {
                result.setColumn(6, vars.getHeadingsGroupOfVariable(Variable.E_PRIME_CM), NuclearUnit.ELECTRONVOLT);
            }
            else
            {
                throw new NotConvertibleException("Missing variable", "MF=5, E_PRIME or E_PRIME_CM");
            }

            result.setColumn(2, yGroup, NuclearUnit.BARN.divide(NuclearUnit.ELECTRONVOLT));
            result.setRequired(2, true);
            break;

        case 6:
            if (vars.hasVariable(Variable.E))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E), NuclearUnit.ELECTRONVOLT);
            }
            else
            if (vars.hasVariable(Variable.E_CM))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E_CM), NuclearUnit.ELECTRONVOLT);
            }
            else
            {
                throw new NotConvertibleException("Missing variable", "MF=6, E or E_CM");
            }

            if (vars.hasVariable(Variable.E_PRIME))
            {
                result.setColumn(6, vars.getHeadingsGroupOfVariable(Variable.E_PRIME), NuclearUnit.ELECTRONVOLT);
            }
            else
            if (vars.hasVariable(Variable.E_PRIME_CM))
            {
                result.setColumn(6, vars.getHeadingsGroupOfVariable(Variable.E_PRIME_CM), NuclearUnit.ELECTRONVOLT);
            }
            else
            {
                throw new NotConvertibleException("Missing variable", "MF=6, E_PRIME or E_PRIME_CM");
            }

            if (vars.hasVariable(Variable.MU))
            {
                result.setColumn(4, vars.getHeadingsGroupOfVariable(Variable.MU), Unit.DIMENSIONLESS);
            }
            else
            if (vars.hasVariable(Variable.MU_CM))
            {
                result.setColumn(4, vars.getHeadingsGroupOfVariable(Variable.MU_CM), Unit.DIMENSIONLESS);
            }
            else
            if (vars.hasVariable(Variable.ANG))
            {
                result.setColumn(4, vars.getHeadingsGroupOfVariable(Variable.ANG), Unit.DIMENSIONLESS);
            }
            else
            if (vars.hasVariable(Variable.ANG_CM))
            {
                result.setColumn(4, vars.getHeadingsGroupOfVariable(Variable.ANG_CM), Unit.DIMENSIONLESS);
            }
            else
            {
                throw new NotConvertibleException("Missing variable", "MF=6, MU or MU_CM or ANG or ANG_CM");
            }

            // Double-differential data need incident energy, outgoing energy and angle. Values are
            // in barn per steradian per eV.
            result.setColumn(2, yGroup, NuclearUnit.BARN.divide(SIUnit.STERADIAN.multiply(NuclearUnit.ELECTRONVOLT)));
            result.setRequired(2, true);
            break;

        case 8:
            // Only MT 454 and 459 are supported. Incident energy is optional, ELEMENT goes to
            // column 4 and MASS to column 5.
            switch(mt)
            {
            case 454:
            case 459:
                if (vars.hasVariable(Variable.E))
                {
                    result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E), NuclearUnit.ELECTRONVOLT);
                }

                final Variable elem;
                final Variable mass;
                final Variable isomer;

                elem    = EXFOR_ColumnsFormatsHelper.getVariableFromHeadingCode(arcDicProvider, "ELEMENT");
                mass    = EXFOR_ColumnsFormatsHelper.getVariableFromHeadingCode(arcDicProvider, "MASS");
                isomer = EXFOR_ColumnsFormatsHelper.getVariableFromHeadingCode(arcDicProvider, "ISOMER");

                if ((elem != null) && vars.hasVariable(elem))
                {
                    result.setColumn(4, vars.getHeadingsGroupOfVariable(elem), Unit.DIMENSIONLESS);
                }

                if ((mass != null) && vars.hasVariable(mass))
                {
                    result.setColumn(5, vars.getHeadingsGroupOfVariable(mass), Unit.DIMENSIONLESS);
                }

                // A table with an ISOMER variable is refused, since none of the columns set here
                // holds it.
                if ((isomer != null) && vars.hasVariable(isomer))
                {
                    throw new NotConvertibleException("No column for ISOMER", "MT=" + mt);
                }

                // The value unit is taken from the dictionary's PRT/FIS data unit code rather than
                // from a fixed unit.
                result.setColumn(2, yGroup, EXFOR_Units.getUnit(arcDicProvider.getDataUnitCodes().getDataUnitCode("PRT/FIS")));
                result.setRequired(2, true);
                break;

            default:
                throw new NotConvertibleException("Unsupported MF/MT", "MF=8, MT=" + c4Reaction.getMt());
            }
            break;

        case 154:
            final Variable fittingCoefficientNumber = EXFOR_ColumnsFormatsHelper.getVariableFromHeadingCode(arcDicProvider, "NUMBER");
            // Energy, value and coefficient number must all be present, and all three columns are
            // marked required, unlike the other MF cases where only column 2 is.
            if ((fittingCoefficientNumber != null) && vars.hasVariable(fittingCoefficientNumber) && vars.hasVariable(Variable.E))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E), NuclearUnit.ELECTRONVOLT);
                result.setColumn(2, yGroup, Unit.DIMENSIONLESS);
                result.setColumn(4, vars.getHeadingsGroupOfVariable(fittingCoefficientNumber), Unit.DIMENSIONLESS);
                result.setRequired(0, true);
                result.setRequired(2, true);
                result.setRequired(4, true);
            }
            else
            {
                throw new NotConvertibleException("Missing variable", "MF=154, E or NUMBER");
            }
            break;

        case 213:
            if (vars.hasVariable(Variable.E))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E), NuclearUnit.ELECTRONVOLT);
            }
            else
            if (vars.hasVariable(Variable.E_CM))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E_CM), NuclearUnit.ELECTRONVOLT);
            }
            else
            {
                throw new NotConvertibleException("Missing variable", "MF=213, E or E_CM");
            }
            result.setColumn(2, yGroup, NuclearUnit.BARN);
            result.setRequired(2, true);
            break;

        case 401:
            switch(mt)
            {
            case 6001:
                result.setColumn(2, yGroup, NuclearUnit.ELECTRONVOLT);
                result.setRequired(2, true);
                break;

            default:
                throw new NotConvertibleException("Unsupported MF/MT", "MF=401, MT=" + mt);
            }
            break;

        case 402:
            // Column 0 is filled when E, E_CM or EN-RES exists. Having none of them is not an
            // error at this point.
            if (vars.hasVariable(Variable.E))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E), NuclearUnit.ELECTRONVOLT);
            }
            else
            if (vars.hasVariable(Variable.E_CM))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E_CM), NuclearUnit.ELECTRONVOLT);
            }
            else
            if (vars.hasVariable(enRes))
            {
                result.setColumn(0, vars.getHeadingsGroupOfVariable(enRes), NuclearUnit.ELECTRONVOLT);
            }

            switch(mt)
            {
            case 6002:
            case 6003:
                // For MT 6002 and 6003, EN-RES is mandatory and overrides whatever column 0 got
                // above. Values are dimensionless.
                if ((enRes != null) && vars.hasVariable(enRes))
                {
                    result.setColumn(0, vars.getHeadingsGroupOfVariable(enRes), NuclearUnit.ELECTRONVOLT);
                    result.setColumn(2, yGroup, Unit.DIMENSIONLESS);
                }
                else
                {
                    throw new NotConvertibleException("Missing variable", "MF=402, MT=" + mt + ", EN-RES");
                }
                break;

            case 6004:
                if ((momentumL != null) && vars.hasVariable(momentumL))
                {
                    result.setColumn(2, yGroup, NuclearUnit.ELECTRONVOLT);
                    result.setColumn(4, vars.getHeadingsGroupOfVariable(momentumL), Unit.DIMENSIONLESS);
                }
                else
                {
                    throw new NotConvertibleException("Missing variable", "MF=402, MT=" + mt + ", MOMENTUM L");
                }
                break;

            default:
                // MT 6010 to 6032 take eV values, with an optional L column. Any other MT under MF
                // 402 is refused.
                if ((c4Reaction.getMt() >= 6010) && (c4Reaction.getMt() <= 6032))
                {
                    result.setColumn(2, yGroup, NuclearUnit.ELECTRONVOLT);
                    if ((momentumL != null) && vars.hasVariable(momentumL))
                    {
                        result.setColumn(4, vars.getHeadingsGroupOfVariable(momentumL), Unit.DIMENSIONLESS);
                    }
                }
                else
                {
                    throw new NotConvertibleException("Unsupported MF/MT", "MF=402, MT=" + c4Reaction.getMt());
                }
                break;
            }
            // Reached by every MF 402 case that did not throw, so column 2 is required for all of
            // them.
            result.setRequired(2, true);
            break;

        case 403:
            switch(mt)
            {
            // MF 403 supports only MT 6001. It needs an incident energy and an L value, and its
            // values are dimensionless.
            case 6001:
                if (vars.hasVariable(Variable.E))
                {
                    result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E), NuclearUnit.ELECTRONVOLT);
                }
                else
                if (vars.hasVariable(Variable.E_CM))
                {
                    result.setColumn(0, vars.getHeadingsGroupOfVariable(Variable.E_CM), NuclearUnit.ELECTRONVOLT);
                }
                else
                {
                    throw new NotConvertibleException("Missing variable", "MF=403, E or E_CM");
                }
                if ((momentumL != null) && vars.hasVariable(momentumL))
                {
                    result.setColumn(4, vars.getHeadingsGroupOfVariable(momentumL), Unit.DIMENSIONLESS);
                    result.setColumn(2, yGroup, Unit.DIMENSIONLESS);
                }
                else
                {
                    throw new NotConvertibleException("Missing variable", "MF=403, MOMENTUM L");
                }
                result.setRequired(2, true);
                break;

            default:
                throw new NotConvertibleException("Unsupported MF/MT", "MF=403, MT=" + c4Reaction.getMt());
            }
            break;

        default:
            throw new NotConvertibleException("Unsupported MF", "MF=" + c4Reaction.getMf());
        }

        // MT=9000: column 5 holds the product as "ZA.state"
        if (c4Reaction.getMt() == 9000)
        {
            // The product ZA and the numeric state are joined with a dot. For example, ZA 26056
            // and state 1 give "26056.1", which is set as a column value rather than read from the
            // table.
            final int productZA = c4Reaction.getProduct();
            final int productState = c4Reaction.getProductStateInt();
            final String productStr = Integer.toString(productZA) + "." + Integer.toString(productState);
            final BigDecimal productBd = new BigDecimal(productStr);
            result.setColumnValue(5, productBd);
        }

        return(result);
    }

}
