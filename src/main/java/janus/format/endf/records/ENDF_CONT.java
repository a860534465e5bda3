package janus.format.endf.records;

import janus.math.bd.BigDecimal;

/**
 * ENDF control record: [MAT,MF,MT/ C1, C2, L1, L2, N1, N2] CONT, two numbers and four integers.
 */
public class ENDF_CONT {

	protected final BigDecimal C1;
	protected final BigDecimal C2;
	protected final int L1;
	protected final int L2;
	protected final int N1;
	protected final int N2;

	public ENDF_CONT(BigDecimal C1, BigDecimal C2, int L1, int L2, int N1, int N2) {
		this.C1 = C1;
		this.C2 = C2;
		this.L1 = L1;
		this.L2 = L2;
		this.N1 = N1;
		this.N2 = N2;
	}

	/** Copies the six fields of another control record (the header of a LIST, TAB1 or TAB2). */
	protected ENDF_CONT(ENDF_CONT cont) {
		this(cont.C1, cont.C2, cont.L1, cont.L2, cont.N1, cont.N2);
	}

	public BigDecimal getC1() {
		return C1;
	}

	public BigDecimal getC2() {
		return C2;
	}

	public int getL1() {
		return L1;
	}

	public int getL2() {
		return L2;
	}

	public int getN1() {
		return N1;
	}

	public int getN2() {
		return N2;
	}
}
