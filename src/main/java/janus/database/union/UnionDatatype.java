/*
 * Merges same-id datatypes from several bases into one DataType: dataset ids are pooled, presence
 * holds if any datatype has the dataset, and getDataset returns a lone match or wraps all matches
 * in a UnionDataset whose parent is this datatype.
 */
package janus.database.union;

import janus.database.Base;
import janus.database.BaseException;
import janus.database.DataSet;
import janus.database.DataSetId;
import janus.database.DataType;
import janus.database.DataTypeId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implementation of a database level that aggregates others databases
 * @see DataType
 */
public class UnionDatatype extends UnionDatabaseLevel implements DataType {

    /**
       Contained datatypes
    */
    private List /* DataType */ datatypesList;
    
    /**
       Constructor
       @param id  : datatypeId
       @param datatypesList : list of contained datatypes
    */
    public UnionDatatype(Base parent, DataTypeId id, List datatypesList) {
	// UnionBase.getDataType builds this with itself as parent and the datatypes that held the id.
	super(id, parent);
	this.datatypesList = datatypesList;
    }
    public DataSet getDataset(DataSetId datasetId)
	throws BaseException {
	List /* DataSet */ datasetList =
	    new ArrayList();
	for (Iterator it = datatypesList.iterator(); it.hasNext(); ) {
	    DataType datatype = (DataType) it.next();
	    if (datatype.isDatasetPresent(datasetId)) {
		DataSet dataset = datatype.getDataset(datasetId);
		datasetList.add(dataset);
	    }
	}
	// With the dataset found in two datatypes, for example, the result is a UnionDataset of those
	// two; with one it is that dataset itself, and with none an empty UnionDataset.
	if (datasetList.size() == 1) {
	    return (DataSet) datasetList.get(0);
	} else {
	    return new UnionDataset(this, datasetId, datasetList);
	}
    }
    public Set getDatasetsIds() throws BaseException {
	// A HashSet merges ids so a dataset present in several datatypes is listed once.
	Set/*<DataSetId>*/ datasetsIdsSet = new HashSet();
	for (Iterator it = datatypesList.iterator(); it.hasNext(); ) {
	    DataType datatype = (DataType) it.next();
	    datasetsIdsSet.addAll(datatype.getDatasetsIds());
	}
	return datasetsIdsSet;
    }

    /**
       Returns datatypeId
    */
    public DataTypeId getDatatypeId() {
	return (DataTypeId)id;
    }

    public boolean isDatasetPresent(DataSetId datasetId)
                    throws BaseException {
        for (Iterator it = datatypesList.iterator(); it.hasNext(); ) {
            DataType datatype = (DataType) it.next();
            if (datatype.isDatasetPresent(datasetId)) {
                return true;
            }
        }
        return false;
    }


}
