package janus.format.exfor.data.decay;

import janus.database.MaterialId;
import janus.math.units.BigDecimalValue;

import java.io.Serializable;
import java.util.List;

/**
 * The Class EXFOR_DecayCommon handles the common part between EXFOR Decay code and EXFOR
 * DecayMon code, i.e all but the heading part.
 */
public class EXFOR_DecayCommon implements Serializable {
    /**
     * All classes in this package share this serialVersionUID value; changing the fields here
     * breaks reading previously serialized instances unless the value is changed too.
     */
    public static final long serialVersionUID = 5350643909130537284L;
    // immutable structure
    private MaterialId nuclide;
    // Half-Life value and units
    private BigDecimalValue halfLife;
    // Radiations description
    private List radiationsList; // of EXFOR_DecayRadiation

    /**
     * Instantiates a new EXFOR_DecayCommon.
     *
     * @param nuclide the nuclide
     * @param halfLife the half life
     * @param radiationsList the radiations list
     */
    public EXFOR_DecayCommon(MaterialId nuclide, BigDecimalValue halfLife, List radiationsList) {
        // The list is stored as given, not copied, so later changes by the caller show through
        // getRadiationsList.
        this.nuclide = nuclide;
        this.halfLife = halfLife;
        this.radiationsList = radiationsList;
    }

    /**
     * Gets the nuclide.
     *
     * @return the nuclide
     */
    public MaterialId getNuclide() {
        // Never null when built by EXFOR_DecayCommonParser, which always resolves the nuclide
        // field.
        return nuclide;
    }

    /**
     * Gets the half life.
     *
     * @return the half life
     */
    public BigDecimalValue getHalfLife() {
        // Null when the half-life field is absent or empty.
        return halfLife;
    }

    /**
     * Gets the radiations list.
     *
     * @return the radiations list
     */
    public List getRadiationsList() {
        // Returns the stored list itself, not a copy; it may be empty but the parser never passes
        // null.
        return radiationsList; // of EXFOR_DecayRadiation
    }
}
