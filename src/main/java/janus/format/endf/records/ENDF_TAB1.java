package janus.format.endf.records;

import janus.format.endf.problems.ENDF_Exception;

/**
 * One-dimensional table: [MAT,MF,MT/ C1, C2, L1, L2, NR, NP/ x_int/ y(x)] TAB1. NR interpolation
 * ranges (NBT, INT), three pairs a line, then NP points (x, y), three pairs a line.
 */
public class ENDF_TAB1 extends ENDF_TabulableRecord {

	private int[] NBT;
	private int[] INT;
	private int nbRanges = 0;
	private double[] X;
	private double[] Y;
	private int nbPoints = 0;

	public ENDF_TAB1(ENDF_CONT header) {
		super(header);
		// Capacity starts at NR and NP from the header, but never below 1. The add methods double
		// the length when full, and doubling 0 would stay 0.
		NBT = new int[Math.max(header.getN1(), 1)];
		INT = new int[NBT.length];
		X = new double[Math.max(header.getN2(), 1)];
		Y = new double[X.length];
	}

	public void addInterpolationRange(int nbt, int interpolation) {
		// NBT and INT always grow together, so both keep the same length and index j describes one
		// range.
		if (nbRanges == NBT.length) {
			NBT = grow(NBT, nbRanges * 2);
			INT = grow(INT, nbRanges * 2);
		}
		NBT[nbRanges] = nbt;
		INT[nbRanges] = interpolation;
		nbRanges++;
	}

	public void addData(double x, double y) {
		if (nbPoints == X.length) {
			X = grow(X, nbPoints * 2);
			Y = grow(Y, nbPoints * 2);
		}
		X[nbPoints] = x;
		Y[nbPoints] = y;
		nbPoints++;
	}

	/** Range ends: range j covers points NBT[j-1] to NBT[j] (counted from 1). */
	public int[] getNBT() {
		// The field is replaced by a copy trimmed to the count added, and that field itself is
		// returned, so writing into the result changes the record.
		if (NBT.length != nbRanges)
			NBT = grow(NBT, nbRanges);
		return NBT;
	}

	/** Interpolation law of each range (1 histogram, 2 lin-lin, 3 lin-log, 4 log-lin, 5 log-log). */
	public int[] getINT() {
		if (INT.length != nbRanges)
			INT = grow(INT, nbRanges);
		return INT;
	}

	public double[] getX() {
		if (X.length != nbPoints)
			X = grow(X, nbPoints);
		return X;
	}

	public double[] getY() {
		if (Y.length != nbPoints)
			Y = grow(Y, nbPoints);
		return Y;
	}

	/**
	 * Checks NR and NP of the header against what was added, and that the last range ends on the
	 * last point.
	 */
	public void check() throws ENDF_Exception {
		if (nbRanges != N1)
			throw new ENDF_Exception("TAB1 : NR=" + N1 + " but " + nbRanges + " interpolation ranges");
		if (nbPoints != N2)
			throw new ENDF_Exception("TAB1 : NP=" + N2 + " but " + nbPoints + " points");
		// NBT counts points from 1, so the last range must end at NP. With NP=10 and two ranges,
		// NBT could be {4, 10}.
		if (nbRanges > 0 && NBT[nbRanges - 1] != nbPoints)
			throw new ENDF_Exception("TAB1 : last NBT=" + NBT[nbRanges - 1] + " but NP=" + nbPoints);
	}

	private static int[] grow(int[] array, int size) {
		int[] result = new int[size];
		System.arraycopy(array, 0, result, 0, Math.min(array.length, size));
		return result;
	}

	private static double[] grow(double[] array, int size) {
		double[] result = new double[size];
		System.arraycopy(array, 0, result, 0, Math.min(array.length, size));
		return result;
	}
}
