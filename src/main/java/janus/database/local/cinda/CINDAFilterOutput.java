/*
 * Stores parsed CINDA lines in a local database. Each accepted line becomes one CINDA_LINES row,
 * its source file or zip entry is reduced to one shared CINDA_FILES row, and a CINDA_LOCATIONS row
 * ties the line key to the file key with the byte offset and length. putImpl filters input by type
 * and hands CINDA lines to put, which checks the block number, sequence number and filename, then
 * calls addLine, getOrCreateFileKey and addLocation in that order, because the location row needs
 * both keys. Insert and lookup statements are prepared lazily and reused across rows; commit and
 * close release them, and commit also rebuilds the schema's lookup tables. The schema kind read in
 * the constructor decides whether STATE is written as a letter or as a number.
 */
package janus.database.local.cinda;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.cinda.CindaReaderCode;
import janus.data.dictionaries.cinda.NewCindaQuantityCode;
import janus.data.dictionaries.cinda.OldNewCindaQuantityCode;
import janus.data.dictionaries.cinda.WorkType;
import janus.data.dictionaries.institutes.InstituteCode;
import janus.database.BaseException;
import janus.database.CompoundMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.SpecialMaterialId;
import janus.database.local.AbstractLocalFilterOutput;
import janus.database.local.LocalConnection;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.cinda.CINDA_Refs;
import janus.format.cinda.data.CINDA_Energy;
import janus.format.cinda.data.CINDA_Line;
import janus.format.cinda.data.reference.CINDA_Reference;
import janus.format.cinda.data.reference.CINDA_ReferenceDate;

import java.io.File;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;
import org.brametro.tools.FileToolbox;
import org.brametro.tools.SoftHashMap;

public class CINDAFilterOutput extends AbstractLocalFilterOutput {
	
	private static final Logger logger = Logger
			.getLogger(CINDAFilterOutput.class);

	/**
	 * These statements belong to each instance and its own connection. Each one is prepared on
	 * first use and reset to null by closePreparedStatement.
	 */
	private transient PreparedStatement isLinePresentStatement = null;

	private transient PreparedStatement addLineStatement = null;

	private transient PreparedStatement addFileStatement = null;

	private transient PreparedStatement addLocationStatement = null;

	private transient PreparedStatement addEntryStatement = null;

	private transient PreparedStatement isFilePresentStatement = null;

	private transient PreparedStatement isFileZipPresentStatement = null;

	private transient PreparedStatement isEntryPresentStatement = null;

	/**
	 * Built over the same connection as the writes and handed out by getDicProvider.
	 */
	private CINDADicProvider dicProvider;

	/**
	 * Creates the schema in the constructor and rebuilds the lookup tables on every commit.
	 */
	private CINDASchema schemaCreator;

	/**
	 * Maps a FileKeyCacheEntry (filename, zip entry) to an Integer file key, so later lines from
	 * the same file skip the SELECT; a null value read back is treated as a miss.
	 */
	private SoftHashMap fileKeyCache = new SoftHashMap();

	private SoftHashMap blockAndSequenceNumberCache = new SoftHashMap();

	/*
	 * This flag defines wether the schema will be compatible with what has been
	 * done in the past, or wether we will use a new brand new schema <br>
	 * <b>TRUE</b> - legacy schema <br>
	 * <b>FALSE</b> - new schema <br>
	 */
	private boolean isLegacySchema;

	/**
	 * Creates a filter output that stores CINDA lines in the CINDA database.
	 * 
	 * @param connection
	 * @param logDirectory
	 * @throws BaseException
	 */
	public CINDAFilterOutput(LocalConnection connection, File logDirectory)
		throws BaseException {
		// The schema is created before the legacy check and the dictionary provider are set up, so
		// both run against tables that exist.
		super(connection, logDirectory);

		// create schema
		this.schemaCreator = new CINDASchema(connection);
		this.schemaCreator.createSchema(false);

		// check if legacy
		try {
			this.isLegacySchema = CINDASchema.isLegacySchema(connection);
		} catch (SQLException e) {
			// Wrapped so the constructor only throws BaseException.
			throw new CINDABaseException(e);
		}

		this.dicProvider = new CINDADicProvider(connection);
	}

	/**
	 * All checks run before any database work, so a rejected line writes no row. A null or empty
	 * block number, a sequence number of -1 or a location without a file throws
	 * FormatFilterOutputException.
	 */
	private void put(AbsoluteRefs refs, CINDA_Line cindaLine,
			CINDA_Refs cindaRefs, Location location)
			throws FormatFilterOutputException {

		// block & sequence number
		if (cindaRefs.getBlockNumber() == null) {
			throw new FormatFilterOutputException("Block Number unknown");
		} else if (cindaRefs.getBlockNumber().length() <= 0) {
			throw new FormatFilterOutputException("Block Number empty");
		} else if (cindaRefs.getSequenceNumber() == -1) {
			throw new FormatFilterOutputException("Sequence Number unknown");
		}
		String blockNumber = cindaRefs.getBlockNumber();
		int sequenceNumber = cindaRefs.getSequenceNumber();

		// location : filename is mandatory
		if (location.getFile() == null) {
			throw new FormatFilterOutputException(
					"Cannot store result in database : no filename");
		}

		// relabel file location
		String filename = FileToolbox.getRelativePath(connection.getRootPath(), location.getFile());
		String zipEntry = location.getZipEntry() != null ? location.getZipEntry().getName() : null;

		long offset = location.getOffset();
		long length = location.getLength();

		try {
			// add line, associated file and location
			int lineKey = this.addLine(blockNumber, sequenceNumber, cindaLine);
			// Steps run in this order because addLocation needs the line key returned by addLine
			// and the file key found or created here; an SQLException from any step is rethrown as
			// FormatFilterOutputException.
			int fileKey = getOrCreateFileKey(filename, zipEntry);
			this.addLocation(lineKey, fileKey, offset, length);
		} catch (SQLException e) {
			throw new FormatFilterOutputException(e);
		}
	}

	public void putImpl(AbsoluteRefs refs, Data data, FormatRefs formatRefs,
			Location location) throws FormatFilterOutputException {
		logger.debug("format=[" + formatRefs + "] location=[" + location + "]");

		// Only CINDA_Refs are handled and any other refs type is ignored without a message. With
		// CINDA refs, null data is logged as a warning and skipped, and data that is not a
		// CINDA_Line throws.
		if (formatRefs instanceof CINDA_Refs) {
			if (data instanceof CINDA_Line) {
				put(refs, (CINDA_Line) data, (CINDA_Refs) formatRefs, location);
			} else if (data == null) {
				logger.warn("format=[" + formatRefs + "] -> data is null");
			} else {
				throw new FormatFilterOutputException("Can't handle "
						+ formatRefs.getClass());
			}
		}
	}

	public ArcDicProvider getDicProvider() {
		return this.dicProvider;
	}

	public void close() throws BaseException {
		// Statements are released before the superclass close runs, so none outlives this output.
		this.doCloseOperations();
		super.close();
	}


	public void commit() throws BaseException {
		// Statements are closed and the lookup tables rebuilt before super.commit is called; the
		// next put prepares fresh statements, because every field was reset to null.
		this.doCommitOperations();
		super.commit();
	}
	
	public void doCloseOperations() throws BaseException {
		try {
			closePreparedStatement();
		} catch (SQLException e) {
			throw new CINDABaseException(e);
		}
	}

	public void doCommitOperations()
			throws BaseException {
		try {
			this.closePreparedStatement();
			this.schemaCreator.rebuildLookupTables();
		} catch (SQLException e) {
			throw new CINDABaseException(e);
		}
	}

	/*
	 * ajoute un file dans la table
	 */
	private int addFile(String filename, String zipEntry)
			throws SQLException {
		// The key comes from the connection policy's next value for CINDA_FILES.FILE_KEY before
		// the insert, and it is returned so the caller can cache it.
		int fileKey = connection.getPolicy().nextvalForTable(connection, "CINDA_FILES", "FILE_KEY");
		if (addFileStatement == null) {
			String sql = "INSERT INTO CINDA_FILES (FILE_KEY, FILE_NAME, ZIP_ENTRY) VALUES (?, ?, ?)";
			addFileStatement = connection.prepareStatement(sql);
		}
		int i = 1;
		addFileStatement.clearParameters();
		addFileStatement.setInt(i++, fileKey);
		// Backslashes become forward slashes, matching the lookup in getOrCreateFileKey; for
		// example data\a.txt is stored as data/a.txt.
		addFileStatement.setString(i++, filename.replace('\\','/'));
		if (zipEntry != null) {
			addFileStatement.setString(i++, zipEntry.replace('\\','/'));
		} else {
			// A plain file, with no zip entry, is stored with ZIP_ENTRY set to SQL NULL, which the
			// IS NULL query looks for.
			addFileStatement.setNull(i++, Types.VARCHAR);
		}
		addFileStatement.executeUpdate();
		return fileKey;
	}

	/**
	 * The location ID column takes the line key, so each inserted line gets its own location row
	 * pointing at its file.
	 */
	private void addLocation(int lineKey, int fileKey, long offset, long length)
			throws SQLException {
		if (addLocationStatement == null) {
			String sql = "INSERT INTO CINDA_LOCATIONS (ID, FILE_KEY, LOC_OFFSET, LOC_LENGTH) VALUES (?, ?, ?, ?)";
			addLocationStatement = connection.prepareStatement(sql);
		}
		int i = 1;
		addLocationStatement.clearParameters();
		addLocationStatement.setInt(i++, lineKey);
		addLocationStatement.setInt(i++, fileKey);
		addLocationStatement.setLong(i++, offset);
		addLocationStatement.setLong(i++, length);
		addLocationStatement.executeUpdate();
	}

	/*
	 * The prepared statement is created once and kept for the following rows.
	 */
	private int addLine(String blockNumber, int sequenceNumber,
			CINDA_Line cindaLine) throws FormatFilterOutputException,
			SQLException {

		// The setter calls below fill the thirty placeholders strictly in column order through the
		// counter i, so every branch must advance i by the same count or all later columns shift.
		if (addLineStatement == null) {
			String sql = "INSERT INTO CINDA_LINES " +
				"(ID, BLOCK, SEQUENCE, Z_NO, A, STATE, REACTION_IN, REACTION_OUT, " +
				"Q, AREA, COUNTRY, LAB, WORKTYPE, READERCODE, EMIN, EMAX, E_MIN, E_MAX, " +
				"HIERARCHY, REFERENCE, REFTYPE, REFERENCE_CODE, REFDATEYEAR, REFDATEMONTH, " +
				"COMMENTS, MODDATE, OLDQ, MORELABS, NUCPROD, X4REAC) " +
				" VALUES " +
				"( ?,     ?,        ?,    ?, ?,     ?,           ?,            ?, " +
				"?,    ?,       ?,   ?,        ?,          ?,     ?, " +
				" ?,    ?,    ?,         ?, " +
				" ?,       ?,              ?,           ?, " +
				"  ?,       ?,    ?,        ?, " + 
				" ?,      ?,      ?)";
			addLineStatement = connection.prepareStatement(sql);
		}
		addLineStatement.clearParameters();
		int i = 1;

		// A new key is drawn for each row; it is written as ID and returned so the location row
		// can refer to it.
		int lineKey = connection.getPolicy().nextvalForTable(connection, "CINDA_LINES", "ID");
		addLineStatement.setInt(i++, lineKey);

		addLineStatement.setString(i++, blockNumber); // BLOCK
		addLineStatement.setInt(i++, sequenceNumber); // SEQUENCE

		{
			MaterialId materialId = cindaLine.getMaterialId();
			int materialType = materialId.getType();
			// Each material branch sets exactly three parameters (Z_NO, A, STATE). A is text: "0"
			// for natural material, the mass number as text for an isotope, the compound code for
			// a compound, and the special code with Z_NO fixed at 999 for a special material.
			switch (materialType) {
				case MaterialId.NATURAL : {
					NaturalMaterialId naturalMaterialId = (NaturalMaterialId) materialId;
					addLineStatement.setInt(i++, naturalMaterialId.getZ()); // Z_NO
					addLineStatement.setString(i++, "0"); // A
					if (isLegacySchema) {
						addLineStatement.setString(i++, " "); // STATE
					} else {
						addLineStatement.setInt(i++, 0); // STATE
					}

					break;
				}
				case MaterialId.ISOTOPIC : {
					IsotopeMaterialId isotopeMaterialId = (IsotopeMaterialId) materialId;

					addLineStatement.setInt(i++, isotopeMaterialId.getZ()); // Z_NO
					addLineStatement.setString(i++,
							String.valueOf(isotopeMaterialId.getA())); // A
					// The legacy schema stores STATE as one character: 0 becomes a blank, 1
					// becomes M and 2 becomes N, and any other value throws before the insert. The
					// new schema stores the integer, so state 1 is written as "M" or as 1.
					if (isLegacySchema) {
						char state;
						switch (isotopeMaterialId.getState()) {
							case 0 :
								state = ' ';
								break;
							case 1 :
								state = 'M';
								break;
							case 2 :
								state = 'N';
								break;
							default :
								throw new FormatFilterOutputException(
										"Unexpected state ["
												+ isotopeMaterialId.getState()
												+ "]");
						} // switch
						addLineStatement.setString(i++, Character.toString(state)); // STATE
					} else {
						addLineStatement.setInt(i++, isotopeMaterialId.getState()); // STATE
					}
					break;
				}
				case MaterialId.COMPOUND : {
					CompoundMaterialId compoundMaterialId = (CompoundMaterialId) materialId;
					addLineStatement.setInt(i++, compoundMaterialId.getZ()); // Z_NO
					addLineStatement.setString(i++, compoundMaterialId
							.getCompoundCode()); // A
					if (isLegacySchema) {
						addLineStatement.setString(i++, " "); // STATE
					} else {
						addLineStatement.setInt(i++, 0); // STATE
					}
					break;
				}
				case MaterialId.SPECIAL : {
					SpecialMaterialId specialMaterialId = (SpecialMaterialId) materialId;
					addLineStatement.setInt(i++, 999); // Z_NO
					addLineStatement.setString(i++, specialMaterialId.getCode()); // A
					if (isLegacySchema) {
						addLineStatement.setString(i++, " "); // STATE
					} else {
						addLineStatement.setInt(i++, 0); // STATE
					}
					break;
				}
				// An unknown material type aborts the row; parameters already set here are cleared
				// by clearParameters on the next call.
				default :
					throw new FormatFilterOutputException(
							"unexpected materialId [" + materialId + "]");
			}
		}
		addLineStatement.setString(i++, cindaLine.getReactionIn()); // REACTION_IN
		addLineStatement.setString(i++, cindaLine.getReactionOut()); // REACTION_OUT
		// Q takes the quantity code key, or NULL when the line has no code.
		NewCindaQuantityCode quantityCode = cindaLine.getQuantityCode();
		if (quantityCode != null) {
			addLineStatement.setString(i++, quantityCode.getKey());
		} else {
			addLineStatement.setNull(i++, Types.VARCHAR);
		}

		// A null institute code still sets three NULL parameters, so the columns that follow keep
		// their positions.
		InstituteCode instituteCode = cindaLine.getInstituteCode();
		if (instituteCode != null) {
			addLineStatement.setInt(i++, instituteCode.getAreaCode()); // AREA
			addLineStatement.setString(i++, instituteCode.getCountryCode()); // COUNTRY
			addLineStatement.setString(i++, instituteCode.getCindaCode()); // LAB
		} else {
			addLineStatement.setNull(i++, Types.NUMERIC);
			addLineStatement.setNull(i++, Types.VARCHAR);
			addLineStatement.setNull(i++, Types.VARCHAR);
		}

		// WORKTYPE
		WorkType workType = cindaLine.getWorkType();
		if (workType != null) {
			addLineStatement.setString(i++, workType.getKey());
		} else {
			addLineStatement.setNull(i++, Types.VARCHAR);
		}
		
		// READERCODE
		CindaReaderCode readerCode = cindaLine.getReaderCode();
		if (readerCode != null) {
			addLineStatement.setString(i++, readerCode.getKey());
		} else {
			addLineStatement.setNull(i++, Types.VARCHAR);
		}
		// Both energies are dereferenced without a check, so every line must carry a minimum and a
		// maximum energy.
		CINDA_Energy energyMin = cindaLine.getEnergyMin();
		CINDA_Energy energyMax = cindaLine.getEnergyMax();

		// EMIN
		if (Double.isNaN(energyMin.getEquivalentEnergy())) {
			addLineStatement.setNull(i++, Types.DOUBLE);
		} else {
			addLineStatement.setDouble(i++, energyMin.getEquivalentEnergy());
		}
		// EMAX
		if (Double.isNaN(energyMax.getEquivalentEnergy())) {
			addLineStatement.setNull(i++, Types.DOUBLE);
		} else {
			addLineStatement.setDouble(i++, energyMax.getEquivalentEnergy());
		}

		// E_MIN
		addLineStatement.setString(i++, energyMin.getCINDAString());
		// E_MAX
		addLineStatement.setString(i++, energyMax.getCINDAString());

		// HIERARCHY
		addLineStatement.setInt(i++, cindaLine.getHierarchy());

		// The reference, its type and its date are used without null checks and must all be
		// present; only the month of the date is optional.
		CINDA_Reference reference = cindaLine.getReference();
		// REFERENCE
		addLineStatement.setString(i++, reference.getCINDAString());
		// REFTYPE
		char referenceTypeChar = reference.getReferenceType()
				.getReferenceTypeCode();

		addLineStatement.setString(i++, Character.toString(referenceTypeChar));
		// REFERENCE_CODE
		addLineStatement.setString(i++, reference.getCINDAReferenceCode());

		// REFDATEYEAR
		CINDA_ReferenceDate referenceDate = reference.getReferenceDate();
		addLineStatement.setInt(i++, referenceDate.getYear());

		// REFDATEMONTH
		Integer referenceDateMonth = referenceDate.getMonth();
		// A missing month is stored as NULL, leaving only the year in REFDATEYEAR.
		if (referenceDateMonth != null) {
			addLineStatement.setInt(i++, referenceDateMonth.intValue());
		} else {
			addLineStatement.setNull(i++, Types.NUMERIC);
		}

		// COMMENTS
		addLineStatement.setString(i++, cindaLine.getComments());

		// MODDATE
		addLineStatement.setDate(i++, new Date(cindaLine.getModificationDate()
				.getTime()));

		// OLDQ
		OldNewCindaQuantityCode oldQuantityCode = cindaLine
				.getOldQuantityCode();

		// The old quantity code is optional and is stored as NULL when absent.
		if (oldQuantityCode != null) {
			addLineStatement.setString(i++, oldQuantityCode.getKey());
		} else {
			addLineStatement.setNull(i++, Types.VARCHAR);
		}

		// MORELABS
		String keywordValue = cindaLine.getAdditionalValue("LAB");

		// The additional values under the keys LAB, PROD and REAC go to MORELABS, NUCPROD and
		// X4REAC; a missing key gives NULL.
		if (keywordValue != null) {
			addLineStatement.setString(i++, keywordValue);
		} else {
			addLineStatement.setNull(i++, Types.VARCHAR);
		}

		//NUCPROD
		keywordValue = cindaLine.getAdditionalValue("PROD");

		if (keywordValue != null) {
			addLineStatement.setString(i++, keywordValue);
		} else {
			addLineStatement.setNull(i++, Types.VARCHAR);
		}

		// X4REAC
		keywordValue = cindaLine.getAdditionalValue("REAC");

		if (keywordValue != null) {
			addLineStatement.setString(i++, keywordValue);
		} else {
			addLineStatement.setNull(i++, Types.VARCHAR);
		}

		// execute
		addLineStatement.executeUpdate();

		// Returned only after executeUpdate succeeds, so a caller never gets the key of a row that
		// was not inserted.
		return lineKey;

	}

	private int getOrCreateFileKey(String filename, String zipEntry) throws SQLException {
		FileKeyCacheEntry cacheKey = new FileKeyCacheEntry(filename, zipEntry);
		// A cached key is returned at once; a null value read back falls through to the database
		// lookup.
		if (fileKeyCache.containsKey(cacheKey)) {
			Integer i = (Integer) fileKeyCache.get(cacheKey);

			if (i != null) {
				return i.intValue();
			}
		}

		if (isFilePresentStatement == null) {
			String sql = "SELECT FILE_KEY FROM CINDA_FILES WHERE FILE_NAME=? AND ZIP_ENTRY IS NULL";
			isFilePresentStatement = connection.prepareStatement(sql);
		}
		if (isFileZipPresentStatement == null) {
			String sql = "SELECT FILE_KEY FROM CINDA_FILES WHERE FILE_NAME=? AND ZIP_ENTRY=?";
			isFileZipPresentStatement = connection.prepareStatement(sql);
		}

		// Two statements are needed because "ZIP_ENTRY=?" bound to NULL matches no row under SQL
		// null comparison, so plain files are looked up with IS NULL.
		PreparedStatement pst = zipEntry == null ? isFilePresentStatement : isFileZipPresentStatement;

		ResultSet rs = null;
		try {
			// Query
			pst.clearParameters();
			pst.setString(1, filename.replace('\\','/'));
			if (zipEntry != null) {
				pst.setString(2, zipEntry.replace('\\','/'));
			}
			rs = pst.executeQuery();
			// Only the first matching row is read.
			boolean exist = rs.next();

			int fileKey;
			if (exist) {
				fileKey = rs.getInt(1);

				// The result set is closed and set to null before addFile runs, so no cursor stays
				// open during the insert and the finally block does not close it twice.
				rs.close();
				rs = null;

			} else {
				rs.close();
				rs = null;

				fileKey = addFile(filename, zipEntry);
			}
			// Keys found in the table and keys newly created are both cached, so the next line
			// from the same file skips the query.
			fileKeyCache.put(cacheKey, new Integer(fileKey));

			return fileKey;
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
	}

	private static class BlockAndSequenceNumberCacheEntry {
		private String blockNumber;

		private int sequenceNumber;

		public BlockAndSequenceNumberCacheEntry(String blockNumber,
				int sequenceNumber) {
			super();
			this.blockNumber = blockNumber;
			this.sequenceNumber = sequenceNumber;
		}

		public boolean equals(Object o) {
			if (!(o instanceof BlockAndSequenceNumberCacheEntry)) {
				return false;
			}
			BlockAndSequenceNumberCacheEntry other = (BlockAndSequenceNumberCacheEntry) o;

			return this.blockNumber.equals(other.blockNumber)
					&& this.sequenceNumber == other.sequenceNumber;
		}

		public int hashCode() {
			int result = blockNumber.hashCode();
			result += 17 * sequenceNumber;

			return result;
		}

	}

	/**
	 * Key for fileKeyCache. The filename must not be null because equals and hashCode dereference
	 * it, while a null zip entry is allowed.
	 */
	private static class FileKeyCacheEntry {
		private String filename;

		private String zipEntry;

		public FileKeyCacheEntry(String filename, String zipEntry) {
			super();
			this.filename = filename;
			this.zipEntry = zipEntry;
		}

		public boolean equals(Object o) {
			if (!(o instanceof FileKeyCacheEntry)) {
				return false;
			}
			FileKeyCacheEntry other = (FileKeyCacheEntry) o;

			// Two null zip entries count as equal, so a plain file and an entry inside a zip with
			// the same name stay distinct keys.
			return filename.equals(other.filename) && (
					zipEntry == null ?  other.zipEntry == null : zipEntry.equals(other.zipEntry));
		}

		public int hashCode() {
			// The hash is 27 times the filename hash plus the zip entry hash when there is one, so
			// keys that are equal under equals always hash alike.
			int result = 27 * filename.hashCode();
			if (zipEntry != null) {
				result += zipEntry.hashCode();
			}
			
			return result;
		}

	}

	/**
	 * Each open statement is closed and its field reset to null, so the next call to the matching
	 * method prepares it again on the current connection.
	 */
	private void closePreparedStatement() throws SQLException {
		if (addLineStatement != null) {
			addLineStatement.close();
			addLineStatement = null;
		}
		if (addFileStatement != null) {
			addFileStatement.close();
			addFileStatement = null;
		}
		if (addLocationStatement != null) {
			addLocationStatement.close();
			addLocationStatement = null;
		}
		if (addEntryStatement != null) {
			addEntryStatement.close();
			addEntryStatement = null;
		}
		if (isFilePresentStatement != null) {
			isFilePresentStatement.close();
			isFilePresentStatement = null;
		}
		if (isFileZipPresentStatement != null) {
			isFileZipPresentStatement.close();
			isFileZipPresentStatement = null;
		}
		if (isEntryPresentStatement != null) {
			isEntryPresentStatement.close();
			isEntryPresentStatement = null;
		}
	}
}
