package janus.database.local.exfor;

import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.Material;
import janus.database.MaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.minimaterials.EXFORMiniMaterialState;
import janus.database.minimaterials.MiniMaterialState;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Exception;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A Category implementation for EXFOR.
 * 
 * A Category in EXFOR corresponds to a web quantity code, which, within a datatype,
 * selects the matching reactions.
 */
public class EXFORCategory extends EXFORDatabaseLevel implements Category
{

    /**
     * Constructor
     * @param parent The parent Dataset
     * @param id The corresponding CategoryId
     * @param webQuantityCode The corresponding web quantity code
     */
	public EXFORCategory(EXFORDataset parent,CategoryId id,String webQuantityCode)
	{
		super(id,parent);
		this.webQuantityCode=webQuantityCode;
	}
	
	/**
	 * @return the SQL text to select all materials in this Category.
	 */
	String buildCategoryCondition() throws EXFORBaseException
	{
		return buildCategoryCondition(getCategoryId());
	}
	
	/**
	 * @param categoryId the categoryId
	 * @return the SQL text to select all materials in this Category.
	 */
	static String buildCategoryCondition(CategoryId categoryId) throws EXFORBaseException
	{
		try
		{
			String webQuantity = EXFOR_DatabaseIdConverter.CategoryIdtoWebQuantity(categoryId);
			// The condition names DIC_213, so it only works in a query that includes that table,
			// as getMaterialsMap does.
			return "DIC_213.WEB_QUANTITY = '"+webQuantity+"'";
		}
		catch(EXFOR_Exception e)
		{
			throw new EXFORBaseException(e);
		}
	}

	public CategoryId getCategoryId()
	{
		return (CategoryId)id;
	}
	
	protected EXFORDataset getDataset()
	{
		return (EXFORDataset)parent;
	}

	public Material getMaterial(MaterialId materialId)
			throws BaseException
	{
		if (isMaterialPresent(materialId)) 
			return new EXFORMaterial(this,materialId);
		else
			throw new BaseException("No "+materialId+" in "+id);
	}

	/** The map from MaterialId to Integer (number of reactions) */
	private Map materials;

	/** return a Map with MaterialIds as key and Integer (number of reactions) for values.
	 * @throws BaseException
	 */
	private Map getMaterialsMap()			throws BaseException
	{
		// The map is built once per Category object on first use and reused after that. Later
		// database changes are not seen by this instance.
		if (materials==null)
		{
			materials=new HashMap();
			
			StringBuffer sbSql=new StringBuffer();
			// Joins web quantity to reaction type to quantity, then groups by SF1. For example,
			// three matching reactions sharing one SF1 give that material a count of 3.
			sbSql.append("SELECT SF1,COUNT(*) FROM \n");
			sbSql.append("DIC_213 INNER JOIN DIC_236 ON DIC_213.REACTION_TYPE = DIC_236.REACTION_TYPE ");
			sbSql.append("INNER JOIN EXFOR_REACTIONS ON DIC_236.QUANTITY = EXFOR_REACTIONS.QUANTITY ");
			sbSql.append("WHERE \n");
			sbSql.append(buildCategoryCondition());
			sbSql.append(" AND ");
			sbSql.append(getDataset().getDatatype().buildDatatypeCondition());
			sbSql.append(" GROUP BY SF1 ");
			
			PreparedStatement pst=null;
			ResultSet rs=null;
			try
			{
				pst=connection.prepareStatement(sbSql.toString());
				rs=pst.executeQuery();
				
				while (rs.next())
				{
					String sf1=rs.getString(1);
					int nbReactions=rs.getInt(2);
					try
					{
						MaterialId materialId=EXFOR_DatabaseIdConverter.SF1toMaterialId(dicProvider,sf1);
						// If two SF1 values convert to the same MaterialId, the later row's count
						// replaces the earlier one instead of being added to it.
						materials.put(materialId,new Integer(nbReactions));
					}
					catch(EXFOR_Exception e)
					{ // unconvertible entries are logged and skipped
						// A skipped SF1 is missing from the map, so isMaterialPresent reports it
						// absent.
						logger.warn(e.toString());
					}
				}
				rs.close();
				rs=null;
				pst.close();
				pst=null;
			}
			catch (SQLException e)
			{
				throw new EXFORBaseException(e);
			}
			finally
			{ // safety cleanups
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
		
		return materials;
	}

	public Set getMaterialsIds()	throws BaseException
	{
		// The returned set is a view backed by the cached map.
		return getMaterialsMap().keySet();
	}

    public MiniMaterialMatrix getMiniMaterialMatrix() throws BaseException
    {
        MiniMaterialMatrix matrix=new MiniMaterialMatrix();
        Iterator it=getMaterialsMap().entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry entry=(Map.Entry)it.next();
            MaterialId materialId=(MaterialId)entry.getKey();
            Integer nbReactions=(Integer)entry.getValue();
            
            // only material types 1 and 2 are chartable
            switch (materialId.getType())
            {
            case MaterialId.NATURAL:
            case MaterialId.ISOTOPIC:
                // The cast relies on type 1 and 2 ids being ChartableMaterialIds. Other types are
                // left out of the matrix without notice.
                MiniMaterialState miniState=new EXFORMiniMaterialState((ChartableMaterialId)materialId,nbReactions);
                matrix.setMiniMaterialState(miniState);
                break;
            default:
            }
        }
        
        return matrix;
    }

	/**
	 * The first call runs the query. A material counts as absent when it has no matching reaction
	 * or its SF1 could not be converted.
	 */
	public boolean isMaterialPresent(MaterialId id)	throws BaseException
	{
		return getMaterialsIds().contains(id);
	}
	
	private static final Logger logger=Logger.getLogger(EXFORCategory.class.getName());

    private String webQuantityCode;

}
