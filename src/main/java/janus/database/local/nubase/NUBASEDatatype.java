/*
 * Exposes the NUCLEAR_PROPERTIES data type over the local database, with one dataset per row of
 * nubase_versions. getDatasetsIds lists the version names. getDataset and isDatasetPresent both
 * look up the version key of a DataSetId through getDatasetVersionKey and treat a negative key as
 * absent. A key that is found is passed into the NUBASEDataset that getDataset builds.
 */
package janus.database.local.nubase;

import janus.database.BaseException;
import janus.database.DataSet;
import janus.database.DataSetId;
import janus.database.DataType;
import janus.database.DataTypeId;
import janus.database.local.LocalDatabaseLevel;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * Class <code>NUBASEDatatype</code> maps a NUCLEAR_PROPERTIES <code>DataType</code>.
 */
public class NUBASEDatatype extends LocalDatabaseLevel implements DataType
{
   /**
    * Constructor.
    * @param parent The parent
    */
   public NUBASEDatatype(final LocalDatabaseLevel parent)
   {
      super(DataTypeId.NUCLEAR_PROPERTIES, parent);
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * janus.database.DataType#getDataset(janus.database.DataSetId)
    */
   public DataSet getDataset(final DataSetId datasetId) throws BaseException
   {
      // Any key of zero or more counts as found; -1 is the lookup's marker for no matching version
      // row.
      int	version_key = getDatasetVersionKey(datasetId);      
      if (version_key >= 0) {
         // Each call builds a new NUBASEDataset, and nothing is cached here.
         return new NUBASEDataset(this, datasetId, version_key);
      } else {
         throw new NUBASEBaseException("No " + datasetId + " in " +  id);
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see janus.database.DataType#getDatasetsIds()
    */
   public Set getDatasetsIds() throws BaseException
   {
      StringBuffer sbSql = new StringBuffer();
      // DISTINCT keeps one entry per version name even when several rows share it; each name is
      // then wrapped as a DataSetId.
      sbSql.append("SELECT DISTINCT version_name ");
      sbSql.append("FROM nubase_versions");

      Set result = new HashSet();
      PreparedStatement pst = null;
      ResultSet rs = null;

      try
      {
         pst = connection.prepareStatement(sbSql.toString());
         rs = pst.executeQuery();
         while (rs.next())
         {
             String    version_name = rs.getString(1);
             DataSetId datasetId    = new DataSetId(version_name);
             result.add(datasetId);
         }
         rs.close();
         // Nulling the handles after a normal close keeps the finally block, which still runs
         // after the return, from closing them a second time.
         rs = null;
         pst.close();
         pst = null;
         return result;
      }
      catch (SQLException e)
      {
         throw new NUBASEBaseException(e);
      }
      finally
      {
         if (rs != null)
         {
            try
            {
               rs.close();
            }
            catch (SQLException e)
            {
               throw new NUBASEBaseException(e);
            }
         }

         if (pst != null)
         {
            try
            {
               pst.close();
            }
            catch (SQLException e)
            {
               throw new NUBASEBaseException(e);
            }
         }
      }
   }

   
   int getDatasetVersionKey(final DataSetId datasetId) throws BaseException
   {
      StringBuffer sbSql = new StringBuffer();
      sbSql.append("SELECT version_key FROM nubase_versions ");
      sbSql.append("WHERE ");
      // The WHERE clause comes from the static condition builder on NUBASEDataset, so it follows
      // the same rules used to identify a dataset there.
      sbSql.append(NUBASEDataset.buildDatasetCondition(datasetId));

      PreparedStatement pst = null;
      ResultSet rs = null;

      try
      {
         pst = connection.prepareStatement(sbSql.toString());
         rs = pst.executeQuery();
         // Only the first matching row is read; when there is no row the result stays -1.
         boolean exists = rs.next();
         int result = -1;
         if(exists)
         {
            result = rs.getInt(1);
         }
         rs.close();
         rs = null;
         pst.close();
         pst = null;
         
         return result;
      }
      catch (SQLException e)
      {
         throw new NUBASEBaseException(e);
      }
      finally
      {
         if (rs != null)
         {
            try
            {
               rs.close();
            }
            catch (SQLException e)
            {
               throw new NUBASEBaseException(e);
            }
         }

         if (pst != null)
         {
            try
            {
               pst.close();
            }
            catch (SQLException e)
            {
               throw new NUBASEBaseException(e);
            }
         }
      }
   }
   
   
   /* (non-Javadoc)
	 * @see janus.database.DataType#getDatatypeId()
	 */
   public DataTypeId getDatatypeId()
   {
      return (DataTypeId)id;
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * janus.database.DataType#isDatasetPresent(janus.database.DataSetId)
    */
   public boolean isDatasetPresent(final DataSetId datasetId) throws BaseException
   {
      int	version_key = getDatasetVersionKey(datasetId);      
      // Uses the same test as getDataset, so a dataset reported as present can be fetched. Each
      // call queries the database.
      return (version_key >= 0)?true:false;
   }

}
