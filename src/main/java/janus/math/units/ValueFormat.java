/*
 * Formats unit-bearing values as text and parses text such as "1 m 20 cm" back into a single
 * Value. getBestUnit looks at the prefixes that Units allows for a value's unscaled unit and picks
 * one to suit the value's magnitude; formatBestUnit converts to that unit before printing.
 * UnitChooser gathers the chosen prefixes over many values so one unit can serve them all. parse
 * reads number and unit pieces from left to right, checks that the units agree, joins a trailing
 * unitless number on as a fraction, and adds the pieces together as BigDecimalValues.
 */
package janus.math.units;

import janus.debug.Assertion;
import janus.math.JMath;
import janus.math.bd.BigDecimal;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.SortedSet;
import java.util.TreeSet;

import org.brametro.tools.Java15Helper;

/**
 * Parseur de chaines avec unites
 */
public class ValueFormat {
	
	
	
	/**
	 * Gathers, over several values of one quantity, the prefix each would be shown with, so a
	 * caller can pick a shared unit. Call consider at least once before any getter, because the
	 * unscaled unit is taken from the first value.
	 */
	public static class UnitChooser {
		private Unit unscaledUnit;
		private SortedSet allowedPrefixes;
		/**
		 * Distinct chosen prefixes in their natural order, so first and last are the extremes; a
		 * prefix chosen twice is kept once.
		 */
		private SortedSet bestPrefixes;
		
		public UnitChooser() {
			unscaledUnit = null;
			allowedPrefixes = null;
			bestPrefixes = new TreeSet();			
		}
		
		public void consider(Value v) {
			if (unscaledUnit ==null) {
				unscaledUnit = v.getUnit().getUnscaledUnit();
				allowedPrefixes = Units.getInstance().getAllowedPrefixes(unscaledUnit);
			} 
			if (allowedPrefixes.isEmpty()) return;
			double d = Math.abs(v.doubleValue(unscaledUnit));
			if (d<=0) return;
			double log10 = JMath.log10(d);
			Prefix bestPrefix = null;
			for (Iterator it = allowedPrefixes.iterator(); it.hasNext(); ) {
				Prefix p = (Prefix) it.next();
				// Keeps the last prefix, in the set's order, whose power is strictly below the
				// logarithm, and stops at the first that is not. With powers -3 and 3, 5000 (log10
				// about 3.7) gives the 10^3 prefix, but exactly 1000 gives 10^-3 because the test
				// is strict.
				if (p.getPower10()<log10) {
					bestPrefix = p;
				}
			    else break;
			}
			if (bestPrefix==null) bestPrefix = Prefix.EMPTY;
			bestPrefixes.add(bestPrefix);
		}
		
		
		
		public Prefix getSmallestPrefix() {
			// TreeSet.first throws NoSuchElementException when no considered value added a prefix,
			// for example when every value was zero.
			return (Prefix) bestPrefixes.first();
		}
		public Prefix getGreatestPrefix() {
			return (Prefix) bestPrefixes.last();
		}
		public Unit getUnitNoPrefix() {
			return unscaledUnit;
		}
		public Unit getUnitSmallestPrefix() {
			return getSmallestPrefix().unit(unscaledUnit);
		}
		public Unit getUnitGreatestPrefix() {
			return getGreatestPrefix().unit(unscaledUnit);
		}
		
	}
	
	
	
	
	
	public static String format(AbstractValue value) {
		return value.toString();
	}

	public static String format(AbstractValue value, DecimalFormat df) {
		return value.toString(df);
	}

	public static String format(AbstractValue value, DecimalFormat df, Unit unit) {
		return value.convertTo(unit).toString(df);
	}
	
	/**
	 * Walks the allowed prefixes in set order and returns the last one whose power is at most
	 * log10 of the magnitude; a magnitude below the first prefix takes that first prefix. With
	 * powers -3 and 3, a magnitude of 2 gives 10^-3 (shown as 2000) and 5000 gives 10^3. Zero, or
	 * a unit with no prefixes, yields the unscaled unit.
	 */
	public static Unit getBestUnit(Value v) {
		Unit unscaledUnit = v.getUnit().getUnscaledUnit();
		SortedSet allowedPrefixes = Units.getInstance().getAllowedPrefixes(unscaledUnit);
		if (allowedPrefixes.isEmpty()) return unscaledUnit;
		double d = Math.abs(v.doubleValue(unscaledUnit));
		if (d<=0) return unscaledUnit;
		double log10 = JMath.log10(d);
		// If log10(1000) came out just under 3, the 10^3 prefix would be passed over; one ulp
		// lifts the result back to 3.
		log10 += Java15Helper.Math_ulp(log10); // Compensate floating point error 
		Prefix previousPrefix = null;
		Prefix bestPrefix = null;
		for (Iterator it = allowedPrefixes.iterator(); it.hasNext(); ) {
			Prefix p = (Prefix) it.next();
			if ((previousPrefix==null) && (log10 < p.getPower10())) {
				bestPrefix = p;
				break;
			}
			if ((previousPrefix!=null) && (previousPrefix.getPower10()<=log10) && (log10<p.getPower10())) {
				bestPrefix=previousPrefix;
				break;
			}
			if (p.getPower10()<=log10) {
				bestPrefix = p;
			}
			previousPrefix = p;
		}
		if (bestPrefix==null) bestPrefix = Prefix.EMPTY;
		Unit bestUnit = bestPrefix.unit(unscaledUnit);
		return bestUnit;
	}
	
	public static String formatBestUnit(AbstractValue value) {
		return formatBestUnit(value, null, false);
	}

	public static String formatBestUnitStripTrailingZeroes(AbstractValue value) {
		return formatBestUnit(value, null, true);
	}
	
	
	public static String formatBestUnit(AbstractValue value, DecimalFormat df) {
		return formatBestUnit(value, df, false);
	}
	
	
	/**
	 * Empty values are printed unchanged. For a range, the bound with the larger magnitude picks
	 * the unit for both bounds, so -5000 to 20 m takes the prefix chosen for 5000 m. A given
	 * DecimalFormat overrides stripTrailingZeros.
	 */
	private static String formatBestUnit(AbstractValue value, DecimalFormat df, boolean stripTrailingZeros) {
		if (value.isEmpty()) return value.toString(df);
		Value v;
		if (value.isRange()) {
			ValueRange range = value.getRange();
			Value v1 = range.getMin().abs();
			Value v2 = range.getMax().abs();
			v = (v2.compareTo(v1)>=0) ? v2 : v1;
		} else {
			v = value.getValue();
		}
		Unit bestUnit = getBestUnit(v);
		AbstractValue v2 = value.convertTo(bestUnit);
		if (df!=null) {
			return v2.toString(df);
		} else {
			if (stripTrailingZeros) v2 = v2.stripTrailingZeroes();
			return v2.toString();
		}
	}
	
	

	/**
	 * Adds up the pieces, so "12m5" gives 12.5 m and "3.5" gives a dimensionless value. It throws
	 * NumberFormatException when the input is empty, starts with something that is not a number,
	 * has text left over, mixes units that are not homogeneous, or puts a point in the fraction of
	 * the 12m5 form.
	 */
	public static Value parse(String input) throws NumberFormatException {
		int pos = 0;
		boolean foundOneValue = true;
		LinkedList valuesVector = new LinkedList();
		LinkedList unitsVector = new LinkedList();
		// The loop goes on only while the last piece had both a number and a unit; a number with
		// no unit ends it, which leaves room for the unitless fraction of the 12m5 form.
		for (boolean canHandleMore = true; canHandleMore; canHandleMore = foundOneValue && (valuesVector.size() == unitsVector.size())) {
			foundOneValue = false;
			// Skip whitespaces
			while ((pos < input.length()) && Character.isWhitespace(input.charAt(pos)))
				pos++;
			// Sign
			boolean isNegative = false;

			// A sign may be followed by whitespace, so "- 5 m" reads as -5 m.
			if (pos < input.length()) {
				if (input.charAt(pos) == '-') {
					isNegative = true;
					pos++;
				}
				else
					if (input.charAt(pos) == '+') {
						isNegative = false;
						pos++;
					}
			}
			// Skip whitespaces
			while ((pos < input.length()) && Character.isWhitespace(input.charAt(pos)))
				pos++;
			// Integer part
			int skip = pos;
			while ((skip < input.length()) && (input.charAt(skip) >= '0') && (input.charAt(skip) <= '9'))
				skip++;
			// Only the first piece must begin with a digit or a point; for later pieces a missing
			// number just ends the loop, and any text left over is caught by the end-of-string
			// check.
			if (valuesVector.isEmpty() && (skip == pos) && (skip < input.length()) && (input.charAt(skip) != '.')) {
				throw new NumberFormatException("Invalid numeric literal");
			}

			// Fractional part
			if ((skip < input.length()) && (input.charAt(skip) == '.')) {
				skip++;
				int saved = skip;
				while ((skip < input.length()) && (input.charAt(skip) >= '0') && (input.charAt(skip) <= '9')) {
					skip++;
				}
				// Accept single dot
			}
			// Exponent
			if ((skip < input.length()) && ((input.charAt(skip) == 'E') || (input.charAt(skip) == 'e'))) {
				skip++;
				int saved = skip;
				if ((skip < input.length()) && ((input.charAt(skip) == '+') || (input.charAt(skip) == '-')))
					skip++;
				while ((skip < input.length()) && (input.charAt(skip) >= '0') && (input.charAt(skip) <= '9'))
					skip++;
				// When nothing was read after the e, it is not an exponent; stepping back before
				// it lets the e be read as the start of a unit.
				if (skip == saved) {
					// No valid exponent, reconsider as "valid" literal
					skip = saved - 1; // -1 to ignore the E.
				}
			}
			if (skip > pos) {
				// We got a number
				String doubleStr = input.substring(pos, skip);
				valuesVector.add(isNegative ? ("-" + doubleStr) : doubleStr);
				foundOneValue = true;
				pos = skip;
			}
			if (foundOneValue) { 
					// Skip whitespaces
					while ((pos < input.length()) && Character.isWhitespace(input.charAt(pos)))
					pos++;
					// Unit ?
					int skipPeek = pos;
					// Takes the longest run of digits, unit operators and unit characters, then
					// consumes only the length that extractUnit reports as a unit, so leftover
					// digits such as the 5 in "12m5" start the next number.
					while ((skipPeek < input.length())
						&&
						(
						((input.charAt(skipPeek) >= '0') && (input.charAt(skipPeek) <= '9'))
							|| Units.isUnitOperator(input.charAt(skipPeek))
							|| Units.isUnitCharacter(input.charAt(skipPeek))
							)
					)
					skipPeek++;
					if (skipPeek > pos) { // New unit string, try parse
						String unitStr = input.substring(pos, skipPeek);
						//			If it is an unit
						Units.ParseUnit pr = Units.getInstance().extractUnit(unitStr);
						// With no unit recognised nothing is consumed, and the count mismatch
						// stops the loop.
						if (pr.unit != null) {
							pos += pr.unitStrLength;
							unitsVector.add(pr.unit);
						}
					}
			}
		}
		if (valuesVector.size()<1) throw new NumberFormatException("Empty string");
		// End of string test
		// Skip whitespaces
		while ((pos < input.length()) && Character.isWhitespace(input.charAt(pos)))
			pos++;
		if (pos != input.length()) throw new NumberFormatException("Unexpected characters : [" + input.substring(pos) + "]");
		// Verify coherence
		Assertion.verify(valuesVector.size()>=1,"No values");
		Assertion.verify((valuesVector.size() == unitsVector.size())||(valuesVector.size()==unitsVector.size()+1),"Values / Units mismatch");
		// Units homogeneous ?
		if (!unitsVector.isEmpty()) {
			Unit firstUnit = (Unit) unitsVector.get(0);
			for (int i = 1; i < unitsVector.size(); i++) {
				Unit u = (Unit) unitsVector.get(i);
				if (!firstUnit.isHomogeneous(u)) {
					throw new NumberFormatException("Non homogeneous units (" + firstUnit.toString() + ", " + u.toString() + ")");
				}
			}
		}
		// Special case of the 12m5 notation, meaning 12.5 m:
		// the last value has no unit and is the fractional part of the previous one
		if (valuesVector.size()>=2 && valuesVector.size() == unitsVector.size() + 1) {
			// Merge values
			String lastValueStr = (String) valuesVector.removeLast();
			if (lastValueStr.indexOf(".")>=0) throw new NumberFormatException("Can't build Quantity : in 12.4m5 notation");
			String toUpdate = (String)valuesVector.removeLast();
			// A fraction after several pieces joins the last one, so "1 m 20 cm 5" gives 20.5 cm.
			valuesVector.addLast(toUpdate+'.'+lastValueStr);
		}
		Assertion.verify(unitsVector.size()==0 || valuesVector.size() == unitsVector.size(),"Values / Units mismatch");
		
		// Build quantity
		LinkedList doubleVector = new LinkedList();
		int i;
		for (i = 0; i < valuesVector.size(); i++) {
			BigDecimal d = new BigDecimal((String)valuesVector.get(i));
			doubleVector.add(d);
		}
		BigDecimal firstDouble = (BigDecimal) doubleVector.getFirst();
		// A single unitless number becomes dimensionless; otherwise the counts now match, so each
		// value has its own unit.
		Unit firstUnit = unitsVector.isEmpty() ? Unit.DIMENSIONLESS : (Unit) unitsVector.getFirst();
		Value quantity = new BigDecimalValue(firstDouble, firstUnit);
		for (i = 1; i < doubleVector.size(); i++) {
			BigDecimal d = (BigDecimal) doubleVector.get(i);
			Unit u = (Unit) unitsVector.get(i);
			BigDecimalValue q = new BigDecimalValue(d, u);
			quantity = quantity.add(q);
		}
		return quantity;
	}
}
