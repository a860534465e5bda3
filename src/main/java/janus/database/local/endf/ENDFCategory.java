/*
 * Represents one category of an ENDFDataset and finds its materials by joining endf_sections to
 * endf_materials, filtered by the datatype, dataset, category and material conditions. Two caches
 * are kept: cacheMaterials maps a resolved MaterialId to the mat_key, nsub and mat that
 * ENDFMaterial needs, and matMaterialsMap maps a MATMaterialId to its resolved MaterialId.
 * getMaterial fills both for one material at a time, while getMaterialListCommon loads the whole
 * category once and feeds getMaterialsIds and getMiniMaterialMatrix. isMaterialPresent does not
 * use the caches and always asks the database.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.MATMaterialId;
import janus.database.Material;
import janus.database.MaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.local.LocalDatabaseLevel;
import janus.database.minimaterials.AngularMiniMaterialState;
import janus.database.minimaterials.CrossMiniMaterialState;
import janus.database.minimaterials.EnergeticMiniMaterialState;
import janus.database.minimaterials.EnergyAngleMiniMaterialState;
import janus.database.minimaterials.MiniMaterialState;
import janus.debug.Assertion;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A ENDF category in a ENDF Dataset This has a ENDFDataset as a parent, and a
 * CategoryId.
 */
public class ENDFCategory extends LocalDatabaseLevel implements Category {

	/**
	 * Entry for Materials cache map
	 */
	protected static class CacheEntry {
		/**
		 * The three values kept here are the ones a row gives and the ENDFMaterial constructor
		 * needs, so a cache hit needs no query.
		 */
		private final int mat_key;

		private final int nsub;

		private final int mat;

		public CacheEntry(int mat_key, int nsub, int mat) {
			this.mat_key = mat_key;
			this.nsub = nsub;
			this.mat = mat;
		}

		public int getMat_key() {
			return mat_key;
		}

		public int getNsub() {
			return nsub;
		}

		public int getMat() {
			return mat;
		}
	}

	/**
	 * Materials cache, filled by getMaterial() or getMaterialListCommon().
	 * The CacheEntry lets getMaterial() build a ENDFMaterial without going
	 * to the DB.
	 */
	private Map/* MaterialId,CacheEntry */cacheMaterials = null;

	/**
	 * Whether the full material list of this category has been loaded
	 */
	private boolean materialListLoaded = false;

	/**
	 * MAT to MaterialId cache map ...
	 */
	private Map matMaterialsMap = null;

	public ENDFCategory(ENDFDataset parent, CategoryId id) {
		super(id, parent);
		// Created up front because getMaterial reads it before any query, while cacheMaterials is
		// created lazily.
		matMaterialsMap = new HashMap();
	}

	public CategoryId getCategoryId() {
		return (CategoryId) id;
	}

	protected ENDFDataset getDataset() {
		return (ENDFDataset) parent;
	}

	String buildCategoryCondition() throws BaseException {
		// Qualifies both columns with the endf_sections table used in this class's joins.
		return buildCategoryCondition("endf_sections.mf", "endf_sections.mt");
	}

	/**
	 * Build appropriate Category Condition
	 * 
	 * @exception BaseException
	 *                when an unexpected CategoryId occurs
	 */
	String buildCategoryCondition(String mfColumn, String mtColumn) throws BaseException {
		return buildCategoryCondition(mfColumn, mtColumn, getCategoryId());
	}

	/**
	 * Build appropriate Category Condition for a given CategoryId
	 * 
	 * @exception BaseException
	 *                when an unexpected CategoryId occurs
	 */
	static String buildCategoryCondition(String mfColumn, String mtColumn, CategoryId categoryId)
			throws BaseException {
		// For example, ANGULAR with columns endf_sections.mf and endf_sections.mt gives
		// "(endf_sections.mf IN (4,14))". The outer parentheses keep the OR clauses of CROSS from
		// escaping when the result is joined with AND.
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("(");
		if (categoryId.equals(CategoryId.CROSS)) {
			sbSql.append(mfColumn + " IN (3,9,10,12,13,33)");
			sbSql.append(" OR (" + mfColumn + "=1 AND " + mtColumn + " IN (452,455,456,458))");
			sbSql.append(" OR (" + mfColumn + "=2 AND " + mtColumn + "=151)");
		} else if (categoryId.equals(CategoryId.ANGULAR)) {
			sbSql.append(mfColumn + " IN (4,14)");
		} else if (categoryId.equals(CategoryId.ENERGETIC)) {
			sbSql.append(mfColumn + " IN (5,15)");
		} else if (categoryId.equals(CategoryId.ENERGYANGLE)) {
			sbSql.append(mfColumn + "=6");
		} else if (categoryId.equals(CategoryId.DECAY)) {
			sbSql.append("(" + mfColumn + "=8 AND " + mtColumn + "=457)");
		} else if (categoryId.equals(CategoryId.FISSION)) {
			sbSql.append("(" + mfColumn + "=8 AND " + mtColumn + " IN (454,459))");
		} else {
			// Any other CategoryId has no section mapping and fails here.
			throw new BaseException("Unexpected CategoryId : " + categoryId);
		}
		sbSql.append(")");
		return sbSql.toString();
	}

	public Material getMaterial(MaterialId materialId) throws BaseException {
		MaterialId matId = materialId;
		boolean isMATMaterial = false;
		// handle mapping mat material (mat material may be not included into
		// cache)
		if (materialId.getType() == MaterialId.ENDF_MAT) {
			// A MAT id already resolved is swapped for its Z/A/state id. One not yet seen is
			// queried by MAT directly and flagged, so the row's z, a and state can be turned into
			// the real id afterwards.
			matId = (MaterialId) matMaterialsMap.get(materialId);
			if (matId == null) {
				// Build a Material from DB, then populates corresponding
				// MATMaterial in the map
				isMATMaterial = true;
				matId = materialId;
			}
		}
		// Cache keys are resolved ids, so an unresolved MAT id skips the cache and goes to the
		// database.
		if (cacheMaterials != null && !isMATMaterial) {
			CacheEntry entry = (CacheEntry) cacheMaterials.get(matId);
			if (entry != null) {
				return new ENDFMaterial(this, matId, entry.getMat_key(), entry.getNsub(),
						entry.getMat());
			}
		}
		StringBuffer sbSql = new StringBuffer();
		sbSql
				.append("SELECT endf_materials.mat_key, endf_materials.nsub, endf_materials.mat, endf_materials.z, endf_materials.a, endf_materials.state \n");
		sbSql.append("FROM endf_sections, endf_materials \n");
		sbSql.append("WHERE \n");
		sbSql.append(ENDFSchema.getJoinMaterialsSections());
		sbSql.append(" AND ");
		sbSql.append(getDataset().getDatatype().buildDatatypeCondition(null) + "\n");
		sbSql.append(" AND ");
		sbSql.append(getDataset().buildDatasetCondition(null) + "\n");
		sbSql.append(" AND ");
		sbSql.append(buildCategoryCondition() + "\n");
		sbSql.append(" AND ");
		sbSql
				.append(ENDFMaterial.buildMaterialCondition(matId) + "\n");
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sbSql.toString());
			rs = pst.executeQuery();
			CacheEntry ce = null;
			// Only the first row is read, since the join can give one row per matching section of
			// the same material.
			if (rs.next()) {
				int i = 1;
				int mat_key = rs.getInt(i++);
				int nsub = rs.getInt(i++);
				int mat = rs.getInt(i++);
				ce = new ENDFCategory.CacheEntry(mat_key, nsub, mat);
				if (isMATMaterial) {
					int z = rs.getInt(i++);
					String aStr = rs.getString(i++);
					int state = rs.getInt(i++);
					matId = ENDFMaterial.dbZAStateToMaterialId(z, aStr, state);
					isMATMaterial = false;
				}
				if (cacheMaterials == null) {
					cacheMaterials = new HashMap();
				}
				// Recording both mappings lets later lookups by either id form skip the query.
				// materialListLoaded is left false, so the full list is still loaded when it is
				// first asked for.
				cacheMaterials.put(matId, new CacheEntry(mat_key, nsub, mat));
				matMaterialsMap.put(new MATMaterialId(mat), matId);
			}
			rs.close();
			rs = null;
			pst.close();
			pst = null;
			if (ce == null) {
				// The message names the id as requested, not as resolved.
				throw new BaseException("No " + materialId + " in " + id);
			}
			// The material carries the resolved id, so asking by MAT returns a material identified
			// by Z, A and state.
			return new ENDFMaterial(this, matId, ce.getMat_key(), ce.getNsub(), ce.getMat());
		} catch (SQLException e) {
			throw new ENDFBaseException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					throw new ENDFBaseException(e);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e) {
					throw new ENDFBaseException(e);
				}
			}
		}
	}

	/**
	 * Loads and caches the material list of this category, then returns the
	 * sorted material ids.
	 */
	protected synchronized Set getMaterialListCommon() throws BaseException {
		// Synchronized so that concurrent callers load the list once. Every later call returns
		// from the cache without a query.
		if (!materialListLoaded) {
			if (cacheMaterials == null) {
				cacheMaterials = new HashMap();
			}
			StringBuffer sbSql = new StringBuffer();
			sbSql
					.append("SELECT nsub, mat, z, a, state, endf_materials.mat_key \n");
			sbSql.append("FROM endf_materials, endf_sections \n");
			sbSql.append("WHERE \n");
			sbSql.append(ENDFSchema.getJoinMaterialsSections());
			sbSql.append(" AND ");
			sbSql.append(getDataset().getDatatype()
					.buildDatatypeCondition(null)
					+ "\n");
			sbSql.append(" AND ");
			sbSql.append(getDataset().buildDatasetCondition(null) + "\n");
			sbSql.append(" AND ");
			sbSql.append(buildCategoryCondition() + "\n");
			// Grouping collapses the one-row-per-section join into one row per material.
			sbSql.append("GROUP BY nsub, mat, z, a, state, endf_materials.mat_key");
			PreparedStatement pst = null;
			ResultSet rs = null;
			try {
				pst = connection.prepareStatement(sbSql.toString());
				rs = pst.executeQuery();
				while (rs.next()) {
					int nsub = rs.getInt(1);
					int mat = rs.getInt(2);
					int z = rs.getInt(3);
					String aStr = rs.getString(4);
					int state = rs.getInt(5);
					int mat_key = rs.getInt(6);
					MaterialId materialId = ENDFMaterial.dbZAStateToMaterialId(z, aStr, state);
					cacheMaterials.put(materialId, new ENDFCategory.CacheEntry(mat_key, nsub, mat));
					matMaterialsMap.put(new MATMaterialId(mat), materialId);
				}
				rs.close();
				rs = null;
				pst.close();
				pst = null;
				// Set only after every row is read, so an SQLException leaves it false and the
				// next call runs the query again, over whatever entries were already added.
				materialListLoaded = true;
			} catch (SQLException e) {
				throw new ENDFBaseException(e);
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
						throw new ENDFBaseException(e);
					}
				}
				if (pst != null) {
					try {
						pst.close();
					} catch (SQLException e) {
						throw new ENDFBaseException(e);
					}
				}
			}
		}
		// A new sorted copy is returned each time, so callers cannot change the cache. It also
		// includes materials cached earlier by getMaterial.
		return new TreeSet(cacheMaterials.keySet());
	}

	public Set getMaterialsIds() throws BaseException {
		return getMaterialListCommon();
	}

	public MiniMaterialMatrix getMiniMaterialMatrix() throws BaseException {

		// WARNING: overload getMiniMaterialMatrix() in CategoryDecay and
		// CategoryFission
		Assertion.verify(!getCategoryId().equals(CategoryId.FISSION), "CategoryFission should overload this.id=[" + getCategoryId()
				+ "]");
		Assertion.verify(!getCategoryId().equals(CategoryId.DECAY), "CategoryDecay should overload this.id=[" + getCategoryId()
				+ "]");
		// WARNING: overload getMiniMaterialMatrix() in CategoryCross
		Assertion.verify(!getCategoryId().equals(CategoryId.CROSS), "CategoryCross should overload this.id=[" + getCategoryId()
				+ "]");

		MiniMaterialMatrix matrix = new MiniMaterialMatrix();
		Iterator it = this.getMaterialsIds().iterator();
		while (it.hasNext()) {
			MaterialId materialId = (MaterialId) it.next();

			// only chartable material ids (types 1 and 2) get a state
			switch (materialId.getType()) {
			case MaterialId.NATURAL:
			case MaterialId.ISOTOPIC:
				ChartableMaterialId chartMatId = (ChartableMaterialId) materialId;
				MiniMaterialState miniMaterialState = null;
				if (this.getCategoryId().equals(CategoryId.CROSS)) {
					// Both numeric arguments are NaN because this method reads no values for them.
					miniMaterialState = new CrossMiniMaterialState(chartMatId,
							Double.NaN, Double.NaN);
				} else if (this.getCategoryId().equals(CategoryId.ANGULAR)) {
					miniMaterialState = new AngularMiniMaterialState(chartMatId);
				} else if (this.getCategoryId().equals(CategoryId.ENERGETIC)) {
					miniMaterialState = new EnergeticMiniMaterialState(
							chartMatId);
				} else if (this.getCategoryId().equals(CategoryId.ENERGYANGLE)) {
					miniMaterialState = new EnergyAngleMiniMaterialState(
							chartMatId);
				} else {
					throw new RuntimeException("Unexpected category : "
							+ this.getCategoryId());
				}
				matrix.setMiniMaterialState(miniMaterialState);
			}
		}

		return matrix;
	}

	public boolean isMaterialPresent(MaterialId materialId)
			throws BaseException {
		try {
			// Runs the same join and the same four filters as getMaterial, given as separate table
			// and condition arrays, and it neither reads nor fills the caches.
			return connection
					.safeExecuteExistsQuery(new String[] {
					"endf_sections",
									"endf_materials",
					},   
									new String[] {
						ENDFSchema
								.getJoinMaterialsSections(),
						getDataset()
								.getDatatype().buildDatatypeCondition(null),
						getDataset()
								.buildDatasetCondition(null),
						buildCategoryCondition(),
						ENDFMaterial.buildMaterialCondition(materialId) });
		} catch (SQLException e) {
			throw new ENDFBaseException(e);
		}
	}
}
