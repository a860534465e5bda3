package janus.database.local.gendf;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.database.BaseException;
import janus.database.local.AbstractLocalFilterOutput;
import janus.database.local.LocalConnection;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.gendf.GENDF_Refs;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.brametro.tools.FileToolbox;
import org.brametro.tools.SoftHashMap;

/**
 * A local filter output for GENDF data.
 */
public class GENDFFilterOutput extends AbstractLocalFilterOutput
{

    //
    // static objects
    //

    /** log4j logger */
    private static final Logger logger=Logger.getLogger(GENDFFilterOutput.class);
    
    
    
    /**
     * The schema creator
     */
    private GENDFSchema schemaCreator;

    //
    // prepared statement caches
    //
    /*** these caches belong to each instance */

    /**
     * The prepared statement to insert a new record in the gendf_files
     * table.
     * {@link #addFile} is responsable to set up this at the first call.
     */
    private transient PreparedStatement addFileStatement = null;

    /**
     * The prepared statement to insert a new record in the gendf_libraries
     * table.
     * {@link #addLibrary} is responsable to set up this at the first call.
     */
    private transient PreparedStatement addLibraryStatement = null;

    /**
     * The prepared statement to insert a new record in the gendf_locations
     * table.
     * {@link #addLocation} is responsable to set up this at the first call.
     */
    private transient PreparedStatement addLocationStatement = null;

    /**
     * The prepared statement to insert a new record in the gendf_sections
     * table.
     * {@link #addSection} is responsable to set up this at the first call.
     */
    private transient PreparedStatement addSectionStatement = null;

    /**
     * The prepared statement to insert a new record in the gendf_materials
     * table.
     * {@link #addMaterial} is responsable to set up this at the first call.
     */
    private transient PreparedStatement addMaterialStatement = null;

    /**
     * The prepared statement to get the lib_key in the gendf_libraries
     * table.
     * {@link #getLibKey} is responsable to set up this at the first call.
     */
    private transient PreparedStatement getLibKeyStatement = null;

    /**
     * The prepared statement to get the mat_key in the gendf_materials
     * table.
     * {@link #getMatKey} is responsable to set up this at the first call.
     */
    private transient PreparedStatement getMatKeyStatement = null;

    /**
     * The prepared statement to get the sec_key in the gendf_sections
     * table. Only closed here, never set up.
     */
    private transient PreparedStatement getSecKeyStatement = null;

    /**
     * The prepared statement to get the file_key with null zip entry
     * table.
     * {@link #getFileKey} is responsable to set up this at the first call.
     */
    private transient PreparedStatement getFileKeyFlatStatement = null;

    /**
     * The prepared statement to get the file_key with not null zip entry
     * table.
     * {@link #getFileKey} is responsable to set up this at the first call.
     */
    private transient PreparedStatement getFileKeyZipStatement = null;

    //
    // key caches

    /**
     * Cache for getting methods. The key is a pair (filename, zip entry name)
     * and the value is a Integer, the file_key.
     */
    private transient HashMap fileKeyCache = new HashMap();

    /**
     * Cache for SecKey methods. The key is a triplet (mat_key, mf, mt)
     * and the value is a Integer, the sec_key.
     */
    private transient SoftHashMap secKeyCache = new SoftHashMap();

    /**
     * We assume that sections arrives contiguously one by one, so
     * we keep track of the last section put in the gendf_section table
     */
    private SecKeyCacheEntry previousSecKey = new SecKeyCacheEntry(-1, -1, -1);

    /**
     * Cache for MatKey methods. The key is a pair (lib_key,
     * (mat,z,a,state)) and the value is a Integer, the mat_key.
     */
    private transient HashMap matKeyCache = new HashMap();

    /**
     * Cache for LibKey methods. The key is a the library name
     * and the value is a Integer, the lib_key.
     */
    private transient HashMap libKeyCache = new HashMap();


    //
    // constructors
    //

    /**
     * Constructor.
     *
     * @param connection the local connection
     * @param logDirectory where the log files are to be stored
     */
    public GENDFFilterOutput(LocalConnection connection, File logDirectory)
	    throws BaseException {
	// The schema is created before any insert, so every prepared statement below can assume its
	// tables exist.
	super(connection, logDirectory);
	schemaCreator = new GENDFSchema(connection);
	schemaCreator.createSchema();
    }

    //
    // commit and close
    //

    /**
     * Close the output
     * - deletes the prepared statements
     * - call {@link GENDFSchema#addConstraints}
     */
    public void close() throws BaseException {
	doCloseOperations();
	super.close();
    }

    /**
     * Close operations
     */
    public void doCloseOperations() throws BaseException {
	// Statements are closed first because addConstraints runs against the same tables; the inline
	// note requires this order.
	try {
	    //the prepared statement must be close before addConstraints()
	    closePreparedStatement();
	} catch (SQLException e) {
	    throw new GENDFBaseException(e);
	}
	schemaCreator.addConstraints();
    }

    /**
     * Commit
     * - deletes the prepared statements
     */
    public void commit() throws BaseException {
	doCommitOperations();
	super.commit();
    }

    /**
     * Commit operations
     */
    public void doCommitOperations() throws BaseException {
	// Only the statements are released on commit; the key caches are kept, so keys from earlier
	// commits are reused without a new query.
	try {
	    closePreparedStatement();
	} catch (SQLException e) {
	    throw new GENDFBaseException(e);
	}
    }

    /**
     * Close and set to null all prepared statements
     */
    private void closePreparedStatement() throws SQLException {
	// Each statement is set back to null so the next call prepares it again.
	if (addFileStatement != null) {
	    addFileStatement.close();
	    addFileStatement = null;
	}
	if (addLibraryStatement != null) {
	    addLibraryStatement.close();
	    addLibraryStatement = null;
	}
	if (addLocationStatement != null) {
	    addLocationStatement.close();
	    addLocationStatement = null;
	}
	if (addMaterialStatement != null) {
	    addMaterialStatement.close();
	    addMaterialStatement = null;
	}
	if (addSectionStatement != null) {
	    addSectionStatement.close();
	    addSectionStatement = null;
	}
	if (getFileKeyFlatStatement != null) {
	    getFileKeyFlatStatement.close();
	    getFileKeyFlatStatement= null;
	}
	if (getFileKeyZipStatement != null) {
	    getFileKeyZipStatement.close();
	    getFileKeyZipStatement = null;
	}
	if (getLibKeyStatement != null) {
	    getLibKeyStatement.close();
	    getLibKeyStatement = null;
	}
	if (getMatKeyStatement != null) {
	    getMatKeyStatement.close();
	    getMatKeyStatement = null;
	}
	// getSecKeyStatement is never prepared in this class, so this branch only runs if something
	// else assigns it.
	if (getSecKeyStatement != null) {
	    getSecKeyStatement.close();
	    getSecKeyStatement = null;
	}
    }

    //
    // put methods
    //

    /**
     * Puts a filter data and localization to the local store.
     *
     * @param refs intersection of the refs and localization refs
     * @param data the data object
     * @param formatRefs the refs of the data object
     * @param location the location of the data
     *
     * @throws FormatFilterOutputException
     */
    public void putImpl(AbsoluteRefs refs, Data data, FormatRefs formatRefs,
	    Location location) throws FormatFilterOutputException {
	logger.debug("format=["+formatRefs+"] location=["+location+"]");
	// Only GENDF_Refs can be stored; any other refs type is rejected rather than ignored.
	if (formatRefs instanceof GENDF_Refs) {
	    put(refs, data, (GENDF_Refs)formatRefs, location);
	} else {
	    throw new FormatFilterOutputException("Can't handle "
		    + formatRefs.getClass());
	}
    }

    /**
     * The dictionary provider
     */
    public ArcDicProvider getDicProvider() {
	return ArcDicResourceProvider.INSTANCE;
    }

    /**
     * Handle GENDF_Refs
     */
    private void put(AbsoluteRefs refs, Data data, GENDF_Refs gendfRefs,
	    Location location) throws FormatFilterOutputException {


	// Z, A, state, MF and MT are checked for null because they are unboxed into ints below; MAT
	// and TEMP are not checked here.
	if (gendfRefs.getZ() == null) {
	    throw new FormatFilterOutputException("Z unknown");
	}
	if (gendfRefs.getA() == null) {
	    throw new FormatFilterOutputException("A unknown");
	}
	if (gendfRefs.getState() == null) {
	    throw new FormatFilterOutputException("state unknown");
	}
	if (gendfRefs.getMF() == null) {
	    throw new FormatFilterOutputException("MF unknown");
	}
	if (gendfRefs.getMT() == null) {
	    throw new FormatFilterOutputException("MT unknown");
	}

	String libraryName = refs.getDatasetId().getName();
	int MAT = gendfRefs.getMAT();
	int Z = gendfRefs.getZ();
	int A = gendfRefs.getA();
	int State = gendfRefs.getState();
	int MF = gendfRefs.getMF();
	int MT = gendfRefs.getMT();
	double TEMP = gendfRefs.getTEMP().doubleValue();

	if (location.getFile() == null) {
	    throw new FormatFilterOutputException("Cannot store result in database : no filename");
	}
	// The file name is stored relative to the connection root, so the same file gives the same key
	// wherever the root is mounted.
	String file_name
		= FileToolbox.getRelativePath(connection.getRootPath(),
		    location.getFile());

	// A null zip entry marks a flat file; getFileKey and addFile treat null and non-null entries
	// through different queries.
	String zip_entry = location.getZipEntry() != null
		? location.getZipEntry().getName()
		: null;

	long offset = location.getOffset();
	long length = location.getLength();

	// Keys are resolved parent first (library, material, file) because each insert needs the key
	// of the row it points to.
	try {
	    int lib_key = getLibKey(libraryName);
	    int mat_key = getMatKey(lib_key,MAT,Z,A,State);
	    int file_key = getFileKey(file_name,zip_entry);
	    SecKeyCacheEntry secKey = new SecKeyCacheEntry(mat_key,MF,MT);
	    // Only the first record of a run with the same (mat_key, MF, MT) creates a section and
	    // location; later records of the run are skipped. If the same section comes back after
	    // another one, a second section row is written.
	    if (!secKey.equals(previousSecKey)) {
		int sec_key 
			=  addSection(mat_key, MF, MT, TEMP);
		addLocation(sec_key, file_key, offset, length);
		previousSecKey = secKey;
	    }
	} catch (SQLException e) {
	    throw new FormatFilterOutputException(e);
	}
    }

    //
    // fetch methods
    //

    /**
     * Returns lib_key, the gendf_libraries table's primary key of a 
     * GENDF library.
     *
     * If actuall not exist, creates it (using {@link #addLibrary})
     *
     * @param libraryName the name of the library
     *
     * @return lib_key, the primary key ID of library
     */
    private int getLibKey(String libraryName) throws SQLException
    {
	//fetch cache if possible
	LibKeyCacheEntry cacheKey = new LibKeyCacheEntry(libraryName);
	// A cache hit skips the database; hits carry over between commits.
	if (libKeyCache.containsKey(cacheKey)) {
	    return ((Integer)libKeyCache.get(cacheKey)).intValue();
	}

	if (getLibKeyStatement == null) {
	    String sql = "SELECT lib_key FROM gendf_libraries WHERE lib_name=?";
	    getLibKeyStatement = connection.prepareStatement(sql);
	}

	// The shared statement is cleared so no parameter from a previous call is left behind.
	getLibKeyStatement.clearParameters();
	getLibKeyStatement.setString(1,libraryName);

	ResultSet rs = null;
	try {
	    rs = getLibKeyStatement.executeQuery();
	    boolean exist = rs.next();
	    int lib_key;
	    if (exist) {
		lib_key  = rs.getInt(1);
		// The result set is closed and nulled before addLibrary runs, so the finally block does
		// not close it again.
		rs.close();
		rs = null;
	    } else {
		rs.close();
		rs = null;
		lib_key = addLibrary(libraryName);
	    }
	    //cache
	    libKeyCache.put(cacheKey, new Integer(lib_key));
	    return lib_key;
	}  finally {
	    if (rs != null) rs.close();
	}
    }

    /**
     * Returns mat_key, the gendf_materials table's primary key of a 
     * GENDF material.
     *
     * If actuall not exist, creates it (using {@link #addMaterial}).
     *
     * @return mat_key, the primary key ID of material
     */
    private int getMatKey(int lib_key, int MAT,int Z,int A,int State)
	    throws SQLException
    {
	//fetch cache if possible
	MatKeyCacheEntry cacheKey  = new MatKeyCacheEntry(lib_key, MAT, Z, A, State);
	if (matKeyCache.containsKey(cacheKey)) {
	    return ((Integer)matKeyCache.get(cacheKey)).intValue();
	}

	// A material is identified by all of (lib_key, MAT, Z, A, State); the same MAT in another
	// library gives another mat_key.
	if (getMatKeyStatement == null) {
	    String sql = "SELECT mat_key FROM gendf_materials WHERE lib_key=? AND mat=? AND z=? AND a=? AND state=?";
	    getMatKeyStatement = connection.prepareStatement(sql);
	}

	getMatKeyStatement.clearParameters();
	getMatKeyStatement.setInt(1,lib_key);
	getMatKeyStatement.setInt(2,MAT);
	getMatKeyStatement.setInt(3,Z);
	getMatKeyStatement.setInt(4,A);
	getMatKeyStatement.setInt(5,State);

	ResultSet rs = null;
	try {
	    rs = getMatKeyStatement.executeQuery();
	    boolean exist = rs.next();
	    int mat_key;
	    if (exist) {
		mat_key = rs.getInt(1);
		rs.close();
	    }else{
		rs.close();
		mat_key = addMaterial(lib_key, MAT ,Z ,A ,State);
	    }
	    //cache
	    matKeyCache.put(cacheKey, new Integer(mat_key));
	    return mat_key;
	}  finally {
	    if (rs != null) rs.close();
	}
    }

    /**
     * Returns fileKey, the file table's primary key.
     *
     * If actuall not exist, creates it (using {@link #addFile}).
     *
     * @param file_name the name of the file
     * @param zip_entry the zip entry name, null if flat
     *
     * @return fileKey, the primary key ID of file
     */
    private int getFileKey(String file_name, String zip_entry)
	    throws SQLException {

	// Try cache
	FileKeyCacheEntry cacheKey = new FileKeyCacheEntry(file_name, zip_entry);
	// The cache key holds the name as given, while the query and insert use forward slashes, so
	// two spellings of one path use two cache entries but find the same row.
	if (fileKeyCache.containsKey(cacheKey)) {
	    return ((Integer)fileKeyCache.get(cacheKey)).intValue();
	}

	//prepare statements

	if (getFileKeyFlatStatement == null) {
	    String sql = "SELECT file_key FROM gendf_files"
		    + " WHERE file_name=? "
		    + " AND zip_entry IS NULL";
	    getFileKeyFlatStatement = connection.prepareStatement(sql);
	}
	// Two statements are needed because "zip_entry=?" never matches NULL in SQL; flat files need
	// the IS NULL form.
	if (getFileKeyZipStatement == null) {
	    String sql = "SELECT file_key FROM gendf_files"
		    + " WHERE file_name=? "
		    + " AND zip_entry=?";
	    getFileKeyZipStatement = connection.prepareStatement(sql);
	}

	//fill in prepared statement

	PreparedStatement getFileKeyStatement; 
	if (zip_entry == null) {
	    getFileKeyStatement = getFileKeyFlatStatement;
	    getFileKeyStatement.setString(1,file_name.replace('\\','/'));
	} else {
	    getFileKeyStatement = getFileKeyZipStatement;
	    getFileKeyStatement.setString(1,file_name.replace('\\','/'));
	    getFileKeyStatement.setString(2,zip_entry.replace('\\','/'));
	}

	ResultSet rs = null;

	//execute
	try {
	    rs = getFileKeyStatement.executeQuery();
	    boolean exist = rs.next();
	    int file_key;
	    if (exist) {
		file_key = rs.getInt(1);
		rs.close();
		rs  = null;
	    } else {
		rs.close();
		rs = null;
		file_key = addFile(file_name,zip_entry);
	    }
	    //store cache
	    fileKeyCache.put(cacheKey, new Integer(file_key));
	    return file_key;
	}  finally {
	    if (rs != null) rs.close();
	}
    }



    //
    // add methods
    //
    
    /**
     * Add a new section in the gendf_section table and return
     * the generated sec_key primary key.
     */
    private int addSection(int mat_key, int mf, int mt, double temp)
	    throws SQLException {

	// The key comes from the connection policy before the insert, so it is known without reading
	// back generated keys.
	int sec_key = connection.getPolicy().nextvalForTable(connection,
		"gendf_sections", "sec_key");

	if (addSectionStatement == null) {
	    String sql = "INSERT INTO gendf_sections"
		    + " (sec_key, mat_key, mf, mt, temp)"
		    + " VALUES (?,?,?,?,?)";
	    addSectionStatement = connection.prepareStatement(sql);
	}
	addSectionStatement.clearParameters();
	addSectionStatement.setInt(1,sec_key);
	addSectionStatement.setInt(2,mat_key);
	addSectionStatement.setInt(3,mf);
	addSectionStatement.setInt(4, mt);
	addSectionStatement.setDouble(5, temp);
	addSectionStatement.executeUpdate();
	return sec_key;
    }


    /**
     * Add a new location in the gendf_locations table
     * and associate it with the given section.
     *
     * @param sec_key the section primary key
     * @param file_key the file primary key
     */
    private void addLocation(int sec_key, int file_key, long offset, long length)
	    throws SQLException {

	if (addLocationStatement == null) {
	    String sql = "INSERT INTO gendf_locations"
		    + " (sec_key, file_key, loc_offset, loc_length)"
		    + " VALUES (?,?,?,?)";
	    addLocationStatement = connection.prepareStatement(sql);
	}
	addLocationStatement.clearParameters();
	addLocationStatement.setInt(1, sec_key);
	addLocationStatement.setInt(2, file_key);
	addLocationStatement.setLong(3, offset);
	addLocationStatement.setLong(4, length);
	addLocationStatement.executeUpdate();
    }

    /**
     * Add a new library in gendf_libraries table
     * and return the generated lib_key primary key.
     */
    private int addLibrary(String libraryName) throws SQLException {

	int lib_key = connection.getPolicy().nextvalForTable(connection,
		"gendf_libraries", "lib_key");

	if (addLibraryStatement == null) {
	    String sql = "INSERT INTO gendf_libraries"
		    + " (lib_key, lib_name)"
		    + " VALUES (?,?)";
	    addLibraryStatement = connection.prepareStatement(sql);
	}
	addLibraryStatement.clearParameters();
	addLibraryStatement.setInt(1, lib_key);
	addLibraryStatement.setString(2,libraryName);
	addLibraryStatement.executeUpdate();
	return lib_key;
    }

    /**
     * Add a new file record in the file table
     * and return the generated file_key primary key.
     */
    private int addFile(String file_name, String zip_entry)
	    throws SQLException {

	// Slashes are normalised here too, matching the form used by getFileKey lookups.
	int file_key = connection.getPolicy().nextvalForTable(connection,
		"gendf_files", "file_key");

	if (addFileStatement == null) {
	    String sql = "INSERT INTO gendf_files"
		    + " (file_key, file_name, zip_entry)"
		    + " VALUES (?,?,?)";
	    addFileStatement = connection.prepareStatement(sql);
	}
	addFileStatement.clearParameters();
	addFileStatement.setInt(1, file_key);
	addFileStatement.setString(2, file_name.replace('\\','/'));
	if (zip_entry != null) {
	addFileStatement.setString(3, zip_entry.replace('\\','/'));
	} else {
	    // Null is bound explicitly as VARCHAR so the flat-file query "zip_entry IS NULL" finds
	    // this row.
	    addFileStatement.setNull(3,Types.VARCHAR);
	}
	addFileStatement.executeUpdate();
	return file_key;
    }

    /**
     * Add a new material record in the gendf_materials table
     * and return the generated mat_key primary key.
     */
    private int addMaterial(int lib_key, int MAT,int  Z,int  A,int  State)
	    throws SQLException {

	int mat_key = connection.getPolicy().nextvalForTable(connection,
		"gendf_materials", "mat_key");

	if (addMaterialStatement == null) {
	    String sql = "INSERT INTO gendf_materials"
		    + " (mat_key, lib_key, mat, z, a, state)"
		    + " VALUES (?,?,?,?,?,?)";
	    addMaterialStatement = connection.prepareStatement(sql);
	}
	addMaterialStatement.clearParameters();
	addMaterialStatement.setInt(1, mat_key);
	addMaterialStatement.setInt(2, lib_key);
	addMaterialStatement.setInt(3, MAT);
	addMaterialStatement.setInt(4, Z);
	addMaterialStatement.setInt(5, A);
	addMaterialStatement.setInt(6, State);
	addMaterialStatement.executeUpdate();
	return mat_key;
    }

    /**
     * A key class for the {@link GENDFFilterOutput#matKeyCache}.
     * Consists in a (lib_key, MAT,Z,A,State) tuple.
     */
    private static class MatKeyCacheEntry {
	private final	int lib_key;
	private final	int MAT;
	private final	int Z;
	private final	int A;
	private final	int State;
	public MatKeyCacheEntry(int lib_key, int MAT,int Z,int A,int State) {
	    this.lib_key = lib_key;
	    this.MAT = MAT;
	    this.Z = Z;
	    this.A = A;
	    this.State = State;
	}
	public boolean equals(Object o) {
	    if (!(o instanceof MatKeyCacheEntry)) return false;
	    MatKeyCacheEntry other = (MatKeyCacheEntry)o;
	    return lib_key == other.lib_key
		    && MAT == other.MAT
		    && Z == other.Z
		    && A == other.A
		    && State == other.State;
	}
	public int hashCode() {
	    // Every field has the same factor, so the hash is 17 times their sum; tuples with equal
	    // sums, e.g. Z=1,A=2 and Z=2,A=1, share a bucket but stay distinct through equals.
	    return 17*MAT + 17*Z + 17*A + 17*State + 17*lib_key;
	}
    }

    /**
     * A key class for the {@link GENDFFilterOutput#secKeyCache}.
     * Consists in a (mat_key, mf, mt) tuple.
     */
    private static class SecKeyCacheEntry {
	/**
	 * Also used by put to detect a run of records from the same section, with (-1,-1,-1) as the
	 * start value that no real key equals.
	 */
	private int mat_key, mf, mt;
	public SecKeyCacheEntry(int mat_key, int mf, int mt) {
	    this.mat_key = mat_key;
	    this.mf = mf;
	    this.mt = mt;
	}
	public boolean equals(Object o) {
	    if (!(o instanceof SecKeyCacheEntry)) return false;
	    SecKeyCacheEntry other = (SecKeyCacheEntry)o;
	    return mat_key == other.mat_key
		    && mf == other.mf
		    && mt == other.mt;
	}
	public int hashCode() {
	    return 27*mat_key + 37*mf + 47*mt ;
	}
    }

    /**
     * A key class for the {@link GENDFFilterOutput#fileKeyCache}.
     * Consists in a (file_name, zip_entry) pair.
     */
    private static class FileKeyCacheEntry {

	private String file_name;
	private String zip_entry;

	public FileKeyCacheEntry(String file_name, String zip_entry) {
	    this.file_name = file_name;
	    this.zip_entry = zip_entry;
	}

	public boolean equals(Object o) {
	    if (!(o instanceof FileKeyCacheEntry)) return false;
	    FileKeyCacheEntry other = (FileKeyCacheEntry)o;
	    // file_name must not be null; zip_entry may be, and two null entries are equal.
	    return file_name.equals(other.file_name)
		    && (zip_entry==null
			? other.zip_entry==null
			: zip_entry.equals(other.zip_entry));
	}

	public int hashCode() {
	    // A null zip entry adds nothing, so a flat file hashes to 27 times the name hash.
	    int result = 27 * file_name.hashCode();
	    if (zip_entry != null) {
		result += zip_entry.hashCode();
	    }
	    return result;
	}
    }

    /**
     * A key class for the {@link GENDFFilterOutput#libKeyCache}.
     * Consists in a library name.
     */
    private static class LibKeyCacheEntry {
	private String libraryName;
	public LibKeyCacheEntry(String libraryName) {
	    this.libraryName = libraryName;
	}
	/**
	 * The library name must not be null, or hashing fails.
	 */
	public int hashCode() {return libraryName.hashCode();}
	public boolean equals(Object o) {
	    if (!(o instanceof LibKeyCacheEntry)) return false;
	    LibKeyCacheEntry other = (LibKeyCacheEntry)o;
	    return libraryName.equals(other.libraryName);
	}
    }


}
