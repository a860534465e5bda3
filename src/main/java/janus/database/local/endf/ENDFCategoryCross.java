/*
 * Builds the chart matrix of the cross sections category of an ENDF dataset. One query reads the
 * capture (MT 102) integral data of the dataset into a map keyed by material id. The category's
 * materials are then walked, keeping natural and isotopic ids only. Each kept material is paired
 * with its 2200 m/s cross section and resonance integral, or NaN when no row was found.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.MaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.minimaterials.CrossMiniMaterialState;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The cross sections category of an ENDF dataset. Its chart shows the 2200 m/s capture cross
 * section and the capture resonance integral of the integral data (endf_inter, MT=102).
 */
public class ENDFCategoryCross extends ENDFCategory {

	/**
	 * MT of the radiative capture
	 */
	private static final int MT_CAPTURE = 102;

	public ENDFCategoryCross(ENDFDataset parent, CategoryId id) {
		super(parent, id);
	}

	/**
	 * @return MaterialId -> double[] { sig2200, resinteg }, NaN for a NULL value
	 */
	private Map getCaptureIntegralData() throws BaseException {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("SELECT z, a, state, sig2200, resinteg \n");
		sbSql.append("FROM endf_inter, endf_materials \n");
		sbSql.append("WHERE ");
		sbSql.append(ENDFSchema.getJoinMaterialsInter());
		sbSql.append(" AND ");
		sbSql.append(getDataset().getDatatype().buildDatatypeCondition(null) + "\n");
		sbSql.append(" AND ");
		sbSql.append(getDataset().buildDatasetCondition("endf_materials") + "\n");
		// The MT is bound as a parameter and set to MT_CAPTURE before execution. Without that
		// binding the query fails.
		sbSql.append(" AND mt=?");
		Map result = new HashMap();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sbSql.toString());
			pst.setInt(1, MT_CAPTURE);
			rs = pst.executeQuery();
			while (rs.next()) {
				// The map key is a MaterialId. The lookup in getMiniMaterialMatrix finds a row
				// only if the category's ids are equal to the ids built here.
				MaterialId materialId = ENDFMaterial.dbZAStateToMaterialId(rs.getInt(1), rs.getString(2), rs.getInt(3));
				double sig2200 = rs.getDouble(4);
				// wasNull must follow the getDouble it refers to, because getDouble returns 0 for
				// SQL NULL. Without the check, a missing value would chart as 0 rather than NaN.
				if (rs.wasNull())
					sig2200 = Double.NaN;
				double resinteg = rs.getDouble(5);
				if (rs.wasNull())
					resinteg = Double.NaN;
				// If a material has several matching rows, each put replaces the last, so the
				// final row read wins.
				result.put(materialId, new double[] { sig2200, resinteg });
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
		Map integralData = getCaptureIntegralData();
		MiniMaterialMatrix matrix = new MiniMaterialMatrix();
		Iterator it = getMaterialsIds().iterator();
		while (it.hasNext()) {
			MaterialId materialId = (MaterialId) it.next();
			// only natural and isotope ids are charted
			if (materialId.getType() == MaterialId.NATURAL || materialId.getType() == MaterialId.ISOTOPIC) {
				// A material with no integral row gets NaN for both values, not 0.
				double[] values = (double[]) integralData.get(materialId);
				matrix.setMiniMaterialState(new CrossMiniMaterialState((ChartableMaterialId) materialId,
						values == null ? Double.NaN : values[0],
						values == null ? Double.NaN : values[1]));
			}
		}
		return matrix;
	}
}
