/*
 * Holds one energy-angle distribution per reaction product as the child data of a DataNode and
 * looks up a product by isotope. The constructor adds each non-null product with addData.
 * hasProduct and getProduct share the same match rule: they build ZA = 1000*Z + A from the
 * IsotopeMaterialId and scan getDatas() for a ProductEnergyAngleDistribution whose ZAP equals that
 * value and whose LIP equals the isotope's state. For example, Z=26, A=56 gives ZA 26056.
 */
package janus.format.endf.data.energyangledistrib;

import janus.data.Data;
import janus.data.DataNode;
import janus.data.DataNodeId;
import janus.database.IsotopeMaterialId;
import janus.math.bd.BigDecimal;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
* Represents ENDF energy-angle distribution data as a collection of
* {@link ProductEnergyAngleDistribution ProductEnergyAngleDistribution}, one per product.
*/
public class ENDF_EnergyAngleDistribution extends DataNode {
	public static final long serialVersionUID = 5350643909130537284L;

	private static final Logger logger = Logger.getLogger(ENDF_EnergyAngleDistribution.class);

/**
* Identifier of an ENDF_EnergyAngleDistribution object
*
* @see ENDF_EnergyAngleDistribution
*/
public static final Id ID = new Id();

public static class Id extends DataNodeId {
	public static final long serialVersionUID = 5350643909130537284L;

	public boolean isProducer(Class producerInterface) {
		return producerInterface.isAssignableFrom(ENDF_EnergyAngleDistribution.class) ;
	}

	/**
	 * Every Id equals every other Id, so any two instances identify the same kind of node.
	 */
	public boolean equals(Object o) {
		if (o == this) return true;
		else if (!(o instanceof Id)) return false;
		else {
			Id oId = (Id)o;
			return true;
		}
	}

	/**
	 * A constant hash keeps hashCode consistent with equals, since all Ids are equal.
	 */
	public int hashCode() {
		return 7;
	}

	public String toString() {
		return "ENDF energy-angle distribution";
	}
}

/**
* Null product distributions are skipped with a warning.
*/
public ENDF_EnergyAngleDistribution(ProductEnergyAngleDistribution[] productDistributions) {
	super(ID);
	// A null array, as opposed to a null element, throws NullPointerException here.
	for (int i=0 ; i<productDistributions.length ; i++) {
		if (productDistributions[i] == null) {
			logger.warn("Constructor : product distributions #"+i+" is null");
			continue;
		}
		addData(productDistributions[i]);
	}

}

public boolean hasProduct(IsotopeMaterialId isotopeMaterialId) {
	int productZAint = 1000 * isotopeMaterialId.getZ() + isotopeMaterialId.getA();
	BigDecimal productZA = new BigDecimal(productZAint);
	int productLIP = isotopeMaterialId.getState();
	Data[] datas = getDatas();
	for (int i=0 ; i<datas.length ; i++) {
		if (datas[i] instanceof ProductEnergyAngleDistribution) {
			ProductEnergyAngleDistribution productDistrib = (ProductEnergyAngleDistribution)datas[i];
			// The ZAP is matched with compareTo == 0, and the state must match exactly, so 26056
			// in the ground state does not match 26056 in state 1.
			if (productDistrib.getProductZAP().compareTo(productZA)==0 && productDistrib.getProductLIP()==productLIP) return true;
		}
	}
	return false;
}

public ProductEnergyAngleDistribution getProduct(IsotopeMaterialId isotopeMaterialId) {
	int productZAint = 1000 * isotopeMaterialId.getZ() + isotopeMaterialId.getA();
	BigDecimal productZA = new BigDecimal(productZAint);
	int productLIP = isotopeMaterialId.getState();
	Data[] datas = getDatas();
	for (int i=0 ; i<datas.length ; i++) {
		if (datas[i] instanceof ProductEnergyAngleDistribution) {
			ProductEnergyAngleDistribution productDistrib = (ProductEnergyAngleDistribution)datas[i];
			// If several children match, the first one in getDatas() order is returned.
			if (productDistrib.getProductZAP().compareTo(productZA)==0 && productDistrib.getProductLIP()==productLIP) return productDistrib;
		}
	}
	// Unlike hasProduct, a miss throws NoSuchElementException, so callers unsure of the product
	// should check hasProduct first.
	throw new NoSuchElementException("Product "+isotopeMaterialId.toShortString());
}

} // end of class ENDF_EnergyAngleDistribution
