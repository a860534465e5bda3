/*
 * Defines a fixed set of seven selection tree levels as shared constant instances with ids 1 to 7,
 * created once in a static block through a private constructor. Instances compare and hash by that
 * id, and toString gives the label shown to users.
 */
package janus.gui.module.selection.tree;

/**
 * Represents a level of a selection tree.
 */
public class SelectionTreeLevel
{
	/**
	 * Equals the highest id and the number of levels; SelectionTreeModel uses it as the count of
	 * level positions it walks.
	 */
	public static final int LEVEL_MAX = 7;

	private static final int BASE_LEVEL_ID = 1;

	private static final int DATATYPE_LEVEL_ID = 2;

	private static final int DATASET_LEVEL_ID = 3;

	private static final int CATEGORY_LEVEL_ID = 4;

	private static final int MATERIAL_LEVEL_ID = 5;

	private static final int DATABLOCK_LEVEL_ID = 6;

	private static final int DATA_LEVEL_ID = 7;
	/** The base */
	public static final SelectionTreeLevel BASE_LEVEL;
	/** The datatype */
	public static final SelectionTreeLevel DATATYPE_LEVEL;
	/** The dataset (evaluation) */
	public static final SelectionTreeLevel DATASET_LEVEL;
	/** The data category */
	public static final SelectionTreeLevel CATEGORY_LEVEL;
	/** The material */
	public static final SelectionTreeLevel MATERIAL_LEVEL;
	/** The datablock (reaction) */
	public static final SelectionTreeLevel DATABLOCK_LEVEL;
	/** The data */
	public static final SelectionTreeLevel DATA_LEVEL;
	static
	{
		// These seven calls are the only uses of the private constructor, so the constants are the
		// only instances.
		BASE_LEVEL = new SelectionTreeLevel(BASE_LEVEL_ID);
		DATATYPE_LEVEL = new SelectionTreeLevel(DATATYPE_LEVEL_ID);
		DATASET_LEVEL = new SelectionTreeLevel(DATASET_LEVEL_ID);
		CATEGORY_LEVEL = new SelectionTreeLevel(CATEGORY_LEVEL_ID);
		MATERIAL_LEVEL = new SelectionTreeLevel(MATERIAL_LEVEL_ID);
		DATABLOCK_LEVEL = new SelectionTreeLevel(DATABLOCK_LEVEL_ID);
		DATA_LEVEL = new SelectionTreeLevel(DATA_LEVEL_ID);
	}
	private int level;
	private SelectionTreeLevel(int level)
	{
		this.level = level;
	}
	public boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		else if (o instanceof SelectionTreeLevel && o != null)
		{
			SelectionTreeLevel other = (SelectionTreeLevel) o;
			return other.level == this.level;
		}
		else
		{
			return false;
		}
	}
	/**
	 * Returns the id so that hashing agrees with equals, which also compares by id.
	 */
	public int hashCode()
	{
		return level;
	}
	public int getDataLevel()
	{
		// Of the seven constants, only DATA_LEVEL passes this check, and for it level -
		// DATA_LEVEL_ID is 7 - 7 = 0.
		if (level < DATA_LEVEL_ID)
		{
			throw new IllegalStateException(
				"Cannot call getDataLevel on level #" + level);
		}
		else
		{
			return level - DATA_LEVEL_ID;
		}
	}
	public String toString()
	{
		// Maps each id to its display label; the default branch cannot be reached by the
		// constants.
		switch (level)
		{
		case BASE_LEVEL_ID :
			return "Base";
		case DATATYPE_LEVEL_ID :
			return "Datatype (Radioactive, Interaction,...)";
		case DATASET_LEVEL_ID :
			return "Evaluation (JEF-2.2, JEFF-3.1,...)";
		case CATEGORY_LEVEL_ID :
			return "Category (Cross, Angular,...)";
		case MATERIAL_LEVEL_ID :
			return "Material";
		case DATABLOCK_LEVEL_ID :
			return "Reaction";
		case DATA_LEVEL_ID :
			return "Data";
		default :
			return "Bug : " + level;
		}
	}
}
