/*
 * Indexes nuclear-data sections read by format filters into the ENDF tables of a local SQL
 * database, so they can later be found by library, material, section and file position. putImpl
 * routes each call by the class of its format references to putENDF, putINTER, putBOXER or
 * putERRORR. Each of these validates the references, resolves the keys it needs through
 * get-or-insert helpers (most of them cached in memory), and then writes location, decay, fission,
 * resonance, spectrum, INTER or covariance rows. Every prepared statement is created lazily on
 * first use and kept in a field; commit and close release them all and reset the fields to null,
 * so the next call prepares them again. The constructor creates the schema and then probes two
 * optional column layouts, and those flags choose the SQL and placeholder positions used by
 * addMatrixDecay and indexSpectrum.
 */
package janus.database.local.endf;

import janus.data.Data;
import janus.data.DataId;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.database.BaseException;
import janus.database.IsotopeMaterialId;
import janus.database.local.AbstractLocalFilterOutput;
import janus.database.local.LocalConnection;
import janus.db.AbsoluteRefs;
import janus.db.JanisIdSet;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.boxer.BOXER_Refs;
import janus.format.boxer.data.BOXER_TableHeader;
import janus.format.endf.ENDF_Refs;
import janus.format.endf.data.cross.covariances.CovarianceAxis;
import janus.format.endf.data.cross.covariances.CovarianceMatrix;
import janus.format.endf.data.cross.covariances.ENDF_CovariancesData;
import janus.format.endf.data.decay.DecayDiscreteSpectrum;
import janus.format.endf.data.decay.DecayGeneralInfo;
import janus.format.endf.data.decay.DecayLine;
import janus.format.endf.data.decay.DecayMode;
import janus.format.endf.data.decay.RadiationSpectra;
import janus.format.endf.data.fission.ENDF_FissionYields;
import janus.format.endf.data.fission.FissionYields;
import janus.format.endf.data.fission.ParentFissionYields;
import janus.format.endf.data.resonances.IsotopeResonancesData;
import janus.format.endf.data.resonances.MaterialResonancesData;
import janus.format.endf.data.resonances.RangeResonancesData;
import janus.format.errorr.ERRORR_Refs;
import janus.format.inter.INTER_Refs;
import janus.format.inter.data.INTER_Line;
import janus.math.JMath;
import janus.math.bd.BigDecimal;
import janus.math.bd.JanisToJava;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.brametro.tools.FileToolbox;
import org.brametro.tools.SoftHashMap;

/**
 *         <p>
 *         ENDF / B Data import-export
 */

public class ENDFFilterOutput extends AbstractLocalFilterOutput {

	private static final Logger logger = Logger.getLogger(ENDFFilterOutput.class);

	/**
	 * Creates the schema in the constructor, adds constraints in doCloseOperations and rebuilds
	 * lookup tables in doCommitOperations.
	 */
	private ENDFSchema schemaCreator;

	/**
	 * Each statement field below starts null, is prepared by its own method behind a null check,
	 * and is closed and set back to null by closePreparedStatement, so it must only be reached
	 * through that method.
	 */
	private PreparedStatement addFileStatement = null;

	private PreparedStatement addInterStatement = null;

	private PreparedStatement addLibraryStatement = null;

	private PreparedStatement addMaterialStatement = null;

	private PreparedStatement addMatrixDecayStatement = null;

	private PreparedStatement addMatrixFissionStatement = null;

	private PreparedStatement getLibKeyStatement = null;

	private PreparedStatement getMatKeyStatement = null;

	private PreparedStatement getSecKeyStatement = null;

	private PreparedStatement getCovKeyStatement = null;

	private PreparedStatement getFileKeyFlatStatement = null;

	private PreparedStatement getFileKeyZipStatement = null;

	private PreparedStatement addLocationStatement = null;

	private PreparedStatement addCovLocationStatement = null;

	private PreparedStatement addSectionStatement = null;

	private PreparedStatement addCovarianceStatement = null;

	private PreparedStatement isMatrixFissionPresentStatement = null;

	private PreparedStatement indexResonancesStatement = null;

	private PreparedStatement indexSpectrumStatement = null;

	/**
	 * True when the decay mode columns of endf_matrix_decay take numeric values; addMatrixDecay
	 * then writes each mode as its decimal RTYP instead of the first decay type cast to SMALLINT.
	 */
	private boolean isTableMatrixDecayModesColumnsAcceptFloats;

	/**
	 * True when endf_search_decaylines has the scale and error columns; indexSpectrum then uses
	 * the eight-column insert instead of the four-column one.
	 */
	private boolean isTableSearchDecayLinesErrorColumnsPresent;

	/**
	 * Key caches of this output: a key is only valid in the database it was read from.
	 */
	private transient HashMap fileKeyCache = new HashMap();

	/**
	 * Section keys per (mat_key, mf, mt); getSecKey treats a null value here as a miss and asks
	 * the database again.
	 */
	private transient SoftHashMap secKeyCache = new SoftHashMap();

	/**
	 * Material keys per MatKeyCacheEntry, whose equality includes MAT even though the database
	 * lookup in getMatKey does not.
	 */
	private transient HashMap matKeyCache = new HashMap();

	/**
	 * Library keys per library name; no shown code clears this or the other caches, so their keys
	 * are reused across commits of the same database.
	 */
	private transient HashMap libKeyCache = new HashMap();

	/**
	 * Standard constructor
	 */
	public ENDFFilterOutput(LocalConnection connection, File logDirectory)
			throws BaseException {
		// Schema creation runs first; the two probes then read the column layout of the connected
		// database once, and their results stay fixed for the life of this output.
		super(connection, logDirectory);
		// automatic schema creation
		schemaCreator = new ENDFSchema(connection);
		schemaCreator.createSchema();

		// evaluate if table matrix decay typ and error columns exists
		try {
			isTableMatrixDecayModesColumnsAcceptFloats = ENDFSchema
					.isTableMatrixDecayModesColumnsAcceptFloats(connection);
			isTableSearchDecayLinesErrorColumnsPresent = ENDFSchema
					.isTableSearchDecayLinesErrorColumnsPresent(connection);
		} catch (SQLException e) {
			// A probe failure is wrapped in ENDFBaseException, so the constructor only declares
			// BaseException.
			throw new ENDFBaseException(e);
		}

	}

	/**
	 * Store new file into database
	 * 
	 * @throws SQLException
	 */
	private int addFile(String file_name, String zip_entry) throws SQLException {
		// The key is drawn from the connection policy before the insert, so the caller gets it
		// back without reading the table.
		int file_key = connection.getPolicy().nextvalForTable(connection,
				"endf_files", "file_key");

		if (addFileStatement == null) {
			String sql = "INSERT INTO endf_files (file_key, file_name, zip_entry)"
					+ " VALUES (?,?,?)";
			addFileStatement = connection.prepareStatement(sql);
		}
		addFileStatement.clearParameters();
		addFileStatement.setInt(1, file_key);
		// Backslashes become slashes, matching the normalized text that getFileKey queries with.
		addFileStatement.setString(2, file_name.replace('\\', '/'));
		if (zip_entry != null) {
			addFileStatement.setString(3, zip_entry.replace('\\', '/'));
		} else {
			// A missing zip entry is stored as NULL, which is what the flat lookup in getFileKey
			// matches with IS NULL.
			addFileStatement.setNull(3, Types.VARCHAR);
		}
		addFileStatement.executeUpdate();
		return file_key;
	}

	/**
	 * Store new inter line into database
	 * 
	 * @throws SQLException
	 */
	private void addInter(INTER_Line interLine, int mat_key, int file_key,
			long line) throws SQLException {
		if (addInterStatement == null) {
			// One row per INTER line: the reaction MT, seven cross-section values in column order,
			// and the file key with the line number that locates the text.
			String sql = "INSERT INTO endf_inter (mat_key, mt, sig2200, sige0, avgsig, gfact, resinteg, sigfiss, sige14, file_key, line)"
					+ " VALUES (?,?,?,?,?,?,?,?,?,?,?)";
			addInterStatement = connection.prepareStatement(sql);
		}
		addInterStatement.clearParameters();
		addInterStatement.setInt(1, mat_key);
		addInterStatement.setInt(2, interLine.getMT());
		addInterStatement.setDouble(3, interLine.getSig2200());
		addInterStatement.setDouble(4, interLine.getSigE0());
		addInterStatement.setDouble(5, interLine.getAvgSigma());
		addInterStatement.setDouble(6, interLine.getGFact());
		addInterStatement.setDouble(7, interLine.getResInteg());
		addInterStatement.setDouble(8, interLine.getSigFiss());
		addInterStatement.setDouble(9, interLine.getSigE14());
		addInterStatement.setInt(10, file_key);
		addInterStatement.setLong(11, line);

		addInterStatement.executeUpdate();
	}

	/**
	 * Store new library into database
	 * 
	 * @throws SQLException
	 */
	private int addLibrary(String NLIB_NVER) throws SQLException {
		// Key first, then insert, as in addFile; getLibKey only calls this after its lookup for
		// the same name found nothing.
		int lib_key = connection.getPolicy().nextvalForTable(connection,
				"endf_libraries", "lib_key");

		if (addLibraryStatement == null) {
			String sql = "INSERT INTO endf_libraries (lib_key, lib_name)"
					+ " VALUES (?,?)";
			addLibraryStatement = connection.prepareStatement(sql);
		}
		addLibraryStatement.clearParameters();
		addLibraryStatement.setInt(1, lib_key);
		addLibraryStatement.setString(2, NLIB_NVER);
		addLibraryStatement.executeUpdate();

		return lib_key;
	}

	/**
	 * Store new section location into database
	 * 
	 * @throws SQLException
	 */
	private void addLocation(int sec_key, int file_key, long offset, long length)
			throws SQLException {
		// The returned statement is stored back in the field so it is prepared only once; both
		// location tables share one column layout and differ only in table and key column.
		addLocationStatement = createAddLocationStatement(addLocationStatement,
				"endf_locations", "sec_key");
		addLocationImpl(addLocationStatement, sec_key, file_key, offset, length);
	}

	/**
	 * Store new covariance location into database
	 * 
	 * @throws SQLException
	 */
	private void addCovLocation(int cov_key, int file_key, long offset,
			long length) throws SQLException {
		addCovLocationStatement = createAddLocationStatement(
				addCovLocationStatement, "endf_cov_locations", "cov_key");
		addLocationImpl(addCovLocationStatement, cov_key, file_key, offset,
				length);
	}

	/**
	 * Returns ps unchanged when already prepared; otherwise builds, for example, INSERT INTO
	 * endf_locations (sec_key, file_key, loc_offset, loc_length) VALUES (?,?,?,?).
	 */
	private PreparedStatement createAddLocationStatement(PreparedStatement ps,
			String table, String keyColumn) throws SQLException {
		if (ps == null) {
			String sql = new StringBuffer().append("INSERT INTO ").append(table)
					.append(" (").append(keyColumn)
					.append(", file_key, loc_offset, loc_length)")
					.append(" VALUES (?,?,?,?)").toString();
			ps = connection.prepareStatement(sql);
		}

		return ps;
	}

	/**
	 * Binds key, file key, offset and length in the column order fixed by
	 * createAddLocationStatement.
	 */
	private void addLocationImpl(PreparedStatement ps, int loc_key,
			int file_key, long offset, long length) throws SQLException {
		ps.clearParameters();
		ps.setInt(1, loc_key);
		ps.setInt(2, file_key);
		ps.setLong(3, offset);
		ps.setLong(4, length);

		ps.executeUpdate();
	}

	/**
	 * Store new material into database
	 * 
	 * @throws SQLException
	 */
	private int addMaterial(int lib_key, int NSUB, Integer MAT, int Z, String A,
			int State) throws SQLException {
		// A is bound as text, so callers holding A as a number convert it first, as putINTER and
		// generateFissionProductsMinimaterials do with String.valueOf.
		int mat_key = connection.getPolicy().nextvalForTable(connection,
				"endf_materials", "mat_key");

		if (addMaterialStatement == null) {
			String sql = "INSERT INTO endf_materials (mat_key, lib_key, nsub, mat, z, a, state)"
					+ " VALUES (?,?,?,?,?,?,?)";
			addMaterialStatement = connection.prepareStatement(sql);
		}
		addMaterialStatement.clearParameters();
		addMaterialStatement.setInt(1, mat_key);
		addMaterialStatement.setInt(2, lib_key);
		addMaterialStatement.setInt(3, NSUB);
		// A null MAT, as passed for the product materials made by
		// generateFissionProductsMinimaterials, is written as SMALLINT NULL.
		if (MAT == null) {
			addMaterialStatement.setNull(4, Types.SMALLINT);
		} else {
			addMaterialStatement.setInt(4, MAT.intValue());
		}
		addMaterialStatement.setInt(5, Z);
		addMaterialStatement.setString(6, A);
		addMaterialStatement.setInt(7, State);

		addMaterialStatement.executeUpdate();

		return mat_key;
	}

	/**
	 * Store decay general info into database
	 * 
	 * @throws SQLException
	 */
	private void addMatrixDecay(int mat_key, DecayGeneralInfo dgi)
			throws SQLException {
		if (addMatrixDecayStatement == null) {
			String sql = "INSERT INTO endf_matrix_decay (mat_key, eex, decaymode1, branching1, decaymode2, branching2, decaymode3, branching3, spin, parity, halflife, stable)"
					+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
			addMatrixDecayStatement = connection.prepareStatement(sql);
		}

		// Modes are sorted by decreasing branching so the three strongest fill the three
		// mode/branching column pairs; any mode beyond the third is not stored.
		DecayMode[] decayModes = dgi.getDecayModes();
		int nbDecayModes = decayModes.length;
		Arrays.sort(decayModes,
				DecayMode.ComparatorDecreasingBranching.getInstance());
		addMatrixDecayStatement.clearParameters();
		// iRs walks the twelve placeholders in order: mat_key 1, eex 2, mode/branching pairs 3 to
		// 8, spin 9, parity 10, half-life 11, stable 12. With two decay modes the first loop fills
		// 3 to 6 and the padding loop nulls 7 and 8, so spin still lands on 9.
		int iRs = 1;
		addMatrixDecayStatement.setInt(iRs++, mat_key);
		// Excitation energy is written as zero for every decay row stored here.
		addMatrixDecayStatement.setDouble(iRs++, 0.);
		for (int i = 0; i < Math.min(3, decayModes.length); i++) {
			// The probed flag picks the value written in the mode column: the decimal RTYP with no
			// scale column (-1), or the first entry of getDecayTypes cast to short.
			if (isTableMatrixDecayModesColumnsAcceptFloats) {
				JanisToJava.preparedStatementSetBigDecimal(
						addMatrixDecayStatement, iRs++, -1, decayModes[i]
								.getRTYP());
			} else {
				addMatrixDecayStatement.setShort(iRs++,
						(short) decayModes[i].getDecayTypes()[0]);
			}
			JanisToJava.preparedStatementSetBigDecimal(
					addMatrixDecayStatement, iRs++, -1, decayModes[i].getBR());
		}
		// Pads the unused pairs with NULLs; the mode NULL uses the same SQL type the flag chose
		// for that column.
		for (int i = Math.min(3, decayModes.length); i < 3; i++) {
			addMatrixDecayStatement
					.setNull(iRs++, isTableMatrixDecayModesColumnsAcceptFloats ? Types.NUMERIC
							: Types.SMALLINT);
			addMatrixDecayStatement.setNull(iRs++, Types.DOUBLE);
		}

		JanisToJava.preparedStatementSetBigDecimal(addMatrixDecayStatement,
				iRs++, -1, dgi.getSpin());
		addMatrixDecayStatement.setShort(iRs++, (short) dgi.getParity());

		// Stable materials get a NULL half-life, and the stable flag itself goes into the last
		// column.
		if (!dgi.isStable()) {
			JanisToJava.preparedStatementSetBigDecimal(addMatrixDecayStatement,
					iRs++, -1, dgi.getHalfLife());
		} else {
			addMatrixDecayStatement.setNull(iRs++, Types.DOUBLE);
		}
		addMatrixDecayStatement.setBoolean(iRs++, dgi.isStable());

		addMatrixDecayStatement.executeUpdate();
	}

	/**
	 * Store fission material flag into database
	 * 
	 * @throws SQLException
	 */
	private void addMatrixFission(int mat_key, boolean isProduct)
			throws SQLException {
		// Inserts a single row; both callers check isMatrixFissionPresent first, so this class
		// writes at most one flag row per material.
		logger.info(new StringBuffer().append("addMatrixFission(").append(
				mat_key).append(", ").append(isProduct).append(")").toString());
		if (addMatrixFissionStatement == null) {
			String sql = "INSERT INTO endf_matrix_fission (mat_key, product) VALUES (?,?)";
			addMatrixFissionStatement = connection.prepareStatement(sql);
		}
		addMatrixFissionStatement.clearParameters();
		addMatrixFissionStatement.setInt(1, mat_key);
		addMatrixFissionStatement.setBoolean(2, isProduct);
		addMatrixFissionStatement.executeUpdate();
	}

	/**
	 * Store new section into database
	 * 
	 * @throws SQLException
	 */
	private int addSection(int mat_key, int mf, int mt) throws SQLException {
		// Key first, then insert; getSecKey only calls this when no row for the same material, MF
		// and MT exists.
		int sec_key = connection.getPolicy().nextvalForTable(connection,
				"endf_sections", "sec_key");

		if (addSectionStatement == null) {
			String sql = "INSERT INTO endf_sections (sec_key, mat_key, mf, mt)"
					+ " VALUES (?,?,?,?)";
			addSectionStatement = connection.prepareStatement(sql);
		}
		addSectionStatement.clearParameters();
		addSectionStatement.setInt(1, sec_key);
		addSectionStatement.setInt(2, mat_key);
		addSectionStatement.setInt(3, mf);
		addSectionStatement.setInt(4, mt);
		addSectionStatement.executeUpdate();

		return sec_key;
	}

	/**
	 * Store new covariance into database
	 * 
	 * @throws SQLException
	 */
	private int addCovariance(int lib_key, int format, int content,
			Integer mat1, Integer mf1, Integer mt1, Integer mat2, Integer mf2,
			Integer mt2) throws SQLException {
		// Always inserts a new row under a fresh key; getCovKey is the lookup-first path, while
		// putENDF calls this directly for each covariance matrix.
		int cov_key = connection.getPolicy().nextvalForTable(connection,
				"endf_covariances", "cov_key");

		if (addCovarianceStatement == null) {
			String sql = "INSERT INTO endf_covariances (cov_key, lib_key, format, content, mat1, mf1, mt1, mat2, mf2, mt2)"
					+ " VALUES (?,?,?,?,?,?,?,?,?,?)";
			addCovarianceStatement = connection.prepareStatement(sql);
		}
		int i = 1;
		addCovarianceStatement.clearParameters();
		addCovarianceStatement.setInt(i++, cov_key);
		addCovarianceStatement.setInt(i++, lib_key);
		addCovarianceStatement.setInt(i++, format);
		addCovarianceStatement.setInt(i++, content);
		addCovarianceStatement.setObject(i++, mat1, Types.INTEGER);
		addCovarianceStatement.setObject(i++, mf1, Types.INTEGER);
		addCovarianceStatement.setObject(i++, mt1, Types.INTEGER);
		addCovarianceStatement.setObject(i++, mat2, Types.INTEGER);
		addCovarianceStatement.setObject(i++, mf2, Types.INTEGER);
		addCovarianceStatement.setObject(i++, mt2, Types.INTEGER);
		addCovarianceStatement.executeUpdate();

		return cov_key;
	}

	/**
	 * Statements are closed and constraints added before delegating to the superclass; if that
	 * work throws, super.close is not reached.
	 */
	public void close() throws BaseException {
		doCloseOperations();

		super.close();
	}

	/**
	 * close datastatements
	 * 
	 */

	private void closePreparedStatement() throws SQLException {
		// Each statement is closed and its field reset to null so the lazy null checks prepare it
		// again on the next use.
		if (addFileStatement != null) {
			addFileStatement.close();
			addFileStatement = null;
		}

		if (addInterStatement != null) {
			addInterStatement.close();
			addInterStatement = null;
		}

		if (addLibraryStatement != null) {
			addLibraryStatement.close();
			addLibraryStatement = null;
		}

		if (addLocationStatement != null) {
			addLocationStatement.close();
			addLocationStatement = null;
		}

		if (addCovLocationStatement != null) {
			addCovLocationStatement.close();
			addCovLocationStatement = null;
		}

		if (addMaterialStatement != null) {
			addMaterialStatement.close();
			addMaterialStatement = null;
		}

		if (addMatrixDecayStatement != null) {
			addMatrixDecayStatement.close();
			addMatrixDecayStatement = null;
		}

		if (addMatrixFissionStatement != null) {
			addMatrixFissionStatement.close();
			addMatrixFissionStatement = null;
		}

		if (addSectionStatement != null) {
			addSectionStatement.close();
			addSectionStatement = null;
		}

		if (addCovarianceStatement != null) {
			addCovarianceStatement.close();
			addCovarianceStatement = null;
		}

		if (getFileKeyFlatStatement != null) {
			getFileKeyFlatStatement.close();
			getFileKeyFlatStatement = null;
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

		if (getSecKeyStatement != null) {
			getSecKeyStatement.close();
			getSecKeyStatement = null;
		}

		if (getCovKeyStatement != null) {
			getCovKeyStatement.close();
			getCovKeyStatement = null;
		}

		if (indexResonancesStatement != null) {
			indexResonancesStatement.close();
			indexResonancesStatement = null;
		}

		if (indexSpectrumStatement != null) {
			indexSpectrumStatement.close();
			indexSpectrumStatement = null;
		}

		if (isMatrixFissionPresentStatement != null) {
			isMatrixFissionPresentStatement.close();
			isMatrixFissionPresentStatement = null;
		}
	}

	/**
	 * Statements are closed and lookup tables rebuilt before delegating; if that throws,
	 * super.commit is not reached. The key caches survive, and later calls prepare new statements
	 * on demand.
	 */
	public void commit() throws BaseException {
		doCommitOperations();

		super.commit();
	}

	public void doCloseOperations() throws BaseException {
		try
		{
			// An SQL failure here is wrapped and thrown before addConstraints runs.
			closePreparedStatement();
		}
		catch(SQLException e)
		{
			throw new ENDFBaseException(e);
		}

		schemaCreator.addConstraints();
	}

	public void doCommitOperations() throws BaseException {
		try
		{
			// Closing the statements first leaves every field null, so a put after this commit
			// prepares fresh statements.
			closePreparedStatement();
			schemaCreator.rebuildLookupTables();
		}
		catch(SQLException e)
		{
			throw new ENDFBaseException(e);
		}
	}

	/**
	 * Read fission products and create the correponding fission yield material
	 * in db
	 */
	private void generateFissionProductsMinimaterials(int lib_key, int NSUB,
			ENDF_FissionYields endfFissionYields) throws SQLException,
			FormatFilterOutputException {
		logger.info(new StringBuffer().append(
				"generateFissionProductsMinimaterials(").append(lib_key)
				.append(", ").append(NSUB).append(", FY)").toString());

		logger.debug("get products set");

		// The set gathers the product isotopes of all parent yields, so a product made by several
		// parents is handled once.
		Set productsSet = new HashSet();
		FissionYields[] fissionYields = endfFissionYields.getFissionYields();
		for (int i = 0; i < fissionYields.length; i++) {
			// Only parent yields are accepted; any other kind aborts the call in this first loop,
			// before any product row is written.
			if (!fissionYields[i].isParentYields()) {
				throw new FormatFilterOutputException(
						"Encountered product fission yields during import ??");
			}
			ParentFissionYields parentFissionYields = (ParentFissionYields) fissionYields[i];
			Set set = parentFissionYields.getProductsIsotopeMaterialIdSet();
			productsSet.addAll(set);
		}

		logger.debug("for each product...");
		Iterator it = productsSet.iterator();
		while (it.hasNext()) {
			IsotopeMaterialId isotopeId = (IsotopeMaterialId) it.next();

			int z = isotopeId.getZ();
			// Materials store A as text, so an A of 235 becomes "235" for the lookup.
			String a = String.valueOf(isotopeId.getA());
			int state = isotopeId.getState();

			// The null literal can only match the Integer overload, so a product material created
			// here gets a NULL MAT.
			int product_mat_key = getMatKey(lib_key, NSUB, null, z, a, state);

			// isMatrixFissionPresent throws if this material was already flagged as a parent, so
			// one material never holds both flags.
			if (!isMatrixFissionPresent(product_mat_key, true)) {
				// add this material to the fission products list
				addMatrixFission(product_mat_key, true);
			}
		}
	}

	/**
	 * Return the key for this filename / zipentry couple. The filename is added
	 * if neccesary / a cache is used for performances
	 * 
	 * @throws SQLException
	 */
	private int getFileKey(String file_name, String zip_entry)
			throws SQLException {
		// Checks the cache, then the database, and inserts only when both miss; the key found or
		// created is then cached. The cache key keeps the name as given, while the queries use the
		// slash form, so two spellings of one path reach the same row through separate cache
		// entries.
		FileKeyCacheEntry cacheKey = new FileKeyCacheEntry(file_name, zip_entry);

		if (fileKeyCache.containsKey(cacheKey)) {
			return ((Integer) fileKeyCache.get(cacheKey)).intValue();
		}

		if (getFileKeyFlatStatement == null) {
			String sql = "SELECT file_key FROM endf_files WHERE file_name=? "
					+ " AND zip_entry IS NULL";
			getFileKeyFlatStatement = connection.prepareStatement(sql);
		}

		if (getFileKeyZipStatement == null) {
			String sql = "SELECT file_key FROM endf_files WHERE file_name=? "
					+ " AND zip_entry=?";
			getFileKeyZipStatement = connection.prepareStatement(sql);
		}

		PreparedStatement getFileKeyStatement;
		// A null zip entry needs the IS NULL query, because an SQL comparison with = never matches
		// NULL.
		if (zip_entry == null) {
			PreparedStatement jdbcPreparedStatement = getFileKeyFlatStatement;
			jdbcPreparedStatement.setString(1, file_name.replace('\\', '/'));
			getFileKeyStatement = getFileKeyFlatStatement;
		} else {
			PreparedStatement jdbcPreparedStatement = getFileKeyZipStatement;
			jdbcPreparedStatement.setString(1, file_name.replace('\\', '/'));
			jdbcPreparedStatement.setString(2, zip_entry.replace('\\', '/'));
			getFileKeyStatement = getFileKeyZipStatement;
		}

		ResultSet rs = null;
		try {
			rs = getFileKeyStatement.executeQuery();
			boolean exist = rs.next();
			int file_key;
			if (exist) {
				file_key = rs.getInt(1);
				// The result set is closed and nulled before any insert, so the finally block only
				// closes it when an exception left it open.
				rs.close();
				rs = null;
			} else {
				rs.close();
				rs = null;
				file_key = addFile(file_name, zip_entry);
			}

			fileKeyCache.put(cacheKey, new Integer(file_key));

			return file_key;
			
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
	}

	/**
	 * Return the key for this library / versions couple. The library/version
	 * checked is added if neccesary / a cache is used for performances
	 * 
	 * @throws SQLException
	 */
	private int getLibKey(String NLIB_NVER) throws SQLException {
		// Same cache, query, insert pattern as getFileKey, keyed on the library name alone.
		LibKeyCacheEntry cacheKey = new LibKeyCacheEntry(NLIB_NVER);

		if (libKeyCache.containsKey(cacheKey)) {
			return ((Integer) libKeyCache.get(cacheKey)).intValue();
		}

		if (getLibKeyStatement == null) {
			String sql = "SELECT lib_key FROM endf_libraries WHERE lib_name=?";
			getLibKeyStatement = connection.prepareStatement(sql);
		}

		PreparedStatement jdbcPreparedStatement = getLibKeyStatement;
		jdbcPreparedStatement.clearParameters();
		jdbcPreparedStatement.setString(1, NLIB_NVER);

		ResultSet rs = null;
		try {
			rs = getLibKeyStatement.executeQuery();
			boolean exist = rs.next();
			int lib_key;
			if (exist) {
				lib_key = rs.getInt(1);
				rs.close();
				rs = null;
			} else {
				rs.close();
				rs = null;
				lib_key = addLibrary(NLIB_NVER);
			}
			libKeyCache.put(cacheKey, new Integer(lib_key));
			return lib_key;
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
	}

	/**
	 * Return the key for this material. The material is added if neccesary / a
	 * cache is used for performances
	 * 
	 * @throws SQLException
	 */
	private int getMatKey(int lib_key, int NSUB, int MAT, int Z, String A,
			int State) throws SQLException {
		// Boxes MAT so both entry points share the Integer overload and its cache.
		return getMatKey(lib_key, NSUB, new Integer(MAT), Z, A, State);
	}

	/**
	 * Return the key for this material. The material is added if neccesary / a
	 * cache is used for performances
	 * 
	 * @throws SQLException
	 */
	private int getMatKey(int lib_key, int NSUB, Integer MAT, int Z, String A,
			int State) throws SQLException {
		MatKeyCacheEntry cacheKey = new MatKeyCacheEntry(lib_key, NSUB, MAT, Z,
				A, State);

		if (matKeyCache.containsKey(cacheKey)) {
			return ((Integer) matKeyCache.get(cacheKey)).intValue();
		}

		if (getMatKeyStatement == null) {
			// The SELECT matches lib_key, NSUB, Z, A and State only, so an existing row is reused
			// whatever its MAT, and MAT is only written when a new row is inserted.
			String sql = "SELECT mat_key FROM endf_materials WHERE "
					+ "lib_key=? AND nsub=? AND z=? AND a=? AND state=?";
			getMatKeyStatement = connection.prepareStatement(sql);
		}

		PreparedStatement jdbcPreparedStatement = getMatKeyStatement;
		jdbcPreparedStatement.clearParameters();
		jdbcPreparedStatement.setInt(1, lib_key);
		jdbcPreparedStatement.setInt(2, NSUB);
		jdbcPreparedStatement.setInt(3, Z);
		jdbcPreparedStatement.setString(4, A);
		jdbcPreparedStatement.setInt(5, State);

		ResultSet rs = null;
		try {
			rs = getMatKeyStatement.executeQuery();
			boolean exist = rs.next();
			int mat_key;
			if (exist) {
				mat_key = rs.getInt(1);
				rs.close();
			} else {
				rs.close();
				mat_key = addMaterial(lib_key, NSUB, MAT, Z, A, State);
			}
			matKeyCache.put(cacheKey, new Integer(mat_key));
			return mat_key;
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
	}

	/**
	 * Return the key for this section. The section is added if neccesary / a
	 * cache is used for performances
	 * 
	 * @throws SQLException
	 */
	private int getSecKey(int mat_key, int mf, int mt) throws SQLException {
		// A section is one material with one (MF, MT) pair; for example mat_key 5, MF 3, MT 102
		// gets one row that later calls for the same triple reuse.
		SecKeyCacheEntry cacheKey = new SecKeyCacheEntry(mat_key, mf, mt);

		// A null from the cache falls through to the database lookup, which caches the key again.
		if (secKeyCache.containsKey(cacheKey)) {
			Integer i = (Integer) secKeyCache.get(cacheKey);
			if (i != null) {
				return i.intValue();
			}
		}

		if (getSecKeyStatement == null) {
			String sql = "SELECT sec_key FROM endf_sections WHERE "
					+ "mat_key=? AND mf=? AND mt=?";
			getSecKeyStatement = connection.prepareStatement(sql);
		}

		PreparedStatement jdbcPreparedStatement = getSecKeyStatement;
		jdbcPreparedStatement.clearParameters();
		jdbcPreparedStatement.setInt(1, mat_key);
		jdbcPreparedStatement.setInt(2, mf);
		jdbcPreparedStatement.setInt(3, mt);

		ResultSet rs = null;
		try {
			rs = getSecKeyStatement.executeQuery();
			boolean exist = rs.next();
			int sec_key;
			if (exist) {
				sec_key = rs.getInt(1);
				rs.close();
				rs = null;
			} else {
				rs.close();
				rs = null;
				sec_key = addSection(mat_key, mf, mt);
			}

			secKeyCache.put(cacheKey, new Integer(sec_key));
			return sec_key;
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
	}

	/**
	 * Return the key for this covariance couple. The covariance is added if
	 * neccesary
	 * 
	 * @throws SQLException
	 */
	private int getCovKey(int lib_key, int format, int content, Integer mat1,
			Integer mf1, Integer mt1, Integer mat2, Integer mf2, Integer mt2)
			throws SQLException {
		// no cache yet here
		if (getCovKeyStatement == null) {
			// All nine columns are matched with =, so a row is reused only when library, format,
			// content and both MAT/MF/MT triples agree; on a miss addCovariance inserts it.
			String sql = "SELECT cov_key FROM endf_covariances WHERE "
					+ "lib_key=? AND format=? AND content=? AND mat1=? AND "
					+ "mf1=? AND mt1=? AND mat2=? AND mf2=? AND mt2=?";
			getCovKeyStatement = connection.prepareStatement(sql);
		}

		PreparedStatement jdbcPreparedStatement = getCovKeyStatement;
		jdbcPreparedStatement.clearParameters();
		jdbcPreparedStatement.setInt(1, lib_key);
		jdbcPreparedStatement.setInt(2, format);
		jdbcPreparedStatement.setInt(3, content);
		jdbcPreparedStatement.setObject(4, mat1, Types.INTEGER);
		jdbcPreparedStatement.setObject(5, mf1, Types.INTEGER);
		jdbcPreparedStatement.setObject(6, mt1, Types.INTEGER);
		jdbcPreparedStatement.setObject(7, mat2, Types.INTEGER);
		jdbcPreparedStatement.setObject(8, mf2, Types.INTEGER);
		jdbcPreparedStatement.setObject(9, mt2, Types.INTEGER);

		ResultSet rs = null;
		try {
			rs = getCovKeyStatement.executeQuery();
			boolean exist = rs.next();
			int cov_key;
			if (exist) {
				cov_key = rs.getInt(1);
				rs.close();
				rs = null;
			} else {
				rs.close();
				rs = null;
				cov_key = addCovariance(lib_key, format, content, mat1, mf1,
						mt1, mat2, mf2, mt2);
			}
			// The key is not cached, so every call costs one query.
			return cov_key;
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
	}

	/**
	 * Add (e,isotope_a) couples for each resonances, in order to allow research
	 * by isotope
	 */
	private void indexResonances(int mat_key,
			MaterialResonancesData materialData) throws SQLException {
		if (indexResonancesStatement == null) {
			String sql = "INSERT INTO endf_search_resonances (mat_key, isotope_a, energy, energy_scale) VALUES (?,?,?,?)";
			indexResonancesStatement = connection.prepareStatement(sql);
		}
		indexResonancesStatement.clearParameters();
		// mat_key is bound once for all rows; a JDBC parameter keeps its value until it is reset,
		// so each executeUpdate below only changes isotope_a, energy and scale.
		indexResonancesStatement.setInt(1, mat_key);

		IsotopeResonancesData[] isotopesDatas = materialData
				.getIsotopesResonancesDatas();
		for (int i = 0; i < isotopesDatas.length; i++) {
			IsotopeMaterialId isotopeId = isotopesDatas[i].getIsotopeId();
			int isotope_a = isotopeId.getA();
			indexResonancesStatement.setInt(2, isotope_a);

			RangeResonancesData[] rangesDatas = isotopesDatas[i]
					.getRangesResonancesDatas();
			for (int j = 0; j < rangesDatas.length; j++) {
				// Energies come from a set per range, so one range never yields the same energy
				// twice, but the same energy in two ranges gives two rows. For example, two
				// isotopes with one range each, holding 3 and 4 energies, insert 7 rows.
				Set energies = rangesDatas[j].getEValues();
				Iterator k = energies.iterator();
				while (k.hasNext()) {
					BigDecimal bd = (BigDecimal) k.next();
					// energy in column 3, its scale in column 4
					JanisToJava.preparedStatementSetBigDecimal(
							indexResonancesStatement, 3, 4,
							bd);
					indexResonancesStatement.executeUpdate();
				}
			}
		}
	}

	/**
	 * Writes one search row per discrete decay line, with each line's intensity scaled by the
	 * spectrum's normalization factor.
	 */
	private void indexSpectrum(int mat_key, DecayDiscreteSpectrum spectrum)
			throws SQLException {
		int styp = spectrum.getDecayRadiationType();
		// only these radiation types are indexed
		if (styp != 4 && styp != 0 && styp != 9) {
			return;
		}
		// The statement is prepared once, in the column layout probed in the constructor, so the
		// same flag also decides the placeholder positions below.
		if (indexSpectrumStatement == null) {
			String sql;
			if (isTableSearchDecayLinesErrorColumnsPresent) {
				sql = "INSERT INTO endf_search_decaylines (mat_key, styp, energy, energy_scale, intensity, energy_error, energy_error_scale, intensity_error) VALUES (?,?,?,?,?,?,?,?)";
			} else {
				sql = "INSERT INTO endf_search_decaylines (mat_key, styp, energy, intensity) VALUES (?,?,?,?)";
			}
			indexSpectrumStatement = connection.prepareStatement(sql);
		}
		indexSpectrumStatement.clearParameters();
		indexSpectrumStatement.setInt(1, mat_key);
		indexSpectrumStatement.setInt(2, spectrum.getDecayRadiationType());

		DecayLine[] lines = spectrum.getDecayLines();
		for (int i = 0; i < lines.length; i++) {
			// The normalization factor and its uncertainty come from the spectrum, so every line
			// of one spectrum is scaled alike; for example RI 0.5 and factor 2 give an intensity
			// of 1.0.
			DecayLine l = lines[i];

			// ////////Energy / scale
			BigDecimal energy = l.getER();

			// intensity = RI * normalization factor
			double ri = l.getRI().doubleValue()
					* spectrum.getNormalizationFactor().doubleValue();

			// energy uncertainty
			BigDecimal energyError = l.getDeltaER();

			// intensity uncertainty
			double riError = Math.sqrt(JMath.sqr(l.getDeltaRI().doubleValue())
					* JMath.sqr(spectrum.getNormalizationFactor().doubleValue())
					+ JMath
							.sqr(spectrum.getDeltaNormalizationFactor()
									.doubleValue())
					* JMath.sqr(l.getRI().doubleValue()));

			// insert datas
			JanisToJava.preparedStatementSetBigDecimal(indexSpectrumStatement,
					3, isTableSearchDecayLinesErrorColumnsPresent ? 4 : -1, energy);
			// The intensity goes to placeholder 5 in the error layout, after energy and its scale,
			// and to 4 otherwise, where the energy has no scale column and -1 is passed.
			indexSpectrumStatement.setDouble(
					isTableSearchDecayLinesErrorColumnsPresent ? 5 : 4, ri);
			// riError is the square root of two JMath.sqr products added together, one pairing the
			// line's RI error with the factor, the other the factor's error with RI. It is
			// computed for every line but only written when the error columns exist.
			if (isTableSearchDecayLinesErrorColumnsPresent) {
				JanisToJava.preparedStatementSetBigDecimal(
						indexSpectrumStatement, 6, 7,
						energyError);
				indexSpectrumStatement.setDouble(8, riError);
			}
			indexSpectrumStatement.executeUpdate();
		}
	}

	/**
	 * Return true is this section already has end position set / or false
	 */
	private boolean isLocationPresent(int sec_key) throws SQLException {
		// The condition is built by concatenating the integer key, for example "sec_key = 42".
		return connection.safeExecuteExistsQuery("endf_locations",
				"sec_key = " + sec_key);
	}

	/**
	 * Return true is this cov_key already has end position set / or false
	 */
	private boolean isCovLocationPresent(int cov_key) throws SQLException {
		// Guards addCovLocation, so a covariance keeps the first location recorded for it.
		return connection.safeExecuteExistsQuery("endf_cov_locations",
				"cov_key = " + cov_key);
	}

	private boolean isMaterialPresent(int lib_key, int NSUB, int Z, int A,
			int State) throws SQLException {
		// Unlike getMatKey, A is an int here and is written unquoted, one condition per line, for
		// example "  AND a =235".
		StringBuffer sbSqlWhere = new StringBuffer();
		sbSqlWhere.append(new StringBuffer().append("WHERE lib_key = ").append(
				lib_key).append("\n").toString());
		sbSqlWhere.append(new StringBuffer().append("  AND nsub =")
				.append(NSUB).append("\n").toString());
		sbSqlWhere.append(new StringBuffer().append("  AND z =").append(Z)
				.append("\n").toString());
		sbSqlWhere.append(new StringBuffer().append("  AND a =").append(A)
				.append("\n").toString());
		sbSqlWhere.append(new StringBuffer().append("  AND state =").append(
				State).append("\n").toString());
		return connection.safeExecuteExistsQuery("endf_materials", sbSqlWhere
				.toString());
	}

	/**
	 * Return true is this mat_key already is set as a fission material, or
	 * false. Throw exception is fission matrix already present but with
	 * a product flag different from the expected
	 */
	private boolean isMatrixFissionPresent(int mat_key, boolean isProduct)
			throws SQLException, FormatFilterOutputException {
		if (isMatrixFissionPresentStatement == null) {
			String sql = "SELECT product FROM endf_matrix_fission WHERE mat_key=?";
			isMatrixFissionPresentStatement = connection.prepareStatement(sql);
		}
		isMatrixFissionPresentStatement.clearParameters();
		isMatrixFissionPresentStatement.setInt(1, mat_key);

		ResultSet rs = null;
		try {
			rs = isMatrixFissionPresentStatement.executeQuery();
			boolean present = rs.next();

			// check if mat product found but with a flag different from the
			// expected flag
			if (present) {
				boolean isProductStored = rs.getBoolean(1);

				// For example, a material first stored as a fission parent and later listed as a
				// product makes this throw instead of returning true.
				if (isProductStored != isProduct) {
					throw new FormatFilterOutputException(new StringBuffer()
							.append("mat_key [").append(mat_key).append(
									"] already stored with product flag [")
							.append(isProductStored).append("]").toString());
				}
			}

			rs.close();

			return present;
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
	}

	/**
	 * Store endf nsub data in database
	 * 
	 * @param endfRefs
	 *            the format references
	 * @param location
	 *            the file location
	 */
	private void putENDF(AbsoluteRefs refs, Data data, ENDF_Refs endfRefs,
			Location location) throws FormatFilterOutputException {
		// All six references must be known before any row is written; MAT is not among these
		// checks.
		if (endfRefs.getNSUB() == null) {
			throw new FormatFilterOutputException("NSUB unknown");
		}
		if (endfRefs.getZ() == null) {
			throw new FormatFilterOutputException("Z unknown");
		}
		if (endfRefs.getA() == null) {
			throw new FormatFilterOutputException("A unknown");
		}
		if (endfRefs.getState() == null) {
			throw new FormatFilterOutputException("state unknown");
		}
		if (endfRefs.getMF() == null) {
			throw new FormatFilterOutputException("MF unknown");
		}
		if (endfRefs.getMT() == null) {
			throw new FormatFilterOutputException("MT unknown");
		}

		// The library is identified by the name of the dataset in the absolute references.
		String libraryName = refs.getDatasetId().getName();
		int NSUB = endfRefs.getNSUB().intValue();
		int MAT = endfRefs.getMAT();
		int Z = endfRefs.getZ().intValue();
		String A = endfRefs.getA();
		int State = endfRefs.getState().intValue();
		int MF = endfRefs.getMF().intValue();
		int MT = endfRefs.getMT().intValue();

		// Without a file there is nothing to locate, so the call fails before any key is resolved.
		if (location.getFile() == null) {
			throw new FormatFilterOutputException(
					"Cannot store result in database : no filename");
		}

		// Paths are stored relative to the connection root; getFileKey then turns backslashes into
		// slashes.
		String file_name = FileToolbox.getRelativePath(connection.getRootPath(), location.getFile());
		
		String zip_entry = location.getZipEntry() != null ? location
				.getZipEntry().getName() : null;
		long offset = location.getOffset();
		long length = location.getLength();

		try {
			// Keys are resolved in dependency order: the material needs lib_key and the section
			// needs mat_key. Each helper inserts its row on a miss, so a first-time section
			// creates library, material, file and section rows here.
			int lib_key = getLibKey(libraryName);
			int mat_key = getMatKey(lib_key, NSUB, MAT, Z, A, State);
			int file_key = getFileKey(file_name, zip_entry);
			int sec_key = getSecKey(mat_key, MF, MT);

			// A section keeps the first location recorded for it; a later put for the same
			// material, MF and MT in another file leaves it unchanged.
			if (!isLocationPresent(sec_key)) {
				addLocation(sec_key, file_key, offset, length);
			}

			// Null data still records the section and its location; only the typed indexes below
			// need content. The checks are separate ifs, so one object may feed several of them,
			// except the two spectrum cases, which exclude each other.
			if (data != null) {
				// decay info
				if (data.getDataId().equals(DecayGeneralInfo.ID)) {
					addMatrixDecay(mat_key, (DecayGeneralInfo) data);
				}

				// fission stuff
				if (data.getDataId().equals(ENDF_FissionYields.PARENT_CUMULATIVE)
						|| data.getDataId().equals(ENDF_FissionYields.PARENT_INDEPENDANT)) {

					// The material itself is flagged as a parent before its products are
					// generated; one already flagged as a product makes isMatrixFissionPresent
					// throw.
					if (!isMatrixFissionPresent(mat_key, false)) {
						addMatrixFission(mat_key, false);
					}
					
					generateFissionProductsMinimaterials(lib_key, NSUB, (ENDF_FissionYields) data);
				}

				// resonances
				if (data.getDataId().equals(MaterialResonancesData.ID)) {
					indexResonances(mat_key, (MaterialResonancesData) data);
				}

				// spectrum
				if (data instanceof DecayDiscreteSpectrum) {
					DecayDiscreteSpectrum spectrum = (DecayDiscreteSpectrum) data;
					indexSpectrum(mat_key, spectrum);
				} else if (data instanceof RadiationSpectra) {
					// A container is scanned and only its discrete spectrum children are indexed;
					// its other children are skipped.
					RadiationSpectra spectra = (RadiationSpectra) data;
					Data[] subdatas = spectra.getDatas();
					for (int i = 0; i < subdatas.length; i++) {
						if (subdatas[i] instanceof DecayDiscreteSpectrum) {
							DecayDiscreteSpectrum spectrum = (DecayDiscreteSpectrum) subdatas[i];
							indexSpectrum(mat_key, spectrum);

						}
					}
				}

				// covariance
				if (data instanceof ENDF_CovariancesData) {
					ENDF_CovariancesData covariancesData = (ENDF_CovariancesData) data;

					JanisIdSet childIds = data.getChildrenIds();
					Iterator it = childIds.iterator();
					while (it.hasNext()) {
						DataId childId = (DataId) it.next();
						Data child = covariancesData
								.getData(new DataId[] { childId });
						if (child instanceof CovarianceMatrix) {
							CovarianceMatrix covarianceMatrix = (CovarianceMatrix) child;
							CovarianceAxis xAxis = covarianceMatrix.getXAxis();
							CovarianceAxis yAxis = covarianceMatrix.getYAxis();

							// Each covariance matrix child becomes a new row with format 4 and
							// content 5, the y axis giving the first MAT/MF/MT triple and the x
							// axis the second. All matrices of this section share its file, offset
							// and length.
							int cov_key = addCovariance(lib_key, 4, 5,
									new Integer(yAxis.getMAT()), new Integer(
											yAxis.getMF()), new Integer(yAxis
											.getMT()), new Integer(xAxis
											.getMAT()), new Integer(xAxis
											.getMF()), new Integer(xAxis
											.getMT()));

							if (!isCovLocationPresent(cov_key)) {
								addCovLocation(cov_key, file_key, offset,
										length);
							}
						}
					}
				}
			}
		} catch (SQLException e) {
			// SQL errors are wrapped in the filter exception that callers of putImpl handle.
			throw new FormatFilterOutputException(e);
		}
	}

	/**
	 * Store inter data in database
	 * 
	 * @param interRefs
	 *            the format references
	 * @param location
	 *            the file location
	 */
	private void putINTER(AbsoluteRefs refs, Data data, INTER_Refs interRefs,
			Location location) throws FormatFilterOutputException {
		if (interRefs.getZ() == null) {
			throw new FormatFilterOutputException("Z unknown");
		}
		if (interRefs.getA() == null) {
			throw new FormatFilterOutputException("A unknown");
		}
		if (interRefs.getLISO() == null) {
			throw new FormatFilterOutputException("LISO unknown");
		}
		if (interRefs.getMT() == null) {
			throw new FormatFilterOutputException("MT unknown");
		}

		String libraryName = refs.getDatasetId().getName();
		int NSUB = 10; // always 10 for inter (neut reac.)
		int MAT = interRefs.getMAT();
		int Z = interRefs.getZ().intValue();
		String A = String.valueOf(interRefs.getA());
		// LISO is stored as the material state
		int LISO = interRefs.getLISO().intValue();
		interRefs.getMT().intValue();

		if (location.getFile() == null) {
			throw new FormatFilterOutputException(
					"Cannot store result in database : no filename");
		}

		String file_name = FileToolbox.getRelativePath(connection.getRootPath(), location.getFile());

		String zip_entry = location.getZipEntry() != null ? location
				.getZipEntry().getName() : null;
		// INTER rows are located by line number rather than offset and length, and no section row
		// is created for them.
		long line_number = location.getLineNumber();

		try {
			int lib_key = getLibKey(libraryName);
			// LISO takes the State slot of the material key, so an INTER entry resolves to the
			// same material as any other put with this library, NSUB 10, Z, A and a state equal to
			// LISO.
			int mat_key = getMatKey(lib_key, NSUB, MAT, Z, A, LISO);
			int file_key = getFileKey(file_name, zip_entry);

			if (data != null) {
				// The data is cast to INTER_Line without a type check; null data only records
				// library, material and file rows.
				INTER_Line interLine = (INTER_Line) data;

				addInter(interLine, mat_key, file_key, line_number);
			}
		} catch (SQLException e) {
			throw new FormatFilterOutputException(e);
		}
	}

	/**
	 * Store boxer data in database
	 * 
	 * @param boxerRefs
	 *            the format references
	 * @param location
	 *            the file location
	 */
	private void putBOXER(AbsoluteRefs refs, Data data,
			BOXER_Refs boxerRefs, Location location)
			throws FormatFilterOutputException {
		if (boxerRefs.getITYPE() == null) {
			throw new FormatFilterOutputException("TYPE unknown");
		}
		if (boxerRefs.getMAT() == null) {
			throw new FormatFilterOutputException("MAT unknown");
		}
		if (boxerRefs.getMAT1() == null) {
			throw new FormatFilterOutputException("MAT1 unknown");
		}
		if (boxerRefs.getMT() == null) {
			throw new FormatFilterOutputException("MT unknown");
		}
		if (boxerRefs.getMT1() == null) {
			throw new FormatFilterOutputException("MT1 unknown");
		}

		String libraryName = refs.getDatasetId().getName();
		boxerRefs.getMAT().intValue();
		boxerRefs.getMAT1().intValue();
		boxerRefs.getMT().intValue();
		boxerRefs.getMT1().intValue();

		if (location.getFile() == null) {
			throw new FormatFilterOutputException(
					"Cannot store result in database : no filename");
		}

		String file_name = FileToolbox.getRelativePath(connection.getRootPath(), location.getFile());

		String zip_entry = location.getZipEntry() != null ? location
				.getZipEntry().getName() : null;
		long offset = location.getOffset();
		long length = location.getLength();

		try {
			int lib_key = getLibKey(libraryName);

			// All BOXER entries share the BOXER format code, and the ITYPE picks the content code.
			// An ITYPE outside the five handled cases aborts with an exception after the library
			// key has been resolved but before any covariance row is written.
			int format = ENDFSchema.COVARIANCES_FORMAT_BOXER;
			int boxerType = boxerRefs.getITYPE().intValue();
			int content;
			switch (boxerType) {
			case BOXER_TableHeader.ITYPE_GROUPS:
				content = ENDFSchema.COVARIANCES_CONTENT_GROUPS;
				break;
			case BOXER_TableHeader.ITYPE_CROSSSECTION:
				content = ENDFSchema.COVARIANCES_CONTENT_CROSSSECTION;
				break;
			case BOXER_TableHeader.ITYPE_REL_STDDEV:
				content = ENDFSchema.COVARIANCES_CONTENT_REL_STDDEV;
				break;
			case BOXER_TableHeader.ITYPE_REL_COV_MATRIX:
				content = ENDFSchema.COVARIANCES_CONTENT_REL_COVARIANCE_MATRIX;
				break;
			case BOXER_TableHeader.ITYPE_CORR_MATRIX:
				content = ENDFSchema.COVARIANCES_CONTENT_CORRELATION_MATRIX;
				break;
			default:
				throw new FormatFilterOutputException(new StringBuffer()
						.append("Unexpected BOXER ITYPE : ").append(boxerType)
						.toString());
			}

			// MAT and MT form the first triple and MAT1 and MT1 the second, both with MF fixed at
			// 33; unlike putENDF, getCovKey reuses an existing row with the same nine values.
			Integer mat1 = boxerRefs.getMAT();
			Integer mat2 = boxerRefs.getMAT1();
			Integer mf1 = new Integer(33);
			Integer mf2 = new Integer(33);
			Integer mt1 = boxerRefs.getMT();
			Integer mt2 = boxerRefs.getMT1();

			int cov_key = getCovKey(lib_key, format, content, mat1, mf1, mt1,
					mat2, mf2, mt2);

			int file_key = getFileKey(file_name, zip_entry);

			// As in putENDF, only the first location recorded for a covariance is kept.
			if (!isCovLocationPresent(cov_key)) {
				addCovLocation(cov_key, file_key, offset, length);
			}
		} catch (SQLException e) {
			throw new FormatFilterOutputException(e);
		}
	}

	/**
	 * Store ERRORR data in database: each section read by the ERRORR filters becomes a covariance
	 * row of format 1, read back by its first MAT/MF/MT. The second triple files it under the
	 * cross-section reaction MT (MF 3, or 33 for the matrices), where the ERRORR data look each
	 * other up, the group bounds of MT 451 included; so these are not of content 1, which only
	 * serves general information.
	 * 
	 * @param errorrRefs
	 *            the format references
	 * @param location
	 *            the file location
	 */
	private void putERRORR(AbsoluteRefs refs, Data data,
			ERRORR_Refs errorrRefs, Location location)
			throws FormatFilterOutputException {
		// Skipped or unreadable sections hold nothing to browse.
		if (data == null) {
			return;
		}
		if (errorrRefs.getMat1() == null) {
			throw new FormatFilterOutputException("MAT unknown");
		}
		if (location.getFile() == null) {
			throw new FormatFilterOutputException(
					"Cannot store result in database : no filename");
		}

		String file_name = FileToolbox.getRelativePath(connection.getRootPath(), location.getFile());

		String zip_entry = location.getZipEntry() != null ? location
				.getZipEntry().getName() : null;

		try {
			int lib_key = getLibKey(refs.getDatasetId().getName());
			// For example MF1 33 gives the relative covariance matrix content and a second MF of
			// 33, while MF1 3, or any other value, gives the cross-section content and a second MF
			// of 3; the second MAT and MT repeat the first.
			boolean matrices = errorrRefs.getMf1().intValue() == 33;
			int content = matrices ? ENDFSchema.COVARIANCES_CONTENT_REL_COVARIANCE_MATRIX
					: ENDFSchema.COVARIANCES_CONTENT_CROSSSECTION;

			int cov_key = getCovKey(lib_key, 1, content, errorrRefs.getMat1(),
					errorrRefs.getMf1(), errorrRefs.getMt1(), errorrRefs.getMat1(),
					new Integer(matrices ? 33 : 3), errorrRefs.getMt1());

			int file_key = getFileKey(file_name, zip_entry);

			if (!isCovLocationPresent(cov_key)) {
				addCovLocation(cov_key, file_key, location.getOffset(), location.getLength());
			}
		} catch (SQLException e) {
			throw new FormatFilterOutputException(e);
		}
	}

	/**
	 * Store file in database
	 * 
	 * @param formatRefs
	 *            the format references
	 * @param location
	 *            the file location
	 */
	public void putImpl(AbsoluteRefs refs, Data data, FormatRefs formatRefs,
			Location location) throws FormatFilterOutputException {
		logger.debug(new StringBuffer().append("format=[").append(formatRefs)
				.append("] location=[").append(location).append("]")
				.toString());

		// Dispatch is by the runtime class of formatRefs, tested in this order; refs of any other
		// class are rejected with an exception rather than ignored.
		if (formatRefs instanceof ENDF_Refs) {
			putENDF(refs, data, (ENDF_Refs) formatRefs, location);
		} else if (formatRefs instanceof INTER_Refs) {
			putINTER(refs, data, (INTER_Refs) formatRefs, location);
		} else if (formatRefs instanceof BOXER_Refs) {
			putBOXER(refs, data, (BOXER_Refs) formatRefs, location);
		} else if (formatRefs instanceof ERRORR_Refs) {
			putERRORR(refs, data, (ERRORR_Refs) formatRefs, location);
		} else {
			throw new FormatFilterOutputException(new StringBuffer()
					.append("Can't handle ")
					.append(formatRefs.getClass()).toString());
		}
	}

	// _______________________________________________________________________
	//
	// H E L P E R
	// C L A S S
	// _______________________________________________________________________
	//

	/**
	 * Hold lib_name (used in getLibKey()) for caching purpose
	 * 
	 */
	private static class LibKeyCacheEntry {
		private String NLIB_NVER;

		/**
		 * Standard constructor
		 * 
		 */
		public LibKeyCacheEntry(String NLIB_NVER) {
			this.NLIB_NVER = NLIB_NVER;
		}

		/**
		 * Equality and hash depend on the library name alone; the name must not be null, since
		 * both methods call methods on it.
		 */
		public int hashCode() {
			return NLIB_NVER.hashCode();
		}

		public boolean equals(Object o) {
			if (!(o instanceof LibKeyCacheEntry)) {
				return false;
			}

			LibKeyCacheEntry other = (LibKeyCacheEntry) o;
			return NLIB_NVER.equals(other.NLIB_NVER);
		}
	}

	/**
	 * Hold mat_key (used in getMatKey()) for caching purpose
	 * 
	 */
	private static class MatKeyCacheEntry {
		private int lib_key;

		private int NSUB;

		private Integer MAT;

		private int Z;

		private String A;

		private int State;

		/**
		 * Standard constructor
		 */
		public MatKeyCacheEntry(int lib_key, int NSUB, Integer MAT, int Z,
				String A, int State) {
			this.lib_key = lib_key;
			this.NSUB = NSUB;
			this.MAT = MAT;
			this.Z = Z;
			this.A = A;
			this.State = State;
		}

		/**
		 * MAT may be null and is compared null-safely; A must not be null, since equals and
		 * hashCode call methods on it.
		 */
		public boolean equals(Object o) {
			if (!(o instanceof MatKeyCacheEntry)) {
				return false;
			}

			MatKeyCacheEntry other = (MatKeyCacheEntry) o;
			return ((lib_key == other.lib_key) && (NSUB == other.NSUB)
					&& ((MAT == null) ? other.MAT == null : MAT.equals(other.MAT))
					&& (Z == other.Z) && (A.equals(other.A)) && (State == other.State));
		}

		/**
		 * For example Z 92, State 0, lib_key 1, NSUB 10 and MAT 9228 contribute 2484 + 0 + 57 +
		 * 670 + 618276 besides 37 times the hash of A; int overflow wraps around.
		 */
		public int hashCode() {
			return (Z * 27) + (A.hashCode() * 37) + (State * 47)
					+ (lib_key * 57) + (NSUB * 67)
					+ (MAT == null ? 0 : (MAT.intValue() * 67));
		}
	}

	/**
	 * Hold sec_key (used in getSecKey()) for caching purpose
	 * 
	 */
	private static class SecKeyCacheEntry {

		private int mat_key;

		private int mf;

		private int mt;

		/**
		 * Standard constructor
		 */
		public SecKeyCacheEntry(int mat_key, int mf, int mt) {
			this.mat_key = mat_key;
			this.mf = mf;
			this.mt = mt;
		}

		public boolean equals(Object o) {
			if (!(o instanceof SecKeyCacheEntry)) {
				return false;
			}

			SecKeyCacheEntry other = (SecKeyCacheEntry) o;
			return ((mat_key == other.mat_key) && (mf == other.mf) && (mt == other.mt));
		}

		public int hashCode() {
			// For example mat_key 5, MF 3, MT 102 hash to 135 + 111 + 4794 = 5040; all three
			// fields take part in both equals and hash.
			return (mat_key * 27) + (mf * 37) + (mt * 47);
		}
	}

	/**
	 * Hold file_key (used in getFileKey()) for caching purpose
	 * 
	 */
	private static class FileKeyCacheEntry {

		private String file_name;

		private String zip_entry;

		/**
		 * Standard constructor
		 * 
		 * @param file_name
		 *            file_name
		 * @param zip_entry
		 *            zip_entry
		 */
		public FileKeyCacheEntry(String file_name, String zip_entry) {
			this.file_name = file_name;
			this.zip_entry = zip_entry;
		}

		public boolean equals(Object o) {
			if (!(o instanceof FileKeyCacheEntry)) {
				return false;
			}

			FileKeyCacheEntry other = (FileKeyCacheEntry) o;
			// Names are compared as given, not slash-normalized, and zip entries match when both
			// are null or equal.
			return ((file_name.equals(other.file_name)) && (zip_entry == null ? other.zip_entry == null
					: zip_entry
							.equals(other.zip_entry)));
		}

		public int hashCode() {
			// A null zip entry adds nothing, so (name, null) hashes to 27 times the name's hash.
			int result = file_name.hashCode() * 27;
			if (zip_entry != null) {
				result = result + zip_entry.hashCode();
			}
			return result;
		}
	}

	/**
	 * Every call returns the same ArcDicResourceProvider.INSTANCE.
	 */
	public ArcDicProvider getDicProvider() {
		return ArcDicResourceProvider.INSTANCE;
	}

}
