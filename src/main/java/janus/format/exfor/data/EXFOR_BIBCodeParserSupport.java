/*
 * Splits a parenthesised combination such as "(A)+(B)" into operands and the operators between
 * them. parseCombination scans by tracking parenthesis depth and fills a Combination, whose list
 * alternates operand, operator, operand. Operands keep their inner parentheses, so a nested
 * operand can be passed back in with a higher recursiveLevel.
 */
package janus.format.exfor.data;

import janus.format.exfor.EXFOR_Exception;

import java.util.ArrayList;
import java.util.List;

public class EXFOR_BIBCodeParserSupport {

	/**
	 * Flat list in the order operand, operator, operand, ...; a well-formed combination therefore
	 * has odd length.
	 */
	public static class Combination {
		private List operandsAndOperators;

		public Combination() {
			operandsAndOperators = new ArrayList();
		}

		public void addFirstOperand( String operand) {
			operandsAndOperators.add( operand);
		}

		public void addOperand( String operator, String operand) {
			operandsAndOperators.add( operator);
			operandsAndOperators.add( operand);
		}

		/**
		 * Example: [A, +, B, *, C] has size 5, giving (5-1)/2 = 2 operators.
		 */
		public int getNbOperators() {
			if ( operandsAndOperators.size() % 2 != 1)
				throw new IllegalStateException("List must be odd length");
			return (operandsAndOperators.size() - 1) / 2;
		}

		public List getOperandsAndOperators() {
			return operandsAndOperators;
		}
		
        /**
         * The three accessors below only work for a single-operator combination, i.e. exactly
         * three tokens.
         */
        public String getLeftOperand() {
    		if ( operandsAndOperators.size() != 3)
    			throw new IllegalStateException("List must contains 3 tokens (actual="+operandsAndOperators.size()+")");
    		return (String)operandsAndOperators.get(0);
        }

        public String getOperator() {
    		if ( operandsAndOperators.size() != 3)
    			throw new IllegalStateException("List must contains 3 tokens (actual="+operandsAndOperators.size()+")");
    		return (String)operandsAndOperators.get(1);
        }

        public String getRightOperand() {
    		if ( operandsAndOperators.size() != 3)
    			throw new IllegalStateException("List must contains 3 tokens (actual="+operandsAndOperators.size()+")");
    		return (String)operandsAndOperators.get(2);
        }
	
	}

	private EXFOR_BIBCodeParserSupport() {}

	public static Combination parseCombination( final String codeStr, boolean binaryOnly, int recursiveLevel) throws EXFOR_Exception {
		Combination result = new Combination();
		int i = 0;
		// An empty string fails here with StringIndexOutOfBoundsException rather than
		// EXFOR_Exception.
		if ( codeStr.charAt( i) != '(')
			throw new EXFOR_Exception( "Combination must start with '('", codeStr);
		int leftParenthesisLevel = 1;

		// The loop advances i once more after depth reaches 0, so it stops one past the closing
		// parenthesis; for "(A)+(B)" it ends with i=3, on '+'.
		for ( i = 1; i < codeStr.length() && leftParenthesisLevel > 0; i++) {
			switch ( codeStr.charAt(i)) {
			case '(' :
				leftParenthesisLevel++;
				break;
			case ')' :
				leftParenthesisLevel--;
				break;
			}
		}
		if ( leftParenthesisLevel != 0)
			throw new EXFOR_Exception( "Unbalanced parenthesis in combination (left)", codeStr);

		// With i=3 this takes substring(1,2) = "A", dropping the outer parentheses.
		result.addFirstOperand( codeStr.substring( 1, i-1));

		boolean more;
		// If binaryOnly is set, the loop below runs once and stops after the first operator and
		// right operand.
		more = !binaryOnly;
		do {
			// Get the operator (separated by parenthesis...)

			i++;
			// The increment followed by i-1 leaves the start on the character just after the
			// closing parenthesis, but the scan for '(' starts one further on, so the operator is
			// at least one character long; for "(A)+(B)" the start is 3 and the scan stops at 4.
			int iBeginOperator = i-1;
			while ( i < codeStr.length() && codeStr.charAt(i) != '(') {
				i++;
			}
			// Reaching the end without another '(' means there is no right operand, e.g. "(A)+".
			if ( i >= codeStr.length() || codeStr.charAt(i) != '(')
				throw new EXFOR_Exception("Can't extract separator in combination", codeStr);
			String operator = codeStr.substring( iBeginOperator, i);

			i++;
			int iBeginRightHandSide = i;

			int rightParenthesisLevel = 1;

			for ( ; i < codeStr.length() && rightParenthesisLevel > 0; i++) {
				switch ( codeStr.charAt(i)) {
				case '(' :
					rightParenthesisLevel++;
					break;
				case ')' :
					rightParenthesisLevel--;
					break;
				}
			}
			if ( rightParenthesisLevel != 0)
				throw new EXFOR_Exception( "Unbalanced parenthesis in combination (right)", codeStr);

			// Same off-by-one as the left side: for "(A)+(B)" the operand is substring(5,6) = "B"
			// and i ends at 7, just past the parenthesis.
			String operand = codeStr.substring( iBeginRightHandSide, i-1);
			result.addOperand( operator, operand);

			// In n-ary mode, any remaining text starts the next operator, e.g. "(A)+(B)*(C)" loops
			// again from i=7 on '*'.
			if ( binaryOnly)
				more = false;
			else
				more = ( i < codeStr.length());
		} while ( more);

		// Trailing text is an error only at the top level; nested calls with recursiveLevel above
		// 0 may stop early in binary mode.
		if ( recursiveLevel == 0 && i != codeStr.length()) {
			throw new EXFOR_Exception( "Unexpected characters after right path of combination", codeStr);
		}

		// Result checks: at least one operator, and operands and operators alternating.
		if ( result.operandsAndOperators.size() < 3)
			throw new EXFOR_Exception( "Less than 3 tokens in combination", codeStr);
		if ( result.operandsAndOperators.size() % 2 != 1)
			throw new EXFOR_Exception( "Even number of tokens in combination", codeStr);
		return result;
	}

}
