/*
 * Identifies a NUBASE database by its connection properties and root path, and turns that
 * description into open objects. Ids come either from the constructor or from a Properties object.
 * openBase returns a NUBASEBase over a fresh LocalConnection for reading.
 * openBaseFormatFilterOutput is for writing: it accepts only JDBC properties, creates the database
 * and an extra user the first time, and returns a NUBASEFilterOutput on the connection. The two
 * accept methods dispatch to the NUBASE entry of each visitor type.
 */
package janus.database.local.nubase;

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
 * NUBASE base ID. 
 */
       
public class NUBASEBaseId extends AbstractLocalBaseId {

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Used both as the external-form prefix and as the default label when the properties give
     * none.
     */
    public static final String NUBASE_PREFIX = "NUBASE"; 

    //---- Constructor.

    public NUBASEBaseId(DBConnectionProperties dbConnectionProperties,
                        String rootPathString) {
        super(dbConnectionProperties, rootPathString);
    }

    //---- Service methods.

    public void accept(BaseIdVisitor visitor) {
        visitor.visitNUBASEBaseId(this);
    }

    public void accept(JanisConnectionIdVisitor visitor) {
        visitor.visitNUBASEBaseId(this);
    }

    /**
     * Build a NUBASEBaseId from a Properties
     * just an overload of AbstractLocalBaseId
     */
    public static NUBASEBaseId buildFromProperties(Properties p) {
        // Returns null instead of throwing when the connection part can't be built or when "root"
        // is missing, so callers must check the result.
        DBConnectionProperties db = DBConnectionProperties.buildFromProperties(p);
        if (db==null) {
            return null;
        }
        String rootStr = p.getProperty("root");
        if (rootStr==null) {
            return null;
        }  
        String label = p.getProperty("label");
        // A missing "label" falls back to the prefix, so an id built this way always has a
        // non-null label.
        if (label==null) {
            label = NUBASE_PREFIX;
        }
        NUBASEBaseId result = new NUBASEBaseId(db, rootStr);
        result.setLabel(label);  
        return result;
    }

    public String getExternalFormPrefix() {
        return NUBASE_PREFIX;
    }

    /**
     * NUBASEBase opened in read only mode
     */
    public Base openBase() throws BaseException {
        // Each call opens a new LocalConnection; the returned base owns it and closes it on
        // shutdown.
        NUBASEBase nubaseBase = null;
        try {
            nubaseBase = 
                new NUBASEBase(
                    this,
                    new LocalConnection(getDBConnectionProperties(), getRootPath())
                );
        } catch(SQLException e) {
            // Connection errors are wrapped as a plain BaseException, not as a NUBASEBaseException
            // as in the write path.
            throw new BaseException(e);
        }
        return nubaseBase;        
    }

    public BaseFormatFilterOutput openBaseFormatFilterOutput() throws BaseException {
        // Writing needs a JDBC URL to choose a policy and create the database, so other kinds of
        // connection properties are refused.
        if(!(dbConnectionProperties instanceof JDBCConnectionProperties)) {
            throw new BaseException("Can't open base in RW mode");
        }
        JDBCConnectionProperties jdbcConnectionProperties = (JDBCConnectionProperties)dbConnectionProperties;
        String jdbcUrl = jdbcConnectionProperties.getDriverURL();
        try {
            // The database policy is chosen from the form of the JDBC URL, and it also supplies
            // the log directory below.
            DatabasePolicy policy = DatabasePolicyFactory.getPolicyFromJdbcUrl(jdbcUrl);
            boolean needCreateUser = false;
            // The database is created, owned by the given account, only if it is absent.
            if(!policy.databaseExists(jdbcUrl)) {
                policy.createDatabase(jdbcUrl, jdbcConnectionProperties.getSubkey("user"), jdbcConnectionProperties.getSubkey("password"));
                needCreateUser = true;
            }
            // The connection is opened only after the database is known to exist, which holds
            // either way the check above went.
            LocalConnection localConnection = new LocalConnection(jdbcConnectionProperties, getRootPath());
            if(needCreateUser) {
                // The extra account is added only when the database was just created, so reopening
                // an existing database doesn't try to create it again.
                policy.createUser(localConnection, "janisro", "janisro");
            }
            // The filter output takes over the connection; IOException and SQLException from any
            // step above are both wrapped as NUBASEBaseException.
            return new NUBASEFilterOutput(localConnection,policy.getLogDirectory(jdbcUrl)); 
        } catch(IOException e) {
            throw new NUBASEBaseException(e);
        } catch(SQLException e) {
            throw new NUBASEBaseException(e);
        }
    }
}
