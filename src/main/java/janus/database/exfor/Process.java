package janus.database.exfor;

import janus.data.StringCode;

import java.io.Serializable;

/**
 * <code>Process</code> represents a code used in EXFOR to define the process leading
 * to a certain measured quantity of the reaction.
 *
 */
public abstract class Process implements StringCode, Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Group ranks: plain codes, then particle codes, then heavy particle codes, then combinations.
	 */
	protected static final int ORDER_CODE = 1;
	protected static final int ORDER_PARTICLE_CODE = 2;
	protected static final int ORDER_HEAVY_PARTICLE_CODE = 3;
	protected static final int ORDER_COMBINATION_CODE = 4;

	protected abstract int getOrderCode();
	/**
	 * Called only when both objects report the same order code, so a subclass may cast its
	 * argument to its own type.
	 */
	protected abstract int compareToSameType(Process process);

	public boolean isCaseSensitive() {
		return false;
	}


	public int compareTo(Object o) {
		Process other = (Process) o;

		int thisOrder = getOrderCode();
		int otherOrder = other.getOrderCode();

		if (thisOrder < otherOrder) {
			return -1;
		} else if (thisOrder > otherOrder) {
			return 1;
		} else {
			return compareToSameType(other);
		}
	}

}
