package janus.format.endf.data.resonances;

import janus.math.bd.BigDecimal;

import java.io.Serializable;

/**
 * One resolved resonance: its orbital angular momentum l and the six parameters of its LIST
 * entry, starting with the resonance energy ER and the spin AJ; the widths that follow depend on
 * the formalism.
 */
public class Resonance implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private int L;

	private BigDecimal[] parameters;

	/**
	 * @param L Orbital angular momentum.
	 * @param parameters ER, AJ and the four widths.
	 */
	public Resonance(int L, BigDecimal[] parameters) {
		this.L = L;
		// The array is kept as given, not copied. Element 0 must be ER for getE0.
		this.parameters = parameters;
	}

	public int getL() {
		return L;
	}

	/**
	 * @return The resonance energy ER (eV).
	 */
	public BigDecimal getE0() {
		// ER is always the first of the six numbers.
		return parameters[0];
	}

	/**
	 * @return ER, AJ and the four widths, in the file order.
	 */
	public BigDecimal[] getParameters() {
		return parameters;
	}
}
