/*
 * Identifies one axis of an ERRORR matrix by its MAT, MF and MT numbers, and serves as a map plot
 * axis. ERRORR_Matrix reads MAT and MT from it to fetch data for that reaction. MAT and MT must be
 * non-zero, while MF may take any value.
 */
package janus.format.errorr.data;

import janus.view.map.MapPlotAxis;

/**
 * Axis of an ERRORR matrix, identified by its MAT, MF and MT numbers.
 */
public class ERRORR_MatrixAxis implements MapPlotAxis {
	
	public static final long serialVersionUID = 5350643909130537284L;

	private int mat;

	private int mf;

	private int mt;

	public ERRORR_MatrixAxis(int mat, int mf, int mt) {
		if (mat == 0) {
			throw new IllegalArgumentException("MAT=0 not accepted, put real MAT number");
		}
		if (mt == 0) {
			throw new IllegalArgumentException("MT=0 not accepted, put real MT number");
		}

		this.mat = mat;
		this.mf = mf;
		this.mt = mt;
	}

	public int getMAT() {
		return mat;
	}

	public int getMF() {
		return mf;
	}

	public int getMT() {
		return mt;
	}

	/**
	 * Produces the same text as getShortString, for example "MAT 2625, MF 33, MT 2".
	 */
	public String getLongString() {
		StringBuffer sb = new StringBuffer();
		sb.append("MAT ");
		sb.append(mat);
		sb.append(", MF ");
		sb.append(mf);
		sb.append(", MT ");
		sb.append(mt);
		return sb.toString();
	}

	public String getShortString() {
		StringBuffer sb = new StringBuffer();
		sb.append("MAT ");
		sb.append(mat);
		sb.append(", MF ");
		sb.append(mf);
		sb.append(", MT ");
		sb.append(mt);
		return sb.toString();
	}

}
