package janus.format.endf.data.resonances;

import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.view.text.Info;

import java.io.Serializable;
import java.util.Set;

/**
 * The resonance parameters of one energy range [EL, EH] of an isotope (MF2, MT151).
 */
public abstract class RangeResonancesData implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private BigDecimal EL;

	private BigDecimal EH;

	protected RangeResonancesData(BigDecimal EL, BigDecimal EH) {
		this.EL = EL;
		this.EH = EH;
	}

	public BigDecimalValue getRangeEL() {
		// A new value in eV is built on each call from the stored number.
		return new BigDecimalValue(EL, NuclearUnit.ELECTRONVOLT);
	}

	public BigDecimalValue getRangeEH() {
		return new BigDecimalValue(EH, NuclearUnit.ELECTRONVOLT);
	}

	/**
	 * @return The energies (BigDecimal, eV) of the resonances of the range, in increasing order.
	 */
	public abstract Set getEValues();

	/**
	 * @return The name of the representation, e.g. "Reich-Moore".
	 */
	public abstract String getRepresentationName();

	/**
	 * Adds the parameters of the range to an information text.
	 */
	public void addInfo(Info info) {
		// The bold heading reads "name, EL to EH". Subclasses call this first, so the heading
		// precedes their own details.
		info.addString(new StringBuffer().append(getRepresentationName()).append(", ")
				.append(getRangeEL()).append(" to ").append(getRangeEH()).toString(), "bold");
		info.addSpace();
	}
}
