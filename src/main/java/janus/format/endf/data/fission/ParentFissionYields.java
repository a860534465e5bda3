package janus.format.endf.data.fission;

import janus.database.IsotopeMaterialId;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;

import java.util.HashSet;
import java.util.Set;

/**
 * Yields of the products of one fissioning material at one incident energy, from the LIST
 * [MAT,8,MT/ E, 0, I, 0, 4*NFP, NFP/ {ZAFP, FPS, Y, DY}] of MF=8 MT=454 or 459.
 */
public class ParentFissionYields extends FissionYields {

	public static final long serialVersionUID = 5350643909130537284L;

	private final IsotopeMaterialId parent;
	private final Yield[] yields;

	public ParentFissionYields(int ZA, ENDF_LIST list) throws ENDF_Exception {
		// The energy E in C1 builds both the id and the field.
		super(new FissionYields.Id(new FissionEnergy(list.getC1())), new FissionEnergy(list.getC1()));
		int NFP = list.getN2();
		double[] values = list.getData();
		// Each product takes four values, ZAFP, FPS, Y and DY. Any other count is rejected before
		// the data are read.
		if (values.length != 4 * NFP)
			throw new ENDF_Exception("Fission yields : LIST should hold 4*NFP=" + (4 * NFP) + " items", values.length);
		// The parent is keyed by ZA with state 0.
		parent = new IsotopeMaterialId(ZA, 0);
		yields = new Yield[NFP];
		for (int i = 0; i < NFP; i++) {
			// ZAFP and FPS are held as doubles and rounded to int. For example, 54135.0 and 1.0
			// give the product (54135, 1).
			IsotopeMaterialId product = new IsotopeMaterialId((int) Math.round(values[4 * i]), (int) Math.round(values[4 * i + 1]));
			// Y and DY come from the BigDecimal data, so the file's digits are kept.
			yields[i] = new Yield(parent, product, list.getDataBD()[4 * i + 2], list.getDataBD()[4 * i + 3]);
		}
	}

	public IsotopeMaterialId getParent() {
		return parent;
	}

	public boolean isParentYields() {
		return true;
	}

	public Yield[] getYields() {
		return yields;
	}

	/** The distinct products of these yields. */
	public Set getProductsIsotopeMaterialIdSet() {
		// Because this is a set, a product listed twice counts once.
		Set result = new HashSet();
		for (int i = 0; i < yields.length; i++)
			result.add(yields[i].getProduct());
		return result;
	}
}
