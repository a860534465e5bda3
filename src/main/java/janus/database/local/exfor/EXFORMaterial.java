/*
 * Represents one target material under an EXFOR category and lists the data blocks (distinct
 * SF3/SF4 pairs) measured for it. The SQL combines the category, datatype and material conditions,
 * and the material part is built from the SF1 codes the material id converts to. The id set is
 * cached after the first successful query, and getDatablock and isDatablockPresent both read from
 * it.
 */
package janus.database.local.exfor;

import janus.data.dictionaries.ArcDicProvider;
import janus.database.BaseException;
import janus.database.DataBlock;
import janus.database.DataBlockId;
import janus.database.Material;
import janus.database.MaterialId;
import janus.database.exfor.EXFORDatablockId;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Exception;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 *
 * <p>
 * Java representation of an EXFOR target material.
 * </p>
 *
 */
public class EXFORMaterial extends EXFORDatabaseLevel implements Material {
	private static final Logger logger = Logger.getLogger(EXFORMaterial.class);

	// cache
	private Set datablocksIds;

	public EXFORMaterial(EXFORCategory parent, MaterialId id) {
		super(id, parent);
	}

	public EXFORCategory getCategory() {
		return (EXFORCategory) parent;
	}

	public MaterialId getMaterialId() {
		return (MaterialId) id;
	}


	/**
	 * Uses the dictionary provider inherited from EXFORDatabaseLevel.
	 */
	String buildMaterialCondition() throws BaseException {
		return buildMaterialCondition(dicProvider, getMaterialId());
	}

	/**
	 * One SF1 code gives "SF1 = 'A'", and three give "SF1 in ('A','B','C')"; the codes are placed
	 * inside quotes in the SQL text rather than bound. An empty result or a failed conversion
	 * throws EXFORBaseException.
	 */
	static String buildMaterialCondition(ArcDicProvider dicProvider, MaterialId materialId) throws EXFORBaseException {

		String[] sf1s;
		try {
			sf1s = EXFOR_DatabaseIdConverter.MaterialIdtoSF1(dicProvider, materialId);
		} catch (EXFOR_Exception e) {
			throw new EXFORBaseException("Cannot convert materialId " + materialId + " into SF1");
		}

		if (sf1s.length <= 0) {
			throw new EXFORBaseException("Cannot convert materialId " + materialId + " into SF1");
		}

		if (sf1s.length == 1) {
			return "SF1 = '" + sf1s[0] + "'";
		}

		StringBuffer sb = new StringBuffer();
		sb.append("SF1 in (");
		for (int i = 0; i < sf1s.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			String sf1 = sf1s[i];
			sb.append("'");
			sb.append(sf1);
			sb.append("'");
		}
		sb.append(")");

		return sb.toString();
	}

	/**
	 * Builds a new EXFORDatablock on each call, after checking the id against the cached set,
	 * which may run the query first.
	 */
	public DataBlock getDatablock(DataBlockId datablockId) throws BaseException {
		if (isDatablockPresent(datablockId)) {
			return new EXFORDatablock(this, (EXFORDatablockId) datablockId);
		}

		throw new BaseException("No " + datablockId + " in " + id);
	}

	/**
	 * The joins link the category dictionary tables to EXFOR_REACTIONS through reaction type and
	 * quantity, so only reactions whose quantity belongs to this category and datatype are
	 * counted.
	 */
	public Set getDatablocksIds() throws BaseException {
		if (datablocksIds == null) {
			StringBuffer sbSql = new StringBuffer();
			sbSql.append("SELECT DISTINCT SF3,SF4 FROM ");
			sbSql.append("DIC_213 INNER JOIN DIC_236 ON DIC_213.REACTION_TYPE = DIC_236.REACTION_TYPE ");
			sbSql.append("INNER JOIN EXFOR_REACTIONS ON DIC_236.QUANTITY = EXFOR_REACTIONS.QUANTITY ");
			sbSql.append("WHERE \n");
			sbSql.append(getCategory().buildCategoryCondition());
			sbSql.append(" AND ");
			sbSql.append(getCategory().getDataset().getDatatype().buildDatatypeCondition());
			sbSql.append(" AND ");
			sbSql.append(buildMaterialCondition());

			// Filled into a local set and cached only once the query has completed, so a failed
			// query is run again on the next call.
			Set ids = new HashSet();

			PreparedStatement pst = null;
			ResultSet rs = null;
			try {
				pst = connection.prepareStatement(sbSql.toString());
				rs = pst.executeQuery();
				while (rs.next()) {
					String sf3 = rs.getString(1);
					String sf4 = rs.getString(2);
					EXFORDatablockId datablockId = new EXFORDatablockId(sf3, sf4);
					ids.add(datablockId);
				}

				// Nulling after close stops the finally block from closing these a second time.
				rs.close();
				rs = null;

				pst.close();
				pst = null;

				datablocksIds = ids;
			}
			catch (SQLException e) {
				throw new EXFORBaseException(e);
			}
			finally {
				if (rs != null) {
					try {
						rs.close();
					}
					catch (SQLException e) {
						throw new EXFORBaseException(e);
					}
				}
				if (pst != null) {
					try {
						pst.close();
					}
					catch (SQLException e) {
						throw new EXFORBaseException(e);
					}
				}
			}
		}

		return datablocksIds;
	}

	/**
	 * The first call runs the data-block query, so it can throw on a database error.
	 */
	public boolean isDatablockPresent(DataBlockId id) throws BaseException {
		return getDatablocksIds().contains(id);
	}
}
