/*
 * Gives access to a NUBASE database through a local connection, and offers nuclear properties as
 * its only data type. Whether that data type is present is decided each time by an existence query
 * on nubase_versions for a row with version_key above zero. When it is present, getDataType
 * returns a new NUBASEDatatype bound to this base; when it is absent, getDataType throws. No
 * search type is offered. The base owns the connection it is given, and shutdown closes it.
 */
package janus.database.local.nubase;

import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseId;
import janus.database.BaseVisitor;
import janus.database.DataType;
import janus.database.DataTypeId;
import janus.database.local.AbstractLocalBaseId;
import janus.database.local.LocalConnection;
import janus.database.local.LocalDatabaseLevel;
import janus.database.search.Search;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * NUBASE base
 */
public class NUBASEBase extends LocalDatabaseLevel implements Base {

    /**
     * Static and shared by every instance; getDatatypesIds returns this very set, so its one entry
     * is the whole advertised list.
     */
    private static Set datatypesIdsSet = new HashSet();

    static {
        datatypesIdsSet.add(DataTypeId.NUCLEAR_PROPERTIES);  
    }

    /**
     * Constructor
     */
    public NUBASEBase(AbstractLocalBaseId id, LocalConnection connection) throws BaseException {
        // No parent level is passed, and the connection is set directly on the inherited field,
        // which every later query relies on.
        super(id, null);
        this.connection = connection;
    }

    public void accept(BaseVisitor visitor) {
        visitor.visitNUBASEBase(this);
    }

    public BaseId getBaseId() {
        return (BaseId) id;
    }

    /**
     * @see janus.database.Base#getDataType
     */
    public DataType getDataType(DataTypeId dataTypeId) throws BaseException {
        // The presence test runs a database query on each call, so a base with no qualifying
        // version row throws here.
        if(isDatatypePresent(DataTypeId.NUCLEAR_PROPERTIES)) {
            return new NUBASEDatatype(this);
        } else {
            throw new NUBASEBaseException("No " + dataTypeId + " in " + this);
        }
    }

    /**
     * @see janus.database.Base#getDatatypesIds
     */
    public Set getDatatypesIds() throws BaseException {
        // An empty set is returned rather than null when the database has no qualifying version
        // row.
        if(isDatatypePresent(DataTypeId.NUCLEAR_PROPERTIES)) {
            return datatypesIdsSet;
        } else {
            return Collections.EMPTY_SET;
        }
    }

    /**
     * @see janus.database.Base#getRefs
     */
    public janus.db.AbsoluteRefs getRefs() {
        return new AbsoluteRefs((BaseId)id);
    }

    /**
     * @see janus.database.Base#getSearch
     */
    public Search getSearch(SearchType searchType) throws BaseException {
        throw new NUBASEBaseException("No " + searchType + " in " + this);
    }

    /**
     * isDatatypePresent(datatypeId)
     */
    public boolean isDatatypePresent(DataTypeId datatypeId) throws BaseException {
        // Any other data type id is answered false straight away, without touching the database.
        if(!datatypeId.equals(DataTypeId.NUCLEAR_PROPERTIES)) {
            return false;
        } 

        try { 
            String[] sourceTables = new String[] { "nubase_versions" };
            String[] whereClause = new String[] { "version_key > 0" };
            // True as soon as nubase_versions holds any row with version_key greater than zero.
            return connection.safeExecuteExistsQuery(sourceTables, whereClause);
        } catch(SQLException e) {
            throw new NUBASEBaseException(e);
        }
    }

    /**
     * isSearchPresent(searchType)
     */
    public boolean isSearchPresent(SearchType searchType) throws BaseException {
        return false;
    }

    /**
     * shutdown
     */
    public void shutdown() throws BaseException {
        try {
            // A failure to close is wrapped in a plain BaseException with the SQL error as the
            // cause.
            connection.close();
        } catch (SQLException e) {
            throw new BaseException("shutdown failed", e);
        }
    }
}
