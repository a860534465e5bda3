/*
 * Holds the group structure shared by a GENDF file's data: neutron and photon group boundaries and
 * the sigma0 dilution values, each set through setters that keep the passed arrays by reference.
 * The builder reads neutron boundaries by group number and sigma0 values by index.
 */
package janus.format.gendf.data;

import janus.data.DataLeaf;
import janus.data.DataLeafId;

public class GENDF_GroupsData extends DataLeaf {
	/* ---------------------- Class ---------------------- */
	public static class Id extends DataLeafId {
		/* ---------------------- Static attributes ---------------------- */
		public static final long serialVersionUID = 5350643909130537284L;
		
		/* ---------------------- DataId support ---------------------- */
		public boolean isProducer(Class producerInterface) {
			return producerInterface.isAssignableFrom(GENDF_GroupsData.class);
		}
		
		/* ---------------------- java.lang.Object support ---------------------- */
		public boolean equals(Object o) {
			if (o == this) return true;
			if (!(o instanceof Id)) return false;
			Id oId = (Id) o;
			// Any two Ids are equal, so every groups leaf has the same identity.
			return true;
		}
		
		public String toString() {
			return "Groups";
		}
	}

	/* ---------------------- Static attributes ---------------------- */
	public static final long serialVersionUID = 5350643909130537284L;
	
	/* ---------------------- Attributes ---------------------- */
	private double[] neutronGroupsBoundaries;
	private double[] photonGroupsBoundaries;
	private double[] sigma0;
	
	/* ---------------------- Object management ---------------------- */
	public GENDF_GroupsData() {
		super(new Id());
	}
	
	/* ---------------------- Attributes management ---------------------- */
	public double getNeutronGroupsBoundaries(int i) {
		// The builder reads group IG as spanning entries IG-1 and IG, so the highest group number
		// it uses must be below the array length.
		return neutronGroupsBoundaries[i];
	}
	
	public double getPhotonGroupsBoundaries(int i) {
		return photonGroupsBoundaries[i];
	}

	public double[] getSigma0() {
		return sigma0;
	}
	
	public double getSigma0(int i) {
		return sigma0[i];
	}
	
	public int indexOfSigma0(double v) {
		for (int i=0; i<sigma0.length; i++) {
			// Exact match on the stored value; returns the first matching index, or -1 when none
			// matches.
			if (sigma0[i] == v) {
				return i;
			}
		}
		return -1;
	}
	
	public void setNeutronGroupsBoundaries(double[] newNeutronGroupsBoundaries) {
		// The array is stored as given, so later changes made by the caller show here.
		neutronGroupsBoundaries = newNeutronGroupsBoundaries;
	}
	
	public void setPhotonGroupsBoundaries(double[] newPhotonGroupsBoundaries) {
		photonGroupsBoundaries = newPhotonGroupsBoundaries;
	}
	
	public void setSigma0(double[] newSigma0) {
		sigma0 = newSigma0;
	}
	
	/* ---------------------- java.lang.Object support ---------------------- */
	public String toString() {
		StringBuffer result = new StringBuffer();
			// Display number of neutron groups
			result.append("GNEDF Groups : ");
			if (neutronGroupsBoundaries == null) {
				result.append("no neutron groups");
			} else {
				// Prints the count of boundary entries, not of groups.
				result.append(neutronGroupsBoundaries.length);
				result.append(" neutron groups boundaries");
			}
			result.append(", ");
			
			// Display number of photon groups
			if (photonGroupsBoundaries == null) {
				result.append("no photon groups");
			} else {
				result.append(photonGroupsBoundaries.length);
				result.append(" photon groups boundaries : ");
			}
		return result.toString();
	}
}
