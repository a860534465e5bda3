/*
 * Holds the block number and sequence number of the CINDA line being parsed; the filter context
 * updates them per line and hands them to the logger as the error location.
 */
package janus.format.cinda;

import janus.format.FormatRefs;
import janus.format.FormatRefsVisitor;

/**
 * @see janus.format.cinda.filters.CINDA_InputStream
 */
public class CINDA_Refs extends FormatRefs {

    /**
     * null and -1 mean no line has been identified yet, and toString then prints block=null,
     * seq=-1.
     */
    private String blockNumber = null;
    private int sequenceNumber = -1;

    /**
     * @see FormatRefs#accept(janus.format.FormatRefsVisitor)
     */
    public void accept(FormatRefsVisitor visitor) {
        visitor.visitCINDA(this);
    }

    /**
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        // The copy has its own fields, so later setBlockNumber or setSequenceNumber calls on the
        // original do not change it.
        CINDA_Refs result = new CINDA_Refs();
        result.blockNumber = (blockNumber == null ? null : new String(blockNumber));
        result.sequenceNumber = sequenceNumber;
        return result;
    }

    /**
     * @see Object#toString()
     */
    public String toString() {
        return "block=" + String.valueOf(blockNumber) +
               ", seq=" + String.valueOf(sequenceNumber);
    }

    public String getBlockNumber() {
        return blockNumber;
    }

    public void setBlockNumber(String blockNumber) {
        this.blockNumber = blockNumber;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

}
