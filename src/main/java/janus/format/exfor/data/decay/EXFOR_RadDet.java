package janus.format.exfor.data.decay;

import janus.database.MaterialId;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;

import java.util.List;

/**
 * The Class EXFOR_RadDet handles the EXFOR RAD-DET code : the definition of
 * detectors for a given nuclei (used as source)
 */
public class EXFOR_RadDet extends EXFOR_BIBAbstractCodedInformation {
    /**
     * Same serialVersionUID as the other classes in this package.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    // Optional, might be null
    private Integer flag;

    // Data source nuclei for which detectors decsriptions are given
    private MaterialId materialId;

    // Radiations detection methods
    private List radiationList;

    /**
     * Instanciates a new EXFOR_RadDet.
     * 
     * @param exforString the original exforString
     * @param flag
     * @param materialId
     * @param radiationList the radiations assigned to these data. Must not be empty
     */
    public EXFOR_RadDet(String exforString, Integer flag, MaterialId materialId, List radiationList) {
        super(exforString);
        // A null list throws NullPointerException here; the parser always gives at least one code.
        if (radiationList.isEmpty())
            throw new IllegalArgumentException("radiationList is empty");
        this.flag = flag;
        this.materialId = materialId;
        // The list is stored as given, not copied.
        this.radiationList = radiationList; // of ParticleCode
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation#accept(janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor)
     */
    public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor) {
        // Double dispatch: each coded-information type calls its own visitor method.
        visitor.visitRadDet(this);
    }

    /**
     * Gets the data flag.
     *
     * @return the flag
     */
    public Integer getFlag() {
        return flag;
    }

    /**
     * Gets the material id
     *
     * @return the material id
     */
    public MaterialId getMaterialId() {
        return materialId;
    }

    /**
     * Gets the radiations list.
     * 
     * @return List of ParticleCode, not empty
     */
    public List getRadiationList() {
        return radiationList;
    }
}
