package janus.database;

/**
 * A material identified by its ENDF MAT number.
 */
public class MATMaterialId extends MaterialId
{
	public static final long serialVersionUID = 5350643909130537284L;


	private final int mat;

	/**
	 * Build a material identifier by its MAT.
	 */
	public MATMaterialId(int mat)
	{
		this.mat = mat;
	}


	/**
	 * Get the material identifier.
	 */
	public int getMAT()
	{
		return mat;
	}


	public int getType()
	{
		return ENDF_MAT;
	}


	protected int getClassOrder()
	{
		return ORDER_ENDF_MAT;
	}


	/**
	 * Compares explicitly, so the result is always -1, 0 or 1.
	 */
	protected int compareToSameClass(MaterialId id)
	{
		MATMaterialId other = (MATMaterialId)id;
		if (mat < other.mat)
			return -1;
		else if (mat > other.mat)
			return 1;
		else
			return 0;
	}


	/**
	 * The MAT number itself; equal MATs give equal hashes.
	 */
	public int hashCode()
	{
		return mat;
	}


	/**
	 * The long name has a space ("MAT 9228"); the short form and toString have none ("MAT9228").
	 */
	public String getLongName()
	{
		return "MAT " + mat;
	}


	public String toShortString()
	{
		return "MAT" + mat;
	}


	public String toString()
	{
		return "MAT" + mat;
	}
}
