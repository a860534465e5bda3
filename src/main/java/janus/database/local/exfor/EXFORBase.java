package janus.database.local.exfor;

import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseId;
import janus.database.BaseVisitor;
import janus.database.DataType;
import janus.database.DataTypeId;
import janus.database.local.AbstractLocalBaseId;
import janus.database.local.LocalConnection;
import janus.database.search.Search;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Exception;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The implementation of a Base using a local database containing EXFOR data.
 * 
 * There are three main operations here.
 * <ul>
 *  <li>Database Level Operations: {@link EXFORBase} contains the operations for accessing the datatypes
 *  of a database.</li>
 *  
 *  <li>Datatype level operations: {@link EXFORDatatype} has accessors for {@link janus.database.DataSetId DatasetIds},
 *  {@link janus.database.DataSet}, etc.
 *  
 *  <li>Dataset level operations: {@link EXFORDataset} has accessors for Categories, Materials, etc.
 * </ul>
 */
public class EXFORBase extends EXFORDatabaseLevel implements Base
{
	/**
	 * Constructor
	 * @param id The EXFORBaseId to store in this EXFORBase
	 * @param connection the local connection.
	 * @throws BaseException
	 */
	public EXFORBase(AbstractLocalBaseId id,LocalConnection connection) throws BaseException
	{
		// The dictionary provider is built on the same connection as this base, and every child
		// level reuses it through the parent constructor of EXFORDatabaseLevel.
		super(id,new EXFORDicProvider(connection));
		this.connection=connection;
	}
	
	/* (non-Javadoc)
	 * @see janus.database.Base#accept(janus.database.BaseVisitor)
	 */
	public void accept(BaseVisitor visitor)
	{
		visitor.visitEXFORBase(this);
	}

	/* (non-Javadoc)
	 * @see janus.database.Base#getBaseId()
	 */
	public BaseId getBaseId()
	{
		return (BaseId)id;
	}
	
	/* (non-Javadoc)
	 * @see janus.database.Base#getDataType(janus.database.DataTypeId)
	 */
	public DataType getDataType(DataTypeId datatypeId)
		throws BaseException
	{
		// The presence check comes first, so a datatype missing from EXFOR_SF2S fails here instead
		// of producing a Datatype whose queries find nothing.
		if (isDatatypePresent(datatypeId))
			return new EXFORDatatype(this,datatypeId);
		else
			throw new EXFORBaseException("No "+datatypeId+" in "+id);
	}

	/* (non-Javadoc)
	 * @see janus.database.Base#getDatatypesIds()
	 */
	public Set getDatatypesIds()
		throws BaseException
	{
		// Each SF2 row gives at most one DataTypeId. The result is a set, so SF2 values that
		// convert to the same id collapse into one entry. An empty table gives an empty set.
		String sql="SELECT SF2 FROM EXFOR_SF2S";

		Set set=new HashSet();

		PreparedStatement pst=null;
		ResultSet rs=null;
		try
		{
			pst=connection.prepareStatement(sql);
			rs=pst.executeQuery();
			
			while (rs.next())
			{
				String sf2=rs.getString(1);
				try
				{
					DataTypeId datatypeId=EXFOR_DatabaseIdConverter.SF2toDatatypeId(dicProvider,sf2);
					set.add(datatypeId);
				}
				catch(EXFOR_Exception e)
				{ // unconvertible entries are logged and skipped
					logger.warn(e.toString());
				}
			}
			// Closing and nulling on success leaves nothing for the finally block, so each
			// resource is closed once.
			rs.close();
			rs=null;
			pst.close();
			pst=null;
			
			return set;
		}
		catch (SQLException e)
		{
			throw new EXFORBaseException(e);
		}
		finally
		{ // safety cleanups
			// Only reached with non-null handles when the query or the loop threw.
			if (rs!=null)
			{
				try {rs.close();} catch(SQLException e) { throw new EXFORBaseException(e); };
			}
			if (pst!=null)
			{
				try {pst.close();} catch(SQLException e) { throw new EXFORBaseException(e); };
			}
		}
	}

	/* (non-Javadoc)
	 * @see janus.database.Base#getRefs()
	 */
	public AbsoluteRefs getRefs()
	{
		return new AbsoluteRefs((BaseId)id);
	}


	/* (non-Javadoc)
	 * @see janus.database.Base#isSearchPresent(janus.database.search.SearchType)
	 */
	public boolean isSearchPresent(SearchType searchType) throws BaseException
	{
		try
		{
			// Only the EXFOR search type can be present, and only when the exists query on
			// EXFOR_REACTIONS reports true.
			if (searchType.equals(SearchType.EXFOR))
			{
				return connection.safeExecuteExistsQuery(new String[]{"EXFOR_REACTIONS"}, new String[0]);
			}
			else
				return false;
		}
		catch(SQLException e)
		{
			throw new BaseException(e);
		}
	}

	/* (non-Javadoc)
	 * @see janus.database.Base#getSearch(janus.database.search.SearchType)
	 */
	public Search getSearch(SearchType searchType)	throws BaseException
	{
		return new EXFORLocalSearch(connection,dicProvider,getRefs());
	}
	
	
	/* (non-Javadoc)
	 * @see janus.database.Base#isDatatypePresent(janus.database.DataTypeId)
	 */
	public boolean isDatatypePresent(DataTypeId datatypeId) throws BaseException
	{
		// A datatype id with no SF2 equivalent is reported absent without a query.
		// buildDatatypeCondition would throw for it.
		String sf2=EXFOR_DatabaseIdConverter.DatatypeIdtoSF2(datatypeId);
		if (sf2==null)
			return false;
		
		try
		{
			return connection.safeExecuteExistsQuery("EXFOR_SF2S", EXFORDatatype.buildDatatypeCondition(datatypeId));
		}
		catch (SQLException e)
		{
			throw new EXFORBaseException(e);
		}
	}

	/* (non-Javadoc)
	 * @see janus.database.Base#shutdown()
	 */
	public void shutdown() throws BaseException
	{
		try
		{
			connection.close();
		}
		catch(SQLException e)
		{
			throw new BaseException("shutdown failed",e);
		}
		
	}
	
	private static final Logger logger=Logger.getLogger(EXFORBase.class.getName());

}
