package janus.database;

import java.util.Set;

/**
 * The data type level of a base: it holds the data sets.
 */
public interface DataType extends DatabaseLevel {

    /**
     * Takes an id from getDatasetsIds; isDatasetPresent tells whether the id is here.
     */
    DataSet getDataset(DataSetId datasetId) throws BaseException;

    /**
     * @return the set of the DataSetId of this data type
     */
    Set getDatasetsIds() throws BaseException;

    DataTypeId getDatatypeId();

    boolean isDatasetPresent(DataSetId datasetId) throws BaseException;

}
