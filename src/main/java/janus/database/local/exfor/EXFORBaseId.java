/*
 * Identifies a local EXFOR base by its connection properties and root path, and opens it in one of
 * two ways. openBase wraps a new LocalConnection in an EXFORBase for querying, while
 * openBaseFormatFilterOutput prepares a JDBC database for writing and hands it to an
 * EXFORFilterOutput. buildFromProperties rebuilds an id from stored key/value settings.
 */
package janus.database.local.exfor;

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
 * An identifier for a local base holding EXFOR data. 
 */
public class EXFORBaseId extends AbstractLocalBaseId
{
    public static final long serialVersionUID = 5350643909130537284L;

    public static final String EXFOR_PREFIX="EXFOR";

	/**
	 * Constructor
	 * @param dbConnectionProperties The connection properties
	 * @param rootPathString The root path of the base
	 */
	public EXFORBaseId(DBConnectionProperties dbConnectionProperties,String rootPathString)
	{
		super(dbConnectionProperties,rootPathString);
	}


	public void accept(BaseIdVisitor visitor)
	{
		visitor.visitEXFORBaseId(this);
	}


	public void accept(JanisConnectionIdVisitor visitor)
	{
		visitor.visitEXFORBaseId(this);
	}


	/**
	 * Returns null instead of throwing when the connection properties cannot be built or the
	 * "root" key is absent. A missing "label" falls back to EXFOR_PREFIX, so {root=/data} yields
	 * an id labelled "EXFOR".
	 */
	public static EXFORBaseId buildFromProperties(Properties p)
	{
		DBConnectionProperties db=DBConnectionProperties.buildFromProperties(p);
		if (db==null)
			return null;
		
		String rootStr=p.getProperty("root");
		if (rootStr==null)
			return null;
		
		String label=p.getProperty("label");
		if (label==null)
			label=EXFOR_PREFIX;
		
		EXFORBaseId result=new EXFORBaseId(db,rootStr);
		result.setLabel(label);
		return result;
	}


	public String getExternalFormPrefix()
	{
		return EXFOR_PREFIX;
	}
	
	public Base openBase()
	throws BaseException
	{
		Base exforBase=null;
		try
		{
			// The new LocalConnection passes to the EXFORBase, whose shutdown closes it; an
			// SQLException while connecting becomes a BaseException.
			exforBase=new EXFORBase(this,new LocalConnection(getDBConnectionProperties(),getRootPath()));
		}
		catch (SQLException e)
		{
			throw new BaseException(e);
		}
		
		return exforBase;
	}


    /*
     * (non-Javadoc)
     * @see janus.database.BaseId#openBaseFormatFilterOutput()
     */
    public BaseFormatFilterOutput openBaseFormatFilterOutput() throws BaseException
    {
        // Only JDBC properties carry the driver URL used below to pick a DatabasePolicy, so any
        // other kind of properties is refused.
        if (!(dbConnectionProperties instanceof JDBCConnectionProperties))
            throw new BaseException("Can't open base in RW mode");
        
        JDBCConnectionProperties jdbcConnectionProperties=(JDBCConnectionProperties)dbConnectionProperties;
        String jdbcUrl=jdbcConnectionProperties.getDriverURL();

        try
        {
            DatabasePolicy policy=DatabasePolicyFactory.getPolicyFromJdbcUrl(jdbcUrl);
            // Set only when the database is created here, so the user is added just once, on first
            // creation. createUser needs the LocalConnection, which is why it runs after that
            // connection opens.
            boolean needCreateUser=false;
            if (!policy.databaseExists(jdbcUrl))
            {
                policy.createDatabase(jdbcUrl,jdbcConnectionProperties.getSubkey("user"),jdbcConnectionProperties.getSubkey("password"));
                needCreateUser=true;
            }
            
            LocalConnection localConnection=new LocalConnection(jdbcConnectionProperties ,getRootPath());
            
            if (needCreateUser)
            {
                policy.createUser(localConnection,"janisro","janisro");
            }
            
            // The policy's log directory for this URL goes to the filter output along with the
            // open connection.
            return new EXFORFilterOutput(localConnection, policy.getLogDirectory(jdbcUrl));
            
        }
        catch (IOException e)
        {
            throw new EXFORBaseException(e);
        }
        catch (SQLException e)
        {
            throw new EXFORBaseException(e);
        }
    }

}
