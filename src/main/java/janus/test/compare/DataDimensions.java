package janus.test.compare;

import janus.data.DataFunction;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.math.units.AbstractValue;
import janus.math.units.EmptyValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueMax;
import janus.math.units.ValueMin;
import janus.math.units.ValueMinMax;
import janus.test.compare.exfor.CompareEXFORPoint;
import janus.test.compare.exfor.CompareEXFORPoints;

import java.util.Iterator;

/**
 * Dimensions of data.
 */
public class DataDimensions {
	
	/**
	 * Parallel to xUnits: xUnits[i] is the unit of xVariables[i].
	 */
	protected Variable[] xVariables;
	
	protected Unit[] xUnits;
	
	protected Unit yUnit;
	
	/**
	 * Returns Variables of x for each point.
	 * @return
	 */
	public Variable[] getXVariables() {
		return xVariables;
	}

	/**
	 * Returns Units of x. 
	 * @return
	 */
	public Unit[] getXUnits() {
		return xUnits;
	}

	/**
	 * Returns Unit of y.
	 * @return
	 */
	public Unit getYUnit() {
		return yUnit;
	}

	/**
	 * Returns true if other is compatible with this. The role of this and other can be interchanged : the result will be the same. <BR>
	 * Compatible means that all variables of this are compatible with all
	 * in that the unit of all M are similar the Unit of this and vice versa. <BR>
	 * The whole set of variables of this and other must be equals. i.e. if there is an Energy in this and not in other the two DataDimensions are not compatible.
	 * But the order of the variables do not need to be the same. 
	 * @param other
	 * @param reason returned because false 
	 * @param labelThis label of this dimension (string printed in reason)
	 * @param labelOther label of the other dimension (string printed in reason) 
	 * @return true if compatible. 
	 */
	public boolean isCompatible(DataDimensions other, StringBuffer reason, String labelThis, String labelOther) {
		// y unit
		if (!yUnit.isHomogeneous(other.yUnit)) {
			// Only the first mismatch is appended to reason; the method stops at it, so reason
			// holds at most one message per call.
			reason.append("Y "+labelThis+" in "+yUnit.getSymbol()+", "+labelOther+" in "+other.yUnit.getSymbol());
			return false;
		}
		// x Variable/Unit
		for (int i=0;i<xVariables.length; i++) {
			Variable v = xVariables[i];
			boolean found = false;
			for (int j=0; j < other.xVariables.length; j++) {
				// Match by equals, not position, so the two sides may list the same variables in a
				// different order.
				if (other.xVariables[j].equals(v)) {
					found = true;
					if (other.xUnits[j] != null && xUnits[i] != null && !other.xUnits[j].isHomogeneous(xUnits[i])) {
						reason.append(v.getSymbol()+" "+labelThis+" in "+xUnits[i].getSymbol()+", "+labelOther+" in "+other.xUnits[j].getSymbol());
						return false;
					}
					break;
				}
			}
			if (!found) {
				reason.append(v.getSymbol()+" of " + labelThis + " not found in " + labelOther);
				return false;
			}
		}
		// Second pass only checks presence: units of shared variables were already checked in the
		// first pass, and this catches variables that exist only in other.
		for (int i=0;i<other.xVariables.length; i++) {
			Variable v = other.xVariables[i];
			boolean found = false;
			for (int j=0; j < xVariables.length; j++) {
				if (xVariables[j].equals(v)) {
					found = true;
					break;
				}
			}
			if (!found) {
				reason.append(v.getSymbol()+" of " + labelOther + " not found in " + labelThis);
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns null when two points give one variable units that are not homogeneous. A variable
	 * with no value in any point keeps a null unit in xUnits.
	 */
	public static DataDimensions getFromEXFOR(CompareEXFORPoints exforPoints) {
		DataDimensions result = new DataDimensions();

		result.xVariables = exforPoints.getXVariables();

		int nbVariables = result.xVariables.length;
		// Units are taken from the first point having a value for the variable
		result.xUnits = new Unit[nbVariables];

		// The result of this call is discarded; the loop below calls getPoints again.
		exforPoints.getPoints();
		for (Iterator it=exforPoints.getPoints().iterator(); it.hasNext();) {
			CompareEXFORPoint pt = (CompareEXFORPoint) it.next();
			// Create unit of x
			for (int i=0; i < nbVariables; i++) {
				// An absent variable yields null from getXValue; null is not an EmptyValue, so it
				// would reach the else branch and throw IllegalStateException.
				AbstractValue av = pt.getXValue(result.xVariables[i]); 
				// if the value exists
				if (!(av instanceof EmptyValue)) {
					// the variable has a value of a certain unit 
					Unit u;
					if (av instanceof Value) {
						u = ((Value) av).getUnit();
					} else if (av instanceof ValueMin) {
						u = ((ValueMin) av).getValue().getUnit();			
					} else if (av instanceof ValueMax) {
						u = ((ValueMax) av).getValue().getUnit();
					} else if (av instanceof ValueMinMax) {
						// The unit of a range is taken from its upper bound only; the lower
						// bound's unit is not checked.
						u = ((ValueMinMax) av).getRange().getMax().getUnit();
					} else {
						throw new IllegalStateException("Unexpected Value : " + av.getClass());
					}

					// The first point with a value fixes the unit; later points are only tested
					// for homogeneity against it, so the kept unit may differ from theirs in
					// scale.
					if (result.xUnits[i] == null) {
						// not yet set
						result.xUnits[i] = u;
					} else {
						// was set. Must be homogeneous
						if (!result.xUnits[i].isHomogeneous(u)) {
							return null;
						}
					}
				}
			}
		}
		result.yUnit = exforPoints.getYPhysDimension().getUnit();
		
		return result;
	}

	/**
	 * Variables and units come pairwise from the same VariableDimension, so the index parallelism
	 * with xUnits holds by construction.
	 */
	public static DataDimensions getFromENDF(DataFunction dataFunction) {
		DataDimensions result = new DataDimensions();

		VariableDimension[] xDims = dataFunction.getXDimensions();
		result.xVariables = new Variable[xDims.length];
		result.xUnits = new Unit[xDims.length];
		for (int i=0; i < xDims.length; i++) {
			result.xVariables[i] = xDims[i].getVariable();
			result.xUnits[i] = xDims[i].getUnit();
		}
		result.yUnit = dataFunction.getYUnit();
		
		return result;
	}

}
