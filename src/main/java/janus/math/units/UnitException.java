/*
 * Unchecked error whose message names the symbols of two non-homogeneous units.
 */
package janus.math.units;

public class UnitException extends RuntimeException{
    public UnitException(Unit u1, Unit u2) {
		super ("Non homogeneous units [" + u1.getSymbol() + "] and [" + u2.getSymbol() + "]");
	}
}
