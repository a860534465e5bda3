package janus.format.exfor.data.decay;

import janus.database.MaterialId;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;
import janus.math.units.BigDecimalValue;

import java.util.List;

/**
 * The Class EXFOR_DecayData stores DECAY-DATA data for an entry.
 */
public class EXFOR_DecayData extends EXFOR_BIBAbstractCodedInformation {
    /**
     * Same serialVersionUID as the other classes in this package.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    // flag is optional (can be null)
    private Integer flag;
    // immutable structure
    private EXFOR_DecayCommon commonPart;

    /**
     * Instantiates a new EXFOR_DecayData.
     *
     * @param exforString the EXFOR string
     * @param flag the data flag
     * @param commonPart the common part
     */
    public EXFOR_DecayData(String exforString, Integer flag, EXFOR_DecayCommon commonPart) {
        super(exforString);
        // Null when the string has no leading "(n.)" flag.
        this.flag = flag;
        this.commonPart = commonPart;
    }

    /**
     * Gets EXFOR_DecayCommon stored.
     *
     * @return the commonPart
     */
    public EXFOR_DecayCommon getCommonPart() {
        return commonPart;
    }

    /**
     * Gets the data flag if any.
     *
     * @return the flag
     */
    public Integer getFlag() {
        return flag;
    }

    /**
     * Gets the nuclide.
     *
     * @return the nuclide
     */
    public MaterialId getNuclide() {
        // These getters delegate to the shared common part, which must be non-null.
        return commonPart.getNuclide();
    }

    /**
     * Gets the half life.
     *
     * @return the half life
     */
    public BigDecimalValue getHalfLife() {
        return commonPart.getHalfLife();
    }

    /**
     * Gets the radiations list.
     *
     * @return the radiations list
     */
    public List getRadiationsList() {
        return commonPart.getRadiationsList(); // of EXFOR_DecayRadiation
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation#accept(janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor)
     */
    public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor) {
        // Double dispatch: each coded-information type calls its own visitor method.
        visitor.visitDecayData(this);
    }
}
