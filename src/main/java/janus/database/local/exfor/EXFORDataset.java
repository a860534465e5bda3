package janus.database.local.exfor;

import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.DataSet;
import janus.database.DataSetId;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Exception;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A DataSet implementation for EXFOR.<br>
 * A Dataset for EXFOR returns as Categories all the {@link CategoryId} corresponding to
 * directly used quantity codes.
 * There is only one Dataset per Datatype for EXFOR (DataSetId.EXFOR)
*/
public class EXFORDataset extends EXFORDatabaseLevel implements DataSet
{
	/**
	 *  Constructor.
	 * @param parent A parent EXFOR Datatype.
	 */
	public EXFORDataset(EXFORDatatype parent) throws BaseException
	{
		// The id is always DataSetId.EXFOR, the only id EXFORDatatype reports.
		super(DataSetId.EXFOR, parent);
	}

	/** The cached categories (map index is a {@link CategoryId}).
	 * <br> For EXFOR, the values are the corresponding web quantity codes.*/
	private Map categories = null;
	
	/**
	 * @return The cached categories.
	 * @see #categories
	 */
	private Map getCategoriesMap() throws BaseException
	{
		// The map is built once per Dataset object on first use. Later calls return the same map.
		if (categories == null)
		{
			Map newCategories = new HashMap();
			StringBuffer sbSql = new StringBuffer();
			sbSql.append("SELECT QUANTITY FROM EXFOR_REACTIONS \n");
			sbSql.append("WHERE \n");
			// For the Z-S-A datatype this becomes a LIKE pattern, so reactions of every hyphenated
			// SF2 are collected here.
			sbSql.append(getDatatype().buildDatatypeCondition() + "\n");
			// Grouping gives each quantity once. Several quantities can still convert to the same
			// CategoryId, and then the last one's web quantity code is kept.
			sbSql.append("GROUP BY QUANTITY\n");

			PreparedStatement pst = null;
			ResultSet rs = null;
			try
			{				
				pst = connection.prepareStatement(sbSql.toString());
				rs = pst.executeQuery();

				while (rs.next())
				{
					String quantityWithoutGlModifiers = rs.getString(1);
					try
					{
						EXFOR_DatabaseIdConverter.CategoryIdWebQuantity categoryIdWebQuantity = EXFOR_DatabaseIdConverter.quantitytoCategoryId(dicProvider,quantityWithoutGlModifiers);
						newCategories.put(categoryIdWebQuantity.getCategoryId(),categoryIdWebQuantity.getWebQuantityCode());
					}
					catch (EXFOR_Exception e)
					{ // unconvertible entries are logged and skipped
						// A skipped quantity is absent from the map, so getCategory rejects its
						// id.
						logger.warn(e.toString());
					}
				}
				rs.close();
				rs = null;
				pst.close();
				pst = null;
				categories = newCategories;
			}
			catch (SQLException e)
			{
				throw new EXFORBaseException(e);
			}
			finally
			{ // safety cleanups
				if (rs != null)
				{
					try { rs.close(); }
					catch (SQLException e)
					{
						throw new EXFORBaseException(e);
					};
				}
				if (pst != null)
				{
					try { pst.close(); }
					catch (SQLException e)
					{
						throw new EXFORBaseException(e);
					};
				}
			}
		}

		return categories;
	}

	/* (non-Javadoc)
	 * @see janus.database.DataSet#getCategoriesIds()
	 */
	public Set getCategoriesIds() throws BaseException
	{
		return getCategoriesMap().keySet();
	}

	/* (non-Javadoc)
	 * @see janus.database.DataSet#getCategory(janus.database.CategoryId)
	 */
	public Category getCategory(CategoryId categoryId) throws BaseException
	{
		if (getCategoriesMap().containsKey(categoryId))
		{
			// The web quantity code recorded for this id while the map was built.
			String webQuantityCode = (String)getCategoriesMap().get(categoryId);
			return new EXFORCategory(this, categoryId, webQuantityCode);
		}
		else
			throw new BaseException("No " + categoryId + " in " + id);
	}

	public DataSetId getDatasetId()
	{
		return (DataSetId)id;
	}
	
	protected EXFORDatatype getDatatype()
	{
		return (EXFORDatatype)parent;
	}

	public boolean isCategoryPresent(CategoryId categoryId)			throws BaseException
	{
		return getCategoriesMap().containsKey(categoryId);
	}

	private static final Logger logger=Logger.getLogger(EXFORDataset.class.getName());

}
