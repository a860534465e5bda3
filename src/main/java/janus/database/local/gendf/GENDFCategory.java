/*
 * Serves the cross-section category of a GENDF dataset, answering material questions with SQL on
 * gendf_materials, restricted by the parent dataset's condition. Each row's z, a and state become
 * a material id. A value of 0 for a gives a natural element, and any other a gives an isotope
 * built from z, a minus z and state. isMaterialPresent guards getMaterial, and getMaterialMatKey
 * returns the first matching key or -1. The mini-material matrix is built once and then reused
 * from a field. Each hand-written query closes its result set and statement, whether it succeeds
 * or fails.
 */
package janus.database.local.gendf;

import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.Material;
import janus.database.MaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.NaturalMaterialId;
import janus.database.local.LocalDatabaseLevel;
import janus.database.minimaterials.CrossMiniMaterialState;
import janus.database.minimaterials.MiniMaterialState;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * The goal of this class is to disburse the cross section data of the gendf
 * result files.
 */
public class GENDFCategory extends LocalDatabaseLevel implements Category {

    private static final Logger logger = Logger.getLogger(GENDFCategory.class );

    /** convenience field */
    private MiniMaterialMatrix matrix = null;

    // -----------------------------------------------------------------------
    /**
     * Constructor.
     * <p>
     * 
     * @param parent -- container datatype
     */
    public GENDFCategory(GENDFDataset parent) {
        // The category id is always CROSS, and the dataset becomes the parent level that
        // getDataset casts back.
        super( CategoryId.CROSS, parent );
    }

    // -----------------------------------------------------------------------
    /* (non-Javadoc)
     * @see janus.database.Category#getCategoryId()
     */
    public CategoryId getCategoryId() {
        return (CategoryId) id;
    }

    /**
     * This Category's parent is really a dataset.
     * This is a convenience method which does the cast (instead of using
     * getParent()).
     */
    protected GENDFDataset getDataset() {
        // The cast holds because the only constructor takes a GENDFDataset as the parent.
        return (GENDFDataset) parent;
    }

    // -----------------------------------------------------------------------
    /* (non-Javadoc)
     * @see janus.database.Category#getMaterial(janus.database.MaterialId)
     */
    public Material getMaterial(MaterialId materialId) throws BaseException {
        // Presence is checked by a query first; even a present id is refused unless it is a
        // ChartableMaterialId, the type GENDFMaterial is built from.
        if (isMaterialPresent( materialId )
            && materialId instanceof ChartableMaterialId)
        {
            return new GENDFMaterial( this, (ChartableMaterialId) materialId );
        } else
            throw new BaseException( "No "+materialId+" in "+id );
    }

    // ------------------------------------------------------------------------
    /**
     * <p>
     * Get material's MAT_KEY or -1 if <code>materialId</code> not found.
     * </p>
     * <p>
     * Caller should check return value is greater than -1.
     * </p>
     * <p>
     * 1. Select the first MAT_KEY matching the dataset and <code>materialId</code>.
     * </p>
     */
    int getMaterialMatKey(MaterialId materialId) throws BaseException {

        // 1.
        StringBuffer sbSql = new StringBuffer();

        sbSql.append( "SELECT gendf_materials.mat_key FROM gendf_materials \n" );

        sbSql.append( "WHERE \n" );
        // The dataset condition and the material condition are spliced into the SQL as text and
        // joined by AND; no parameters are bound.
        sbSql.append( getDataset().buildDatasetCondition()+"\n" );
        sbSql.append( " AND " );
        sbSql.append( GENDFMaterial.buildMaterialCondition( materialId )+"\n" );

        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            pst = connection.prepareStatement( sbSql.toString() );
            rs = pst.executeQuery();

            // Only the first row is read; when several rows match, the rest are ignored, and when
            // none match the method returns -1.
            boolean exists = rs.next();
            int result = -1;
            if (exists) {
                result = rs.getInt( 1 );
            }

            // Closing and nulling each resource here lets the finally block skip what is already
            // closed.
            rs.close();
            rs = null;
            pst.close();
            pst = null;

            if (exists)
                return result;
            else
                return -1; // error
        } catch (SQLException e) {
            throw new GENDFBaseException( e );
        } finally {
            // Reached with open resources only when an exception skipped the normal close above.
            if (rs != null)
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new GENDFBaseException( e );
                }
            if (pst != null)
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new GENDFBaseException( e );
                }

        }
    }

    // -----------------------------------------------------------------------
    /* (non-Javadoc)
     * @see janus.database.Category#getMaterialsIds()
     */
    public Set getMaterialsIds() throws BaseException {

        StringBuffer sbSql = new StringBuffer();

        // DISTINCT drops repeated z, a, state triples, and the TreeSet then keeps the resulting
        // ids in their natural order.
        sbSql.append( "SELECT DISTINCT z,a, state \n" );
        sbSql.append( "FROM gendf_materials \n" );
        sbSql.append( "WHERE \n" );
        sbSql.append( getDataset().buildDatasetCondition()+"\n" );

        Set set = new TreeSet();

        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            pst = connection.prepareStatement( sbSql.toString() );
            rs = pst.executeQuery();

            while (rs.next()) {
                int z = rs.getInt( 1 );
                int a = rs.getInt( 2 );
                int state = rs.getInt( 3 );

                // When a is 0 the row is a natural composition, so state is dropped and only z is
                // kept; for example, row (26, 0, 0) gives NaturalMaterialId(26).
                if (a == 0)
                {

                    // case of zero (i.e. natural composition nuclides)
                    NaturalMaterialId natId = new NaturalMaterialId(z);
                    set.add( natId );
                    continue;
                }

                // The second argument is a minus z; for example, row (26, 56, 0) gives
                // IsotopeMaterialId(26, 30, 0).
                IsotopeMaterialId isotopeId =
                    new IsotopeMaterialId( z, a-z, state );
                set.add( isotopeId );
            }

            rs.close();
            rs = null;
            pst.close();
            pst = null;

            return set;

        } catch (SQLException e) {
            throw new GENDFBaseException( e );
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new GENDFBaseException( e );
                }
            if (pst != null)
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new GENDFBaseException( e );
                }

        }
    }

    // -----------------------------------------------------------------------
    /* (non-Javadoc)
     * @see janus.database.Category#getMiniMaterialMatrix()
     */
    public MiniMaterialMatrix getMiniMaterialMatrix() throws BaseException {

        // Built on the first call only; later calls return the cached matrix without querying
        // again, even if the table has changed since.
        if (matrix == null) {
            MiniMaterialMatrix newMatrix = new MiniMaterialMatrix();

            // this query may return more than one isomer
            StringBuffer sbSql = new StringBuffer();

            // Unlike getMaterialsIds there is no DISTINCT here, so a repeated row calls
            // setMiniMaterialState again for the same id.
            sbSql.append( "SELECT z,a, state \n" );
            sbSql.append( "FROM gendf_materials \n" );
            sbSql.append( "WHERE \n" );
            sbSql.append( getDataset().buildDatasetCondition()+"\n" );

            PreparedStatement pst = null;
            ResultSet rs = null;

            try {
                int z;
                int a;
                int state;

                pst = connection.prepareStatement( sbSql.toString() );
                rs = pst.executeQuery();

                while (rs.next()) {

                    z = rs.getInt( 1 );
                    a = rs.getInt( 2 );
                    state = rs.getInt( 3 );

                    ChartableMaterialId materialId;
                    if (a == 0)
                    {
                        // a = 0 means natId
                        materialId = new NaturalMaterialId( z );
                    } else {
                        // isotope
                        materialId = new IsotopeMaterialId( z, a-z, state );
                    }
                    // NaN fills the two numeric arguments, for which this query selects no column.
                    MiniMaterialState minimatState = new CrossMiniMaterialState( materialId, Double.NaN, Double.NaN );
                    newMatrix.setMiniMaterialState( minimatState );
                }

                rs.close();
                rs = null;

                pst.close();
                pst = null;
                // The field is set only after every row is read and the resources are closed, so a
                // failed query leaves it null and the next call retries.
                matrix = newMatrix;

            } catch (SQLException e) {
                throw new GENDFBaseException( e );
            } finally {
                if (rs != null)
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        throw new GENDFBaseException( e );
                    }
                if (pst != null)
                    try {
                        pst.close();
                    } catch (SQLException e) {
                        throw new GENDFBaseException( e );
                    }
            }
        } // for matrix

        return matrix;
    }

    // -----------------------------------------------------------------------
    /* (non-Javadoc)
     * @see janus.database.Category#isMaterialPresent(janus.database.MaterialId)
     */
    public boolean isMaterialPresent(MaterialId materialId)
        throws BaseException
    {
        try {
            // Asks whether any gendf_materials row meets the dataset condition and the material
            // condition, given as two entries; getMaterial relies on this before building a
            // GENDFMaterial.
            boolean exists = connection.safeExecuteExistsQuery(
                new String[]{"gendf_materials"},
                    new String[]{
                        getDataset().buildDatasetCondition(),
                        GENDFMaterial.buildMaterialCondition(materialId)
                } );

            return exists;
        } catch (SQLException e) {
            throw new GENDFBaseException( e );
        }
    }
}
