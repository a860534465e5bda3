/*
 * Identifies a local database-backed data collection by its connection properties and root path,
 * and opens it either for reading or for writing. The Properties builder yields an id, and the two
 * visitor hooks route it to visitor code. Reading opens one LocalConnection, probes it for each
 * known data family and wraps whatever opened in a LocalBase that owns the connection. Writing
 * needs JDBC properties, creates the database and a read-only user when absent, and returns an
 * output bound to a fresh connection.
 */
package janus.database.local;

import janus.connection.JanisConnectionIdVisitor;
import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseFormatFilterOutput;
import janus.database.BaseIdVisitor;
import janus.database.local.cinda.CINDABase;
import janus.database.local.endf.ENDFBase;
import janus.database.local.exfor.EXFORBase;
import janus.database.local.gendf.GENDFBase;
import janus.database.local.nubase.NUBASEBase;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.brametro.jdbc.DBConnectionProperties;
import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicyFactory;
import org.brametro.jdbc.JDBCConnectionProperties;

public class LocalBaseId extends AbstractLocalBaseId {

    /**
     * Fixed so that serialized ids stay readable as long as the class stays compatible.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    private final static Logger logger = Logger.getLogger(LocalBaseId.class);

    /**
     * Used both as the external-form prefix and as the default label.
     */
    public static final String LOCAL_PREFIX = "LOCAL";

    public LocalBaseId(DBConnectionProperties dbConnectionProperties, String rootPathString) {
        super(dbConnectionProperties, rootPathString);
    }

    /**
     * Double dispatch: the visitor learns that this id is the local kind without instanceof
     * checks.
     */
    @Override
    public void accept(BaseIdVisitor visitor) {
        visitor.visitLocalBaseId(this);
    }

    /**
     * Same dispatch for the connection-id visitor hierarchy, which is separate from the base-id
     * visitor.
     */
    @Override
    public void accept(JanisConnectionIdVisitor visitor) {
        visitor.visitLocalBaseId(this);
    }

    /**
     * Returns null when the connection properties or the root path are missing. A missing label
     * defaults to LOCAL.
     */
    public static LocalBaseId buildFromProperties(Properties p) {

        // A null here ends the build with null rather than a half-built id.
        DBConnectionProperties db = DBConnectionProperties.buildFromProperties(p);
        if (db == null)
            return null;

        String rootStr = p.getProperty(KEY_ROOTPATH);
        if (rootStr == null)
            return null;

        String label = p.getProperty("label");
        if (label == null)
            label = LocalBaseId.LOCAL_PREFIX;

        // The constructor takes no label, so the label is set afterwards; with no "label" property
        // the id ends up labelled LOCAL.
        LocalBaseId result = new LocalBaseId(db, rootStr);
        result.setLabel(label);
        return result;
    }

    @Override
    public String getExternalFormPrefix() {
        return LOCAL_PREFIX;
    }

    @Override
    public Base openBase() throws BaseException {
        // Declared outside the try so the connection is still in scope for the probes and for
        // LocalBase.
        LocalConnection sharedConnection = null;
        try {
            // One connection serves every sub-base. LocalBase.shutdown closes it.
            sharedConnection = new LocalConnection(getDBConnectionProperties(), getRootPath());
        }
        catch (SQLException e1) {
            // If the connection cannot open, nothing else is tried and the caller gets a
            // BaseException.
            throw new BaseException(e1);
        }

        // Sub-bases are added in a fixed order: ENDF, EXFOR, NUBASE, GENDF, then CINDA.
        List basesList = new ArrayList();

        ENDFBase endfBase = null;
        try {
            // Each sub-base is opened only if its marker table exists. A failure is logged and
            // skipped so the other bases still open, and the list may end up empty.
            if (sharedConnection.getPolicy().tableExist(sharedConnection, "endf_sections")) {
                endfBase = new ENDFBase(this, sharedConnection);
                basesList.add(endfBase);
            }
        }
        catch (BaseException e) {
            logger.warn(e);
        }
        catch (SQLException e) {
            // A failed table-existence query counts the same as a missing table: that family is
            // left out.
            logger.warn(e);
        }

        EXFORBase exforBase = null;
        try {
            if (sharedConnection.getPolicy().tableExist(sharedConnection, "EXFOR_REACTIONS")) {
                exforBase = new EXFORBase(this, sharedConnection);
                basesList.add(exforBase);
            }
        }
        catch (BaseException e) {
            logger.warn(e);
        }
        catch (SQLException e) {
            logger.warn(e);
        }

        NUBASEBase nubaseBase = null;
        try {
            if (sharedConnection.getPolicy().tableExist(sharedConnection, "nubase_materials")) {
                nubaseBase = new NUBASEBase(this, sharedConnection);
                basesList.add(nubaseBase);
            }
        }
        catch (BaseException e) {
            logger.warn(e);
        }
        catch (SQLException e) {
            logger.warn(e);
        }

        GENDFBase gendfBase = null;
        try {
            if (sharedConnection.getPolicy().tableExist(sharedConnection, "gendf_sections")) {
                gendfBase = new GENDFBase(this, sharedConnection);
                basesList.add(gendfBase);
            }
        }
        catch (BaseException e) {
            logger.warn(e);
        }
        catch (SQLException e) {
            logger.warn(e);
        }

        CINDABase cindaBase = null;
        try {
            // CINDA data is recognised by either of two tables.
            if (sharedConnection.getPolicy().tableExist(sharedConnection, "cinda_lines") || sharedConnection.getPolicy().tableExist(sharedConnection, "cinda2002")) {
                // The second table is queried only when cinda_lines is absent, because || stops at
                // the first true check.
                cindaBase = new CINDABase(this, sharedConnection);
                basesList.add(cindaBase);
            }
        }
        catch (BaseException e) {
            logger.warn(e);
        }
        catch (SQLException e) {
            logger.warn(e);
        }

        // Returned even when no family was found, so callers must allow an empty list of bases.
        return new LocalBase(this, sharedConnection, basesList);
    }

    @Override
    public BaseFormatFilterOutput openBaseFormatFilterOutput() throws BaseException {
        // Only JDBC connection properties can be opened for writing.
        if (!(dbConnectionProperties instanceof JDBCConnectionProperties))
            throw new BaseException("Can\'t open base in RW mode");

        // If database doesn't exist, create it
        JDBCConnectionProperties jdbcConnectionProperties = (JDBCConnectionProperties) dbConnectionProperties;
        // The same URL selects the policy, tests whether the database exists and locates the log
        // directory.
        String jdbcUrl = jdbcConnectionProperties.getDriverURL();

        try {
            // The policy is chosen from the JDBC URL alone.
            DatabasePolicy policy = DatabasePolicyFactory.getPolicyFromJdbcUrl(jdbcUrl);
            boolean needCreateUser = false;
            // A new database is created with the read-write account. Only then is the read-only
            // user added, through the new connection.
            if (!policy.databaseExists(jdbcUrl)) {
                // Created with the user and password subkeys of these properties, so the
                // read-write account owns the new database.
                policy.createDatabase(jdbcUrl, jdbcConnectionProperties.getSubkey("user"), jdbcConnectionProperties.getSubkey("password"));
                needCreateUser = true;
            }

            // Opened only after the database is sure to exist. It serves both the user creation
            // and the returned output.
            LocalConnection localConnection = new LocalConnection(jdbcConnectionProperties, getRootPath());
            if (needCreateUser)
                policy.createUser(localConnection, AbstractLocalBaseId.RO_USER, AbstractLocalBaseId.RO_PASSWORD);

            // Where logs are written depends on the database policy for this URL.
            return new LocalFilterOutput(localConnection, policy.getLogDirectory(jdbcUrl));
        }
        catch (IOException e) {
            // I/O failures from the policy reach callers as LocalBaseException.
            throw new LocalBaseException(e);
        }
        catch (SQLException e) {
            // SQL failures from creation, connection or user setup are wrapped the same way.
            throw new LocalBaseException(e);
        }

    }

}
