/*
 * Represents two reactions joined by a binary operator, forming a tree whose leaves are simple
 * reactions. The parser builds it bottom-up. Visitors walk it in infix or postfix order, each
 * subtree bracketed by visitCombinationBegin and visitCombinationEnd, while getComponents,
 * recomposeExforString and the dimension getters recurse into both sides. The operator is an int
 * constant that is checked only when it is used.
 */
package janus.format.exfor.data.reaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsed EXFOR "reaction" object.
 * <p>
 * Format is : &lt;reaction&gt;+&lt;reaction&gt;
 * <p>
 * 
 */
public class EXFOR_ReactionCombination extends EXFOR_Reaction {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Operator codes that the parser produces from +, -, *, /, //, = and , respectively; any other
	 * value makes both visit methods throw.
	 */
	public static final int OPERATOR_SUM = 1;
	public static final int OPERATOR_DIFFERENCE = 2;
	public static final int OPERATOR_PRODUCT = 3;
	public static final int OPERATOR_RATIO = 4;
	public static final int OPERATOR_RATIO_INDEPENDANT_VARIABLES = 5;
	public static final int OPERATOR_TAUTOLOGY = 6;
	public static final int OPERATOR_OBSOLETE = 7;

	private EXFOR_Reaction leftHandSide;
	private int operator;
	private EXFOR_Reaction rightHandSide;

	/**
	 * Constructor
	 * 
	 * @param exforString
	 * @param leftHandSide
	 * @param operator
	 * @param rightHandSide
	 */
	public EXFOR_ReactionCombination(String exforString, EXFOR_Reaction leftHandSide, int operator,
			EXFOR_Reaction rightHandSide) {
		super(exforString);
		if (leftHandSide == null) {
			throw new IllegalArgumentException("leftHandSide is null");
		}
		if (rightHandSide == null) {
			throw new IllegalArgumentException("rightHandSide is null");
		}
		this.leftHandSide = leftHandSide;
		this.operator = operator;
		this.rightHandSide = rightHandSide;
	}

	/**
	 * @see janus.format.exfor.data.reaction.EXFOR_Reaction#acceptInfix(janus.format.exfor.data.reaction.EXFOR_ReactionVisitor)
	 */
	public void acceptInfix(EXFOR_ReactionVisitor visitor) {
		// Infix order is begin, left subtree, operator, right subtree, end, so for (A)+(B) a
		// visitor sees begin, A, sum, B, end.
		visitor.visitCombinationBegin();
		leftHandSide.acceptInfix(visitor);
		switch (operator) {
		case OPERATOR_SUM:
			visitor.visitSum();
			break;
		case OPERATOR_DIFFERENCE:
			visitor.visitDifference();
			break;
		case OPERATOR_PRODUCT:
			visitor.visitProduct();
			break;
		case OPERATOR_RATIO:
			visitor.visitRatio();
			break;
		case OPERATOR_RATIO_INDEPENDANT_VARIABLES:
			visitor.visitRatioIndepVars();
			break;
		case OPERATOR_TAUTOLOGY:
			visitor.visitTautology();
			break;
		case OPERATOR_OBSOLETE:
			visitor.visitObsoleteOperator();
			break;
		default:
			throw new IllegalStateException("Unexpected operator : " + operator);
		}
		rightHandSide.acceptInfix(visitor);
		visitor.visitCombinationEnd();
	}

	/**
	 * @see janus.format.exfor.data.reaction.EXFOR_Reaction#acceptPostfix(janus.format.exfor.data.reaction.EXFOR_ReactionVisitor)
	 */
	public void acceptPostfix(EXFOR_ReactionVisitor visitor) {
		// Postfix order emits both operands before the operator: for (A)+(B) it is begin, A, B,
		// sum, end, so operands are complete before the operator is seen.
		visitor.visitCombinationBegin();
		leftHandSide.acceptPostfix(visitor);
		rightHandSide.acceptPostfix(visitor);
		switch (operator) {
		case OPERATOR_SUM:
			visitor.visitSum();
			break;
		case OPERATOR_DIFFERENCE:
			visitor.visitDifference();
			break;
		case OPERATOR_PRODUCT:
			visitor.visitProduct();
			break;
		case OPERATOR_RATIO:
			visitor.visitRatio();
			break;
		case OPERATOR_RATIO_INDEPENDANT_VARIABLES:
			visitor.visitRatioIndepVars();
			break;
		case OPERATOR_TAUTOLOGY:
			visitor.visitTautology();
			break;
		case OPERATOR_OBSOLETE:
			visitor.visitObsoleteOperator();
			break;
		default:
			throw new IllegalStateException("Unexpected operator : " + operator);
		}
		visitor.visitCombinationEnd();
	}

	/**
	 * @see janus.format.exfor.data.reaction.EXFOR_Reaction#getComponents()
	 */
	public List getComponents() {
		// Concatenates the leaf reactions of the left side, then the right side, so every simple
		// reaction is listed in written order; for ((A)+(B))/(C) the list is A, B, C.
		List result = new ArrayList();
		result.addAll(leftHandSide.getComponents());
		result.addAll(rightHandSide.getComponents());
		return result;
	}

	/**
	 * @see janus.format.exfor.data.reaction.EXFOR_Reaction#recomposeExforString()
	 */
	public String recomposeExforString() {
		// Each side is wrapped in its own parentheses whether or not it is a combination; a nested
		// left side (A)+(B) becomes ((A)+(B)), giving ((A)+(B))/(C).
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		sb.append(leftHandSide.recomposeExforString());
		sb.append(")");
		switch (operator) {
		case OPERATOR_SUM:
			sb.append("+");
			break;
		case OPERATOR_DIFFERENCE:
			sb.append("-");
			break;
		case OPERATOR_PRODUCT:
			sb.append("*");
			break;
		case OPERATOR_RATIO:
			sb.append("/");
			break;
		case OPERATOR_RATIO_INDEPENDANT_VARIABLES:
			sb.append("//");
			break;
		case OPERATOR_TAUTOLOGY:
			sb.append("=");
			break;
		case OPERATOR_OBSOLETE:
			sb.append(",");
			break;
		// Unlike the visit methods, this method does not throw on an unknown operator; it writes
		// the code between question marks so that a string can still be built.
		default:
			sb.append("?" + operator + "?");
			break;
		}
		sb.append("(");
		sb.append(rightHandSide.recomposeExforString());
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Similar to the {@link #getPhysDimensionName} method if both component reactions refer to
	 * the same quantity, the replacement "nonSimpleStr" method parameter if they refer
	 * to different quantities (that is to different physical dimensions).
	 * 
	 * @param nonSimpleStr "standardized" (localization independant) phys dimension symbol
	 * @return
	 */
	private String getPhysDimensionNameSimple(String nonSimpleStr) {
		// Both names are computed recursively down to the leaves; when the two sides expand to the
		// same quantity, a sum of them keeps that quantity's name rather than the label Sum.
		String left = leftHandSide.getPhysDimensionName();
		String right = rightHandSide.getPhysDimensionName();
		if (left.equals(right)) {
			return left;
		} else {
			return nonSimpleStr;
		}
	}

	/**
	 * @see janus.format.exfor.data.reaction.EXFOR_Reaction#getPhysDimensionName()
	 */
	public String getPhysDimensionName() {
		// Only sum, difference and tautology can keep a shared name; product, both ratios and the
		// obsolete operator always get a fixed label, whatever the operands are.
		switch (operator) {
		case OPERATOR_SUM:
			return getPhysDimensionNameSimple("Sum");
		case OPERATOR_DIFFERENCE:
			return getPhysDimensionNameSimple("Difference");
		case OPERATOR_PRODUCT:
			return "Product";
		case OPERATOR_RATIO:
			return "Ratio";
		case OPERATOR_RATIO_INDEPENDANT_VARIABLES:
			return "Ratio (independant variables)";
		case OPERATOR_TAUTOLOGY:
			return getPhysDimensionNameSimple("Tautology");
		case OPERATOR_OBSOLETE:
			return "Obsolete";
		default:
			return "Operator [" + operator + "]";
		}
	}

	/**
	 * @see janus.format.exfor.data.reaction.EXFOR_Reaction#getPhysDimensionSymbol()
	 */
	public String getPhysDimensionSymbol() {
		// For combinations the symbol equals the name, so callers asking for a symbol get labels
		// such as Ratio instead of quantity codes.
		return getPhysDimensionName();
	}
}
