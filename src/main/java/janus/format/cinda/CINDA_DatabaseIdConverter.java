/*
 * Converts between CINDA record fields and database identifiers through stateless static methods.
 * A Z number, mass field and isomeric state become a MaterialId; the legacy entry first turns a
 * one-character state into 0, 1 or 2 and then delegates to the numeric one. Data types and
 * categories map to short CINDA codes, and a quantity string is resolved to a web quantity by
 * chaining two dictionaries taken from an ArcDicProvider. Failures are reported as
 * CINDA_Exception.
 */
package janus.format.cinda;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.cinda.DicNewCindaQuantityCodes;
import janus.data.dictionaries.cinda.NewCindaQuantityCode;
import janus.data.dictionaries.quantities.DicWebQuantityCodes;
import janus.data.dictionaries.quantities.WebQuantityCode;
import janus.database.CategoryId;
import janus.database.CompoundMaterialId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.SpecialMaterialId;
import janus.database.endf.ReactionId;

public class CINDA_DatabaseIdConverter {

	/**
	 * The only Z value accepted with the LPF or MNY mass fields; any other Z given with them
	 * throws.
	 */
	public static final int Z_LPF_OR_MNY = 999;

	private CINDA_DatabaseIdConverter() {

	}

	/**
	 * The mass field chooses the kind of id: LPF and MNY give special ids, and text that does not
	 * parse as an int gives a compound id. A mass of 0 gives a natural element and must have state
	 * 0; any other number gives an isotope.
	 */
	public static MaterialId ZAStateToMaterialId(int z, String massNumber, int state) throws CINDA_Exception {
		MaterialId result = null;

		if ("LPF".equals(massNumber)) {
			if (z != Z_LPF_OR_MNY)
				throw new CINDA_Exception("Unexpected Z with LPF", z);
			result = SpecialMaterialId.CINDA_FPROD;
		}
		else if ("MNY".equals(massNumber)) {
			if (z != Z_LPF_OR_MNY)
				throw new CINDA_Exception("Unexpected Z with MNY", z);
			result = SpecialMaterialId.CINDA_MANY;
		} else {
			int aNo = -1;
			try {
				aNo = Integer.parseInt(massNumber);
			} catch (NumberFormatException e) {
				// -1 marks a compound, so a mass field that literally reads -1 also takes the
				// compound branch.
				aNo = -1; // compound
			}
			if (aNo == -1) {
				result = new CompoundMaterialId(z, massNumber);
			} else if (aNo == 0) {
				if (state != 0)
					throw new CINDA_Exception("Unexpected Z-A-State : natural with state ?", "Z=" + z + " A=" + massNumber + " State=" + state);
				result = new NaturalMaterialId(z);
			} else {
				// The second argument is A minus Z: for z=92, mass "235" and state 1 it is
				// 235-92=143.
				result = new IsotopeMaterialId(z, aNo - z, state);
			}
		}

		return result;
	}

	/**
	 * The state field must be exactly one character: blank or G gives 0, 1 or M gives 1, and 2 or
	 * N gives 2. Anything else throws before the numeric overload is reached.
	 */
	public static MaterialId ZAStateToMaterialIdLegacy(int z, String massNumber, String stateStr) throws CINDA_Exception {

		if (stateStr.length() != 1)
			throw new CINDA_Exception("Unexpected state [" + stateStr + "]");
		int state;
		switch (stateStr.charAt(0)) {
			case ' ' :
			case 'G' :
				state = 0;
				break;
			case '1' :
			case 'M' :
				state = 1;
				break;
			case '2' :
			case 'N' :
				state = 2;
				break;
			default :
				throw new CINDA_Exception("Unexpected state [" + stateStr + "]");
		}

		return ZAStateToMaterialId(z, massNumber, state);
	}

	/**
	 * Any data type not listed gives null, so callers must handle a missing particle code.
	 */
	public static String DataTypeIdToIncidentParticle(DataTypeId datatypeId) {
		if (DataTypeId.INTER_NEUTRON.equals(datatypeId))
			return "N";
		else if (DataTypeId.INTER_PROTON.equals(datatypeId))
			return "P";
		else if (DataTypeId.INTER_GAMMA.equals(datatypeId))
			return "G";
		else if (DataTypeId.INTER_ALPHA.equals(datatypeId))
			return "A";
		else if (DataTypeId.INTER_DEUTERON.equals(datatypeId))
			return "D";
		else if (DataTypeId.INTER_TRITON.equals(datatypeId))
			return "T";
		else if (DataTypeId.INTER_HE3.equals(datatypeId))
			return "HE3";
		else if (DataTypeId.INTER_ELECTRON.equals(datatypeId))
			return "E";
		else if (DataTypeId.RADIO.equals(datatypeId))
			return "0";
		else
			return null;
	}

	public static String ReactionIdToQuantity(ReactionId reactionId) {
		return null;
	}

	/**
	 * BASIC has no quantity and gives null, while categories not listed fall back to their own
	 * code. A null category throws NullPointerException at the first equals call.
	 */
	public static String CategoryIdToQuantity(CategoryId categoryId) {
		if (categoryId.equals(CategoryId.CROSS))
			return "CS";
		else if (categoryId.equals(CategoryId.ANGULAR))
			return "DA";
		else if (categoryId.equals(CategoryId.ENERGETIC))
			return "DE";
		else if (categoryId.equals(CategoryId.ENERGYANGLE))
			return "DAE";
		else if (categoryId.equals(CategoryId.FISSION))
			return "FY";
		else if (categoryId.equals(CategoryId.BASIC))
			return null;
		else
			return categoryId.getCode();
	}

	/**
	 * An unknown quantity throws. A known quantity whose web code is null or empty gives null, and
	 * a non-empty web code missing from the web dictionary throws. A null result therefore means
	 * only that no web quantity is defined.
	 */
	public static WebQuantityCode quantityToWebQuantity(ArcDicProvider dicProvider, String quantityStr)
		throws CINDA_Exception {

		// 1. get quantity from new CINDA quantity dic

		DicNewCindaQuantityCodes dicNewCindaQuantities = dicProvider.getNewCindaQuantityCodes();
		DicWebQuantityCodes dicWebQuantities = dicProvider.getWebQuantityCodes();

		if (dicNewCindaQuantities.containsKey(quantityStr)) {
			NewCindaQuantityCode quantity = dicNewCindaQuantities.getNewCindaQuantityCode(quantityStr);
			String webQuantityCode = quantity.getWebQuantityCode();

			// 2. if it has a WEB quantity code then get WEB quantity
			if ((webQuantityCode != null) && dicWebQuantities.containsKey(webQuantityCode)) {
				WebQuantityCode webQuantity = dicWebQuantities.getWebQuantityCode(webQuantityCode);
				return webQuantity;
			} else if ((webQuantityCode != null) && (webQuantityCode.length() > 0)) {
				throw new CINDA_Exception("Unknown WebQuantity", webQuantityCode);
			} else {
				// no WEB quantity for this CINDA quantity
				return null;
			}
		} else {
			throw new CINDA_Exception("Unknown Quantity", quantityStr);
		}

	}

}
