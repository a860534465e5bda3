package janus.format.endf.data.fission;

import janus.math.bd.BigDecimal;

import java.io.Serializable;

/**
 * Incident energy (eV) of a set of fission yields; equal energies are equal keys (0.0253 and
 * 2.530000-2 alike).
 */
public class FissionEnergy implements Serializable, Comparable {

	public static final long serialVersionUID = 5350643909130537284L;

	private final BigDecimal energy;

	public FissionEnergy(BigDecimal energy) {
		this.energy = energy;
	}

	public BigDecimal getEnergy() {
		return energy;
	}

	public boolean equals(Object o) {
		// Equality uses compareTo, so 0.0253 and 0.02530 are equal even though their scales
		// differ.
		return (o instanceof FissionEnergy) && ((FissionEnergy) o).energy.compareTo(energy) == 0;
	}

	public int hashCode() {
		// The hash is taken from the double value, so energies that compare equal but have
		// different scales hash alike.
		return new Double(energy.doubleValue()).hashCode();
	}

	public int compareTo(Object o) {
		// This throws ClassCastException when o is not a FissionEnergy.
		return energy.compareTo(((FissionEnergy) o).energy);
	}

	public String toString() {
		return energy + " eV";
	}
}
