package janus.database.local.nubase;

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
 * One version of a local NUBASE base, identified in the database by version_key. Its only
 * category is the basic nuclear properties.
 */
public class NUBASEDataset extends LocalDatabaseLevel implements DataSet
{
   /**
    * This is the key for this version in nubase_versions and nubase_materials, and it is fixed at
    * construction.
    */
   private int version_key;

   public NUBASEDataset(NUBASEDatatype parent, DataSetId id, int version_key)
   {
      super(id, parent);
      this.version_key = version_key;
   }

   /**
    * @return the condition selecting the rows of this version, e.g. "version_key=2"
    */
   String buildDatasetCondition()
   {
      return "version_key=" + version_key;
   }

   /**
    * @return the condition selecting a version by name, quotes escaped
    */
   static String buildDatasetCondition(DataSetId id)
   {
      // For example, the name a'b gives version_name='a''b'. A null name fails on replace.
      return "version_name='" + id.getName().replace("'", "''") + "'";
   }

   public Set getCategoriesIds() throws BaseException
   {
      Set result = new HashSet();
      // The set is empty when the version has no material rows.
      if (isCategoryPresent(CategoryId.BASIC))
         result.add(CategoryId.BASIC);
      return result;
   }

   public Category getCategory(CategoryId categoryId) throws BaseException
   {
      // Each call creates a new category, so callers do not share a matrix cache.
      if (isCategoryPresent(categoryId))
         return new NUBASECategory(this);
      throw new NUBASEBaseException("No " + categoryId + " in " + id);
   }

   public DataSetId getDatasetId()
   {
      return (DataSetId) id;
   }

   /**
    * Only the basic properties, and only when the version holds a material.
    */
   public boolean isCategoryPresent(CategoryId categoryId) throws BaseException
   {
      // Any other category id answers false without a query.
      if (!CategoryId.BASIC.equals(categoryId))
         return false;
      try
      {
         return connection.safeExecuteExistsQuery(new String[] { "nubase_materials" },
               new String[] { buildDatasetCondition() });
      }
      catch (SQLException e)
      {
         throw new NUBASEBaseException(e);
      }
   }
}
