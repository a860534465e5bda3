package janus.format.endf.data.cross.activation;

import janus.data.DataNode;
import janus.data.DataNodeId;

/**
 * Stores activation products 
 */
public class ActivationProductsNode
	extends DataNode
{	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * the unique identifier
	 */
	public static final Id ID = new Id();

	/**
	 * creates an activation products node
	 */
	public ActivationProductsNode() {
		// Each node builds a fresh Id, which stays equal to ID because all Ids match.
		super(new Id());
	}

	/**
	 * Provides an identifier of the activation products
	 */
	public static class Id
		extends DataNodeId
	{	public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * creates an identifier
		 */
		public Id() {
			
		}

		/**
		 * tests if the producerInterface can produce an object which follows the id
		 * @param producerInterface the interface to test
		 * @return true if the producer interface is compatible
		 */
		public boolean isProducer(Class producerInterface){
			return producerInterface.isAssignableFrom(ActivationProductsNode.class);
		}

		/**
		 * Tests equality
		 * @param o an object to compare with this one
		 * @return true if and only if the objects are considered to be equal
		 */
		public boolean equals(Object o){
			// The id has no state, so any two instances are equal and ID can stand for every node.
			if(o == this){
				return true;
			}
	         if(!(o instanceof Id)){
				return false;
			}
	
			return true;
		}

		/**
		 * Converts the identifier into a string
		 * @return the string form
		 */
		public String toString(){
			return "Activation products";
		}
	}
}
