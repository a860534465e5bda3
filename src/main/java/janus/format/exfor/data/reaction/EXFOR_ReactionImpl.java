/*
 * Holds one simple reaction split into its nine subfields, along with the target and optional
 * product material ids and the quantity lookup results computed by the parser. Subfields are
 * stored 0-based but exposed through the 1-based getSF. recomposeExforString rebuilds the text
 * from them. As a leaf, the reaction visits itself in both traversal orders and is its own only
 * component.
 */
package janus.format.exfor.data.reaction;

import janus.data.dictionaries.quantities.NewQuantityCode;
import janus.database.MaterialId;
import janus.format.exfor.EXFOR_Exception;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsed EXFOR "reaction" object.
 * <p>
 * Format is : {@code <sf1>(<sf2>,<sf3>)[<sf4>][,<sf5>,<sf6>,<sf7>,<sf8>,<sf9>]}
 * <p>
 * 
 */
public class EXFOR_ReactionImpl extends EXFOR_Reaction {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Number of reaction subfields, SF1 to SF9; every sf array must have exactly this length.
	 */
	public static final int SF_COUNT = 9;

	/**
	 * Subfield values indexed 0 to 8 for SF1 to SF9; the parser stores absent or empty fields as
	 * null.
	 */
	private String[] sf;
	private MaterialId targetMaterialId;
	private MaterialId productMaterialId;
	/**
	 * Dictionary entry for the quantity with general modifiers removed, or null when the lookup
	 * failed; the string form below is always non-null.
	 */
	private NewQuantityCode quantityWithoutGlModifiers;
	private String quantityWithoutGlModifiersString;
	/**
	 * General modifier codes stripped from SF8, joined by '/'; empty when none were stripped.
	 */
	private String generalModifiers;

	/**
	 * Constructor
	 * 
	 * @throws EXFOR_Exception
	 */
	public EXFOR_ReactionImpl(String exforString, MaterialId targetMaterialId, MaterialId productMaterialId,
			String[] sf,
			NewQuantityCode quantityWithoutGlModifiers, String quantityWithoutGlModifiersString,
			String generalModifiers) throws EXFOR_Exception {
		super(exforString);
		if (targetMaterialId == null) {
			throw new IllegalArgumentException("targetMaterialId is null");
		}
		if (sf.length != SF_COUNT) {
			throw new IllegalArgumentException(
					"sf array must be of length " + SF_COUNT);
		}
		// SF1 to SF3 must be present. A missing one is reported with its 1-based number, so a null
		// sf[2] gives no SF3.
		int[] alwaysPresent = new int[] { 0, 1, 2 };
		for (int i = 0; i < alwaysPresent.length; i++) {
			if (sf[alwaysPresent[i]] == null) {
				throw new EXFOR_Exception("Bad reaction : no SF" + (alwaysPresent[i] + 1), exforString);
			}
		}
		if (quantityWithoutGlModifiersString == null) {
			throw new IllegalArgumentException("quantityWithoutGlModifiersString is null");
		}

		this.targetMaterialId = targetMaterialId;
		this.productMaterialId = productMaterialId;
		this.sf = sf;
		this.quantityWithoutGlModifiers = quantityWithoutGlModifiers;
		this.quantityWithoutGlModifiersString = quantityWithoutGlModifiersString;
		this.generalModifiers = generalModifiers;
	}

	/**
	 * Constructor
	 * 
	 * @throws EXFOR_Exception
	 */
	public EXFOR_ReactionImpl(MaterialId targetMaterialId, MaterialId productMaterialId, String[] sf,
			NewQuantityCode quantityWithoutGlModifiers, String quantityWithoutGlModifiersString,
			String generalModifiers) throws EXFOR_Exception {
		// Derives the coded string from the subfields, so the stored string is the rebuilt form
		// rather than any original text.
		this(buildExforString(sf), targetMaterialId, productMaterialId, sf, quantityWithoutGlModifiers,
				quantityWithoutGlModifiersString, generalModifiers);
	}

	/**
	 * @see janus.format.exfor.data.reaction.EXFOR_Reaction#acceptInfix(janus.format.exfor.data.reaction.EXFOR_ReactionVisitor)
	 */
	public void acceptInfix(EXFOR_ReactionVisitor visitor) {
		visitor.visitComponent(this);
	}

	/**
	 * @see janus.format.exfor.data.reaction.EXFOR_Reaction#acceptPostfix(janus.format.exfor.data.reaction.EXFOR_ReactionVisitor)
	 */
	public void acceptPostfix(EXFOR_ReactionVisitor visitor) {
		visitor.visitComponent(this);
	}

	/**
	 * Regenerates the EXFOR string from the sub-fields.
	 * 
	 * @param sf
	 * @return
	 */
	private static String buildExforString(String[] sf) {
		StringBuffer sb = new StringBuffer();
		// Builds SF1(SF2,SF3), then SF4, then inserts the comma before each of SF5 to SF9 only
		// when that field or a later one is present. Trailing empty fields therefore vanish while
		// inner gaps keep their commas: with SF1 26-FE-56, SF2 N, SF3 P, SF4 25-MN-56 and only SF6
		// SIG after that, the result is 26-FE-56(N,P)25-MN-56,,SIG.
		sb.append(sf[0]);
		sb.append("(");
		sb.append(sf[1]);
		sb.append(",");
		sb.append(sf[2]);
		sb.append(")");
		if (sf[3] != null) {
			sb.append(sf[3]);
		}
		if ((sf[4] != null) || (sf[5] != null) || (sf[6] != null) || (sf[7] != null) || (sf[8] != null)) {
			sb.append(",");
		}
		if (sf[4] != null) {
			sb.append(sf[4]);
		}
		if ((sf[5] != null) || (sf[6] != null) || (sf[7] != null) || (sf[8] != null)) {
			sb.append(",");
		}
		if (sf[5] != null) {
			sb.append(sf[5]);
		}
		if ((sf[6] != null) || (sf[7] != null) || (sf[8] != null)) {
			sb.append(",");
		}
		if (sf[6] != null) {
			sb.append(sf[6]);
		}
		if ((sf[7] != null) || (sf[8] != null)) {
			sb.append(",");
		}
		if (sf[7] != null) {
			sb.append(sf[7]);
		}
		if (sf[8] != null) {
			sb.append(",");
			sb.append(sf[8]);
		}
		return sb.toString();
	}

	/**
	 * Returns the target material id.
	 * 
	 * @return
	 */
	public MaterialId getTargetMaterialId() {
		return targetMaterialId;
	}
	
	/**
	 * Returns the product material id.
	 * 
	 * @return
	 */
	public MaterialId getProductMaterialId() {
		return productMaterialId;
	}

	/**
	 * Returns an EXFOR String corresponding to the reaction.
	 * 
	 * @see janus.format.exfor.data.reaction.EXFOR_Reaction#recomposeExforString()
	 */
	public String recomposeExforString() {
		return buildExforString(sf);
	}

	/**
	 * Returns the sub-field of the given (1-based) EXFOR index.
	 */
	public String getSF(int exforIndice) {
		// Rejects indices outside 1 to 9 before shifting to 0-based storage.
		if (exforIndice < 1 || exforIndice > SF_COUNT) {
			throw new IllegalArgumentException("exforIndice must be in [1,"
					+ SF_COUNT + "]");
		}
		return sf[exforIndice - 1];
	}

	/**
	 * Returns the quantity without general modifiers.
	 * 
	 * @return
	 */
	public NewQuantityCode getQuantityWithoutGlModifiers() {
		return quantityWithoutGlModifiers;
	}

	/**
	 * Returns the quantity (code) without general modifiers.
	 * 
	 * @see #getQuantityWithoutGlModifiers()
	 * @return
	 */
	public String getQuantityWithoutGlModifiersString() {
		return quantityWithoutGlModifiersString;
	}

	/**
	 * Returns the general modifiers (as in the "DIC 12" file) found in the reaction
	 * field 8, separated by '/'.
	 * 
	 * @return
	 */
	public String getGeneralModifiers() {
		return generalModifiers;
	}

	/**
	 * @see janus.format.exfor.data.reaction.EXFOR_Reaction#getComponents()
	 */
	public List getComponents() {
		// A fresh list on each call, holding only this reaction, so that combinations can merge
		// the lists of their sides.
		List result = new ArrayList();
		result.add(this);
		return result;
	}

	/**
	 * @see janus.format.exfor.data.reaction.EXFOR_Reaction#getPhysDimensionName()
	 */
	public String getPhysDimensionName() {
		// Prefers the dictionary expansion; when the quantity was not found, falls back to the
		// quantity code string.
		if (quantityWithoutGlModifiers != null) {
			return quantityWithoutGlModifiers.getExpansion();
		} else {
			return quantityWithoutGlModifiersString;
		}
	}

	/**
	 * @see janus.format.exfor.data.reaction.EXFOR_Reaction#getPhysDimensionSymbol()
	 */
	public String getPhysDimensionSymbol() {
		// The symbol is always the quantity code with general modifiers removed, never the
		// dictionary expansion.
		return quantityWithoutGlModifiersString;
	}
}
