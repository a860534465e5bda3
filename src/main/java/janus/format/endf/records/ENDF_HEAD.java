package janus.format.endf.records;

import janus.math.bd.BigDecimal;

/**
 * First record of a section: [MAT,MF,MT/ ZA, AWR, L1, L2, N1, N2] HEAD. ZA = 1000*Z + A is written
 * as a number; AWR is the mass ratio to the neutron.
 */
public class ENDF_HEAD extends ENDF_CONT {

	public ENDF_HEAD(BigDecimal ZA, BigDecimal AWR, int L1, int L2, int N1, int N2) {
		super(ZA, AWR, L1, L2, N1, N2);
	}

	/** ZA rounded to the nearest integer (26056.0 gives 26056). */
	public int getZA() {
		return (int) Math.round(C1.doubleValue());
	}

	public BigDecimal getAWR() {
		return C2;
	}
}
