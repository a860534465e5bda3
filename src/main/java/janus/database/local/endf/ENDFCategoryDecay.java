/*
 * Reads the decay chart of an ENDF dataset from endf_matrix_decay, one row per material. Each row
 * becomes a DecayMiniMaterialState holding excitation energy, up to three decay modes, spin,
 * parity, half-life and stability. getDecayStates is static and package visible, so
 * ENDFCategoryFission reuses the same map to attach decay data to its parents and products.
 * getMiniMaterialMatrix just copies every state of that map into a matrix.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.MaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.minimaterials.DecayMiniMaterialState;
import janus.format.endf.data.decay.DecayMode;
import janus.math.bd.BigDecimal;
import janus.math.bd.JanisToJava;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The decay category of an ENDF dataset. Its chart is read from endf_matrix_decay, filled at
 * import from the general decay information of each material.
 */
public class ENDFCategoryDecay extends ENDFCategory {

	public ENDFCategoryDecay(ENDFDataset parent, CategoryId id) {
		super(parent, id);
	}

	/**
	 * Reads the decay states of the chartable materials of a dataset.
	 *
	 * @return ChartableMaterialId -> DecayMiniMaterialState
	 */
	static Map getDecayStates(ENDFDataset dataset) throws BaseException {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("SELECT z, a, state, eex, decaymode1, branching1, decaymode2, branching2, ");
		sbSql.append("decaymode3, branching3, spin, parity, halflife, stable \n");
		sbSql.append("FROM endf_matrix_decay, endf_materials \n");
		sbSql.append("WHERE ");
		sbSql.append(ENDFSchema.getJoinMaterialsMatrixDecay());
		sbSql.append(" AND ");
		sbSql.append(dataset.getDatatype().buildDatatypeCondition(null) + "\n");
		sbSql.append(" AND ");
		// Unlike the cross sections query, this one has no parameter, so nothing is bound before
		// execution.
		sbSql.append(dataset.buildDatasetCondition("endf_materials"));
		Map result = new HashMap();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = dataset.getConnection().prepareStatement(sbSql.toString());
			rs = pst.executeQuery();
			while (rs.next()) {
				// i walks the columns in SELECT order, so every read below must stay in the same
				// order as the column list.
				int i = 1;
				MaterialId materialId = ENDFMaterial.dbZAStateToMaterialId(rs.getInt(i++), rs.getString(i++), rs.getInt(i++));
				double eexValue = rs.getDouble(i++);
				BigDecimal eex = rs.wasNull() ? null : new BigDecimal(eexValue);
				List modes = new ArrayList();
				// Each pass reads one mode/branching pair, i.e. two columns. Both reads happen
				// even when a pair is NULL, which keeps i aligned with the later columns.
				for (int m = 0; m < 3; m++) {
					BigDecimal rtyp = JanisToJava.resultSetGetBigDecimal(rs, i++, -1);
					BigDecimal br = JanisToJava.resultSetGetBigDecimal(rs, i++, -1);
					// A pair with either value NULL is dropped. A row with all three pairs NULL
					// gives an empty, non-null array.
					if (rtyp != null && br != null)
						modes.add(new DecayMode(rtyp, BigDecimal.ZERO, null, null, br, BigDecimal.ZERO));
				}
				BigDecimal spin = JanisToJava.resultSetGetBigDecimal(rs, i++, -1);
				int parity = rs.getInt(i++);
				BigDecimal halfLife = JanisToJava.resultSetGetBigDecimal(rs, i++, -1);
				boolean stable = rs.getBoolean(i++);
				// Non-chartable ids are skipped only after all their columns have been read, so
				// they never enter the map.
				if (!(materialId instanceof ChartableMaterialId))
					continue;
				// null modes mark the state stable
				DecayMode[] decayModes = stable ? null : (DecayMode[]) modes.toArray(new DecayMode[modes.size()]);
				result.put(materialId, new DecayMiniMaterialState((ChartableMaterialId) materialId, parity, spin,
						halfLife, null, eex, decayModes));
			}
			return result;
		} catch (SQLException e) {
			throw new ENDFBaseException(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pst != null)
					pst.close();
			} catch (SQLException e) {
				throw new ENDFBaseException(e);
			}
		}
	}

	public MiniMaterialMatrix getMiniMaterialMatrix() throws BaseException {
		MiniMaterialMatrix matrix = new MiniMaterialMatrix();
		// The map holds only chartable materials, so every value here is a DecayMiniMaterialState.
		Iterator it = getDecayStates(getDataset()).values().iterator();
		while (it.hasNext()) {
			matrix.setMiniMaterialState((DecayMiniMaterialState) it.next());
		}
		return matrix;
	}
}
