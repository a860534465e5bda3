/*
 * Holds one fission yield in final fields: the parent and product ids, the value Y and its
 * uncertainty DY. Y and DY stay as BigDecimal, so the digits given are not rounded through double.
 */
package janus.format.endf.data.fission;

import janus.database.IsotopeMaterialId;
import janus.math.bd.BigDecimal;

import java.io.Serializable;

/**
 * The yield Y, with its uncertainty DY, of a product from the fission of a parent.
 */
public class Yield implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private final IsotopeMaterialId parent;
	private final IsotopeMaterialId product;
	private final BigDecimal yield;
	private final BigDecimal uncertainty;

	/**
	 * No argument is checked, so a null is simply returned later by its getter.
	 */
	public Yield(IsotopeMaterialId parent, IsotopeMaterialId product, BigDecimal yield, BigDecimal uncertainty) {
		this.parent = parent;
		this.product = product;
		this.yield = yield;
		this.uncertainty = uncertainty;
	}

	public IsotopeMaterialId getParent() {
		return parent;
	}

	public IsotopeMaterialId getProduct() {
		return product;
	}

	public BigDecimal getYield() {
		return yield;
	}

	public BigDecimal getUncertainty() {
		return uncertainty;
	}
}
