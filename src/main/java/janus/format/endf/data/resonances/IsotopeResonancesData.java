package janus.format.endf.data.resonances;

import janus.database.IsotopeMaterialId;
import janus.math.bd.BigDecimal;
import janus.view.text.Info;

import java.io.Serializable;

/**
 * The resonance parameters of one isotope of a material: its energy ranges, in increasing energy.
 * A range with no parameters read (scattering radius only, or a formalism not read) is null.
 */
public class IsotopeResonancesData implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private IsotopeMaterialId isotopeId;

	private int iIsotope;

	private BigDecimal ABN;

	private RangeResonancesData[] rangesDatas;

	/**
	 * @param iIsotope Sequence number of the isotope in the material.
	 * @param ABN Abundance of the isotope in the material.
	 */
	public IsotopeResonancesData(IsotopeMaterialId isotopeId, int iIsotope, BigDecimal ABN,
			RangeResonancesData[] rangesDatas) {
		this.isotopeId = isotopeId;
		this.iIsotope = iIsotope;
		this.ABN = ABN;
		// The array is kept as given, not copied. Null entries are allowed and are skipped when
		// the text is built.
		this.rangesDatas = rangesDatas;
	}

	public IsotopeMaterialId getIsotopeId() {
		return isotopeId;
	}

	public RangeResonancesData[] getRangesResonancesDatas() {
		return rangesDatas;
	}

	public void addInfo(Info info) {
		// iIsotope counts from zero, so 1 is added. For example, iIsotope=0 is shown as "Isotope
		// #1".
		info.addString(new StringBuffer().append("Isotope #").append(iIsotope + 1).append(": ")
				.append(isotopeId).append(", abundance ").append(ABN).toString(), "bold");
		info.addSpace();
		// Ranges are shown in array order; a null range adds nothing to the text.
		for (int i = 0; i < rangesDatas.length; i++) {
			if (rangesDatas[i] != null) {
				rangesDatas[i].addInfo(info);
			}
		}
	}
}
