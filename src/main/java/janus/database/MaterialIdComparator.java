package janus.database;

import java.util.Comparator;

/**
 * Sort MaterialId classes.
 * MaterialId are sorted the following way :
 * &nbsp;&nbsp;&nbsp;&nbsp; Sorted by Z
 * &nbsp;&nbsp;&nbsp;&nbsp; Then by natural, isotopes, isomere codes, then compounds
 * &nbsp;&nbsp;&nbsp;&nbsp; Sorted again by natural: A=0, isotopes: A, isomers: A and state
 */
public class MaterialIdComparator implements Comparator
{
  public MaterialIdComparator()
  {
  }

	/**
	 * Throws ClassCastException unless both arguments are MaterialIds.
	 */
	public int compare(Object o1, Object o2)
	{
		MaterialId id1 = (MaterialId)o1;
		MaterialId id2 = (MaterialId)o2;
		return compare(id1, id2);
	}

	public static int compare(MaterialId id1, MaterialId id2)
	{
		//compare the Z's
		int z1 = getSortingZ(id1);
		int z2 = getSortingZ(id2);
		// Special ids (-100) and MAT ids (-200) sort before every element, with MAT first.
		if (z1 != z2)
			return z1 - z2;
		
		//thez are equal, compare the classes
		int c1 = id1.getClassOrder();
		int c2 = id2.getClassOrder();
		
		// At equal Z the class order decides, e.g. natural (1) before isotope (2). Only ids of the
		// same class compare their own fields.
		if (c1 == c2)
			return id1.compareToSameClass(id2);
		else
			return c1 - c2;
	}



	/**
	 * Special and MAT identifiers get negative sorting values so they come before all others.
	 */
	private static int getSortingZ(MaterialId id)
	{
		switch(id.getType())
		{
			case MaterialId.NATURAL: return ((NaturalMaterialId)id).getZ();
			case MaterialId.ISOTOPIC: return ((IsotopeMaterialId)id).getZ();
			case MaterialId.ISOMERECODES: return ((IsomereCodesMaterialId)id).getZ();
			case MaterialId.COMPOUND: return ((CompoundMaterialId)id).getZ();
			// All special ids share one value, and so do all MAT ids, so within each group the
			// order comes from compareToSameClass.
			case MaterialId.SPECIAL: return -100;
			case MaterialId.ENDF_MAT: return -200;

			default:
				throw new RuntimeException("Unexpected case in getSortingZ : " + id.getClass());
		}
	}


}
