/*
 * Represents one library, identified by lib_key, under an ENDF datatype. It finds which categories
 * exist by running an existence query over sections joined to materials, restricted by the
 * datatype, this library and the category's MF/MT condition. Present categories are returned as
 * category objects, with dedicated classes for fission, decay and cross sections. SQL conditions
 * on the library can be built either from the key or from the library name.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.DataSet;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.local.LocalDatabaseLevel;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public class ENDFDataset extends LocalDatabaseLevel implements DataSet
{
///////////////////////////////////////////////////////////////////////////////
// VARIABLES
///////////////////////////////////////////////////////////////////////////////
    private static final CategoryId[] supportedInterCategories =
        new CategoryId[] { CategoryId.CROSS, CategoryId.ANGULAR,
                           CategoryId.ENERGETIC, CategoryId.ENERGYANGLE,CategoryId.FISSION };
    /**
     * These lists are the candidates probed for each kind of datatype; the radio list adds DECAY,
     * and both lists include FISSION.
     */
    private static final CategoryId[] supportedRadioCategories =
        new CategoryId[] { CategoryId.DECAY, CategoryId.FISSION,
                           CategoryId.CROSS, CategoryId.ANGULAR,
                           CategoryId.ENERGETIC, CategoryId.ENERGYANGLE };

    /**
     * Library key matched by the instance condition builder in every query this dataset runs.
     */
    private int lib_key;

///////////////////////////////////////////////////////////////////////////////
// CONSTRUCTEUR
///////////////////////////////////////////////////////////////////////////////
    public ENDFDataset(ENDFDatatype parent,DataSetId id,int lib_key) throws BaseException
    {
        super(id,parent);
        this.lib_key = lib_key;
    }

///////////////////////////////////////////////////////////////////////////////
// METHODES
///////////////////////////////////////////////////////////////////////////////
    String buildDatasetCondition(String tableName)
    {
        // With tableName "endf_materials" and lib_key 7 the result is "endf_materials.lib_key=7";
        // with a null table name it is "lib_key=7".
        StringBuffer sbSql = new StringBuffer();
        if (tableName!=null) sbSql.append(""+tableName+".");
        sbSql.append("lib_key=");
        sbSql.append(lib_key);

        return sbSql.toString();
    }

    static String buildDatasetCondition(String tableName,DataSetId id)
    {
        // Selects by library name instead of key; a name a'b becomes lib_name='a''b', because
        // quote doubling keeps the whole name inside the literal.
        StringBuffer sbSql = new StringBuffer();
        if (tableName!=null) sbSql.append(""+tableName+".");
        sbSql.append("lib_name='");
        // Escape quotes so the name stays inside the SQL literal
        String name = id.getName();
        sbSql.append(name==null ? null : name.replace("'","''"));
        sbSql.append("'");

        return sbSql.toString();
    }


    public Set getCategoriesIds() throws BaseException
    {
        // Select the subset of supported categories for a reference categories
        DataTypeId datatypeId = getDatatype().getDatatypeId();
        CategoryId[] testCategories;
        // Every interaction datatype shares one candidate list, RADIO has its own, and any other
        // datatype is rejected.
        if (datatypeId.equals(DataTypeId.INTER_ALPHA) ||
            datatypeId.equals(DataTypeId.INTER_DEUTERON) ||
            datatypeId.equals(DataTypeId.INTER_ELECTRON) ||
            datatypeId.equals(DataTypeId.INTER_GAMMA) ||
            datatypeId.equals(DataTypeId.INTER_HE3) ||
            datatypeId.equals(DataTypeId.INTER_NEUTRON) ||
            datatypeId.equals(DataTypeId.INTER_PROTON) ||
            datatypeId.equals(DataTypeId.INTER_TRITON) )
            testCategories = supportedInterCategories;
        else if (datatypeId.equals(DataTypeId.RADIO))
            testCategories = supportedRadioCategories;
        else
            throw new BaseException("Unsupported parent datatype : "+datatypeId);

        // Each candidate costs one existence query, and the returned HashSet keeps no particular
        // order.
        Set set = new HashSet();

        // Check each category of the reference
        for (int i=0; i<testCategories.length; i++)
            if (this.isCategoryPresent(testCategories[i]))
                set.add(testCategories[i]);

        return set;
    }

    public Category getCategory(CategoryId categoryId) throws BaseException
    {
        // Presence is checked first, so an absent category throws instead of returning an empty
        // object; present categories without a dedicated class get the generic ENDFCategory.
        if (this.isCategoryPresent(categoryId))
        {
            if (categoryId.equals(CategoryId.FISSION))
                return new ENDFCategoryFission(this,categoryId);
            else if (categoryId.equals(CategoryId.DECAY))
                return new ENDFCategoryDecay(this,categoryId);
            else if (categoryId.equals(CategoryId.CROSS))
                return new ENDFCategoryCross(this,categoryId);
            else
                return new ENDFCategory(this,categoryId);
        }
        else
            throw new BaseException("No "+categoryId+" in "+id);
    }

    public DataSetId getDatasetId()
    {
        return (DataSetId) id;
    }

    protected ENDFDatatype getDatatype()
    {
        return (ENDFDatatype) parent;
    }

    public boolean isCategoryPresent(CategoryId categoryId) throws BaseException
    {
        try
        {
            // The two tables are passed with four conditions: the materials-sections join, the
            // datatype, this library's lib_key and the category's MF/MT condition on
            // endf_sections. The datatype and dataset conditions are built with no table
            // qualifier.
            boolean exists = connection.safeExecuteExistsQuery(
                 new String[] { "endf_sections","endf_materials" },
                 new String[] { ENDFSchema.getJoinMaterialsSections(),
                                getDatatype().buildDatatypeCondition(null),
                                this.buildDatasetCondition(null),
                                ENDFCategory.buildCategoryCondition("endf_sections.mf","endf_sections.mt",categoryId) });
            return exists;
        }
        catch (SQLException e)
        {
            throw new ENDFBaseException(e);
        }
    }
}
