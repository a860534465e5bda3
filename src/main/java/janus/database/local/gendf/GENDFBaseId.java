/*
 * Identifies a GENDF database by its connection properties and a root path, and opens it in one of
 * two ways. openBase wraps a new LocalConnection in a GENDFBase. openBaseFormatFilterOutput
 * accepts only JDBC properties: it creates the database when it is missing, opens a
 * LocalConnection, creates a user only for a database made in that call, and returns a
 * GENDFFilterOutput over the connection. buildFromProperties builds an id from a Properties map,
 * returning null when a required entry is absent and defaulting the label to the GENDF prefix.
 */
package janus.database.local.gendf;

import janus.connection.JanisConnectionIdVisitor;
import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseFormatFilterOutput;
import janus.database.BaseIdVisitor;
import janus.database.local.AbstractLocalBaseId;
import janus.database.local.LocalConnection;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;

import org.brametro.jdbc.DBConnectionProperties;
import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicyFactory;
import org.brametro.jdbc.JDBCConnectionProperties;

/**
 * Id for <code>GENDFBase</code>.
 * <p>
 * see <code>janus.database.local.AbstractLocalBaseId</code>.
 * </p>
 */
public class GENDFBaseId extends AbstractLocalBaseId {

    /** Don't remove. */
    public static final long serialVersionUID = 5350643909130537284L;

    /** Janus external form prefix. */
    public static final String GENDF_PREFIX = "GENDF";

    // -----------------------------------------------------------------------
    /**
     * Constructor.
     * 
     * @param dbConnectionProperties -- connection properties instance.
     * @param rootPathString -- root path.
     */
    public GENDFBaseId(
        DBConnectionProperties dbConnectionProperties,
        String rootPathString)
    {
        // Both values are kept by AbstractLocalBaseId and read back through
        // getDBConnectionProperties and getRootPath when a base or filter output is opened.
        super( dbConnectionProperties, rootPathString );
    }

    // -----------------------------------------------------------------------
    /* (non-Javadoc)
     * @see janus.database.AbstractBaseId#accept(janus.database.BaseIdVisitor)
     */
    public void accept(BaseIdVisitor visitor) {
        // Two accept overloads serve two separate visitor hierarchies, and each calls that
        // visitor's visitGENDFBaseId.
        visitor.visitGENDFBaseId( this );
    }

    // -----------------------------------------------------------------------
    /* (non-Javadoc)
     * @see janus.database.BaseId#accept(janus.connection.JanisConnectionIdVisitor)
     */
    public void accept(JanisConnectionIdVisitor visitor) {
        visitor.visitGENDFBaseId( this );
    }

    // -----------------------------------------------------------------------
    /**
     * Create <code>GENDFBaseId</code> from properties map.
     * <p>
     * The connection properties and the <code>root</code> property are required.
     * </p>
     * <p>
     * Optional parameter <code>label</code>.
     * </p>
     * 
     * @param p -- input properties map.
     * @return new <code>GENDFBaseId</code> instance built from <code>p</code>,
     *         or <code>null</code> if a required property is missing.
     */
    public static GENDFBaseId buildFromProperties(Properties p) {
        // Null here means the map lacks usable connection properties, and the whole build gives up
        // with null rather than throwing.
        DBConnectionProperties db = DBConnectionProperties.buildFromProperties( p );
        if (db == null)
            return null;

        // The root entry is mandatory; for example, a map with valid connection keys but no root
        // still yields null.
        String rootStr = p.getProperty( "root" );
        if (rootStr == null)
            return null;

        String label = p.getProperty( "label" );
        // Without a label entry the id is labelled with the prefix, so it shows as GENDF.
        if (label == null)
            label = GENDF_PREFIX;

        GENDFBaseId result = new GENDFBaseId( db, rootStr );
        result.setLabel( label );
        return result;
    }

    /* (non-Javadoc)
     * @see janus.database.local.AbstractLocalBaseId#getExternalFormPrefix()
     */
    public String getExternalFormPrefix() {
        return GENDF_PREFIX;
    }

    // -----------------------------------------------------------------------
    /* (non-Javadoc)
     * @see janus.database.AbstractBaseId#openBase()
     */
    public Base openBase() throws BaseException {
        Base gendfBase = null;

        try {
            // The LocalConnection is opened before the base exists; its SQLException becomes a
            // plain BaseException here, while the filter-output path wraps failures as
            // GENDFBaseException.
            gendfBase = new GENDFBase(
                this, new LocalConnection(
                    getDBConnectionProperties(), getRootPath() ));
        } catch (SQLException e) {
            throw new BaseException( e );
        }

        return gendfBase;
    }

    /* (non-Javadoc)
     * @see janus.database.BaseId#openBaseFormatFilterOutput()
     */
    public BaseFormatFilterOutput openBaseFormatFilterOutput()
        throws BaseException
    {
        // Write mode needs JDBC properties because the driver URL selects the DatabasePolicy; any
        // other properties type is refused with an exception.
        if (!( dbConnectionProperties instanceof JDBCConnectionProperties ))
            throw new BaseException( "Can't open base in RW mode" );

        JDBCConnectionProperties jdbcConnectionProperties = (JDBCConnectionProperties) dbConnectionProperties;
        String jdbcUrl = jdbcConnectionProperties.getDriverURL();

        try {

            // The policy resolved from the URL performs the existence check, the creation, the
            // user creation and the log directory lookup below.
            DatabasePolicy policy = DatabasePolicyFactory.getPolicyFromJdbcUrl( jdbcUrl );

            LocalConnection localConnection;

            boolean needCreateUser = false;

            // The database is created only when missing, using the user and password subkeys of
            // the properties; needCreateUser carries that fact past the point where the connection
            // is opened.
            if (!policy.databaseExists( jdbcUrl )) {

                // database is not exists
                // create database
                policy.createDatabase( jdbcUrl, jdbcConnectionProperties.getSubkey( "user" ), jdbcConnectionProperties.getSubkey( "password" ) );

                // need create or select default existing user
                needCreateUser = true;
            }

            // The connection is opened only after any creation step, so it always points at a
            // database that exists.
            localConnection =
                new LocalConnection(
                    jdbcConnectionProperties, getRootPath() );

            if (needCreateUser) {
                // A user with a fixed name and password is created only for a database made in
                // this call; an existing database is left as it is.
                policy.createUser( localConnection, "janisro", "janisro" );
            }

            // The filter output receives the connection together with the policy's log directory
            // for the same URL.
            return new GENDFFilterOutput( localConnection, policy.getLogDirectory( jdbcUrl ) );

        } catch (IOException e) {
            // IO and SQL failures from any of the steps above end up wrapped the same way.
            throw new GENDFBaseException( e );
        } catch (SQLException e) {
            throw new GENDFBaseException( e );
        }
    }
}
