package janus.database;

import janus.database.search.Search;
import janus.database.search.SearchType;

import java.util.Set;

/**
 * The root level of a base: it holds the data types and the searches.
 */
public interface Base extends DatabaseLevel {

    /**
     * Dispatches on the kind of this base.
     */
    void accept(BaseVisitor visitor);

    /**
     * Identifies this base; the other levels are reached from it through getDataType.
     */
    BaseId getBaseId();

    /**
     * Takes an id from getDatatypesIds; isDatatypePresent tells whether the id is in this base.
     */
    DataType getDataType(DataTypeId datatypeId) throws BaseException;

    /**
     * @return the set of the DataTypeId of this base
     */
    Set getDatatypesIds() throws BaseException;

    /**
     * One search per SearchType; isSearchPresent tells whether this base offers it.
     */
    Search getSearch(SearchType searchType) throws BaseException;

    boolean isDatatypePresent(DataTypeId datatypeId) throws BaseException;

    boolean isSearchPresent(SearchType searchType) throws BaseException;

    /**
     * Releases what the base holds; the base must not be used afterwards.
     */
    void shutdown() throws BaseException;

}
