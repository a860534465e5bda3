package janus.database;

import java.util.Comparator;

/**
 * Sort DataBlockId classes: by type, then by class (two classes share the GENDF type), then by
 * the order of the class itself (compareToDataBlockId).
 */
public class DataBlockIdComparator implements Comparator
{
	/**
	 * Throws ClassCastException unless both arguments are DataBlockIds.
	 */
	public int compare(Object o1, Object o2)
	{
		return compare((DataBlockId) o1, (DataBlockId) o2);
	}

	public static int compare(DataBlockId id1, DataBlockId id2)
	{
		// Type decides first; two ids of the GENDF type but of different classes are then ordered
		// by class name.
		if (id1.getType() != id2.getType())
			return id1.getType() < id2.getType() ? -1 : 1;
		String class1 = id1.getClass().getName();
		String class2 = id2.getClass().getName();
		if (!class1.equals(class2))
			return class1.compareTo(class2);
		// Reached only when both ids are of one class, so compareToDataBlockId gets an id of its
		// own kind.
		return id1.compareToDataBlockId(id2);
	}
}
