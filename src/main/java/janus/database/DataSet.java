package janus.database;

import java.util.Set;

/**
 * The data set level of a base: it holds the categories.
 */
public interface DataSet extends DatabaseLevel {

    /**
     * @return the set of the CategoryId of this data set
     */
    Set getCategoriesIds() throws BaseException;

    /**
     * Takes an id from getCategoriesIds; isCategoryPresent tells whether the id is here.
     */
    Category getCategory(CategoryId categoryId) throws BaseException;

    DataSetId getDatasetId();

    boolean isCategoryPresent(CategoryId categoryId) throws BaseException;

}
