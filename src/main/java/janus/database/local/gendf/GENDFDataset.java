package janus.database.local.gendf;

import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.DataSet;
import janus.database.DataSetId;
import janus.database.local.LocalDatabaseLevel;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * One library of a local GENDF base, identified in the database by lib_key. Its only category
 * is the cross sections.
 */
public class GENDFDataset extends LocalDatabaseLevel implements DataSet
{
    /**
     * Fixed at construction; every condition this dataset builds for its own rows uses it.
     */
    private int lib_key;

    public GENDFDataset(GENDFDatatype parent, DataSetId id, int lib_key)
    {
        super(id, parent);
        this.lib_key = lib_key;
    }

    /**
     * @return the condition selecting the rows of this library, e.g. "lib_key=3"
     */
    String buildDatasetCondition()
    {
        return "lib_key=" + lib_key;
    }

    /**
     * @return the condition selecting a library by name, quotes escaped
     */
    static String buildDatasetCondition(DataSetId id)
    {
        // Each single quote is doubled, so the name a'b becomes lib_name='a''b'.
        return "lib_name='" + id.getName().replace("'", "''") + "'";
    }

    public Set getCategoriesIds() throws BaseException
    {
        Set result = new HashSet();
        if (isCategoryPresent(CategoryId.CROSS))
            result.add(CategoryId.CROSS);
        return result;
    }

    public Category getCategory(CategoryId categoryId) throws BaseException
    {
        // A new GENDFCategory is built on each call, so its cached matrix is not shared between
        // calls.
        if (isCategoryPresent(categoryId))
            return new GENDFCategory(this);
        throw new GENDFBaseException("No " + categoryId + " in " + id);
    }

    public DataSetId getDatasetId()
    {
        return (DataSetId) id;
    }

    /**
     * Only the cross sections, and only when the library holds a material.
     */
    public boolean isCategoryPresent(CategoryId categoryId) throws BaseException
    {
        // Any other category id returns false without a database query.
        if (!CategoryId.CROSS.equals(categoryId))
            return false;
        try {
            return connection.safeExecuteExistsQuery(new String[] { "gendf_materials" },
                    new String[] { buildDatasetCondition() });
        } catch (SQLException e) {
            throw new GENDFBaseException(e);
        }
    }
}
