/*
 * Merges same-id datasets from several datatypes into one DataSet, pooling their category ids in a
 * set, answering presence if any dataset has the category, and returning a lone category directly
 * or a UnionCategory over all matches.
 */
package janus.database.union;

import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.DataSet;
import janus.database.DataSetId;
import janus.database.DataType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implementation of a database level that aggregates others databases
 * @see DataSet
 */
public class UnionDataset extends UnionDatabaseLevel implements DataSet {

    /**
       Contained datasets
    */
    private List /* DataSet */ datasetsList;
    
    /**
       Constructor
       @param id  : datasetId
       @param datasetsList : list of contained datasets
    */
    public UnionDataset(DataType parent, DataSetId id, List datasetsList) {
	// The datatype given is this level's parent; categories built in getCategory take this dataset
	// as theirs.
	super(id, parent);
	this.datasetsList = datasetsList;
    }
    public Set getCategoriesIds()
	throws BaseException {
	Set /*<CategoryId>*/ categoriesIdsSet = new HashSet();
	for (Iterator it = datasetsList.iterator(); it.hasNext(); ) {
	    DataSet dataset = (DataSet)it.next();
	    categoriesIdsSet.addAll(dataset.getCategoriesIds());
	}
	return categoriesIdsSet;
    }
    public Category getCategory(CategoryId categoryId)
	throws BaseException {
	List /* Category */ categoriesList =
	    new ArrayList();
	for (Iterator it = datasetsList.iterator(); it.hasNext(); ) {
	    DataSet dataset = (DataSet) it.next();
            // Only datasets reporting the category are asked for it, so getCategory is never
            // called where it is absent.
            if (dataset.isCategoryPresent(categoryId)) {
		Category category = dataset.getCategory(categoryId);
		categoriesList.add(category);
            }
	}
	// A category found in one dataset is returned unwrapped; found in none or in several, it comes
	// back as a UnionCategory holding that many entries.
	if (categoriesList.size() == 1) {
	    return (Category) categoriesList.get(0);
	} else {
	    return new UnionCategory(this, categoryId, categoriesList);
	}
    }
    /**
       Returns datasetId
    */
    public DataSetId getDatasetId() {
	return (DataSetId)id;
    }
    public boolean isCategoryPresent(CategoryId categoryId)
	throws BaseException {
	for (Iterator it = datasetsList.iterator(); it.hasNext(); ) {
	    DataSet dataset = (DataSet) it.next();
            if (dataset.isCategoryPresent(categoryId)) {
                return true;
	    }
	}
	return false;
    }
}
