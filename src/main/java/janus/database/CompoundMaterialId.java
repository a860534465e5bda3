/*
 * Identifies a compound material by an atomic number Z plus a compound code, and turns that pair
 * into display names. Ordering, hashing and both string forms depend on Z and the code together.
 * getLongName first looks for a known name under the given Z, then falls back to generic wording
 * built from the element name.
 */
package janus.database;

public class CompoundMaterialId extends ChartableMaterialId {

	
	static public final long serialVersionUID =  5350643909130537284L ;

	public CompoundMaterialId(int Z, String compoundCode) {
		super(Z) ;
		this.compoundCode = compoundCode ;
	}
  
	public String getCompoundCode() {
		return compoundCode ;
	}
  
	public int getType() {
		return COMPOUND ;
	}

	protected int getClassOrder() {
		return ORDER_COMPOUND ;
	}

	/**
	 * Orders by Z first, then by the code's natural string order, so Z=1 sorts before Z=8 whatever
	 * the codes are. An id of another MaterialId class throws ClassCastException at the cast.
	 */
	public int compareToSameClass(MaterialId id) {
		CompoundMaterialId other = (CompoundMaterialId)id ;
		if (Z != other.Z)
			return (Z - other.Z) ;
		else 
			return compoundCode.compareTo(other.compoundCode) ;
	}
  
	/**
	 * Mixes both fields as 729 times Z plus the code's hash, since the factor is 9 cubed; for
	 * example Z=8 with code "UO2" gives 5832 plus the hash of "UO2".
	 */
	public int hashCode() {
		final int factor = (int)Math.pow(9,3) ;
		return factor * Z + compoundCode.hashCode() ;
	}

	/**
	 * Codes match ignoring case, and a code is only special under the Z where it is listed: "BEO"
	 * gives "Be in BeO" for Z=4 but "O in BeO" for Z=8. Each case that finds no match breaks out
	 * to the generic names below.
	 */
	public String getLongName() {
		switch (Z) {
		
			case 1 : 
			    // Hydrogen
				if(compoundCode.equalsIgnoreCase("BNZ")) {
					return "Benzene" ;
				} else if(compoundCode.equalsIgnoreCase("CXX")) {
					return "Organic compound" ;
				} else if(compoundCode.equalsIgnoreCase("D2O")) {
					return "Heavy water" ;
				} else if(compoundCode.equalsIgnoreCase("DXX")) {
					return "Deuterium compound" ;
				} else if(compoundCode.equalsIgnoreCase("MTH")) {
					return "Methane" ;
				} else if(compoundCode.equalsIgnoreCase("PFN")) {
					return "Paraffin" ;
				} else if(compoundCode.equalsIgnoreCase("PHL")) {
					return "Phenyl" ;
				} else if(compoundCode.equalsIgnoreCase("PLE")) {
					return "Polyethylene" ;
				} else if(compoundCode.equalsIgnoreCase("TXX")) {
					return "Tritium compound" ;
				} else if(compoundCode.equalsIgnoreCase("WTR")) {
					return "Water" ;
				} else if(compoundCode.equalsIgnoreCase("PARA")) {
					return "Para Hydrogen" ;
				} else if(compoundCode.equalsIgnoreCase("ORTHO")) {
					return "Ortho Hydrogen" ;
				} else if(compoundCode.equalsIgnoreCase("D_PARA")) {
					return "Para Deuterium" ;
				} else if(compoundCode.equalsIgnoreCase("D_ORTHO")) {
					return "Ortho Deuterium" ;
				} else if(compoundCode.equalsIgnoreCase("ZRH")) {
					return "H in ZrH" ;
				} else if(compoundCode.equalsIgnoreCase("CAH2")) {
					return "H in CaH2" ;
				}
				break ;
			case 4 : 
				//Beryllium
				if(compoundCode.equalsIgnoreCase("METAL")) {
					return "Be metal" ;
				} else if(compoundCode.equalsIgnoreCase("BE2C")) {
					return "Be Carbide" ;
				} else if(compoundCode.equalsIgnoreCase("BEO")) {
					return "Be in BeO" ;
				}
				break ;
			case 6 :
				//Carbon
				if(compoundCode.equalsIgnoreCase("GRA")) {
					return "Graphite" ;
				} else if(compoundCode.equalsIgnoreCase("LQDMETH")) {
					return "Liquid Methane" ;
				} else if(compoundCode.equalsIgnoreCase("SLDMETH")) {
					return "Solid Methane" ;
				}
				break ;
			case 7 : 
				if	(compoundCode.equalsIgnoreCase("AIR")) {
					return "Air" ;
				} else if (compoundCode.equalsIgnoreCase("AMN")) {
					return "Ammonium compound" ;
				}
				break ;
				
			case 8 :
				//Oxygen
				if(compoundCode.equalsIgnoreCase("BEO")) {
					return "O in BeO" ;
				} else if(compoundCode.equalsIgnoreCase("UO2")) {
					return "O in UO2" ;
				}
				break ;
			case 12 : 
				// Magnesium
				if(compoundCode.equalsIgnoreCase("METAL")) {
					return "Mg metal" ;
				}
				break ;
			case 13 : 
				// Aluminium
				if(compoundCode.equalsIgnoreCase("METAL")) {
					return "Al metal" ;
				}
				break ;
			case 20 : 
				//Calcium
				if(compoundCode.equalsIgnoreCase("CAH2")) {
					return "Ca in CaH2" ;
				}
				break ;
			case  26 :
				// iron
				if(compoundCode.equalsIgnoreCase("METAL")) {
					return "Fe metal" ;
				}
				break ;
			case 40 : 
				//Zirconium
				if(compoundCode.equalsIgnoreCase("ALY")) {
					return "Zircalloy" ;
				} else if(compoundCode.equalsIgnoreCase("HYD")) {
					return "Zirconium Hydride" ;
				}else if(compoundCode.equalsIgnoreCase("ZRH")) {
					return "Zr in ZrH" ;
				}
				break ;
			case 92 : 
				//Uranium
				if(compoundCode.equalsIgnoreCase("UO2")) {
					return "U in UO2" ;
				}
				// otherwise executes the generic code below
				break ;
			default :
				break ;
		}

		// Generic fallback for any Z: "CMP" and "OXI" append " compound" or " oxide" to the name
		// from getNameFromZ, and any other code is appended as stored, so Z=26 with "XYZ" ends in
		// " XYZ".
		if(compoundCode.equalsIgnoreCase("CMP")) {
			return getNameFromZ(Z) + " compound" ;
		} else if (compoundCode.equalsIgnoreCase("OXI")) {
			return getNameFromZ(Z) + " oxide" ;
		}
		else {
			return getNameFromZ(Z) + " "+compoundCode; // compounds without descriptions
		}
	}

	/**
	 * The short and default string forms are identical: element symbol, a space, then the code
	 * with its case kept.
	 */
	public String toShortString() {
		return getSymbolFromZ(Z) + " " +compoundCode ;
	}
  
	public String toString() {
		return getSymbolFromZ(Z) + " " + compoundCode ;
	}
  
//	 compound code
	private String compoundCode ;
}
