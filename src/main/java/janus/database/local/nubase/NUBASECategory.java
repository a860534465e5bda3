/*
 * Serves the single BASIC category under a NUBASE dataset, with all data read from
 * nubase_materials rows that match the dataset's condition. Each row is an isotope given by z, a
 * and state; the mass number a is turned into a neutron count a-z for IsotopeMaterialId, and rows
 * with a equal to 0 are refused. Lookups of one material add the material condition to the dataset
 * condition. The mini-material matrix is built on first request from the full property columns and
 * is then cached for the life of this object. Every query closes its result set and statement
 * before returning, and the finally blocks close them only if an error came first.
 */
package janus.database.local.nubase;

import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.IsotopeMaterialId;
import janus.database.Material;
import janus.database.MaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.local.LocalDatabaseLevel;
import janus.database.minimaterials.NubaseMiniMaterialState;
import janus.format.nubase.NUBASE_Exception;
import janus.format.nubase.data.NubaseLine;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * NUCLEAR PROPERTIES category.
 */
public class NUBASECategory extends LocalDatabaseLevel implements Category {

    private static final Logger logger = Logger.getLogger(NUBASECategory.class);

    /**
     * Lazy cache, null until the first successful load; once set, it is never refreshed, so later
     * database changes are not seen through this category.
     */
    private MiniMaterialMatrix matrix = null;

    /**
     * @see janus.database.local.LocalDatabaseLevel
     */
    public NUBASECategory(NUBASEDataset parent) {
        // The category id is always CategoryId.BASIC, and the parent is the dataset that supplies
        // the SQL filter.
        super(CategoryId.BASIC, parent);
    }

    /**
     * @see janus.database.Category#getCategoryId
     */
    public CategoryId getCategoryId() {
        return (CategoryId) id;
    }

    protected NUBASEDataset getDataset() {
        return (NUBASEDataset)parent;
    }

    /**
     * @see janus.database.Category#getMaterial
     */
    public Material getMaterial(MaterialId materialId) throws BaseException {
        // Only isotopic ids are served; any other type, or an isotope with no matching row,
        // reaches the exception below.
        if(materialId.getType()==MaterialId.ISOTOPIC) {
            IsotopeMaterialId isotopeId = (IsotopeMaterialId)materialId;
            if(isMaterialPresent(materialId)) {
                return new NUBASEMaterial(this, isotopeId);
            } 
        }
        throw new BaseException("No " + materialId + " in " + id);
    }

    /**
     * Package-level helper that returns the mat_key of the first row matching both the dataset and
     * the material condition, or -1 when there is none; if several rows match, which one comes
     * first is up to the database.
     */
    int getMaterialMatKey(MaterialId materialId) throws BaseException {
        StringBuffer sbSql = new StringBuffer();
        sbSql.append("SELECT nubase_materials.mat_key FROM nubase_materials \n");
        sbSql.append("WHERE \n");
        sbSql.append(getDataset().buildDatasetCondition() + "\n");
        sbSql.append(" AND ");
        sbSql.append(NUBASEMaterial.buildMaterialCondition(materialId) + "\n");

        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sbSql.toString());
            rs = pst.executeQuery();
            boolean exists = rs.next();
            int result = -1;
            if(exists) {
                result = rs.getInt(1);
            }
            // Closing and nulling here, on the success path, means the finally block sees null and
            // does not close a second time.
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return exists?result:-1;
        } catch (SQLException e) {
            throw new NUBASEBaseException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new NUBASEBaseException(e);
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new NUBASEBaseException(e);
                }
            }
        }
    }

    /**
     * Get the concrete list of materials for this category
     * @see janus.database.Category#getMaterialsIds
     */
    public Set getMaterialsIds() throws BaseException {
        StringBuffer sbSql = new StringBuffer();
        // DISTINCT folds rows that share z, a and state into one id; the TreeSet would also drop
        // duplicates, since it relies on the ids' own ordering.
        sbSql.append("SELECT DISTINCT z,a, state \n");
        sbSql.append("FROM nubase_materials \n");
        sbSql.append("WHERE \n");
        sbSql.append(getDataset().buildDatasetCondition() + "\n");

        Set set = new TreeSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sbSql.toString());
            rs = pst.executeQuery();
            while (rs.next()) {
                int z = rs.getInt(1);
                int a = rs.getInt(2);
                int state = rs.getInt(3);
                // A natural element (a equal to 0) aborts the whole listing with an exception,
                // instead of being skipped.
                if(a==0) {
                    throw new NUBASEBaseException("NBASE shouldn't contains naturals");
                }
                // The id takes a neutron count, not a mass number: z=26, a=56 gives
                // IsotopeMaterialId(26, 30, state).
                IsotopeMaterialId isotopeId = new IsotopeMaterialId(z, a-z, state);
                set.add( isotopeId );
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return set;
        } catch (SQLException e) {
            throw new NUBASEBaseException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new NUBASEBaseException(e);
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new NUBASEBaseException(e);
                }
            }
        }
    }

    /**
     * Get the MiniMaterialMatrix for this category
     */
    public MiniMaterialMatrix getMiniMaterialMatrix() throws BaseException {
        // The query and parsing run only on the first call; later calls return the same matrix
        // object.
        if(matrix==null) {
            MiniMaterialMatrix newMatrix = new MiniMaterialMatrix();
            StringBuffer sbSql = new StringBuffer();
            // Column order here fixes the getString indexes 4 to 15 used below; adding or moving a
            // column means renumbering those calls.
            sbSql.append("SELECT z,a, state, \n");
            sbSql.append("  mass_excess, mass_excess_uncertainty, excitation_energy, excitation_energy_uncertainty, \n");
            sbSql.append("  flags, halflife, halflife_unit, halflife_uncertainty, spin_parity, \n");
            sbSql.append("  ensdf_archival_year, nubase_references, decay_modes \n");
            sbSql.append("FROM nubase_materials \n");
            sbSql.append("WHERE \n");
            sbSql.append(getDataset().buildDatasetCondition() + "\n");

            PreparedStatement pst = null;
            ResultSet rs = null;
            try {
                pst = connection.prepareStatement(sbSql.toString());
                rs = pst.executeQuery();
                while (rs.next()) {
                    int z = rs.getInt(1);
                    int a = rs.getInt(2);
                    int state = rs.getInt(3);
                    // As in getMaterialsIds, a natural row ends the load with an exception and
                    // leaves the cache empty.
                    if(a==0) {
                        throw new NUBASEBaseException("NBASE shouldn't contains naturals");
                    }
                    IsotopeMaterialId isotopeId = new IsotopeMaterialId(z, a-z, state);
                    // A row whose text fields NubaseLine rejects is logged and left out, and the
                    // remaining rows still load, so the matrix can hold fewer isotopes than the
                    // table has.
                    try {
                        NubaseLine nubaseLine = new NubaseLine(isotopeId);
                        nubaseLine.setStrMassExcess(rs.getString(4));
                        nubaseLine.setStrMassExcessUncertainty(rs.getString(5));
                        nubaseLine.setStrExcitationEnergy(rs.getString(6));
                        nubaseLine.setStrExcitationEnergyUncertainty(rs.getString(7));
                        nubaseLine.setStrExcitationEnergyFlags(rs.getString(8));
                        nubaseLine.setStrHalfLife(rs.getString(9));
                        nubaseLine.setStrHalfLifeUnit(rs.getString(10));
                        nubaseLine.setStrHalfLifeUncertainty(rs.getString(11));
                        nubaseLine.setStrSpinParity(rs.getString(12));
                        nubaseLine.setStrENSDFArchivalYear(rs.getString(13));
                        nubaseLine.setStrReference(rs.getString(14));
                        nubaseLine.setStrDecayModes(rs.getString(15));
                        NubaseMiniMaterialState minimatState =
                            new NubaseMiniMaterialState(isotopeId, nubaseLine);
                        newMatrix.setMiniMaterialState(minimatState);
                   } catch(NUBASE_Exception e) {
                        logger.error("Can't build NubaseLine for isotope " + isotopeId, e);
                    }
                }
                rs.close();
                rs = null;
                pst.close();
                pst = null;
                // The cache is set only after every row has been read, so an SQL failure partway
                // leaves matrix null and the next call tries again from scratch.
                matrix = newMatrix;
            } catch (SQLException e) {
                throw new NUBASEBaseException(e);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        throw new NUBASEBaseException(e);
                    }
                }
                if (pst != null) {
                    try {
                        pst.close();
                    } catch (SQLException e) {
                        throw new NUBASEBaseException(e);
                    }
                }
            }
        }
        return matrix;
    }

    /**
     * @see janus.database.Category#isMaterialPresent
     */
    public boolean isMaterialPresent(MaterialId materialId) throws BaseException {
        try { 
            // An existence check on nubase_materials that uses the same dataset and material
            // conditions as getMaterialMatKey, without reading any columns.
            return connection.safeExecuteExistsQuery(
                new String[] { "nubase_materials" },
                new String[] { 
                    getDataset().buildDatasetCondition(),
                    NUBASEMaterial.buildMaterialCondition(materialId) }
                );
        } catch(SQLException e) {
            throw new NUBASEBaseException(e);
        }
    }
}
