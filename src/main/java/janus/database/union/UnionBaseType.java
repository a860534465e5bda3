/*
 * Describes the union kind of base as a single shared, non-writable type whose external form is
 * the union prefix; new ids start with no embedded bases.
 */
package janus.database.union;

import janus.connection.JanisConnectionTypeVisitor;
import janus.database.BaseId;
import janus.database.BaseType;
import janus.database.BaseTypeVisitor;

import java.util.HashSet;

/**
   Base type of union bases.
*/
public class UnionBaseType 
    extends BaseType {

    public static final UnionBaseType instance = new UnionBaseType();

    
    /**
     * Private so that instance is the only object of this type.
     */
    private UnionBaseType() {
	super();
    }

    public void accept(JanisConnectionTypeVisitor visitor) {
	visitor.visitUnionBaseType(this);
    }

    public void accept(BaseTypeVisitor visitor) {
	visitor.visitUnionBaseType(this);
    }

    public BaseId buildNewBaseId() {
	return new UnionBaseId(new HashSet/*<EmbeddedDatabaseId>*/());
    }
    
    public boolean isWritable() {
	return false;
    }

    public String toExternalForm() {
	return UnionBaseId.UNION_PREFIX;
    }
    
    public String toString() {
	return toExternalForm();
    }

    
}
