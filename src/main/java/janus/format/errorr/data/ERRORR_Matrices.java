/*
 * Data node that groups the covariance matrices read from an ERRORR tape. addMatrix attaches each
 * ERRORR_Matrix as a child through addData. All nodes share the single ID, whose equals accepts
 * any Id instance.
 */
package janus.format.errorr.data;

import janus.data.DataNode;
import janus.data.DataNodeId;

public class ERRORR_Matrices extends DataNode
{
    public static final long serialVersionUID = 5350643909130537284l;
    
    static public class Id extends DataNodeId
    {
        public static final long serialVersionUID = 5350643909130537284l;
        
        /**
         * Private, so only code in ERRORR_Matrices can create an Id.
         */
        private Id()
        {} 
        
        public boolean isProducer(Class producerInterface)
        {
            return producerInterface.isAssignableFrom(ERRORR_Matrices.class);
        }

        public boolean equals(Object o)
        {
            if (o == this) return true;
            if (!(o instanceof Id)) return false;
            Id oId = (Id) o;
            return true;
        }
        
        public String toString()
        {
            return "Covariances data (ERRORR)";
        }
    }
    
    public final static Id ID = new Id();
    
    public ERRORR_Matrices()
    {
        super(ID);
    }

    public void addMatrix(ERRORR_Matrix matrix)
    {
        addData(matrix);
    }
}
