package janus.format.endf.records;

import janus.format.endf.problems.ENDF_Exception;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-dimensional table: [MAT,MF,MT/ C1, C2, L1, L2, NR, NZ/ Z_int] TAB2 followed by NZ
 * distributions (LIST, TAB1 or TAB2 records), each giving its z value in C2.
 */
public class ENDF_TAB2 extends ENDF_TabulableRecord {

	/**
	 * Raw lists: NBT and INT hold Integer objects, and distributions hold ENDF_TabulableRecord
	 * objects.
	 */
	private final List NBT = new ArrayList();
	private final List INT = new ArrayList();
	private final List distributions = new ArrayList();

	public ENDF_TAB2(ENDF_CONT header) {
		super(header);
	}

	public void addInterpolationRange(int nbt, int interpolation) {
		NBT.add(new Integer(nbt));
		INT.add(new Integer(interpolation));
	}

	public void addDistribution(ENDF_TabulableRecord distribution) {
		distributions.add(distribution);
	}

	/**
	 * Each call builds a new array, so changing the result does not affect the record.
	 */
	public int[] getNBT() {
		return toIntArray(NBT);
	}

	public int[] getINT() {
		return toIntArray(INT);
	}

	public ENDF_TabulableRecord[] getDistributions() {
		return (ENDF_TabulableRecord[]) distributions.toArray(new ENDF_TabulableRecord[distributions.size()]);
	}

	/**
	 * Checks NR and NZ of the header against what was added, and that the last range ends on the
	 * last distribution.
	 */
	public void check() throws ENDF_Exception {
		if (NBT.size() != N1)
			throw new ENDF_Exception("TAB2 : NR=" + N1 + " but " + NBT.size() + " interpolation ranges");
		if (distributions.size() != N2)
			throw new ENDF_Exception("TAB2 : NZ=" + N2 + " but " + distributions.size() + " distributions");
		// The last NBT is compared with N2 from the header. The check above already requires N2
		// distributions, so the last range also ends on the last distribution.
		if (NBT.size() > 0 && ((Integer) NBT.get(NBT.size() - 1)).intValue() != N2)
			throw new ENDF_Exception("TAB2 : last NBT=" + NBT.get(NBT.size() - 1) + " but NZ=" + N2);
	}

	private static int[] toIntArray(List list) {
		int[] result = new int[list.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ((Integer) list.get(i)).intValue();
		return result;
	}
}
