/*
 * Identifies a CINDA base by its connection properties and root path and opens it in two ways.
 * openBase builds a CINDABase over a new LocalConnection, while openBaseFormatFilterOutput opens
 * it for writing, creating the database and a user first if needed. buildFromProperties reads an
 * identifier back from a Properties object.
 */
package janus.database.local.cinda;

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

public class CINDABaseId extends AbstractLocalBaseId {
    public static final long serialVersionUID = 5350643909130537284L;

    public static final String CINDA_PREFIX    = "CINDA";
    public static final String CINDA200X_PREFIX = "CINDA200X";

    public CINDABaseId(DBConnectionProperties dbConnectionProperties, String rootPathString) {
        super(dbConnectionProperties, rootPathString);
    }
    public void accept(BaseIdVisitor v) {
        v.visitCINDABaseId(this);
    }

    public void accept(JanisConnectionIdVisitor v) {
        v.visitCINDABaseId(this);
    }

    /**
     * Read a newly built CINDABaseId from properties
     * root : optional base root
     * label : optional label
     * @param p prop contener
     * @return CINDABaseID or null if the properties hold no connection properties
     */
    public static CINDABaseId buildFromProperties(Properties p) {
        // Without connection properties there is nothing to connect to, so null is returned before
        // root or label are read.
        DBConnectionProperties db=DBConnectionProperties.buildFromProperties(p);
        if (db==null) return null;

        String rootStr=p.getProperty("root");
        // Missing keys get defaults: properties with neither "root" nor "label" give root "" and
        // label "CINDA".
        if (rootStr==null) rootStr="";
        String  label=p.getProperty("label");
        if (label==null) label=CINDA_PREFIX;

        CINDABaseId result = new CINDABaseId(db,rootStr);
        result.setLabel(label);
        return result;
    }

    @Override

    public Base openBase() throws BaseException {
        Base cindaBase = null;
        try {
            // Only SQLException from opening the connection is wrapped here; dictionary load
            // errors from the CINDABase constructor already are BaseExceptions and pass through.
            cindaBase = new CINDABase(this, new LocalConnection(getDBConnectionProperties(), getRootPath()));
        } catch (SQLException e) {
            throw new BaseException(e);
        }
        return cindaBase;
    }

    public BaseFormatFilterOutput openBaseFormatFilterOutput() throws BaseException {
        // Writing needs a JDBC URL to find a database policy, so any other kind of connection
        // properties is refused.
        if (!(dbConnectionProperties instanceof JDBCConnectionProperties)) {
            throw new BaseException("Can't open base in RW mode");
        }
        JDBCConnectionProperties jdbcConnectionProperties = (JDBCConnectionProperties)dbConnectionProperties;
        String jdbcUrl = jdbcConnectionProperties.getDriverURL();

        try {
            DatabasePolicy policy = DatabasePolicyFactory.getPolicyFromJdbcUrl(jdbcUrl);
            boolean needCreateUser = false;
            // A missing database is created with the "user" and "password" subkeys of the
            // connection properties, and noted so the user step runs.
            if (!policy.databaseExists(jdbcUrl)) {
                policy.createDatabase(jdbcUrl, jdbcConnectionProperties.getSubkey("user"), jdbcConnectionProperties.getSubkey("password"));
                needCreateUser = true;
            }
            LocalConnection localConnection = new LocalConnection(jdbcConnectionProperties, getRootPath());
            // The user is created only for a database made by this call, and only after the
            // connection is open because createUser works through it.
            if (needCreateUser) {
                policy.createUser(localConnection, "janisro", "janisro");
            }

            // The output writes through the new connection and gets the log directory the policy
            // gives for this URL.
            return new CINDAFilterOutput(localConnection, policy.getLogDirectory(jdbcUrl));
        } catch (IOException e) {
            // IOException and SQLException from the policy or connection are both wrapped as
            // CINDABaseException.
            throw new CINDABaseException(e);
        } catch (SQLException e) {
            throw new CINDABaseException(e);
        }
    }

    public String getExternalFormPrefix() {
        return CINDA_PREFIX;
    }
}
