/*
 * A data node grouping GENDF data for one dilution value sigma0; its Id gives it identity and sort
 * order within a temperature block.
 */
package janus.format.gendf.data;

import janus.data.DataNode;
import janus.data.DataNodeId;

import org.brametro.tools.Java14Helper;

public class GENDF_DilutionDatanode extends DataNode {

	/* ---------------------- Static attributes ---------------------- */
	public static final long serialVersionUID = 5350643909130537284L;

	/* ---------------------- Class ---------------------- */
	public static class Id extends DataNodeId {
		
		/* ---------------------- Static attributes ---------------------- */
		public static final long serialVersionUID = 5350643909130537284L;
		
		/* ---------------------- Attributes ---------------------- */
		private double sigma0;
		
		/* ---------------------- Object management ---------------------- */
		public Id(double sigma0) {
			// Sigma0 alone defines this Id, both for equality and for ordering.
			this.sigma0 = sigma0;
		}
		
		/* ---------------------- DataId support ---------------------- */
		public boolean isProducer(Class producerInterface) {
			return producerInterface.isAssignableFrom(GENDF_DilutionDatanode.class);
		}
		
		/* ---------------------- java.lang.Comparable support ---------------------- */
		/* Sort the sigma0 in decreasing order which means 
		 * infinite first
		 */
		public int compareTo(Object o) {
			if (!(o instanceof Id)) return super.compareTo(o);
			Id oId = (Id) o;
			// Negating the comparison sorts larger sigma0 first, e.g. 1e10 before 1000 before 10.
			return - Java14Helper.Double_compare(sigma0, oId.sigma0);
		}

		/* ---------------------- java.lang.Object support ---------------------- */
		public boolean equals(Object o) {
			if (o == this) return true;
			if (!(o instanceof Id)) return false;
			Id oId = (Id) o;
			// Exact equality, so sigma0 values that differ only by rounding make distinct nodes.
			return (sigma0 == oId.sigma0);
		}
		
		public String toString() {
			// Only the exact value 1e10 is shown as infinite; any other value prints in full.
			if (sigma0 == 1e10) {
				return "sigma0=infinite";
			} else {
				return "sigma0=" + Double.toString(sigma0);
			}
		}
	}

	/* ---------------------- Object management ---------------------- */
	public GENDF_DilutionDatanode(double sigma0) {
		super(new Id(sigma0));
	}
}
