/*
 * Exposes a GENDF local database as a Base that holds a LocalConnection and offers at most one
 * datatype, INTER_NEUTRON, handed out as a new GENDFDatatype. Whether that datatype exists depends
 * on isEmpty, which queries gendf_sections on every call. As a result, getDataType,
 * getDatatypesIds and isDatatypePresent all reflect the table's current contents rather than a
 * cached answer. No search type is supported, and shutdown closes the held connection.
 */
package janus.database.local.gendf;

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

import org.apache.log4j.Logger;

/**
 * GENDF as a database.
 */
public class GENDFBase extends LocalDatabaseLevel implements Base {

    private static final Logger logger = Logger.getLogger(GENDFBase.class );

    // -----------------------------------------------------------------------
    /**
     * Constructor.
     * <p>
     */
    public GENDFBase(AbstractLocalBaseId id, LocalConnection connection)
        throws BaseException
    {
        // Passes null as the parent level; the connection is then stored directly in the inherited
        // field instead of coming through super.
        super( id, null );

        // Both isEmpty and shutdown work through this stored connection.
        this.connection = connection;
    }

    // -----------------------------------------------------------------------
    /* (non-Javadoc)
     * @see janus.database.Base#accept(janus.database.BaseVisitor)
     */
    public void accept(BaseVisitor visitor) {
        // Double dispatch: the visitor runs its GENDF-specific handler with this base.
        visitor.visitGENDFBase( this );
    }

    // -----------------------------------------------------------------------
    /* (non-Javadoc)
     * @see janus.database.Base#getBaseId()
     */
    public BaseId getBaseId() {
        return (BaseId) id;
    }

    // -------------------------------------------------------------------------
    /**
     * Check whether this database has no sections.
     * 
     * @return <code>true</code> if this database is empty.
     */
    public boolean isEmpty() throws BaseException {
        try {
            // No conditions are passed, so the check covers the whole gendf_sections table; a
            // single row anywhere in it makes the base non-empty.
            boolean notEmpty = connection.safeExecuteExistsQuery(
                new String[] { "gendf_sections" }, new String[] {} );

            return !notEmpty;
        } catch (SQLException e) {
            // The SQL failure is kept as the cause of a GENDF-specific exception.
            throw new GENDFBaseException( e );
        }
    }

    // -----------------------------------------------------------------------
    /**
     * Return the neutron datatype if it is present in this database.
     */
    public DataType getDataType(DataTypeId datatypeId) throws BaseException {
        // Any id other than INTER_NEUTRON, or an empty database, ends in the exception; each
        // successful call builds a new GENDFDatatype.
        if (isDatatypePresent( datatypeId ))
            return new GENDFDatatype( this );
        else
            throw new BaseException( "No "+datatypeId+" in "+id );
    }

    /* (non-Javadoc)
     * @see janus.database.Base#getDatatypesIds()
     */
    public Set getDatatypesIds() throws BaseException {
        // An empty database yields the immutable empty set, so callers must not add to it;
        // otherwise a fresh HashSet holds INTER_NEUTRON alone.
        if (isEmpty())
            return Collections.EMPTY_SET;
        else {
            Set set = new HashSet();
            set.add( DataTypeId.INTER_NEUTRON );

            return set;
        }
    }

    /* (non-Javadoc)
     * @see janus.database.Base#getRefs()
     */
    public AbsoluteRefs getRefs() {
        // A new AbsoluteRefs is built from this base's id on every call.
        return new AbsoluteRefs( (BaseId) id );
    }

    // -------------------------------------------------------------------------
    /* (non-Javadoc)
     * @see janus.database.Base#getSearch(janus.database.search.SearchType)
     */
    public Search getSearch(SearchType searchType) throws BaseException {
        // Always throws, in line with isSearchPresent, which answers false for every search type.
        throw new BaseException( "Unsupported search" );
    }

    /* (non-Javadoc)
     * @see janus.database.Base#isDatatypePresent(janus.database.DataTypeId)
     */
    public boolean isDatatypePresent(DataTypeId dataTypeId)
        throws BaseException
    {
        // The equals test runs first, so other datatype ids return false without querying the
        // database.
        return dataTypeId.equals( DataTypeId.INTER_NEUTRON ) && !isEmpty();
    }

    /* (non-Javadoc)
     * @see janus.database.Base#isSearchPresent(janus.database.search.SearchType)
     */
    public boolean isSearchPresent(SearchType searchType) throws BaseException {
        return false;
    }

    // -----------------------------------------------------------------------
    /**
     * shutdown base.
     */
    public void shutdown() throws BaseException {
        try {
            // A close failure is rethrown as a BaseException with the SQLException as its cause.
            connection.close();
        } catch (SQLException e) {
            throw new BaseException( "shutdown failed", e );
        }
    }
}
