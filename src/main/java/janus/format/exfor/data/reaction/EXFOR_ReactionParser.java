/*
 * Turns a reaction string into a tree of reaction objects. A string starting with '(' is split by
 * a shared helper into two operands and an operator, and each operand is parsed recursively into a
 * combination. Anything else is cut into nine subfields. For a simple reaction, the quantity built
 * from SF5 to SF8 is looked up in the quantity dictionary and retried with general modifiers
 * stripped from SF8, and the target and product ids are converted from SF1 and SF4.
 */
package janus.format.exfor.data.reaction;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.quantities.DicModifierCodes;
import janus.data.dictionaries.quantities.DicNewQuantityCodes;
import janus.data.dictionaries.quantities.ModifierCode;
import janus.data.dictionaries.quantities.NewQuantityCode;
import janus.database.MaterialId;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.data.EXFOR_BIBCodeParserSupport;

import java.util.Arrays;

import org.brametro.tools.StringToolbox;

/**
 * Parser for EXFOR reaction codes (simple reactions and reaction combinations).
 * 
 */
public class EXFOR_ReactionParser {
	/**
	 * Constructor
	 */
	private EXFOR_ReactionParser() {
	}

	/**
	 * @param reactionStr
	 * @throws EXFOR_Exception
	 */
	private static void check(String reactionStr) throws EXFOR_Exception {
		// A space anywhere invalidates the code, so padded input must be trimmed before parsing.
		int length = reactionStr.length();
		for (int i = 0; i < length; i++) {
			if (reactionStr.charAt(i) == ' ') {
				throw new EXFOR_Exception("Bad reaction (spaces)", reactionStr);
			}
		}
	}

	/**
	 * @param dicProvider
	 * @param reactionStr
	 * @return
	 * @throws EXFOR_Exception
	 */
	public static EXFOR_Reaction parse(ArcDicProvider dicProvider, String reactionStr) throws EXFOR_Exception {
		// Defaults to requiring SF6; the monitor parser opts out through the three-argument
		// overload.
		return parse(dicProvider, reactionStr, true);
	}

	/**
	 * @param dicProvider
	 * @param reactionStr
	 * @param sf6Required
	 * @return
	 * @throws EXFOR_Exception
	 */
	public static EXFOR_Reaction parse(ArcDicProvider dicProvider, String reactionStr, boolean sf6Required)
			throws EXFOR_Exception {
		return parse(dicProvider, reactionStr, 0, sf6Required);
	}

	/**
	 * @param reactionStr
	 * @param recursiveLevel
	 * @return
	 * @throws EXFOR_Exception
	 */
	private static EXFOR_Reaction parse(ArcDicProvider dicProvider, String reactionStr, int recursiveLevel,
			boolean sf6Required) throws EXFOR_Exception {
		check(reactionStr);
		// Only the first character decides: a leading parenthesis means a combination, so a simple
		// reaction must start with its SF1 text.
		if (reactionStr.charAt(0) == '(') {
			return parseCombinationReactionCode(dicProvider, reactionStr, recursiveLevel + 1, sf6Required);
		} else {
			return parseSimpleReactionCode(dicProvider, reactionStr, sf6Required);
		}
	}

	/**
	 * @param dicProvider
	 * @param reactionStr
	 * @param recursiveLevel
	 * @return
	 * @throws EXFOR_Exception
	 */
	private static EXFOR_Reaction parseCombinationReactionCode(ArcDicProvider dicProvider, String reactionStr,
			int recursiveLevel, boolean sf6Required) throws EXFOR_Exception {
		EXFOR_BIBCodeParserSupport.Combination c = EXFOR_BIBCodeParserSupport.parseCombination(reactionStr, true,
				recursiveLevel);
		String leftHandSide = c.getLeftOperand();
		String operator = c.getOperator();
		String rightHandSide = c.getRightOperand();

		// Each operand is reparsed through the public entry, which runs the space check again and
		// applies the same SF6 rule; both are parsed before the operator is examined.
		EXFOR_Reaction leftReaction = parse(dicProvider, leftHandSide, sf6Required);
		EXFOR_Reaction rightReaction = parse(dicProvider, rightHandSide, sf6Required);
		if (operator.equals("+")) {
			return new EXFOR_ReactionCombination(reactionStr, leftReaction, EXFOR_ReactionCombination.OPERATOR_SUM,
					rightReaction);
		} else if (operator.equals("-")) {
			return new EXFOR_ReactionCombination(reactionStr, leftReaction,
					EXFOR_ReactionCombination.OPERATOR_DIFFERENCE, rightReaction);
		} else if (operator.equals("*")) {
			return new EXFOR_ReactionCombination(reactionStr, leftReaction, EXFOR_ReactionCombination.OPERATOR_PRODUCT,
					rightReaction);
		} else if (operator.equals("/")) {
			return new EXFOR_ReactionCombination(reactionStr, leftReaction, EXFOR_ReactionCombination.OPERATOR_RATIO,
					rightReaction);
		} else if (operator.equals("//")) {
			return new EXFOR_ReactionCombination(reactionStr, leftReaction,
					EXFOR_ReactionCombination.OPERATOR_RATIO_INDEPENDANT_VARIABLES, rightReaction);
		} else if (operator.equals("=")) {
			return new EXFOR_ReactionCombination(reactionStr, leftReaction,
					EXFOR_ReactionCombination.OPERATOR_TAUTOLOGY, rightReaction);
		} else if (operator.equals(",")) {
			return new EXFOR_ReactionCombination(reactionStr, leftReaction,
					EXFOR_ReactionCombination.OPERATOR_OBSOLETE, rightReaction);
		} else {
			// An unknown operator is reported with the operator itself as the context string, not
			// the whole reaction.
			throw new EXFOR_Exception("Unknown operator in reaction combination", operator);
		}
	}

	/**
	 * @param dicProvider
	 * @param reactionStr
	 * @return
	 * @throws EXFOR_Exception
	 */
	private static EXFOR_Reaction parseSimpleReactionCode(ArcDicProvider dicProvider, String reactionStr,
			boolean sf6Required) throws EXFOR_Exception {
		String originalReactionStr = reactionStr;
		String[] sf = new String[EXFOR_ReactionImpl.SF_COUNT];
		// i is the 1-based number of the subfield being read, and reactionStr is consumed from the
		// left as each field is cut off.
		int i = 1;
		int j;

		if (reactionStr.length() <= 0) {
			throw new EXFOR_Exception("Empty reaction");
		}
		boolean end = false;
		while (!end) {
			// SF1 ends at '(', SF3 at ')' and every other field at ','. For
			// 26-FE-56(N,P)25-MN-56,,SIG this gives SF1 26-FE-56, SF2 N, SF3 P, SF4 25-MN-56, SF5
			// null because its comma comes first, and SF6 SIG as the unterminated rest.
			switch (i) {
			case 1:
				j = reactionStr.indexOf('(');
				break;
			case 3:
				j = reactionStr.indexOf(')');
				break;
			default:
				j = reactionStr.indexOf(',');
			}
			// No delimiter left means the remaining text is the last field. Stopping at field 5 or
			// earlier means SF6 never appeared, which is an error only when SF6 is required.
			if ((j < 0)) {
				if (i <= 5) {
					// Normally the reaction is incorrect because it misses SF6
					// and maybe the next fields, but such reactions are accepted
					// when SF6 is not required
					if (sf6Required) {
						throw new EXFOR_Exception("Bad reaction, no SF6", originalReactionStr);
					}
				}
				sf[i - 1] = reactionStr;
				reactionStr = "";
				end = true;
			} else {
				// A delimiter as the last character would leave an empty next field, so A(B,C)D,
				// is rejected rather than read as a blank SF5.
				if (j >= reactionStr.length() - 1) {
					throw new EXFOR_Exception("Bad reaction, trailing comma(s)", originalReactionStr);
				}
				// A delimiter at position 0 marks an empty field, stored as null so that
				// buildExforString omits it.
				if (j > 0) {
					sf[i - 1] = reactionStr.substring(0, j);
				} else {
					sf[i - 1] = null;
				}
				reactionStr = reactionStr.substring(j + 1);
			}
			i++;
			// The loop stops after SF9, and any text still left is rejected just below as trailing
			// text.
			if (i > sf.length) {
				end = true;
			}
		}
		if (reactionStr.length() > 0) {
			throw new EXFOR_Exception("Bad reaction, trailing text", originalReactionStr);
		}
		// Pad sf with null (for missing fields)
		Arrays.fill(sf, i - 1, EXFOR_ReactionImpl.SF_COUNT, null);

		// Fields after the last one read have been cleared to null. The full quantity key is
		// SF5,SF6 with SF7 and SF8 appended as needed, so with only SF6 SIG it is ,SIG.
		String quantity = buildQuantity(sf[4], sf[5], sf[6], sf[7]);
		NewQuantityCode quantityWithoutGlModifiers = null;
		String quantityWithoutGlModifiersString = quantity;
		// Stays empty when the full quantity is found directly, because stripping is tried only
		// after a failed lookup.
		String generalModifiers = "";

		DicNewQuantityCodes dicNewQuantities = dicProvider.getNewQuantityCodes();
		DicModifierCodes dicModifiers = dicProvider.getModifierCodes();
		ModifierCode[] availableGlModifiers = dicModifiers.getGeneralModifiers();
		if (dicNewQuantities.containsKey(quantity)) {
			quantityWithoutGlModifiers = dicNewQuantities.getNewQuantityCode(quantity);
		} else {
			// Without SF8 there is nothing to strip, so a failed lookup leaves the dictionary
			// entry null and keeps the full quantity as the string.
			if (sf[7] != null) {
				// Strip general modifiers from both ends of SF8 and retry the lookup
				String[] sf8Tokens = StringToolbox.split(sf[7], '/', true);
				// Leading general modifier tokens are collected in order, then trailing ones are
				// prepended, and the middle tokens are rejoined. With tokens A/B/C where only A
				// and C are general modifiers, generalModifiers becomes C/A and SF8 becomes B.
				int iFirstQuantityToken = 0;
				while (iFirstQuantityToken < sf8Tokens.length
						&& isGeneralModifier(sf8Tokens[iFirstQuantityToken], availableGlModifiers)) {
					generalModifiers = generalModifiers + (generalModifiers.length() > 0 ? "/" : "")
							+ sf8Tokens[iFirstQuantityToken];
					++iFirstQuantityToken;
				}
				int iLastQuantityToken = sf8Tokens.length - 1;
				// The bound iLastQuantityToken > iFirstQuantityToken keeps the trailing scan off
				// tokens the leading scan took; when every token is a general modifier, the
				// leading scan takes all of them and SF8 ends up empty.
				while ((iLastQuantityToken > iFirstQuantityToken)
						&& isGeneralModifier(sf8Tokens[iLastQuantityToken], availableGlModifiers)) {
					generalModifiers = sf8Tokens[iLastQuantityToken] + (generalModifiers.length() > 0 ? "/" : "")
							+ generalModifiers;
					--iLastQuantityToken;
				}
				StringBuffer sbSF8WithoutGlModifiersString = new StringBuffer();
				for (int k = iFirstQuantityToken; k <= iLastQuantityToken; k++) {
					sbSF8WithoutGlModifiersString
							.append((sbSF8WithoutGlModifiersString.length() > 0 ? "/" : ""));
					sbSF8WithoutGlModifiersString.append(sf8Tokens[k]);
				}
				String sf8NoGM = sbSF8WithoutGlModifiersString.toString();
				// An SF8 left empty is passed as null so that buildQuantity drops its comma
				// instead of leaving a trailing one.
				if (sf8NoGM.length() <= 0) {
					sf8NoGM = null;
				}
				// The string form is replaced even if the retry also fails, so it then holds the
				// stripped key while the entry stays null.
				quantityWithoutGlModifiersString = buildQuantity(sf[4], sf[5], sf[6], sf8NoGM);
				if (dicNewQuantities.containsKey(quantityWithoutGlModifiersString)) {
					quantityWithoutGlModifiers = dicNewQuantities.getNewQuantityCode(quantityWithoutGlModifiersString);
				}
			}
		}

		MaterialId targetMaterialId = EXFOR_DatabaseIdConverter.SF1toMaterialId(dicProvider, sf[0]);
		MaterialId productMaterialId = null;
		// SF4 is optional, so the product id stays null when it is absent.
		if(sf[3]!=null) {
			productMaterialId = EXFOR_DatabaseIdConverter.SF4toMaterialId(dicProvider, sf[3]);
		}
		return new EXFOR_ReactionImpl(originalReactionStr, targetMaterialId, productMaterialId, sf, quantityWithoutGlModifiers,
				quantityWithoutGlModifiersString, generalModifiers);
	}

	/**
	 * @param sf5
	 * @param sf6
	 * @param sf7
	 * @param sf8
	 * @return
	 */
	private static String buildQuantity(String sf5, String sf6, String sf7, String sf8) {
		// Keeps the comma after SF5 even when SF5 is empty, and adds the comma after SF6 whenever
		// SF7 or SF8 exists. So SF5 null, SF6 SIG, SF7 null and SF8 RTE give ,SIG,,RTE.
		return (sf5 == null ? "" : sf5) + "," + sf6 + ((sf7 == null) && (sf8 == null) ? "" : ",")
				+ (sf7 == null ? "" : sf7) + (sf8 != null ? "," : "") + (sf8 == null ? "" : sf8);
	}

	/**
	 * @param modifierCode
	 * @param generalModifers
	 * @return
	 */
	private static boolean isGeneralModifier(String modifierCode, ModifierCode[] generalModifers) {
		// Exact, case-sensitive comparison against each general modifier code from the dictionary,
		// stopping at the first match.
		for (int i = 0; i < generalModifers.length; i++) {
			if (generalModifers[i].getModifierCode().equals(modifierCode)) {
				return true;
			}
		}
		return false;
	}
}
