/*
 * Represents one material of an ENDF category stored in a local SQL database, and lists, tests and
 * builds its data blocks. Rows in endf_sections (selected by mat_key), endf_covariances joined to
 * endf_materials, and endf_inter are the three sources; getDatablock loads sections and
 * covariances into an ENDFDatablock, while getDatablocksIds and isDatablockPresent only list or
 * test. Covariance records count only for a material row whose nsub is 10, and GENERAL_INFORMATION
 * can come from sections, integral data or covariance records with content 1. Every query runs on
 * the connection inherited from LocalDatabaseLevel, and each SQLException is rethrown as
 * ENDFBaseException.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.CompoundMaterialId;
import janus.database.DataBlock;
import janus.database.DataBlockId;
import janus.database.IsotopeMaterialId;
import janus.database.MATMaterialId;
import janus.database.Material;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.local.LocalDatabaseLevel;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.problems.ENDF_Exception;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class ENDFMaterial extends LocalDatabaseLevel implements Material
{
    private static final Logger logger = Logger.getLogger(ENDFMaterial.class);

    /**
     * Database key of this material's row; every query uses it to select the sections, covariances
     * and integral data that belong to this material.
     */
    private final int mat_key;
    /**
     * Sublibrary number; the value 10 turns on the covariance lookups, and it is also copied into
     * each DatabaseSection.
     */
    private final int nsub;
    /**
     * MAT number, copied into each DatabaseSection built by getDatablockSections.
     */
    private final int mat;

    public ENDFMaterial(ENDFCategory parent,
                        MaterialId id,
                        int mat_key,
                        int nsub,
                        int mat) throws BaseException
    {
        super(id, parent);
        this.mat_key = mat_key;
        this.nsub = nsub;
        this.mat = mat;
    }

    public MaterialId getMaterialId()
    {
        return (MaterialId) this.id;
    }

    private ENDFCategory getCategory()
    {
        return (ENDFCategory) this.parent;
    }

    /**
     * Maps a database (z, a, state) triple to an id: an a of "0" gives a natural element, a
     * numeric a gives an isotope whose second argument is a-z, so z=92 and a="235" give
     * IsotopeMaterialId(92, 143, state), and any a that does not parse as an integer is taken as a
     * compound code.
     */
    public static ChartableMaterialId dbZAStateToMaterialId(int z,
                                                            String aStr,
                                                            int state)
    {
        if("0".equals(aStr))
            return new NaturalMaterialId(z);
        else
        {
            try
            {
                int a = Integer.parseInt(aStr);
                return new IsotopeMaterialId(z, a-z, state);
            }
            catch(NumberFormatException e)
            {
                return new CompoundMaterialId(z, aStr);
            }
        }
    }

    /**
     * Builds a parenthesised SQL fragment, ending in a newline, that selects the material rows
     * matching the id; natural elements match a='0', the same encoding dbZAStateToMaterialId reads
     * back, and compound codes are kept in the a column.
     */
    static String buildMaterialCondition(MaterialId materialId) throws ENDFBaseException
    {
        StringBuffer sbSql = new StringBuffer();
        sbSql.append("(");
        switch(materialId.getType())
        {
            case MaterialId.NATURAL:
            {
                NaturalMaterialId natId = (NaturalMaterialId) materialId;
                sbSql.append(" z=" + natId.getZ());
                sbSql.append(" AND a='0'");
                break;
            }

            case MaterialId.ISOTOPIC:
            {
                IsotopeMaterialId isoId = (IsotopeMaterialId) materialId;
                sbSql.append(" z=" + isoId.getZ());
                sbSql.append(" AND a='" + isoId.getA() + "'");
                sbSql.append(" AND state=" + isoId.getState());
                break;
            }

            case MaterialId.COMPOUND:
            {
                CompoundMaterialId compId = (CompoundMaterialId) materialId;
                sbSql.append(" z=" + compId.getZ());
                sbSql.append(" AND a='" + compId.getCompoundCode() + "'");
                break;
            }

            case MaterialId.ENDF_MAT:
            {
                MATMaterialId matId = (MATMaterialId) materialId;
                sbSql.append(" mat=" + matId.getMAT());
                break;
            }

            default:
                // Only the four id kinds above yield a fragment; any other type is rejected rather
                // than matching every row.
                throw new ENDFBaseException("Unexpected MaterialId : " + materialId);
        }
        sbSql.append(")\n");
        return sbSql.toString();
    }

    ////////////////////////////////////////////////////////////////////////////
    // DataBlocks getters
    ////////////////////////////////////////////////////////////////////////////

    public DataBlock getDatablock(DataBlockId id) throws BaseException
    {
        // In the CROSS category, GENERAL_INFORMATION also draws on integral data, so the block
        // exists when any one of the three sources has content.
        if(id.equals(MaterialDatablockId.GENERAL_INFORMATION) &&
           getCategory().getCategoryId().equals(CategoryId.CROSS) )
        {
            List datablockEndf = this.getDatablockSections(id);

            List datablockCovs = this.getDatablockCovariances(id);

            boolean integralDataPresent = this.isIntegralDataPresent();

            // An id with no content anywhere throws instead of returning an empty block.
            if (datablockEndf.size() <= 0 &&
                datablockCovs.size() <= 0 &&
                !integralDataPresent)
                throw new BaseException("No " + id + " in " + this.id);

            ENDFDatablock result = new ENDFDatablock(id, this, datablockEndf, datablockCovs);

            if(integralDataPresent)
            {
                // Integral data are appended after the sections and covariances passed to the
                // constructor.
                result.addData(ENDFMaterialIntegralData.buildMaterialIntegralData(this));
            }

            return result;
        }
        else
        {
            // Any other datablock or category is built from sections and covariances only.
            List datablockEndf = this.getDatablockSections(id);

            List datablockCovs = this.getDatablockCovariances(id);

            if (datablockEndf.size() <= 0 &&
                datablockCovs.size() <= 0)
                throw new BaseException("No " + id + " in " + this.id);

            return new ENDFDatablock(id, this, datablockEndf, datablockCovs);
        }
    }

    /**
     * Returns one DatabaseSection for each endf_sections row of this material whose mf/mt fall
     * under the datablock for this category; each carries this material's nsub and mat. An empty
     * list means no sections.
     */
    private List getDatablockSections(DataBlockId id) throws BaseException
    {
        // Build SQL query
        StringBuffer sbSql = new StringBuffer();
        sbSql.append("SELECT sec_key, mf, mt FROM endf_sections \n");
        sbSql.append("WHERE \n");
        sbSql.append(" mat_key=" + mat_key + " \n");
        sbSql.append(" AND ");
        sbSql.append(ENDFDatablock.buildDatablockCondition("mf", "mt", getCategory().getCategoryId(), id) + "\n");

        List result = new ArrayList();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try
        {
            pst = connection.prepareStatement(sbSql.toString());
            rs = pst.executeQuery();
            while(rs.next())
            {
                int i = 1;
                int sec_key = rs.getInt(i++);
                int mf = rs.getInt(i++);
                int mt = rs.getInt(i++);

                result.add(new ENDFDatablock.DatabaseSection(
                        sec_key, this.nsub, this.mat, mf, mt
                ));
            }
            // Closing and nulling here on success leaves the finally block to close only what an
            // exception left open, so nothing is closed twice.
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return result;
        }
        catch(SQLException e)
        {
            throw new ENDFBaseException(e);
        }
        finally
        {
            if(rs != null)
                try { rs.close(); } catch(SQLException e) { throw new ENDFBaseException(e); }
            if(pst != null)
                try { pst.close(); } catch(SQLException e) { throw new ENDFBaseException(e); }
        }
    }

    /**
     * Returns covariance records from the same library whose mat1 or mat2 is this material's MAT,
     * joined through endf_materials and limited to rows with nsub 10.
     */
    private List getDatablockCovariances(DataBlockId id) throws BaseException
    {
        CategoryId categoryId = getCategory().getCategoryId();

        // Build SQL query
        StringBuffer sbSql = new StringBuffer();
        // The column order here must match the sequential reads into cov_key through mt2 below.
        sbSql.append("SELECT cov_key, format, content, mat1, mf1, mt1, mat2, mf2, mt2 \n");
        sbSql.append("FROM endf_covariances c \n");
        sbSql.append("  INNER JOIN endf_materials m ON (m.mat = c.mat1 OR m.mat = c.mat2) AND c.lib_key = m.lib_key\n");
        sbSql.append("WHERE \n");
        sbSql.append("  m.mat_key = " + this.mat_key + " \n");
        sbSql.append("  AND m.nsub = 10 \n");
        sbSql.append("  AND ");
        // GENERAL_INFORMATION takes the group records (content 1) where either side lies in the
        // category; any other datablock takes the records with content other than 1 where either
        // side matches that datablock.
        if (MaterialDatablockId.GENERAL_INFORMATION.equals(id))
        {
            sbSql.append("content = 1 \n");
            sbSql.append("AND (" + getCategory().buildCategoryCondition("c.mf1", "c.mt1"));
            sbSql.append("  OR " + getCategory().buildCategoryCondition("c.mf2", "c.mt2") + ")");
        }
        else
        {
            sbSql.append("content <> 1 \n");
            sbSql.append("AND ((" + ENDFDatablock.buildDatablockCondition("mf1", "mt1", categoryId, id) + "\n");
            sbSql.append(") OR (" + ENDFDatablock.buildDatablockCondition("mf2", "mt2", categoryId, id) + "\n");
            sbSql.append("))");
        }

        List result = new ArrayList();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try
        {
            pst = connection.prepareStatement(sbSql.toString());
            rs = pst.executeQuery();
            while(rs.next())
            {
                int i = 1;
                int cov_key = rs.getInt(i++);
                int format = rs.getInt(i++);
                int content = rs.getInt(i++);
                int mat1 = rs.getInt(i++);
                int mf1 = rs.getInt(i++);
                int mt1 = rs.getInt(i++);
                int mat2 = rs.getInt(i++);
                int mf2 = rs.getInt(i++);
                int mt2 = rs.getInt(i++);

                result.add(new ENDFDatablock.DatabaseCovariance(
                    cov_key, format, content, mat1, mf1, mt1, mat2, mf2, mt2)
                );
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return result;
        }
        catch(SQLException e)
        {
            throw new ENDFBaseException(e);
        }
        finally
        {
            if(rs != null)
                try { rs.close(); } catch(SQLException e) { throw new ENDFBaseException(e); }
            if(pst != null)
                try { pst.close(); } catch(SQLException e) { throw new ENDFBaseException(e); }
        }
    }

    /**
     * Collects ids in a sorted set: ids from ENDF sections first, then GENERAL_INFORMATION if
     * integral data exist, then, for nsub 10, GENERAL_INFORMATION from covariance groups and ids
     * from covariance mf/mt pairs. The contains checks only skip queries whose answer cannot
     * change the set.
     */
    public Set getDatablocksIds() throws BaseException
    {
        SortedSet result = new TreeSet();

        // ENDF
        this.getDatablocksIdsImplENDF(result);

        // General information
        if (!result.contains(MaterialDatablockId.GENERAL_INFORMATION) &&
            this.isIntegralDataPresent())
        {
            result.add(MaterialDatablockId.GENERAL_INFORMATION);
        }

        if (this.nsub == 10)
        {
            // Covariances
            if (!result.contains(MaterialDatablockId.GENERAL_INFORMATION) &&
                this.isCovariancesGroupsPresent())
            {
                result.add(MaterialDatablockId.GENERAL_INFORMATION);
            }
            this.getDatablocksIdsImplCovariances(result);
        }

        return result;
    }

    /**
     * Selects every mf/mt pair of this material without a category filter; getDatablocksIdsImpl
     * keeps only pairs that convert into this category.
     */
    private void getDatablocksIdsImplENDF(SortedSet set) throws BaseException
    {
        // Build SQL query
        StringBuffer sbSql = new StringBuffer();
        sbSql.append("SELECT mf, mt \n");
        sbSql.append("FROM endf_sections \n");
        sbSql.append("WHERE \n");
        sbSql.append("  mat_key=" + mat_key + "\n");
        this.getDatablocksIdsImpl(sbSql.toString(), set);
    }

    /**
     * The UNION reads mf/mt from both sides of each record that refers to this MAT; content 1
     * records are left out here because they are handled through isCovariancesGroupsPresent.
     */
    private void getDatablocksIdsImplCovariances(SortedSet set) throws BaseException
    {
        // Build SQL query
        StringBuffer sbSql = new StringBuffer();
        sbSql.append("SELECT mf1, mt1 \n");
        sbSql.append("FROM endf_covariances c \n");
        sbSql.append("  INNER JOIN endf_materials m ON c.mat1 = m.mat AND c.lib_key = m.lib_key \n");
        sbSql.append("WHERE \n");
        sbSql.append("  m.mat_key=" + mat_key + "\n");
        sbSql.append("  AND m.nsub = 10 \n");
        sbSql.append("  AND c.content <> 1\n");
        sbSql.append("UNION \n");
        sbSql.append("SELECT mf2, mt2 \n");
        sbSql.append("FROM endf_covariances c \n");
        sbSql.append("  INNER JOIN endf_materials m ON c.mat2 = m.mat AND c.lib_key = m.lib_key \n");
        sbSql.append("WHERE \n");
        sbSql.append("  m.mat_key=" + mat_key + "\n");
        sbSql.append("  AND m.nsub = 10 \n");
        sbSql.append("  AND c.content <> 1\n");
        this.getDatablocksIdsImpl(sbSql.toString(), set);
    }

    /**
     * Runs a query whose first two columns are mf and mt, converts each pair into its (category,
     * datablock) pairs and adds the datablocks of this material's category to the set.
     */
    private void getDatablocksIdsImpl(String sql, SortedSet set) throws BaseException
    {
        PreparedStatement pst = null;
        ResultSet rs = null;
        try
        {
            pst = connection.prepareStatement(sql);
            rs = pst.executeQuery();
            while(rs.next())
            {
                int i = 1;
                int mf = rs.getInt(i++);
                int mt = rs.getInt(i++);

                try
                {
                    // One mf/mt pair can map to several categories, so each converted pair is
                    // filtered rather than the first one taken.
                    ENDF_DatabaseIdConverter.CategoryIdDatablockId converted[] =
                            ENDF_DatabaseIdConverter.MfMt2CategoryIdDatablockId(mf, mt);

                    CategoryId categoryId = getCategory().getCategoryId();
                    for(int j=0; j<converted.length; ++j)
                        if(converted[j].getCategoryId().equals(categoryId))
                            set.add(converted[j].getDatablockId());
                }
                catch(ENDF_Exception e)
                {
                    // A pair that cannot be converted is logged and skipped, so one odd section
                    // does not fail the whole listing.
                    logger.warn("Cannot convert (MF=" + mf+ ",MT=" + mt + ")", e);
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;
        }
        catch(SQLException e)
        {
            throw new ENDFBaseException(e);
        }
        finally
        {
            if(rs != null)
                try { rs.close(); } catch(SQLException e) { throw new ENDFBaseException(e); }
            if(pst != null)
               try { pst.close(); } catch(SQLException e) { throw new ENDFBaseException(e); }
        }
    }

    /**
     * Tests the sources in turn and returns at the first hit: ENDF sections, then integral data
     * for GENERAL_INFORMATION, then, for nsub 10, covariance groups for GENERAL_INFORMATION and
     * covariance data for any datablock.
     */
    public boolean isDatablockPresent(DataBlockId datablockId) throws BaseException
    {
        // ENDF sections
        try
        {
            boolean exists = connection.safeExecuteExistsQuery(
                new String[] { "endf_sections" },
                new String[] { "mat_key=" + this.mat_key,
                ENDFDatablock.buildDatablockCondition("mf", "mt", this.getCategory().getCategoryId(), datablockId) }
            );
            if (exists)
                return true;
        }
        catch(SQLException e)
        {
            throw new ENDFBaseException(e);
        }

        // Integral data
        if (MaterialDatablockId.GENERAL_INFORMATION.equals(datablockId) &&
            this.isIntegralDataPresent())
        {
            return true;
        }

        // Covariances
        if (this.nsub==10)
        {
            if (MaterialDatablockId.GENERAL_INFORMATION.equals(datablockId) &&
                this.isCovariancesGroupsPresent())
                return true;

            if (this.isCovariancesDataPresent(datablockId))
                return true;
        }

        return false;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Private tools
    ////////////////////////////////////////////////////////////////////////////
    private boolean isIntegralDataPresent() throws BaseException
    {
        // True when endf_inter has at least one row for this material.
        try
        {
            return connection.safeExecuteExistsQuery(
                new String[] { "endf_inter" },
                new String[] { "mat_key=" + this.mat_key }
            );
        }
        catch(SQLException e)
        {
            throw new ENDFBaseException(e);
        }
    }

    private boolean isCovariancesGroupsPresent() throws BaseException
    {
        // True when a content 1 record in the same library refers to this MAT on either side and
        // either side lies in the category, the same test the GENERAL_INFORMATION branch of
        // getDatablockCovariances uses.
        try
        {
            return connection.safeExecuteExistsQuery(
                new String[] {"endf_covariances c", "endf_materials m"},
                new String[] {"m.mat_key=" + this.mat_key,
                              "m.lib_key=c.lib_key",
                              "m.nsub = 10",
                              "(m.mat=c.mat1 OR m.mat=c.mat2)",
                              "c.content=1",
                              "(" + getCategory().buildCategoryCondition("c.mf1", "c.mt1") +
                              " " +
                              " OR " +
                              getCategory().buildCategoryCondition("c.mf2", "c.mt2") + ")"}
            );
        }
        catch(SQLException e)
        {
            throw new ENDFBaseException(e);
        }
    }

    private boolean isCovariancesDataPresent(DataBlockId datablockId) throws BaseException
    {
        // Two separate existence checks, one for the mat1 side and one for the mat2 side; because
        // of the short-circuit OR, the second runs only when the first finds nothing.
        try
        {
            return connection.safeExecuteExistsQuery(
                new String[] {"endf_covariances c", "endf_materials m"},
                new String[] {"m.mat_key=" + this.mat_key,
                                "m.lib_key=c.lib_key",
                                "m.nsub = 10",
                                "m.mat=c.mat1",
                                ENDFDatablock.buildDatablockCondition("mf1", "mt1", getCategory().getCategoryId(), datablockId)}
            ) || connection.safeExecuteExistsQuery(
                new String[] {"endf_covariances c", "endf_materials m"},
                new String[] {"m.mat_key=" + this.mat_key,
                                "m.lib_key=c.lib_key",
                                "m.nsub = 10",
                                "m.mat=c.mat2",
                                ENDFDatablock.buildDatablockCondition("mf2", "mt2", getCategory().getCategoryId(), datablockId)}
            );
        }
        catch(SQLException e)
        {
            throw new ENDFBaseException(e);
        }
    }
}
