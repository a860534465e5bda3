/*
 * Tree node that groups an angular distribution with its transformation matrix as two children,
 * added in that order: the distribution first, then the matrix.
 */
package janus.format.endf.data.angular;

import janus.data.DataNode;
import janus.data.DataNodeId;

public class AngularDistributionWithMatrix extends DataNode {

/**
 * Uniquely identifies the files of this class of tree nodes.
 * 
 * 
 */
public static class Id extends DataNodeId {

	final static public long serialVersionUID = 5350643909130537284L;

	/**
	 * Every Id of this class is equal to every other one; no field is compared.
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
		return "Angular distribution with transformation matrix";
		}
	public boolean isProducer(Class producerInterface) {
		return (producerInterface
			.isAssignableFrom(AngularDistributionWithMatrix.class));
		}
	}

final public static long serialVersionUID = 5350643909130537284L;

/**
 * The child order here is the order in which addData places them under the node.
 */
public AngularDistributionWithMatrix(AbstractAngularDistribution distribution, TransformationMatrix matrix) {
	super(new Id());
	addData(distribution);
	addData(matrix);
	}
}
