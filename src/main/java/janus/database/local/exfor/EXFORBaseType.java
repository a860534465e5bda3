package janus.database.local.exfor;

import janus.connection.JanisConnectionTypeVisitor;
import janus.database.BaseId;
import janus.database.BaseType;
import janus.database.BaseTypeVisitor;

import org.brametro.jdbc.JDBCConnectionProperties;

/**
 * A {@link BaseType} representing an EXFOR Base. 
 * This differs from a {@link EXFORBaseId} as a BaseType only
 * states that this Base is of type "EXFOR".
 * <p>There is only one instance of this object.
 * The only method used in a  BaseType is the fact that it is a EXFORBaseType (if using the Visitor pattern).
 * */
public class EXFORBaseType extends BaseType
{
	/** The singleton */
	public static final BaseType instance=new EXFORBaseType();
	
	/**
	 * The constructor is private so that instance stays the only EXFORBaseType.
	 */
	private EXFORBaseType()
	{}

    /**
     * Accepts visitors from {@link JanisConnectionTypeVisitor}, dispatching on the type of the
     * actual ConnectionType.
     */
	public void accept(JanisConnectionTypeVisitor visitor)
	{
        visitor.visitEXFORBaseType(this);
	}
	
	/**
	 * Accepts visitors from {@link BaseTypeVisitor}, dispatching on the type of the
	 * actual BaseType.
	 */
	public void accept(BaseTypeVisitor visitor)
	{
		 visitor.visitEXFORBaseType(this);
	}
	
	public BaseId buildNewBaseId()
	{
		// A new id starts with default JDBC properties, and the JVM working directory as its root
		// path.
		return new EXFORBaseId(new JDBCConnectionProperties(), System.getProperty("user.dir"));
	}

	public boolean isWritable()
	{
		return true;
	}
	
    /**
     * The external form is the same "EXFOR" text as toString, so changing one changes the other.
     */
    public String toExternalForm()
    {
        return toString();
    }
    
    public String toString()
    {
        return "EXFOR";
    }

}
