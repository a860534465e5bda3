package janus.database.search;

import janus.data.StringCode;

import java.io.Serializable;

/**
 * Used in 'MaterialId' pulldowns in the Lookup table.
 */
public class MaterialIdLookupA implements StringCode, Comparable, Serializable
{
	public static final long serialVersionUID = 5350643909130537284L;
	
	/**
	 * Each constructor sets exactly one of a and compoundCode. An a of 0 stands for natural
	 * abundance.
	 */
	private Integer a;
	private String compoundCode;
	
	/**
	 * @param a mass number (0 for natural abundance)
	 */
	public MaterialIdLookupA(int a)
	{
		this.a = new Integer(a);
		this.compoundCode = null;
	}
	
	/**
	 * @param compoundCode
	 */
	public MaterialIdLookupA(String compoundCode)
	{
		this.a = null;
		this.compoundCode = compoundCode;
	}
	
	/**
	 * @return True if this represents a compound code
	 */
	public boolean isCompound()
	{
		return compoundCode != null;
	}
	
	/**
	 * @return True if this represents natural abundance
	 */
	public boolean isNatural()
	{
		return a != null && a.intValue() == 0;
	}
	
	/**
	 * @return True if this represents an isotope
	 */
	public boolean isIsotope()
	{
		return a != null && a.intValue() != 0;
	}

	/**
	 * @return Returns the mass number (if isotope)
	 */
	public int getA()
	{
		if (a == null || a.intValue() == 0)
		{
			throw new IllegalStateException("Not a isotope code");
		}
		else
		{
			return a.intValue();
		}
	}

	/**
	 * @return The compound code (if a compound code)
	 */
	public String getCompoundCode()
	{
		if (compoundCode == null)
		{
			throw new IllegalStateException("Not a compound code");
		}
		else
		{
			return compoundCode;
		}
	}
	
	/**
	 * Equal to another MaterialIdLookupA with the same mass number and compound code.
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof MaterialIdLookupA))
		{
			return false;
		}
		MaterialIdLookupA other = (MaterialIdLookupA)o;
		return ((a == null ? other.a == null : a.equals(other.a)))
				&&
		       ((compoundCode == null ? other.compoundCode == null : compoundCode.equals(other.compoundCode)));
	}
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// Compounds hash by their code, and the others hash by the mass number itself. For
		// example, 239 hashes to 239 and natural to 0.
		return (compoundCode != null ? compoundCode.hashCode() : a.intValue());
	}
	
	/**
	 * @return order: natural before isotopes before compounds
	 */
	private int getTypeOrder()
	{
		if (a != null)
		{
			// Natural gives 1, isotopes 2 and compounds 3, so sorting puts natural first.
			return (a.intValue() == 0 ? 1 : 2);
		}
		else
		{
			return 3;
		}
	}
	public int compareTo(Object o)
	{
		// Any other type throws ClassCastException.
		MaterialIdLookupA other = (MaterialIdLookupA)o;
		if (getTypeOrder() != other.getTypeOrder())
		{
			return getTypeOrder() - other.getTypeOrder();
		}
		else if ((a != null) && (!a.equals(other.a)))
		{
			// Within one type, isotopes sort by ascending mass number and compounds by
			// case-sensitive String order.
			return a.intValue() - other.a.intValue();
		}
		else if ((compoundCode != null) && (!compoundCode.equals(other.compoundCode)))
		{
			return compoundCode.compareTo(other.compoundCode);
		}
		else
		{
			return 0;
		}
	}

	public String toString()
	{
		return getListString();
	}
	
	public String getStringValue()
	{
		// Natural gives "0" here, while the list and table strings show "Nat".
		return compoundCode != null ? compoundCode : a.toString();
	}

	public boolean isCaseSensitive()
	{
		return false;
	}

	public String getListString()
	{
		if (a != null)
		{
			return a.intValue() == 0 ? "Nat" : a.toString();
		}
		else
		{
			return compoundCode;
		}
	}

	public String getListTooltip()
	{
		return null;
	}

	public String getTableString()
	{
		if (a != null)
		{
			return a.intValue() == 0 ? "Nat" : a.toString();
		}
		else
		{
			return compoundCode;
		}
	}

	public String getTableTooltip()
	{
		return null;
	}

	public boolean isRarelyUsed()
	{
		return false;
	}
}
