/*
 * Data leaf with the energy group bounds of an ERRORR tape, set after construction by
 * setEnergyGroupsBounds. ERRORR_AveragedSection fetches this leaf from the MT 451 block to build
 * its histograms. The array stays null until it is set, and toString reports that case.
 */
package janus.format.errorr.data;

import janus.data.DataLeaf;
import janus.data.DataLeafId;

public class ERRORR_GroupsData extends DataLeaf
{
    public static final long serialVersionUID = 5350643909130537284l;
    
    static public class Id extends DataLeafId
    {
        public static final long serialVersionUID = 5350643909130537284l;
        
        Id()
        {} // access restriction made loose
        
        /**
         * Answers true for any interface or class that ERRORR_GroupsData implements or extends.
         */
        public boolean isProducer(Class producerInterface)
        {
            return producerInterface.isAssignableFrom(ERRORR_GroupsData.class);
        }
        
        public boolean equals(Object o)
        {
            // Any Id equals any other Id, so equality only checks that the other object is a
            // groups id.
            if (o == this) return true;
            if (!(o instanceof Id)) return false;
            Id oId = (Id) o;
            return true;
        }
        
        public String toString()
        {
            return "Groups";
        }
    }
    
    public final static Id ID = new Id();
    
    private double[] energyGroupsBounds;
    
    public ERRORR_GroupsData()
    {
        super(ID);
    }

    public double[] getEnergyGroupsBounds()
    {
        return energyGroupsBounds;
    }
    
    public void setEnergyGroupsBounds(double[] newBounds)
    {
        energyGroupsBounds = newBounds;
    }
    
    public String toString()
    {
        StringBuffer result = new StringBuffer();
        result.append("ERRORR Groups : ");
        
        if (energyGroupsBounds == null) {
            result.append("no energy groups");
        } else {
            // Prints the array length, which is the number of bounds, e.g. 4 bounds print as "4
            // energy groups boundaries".
            result.append(energyGroupsBounds.length).append(" energy groups boundaries");
        }

        return result.toString();
    }
}
