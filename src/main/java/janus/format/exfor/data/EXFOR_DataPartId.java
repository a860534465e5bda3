package janus.format.exfor.data;

import janus.data.DataLeafId;
import janus.data.dictionaries.codes.DataHeadingCode;

/**
 * Implementation that identify a {@link EXFOR_DataPart}
 * <p>
 * The identification is simply based on the main variable {@link DataHeadingCode}.
 * <p>
 * equals method implemented.
 */

public class EXFOR_DataPartId extends DataLeafId {
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * The only state of an id: equals, hashCode and toString all derive from it, so ids built from
     * groups with equal main headings are equal.
     */
    private DataHeadingCode mainHeading;

    /**
     * Constructor
     * @param group Group informations
     */
    public EXFOR_DataPartId(EXFOR_DataVariables.HeadingsGroup group) {
        mainHeading = group.getMainHeading();
    }

    /** 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return mainHeading.getDataHeadingCode();
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // instanceof is also false for null, so equals(null) returns false.
        if ( !(obj instanceof EXFOR_DataPartId)) {
            return false;
        }
        EXFOR_DataPartId other =  (EXFOR_DataPartId) obj;
        return this.mainHeading.equals(other.mainHeading);
    }

    /** 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return mainHeading.hashCode();
    }


    /**
     * check if we can manage {@link EXFOR_DataPart}.
     * @see DataId#isProducer(java.lang.Class)
     * @param producerInterface attempted interface
     * @return boolean
     */
    public boolean isProducer(Class producerInterface) {return producerInterface.isAssignableFrom(EXFOR_DataPart.class);}

    /**
     * @return Main heading code
     */
    public DataHeadingCode getMainHeadingCode() {
        return this.mainHeading;
    }

}
