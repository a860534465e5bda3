/*
 * Groups the Yield objects of every fissioning parent for one product at one incident energy. Its
 * id depends on the energy alone, so it equals a parent-side id at the same energy; isParentYields
 * tells the two apart.
 */
package janus.format.endf.data.fission;

import janus.database.IsotopeMaterialId;

import java.util.Set;

/**
 * Yields of one product at one incident energy, one Yield for each fissioning parent.
 */
public class ProductFissionYields extends FissionYields {

	public static final long serialVersionUID = 5350643909130537284L;

	private final IsotopeMaterialId product;
	private final Yield[] yields;

	public ProductFissionYields(FissionEnergy energy, IsotopeMaterialId product, Set yields) {
		super(new FissionYields.Id(energy), energy);
		this.product = product;
		// The array follows the iteration order of the set the caller passes, so a HashSet gives
		// no fixed parent order.
		this.yields = (Yield[]) yields.toArray(new Yield[yields.size()]);
	}

	public IsotopeMaterialId getProduct() {
		return product;
	}

	public boolean isParentYields() {
		return false;
	}

	public Yield[] getYields() {
		return yields;
	}
}
