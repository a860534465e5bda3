/*
 * Presents a CINDA database, reached through one local connection, as a Base. The constructor
 * builds the dictionary provider from that connection, so every dictionary is loaded before the
 * base can be used. The same connection and provider then back each search returned by getSearch.
 * The base holds no data types, offers only the CINDA search type, and shutdown closes the shared
 * connection.
 */
package janus.database.local.cinda;

import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseId;
import janus.database.BaseVisitor;
import janus.database.DataType;
import janus.database.DataTypeId;
import janus.database.local.AbstractLocalBaseId;
import janus.database.local.LocalConnection;
import janus.database.search.Search;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Set;

/**
 * Gather functions from {@link CINDADatabaseLevel} and the  {@link janus.database.Base}
 */
public class CINDABase extends CINDADatabaseLevel implements  Base {

    public CINDABase(AbstractLocalBaseId id, LocalConnection connection) throws BaseException {
        // The provider queries every dictionary here, so a dictionary load failure stops
        // construction with a CINDABaseException.
        super(id, new CINDADicProvider(connection));
        // Kept for building searches and for closing in shutdown.
        this.connection = connection;
    }

    public void accept(BaseVisitor v) {
        v.visitCINDABase(this);
    }

    public BaseId getBaseId() {
        return (BaseId)id;
    }

    public boolean isDatatypePresent(DataTypeId typeId) throws BaseException {
        return false;
    }

    public DataType getDataType(DataTypeId typeId) throws BaseException {
        throw new CINDABaseException("No "+typeId+" in "+this);
    }

    public Set getDatatypesIds() throws BaseException {
        return Collections.EMPTY_SET;
    }

    public AbsoluteRefs getRefs() {
        return new AbsoluteRefs((BaseId) id);
    }

    public boolean isSearchPresent(SearchType searchType) throws BaseException {
        // CINDA is the only search type reported as present.
        return searchType.equals(SearchType.CINDA);
    }

    public Search getSearch(SearchType searchType) throws BaseException {
        // Each call builds a new search over the shared connection and the already loaded
        // dictionaries.
        return new CINDALocalSearch(connection, dicProvider, getRefs());
    }

    public void shutdown() throws BaseException {
        try {
            connection.close();
        } catch (SQLException e) {
            // A failed close is wrapped so callers see only BaseException.
            throw new BaseException("shutdown failed", e);
        }
    }
}
