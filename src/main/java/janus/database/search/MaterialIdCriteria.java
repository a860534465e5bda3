package janus.database.search;

import janus.database.CompoundMaterialId;
import janus.database.IsomereCodesMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.SpecialMaterialId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.brametro.tools.StringToolbox;

/**
 * The "materialId" part of a ResultSelectionCriteria object
 */
public class MaterialIdCriteria implements SearchCriteria
{
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Each field is null for "not set". When all are null, isEmpty is true and every material id
	 * matches. The setters keep A, natural, compoundCode and specialCode from being set together,
	 * and state and isomerCodes likewise.
	 */
	private Integer Z = null;
	private String specialCode = null;
	private Integer A = null;
	private Boolean natural = null;
	private String compoundCode = null;
	private Integer state = null;
	private String isomerCodes = null;
	
	/**
	 * Parse a command line, and remove any relevant parts (Z=PU, A=239, A=Nat,
	 * state=2:4, etc etc).
	 * 
	 * @param prefix - either null or a tool name
	 * @param args - command line, will get modified
	 */
	public void fromCommandLine(String prefix, List args)
	{
		// The prefix is lowercased because each argument is compared in lowercase. Values reach
		// the setters lowercased, and the setters uppercase them again.
		prefix = (prefix == null ? null : prefix.toLowerCase());
		Iterator it = args.iterator();
		while (it.hasNext())
		{
			String arg = (String)it.next();
			String argLower = arg.toLowerCase();
			// With a prefix, only prefixed names are taken and plain "z=" is left in the list, and
			// the reverse without one. Matched arguments are removed from the caller's list, and
			// unmatched ones stay. If a value cannot be decoded, the setter throws
			// IllegalArgumentException and any arguments already handled stay removed and applied.
			if ((prefix != null) && (argLower.startsWith(prefix+"_z="))) // like mca2_z=Pu
			{
				String str = argLower.substring((prefix+"_z=").length());
				setZString(str);
				it.remove();
			}
			else if ((prefix == null) && (argLower.startsWith("z="))) // z=Pu, or z=94
			{
				String str = argLower.substring("z=".length());
				setZString(str);
				it.remove();
			}
			else if ((prefix != null) && (argLower.startsWith(prefix+"_a="))) // like mca2_a=239
			{
				String str = argLower.substring((prefix+"_a=").length());
				setAString(str);
				it.remove();
			}
			else if ((prefix == null) && (argLower.startsWith("a=")))
			{
				String str = argLower.substring("a=".length());
				setAString(str);
				it.remove();
			}
			else if ((prefix != null) && (argLower.startsWith(prefix+"_state="))) // like mca2_state=
			{
				String str = argLower.substring((prefix+"_state=").length());
				setStateString(str);
				it.remove();
			}
			else if ((prefix == null) && (argLower.startsWith("state="))) //  like state=
			{
				String str = argLower.substring("state=".length());
				setStateString(str);
				it.remove();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		if (!(o instanceof MaterialIdCriteria))
		{
			return false;
		}
		MaterialIdCriteria other = (MaterialIdCriteria)o;
		return ((A == null ? other.A == null : A.equals(other.A) ))
		    && ((Z == null ? other.Z == null : Z.equals(other.Z) ))
		    && ((state == null ? other.state == null : state.equals(other.state) ))
		    && ((isomerCodes == null ? other.isomerCodes == null : isomerCodes.equals(other.isomerCodes) ))
		    && ((natural == null ? other.natural == null : natural.equals(other.natural) ))
		    && ((compoundCode == null ? other.compoundCode == null : compoundCode.equals(other.compoundCode) ))
		    && ((specialCode == null ? other.specialCode == null : specialCode.equals(other.specialCode) ));
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		int result = 0;
		// A null field still multiplies by 27, so each field's position affects the hash.
		result = (A == null ? result*27 : result*27 + A.hashCode());
		result = (Z == null ? result*27 : result*27 + Z.hashCode());
		result = (state == null ? result*27 : result*27 + state.hashCode());
		result = (isomerCodes == null ? result*27 : result*27 + isomerCodes.hashCode());
		result = (natural == null ? result*27 : result*27 + natural.hashCode());
		result = (compoundCode == null ? result*27 : result*27 + compoundCode.hashCode());
		result = (specialCode == null ? result*27 : result*27 + specialCode.hashCode());
		return result;
	}
	
	/**
	 * True if there aren't any criteria elements set. 
	 * 
	 * @return True if there aren't any criteria elements set.
	 */
	public boolean isEmpty()
	{
		return (A == null) && (Z == null) && (state == null) && (isomerCodes == null) && (natural == null) && (compoundCode == null) && (specialCode == null);
	}
	
	public String toString()
	{
		return toString(null);
	}
	
	public String toString(String label)
	{
		List<String> parts = new ArrayList<String>();
		if (Z != null)
		{
			// The label is repeated on every part. For example, label "Mat" with Z=94 and A=239
			// gives "Mat Z=94 Mat A=239".
			parts.add((label != null ? label+" " : "") + "Z=" + Z);
		}
		if (A != null)
		{
			parts.add((label != null ? label+" " : "") + "A=" + A);
		}
		if (state != null)
		{
			parts.add((label != null ? label+" " : "") + "state=" + state);
		}
		if (isomerCodes != null)
		{
			parts.add((label != null ? label+" " : "") + "isomeres=" + isomerCodes);
		}
		if (natural != null)
		{
			parts.add((label != null ? label+" " : "") + "natural=" + natural);
		}
		if (compoundCode != null)
		{
			parts.add((label != null ? label+" " : "") + "compound=" + compoundCode);
		}
		if (specialCode != null)
		{
			parts.add((label != null ? label+" " : "") + "special=" + specialCode);
		}
		return StringToolbox.join(" ", parts);
	}

	/**
	 * Given a materialId, sets the appropriate properties
	 * (i.e. if natural material, sets Z and sets natural)
	 * 
	 * @param materialId the material id
	 * @param includeState if false, then ignore state
	 */
	public void initWith(MaterialId materialId, boolean includeState)
	{
		// Type codes 1 to 5 select the subclass, and each cast relies on getType agreeing with the
		// actual class. Nothing is reset first, so fields that the chosen case does not set keep
		// their earlier values.
		switch (materialId.getType())
		{
			case MaterialId.NATURAL :
			{
				NaturalMaterialId natId = (NaturalMaterialId)materialId;
				setZ(natId.getZ());
				setNatural();
				break;
			}
			case MaterialId.ISOTOPIC :
			{
				IsotopeMaterialId isoId = (IsotopeMaterialId)materialId;
				setZ(isoId.getZ());
				setA(isoId.getA());
				if (includeState)
				{
					setState(isoId.getState());
				}
				break;
			}
			case MaterialId.ISOMERECODES :
			{
				IsomereCodesMaterialId isoCodesId = (IsomereCodesMaterialId)materialId;
				setZ(isoCodesId.getZ());
				setA(isoCodesId.getA());
				if (includeState)
				{
					// Goes through setStateString, which uppercases the codes and throws
					// IllegalArgumentException if they are not recognised.
					setStateString(isoCodesId.getIsomericCodes());
				}
				break;
			}
			case MaterialId.COMPOUND :
			{
				CompoundMaterialId compoundId = (CompoundMaterialId)materialId;
				setZ(compoundId.getZ());
				setCompoundCode(compoundId.getCompoundCode());
				break;
			}
			case MaterialId.SPECIAL :
			{
				SpecialMaterialId specialId = (SpecialMaterialId)materialId;
				// setSpecialCode also clears Z, so a special id never leaves a Z criterion behind.
				setSpecialCode(specialId.getCode());
				break;
			}
			default :
			{
				throw new IllegalArgumentException("Unexpected materialId : "+materialId);
			}
		}
	}
	
	/**
	 * @return Returns the Z
	 */
	public Integer getZ()
	{
		return Z;
	}

	/**
	 * @return Returns the a
	 */
	public Integer getA()
	{
		return A;
	}

	/**
	 * @return Returns the state
	 */
	public Integer getState()
	{
		return state;
	}



	/**
	 * @return Returns the isomerCodes
	 */
	public String getIsomerCodes()
	{
		return isomerCodes;
	}



	/**
	 * @return Returns the natural
	 */
	public Boolean getNatural()
	{
		return natural;
	}



	/**
	 * @return Returns the compoundCode
	 */
	public String getCompoundCode()
	{
		return compoundCode;
	}



	/**
	 * @return Returns the specialCode
	 */
	public String getSpecialCode()
	{
		return specialCode;
	}

	/**
	 * @param a The a to set.
	 */
	public void setA(int a)
	{
		setA(new Integer(a));
	}

	/**
	 * Sets A. A == 0 means Natural
	 *  
	 * @param newA the mass number, or 0 for natural abundance
	 */
	public void setA(Integer newA)
	{
		// A null argument throws NullPointerException here. Zero is stored as natural with A
		// unset, the same as setNatural().
		if (newA.intValue() == 0)
		{
			A = null;
			natural = Boolean.TRUE;
			compoundCode = null;
			specialCode = null;
		}
		else
		{
			A = newA;
			natural = null;
			compoundCode = null;
			specialCode = null;
		}
	}
	
	/**
	 * Sets the symbolic compound code
	 * 
	 * @param code the compound code
	 */
	public void setCompoundCode(String code)
	{
		this.A = null;
		this.natural = null;
		this.compoundCode = code;
		this.specialCode = null;
	}

	/**
	 * Sets natural (i.e. A==null)
	 */
	public void setNatural()
	{
		A = null;
		natural = Boolean.TRUE;
		compoundCode = null;
		specialCode = null;
	}

	/**
	 * Sets natural abundance (or not)
	 * 
	 * @param newNatural the natural flag, null meaning "not set"
	 */
	public void setNatural(Boolean newNatural)
	{
		// Unlike setNatural(), this sets only the flag and leaves A, compoundCode and specialCode
		// as they are.
		natural = newNatural;
	}

	/**
	 * Sets the special code (null means "none")
	 * 
	 * @param code
	 */
	public void setSpecialCode(String code)
	{
		this.Z = null;
		this.A = null;
		this.natural = null;
		this.compoundCode = null;
		this.specialCode = code;
	}

	/**
	 * @param s The state to set.
	 */
	public void setState(int s)
	{
		setState(new Integer(s));
	}

	/**
	 * Set state. Can be null, meaning "not set".
	 * 
	 * @param newState The state to set.
	 */
	public void setState(Integer newState)
	{
		this.state = newState;
		this.isomerCodes = null;
	}

	/**
	 * @param isomerCodes null implies "not set"
	 */
	public void setState(String isomerCodes)
	{
		// Stored as given, without the uppercasing or validation that setStateString applies.
		this.state = null;
		this.isomerCodes = isomerCodes;
	}
	
	/**
	 * @param z The Z to set.
	 */
	public void setZ(int z)
	{
		setZ(new Integer(z));
	}

	/**
	 * @param newZ The Z to set.
	 */
	public void setZ(Integer newZ)
	{
		this.Z = newZ;
	}

	/**
	 * @param id
	 * @return True if id matches this criteria
	 */
	public boolean materialIdMatch(MaterialId id)
	{
		// Empty criteria match every id before its type is looked at, so even an unexpected type
		// returns true instead of throwing.
		if (isEmpty())
		{
			return true;
		}
		switch (id.getType())
		{
			case MaterialId.NATURAL :
			{
				return naturalIdMatch((NaturalMaterialId)id);
			}
			case MaterialId.ISOTOPIC :
			{
				return isotopeIdMatch((IsotopeMaterialId)id);
			}
			case MaterialId.ISOMERECODES :
			{
				return isomerCodesIdMatch((IsomereCodesMaterialId)id);
			}
			case MaterialId.COMPOUND :
			{
				return compoundIdMatch((CompoundMaterialId)id);
			}
			case MaterialId.SPECIAL :
			{
				return specialIdMatch((SpecialMaterialId)id);
			}
			default :
			{
				throw new IllegalArgumentException("Unexpected materialId : "+id);
			}
		}
	}

	/**
	 * Tests an isotope id for a match vs. this criteria.
	 * 
	 * @param id
	 * @return True if id should be included
	 */
	private boolean isotopeIdMatch(IsotopeMaterialId id)
	{
		if (Z != null)
		{
			if (id.getZ()  != Z.intValue())
			{
				return false;
			}
		}
		
		if (A != null)
		{
			if (id.getA() != A.intValue())
			{
				return false;
			}
		}
		
		if (state != null)
		{
			if (id.getState() != state.intValue())
			{
				return false;
			}
		}
		
		// Any isomer code, natural, special or compound criterion excludes every isotope id, even
		// when Z, A and state match.
		if (isomerCodes != null)
		{
			return false;
		}

		if (natural != null)
		{
			return false;
		}
		
		if (specialCode != null)
		{
			return false;
		}
		
		if (compoundCode != null)
		{
			return false;
		}
		return true;
	}

	/**
	 * Tests a "natural" material id for a match vs. this criteria.
	 * 
	 * @param id
	 * @return True if id should be included
	 */
	private boolean naturalIdMatch(NaturalMaterialId id)
	{
		if (Z != null)
		{
			if (id.getZ()  != Z.intValue())
			{
				return false;
			}
		}
		
		if (A != null)
		{
			return false;
		}
		
		if (state != null)
		{
			return false;
		}
		
		if (isomerCodes != null)
		{
			return false;
		}
		
		// Natural FALSE excludes natural ids, while null accepts them.
		if (natural != null)
		{
			if (!natural.booleanValue())
			{
				return false;
			}
		}
		
		if (compoundCode != null)
		{
			return false;
		}

		if (specialCode != null)
		{
			return false;
		}
		return true;
	}

	
	/**
	 * Tests a "compound" material id for a match vs. this criteria.
	 * 
	 * @param id
	 * @return True if id should be included
	 */
	private boolean compoundIdMatch(CompoundMaterialId id)
	{
		if (Z != null)
		{
			if (id.getZ()  != Z.intValue())
			{
				return false;
			}
		}
		
		if (A != null)
		{
			return false;
		}
		
		if (state != null)
		{
			return false;
		}
		
		if (isomerCodes != null)
		{
			return false;
		}
		
		if (natural != null)
		{
			return false;
		}
		
		if (specialCode != null)
		{
			return false;
		}
		
		if (compoundCode != null)
		{
			// The comparison ignores case, and a null code on the id gives no match.
			if (!compoundCode.equalsIgnoreCase(id.getCompoundCode()))
			{
				return false;
			}
		}

		return true;
	}
	

	/**
	 * Tests a "special" material id for a match vs. this criteria.
	 * 
	 * @param id
	 * @return True if id should be included
	 */
	private boolean specialIdMatch(SpecialMaterialId id)
	{
		// Any Z criterion excludes special ids. setZString leaves Z null when it stores a special
		// code.
		if (Z != null)
		{
			return false;
		}
		
		if (A != null)
		{
			return false;
		}
		
		if (state != null)
		{
			return false;
		}
		
		if (isomerCodes != null)
		{
			return false;
		}
		
		if (natural != null)
		{
			return false;
		}
		
		if (compoundCode != null)
		{
			return false;
		}
		
		if (specialCode != null)
		{
			if (!specialCode.equalsIgnoreCase(id.getCode()))
			{
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Tests an isomere codes id for a match vs. this criteria.
	 * 
	 * @param id
	 * @return True if id should be included
	 */
	private boolean isomerCodesIdMatch(IsomereCodesMaterialId id)
	{
		if (Z != null)
		{
			if (id.getZ()  != Z.intValue())
			{
				return false;
			}
		}
		
		if (A != null)
		{
			if (id.getA() != A.intValue())
			{
				return false;
			}
		}
		
		if (state != null)
		{
			return false;
		}
		
		if (isomerCodes != null)
		{
			return isomerCodes.equalsIgnoreCase(id.getIsomericCodes());
		}
		
		if (natural != null)
		{
			return false;
		}

		if (compoundCode != null)
		{
			return false;
		}
		
		if (specialCode != null)
		{
			return false;
		}

		return true;
	}

	/**
	 * Sets Z to a string: element symbol, element name, special code or atomic number
	 * 
	 * @param ZStr may be empty (which means "unset")
	 * @throws IllegalArgumentException if cannot decode
	 */
	public void setZString(String ZStr) throws IllegalArgumentException
	{
		// Lookup order is symbol, then name, then special code, then number. A string that is both
		// a symbol and a special code therefore becomes a Z. For example, "pu" becomes "PU" and
		// resolves by symbol. Both fields are cleared first, so after a failed decode Z and
		// specialCode are both null.
		String ZStrTrim = ZStr.trim().toUpperCase(); // normalize
		this.Z = null;
		this.specialCode = null;
		if (ZStrTrim.length() <= 0)
		{
			this.Z = null;
			this.specialCode = null;
		}
		else if (MaterialId.getZFromSymbol(ZStrTrim) >= 0)
		{
			Z = new Integer(MaterialId.getZFromSymbol(ZStrTrim)); // AC -> 89
			specialCode = null;
		}
		else if (MaterialId.getZFromName(ZStrTrim) >= 0)
		{
			Z = new Integer(MaterialId.getZFromName(ZStrTrim)); // ACTINIUM -> 89
			specialCode = null;
		}
		else if (SpecialMaterialId.isKnownSpecialCode(ZStrTrim))
		{
			this.Z = null;
			this.specialCode = ZStrTrim;
		}
		else
		{
			try
			{
				// "0" is kept as Z=0, which getZString returns as "0". Negative numbers are
				// accepted as well.
				Z = new Integer(ZStrTrim); // "89" -> 89
				specialCode = null;
			}
			catch (NumberFormatException e)
			{
				throw new IllegalArgumentException("Cannot decode Z (neither Z number, nor element symbol, nor element name");
			}
		}
	}

	/**
	 * @return a symbol (AC), "0", a special code, or empty
	 */
	public String getZString()
	{
		if (Z != null)
		{
			if (Z.intValue() == 0)
			{
				return "0"; // should have been converted to null + natural
			}
			else
			{
				return MaterialId.getSymbolFromZ(Z);
			}
		}
		else if (specialCode != null)
		{
			return specialCode;
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * Set A by String.
	 * 
	 * @param AStr may be empty (meaning "unset"), or "NAT", or number (239), or compound code
	 * @throws IllegalArgumentException 
	 */
	public void setAString(String AStr)
	{
		// specialCode is not touched here, unlike setA.
		String AStrTrim = AStr.trim().toUpperCase(); // normalize case
		this.A = null;
		this.compoundCode = null;
		this.natural = null;
		if (AStrTrim.length() <= 0)
		{
			this.A = null; // == "don't care"
			this.compoundCode = null;
			this.natural = null;
		}
		else if (AStrTrim.equalsIgnoreCase("NAT"))
		{
			this.A = null; // == "natural"
			this.compoundCode = null;
			this.natural = Boolean.TRUE;
		}
		else if (AStrTrim.matches("[A-Z][_A-Z0-9][A-Z0-9]+"))
		{
			this.A = null;
			this.compoundCode = AStrTrim;
			this.natural = null;
		}
		else 
		{
			try
			{
				this.A = new Integer(AStrTrim);  // == must be numeric
				this.compoundCode = null;
				this.natural = null;
				// "0" means natural abundance, the same rule as setA(0).
				if (this.A.intValue() == 0)
				{
					this.A = null;
					this.natural = Boolean.TRUE;
				}
			}
			catch (NumberFormatException e)
			{
				// A, compoundCode and natural are already cleared when this is thrown.
				throw new IllegalArgumentException("Cannot decode A (neither a number, nor 'Nat', nor compound, nor special code");
			}
		}
	}
	
	/**
	 * @return A number, or "Nat", or compound code, or empty
	 */
	public String getAString()
	{
		// Priority is A, then compound code, then natural. Natural FALSE or unset gives "".
		if (A != null)
		{
			return A.toString();
		}
		else if (compoundCode != null)
		{
			return compoundCode;
		}
		else if (natural != null && natural.booleanValue())
		{
			return "Nat";
		}
		else
		{
			return "";
		}
	}

	/**
	 * Set State by String.
	 * 
	 * @param stateStr may be empty (unset), or a number (6), or a isomric code (m2), or a combination (g:m+p)
	 * @throws IllegalArgumentException 
	 */
	public void setStateString(String stateStr)
	{
		String stateStrTrim = stateStr.trim().toUpperCase(); // normalize case
		this.state = null;
		this.isomerCodes = null;
		if (stateStrTrim.length() <= 0)
		{
			this.state = null; // == "don't care"
			this.isomerCodes = null;
		}
		else if (IsomereCodesMaterialId.isKnownIsomerCodes(stateStrTrim, true))
		{
			this.state = null;
			this.isomerCodes = stateStrTrim;
		}
		else 
		{
			try
			{
				this.state = new Integer(stateStrTrim);  // == must be numeric
				this.isomerCodes = null;
			}
			catch (NumberFormatException e)
			{
				throw new IllegalArgumentException("Cannot decode State (neither state number, nor isomeric codes or codes combination");
			}
		}
	}
	
	/**
	 * @return A number, or isomer codes, or otherwise empty
	 */
	public String getStateString()
	{
		if (state != null)
		{
			return state.toString();
		}
		else if (isomerCodes != null)
		{
			return isomerCodes;
		}
		else
		{
			return "";
		}
	}
}
