/*
 * Wraps a BOXER table whose single column holds the energy group boundaries used by the BOXER
 * data. The shared ID names the node. getEnergyGroups copies a caller's references, points them at
 * the general-information datablock through the path BOXER data node then this ID, and fetches the
 * node through the given connection. getEnergyGroupsBounds decodes the stored table into a vector
 * on every call.
 */
package janus.format.boxer.data;

import janus.connection.JanisConnectionException;
import janus.connection.JanisReadConnection;
import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.data.calculus.MissingOperandException;
import janus.database.MaterialDatablockId;
import janus.db.AbsoluteRefs;

public class BOXER_EnergyGroups extends DataLeaf {

	public static final long serialVersionUID = 5350643909130537284L;
	
	/**
	 * Single shared identifier; the Id constructor is package-private and carries no fields.
	 */
	public static final Id ID=new Id();
	
	private BOXER_Table boxerTable;
	
	
	public static class Id extends DataLeafId {

		public static final long serialVersionUID = 5350643909130537284L;
		
		Id() {
			// No need to create another instance
		}

		public boolean isProducer(Class producerInterface) {
			return (producerInterface.isAssignableFrom(
					BOXER_EnergyGroups.class));
		}
		
    public boolean equals(Object o) {
    	if (o==this)
    		return true;
    	// Every instance of this Id class equals every other, since there is nothing to compare.
    	if (!(o instanceof BOXER_EnergyGroups.Id))
    		return false;
    	BOXER_EnergyGroups.Id oId = (BOXER_EnergyGroups.Id)o;
    	return true;
    }
		
	public String toString() {
		return "Groups";
	}

	}
 
	public BOXER_EnergyGroups(BOXER_Table boxerTable) {
		super(ID);
		this.boxerTable=boxerTable;
	}
	
	/**
	 * Not cached; throws IllegalStateException from getVector when the table has more than one
	 * column.
	 */
	public double[] getEnergyGroupsBounds() {
		return boxerTable.getVector();
	}

	/**
	 * Retrieve the energy group boundaries which are used for the BOXER data
	 */
	public static BOXER_EnergyGroups getEnergyGroups(JanisReadConnection originConnection,
			AbsoluteRefs originRefs) throws MissingOperandException {
		try {
			AbsoluteRefs groupsRefs=new AbsoluteRefs(originRefs);
			groupsRefs.setDatablockId(MaterialDatablockId.GENERAL_INFORMATION);
			groupsRefs.setDataIds(new DataId[] {
					BOXER_DataNode.ID,
							BOXER_EnergyGroups.ID});
			// The cast assumes the node at this path is of this class; connection failures are
			// rethrown below as MissingOperandException with the cause kept.
			BOXER_EnergyGroups groupsData=(BOXER_EnergyGroups)originConnection.getJanisNode(groupsRefs);
			return groupsData;
		} catch (JanisConnectionException e) {
			throw new MissingOperandException("Cannot retrieve energy groups bounds",e);
		}
	}
	
}
