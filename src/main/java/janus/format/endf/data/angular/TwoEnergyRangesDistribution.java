/*
 * Tree node holding two angular distributions, one for a lower and one for a higher energy range.
 * They are kept as children in that order. All Ids of this class compare equal.
 */
package janus.format.endf.data.angular;

import janus.data.DataNode;
import janus.data.DataNodeId;

public class TwoEnergyRangesDistribution extends DataNode {

/**
 * Uniquely identifies the files of this class of tree nodes.
 * 
 * 
 */
public static class Id extends DataNodeId {

	final static public long serialVersionUID = 5350643909130537284L;

	/**
	 * No field is compared, so any two Ids of this class are equal.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof Id))
			return false;
		Id oId = (Id) o;
		return true;
		}

	public String toString() {
		return "Angular distribution with two energy ranges";
		}
	public boolean isProducer(Class producerInterface) {
		return (producerInterface
			.isAssignableFrom(TwoEnergyRangesDistribution.class));
		}
	}

final public static long serialVersionUID = 5350643909130537284L;

/**
 * The lower-range distribution is added first, so child order tells the two ranges apart.
 */
public TwoEnergyRangesDistribution(
        AbstractAngularDistribution lowerRangeDistribution ,
        AbstractAngularDistribution higherRangeDistribution
        ) {
	super(new Id());
	addData(lowerRangeDistribution);
	addData(higherRangeDistribution);
	}
}
