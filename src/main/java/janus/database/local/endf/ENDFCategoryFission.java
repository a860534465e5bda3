package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.Material;
import janus.database.MaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.minimaterials.DecayMiniMaterialState;
import janus.database.minimaterials.FissionMiniMaterialState;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The fission yields category of an ENDF dataset. Besides the fissionable materials (the parents,
 * with MF8 sections) it holds the fission products, which have no section: they are listed in
 * endf_matrix_fission at import, and their yields are gathered at run time.
 */
public class ENDFCategoryFission extends ENDFCategory {

	/**
	 * The product materials, loaded once
	 */
	private Set products = null;

	public ENDFCategoryFission(ENDFDataset parent, CategoryId id) {
		super(parent, id);
	}

	/**
	 * @return the ids of the fission products of the dataset
	 */
	private synchronized Set getProducts() throws BaseException {
		// The set is built once and then shared. synchronized makes a second caller wait and get
		// the cached set instead of running the query again.
		if (products != null)
			return products;
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("SELECT z, a, state FROM endf_matrix_fission, endf_materials \n");
		sbSql.append("WHERE ");
		sbSql.append(ENDFSchema.getJoinMaterialsMatrixFission());
		sbSql.append(" AND ");
		sbSql.append(getDataset().getDatatype().buildDatatypeCondition(null) + "\n");
		sbSql.append(" AND ");
		sbSql.append(getDataset().buildDatasetCondition("endf_materials") + "\n");
		sbSql.append(" AND product=?");
		// TreeSet sorts the ids and drops repeated rows, which requires the ids to be mutually
		// comparable.
		Set result = new TreeSet();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sbSql.toString());
			pst.setBoolean(1, true);
			rs = pst.executeQuery();
			while (rs.next()) {
				result.add(ENDFMaterial.dbZAStateToMaterialId(rs.getInt(1), rs.getString(2), rs.getInt(3)));
			}
			// The cache is set only after every row is read, so a failed query leaves it null and
			// the next call retries.
			products = result;
			return products;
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

	public Set getMaterialsIds() throws BaseException {
		// A fresh copy on each call keeps callers away from the cache. An id that is both a parent
		// and a product appears once.
		Set result = new TreeSet(super.getMaterialsIds());
		result.addAll(getProducts());
		return result;
	}

	public boolean isMaterialPresent(MaterialId materialId) throws BaseException {
		return super.isMaterialPresent(materialId) || getProducts().contains(materialId);
	}

	/**
	 * A parent is a material of the base; a product gets a material holding only its yields.
	 */
	public Material getMaterial(MaterialId materialId) throws BaseException {
		// An id that is both a parent and a product is served as a parent.
		if (!super.isMaterialPresent(materialId) && getProducts().contains(materialId))
			return new ENDFMaterialFissionProduct(this, materialId);
		return super.getMaterial(materialId);
	}

	/**
	 * Parents and products, with the decay information of the dataset where there is some.
	 */
	public MiniMaterialMatrix getMiniMaterialMatrix() throws BaseException {
		Map decayStates = ENDFCategoryDecay.getDecayStates(getDataset());
		Set parents = super.getMaterialsIds();
		MiniMaterialMatrix matrix = new MiniMaterialMatrix();
		Iterator it = getMaterialsIds().iterator();
		while (it.hasNext()) {
			MaterialId materialId = (MaterialId) it.next();
			if (!(materialId instanceof ChartableMaterialId))
				continue;
			// A parent that is also a product charts as a parent. An id with no decay row gets a
			// null decay state.
			int type = parents.contains(materialId) ? FissionMiniMaterialState.FISSION_PARENT
					: FissionMiniMaterialState.FISSION_PRODUCT;
			DecayMiniMaterialState decayState = (DecayMiniMaterialState) decayStates.get(materialId);
			matrix.setMiniMaterialState(new FissionMiniMaterialState((ChartableMaterialId) materialId, decayState, type));
		}
		return matrix;
	}
}
