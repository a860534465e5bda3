package janus.format.exfor.data.decay;

import janus.database.MaterialId;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;
import janus.math.units.BigDecimalValue;

import java.util.List;

/**
 * The Class EXFOR_DecayMon stores DECAY-MON data for an entry.
 */
public class EXFOR_DecayMon extends EXFOR_BIBAbstractCodedInformation {
    /**
     * Same serialVersionUID as the other classes in this package.
     */
    public static final long serialVersionUID = 5350643909130537284L;
    // heading is optional (can be null)
    private String heading;
    // immutable structure
    private EXFOR_DecayCommon commonPart;

    /**
     * Instantiates a new EXFOR_DecayMon.
     *
     * @param exforString the EXFOR string
     * @param heading the data heading
     * @param commonPart the common part
     */
    public EXFOR_DecayMon(String exforString, String heading, EXFOR_DecayCommon commonPart) {
        super(exforString);
        // Null when the string has no leading parenthesised heading.
        this.heading = heading;
        this.commonPart = commonPart;
    }

    /**
     * Gets the EXFOR_DecayCommon stored.
     *
     * @return the commonPart
     */
    public EXFOR_DecayCommon getCommonPart() {
        return commonPart;
    }

    /**
     * Gets the heading.
     *
     * @return the heading
     */
    public String getHeading() {
        return heading;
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
        visitor.visitDecayMon(this);
    }
}
