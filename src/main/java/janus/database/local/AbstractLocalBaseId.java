/*
 * Identifies a local database by its JDBC connection properties plus a root path string. That
 * string is either a file-system path or a JNDI name starting with "java:". getRootPath turns it
 * into a File, looking the name up in a naming context when needed. getProperties merges both
 * parts into one Properties set, with the path under the "root" key. Equality checks the label,
 * the connection properties, the root path and the external-form prefix supplied by a subclass,
 * while ordering compares the connection properties alone.
 */
package janus.database.local;

import janus.connection.JanisConnectionId;
import janus.database.BaseException;
import janus.database.BaseId;

import java.io.File;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.brametro.jdbc.DBConnectionProperties;

public abstract class AbstractLocalBaseId extends BaseId {

    public static final long serialVersionUID = 5350643909130537284L;

    public static final String RO_USER = "janisro";
    public static final String RO_PASSWORD = "janisro";

    public static final String RW_USER = "janis";
    public static final String RW_PASSWORD = "janis";

    public static final String EXTERNAL_FORM_SEPARATOR = "|";

    public static final String KEY_ROOTPATH = "root";

    protected DBConnectionProperties dbConnectionProperties;
    protected String rootPathString;

    public AbstractLocalBaseId(DBConnectionProperties dbConnectionProperties, String rootPathString) {
        this.dbConnectionProperties = dbConnectionProperties;
        this.rootPathString = rootPathString;
    }

    @Override
    public int compareToImpl(JanisConnectionId id) {
        // The cast requires id to be an AbstractLocalBaseId; any other type raises
        // ClassCastException.
        AbstractLocalBaseId other = (AbstractLocalBaseId) id;
        return dbConnectionProperties.compareTo(other.dbConnectionProperties);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AbstractLocalBaseId))
            return false;
        AbstractLocalBaseId other = (AbstractLocalBaseId) o;
        // Because the prefix comes from a subclass, two different subclasses with identical
        // settings are never equal; a null rootPathString here throws NullPointerException.
        return (label == null ? other.label == null : label.equals(other.label)) && dbConnectionProperties.equals(other.dbConnectionProperties) && rootPathString.equals(other.rootPathString) && getExternalFormPrefix().equals(other.getExternalFormPrefix());
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals also compares, so equal ids always share a hash.
        return (label == null ? 0 : label.hashCode()) + dbConnectionProperties.hashCode();
    }

    public DBConnectionProperties getDBConnectionProperties() {
        return dbConnectionProperties;
    }

    @Override
    public Properties getProperties() {
        Properties p = new Properties();
        // The root entry is set after the copy, so it replaces any "root" key already present in
        // the connection properties.
        p.putAll(dbConnectionProperties);
        p.setProperty(KEY_ROOTPATH, rootPathString);
        return p;
    }

    public File getRootPath() throws BaseException {
        // A value such as "java:comp/env/root" goes through the JNDI lookup; any other string,
        // such as "/data/base", becomes a File directly.
        if (rootPathString.startsWith("java:"))
            return getRootPathJNDI();
        else
            return new File(rootPathString);
    }

    private File getRootPathJNDI() throws BaseException {
        try {
            Context ctx = new InitialContext();
            if (ctx == null)
                throw new BaseException("Boom - No Context");

            // The bound object is turned into text with toString, so any object type works as long
            // as that text is a usable path.
            Object rootPathValue = ctx.lookup(rootPathString);
            if (rootPathValue == null)
                throw new BaseException(new StringBuffer().append("Can't find value of [").append(rootPathString).append("]").toString());
            else
                return new File(rootPathValue.toString());
        } catch (NamingException e) {
            // Only the exception's text is kept; the NamingException is not attached as the cause.
            throw new BaseException(e.toString());
        }
    }

    public String getRootPathString() {
        return rootPathString;
    }

}
