/*
 * Stores parsed EXFOR subentries and data objects in relational tables through JDBC prepared
 * statements. putImpl dispatches on the kind of data. A subentry records its entry, its file
 * location, the bibliographic keyword content of each pointer, and the column headings of its
 * common and data tables. A data object then updates point counts and energy ranges on the
 * reaction rows that its subentry inserted earlier, so subentries must be put before their data.
 * Keys for pointers, files, codes, SF values, headings and units are found by a select-then-insert
 * pattern backed by caches, and prepared statements are reused from a map keyed by their SQL.
 * commit and close first close every cached statement, and commit also rebuilds lookup tables
 * before committing.
 */
package janus.database.local.exfor;

import janus.data.Data;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.references.DicReferenceTWX;
import janus.database.BaseException;
import janus.database.CompoundMaterialId;
import janus.database.IsomereCodesMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.local.AbstractLocalFilterOutput;
import janus.database.local.LocalConnection;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.exfor.EXFOR_Refs;
import janus.format.exfor.data.EXFOR_BIBAbstractCode;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBCodedInformation;
import janus.format.exfor.data.EXFOR_BIBInformationLine;
import janus.format.exfor.data.EXFOR_BIBKeyword;
import janus.format.exfor.data.EXFOR_BIBPointer;
import janus.format.exfor.data.EXFOR_Data;
import janus.format.exfor.data.EXFOR_DataId;
import janus.format.exfor.data.EXFOR_NumericalTable;
import janus.format.exfor.data.EXFOR_Subentry;
import janus.format.exfor.data.history.EXFOR_History;
import janus.format.exfor.data.history.EXFOR_Status;
import janus.format.exfor.data.institutes.EXFOR_FacilityInstitute;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;
import janus.format.exfor.data.reference.EXFOR_AbstractReference;
import janus.format.exfor.data.reference.EXFOR_MonitorReference;
import janus.format.exfor.data.reference.EXFOR_Reference;
import janus.format.exfor.data.reference.EXFOR_RelatedReference;
import janus.math.bd.BigDecimal;
import janus.math.units.NuclearUnit;
import janus.math.units.Value;
import janus.math.units.ValueRange;

import java.io.File;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.brametro.jdbc.ObjectPreparedStatement;
import org.brametro.tools.FileToolbox;
import org.brametro.tools.SoftHashMap;
import org.brametro.tools.StringToolbox;

/**
 * Puts EXFOR entries in a relational database.
 */
public class EXFORFilterOutput extends AbstractLocalFilterOutput {

    private static final Logger logger = Logger.getLogger(EXFORFilterOutput.class);

    // LOOKUP TABLES ARE NOT CREATED for rows of exfor_reactions table
    // HEADINGS AND UNITS ARE NOT STORED IN LOOKUP TABLES
    // HISTORY TABLE IS NOT FILLED
    // STATUSES TABLE IS NOT FILLED
    public final static boolean storeReactionsSFInLookupTables = false;
    public final static boolean storeColumnsDataHeadingAndUnitInLookupTables = false;
    /**
     * addKeyword tests this before calling addKeywordHistory, so while it is false no HISTORY
     * coded information reaches exfor_history.
     */
    public final static boolean storeHistory = false;
    /**
     * addKeyword tests this before calling addKeywordStatus, so while it is false no row is
     * written to exfor_statuses.
     */
    public final static boolean storeStatuses = false;

    // MONITORS AND RELATED REFERENCES TABLES ARE FILLED
    public final static boolean storeRelatedReferences = true;
    /**
     * Together with storeRelatedReferences, this gates the calls from addKeyword into
     * addKeywordMonitReference and addKeywordRelReference.
     */
    public final static boolean storeMonitorReferences = true;

    /**
     * Maps a keyword to a Boolean that says whether its free text goes to exfor_freetexts.
     * addKeyword reads it only for the keywords in its own free-text list. A keyword in that list
     * that has no entry here logs an error and is not stored. As filled below, TITLE is the only
     * TRUE value, so TITLE is the only free text written.
     */
    public final static Map storeKeywordFreetexts = new HashMap();
    static {
        // THESE ENTRIES ARE FILLED IN THE DB
        storeKeywordFreetexts.put("TITLE", Boolean.TRUE);
        // THESE ENTRIES ARE NOT FILLED IN THE DB
        storeKeywordFreetexts.put("AUTHOR", Boolean.FALSE);
        // Entries set to FALSE still matter: without an entry, addKeyword would log an error for
        // each line of such a keyword instead of skipping it quietly.
        storeKeywordFreetexts.put("INSTITUTE", Boolean.FALSE);
        storeKeywordFreetexts.put("EXP-YEAR", Boolean.FALSE);
        storeKeywordFreetexts.put("REFERENCE", Boolean.FALSE);
        storeKeywordFreetexts.put("METHOD", Boolean.FALSE);
        storeKeywordFreetexts.put("FACILITY", Boolean.FALSE);
        storeKeywordFreetexts.put("DETECTOR", Boolean.FALSE);
        storeKeywordFreetexts.put("ANALYSIS", Boolean.FALSE);
        storeKeywordFreetexts.put("INC-SOURCE", Boolean.FALSE);
        storeKeywordFreetexts.put("INC-SPECT", Boolean.FALSE);
        storeKeywordFreetexts.put("SAMPLE", Boolean.FALSE);
        storeKeywordFreetexts.put("CORRECTION", Boolean.FALSE);
        storeKeywordFreetexts.put("COVARIANCE", Boolean.FALSE);
        storeKeywordFreetexts.put("STATUS", Boolean.FALSE);
        storeKeywordFreetexts.put("HISTORY", Boolean.FALSE);
        storeKeywordFreetexts.put("PART-DET", Boolean.FALSE);
        storeKeywordFreetexts.put("REACTION", Boolean.FALSE);
        storeKeywordFreetexts.put("MONITOR", Boolean.FALSE);
        storeKeywordFreetexts.put("ASSUMED", Boolean.FALSE);
        storeKeywordFreetexts.put("DECAY-DATA", Boolean.FALSE);
        storeKeywordFreetexts.put("DECAY-MON", Boolean.FALSE);
        storeKeywordFreetexts.put("RAD-DET", Boolean.FALSE);
        storeKeywordFreetexts.put("ADD-RES", Boolean.FALSE);
        storeKeywordFreetexts.put("MONIT-REF", Boolean.FALSE);
        storeKeywordFreetexts.put("REL-REF", Boolean.FALSE);
        storeKeywordFreetexts.put("RESULT", Boolean.FALSE);
        storeKeywordFreetexts.put("COMMENT", Boolean.FALSE);
        storeKeywordFreetexts.put("CRITIQUE", Boolean.FALSE);
    }

    /**
     * Map of prepared statements, keyed by their SQL.
     */
    private transient Map statements = new HashMap();

    /**
     * Built from the same connection in the constructor. addKeyword uses it to warn about keywords
     * whose dictionary status is EXT or OBS, and getDicProvider hands it out.
     */
    private EXFORDicProvider dicProvider;
    /**
     * Created in the constructor, where it makes the schema if needed; doCommitOperations later
     * asks it to rebuild the lookup tables.
     */
    private EXFORSchema schemaCreator;
    /**
     * Maps a FileKeyCacheEntry (file name plus optional zip entry) to an exfor_files key. Like the
     * other caches below, a key that is absent or maps to null only costs a database lookup,
     * because each getter falls back to a SELECT.
     */
    private SoftHashMap/*<FileKeyCacheEntry, Integer>*/ fileKeyCache = new SoftHashMap();
    /**
     * Holds accession numbers already inserted into exfor_entries by this object; the values are
     * null, so only containsKey is meaningful.
     */
    private SoftHashMap/*<String, null>*/ accCache = new SoftHashMap();
    /**
     * Maps a PtrCacheEntry to its ptr_key in exfor_ptrs.
     */
    private SoftHashMap/*<PtrCacheEntry, Integer>*/ ptrCache = new SoftHashMap();
    /**
     * Maps an SFCacheEntry to the key of its row in the exfor_sfN table for that SF number.
     */
    private SoftHashMap/*<SFCacheEntry, Integer>*/ sfCache = new SoftHashMap();
    /**
     * Holds only keywords found in dic_2; an unknown keyword is never cached, so each request for
     * it queries again and logs again.
     */
    private SoftHashMap/*<String, Integer>*/ keywordKeyCache = new SoftHashMap();
    /**
     * Maps a trimmed code string to its code_value_key in exfor_code_values.
     */
    private SoftHashMap/*<String, Integer>*/ codeValueKeyCache = new SoftHashMap();
    private SoftHashMap/*<String, Integer>*/ headingKeyCache = new SoftHashMap();
    private SoftHashMap/*<String, Integer>*/ unitKeyCache = new SoftHashMap();
    /**
     * Read once in the constructor. It selects whether target and product state columns are bound
     * as strings and VARCHAR nulls, or as ints and SMALLINT nulls, in setMaterialIdColumns and
     * addReaction.
     */
    private boolean isReactionsProductStateColumnVarchar;

    /**
     * Create an {@link EXFORFilterOutput} with the specified connection.
     *
     * @param connection Connection to the database.
     * @param logDirectory Directory where to write a log file.
     */
    public EXFORFilterOutput(LocalConnection connection, File logDirectory) throws BaseException {
        // The base class keeps the connection that all statements, key sequences and root-path
        // lookups below use.
        super(connection, logDirectory);

        // create schema if needed
        schemaCreator = new EXFORSchema(connection);
        schemaCreator.createSchema(false);

        // The column type is checked only after createSchema, so the reactions table exists when
        // it is read. The SQLException is wrapped in EXFORBaseException so the constructor only
        // throws BaseException.
        try {
            isReactionsProductStateColumnVarchar = EXFORSchema.isReactionsProductStateColumnVarchar(connection);
        } catch (SQLException sqle) {
            throw new EXFORBaseException(sqle);
        }

        // initialize a dictionary provider
        dicProvider = new EXFORDicProvider(connection);
    }

    /**
     * Get a key for a keyword from the <code>dic_2</code> table.
     *
     * @param keyword String - a keyword
     * @return <code>int</code> - the key for <code>keyword</code>, or -1 if the keyword is unknown
     */
    private int getKeywordKey(String keyword) throws SQLException {
        // A cached key is returned without touching the database; otherwise the key is fetched
        // from dic_2 by exact keyword match.
        if (keywordKeyCache.containsKey(keyword)) {
            Integer i = (Integer)keywordKeyCache.get(keyword);
            if (i != null)
                return i.intValue();
        }

        int keywordKey;
        boolean exists;
        // The statement comes from the shared map, so repeated calls reuse one prepared SELECT and
        // just rebind the keyword.
        ObjectPreparedStatement pst = getOrCreatePreparedStatement("SELECT intern FROM dic_2 WHERE keyword = ?");
        ResultSet rs = null;
        try {
            int i = 1;
            pst.setString(i++, keyword);
            rs = pst.executeQuery();
            // Only the first matching row is read; if there are duplicate keywords in dic_2, the
            // first one returned wins.
            exists = rs.next();
            if (exists) {
                i = 1;
                keywordKey = rs.getInt(i++);
                // Only found keys are cached, so a later success for the same keyword is still
                // picked up.
                keywordKeyCache.put(keyword, new Integer(keywordKey));
                return keywordKey;
            }
            // The -1 goes back to addKeyword, which still uses it as kw_key when it writes code
            // and free-text rows.
            logger.error("Bad keyword ["+keyword+"]");
        } finally {
            // The result set is closed even when reading it throws. The prepared statement itself
            // stays open in the map until closePreparedStatements runs.
            if (rs != null) {
                rs.close();
                rs = null;
            }
        }
        return -1;
    }

    /**
     * Search the <code>exfor_ptrs</code> table for a key for the passed accNb, subaccNb and ptr. If not found, the key is created, added to <code>exfor_ptrs</code> table and returned.
     *
     * @param acc String used as first component in table keys
     * @param subacc <code>int</code> used as second component in table keys
     * @param ptr <code>Character</code> - could be <code>null</code>
     * @return <code>int</code>
     */
    private int getOrCreatePtrKey(String acc, int subacc, Character ptr) throws SQLException {
        // The key treats a null pointer as equal only to another null pointer, matching the SQL
        // used below.
        PtrCacheEntry key = new PtrCacheEntry(acc, subacc, ptr);
        if (ptrCache.containsKey(key)) {
            Integer i = (Integer)ptrCache.get(key);
            if (i != null)
                return i.intValue();
            // A cached null is logged and then resolved again from the table; the fresh key
            // overwrites it.
            logger.error("null in ptrCache");
        }

        ObjectPreparedStatement pst;
        // Two SQL texts are needed because "ptr = ?" bound to null never matches in SQL. A
        // subentry-level pointer therefore uses "IS NULL", and each form gets its own cached
        // statement.
        StringBuffer sbSql = new StringBuffer("SELECT ptr_key FROM exfor_ptrs WHERE acc = ? AND subacc = ?");
        if (ptr == null)
            sbSql.append(" AND ptr IS NULL");
        else
            sbSql.append(" AND ptr = ?");
        pst = getOrCreatePreparedStatement(sbSql.toString());
        ResultSet rs = null;
        try {
            int i = 1;
            pst.setString(i++, acc);
            pst.setInt(i++, subacc);
            // The pointer is bound only in the non-null form, so that statement has two parameters
            // and the other has three.
            if (ptr != null) pst.setString(i++, ptr.toString());
            rs = pst.executeQuery();
            // check if data exists
            boolean exists = rs.next();
            int ptrKey;
            if (exists) {
                i = 1;
                ptrKey = rs.getInt(i++);
            } else {
                // When no row matches, a new row is inserted with a fresh key, so the method
                // always returns a usable key.
                ptrKey = addPtr(acc, subacc, ptr);
            }
            // The result set is closed on the success path before caching; the finally block only
            // handles the case where an exception skipped this.
            rs.close();
            rs = null;
            // Keys found in the table and keys just created are both cached, so each acc, subacc
            // and pointer triple hits the database at most once while its entry survives in the
            // cache.
            ptrCache.put(key, new Integer(ptrKey));
            return ptrKey;
        } finally {
            if (rs != null)
                rs.close();
        }
    }

    /**
     * Adds an entry to the <code>exfor_ptrs</code> table.
     *
     * @param acc String used in table key
     * @param subacc <code>int</code> used in table key
     * @param ptr <code>Character</code> - could be <code>null</code>
     * @return int - returns the new generated ptr entry
     */
    private int addPtr(String acc, int subacc, Character ptr) throws SQLException {
        // The INSERT binds an explicit key rather than relying on a database default.
        ObjectPreparedStatement pst = getOrCreatePreparedStatement("INSERT INTO exfor_ptrs (ptr_key, acc, subacc, ptr) VALUES (?, ?, ?, ?)");
        int ptrKey;
        // The new key comes from the connection policy's sequence for exfor_ptrs.ptr_key, and it
        // is drawn before the insert runs.
        ptrKey = connection.getPolicy().nextvalForTable(connection, "exfor_ptrs", "ptr_key");
        int nbRows;
        pst.clearParameters();
        int i = 1;
        pst.setInt(i++, ptrKey);
        pst.setString(i++, acc);
        pst.setInt(i++, subacc);
        // A null pointer is passed to setCharacter as is; this is the subentry-level pointer that
        // getOrCreatePtrKey matches with "IS NULL".
        pst.setCharacter(i++, ptr);
        nbRows = pst.executeUpdate();
        // Any result other than exactly one inserted row is turned into an SQLException, which put
        // wraps in FormatFilterOutputException.
        if (nbRows != 1) {
            throw new SQLException("Insert into exfor_ptrs table failed [" + String.valueOf(nbRows) + " rows updated] (1 expected)");
        }
        return ptrKey;
    }

    /**
     * Adds an entry to the <code>exfor_entries</code> table.
     *
     * @param acc String
     */
    private void addAcc(String acc) throws SQLException {
        // Only this object's cache is checked, not exfor_entries, so an accession number is
        // inserted at most once per instance while its cache entry survives.
        if (accCache.containsKey(acc))
            return;

        addEntry(acc);
        // The value is null on purpose; the cache is used as a set and only containsKey is ever
        // asked.
        accCache.put(acc, null);
    }

    /**
     * Writes everything a subentry carries, except the updates that come from data objects.
     * Accession and subaccession numbers come from exforRefs and must both be present.
     */
    private void put(AbsoluteRefs refs, EXFOR_Subentry subEntry, EXFOR_Refs exforRefs, Location location) throws FormatFilterOutputException {
        if (exforRefs.getAccessionNumber() == null)
            throw new FormatFilterOutputException("Accession Number unknown");

        if (exforRefs.getSubaccessionNumber() == null)
            throw new FormatFilterOutputException("Subaccession Number unknown");

        // These numbers become the acc and subacc of the entry, location, pointer and column rows
        // written below.
        String accessionNumber = exforRefs.getAccessionNumber();
        // getSubaccessionNumber returns an object that was just checked for null, so unboxing it
        // to int here cannot fail.
        int subAccessionNumber = exforRefs.getSubaccessionNumber();

        // A location without a file cannot be stored, because the relative path below is the file
        // key's lookup value.
        if (location.getFile() == null)
            throw new FormatFilterOutputException("Cannot store result in database : no filename");
        // The stored file name is relative to the connection's root path, so the same file always
        // gives the same exfor_files row.
        String filename = FileToolbox.getRelativePath(connection.getRootPath(), location.getFile());
        // A plain file gives a null zip entry, which getOrCreateFileKey matches with IS NULL.
        String zipEntry = (location.getZipEntry() != null ? location.getZipEntry().getName() : null);
        // Offset and length are stored as given; together with the file key they locate the
        // subentry's text.
        long offset = location.getOffset();
        long length = location.getLength();

        // The order matters. The entry row comes first, then the file key, then the location that
        // refers to both. Keyword rows follow, keyed by pointer rows created on demand, and the
        // two column sets come last.
        try {
            // add entry in the EXFOR_ENTRIES table (if not already there)
            addAcc(accessionNumber);

            // get a file key being possibly zipped
            int fileKey = getOrCreateFileKey(filename, zipEntry);
            // insert location information into the table
            addLocation(accessionNumber, subAccessionNumber, fileKey, offset, length);

            // Each keyword is expanded per pointer, and each pointer, including a null one, gets
            // its own exfor_ptrs key. For example, a keyword with pointers 1 and 2 calls
            // addKeyword twice, under two different ptr keys.
            int ptrKey;
            List keywords = subEntry.getBibSection().getKeywordsList();
            for (Iterator it = keywords.iterator(); it.hasNext();) {
                EXFOR_BIBKeyword keyword = (EXFOR_BIBKeyword) it.next();
                for (Iterator itPointers = keyword.getPointers().iterator(); itPointers.hasNext();) {
                    EXFOR_BIBPointer pointer = (EXFOR_BIBPointer) itPointers.next();
                    // search for the key in the EXFOR_PTRS table
                    Character pointerChar = pointer.getPointer();
                    // The pointer row is keyed by this subentry's numbers. Data objects for the
                    // same pointer later resolve the same row.
                    ptrKey = getOrCreatePtrKey(accessionNumber, subAccessionNumber, pointerChar);
                    // add keyword content
                    addKeyword(ptrKey, accessionNumber, pointer, keyword);
                }
            }

            // Common-section columns are tagged "C" and data-section columns "D", and each set is
            // indexed from 0.
            addColumns(accessionNumber, subAccessionNumber, subEntry.getCommonSection().getNumericalTable(), true);
            addColumns(accessionNumber, subAccessionNumber, subEntry.getDataSection().getNumericalTable(), false);
        } catch (SQLException sqle) {
            // Each JDBC failure is wrapped, so callers see only FormatFilterOutputException; an
            // IllegalArgumentException from the reference methods still passes through unwrapped.
            throw new FormatFilterOutputException(sqle);
        }
    }

    /**
     * Fills the point count and energy range of reaction rows that put(subentry) created earlier.
     * The exforRefs numbers are checked, but the numbers actually used come from the data's own
     * id.
     */
    private void put(AbsoluteRefs refs, EXFOR_Data data, EXFOR_Refs exforRefs) throws FormatFilterOutputException {
        if (exforRefs.getAccessionNumber() == null)
            throw new FormatFilterOutputException("Accession Number unknown");

        if (exforRefs.getSubaccessionNumber() == null)
            throw new FormatFilterOutputException("Subaccession Number unknown");

        // The cast assumes every EXFOR_Data carries an EXFOR_DataId; any other id type ends in a
        // ClassCastException.
        EXFOR_DataId dataId = (EXFOR_DataId) data.getDataId();
        String accessionNumber = dataId.getAccessionNumber();
        int subAccessionNumber = dataId.getSubaccessionNumber();
        // A null pointer selects the subentry-level row in exfor_ptrs, just as it did for keywords
        // in put(subentry).
        Character pointer = dataId.getPointer();
        try {
            // search for the key in the EXFOR_PTRS table
            int ptrKey = getOrCreatePtrKey(accessionNumber, subAccessionNumber, pointer);

            int nbPoints = data.getNbPoints();
            ValueRange energyRange = data.getEnergyRange();
            EXFOR_Subentry subentry001 = data.getSubentry001();
            EXFOR_Subentry subentry = data.getSubentry();
            // The reaction is resolved from both the data's subentry and subentry 001. This is why
            // the pointer row may need to be switched to subaccession 1 below.
            EXFOR_Reaction reaction = EXFOR_Subentry.getReaction("REACTION", null, pointer, subentry001, subentry);
            // Without a reaction, no row is updated, but the pointer row above may already have
            // been created.
            if (reaction != null) {
                // the reaction is stored under subentry 001 when the subentry has no REACTION keyword
                if (!subentry.getBibSection().isKeywordPresent("REACTION"))
                    ptrKey = getOrCreatePtrKey(accessionNumber, 1, pointer);
                // addKeywordReaction inserted one exfor_reactions row per component under this
                // ptr_key, so updateReaction expects exactly that many rows to change.
                updateReaction(ptrKey, reaction.getComponents().size(), nbPoints, energyRange);
            }
        } catch (SQLException sqle) {
            throw new FormatFilterOutputException(sqle);
        }
    }

    /**
     * Puts a {@link Data} object with the specified {@link FormatRefs}.
     *
     * @param refs The DB references to associate with <TT>data</TT> (may be null).
     * @param data The data object to put.
     * @param formatRefs Contains format-specific information or <CODE>null</CODE> if not available. Only
     *                   {@link EXFOR_Refs} are handled.
     * @param location The location to store in the database.
     */
    public void putImpl(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException {
        // Logs at debug level; the message is built on every call, whatever the log level.
        logger.debug("format=[" + formatRefs + "] location=[" + location + "]");

        // Refs of any other format type are ignored without error.
        if (formatRefs instanceof EXFOR_Refs) {
            // Subentries write the bibliography and columns, and data objects update reaction
            // rows, so a subentry must be put before any data object that depends on it.
            if (data instanceof EXFOR_Subentry)
                put(refs, (EXFOR_Subentry) data, (EXFOR_Refs) formatRefs, location);
            else if (data instanceof EXFOR_Data)
                put(refs, (EXFOR_Data) data, (EXFOR_Refs) formatRefs);
            else {
                // Any other non-null data type is rejected, while null data is only logged as a
                // warning and skipped.
                if (data != null) {
                    throw new FormatFilterOutputException("Can't handle " + formatRefs.getClass());
                } else {
                    logger.warn("format=[" + formatRefs + "] -> data is null");
                }
            }
        }
    }

    /**
     * Retrieves the dictionary provider for this filter.
     *
     * @return The {@link ArcDicProvider} for this filter.
     */
    public ArcDicProvider getDicProvider() {
        // Returns the provider built in the constructor for this connection.
        return dicProvider;
    }

    /**
     * Closes the connection and releases any system resources associated with this filter output.
     * <P>
     * Note that this method executes database access operations.
     */
    public void close() throws BaseException {
        // finalize all local operations
        doCloseOperations();
        // close the connection
        super.close();
    }

    /**
     * Commits database operations on the connection.
     * <P>
     * Note that this method executes database access operations.
     */
    public void commit() throws BaseException {
        // finalize all local operations
        doCommitOperations();
        // commit
        super.commit();
    }

    /**
     * Closes prepared statements.
     */
    public void doCloseOperations() throws BaseException {
        // Prepared statements belong to the connection, so they are closed before the base class
        // closes it.
        closePreparedStatements();
    }

    /**
     * Closes prepared statements and calls EXFORSchema.rebuildLookupTables()
     */
    public void doCommitOperations() throws BaseException {
        // Statements are closed before the lookup tables are rebuilt, and commit runs this before
        // super.commit, so the rebuild is part of the committed work.
        try {
            closePreparedStatements();
            schemaCreator.rebuildLookupTables();
        } catch (SQLException sqle) {
            // SQLException is wrapped so commit only throws BaseException.
            throw new EXFORBaseException(sqle);
        }
    }

    /**
     * Adds a row in EXFOR_FILES table for a record filename and an optional zip entry.
     *
     * @param filename String - file name
     * @param zipEntry String - can be <code>null</code>
     * @return the file key
     */
    private int addFile(String filename, String zipEntry) throws SQLException {
        // get a new file key
        int fileKey = connection.getPolicy().nextvalForTable(connection, "exfor_files", "file_key");

        // add record into exfor_files table
        int nbRows;
        // The key is drawn from the exfor_files sequence before this insert.
        ObjectPreparedStatement pst = getOrCreatePreparedStatement(
                "INSERT INTO exfor_files (file_key, file_name, zip_entry) VALUES (?, ?, ?)");
        int i = 1;
        pst.clearParameters();
        pst.setInt(i++, fileKey);
        // Backslashes become forward slashes, matching the normalisation in getOrCreateFileKey's
        // SELECT, so later lookups find this row. For example, "dir\\f.x4" is stored as
        // "dir/f.x4".
        pst.setString(i++, filename.replace('\\', '/'));
        // A null zip entry stays null, so plain files are stored with a NULL zip_entry that the IS
        // NULL query matches.
        if (zipEntry != null)
            zipEntry = zipEntry.replace('\\', '/');
        pst.setString(i++, zipEntry);
        nbRows = pst.executeUpdate();
        // Exactly one inserted row is required; anything else raises an SQLException.
        if (nbRows != 1) {
            throw new SQLException("Insert into exfor_files table failed [" + String.valueOf(nbRows) + " rows updated] (1 expected)");
        }
        return fileKey;
    }

    /**
     * Add a valid location to the database.
     *
     * @param acc String
     * @param subacc <code>int</code>
     * @param fileKey <code>int</code>
     * @param offset <code>long</code>
     * @param length <code>long</code>
     */
    private void addLocation(String acc, int subacc, int fileKey, long offset, long length) throws SQLException {
        // One location row is inserted per put(subentry) call, with no lookup first, so putting
        // the same subentry twice writes two rows.
        ObjectPreparedStatement pst = getOrCreatePreparedStatement(
                "INSERT INTO EXFOR_LOCATIONS (ACC, SUBACC, FILE_KEY, LOC_OFFSET, LOC_LENGTH) VALUES (?, ?, ?, ?, ?)");
        int i = 1;
        pst.clearParameters();
        pst.setString(i++, acc);
        pst.setInt(i++, subacc);
        pst.setInt(i++, fileKey);
        pst.setLong(i++, offset);
        pst.setLong(i++, length);
        int nbRows = pst.executeUpdate();
        // Exactly one inserted row is required.
        if (nbRows != 1) {
            throw new SQLException("Insert into exfor_locations table failed [" + String.valueOf(nbRows) + " rows updated] (1 expected)");
        }
    }

    /**
     * Adds a row in EXFOR_ENTRIES table for an ExFOR accession number.
     *
     * @param acc String
     */
    private void addEntry(String acc) throws SQLException {
        // Inserts without checking the table; addAcc's cache is the only guard against inserting
        // the same accession number twice.
        ObjectPreparedStatement pst = getOrCreatePreparedStatement(
                "INSERT INTO exfor_entries (acc) VALUES (?)");
        int i = 1;
        pst.clearParameters();
        pst.setString(i++, acc);
        int nbRows = pst.executeUpdate();
        // Exactly one inserted row is required.
        if (nbRows != 1) {
            throw new SQLException("Insert into exfor_entries table failed [" + String.valueOf(nbRows) + " rows updated] (1 expected)");
        }
    }

    /**
     * Adds a row in EXFOR_CODE_VALUES table for a code.
     *
     * @param code String
     * @return the key of the new row
     */
    private int addCodeValue(String code) throws SQLException {
        // The statement is prepared before the checks, but a rejected code draws no sequence
        // value.
        ObjectPreparedStatement pst = getOrCreatePreparedStatement(
                "INSERT INTO exfor_code_values (code_value_key, code) VALUES (?, ?)");
        // Null codes and codes longer than 55 characters are rejected before any key is allocated.
        if (((code == null) || (code.length() > 55))) {
            throw new SQLException("Bad length for Code");
        }
        // Only a trailing space is checked. A code with leading spaces passes and is stored as
        // given.
        if (code.endsWith(" ")) {
            throw new SQLException("Code not trimmed");
        }

        // The key comes from the exfor_code_values sequence; only codes that passed both checks
        // consume one.
        int codeValueKey = connection.getPolicy().nextvalForTable(connection, "exfor_code_values", "code_value_key");
        int i = 1;
        pst.clearParameters();
        pst.setInt(i++, codeValueKey);
        pst.setString(i++, code);
        int nbRows = pst.executeUpdate();
        if (nbRows != 1) {
            throw new SQLException("Insert into exfor_code_values table failed [" + String.valueOf(nbRows) + " rows updated] (1 expected)");
        }
        return codeValueKey;
    }

    /**
     * Search the <code>exfor_code_values</code> table for a key for the passed <code>code</code>. If not found, the key is created, added to <code>exfor_code_values</code> table and returned.
     *
     * @param code String - some code
     * @return <code>int</code>
     */
    private int getOrCreateCodeValueKey(String code) throws SQLException {
        // A cached key is returned at once; a null cached value falls through to the database.
        if (codeValueKeyCache.containsKey(code)) {
            Integer i = (Integer)codeValueKeyCache.get(code);
            if (i != null)
                return i.intValue();
        }

        int codeValueKey;
        boolean exists;
        // Codes are matched exactly, so two strings that differ only in case get separate rows.
        ObjectPreparedStatement pst = getOrCreatePreparedStatement("SELECT code_value_key FROM exfor_code_values WHERE code = ?");
        ResultSet rs = null;
        try {
            int i = 1;
            pst.setString(i++, code);
            rs = pst.executeQuery();
            exists = rs.next();
            if (exists) {
                i = 1;
                codeValueKey = rs.getInt(i++);
            } else {
                // Codes that are not found are inserted, and the new key is returned;
                // addCodeValue's length and trailing-space checks apply only on this path.
                codeValueKey = addCodeValue(code);
            }
            rs.close();
            rs = null;
            // Both found and created keys are cached, so repeated codes across keywords reuse one
            // exfor_code_values row.
            codeValueKeyCache.put(code, new Integer(codeValueKey));
            return codeValueKey;
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
    }

    /**
     * Stores the content of the given keyword pointer: coded information goes to the tables matching the keyword,
     * and free text is stored for the keywords enabled in <code>storeKeywordFreetexts</code>.
     *
     * @param ptrKey <code>int</code>
     * @param acc String
     * @param pointer EXFOR_BIBPointer
     * @param keyword EXFOR_BIBKeyword
     * @throws FormatFilterOutputException
     */
    private void addKeyword(int ptrKey, String acc, EXFOR_BIBPointer pointer, EXFOR_BIBKeyword keyword) throws FormatFilterOutputException, SQLException {
        // The keyword string decides the branch below, and it is also the key into
        // storeKeywordFreetexts.
        String keywordStr = keyword.getKeyword();
        // get keyword key
        int keywordKey = getKeywordKey(keywordStr);
        // An obsolete or extension status only logs a warning; the keyword's content is still
        // stored.
        if (dicProvider.getKeywordCodes().containsKey(keywordStr)) {
            ArcDicEntry keywordCode = dicProvider.getKeywordCodes().getEntry(keywordStr);
            if ("EXT".equals(keywordCode.getStatusCode()) || "OBS".equals(keywordCode.getStatusCode())) {
                logger.warn("Obsolete keyword [" + String.valueOf(keywordStr) + "]");
            }
        }
        // Counts authors across all information lines of this pointer, so author_index runs on
        // without a break. For example, a first line with three authors gets indices 0 to 2, and a
        // second line with two authors gets 3 and 4.
        int fromCodeIndex = 0;
        // Counts every information line of this pointer, including lines with empty or unparsed
        // coded information, so it stays the line's position within the pointer.
        int infoLineIndex = 0;
        for (Iterator itLines = pointer.getInformationLines().iterator(); itLines.hasNext();) {
            EXFOR_BIBInformationLine line = (EXFOR_BIBInformationLine) itLines.next();

            // Coded information is processed only when it is non-empty and parsed; free text is
            // handled separately, whatever state it is in.
            EXFOR_BIBAbstractCodedInformation codedInformation = line.getCodedInformation();

            // process coded information
            if (!codedInformation.isEmpty() && !codedInformation.isNotParsed()) {
                // REACTION coded information goes only to exfor_reactions, and addKeywordReaction
                // rejects any information line after the first.
                if ("REACTION".equals(keywordStr)) {
                    addKeywordReaction(acc, ptrKey, infoLineIndex, (EXFOR_Reaction)codedInformation);
                } else {
                    // HISTORY is not in the else-chain, so after this check it also runs through
                    // the chain below. The last branch of that chain excludes HISTORY from the
                    // warning.
                    if ("HISTORY".equals(keywordStr)) {
                        if (storeHistory)
                            addKeywordHistory(ptrKey, infoLineIndex, (EXFOR_History)codedInformation);
                    }
                    // REFERENCE rows are always written; REL-REF and MONIT-REF rows are written
                    // only while their store flags are true.
                    if ("REFERENCE".equals(keywordStr)) {
                        addKeywordReference(ptrKey, infoLineIndex, (EXFOR_AbstractReference)codedInformation);
                    } else if ("REL-REF".equals(keywordStr)) {
                        if (storeRelatedReferences)
                            addKeywordRelReference(ptrKey, infoLineIndex, (EXFOR_RelatedReference)codedInformation);
                    } else if ("MONIT-REF".equals(keywordStr)) {
                        if (storeMonitorReferences)
                            addKeywordMonitReference(ptrKey, infoLineIndex, (EXFOR_MonitorReference)codedInformation);
                    } else {
                        // STATUS, like HISTORY, continues into the AUTHOR and code branches after
                        // its optional insert.
                        if ("STATUS".equals(keywordStr)) {
                            if (storeStatuses)
                                addKeywordStatus(ptrKey, infoLineIndex, (EXFOR_Status)codedInformation);
                        }
                        // AUTHOR codes go to exfor_authors with a running index, not to
                        // exfor_codes, and fromCodeIndex advances by the number of authors on this
                        // line.
                        if ("AUTHOR".equals(keywordStr)) {
                            EXFOR_BIBCodedInformation authorCodedInfo = (EXFOR_BIBCodedInformation)codedInformation;
                            addKeywordAuthor(ptrKey, authorCodedInfo, fromCodeIndex);
                            fromCodeIndex += authorCodedInfo.getCodes().size();
                        } else if (codedInformation instanceof EXFOR_FacilityInstitute) {
                            EXFOR_FacilityInstitute facilityInstitute = (EXFOR_FacilityInstitute)codedInformation;
                            List /*<EXFOR_BIBAbstractCode>*/ codes = new ArrayList();
                            codes.add(facilityInstitute.getFacility());
                            codes.add(facilityInstitute.getInstitute());
                            addKeywordCodes(ptrKey, keywordKey, infoLineIndex, codes);
                        } else if (codedInformation instanceof EXFOR_BIBCodedInformation) {
                            if (
                                "INSTITUTE".equals(keywordStr) ||
                                "EXP-YEAR".equals(keywordStr) ||
                                "RESULT".equals(keywordStr) ||
                                "PART-DET".equals(keywordStr) ||
                                "INC-SOURCE".equals(keywordStr) ||
                                "METHOD".equals(keywordStr) ||
                                "FACILITY".equals(keywordStr) ||
                                "ANALYSIS".equals(keywordStr) ||
                                "DETECTOR".equals(keywordStr) ||
                                "COVARIANCE".equals(keywordStr) ||
                                "ADD-RES".equals(keywordStr)
                            ) {
                                addKeywordCodes(ptrKey, keywordKey, infoLineIndex, ((EXFOR_BIBCodedInformation)codedInformation).getCodes());
                            }
                        } else if (!"HISTORY".equals(keywordStr)) {
                            // Logged for coded information that is neither a facility-institute
                            // pair nor generic coded information, under any keyword other than
                            // HISTORY.
                            logger.warn("Codes not stored for Keyword [" + String.valueOf(keywordStr) + "]");
                        }
                    }
                }
            }

            // process free text
            if ("REACTION".equals(keywordStr) ||
                "HISTORY".equals(keywordStr) ||
                "REFERENCE".equals(keywordStr) ||
                "AUTHOR".equals(keywordStr) ||
                "REL-REF".equals(keywordStr) ||
                "STATUS".equals(keywordStr) ||
                "INSTITUTE".equals(keywordStr) ||
                "EXP-YEAR".equals(keywordStr) ||
                "RESULT".equals(keywordStr) ||
                "PART-DET".equals(keywordStr) ||
                "INC-SOURCE".equals(keywordStr) ||
                "METHOD".equals(keywordStr) ||
                "FACILITY".equals(keywordStr) ||
                "ANALYSIS".equals(keywordStr) ||
                "DETECTOR".equals(keywordStr) ||
                "ADD-RES".equals(keywordStr) ||
                "TITLE".equals(keywordStr) ||
                "INC-SPECT".equals(keywordStr) ||
                "CORRECTION".equals(keywordStr) ||
                "COMMENT".equals(keywordStr) ||
                "CRITIQUE".equals(keywordStr)
            ) {

                // Free text is skipped unless the keyword's map entry is TRUE; a keyword not in
                // this list never reaches the map.
                boolean store = false;

                // The cast assumes every value in storeKeywordFreetexts is a Boolean, as the
                // static block fills it.
                if (storeKeywordFreetexts.containsKey(keywordStr)) {
                    store = ((Boolean)storeKeywordFreetexts.get(keywordStr)).booleanValue();
                } else {
                    // Logged once per information line of such a keyword, and its free text is not
                    // stored.
                    logger.error("Unknown storeKeywordFreetexts for [" + keywordStr + "]");
                }
                if (store) {
                    // Free text rows share this line's infoLineIndex with any code rows written
                    // above for the same line.
                    addKeywordFreeTexts(ptrKey, keywordKey, infoLineIndex, line.getFreeText());
                }
            }
            // Incremented only after both coded and free-text handling, so both use the same index
            // for one information line.
            infoLineIndex++;
        }
    }

    /**
     * Writes one exfor_reactions row per component of a REACTION, all under the same ptr_key.
     */
    private void addKeywordReaction(String acc, int ptrKey, int infoLineIndex, EXFOR_Reaction reaction) throws FormatFilterOutputException, SQLException {
        // A REACTION pointer may have only one information line with coded content; a later one
        // throws, after the first line's rows have already been written.
        if (infoLineIndex != 0)
            throw new FormatFilterOutputException("REACTION keyword with more than one information line");

        // Component indices start at 0 for each reaction. For example, a combination of two
        // reactions gives components 0 and 1, and updateReaction later expects exactly those two
        // rows.
        int componentIndex = 0;
        for (Iterator itComponents = reaction.getComponents().iterator(); itComponents.hasNext();) {
            EXFOR_ReactionImpl component = (EXFOR_ReactionImpl)itComponents.next();

            addReaction(acc, ptrKey, componentIndex, component);

            componentIndex++;
        }
    }

    /**
     * Reached only while storeHistory is true; writes one row per information line.
     */
    private void addKeywordHistory(int ptrKey, int infoLineIndex, EXFOR_History history) throws SQLException {
        ObjectPreparedStatement pst = getOrCreatePreparedStatement(
                "INSERT INTO exfor_history (ptr_key, info_line_index, history_code, history_date)                         VALUES (?,       ?,               ?,            ?           )");
        int i = 1;
        pst.setInt(i++, ptrKey);
        pst.setInt(i++, infoLineIndex);
        // The history code is stored by its dictionary key.
        pst.setString(i++, history.getHistoryCode().getKey());
        // The history date is converted to java.sql.Date through its millisecond value.
        pst.setDate(i++, new Date(history.getDate().getTime()));
        int nbRows = pst.executeUpdate();
        if (nbRows != 1) {
            throw new SQLException("Insert into exfor_history table failed [" + String.valueOf(nbRows) + " rows updated] (1 expected)");
        }
    }

    /**
     * A reference may combine several components; each one becomes its own exfor_references row,
     * indexed from 0 within the information line.
     */
    private void addKeywordReference(int ptrKey, int infoLineIndex, EXFOR_AbstractReference reference) throws SQLException {
        int componentIndex = 0;
        for (Iterator itComponents = reference.getComponents().iterator(); itComponents.hasNext();) {
            EXFOR_Reference component = (EXFOR_Reference)itComponents.next();

            addReference(ptrKey, infoLineIndex, componentIndex, component);

            componentIndex++;
        }
    }

    /**
     * Binds the three identifying parameters and lets fillReferenceStatement fill the other seven.
     */
    private void addReference(int ptrKey, int infoLineIndex, int componentIndex, EXFOR_Reference component) throws SQLException {
        ObjectPreparedStatement pst = getOrCreatePreparedStatement(
                "INSERT INTO exfor_references (ptr_key, info_line_index, component, reference, reference_type, reference_code, reference_date_year, reference_date_month, reference_date_day, reference_author)                            VALUES (      ?,               ?,         ?,         ?,              ?,              ?,                   ?,                    ?,                  ?,                ?)");
        int i = 1;
        pst.setInt(i++, ptrKey);
        pst.setInt(i++, infoLineIndex);
        pst.setInt(i++, componentIndex);
        // The helper gets 4 as its starting index. Its own increments are local, so the caller's
        // index is not used after this.
        fillReferenceStatement(pst, i++, ptrKey, infoLineIndex, component);

        int nbRows = pst.executeUpdate();
        if (nbRows != 1) {
            throw new SQLException("Insert into exfor_references table failed [" + String.valueOf(nbRows) + " rows updated] (1 expected)");
        }
    }

    /**
     * Writes one exfor_rel_references row per information line: the related code, author and
     * accession numbers, then the seven reference columns.
     */
    private void addKeywordRelReference(int ptrKey, int infoLineIndex, EXFOR_RelatedReference relatedReference) throws SQLException {

        // insert the related reference info into a row in exfor_rel_references
        ObjectPreparedStatement pst = getOrCreatePreparedStatement(
                "INSERT INTO exfor_rel_references (ptr_key, info_line_index, code, author, acc, subacc, reference, reference_type, reference_code, reference_date_year, reference_date_month, reference_date_day, reference_author)                                VALUES (?,       ?,               ?,    ?,      ?,   ?,      ?,         ?,              ?,              ?,                   ?,                    ?,                  ?)");
        int i = 1;
        pst.setInt(i++, ptrKey);
        pst.setInt(i++, infoLineIndex);
        // The related-reference code is stored as its code string.
        pst.setString(i++, relatedReference.getCode().getRelatedReferenceCode());
        pst.setString(i++, relatedReference.getAuthor());
        pst.setString(i++, relatedReference.getAccessionNumber());
        // setIntObj takes the subaccession number as an object rather than an int.
        pst.setIntObj(i++, (relatedReference.getSubaccessionNumber()));
        EXFOR_AbstractReference references = relatedReference.getReference();
        // Only a single reference component is accepted. A combination throws
        // IllegalArgumentException, which put does not wrap because it only catches SQLException.
        if (references.getComponents().size() > 1)
            throw new IllegalArgumentException("REL_REF with a combination reference");

        // The first and only component supplies the reference columns.
        EXFOR_Reference reference = (EXFOR_Reference)references.getComponents().get(0);
        // Fills parameters 7 to 13 of this INSERT.
        fillReferenceStatement(pst, i++, ptrKey, infoLineIndex, reference);

        int nbRows = pst.executeUpdate();
        if (nbRows != 1) {
            throw new SQLException("Insert into exfor_rel_references table failed [" + String.valueOf(nbRows) + " rows updated] (1 expected)");
        }
    }

    /**
     * Writes one exfor_monit_references row per information line: the monitor heading and
     * accession numbers, then the seven reference columns.
     */
    private void addKeywordMonitReference(int ptrKey, int infoLineIndex, EXFOR_MonitorReference monitorReference) throws SQLException {
        ObjectPreparedStatement pst = getOrCreatePreparedStatement(
                "INSERT INTO exfor_monit_references (ptr_key, info_line_index, heading, acc, subacc, reference, reference_type, reference_code, reference_date_year, reference_date_month, reference_date_day, reference_author)                             VALUES (?,       ?,                     ?,   ?,      ?,         ?,              ?,              ?,                   ?,                    ?,                  ?,                ?)");
        int i = 1;
        pst.setInt(i++, ptrKey);
        pst.setInt(i++, infoLineIndex);
        pst.setString(i++, monitorReference.getHeading());
        pst.setString(i++, monitorReference.getAccessionNumber());
        // setIntObj takes the subaccession number as an object rather than an int.
        pst.setIntObj(i++, (monitorReference.getSubaccessionNumber()));
        EXFOR_AbstractReference references = monitorReference.getReference();
        // A combination reference throws IllegalArgumentException, as in addKeywordRelReference.
        if (references.getComponents().size() > 1)
            throw new IllegalArgumentException("MONIT_REF with a combination reference");

        EXFOR_Reference reference = (EXFOR_Reference)references.getComponents().get(0);
        // Fills parameters 6 to 12 of this INSERT.
        fillReferenceStatement(pst, i++, ptrKey, infoLineIndex, reference);

        int nbRows = pst.executeUpdate();
        if (nbRows != 1) {
            throw new SQLException("Insert into exfor_monit_references table failed [" + String.valueOf(nbRows) + " rows updated] (1 expected)");
        }
    }

    /**
     * Binds seven consecutive parameters from index i: reference text, type key, code string,
     * year, month, day and author. The three callers rely on this count to match the column lists
     * in their SQL.
     */
    private void fillReferenceStatement(ObjectPreparedStatement pst, int i, int ptrKey, int infoLineIndex, EXFOR_Reference component) throws SQLException {
        // reference_str
        StringBuffer sbReferenceStr = new StringBuffer();
        // The reference text is the reference string, a comma and the formatted date. For example,
        // "J,ABC,12,34" and a date formatted as "1999" give "J,ABC,12,34,1999".
        sbReferenceStr.append(component.getReferenceString());
        sbReferenceStr.append(',');
        sbReferenceStr.append(component.getReferenceDate().getFormatString());
        pst.setString(i++, sbReferenceStr.toString());
        // reference_type
        pst.setString(i++, component.getReferenceType().getKey());
        // reference_code
        pst.setString(i++, component.getReferenceCodeString());
        // date
        pst.setInt(i++, component.getReferenceDate().getYear());
        // Month and day are bound as objects through setIntObj, while the year is bound as an int.
        pst.setIntObj(i++, (component.getReferenceDate().getMonth()));
        pst.setIntObj(i++, (component.getReferenceDate().getDay()));
        // reference_author is filled only for reference types T, W and X
        String author = null;
        // Only reference types T, W and X have an author column value; every other type stores
        // null.
        char referenceType = component.getReferenceType().getReferenceTypeCode();
        if (referenceType == 'T' || referenceType == 'W' || referenceType == 'X') {
            // For these three types the dictionary reference is cast to DicReferenceTWX, so a
            // different class there would end in a ClassCastException.
            DicReferenceTWX thesis = (DicReferenceTWX)component.getDicReference();
            author = thesis.getAuthor();
        }
        pst.setString(i++, author);
    }

    /**
     * Writes one exfor_authors row per author code. The index continues from fromAuthorIndex, and
     * there is no information-line column.
     */
    private void addKeywordAuthor(int ptrKey, EXFOR_BIBCodedInformation authorsCodes, int fromAuthorIndex) throws FormatFilterOutputException, SQLException {
        ObjectPreparedStatement pst = getOrCreatePreparedStatement(
                "INSERT INTO exfor_authors (ptr_key, author, author_index)                         VALUES (?,       ?,      ?)");

        // An AUTHOR line whose coded information has no codes is treated as a format error.
        if (authorsCodes.getCodes().size() > 0) {
            int authorIndex = fromAuthorIndex;
            for (Iterator it = authorsCodes.getCodes().iterator(); it.hasNext();) {
                EXFOR_BIBAbstractCode author = (EXFOR_BIBAbstractCode)it.next();

                int i = 1;
                pst.setInt(i++, ptrKey);
                // Each author is stored by its code string.
                pst.setString(i++, author.getCode());
                pst.setInt(i++, authorIndex);
                int nbRows = pst.executeUpdate();
                if (nbRows != 1) {
                    throw new SQLException("Insert into exfor_authors table failed [" + String.valueOf(nbRows) + " rows updated] (1 expected)");
                }
                // The caller adds the same count to fromCodeIndex, so indices stay continuous
                // across lines.
                authorIndex++;
            }
        } else {
            throw new FormatFilterOutputException("Empty AUTHOR keyword");
        }
    }

    /**
     * Reached only while storeStatuses is true. It writes a single row with status_code_index 0,
     * holding the status code and the accession numbers of the status.
     */
    private void addKeywordStatus(int ptrKey, int infoLineIndex, EXFOR_Status status) throws FormatFilterOutputException, SQLException {
        ObjectPreparedStatement pst = getOrCreatePreparedStatement(
                "INSERT INTO exfor_statuses (ptr_key, info_line_index, status_code_index, status_code, acc, subacc)                          VALUES (?,       ?,               ?,                 ?,           ?,   ?     )");

        int statusIndex = 0;
            int i = 1;
            pst.setInt(i++, ptrKey);
            pst.setInt(i++, infoLineIndex);
            pst.setInt(i++, statusIndex);
            pst.setString(i++, status.getStatusCode().getStatusCode());
            pst.setString(i++, status.getAccessionNumber());
            pst.setIntObj(i++, status.getSubaccessionNumber());
            int nbRows = pst.executeUpdate();
            if (nbRows != 1) {
                throw new SQLException("Insert into exfor_statuses table failed [" + String.valueOf(nbRows) + " rows updated] (1 expected)");
            }
            statusIndex++;
    }

    /**
     * Search the <code>exfor_sfNumber</code> table for a key for the passed <code>sf</code>. If not found, the key is created, added to <code>exfor_sfNumber</code> table and returned.
     *
     * @param sfNumber <code>int</code> - used to calculate the table name
     * @param sf String - may be <code>null</code>
     * @return <code>int</code>
     */
    private int getOrCreateSFKey(int sfNumber, String sf) throws SQLException {
        // The cache key pairs the SF number with the value, so equal strings under different SF
        // numbers stay separate.
        SFCacheEntry key = new SFCacheEntry(sfNumber, sf);
        if (sfCache.containsKey(key)) {
            Integer i = (Integer)sfCache.get(key);
            if (i != null)
                return i.intValue();
            logger.error("null in sfCache");
        }

        // Table and column names are built from sfNumber. For example, 4 gives column sf4 and
        // table exfor_sf4, and the query "SELECT sf4_key FROM exfor_sf4 WHERE sf4 = ?".
        String sfColumnName = "sf" + String.valueOf(sfNumber);
        String sfTableName = "exfor_" + sfColumnName;

        String sql;
        // A null SF value needs IS NULL, which produces a separate SQL text and so a separate
        // cached statement.
        if (sf != null) {
            sql = "SELECT " + sfColumnName + "_key FROM " + sfTableName + " WHERE " + sfColumnName + " = ?";
        } else {
            sql = "SELECT " + sfColumnName + "_key FROM " + sfTableName + " WHERE " + sfColumnName + " IS NULL";
        }

        int sfKey;
        boolean exists;
        ObjectPreparedStatement pst = getOrCreatePreparedStatement(sql);
        ResultSet rs = null;
        try {
            int i = 1;
            if (sf != null) {
                pst.setString(i++, sf);
            }
            rs = pst.executeQuery();
            exists = rs.next();
            if (exists) {
                i = 1;
                sfKey = rs.getInt(i++);
            } else {
                // An SF value that is not found is inserted through addSF, and its new key is
                // returned.
                sfKey = addSF(sfNumber, sf);
            }
            rs.close();
            rs = null;
            // Found and created keys are both cached under the number-and-value key.
            sfCache.put(key, new Integer(sfKey));
            return sfKey;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (pst != null) {
                pst.close();
            }
        }
    }

    /**
     * Add an SF entry, to the exfor_sfXXX table (XXX depends on sfNumber). The key to the added entry is returned.
     *
     * @param sfNumber <code>int</code> should be in the range [1, 9]
     * @param sf String
     * @return <code>int</code> - the key to the added entry
     */
    private int addSF(int sfNumber, String sf) throws SQLException {
        // Names here are upper-case ("SF4", "EXFOR_SF4"), so this INSERT text never collides with
        // the lower-case SELECT text in the statement map.
        String sfColumnName = "SF" + String.valueOf(sfNumber);
        String sfTableName = "EXFOR_" + sfColumnName;
        ObjectPreparedStatement pst = getOrCreatePreparedStatement(
                "INSERT INTO " + sfTableName + " ("+sfColumnName+"_key, "+sfColumnName+") VALUES (?, ?)");
        // The key comes from the sequence for this SF table's key column, for example EXFOR_SF4
        // and SF4_KEY.
        int sfKey = connection.getPolicy().nextvalForTable(connection, sfTableName, sfColumnName+"_KEY");
        int i = 1;
        pst.setInt(i++, sfKey);
        // A null SF value is bound as is, matching the IS NULL lookup in getOrCreateSFKey.
        pst.setString(i++, sf);
        int nbRows = pst.executeUpdate();
        if (nbRows != 1) {
            throw new SQLException("Insert into "+sfTableName+" table failed [" + String.valueOf(nbRows) + " rows updated] (1 expected)");
        }
        return sfKey;
    }

    /**
     * Sets the Z, A and state columns for the given material starting at index <code>i</code>.
     *
     * @return the index of the next column
     */
    private int setMaterialIdColumns(ObjectPreparedStatement pst, int i, MaterialId materialId, String exceptionLabel)
        throws SQLException, FormatFilterOutputException {
        // Always binds exactly three parameters (Z, A, state) and returns i + 3, so addReaction
        // can call it for the target and then for the product.
        switch(materialId.getType()) {
        case MaterialId.NATURAL:
            // A natural element stores its Z, "0" as A, and a null state typed to match the state
            // column.
            NaturalMaterialId natMatId = (NaturalMaterialId) materialId;
            pst.setInt(i++, natMatId.getZ());
            pst.setString(i++, "0");
            if (isReactionsProductStateColumnVarchar) {
                pst.setNull(i++, Types.VARCHAR);
            } else {
                pst.setNull(i++, Types.SMALLINT);
            }
            break;
        case MaterialId.ISOTOPIC:
            // An isotope stores A as a decimal string. For example, Z 26, A 56, state 0 gives 26,
            // "56", and then "0" or 0, depending on the state column type.
            IsotopeMaterialId isoMatId = (IsotopeMaterialId) materialId;
            pst.setInt(i++, isoMatId.getZ());
            pst.setString(i++, Integer.toString(isoMatId.getA()));
            if (isReactionsProductStateColumnVarchar) {
                pst.setString(i++, Integer.toString(isoMatId.getState()));
            } else {
                pst.setInt(i++, isoMatId.getState());
            }
            break;
        case MaterialId.ISOMERECODES:
            // Isomeric codes fit only a VARCHAR state column; with a SMALLINT column the state is
            // stored as null and the codes are not kept.
            IsomereCodesMaterialId isoCodesMatId = (IsomereCodesMaterialId) materialId;
            pst.setInt(i++, isoCodesMatId.getZ());
            pst.setString(i++, Integer.toString(isoCodesMatId.getA()));
            // set product state value accordingly to column type
            if (isReactionsProductStateColumnVarchar) {
                pst.setString(i++, isoCodesMatId.getIsomericCodes());
            } else {
                pst.setNull(i++, Types.SMALLINT);
            }
            break;
        case MaterialId.COMPOUND:
            // A compound stores its compound code in the A column, which is why that column is
            // bound as a string for every type.
            CompoundMaterialId compoundMatId = (CompoundMaterialId) materialId;
            pst.setInt(i++, compoundMatId.getZ());
            pst.setString(i++, compoundMatId.getCompoundCode());
            if (isReactionsProductStateColumnVarchar) {
                pst.setNull(i++, Types.VARCHAR);
            } else {
                pst.setNull(i++, Types.SMALLINT);
            }
            break;
        case MaterialId.SPECIAL: // all columns null
            // A special material leaves Z, A and state all null, with null types matching each
            // column.
            pst.setNull(i++, Types.SMALLINT);
            pst.setNull(i++, Types.VARCHAR);
            if (isReactionsProductStateColumnVarchar) {
                pst.setNull(i++, Types.VARCHAR);
            } else {
                pst.setNull(i++, Types.SMALLINT);
            }
            break;
        default:
            // Any other material type is rejected; the label names which side, target or product,
            // failed.
            throw new FormatFilterOutputException("Unexpected " + exceptionLabel + " material : ["+materialId+"], "+ materialId.getClass());
        }

        return i;
    }

    /**
     * Inserts a new row in the exfor_reactions table for the given reaction entry.
     *
     * @param acc String
     * @param ptrKey <code>int</code>
     * @param iComponent <code>int</code>
     * @param reaction EXFOR_ReactionImpl
     * @throws FormatFilterOutputException
     */
    private void addReaction(String acc, int ptrKey, int iComponent, EXFOR_ReactionImpl reaction) throws FormatFilterOutputException, SQLException {
        // Inserts one exfor_reactions row with 19 parameters: pointer key, component, target
        // Z/A/state, product Z/A/state, sf1 to sf9, quantity and general modifiers. nb_pts and the
        // energy columns are left for updateReaction.
        int i = 1;
        String sql;
        sql = "INSERT INTO exfor_reactions "+
                        "(ptr_key, component, "+
                         "target_z, target_a, target_state, "+
                         "product_z, product_a, product_state, "+
                         "sf1, sf2, sf3, sf4, sf5, sf6, sf7, sf8, sf9, "+
                         "quantity, general_modifiers) VALUES "+
                          "(?,       ?,         ?,        ?,        ?,            ?,         ?,         ?,             ?,   ?,   ?,   ?,   ?,   ?,   ?,   ?,   ?,   ?,        ?)";
        // The SQL text is fixed, so every reaction reuses one cached statement.
        ObjectPreparedStatement pst = getOrCreatePreparedStatement(sql);
        // Parameters are cleared so that no value from the previous reaction can carry over.
        pst.clearParameters();
        i = 1;
        pst.setInt(i++, ptrKey);
        pst.setInt(i++, iComponent);

        // target values
        MaterialId targetMaterialId = reaction.getTargetMaterialId();

        // Target columns take parameters 3 to 5, and the returned index, 6, starts the product.
        i = setMaterialIdColumns(pst, i, targetMaterialId, "target");
        // product values
        MaterialId productMaterialId = reaction.getProductMaterialId();
        // A reaction without a product stores three nulls, typed as in the SPECIAL case of
        // setMaterialIdColumns.
        if (productMaterialId == null) {
            pst.setNull(i++, Types.SMALLINT);
            pst.setNull(i++, Types.VARCHAR);
            pst.setNull(i++, isReactionsProductStateColumnVarchar ? Types.VARCHAR : Types.SMALLINT);
        } else {
            i = setMaterialIdColumns(pst, i, productMaterialId, "product");
        }

        // sf1-9
        for (int j = 1; j <= 9; j++) {
            // SF fields 1 to 9 are stored as plain strings in parameters 9 to 17, not as keys into
            // the exfor_sfN tables.
            pst.setString(i++, reaction.getSF(j));
        }
        // quantity
        pst.setString(i++, reaction.getQuantityWithoutGlModifiersString());
        // general modifiers
        pst.setString(i++, reaction.getGeneralModifiers());

        // Exactly one inserted row is required per component.
        int nbRows = pst.executeUpdate();
        if (nbRows != 1) {
            throw new SQLException("Insert into exfor_reactions table failed [" + String.valueOf(nbRows) + " rows updated] (1 expected)");
        }
    }

    /**
     * Sets nb_pts and the energy bounds on every exfor_reactions row of one pointer key, that is,
     * on all components of the reaction.
     */
    private void updateReaction(int ptrKey, int nbComponents, int nbPoints, ValueRange energyRange) throws FormatFilterOutputException, SQLException {
        ObjectPreparedStatement pst;
        pst = getOrCreatePreparedStatement(
                "UPDATE exfor_reactions SET nb_pts = ?, e_min = ?, e_min_scale = ?, e_max = ?, e_max_scale = ? " +
                "WHERE ptr_key = ?");

        // nb_pts e_min e_min_scale e_max e_max_scale
        pst.clearParameters();
        // Parameters 1 to 5 are the SET values, and parameter 6 is the ptr_key of the WHERE
        // clause.
        int i = 1;
        // nb_pts
        pst.setInt(i++, nbPoints);
        // A null or empty energy range leaves all four energy columns null.
        if (energyRange != null && !energyRange.isEmpty()) {
            Value min = energyRange.getMin();
            Value max = energyRange.getMax();
            // Both bounds must be in units homogeneous with electronvolts; otherwise all four
            // energy columns are null.
            if (min.getUnit().isHomogeneous(NuclearUnit.ELECTRONVOLT) &&
                max.getUnit().isHomogeneous(NuclearUnit.ELECTRONVOLT)) {
                // e_min
                int eMinScale = energyRange.getMin().bigDecimalValue(min.getUnit()).scale();
                // The scale is taken in the bound's own unit, while the value is converted to eV.
                // For example, a minimum of 1.50 MeV stores scale 2 and the eV equivalent of 1.5
                // MeV.
                BigDecimal eMin = energyRange.getMin().bigDecimalValue(NuclearUnit.ELECTRONVOLT);
                // The library's own BigDecimal is converted to java.math.BigDecimal through its
                // string form for JDBC.
                pst.setBigDecimalObj(i++, new java.math.BigDecimal(eMin.toString()));
                // e_min_scale
                pst.setInt(i++, eMinScale);
                // e_max
                int eMaxScale = energyRange.getMax().bigDecimalValue(max.getUnit()).scale();
                // The maximum follows the same rule as the minimum: its scale is taken in its own
                // unit and its value is stored in eV.
                BigDecimal eMax = energyRange.getMax().bigDecimalValue(NuclearUnit.ELECTRONVOLT);
                pst.setBigDecimalObj(i++, new java.math.BigDecimal(eMax.toString()));
                // e_max_scale
                pst.setInt(i++, eMaxScale);
            } else {
                // Four typed nulls keep the parameter positions aligned, so ptr_key still lands at
                // index 6.
                pst.setNull(i++, Types.DECIMAL); pst.setNull(i++, Types.SMALLINT); pst.setNull(i++, Types.DECIMAL); pst.setNull(i++, Types.SMALLINT);
            }
        } else {
            // Same four typed nulls as above, for a missing or empty range.
            pst.setNull(i++, Types.DECIMAL); pst.setNull(i++, Types.SMALLINT); pst.setNull(i++, Types.DECIMAL); pst.setNull(i++, Types.SMALLINT);
        }

        // ptr_key selects every component row of this reaction at once.
        pst.setInt(i++, ptrKey);

        int nbRows = pst.executeUpdate();
        // The count must equal the number of components. If the subentry was not stored first,
        // zero rows match and this throws.
        if (nbRows != nbComponents) {
            throw new SQLException("Update of nb_pts column in exfor_reactions table failed [" + String.valueOf(nbRows) + " rows updated] ("+nbComponents+" expected)");
        }
    }

    /**
     * Inserts multiple rows (one for each code) in the <code>exfor_codes</code> table for the set of codes passed as argument.
     *
     * @param ptrKey <code>int</code>
     * @param keywordKey <code>int</code>
     * @param infoLineIndex <code>int</code>
     * @param codes List - list of <code>EXFOR_BIBAbstractCode</code> objects
     */
    private void addKeywordCodes(int ptrKey, int keywordKey, int infoLineIndex, List /*<EXFOR_BIBAbstractCode>*/ codes) throws SQLException {
        // Writes one exfor_codes row per code, with code indices from 0 within this keyword line.
        ObjectPreparedStatement pst = getOrCreatePreparedStatement(
                "INSERT INTO exfor_codes (ptr_key, kw_key, info_line_index, code_index, code_value_key) VALUES                              (?,       ?,      ?,               ?,          ?)");
        int codeIndex = 0;
        for (Iterator itCode = codes.iterator(); itCode.hasNext();) {
            EXFOR_BIBAbstractCode code = (EXFOR_BIBAbstractCode)itCode.next();

            int i = 1;
            // get a value code key
            int codeValueKey = getOrCreateCodeValueKey(code.getCode());
            pst.clearParameters();
            pst.setInt(i++, ptrKey);
            pst.setInt(i++, keywordKey);
            pst.setInt(i++, infoLineIndex);
            pst.setInt(i++, codeIndex);
            pst.setInt(i++, codeValueKey);

            // finally add row
            int nbRows = pst.executeUpdate();
            // Exactly one inserted row is required per code.
            if (nbRows != 1) {
                throw new SQLException("Insert into exfor_codes table failed [" + String.valueOf(nbRows) + " rows updated] (1 expected)");
            }
            codeIndex++;
        }
    }

    /**
     * Inserts multiple rows (one for each line) in the <code>exfor_freetexts</code> table for the free text lines passed as argument.
     *
     * @param ptrKey <code>int</code>
     * @param keywordKey <code>int</code>
     * @param infoLineIndex <code>int</code>
     * @param freeTexts List of String
     */
    private void addKeywordFreeTexts(int ptrKey, int keywordKey, int infoLineIndex, List freeTexts) throws SQLException {
        // An empty list returns before any statement is prepared or any row is written.
        if (freeTexts.isEmpty())
            return;
        // Each free-text line becomes a row indexed from 0 within its information line.
        ObjectPreparedStatement pst = getOrCreatePreparedStatement(
                "INSERT INTO exfor_freetexts (ptr_key, kw_key, info_line_index, freetext_index, freetext)                           VALUES (?,       ?,      ?,               ?,              ?)");
        int freetextIndex = 0;
        for (Iterator itFreeText = freeTexts.iterator(); itFreeText.hasNext();) {
            String freeTextLine = (String)itFreeText.next();

            int i = 1;
            pst.clearParameters();
            pst.setInt(i++, ptrKey);
            pst.setInt(i++, keywordKey);
            pst.setInt(i++, infoLineIndex);
            pst.setInt(i++, freetextIndex);
            pst.setString(i++, freeTextLine);

            // finally add row
            int nbRows = pst.executeUpdate();
            // Exactly one inserted row is required per free-text line.
            if (nbRows != 1) {
                throw new SQLException("Insert into exfor_freetext"+"s table failed [" + String.valueOf(nbRows) + " rows updated] (1 expected)");
            }
            freetextIndex++;
        }
    }

    /**
     * Returns the file key for a record filename and an optional zip entry.
     *
     * @param filename String - file name
     * @param zipEntry String - can be <code>null</code>
     * @return the file key
     */
    private int getOrCreateFileKey(String filename, String zipEntry) throws SQLException {
        // The cache key uses the name as given, before slash normalisation. Callers always pass
        // the relative path from put, so the form stays consistent.
        FileKeyCacheEntry cacheKey = new FileKeyCacheEntry(filename, zipEntry);

        // A cached key skips both the query and the insert.
        if (fileKeyCache.containsKey(cacheKey)) {
            Integer i = (Integer)fileKeyCache.get(cacheKey);
            if (i != null)
                return i.intValue();
        }
        // search for a file key for the given filename

        ObjectPreparedStatement pst;
        // A null zip entry needs IS NULL, so plain files and zipped files use different SQL texts.
        if (zipEntry != null)
            pst = getOrCreatePreparedStatement(
                    "SELECT file_key FROM exfor_files WHERE file_name=? AND zip_entry=?");
        else
            pst = getOrCreatePreparedStatement(
                    "SELECT file_key FROM exfor_files WHERE file_name=? AND zip_entry IS NULL");
        ResultSet rs = null;
        try {
            pst.clearParameters();
            int i = 1;
            // The lookup normalises backslashes the same way addFile stores them.
            pst.setString(i++, filename.replace('\\', '/'));
            if (zipEntry != null) {
                pst.setString(i++, zipEntry.replace('\\', '/'));
            }
            rs = pst.executeQuery();
            // check if data exists
            boolean exists = rs.next();
            int fileKey;
            if (exists) {
                fileKey = rs.getInt(1);
            } else {
                // If no row matches, a new one is inserted through addFile, and its key is used.
                fileKey = addFile(filename, zipEntry);
            }
            rs.close();
            rs = null;
            // Found and created keys are both cached under the unnormalised name pair.
            fileKeyCache.put(cacheKey, new Integer(fileKey));
            return fileKey;
        } finally {
            if (rs != null)
                rs.close();
        }
    }

    /**
     * Inserts a heading row with a key drawn from the exfor_headings sequence.
     */
    private int addHeading(String heading) throws SQLException {
        ObjectPreparedStatement pst = getOrCreatePreparedStatement(
                "INSERT INTO exfor_headings (heading_key, heading) VALUES (?, ?)");
        // The key is allocated before the insert, as in the other add methods.
        int headingKey = connection.getPolicy().nextvalForTable(connection, "exfor_headings", "heading_key");
        int i = 1;
        pst.clearParameters();
        pst.setInt(i++, headingKey);
        pst.setString(i++, heading);
        int nbRows = pst.executeUpdate();
        // Exactly one inserted row is required.
        if (nbRows != 1) {
            throw new SQLException("Insert into exfor_headings table failed [" + String.valueOf(nbRows) + " rows updated] (1 expected)");
        }
        return headingKey;
    }

    /**
     * Search the <code>exfor_headings</code> table for a key for the passed <code>heading</code>. If not found, the key is created, added to <code>exfor_headings</code> table and returned.
     *
     * @param heading String - data heading
     * @return <code>int</code>
     */
    private int getOrCreateHeadingKey(String heading) throws SQLException {
        // Same select-then-insert scheme as getOrCreateUnitKey, with the heading string as cache
        // key.
        if (headingKeyCache.containsKey(heading)) {
            Integer i = (Integer)headingKeyCache.get(heading);
            if (i != null)
                return i.intValue();
        }

        int headingKey;
        boolean exists;
        ObjectPreparedStatement pst = getOrCreatePreparedStatement("SELECT heading_key FROM exfor_headings WHERE heading = ?");
        ResultSet rs = null;
        try {
            int i = 1;
            pst.setString(i++, heading);
            rs = pst.executeQuery();
            exists = rs.next();
            if (exists) {
                i = 1;
                headingKey = rs.getInt(i++);
            } else {
                // An unknown heading is inserted, and its new key is returned.
                headingKey = addHeading(heading);
            }
            rs.close();
            rs = null;
            // Found and created keys are both cached.
            headingKeyCache.put(heading, new Integer(headingKey));
            return headingKey;
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
    }

    /**
     * Inserts a unit row with a key drawn from the exfor_units sequence.
     */
    private int addUnit(String unit) throws SQLException {
        ObjectPreparedStatement pst = getOrCreatePreparedStatement(
                "INSERT INTO exfor_units (unit_key, unit) VALUES (?, ?)");
        int unitKey = connection.getPolicy().nextvalForTable(connection, "exfor_units", "unit_key");
        int i = 1;
        pst.clearParameters();
        pst.setInt(i++, unitKey);
        pst.setString(i++, unit);
        int nbRows = pst.executeUpdate();
        // Exactly one inserted row is required.
        if (nbRows != 1) {
            throw new SQLException("Insert into exfor_units table failed [" + String.valueOf(nbRows) + " rows updated] (1 expected)");
        }
        return unitKey;
    }

    /**
     * Search the <code>exfor_units</code> table for a key for the passed <code>unit</code>. If not found, the key is created, added to <code>exfor_units</code> table and returned.
     *
     * @param unit String - data unit
     * @return <code>int</code>
     */
    private int getOrCreateUnitKey(String unit) throws SQLException {
        // A cached key is returned at once; a null cached value falls through to the query.
        if (unitKeyCache.containsKey(unit)) {
            Integer i = (Integer)unitKeyCache.get(unit);
            if (i != null)
                return i.intValue();
        }

        int unitKey;
        boolean exists;
        ObjectPreparedStatement pst = getOrCreatePreparedStatement("SELECT unit_key FROM exfor_units WHERE unit = ?");
        ResultSet rs = null;
        try {
            int i = 1;
            pst.setString(i++, unit);
            rs = pst.executeQuery();
            exists = rs.next();
            if (exists) {
                i = 1;
                unitKey = rs.getInt(i++);
            } else {
                // An unknown unit is inserted, and its new key is returned.
                unitKey = addUnit(unit);
            }
            rs.close();
            rs = null;
            // Found and created keys are both cached.
            unitKeyCache.put(unit, new Integer(unitKey));
            return unitKey;
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
    }

    /**
     * Inserts multiple rows in the <code>exfor_columns</code> table for the set of columns defined in the passed <code>table</code> object.
     *
     * @param acc String
     * @param subacc <code>int</code>
     * @param table EXFOR_NumericalTable
     * @param isCommonSection <code>boolean</code> - if <code>true</code> the columns are part of the EXFOR common block, else part of the data block
     */
    private void addColumns(String acc, int subacc, EXFOR_NumericalTable table, boolean isCommonSection) throws SQLException {
        // Writes one exfor_columns row per column, holding the heading code, unit code and pointer
        // as strings rather than lookup keys.
        String sql;
        ObjectPreparedStatement pst;
        sql = "INSERT INTO exfor_columns (acc, subacc, section, col_index, heading, ptr, unit)                    VALUES (?,   ?,      ?,       ?,         ?,       ?,   ?)";
        pst = getOrCreatePreparedStatement(sql);

        // Columns are indexed from 0 within each section; an empty table writes nothing.
        for (int iColumn = 0; iColumn < table.getNbColumns(); iColumn++) {
            int i = 1;
            pst.setString(i++, acc);
            pst.setInt(i++, subacc);
            // isCommon
            pst.setString(i++, isCommonSection ? "C" : "D");
            // iColumn
            pst.setInt(i++, iColumn);
            // add heading
            pst.setString(i++, table.getDataHeading(iColumn).getDataHeadingCode());
            // pointer
            pst.setCharacter(i++, table.getPointer(iColumn));
            // add unit
            pst.setString(i++, table.getDataUnit(iColumn).getDataUnitCode());
            // finally add column
            int nbRows = pst.executeUpdate();
            // Exactly one inserted row is required per column.
            if (nbRows != 1) {
                throw new SQLException("Insert into exfor_columns table failed [" + String.valueOf(nbRows) + " rows updated] (1 expected)");
            }
        }
    }

    private void closePreparedStatements() {
        // close opened prepared statements in the prepared statements manager
        ObjectPreparedStatement pst;
        // The map is emptied too, so that a later lookup with the same SQL, after a commit or in
        // another import, prepares a new statement on the current connection.
        for (Iterator it = statements.values().iterator(); it.hasNext();) {
            pst = (ObjectPreparedStatement)it.next();
            try {
                // A failed close is only logged, so the remaining statements are still closed and
                // the map is still emptied.
                pst.close();
                pst = null;
            } catch (SQLException sqle) {
                logger.error(sqle);
            }
        }
        statements.clear();
    }

    /**
     * Get the cached prepared statement for the specified SQL, or
     * create one if none is already there.
     *
     * @param sql SQL of the statement
     * @return ObjectPreparedStatement
     */
    private ObjectPreparedStatement getOrCreatePreparedStatement(String sql) throws SQLException {
        // lazy prepare statement
        ObjectPreparedStatement result = (ObjectPreparedStatement)statements.get(sql);
        if (result == null) {
            // The parameter count is the number of '?' characters in the SQL text. For example,
            // the exfor_columns INSERT counts 7. This assumes no '?' appears inside SQL literals.
            int parametersNb = StringToolbox.count(sql, '?');
            // The statement is prepared on the current connection and wrapped together with that
            // count.
            result = new ObjectPreparedStatement(connection.prepareStatement(sql), parametersNb);
            // Statements are keyed by their exact SQL text, so texts that differ only in case or
            // spacing are prepared and cached separately.
            statements.put(sql, result);
        }
        return result;
    }

    /**
     * Key for sfCache; equals and hashCode both treat a null SF value as a legal value equal only
     * to another null.
     */
    private static class SFCacheEntry {
        private int sfNumber;
        private String sf;
        public SFCacheEntry(int sfNumber, String sf) {
            this.sfNumber = sfNumber;
            this.sf = sf;
        }
        public boolean equals(Object o) {
            if (!(o instanceof SFCacheEntry))
                return false;
            SFCacheEntry other = (SFCacheEntry)o;
            return this.sfNumber == other.sfNumber &&
                   (this.sf == null ? other.sf == null : this.sf.equals(other.sf));
        }
        public int hashCode() {
            // The hash is 27 times sfNumber plus the value's hash, and a null value adds nothing,
            // which stays consistent with equals.
            int result = 27*sfNumber;
            if (sf != null)
                result += sf.hashCode();
            return result;
        }
    }

    /**
     * Key for ptrCache. acc must not be null, because equals and hashCode call methods on it.
     */
    private static class PtrCacheEntry {
        private String acc;
        private int subacc;
        private Character ptr;
        public PtrCacheEntry(String acc, int subacc, Character ptr) {
            this.acc = acc;
            this.subacc = subacc;
            this.ptr = ptr;
        }
        public boolean equals(Object o) {
            if (!(o instanceof PtrCacheEntry))
                return false;
            PtrCacheEntry other = (PtrCacheEntry)o;
            return this.acc.equals(other.acc) &&
                   this.subacc == other.subacc &&
                   (this.ptr == null ? other.ptr == null : this.ptr.equals(other.ptr));
        }
        public int hashCode() {
            // The hash is the sum of the acc hash, subacc and the pointer hash (0 for null),
            // consistent with equals.
            int result = acc.hashCode();
            result += subacc;
            result += (ptr == null ? 0 : ptr.hashCode());
            return result;
        }
    }

    /**
     * Key for fileKeyCache. filename must not be null, while zipEntry may be null for plain files.
     */
    private static class FileKeyCacheEntry {
        private String filename;
        private String zipEntry;
        public FileKeyCacheEntry(String filename, String zipEntry) {
            this.filename = filename;
            this.zipEntry = zipEntry;
        }
        public boolean equals(Object o) {
            if (!(o instanceof FileKeyCacheEntry))
                return false;
            FileKeyCacheEntry other = (FileKeyCacheEntry)o;
            return this.filename.equals(other.filename) &&
                   (this.zipEntry == null ? other.zipEntry == null : this.zipEntry.equals(other.zipEntry));
        }
        public int hashCode() {
            // The hash is 27 times the file name hash plus the zip entry hash when there is one,
            // consistent with equals.
            int result = 27*filename.hashCode();
            if (zipEntry != null)
                result += zipEntry.hashCode();
            return result;
        }
    }
}
