/*
 * Serves the INTER_NEUTRON data type from the local GENDF database. Each distinct library name in
 * gendf_libraries is listed as a dataset id. A dataset id is resolved to its lib_key, which is
 * used to build a GENDFDataset. A key of -1 means no matching library, so getDataset throws and
 * isDatasetPresent returns false.
 */
package janus.database.local.gendf;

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

public class GENDFDatatype extends LocalDatabaseLevel implements
        DataType
{

    public GENDFDatatype(LocalDatabaseLevel parent)
    {
        super(DataTypeId.INTER_NEUTRON, parent);
    }

    public DataSet getDataset(DataSetId datasetId)
            throws BaseException
    {

        // getDatasetLibKey returns -1 when no library matches, so any negative key is treated as
        // missing.
        int lib_key = getDatasetLibKey(datasetId);

        if (lib_key >= 0) {
            return new GENDFDataset(this, datasetId, lib_key);
        } else {
            throw new GENDFBaseException("No " + datasetId + " in " + id);
        }
    }

    public Set getDatasetsIds() throws BaseException
    {

        StringBuffer sbSql = new StringBuffer();

        // DISTINCT keeps a library name that appears on several rows from being read more than
        // once.
        sbSql.append("SELECT DISTINCT lib_name ");
        sbSql.append("FROM gendf_libraries");

        Set result = new HashSet();

        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            pst = connection.prepareStatement(sbSql.toString());
            rs = pst.executeQuery();

            while (rs.next()) {
                String lib_name = rs.getString(1);
                DataSetId datasetId = new DataSetId(lib_name);
                result.add(datasetId);
            }

            // Closed and nulled on success so the finally block closes them only after an
            // exception.
            rs.close();
            rs = null;

            pst.close();
            pst = null;

            return result;
        } catch (SQLException e) {
            throw new GENDFBaseException(e);
        } finally {

            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new GENDFBaseException(e);
                }
            }

            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new GENDFBaseException(e);
                }

            }
        }
    }

    // package private
    int getDatasetLibKey(DataSetId datasetId) throws BaseException
    {

        StringBuffer sbSql = new StringBuffer();

        sbSql.append("SELECT lib_key FROM gendf_libraries ");
        sbSql.append("WHERE ");
        // The condition is built from the dataset id alone by GENDFDataset, the same helper that
        // dataset queries use.
        sbSql.append(GENDFDataset.buildDatasetCondition(datasetId));

        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            pst = connection.prepareStatement(sbSql.toString());
            rs = pst.executeQuery();

            // Only the first matching row is read; any further rows are ignored.
            boolean exists = rs.next();

            int result = -1;

            if (exists) {
                result = rs.getInt(1);
            }

            rs.close();
            rs = null;

            pst.close();
            pst = null;

            return result;
        } catch (SQLException e) {
            throw new GENDFBaseException(e);
        } finally {

            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new GENDFBaseException(e);
                }
            }

            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new GENDFBaseException(e);
                }

            }
        }
    }

    public DataTypeId getDatatypeId()
    {
        // id holds the DataTypeId that the constructor passed to super.
        return (DataTypeId) id;
    }

    public boolean isDatasetPresent(DataSetId datasetId)
            throws BaseException
    {
        int version_key = getDatasetLibKey(datasetId);

        // True for any key of zero or more, the same test getDataset uses before it builds a
        // dataset.
        return (version_key >= 0);
    }

}
