/*
 * Describes the NUBASE kind of base through one shared instance, and marks it writable. New ids it
 * builds start from empty JDBC connection properties, with the process working directory as root.
 * Its external form and its toString are both the same NUBASE prefix that NUBASEBaseId uses.
 */
package janus.database.local.nubase;

import janus.connection.JanisConnectionTypeVisitor;
import janus.database.BaseId;
import janus.database.BaseType;
import janus.database.BaseTypeVisitor;

import org.brametro.jdbc.JDBCConnectionProperties;

/**
 * NUBASE base type
 */
public class NUBASEBaseType extends BaseType {

    /**
     * NUBASE Base Type singleton
     */
    public static final NUBASEBaseType instance = new NUBASEBaseType();

    public void accept(JanisConnectionTypeVisitor visitor) {
        visitor.visitNUBASEBaseType(this);
    }

    public void accept(BaseTypeVisitor visitor) {
        visitor.visitNUBASEBaseType(this);
    }

    /**
     * @see janus.database.BaseType#buildNewBaseId
     */
    public BaseId buildNewBaseId() {
        // The fresh id has empty JDBC properties and the directory from the "user.dir" system
        // property as root; the properties are filled in later.
        return new NUBASEBaseId(new JDBCConnectionProperties(), System.getProperty("user.dir"));
    }

    /**
     * Fixed to true for this type, in line with NUBASEBaseId offering a write path.
     */
    public boolean isWritable() {
        return true;
    }

    /**
     * @see janus.database.BaseType#toExternalForm
     */
    public String toExternalForm() {
        return NUBASEBaseId.NUBASE_PREFIX;
    }

    /**
     * @see janus.database.BaseType#toString
     */
    public String toString() {
        return toExternalForm();
    }
}
