/*
 * Names the kinds of data block a material can carry through five fixed instances, each holding an
 * integer code. The private constructor leaves callers with these constants. compareToDataBlockId
 * orders the instances by code, and toShortString and toString turn a code into an abbreviated or
 * a full label.
 */
package janus.database;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * To related an MaterialId to some of related datablock, like "Resonnances", "Decays", ...
 */
public class MaterialDatablockId extends DataBlockId
{
	public static final long serialVersionUID = 5350643909130537284L;

	
	/**
	 * Selects the block kind; the public instances use the CODE_ constants as values.
	 */
	private int code;
	
	//static codes
	private static final int CODE_GENERAL_INFORMATION = 1;
	private static final int CODE_RESONANCES = 2;
	private static final int CODE_DECAY = 3;
	private static final int CODE_FISSION_YIELDS = 4;
	private static final int CODE_NUBASE_INFO = 5;
	
	//public constants
	public static final MaterialDatablockId GENERAL_INFORMATION = new MaterialDatablockId(CODE_GENERAL_INFORMATION);
	/**
	 * Code order sets sort order: general information, resonances, decay, fission yields, then
	 * Nubase.
	 */
	public static final MaterialDatablockId RESONANCES = new MaterialDatablockId(CODE_RESONANCES);
	public static final MaterialDatablockId DECAY = new MaterialDatablockId(CODE_DECAY);
	public static final MaterialDatablockId FISSION_YIELDS = new MaterialDatablockId(CODE_FISSION_YIELDS);
	public static final MaterialDatablockId NUBASE_INFO = new MaterialDatablockId(CODE_NUBASE_INFO);
	

	/**
	 * Create a new object for the given code.
	 */
	private MaterialDatablockId(int code)
	{
		super();
		this.code = code;
	}


	public int compareToDataBlockId(DataBlockId o)
	{
		// The cast throws ClassCastException for any other DataBlockId subclass, so only instances
		// of this class can be compared.
		MaterialDatablockId other = (MaterialDatablockId)o;
		if (code > other.code)
			return 1;
		else if (code < other.code)
			return -1;
		else
			return 0;
	}


	/**
	 * Get the code associated to the datablock.
	 */
	public int getCode()
	{
		return code;
	}
	
	public int getType()
	{
		// Returns 0 for every instance, whatever its code.
		return 0;
	}


	public void streamSave(DataOutputStream out) throws IOException 
	{
		throw new RuntimeException("NOT IMPLEMENTED");
	}


	public String toShortString()
	{
		String result;
	
		// Any code outside the five constants falls through to Code=n, for example Code=7.
		switch (code)
		{
			case CODE_GENERAL_INFORMATION:
				result = "Gl.Inf.";
				break;
				
			case CODE_RESONANCES:
				result = "Res.";
				break;
				
			case CODE_DECAY:
				result = "Decay";
				break;
				
			case CODE_FISSION_YIELDS:
				result = "Fiss.Y.";
				break;
	
			case CODE_NUBASE_INFO:
				result = "Nubase";
				break;
				
			default:
				result = "Code=" + code;
		}	
		
		return result;
	}

	public String toString()
	{
		String result;

		// The full labels match the short ones case for case, with the same fallback.
		switch (code)
		{
			case CODE_GENERAL_INFORMATION:
				result = "General information";
				break;
				
			case CODE_RESONANCES:
				result = "Resonances";
				break;
				
			case CODE_DECAY:
				result = "Decay data";
				break;
				
			case CODE_FISSION_YIELDS:
				result = "Fission data";
				break;
	
			case CODE_NUBASE_INFO:
				result = "Nubase data";
				break;
				
			default:
				result = "Code=" + code;
		}

		return result;
	}
	
}
