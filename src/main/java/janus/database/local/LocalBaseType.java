/*
 * Single shared base type for local JDBC databases. It dispatches to both visitor kinds, reports
 * itself as writable and uses "JDBC" as both its name and its external form.
 */
package janus.database.local;

import janus.connection.JanisConnectionTypeVisitor;
import janus.database.BaseId;
import janus.database.BaseType;
import janus.database.BaseTypeVisitor;

import org.brametro.jdbc.JDBCConnectionProperties;

public class LocalBaseType extends BaseType {

    public static final BaseType instance = new LocalBaseType();

    /**
     * The constructor is private, so all code shares the one instance field.
     */
    private LocalBaseType() {
        // Nothing to do
    }

    public void accept(JanisConnectionTypeVisitor visitor) {
        visitor.visitLocalBaseType(this);
    }

    public void accept(BaseTypeVisitor visitor) {
        visitor.visitLocalBaseType(this);
    }

    public BaseId buildNewBaseId() {
        // A new id starts with empty JDBC properties and uses the process's working directory as
        // its root path.
        return new LocalBaseId(new JDBCConnectionProperties(), System.getProperty("user.dir"));
    }

    public boolean isWritable() {
        return true;
    }

    public String toExternalForm() {
        return toString();
    }

    @Override
    public String toString() {
        return "JDBC";
    }

}
