/*
 * Singleton base type for C4 output: it reports itself as writable, uses "C4" as its external form
 * and dispatches to the C4 branch of both visitor kinds.
 */
package janus.format.c4;

import janus.connection.JanisConnectionTypeVisitor;
import janus.database.BaseId;
import janus.database.BaseType;
import janus.database.BaseTypeVisitor;

/** C4 base type.  */
public class C4BaseType extends BaseType
{
    public static final BaseType instance = new C4BaseType();

    private C4BaseType()
    {
    }

    public BaseId buildNewBaseId()
    {
        // A new id points at the JVM working directory and the default file name EXFOR14A.DAT.
        return new C4BaseId(System.getProperty("user.dir"), "EXFOR14A.DAT");
    }

    public boolean isWritable()
    {
        return true;
    }

    public void accept(BaseTypeVisitor visitor)
    {
        visitor.visitC4BaseType(this);
    }

    public void accept(JanisConnectionTypeVisitor visitor)
    {
        visitor.visitC4BaseType(this);
    }

    public String toExternalForm()
    {
        return toString();
    }

    public String toString()
    {
        return "C4";
    }

}
