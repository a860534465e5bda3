/*
 * Single shared type for CINDA bases, held in instance. It reports itself writable, uses the CINDA
 * prefix as its external form and name, and creates new identifiers with empty JDBC properties
 * rooted at the JVM's working directory.
 */
package janus.database.local.cinda;

import janus.connection.JanisConnectionTypeVisitor;
import janus.database.BaseId;
import janus.database.BaseType;
import janus.database.BaseTypeVisitor;

import org.brametro.jdbc.JDBCConnectionProperties;

public class CINDABaseType extends BaseType {
    static public final CINDABaseType instance = new CINDABaseType();

    public void accept(JanisConnectionTypeVisitor v) {
        v.visitCINDABaseType(this);
    }

    public void accept(BaseTypeVisitor v) {
        v.visitCINDABaseType(this);
    }

    public BaseId buildNewBaseId() {
        return new CINDABaseId(new JDBCConnectionProperties(), System.getProperty("user.dir"));
    }

    public boolean isWritable() {
        return true;
    }

    public String toExternalForm() {
        return CINDABaseId.CINDA_PREFIX;
    }

    public String toString() { return toExternalForm(); }
}
