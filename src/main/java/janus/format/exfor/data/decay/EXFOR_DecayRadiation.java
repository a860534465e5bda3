package janus.format.exfor.data.decay;

import janus.math.bd.BigDecimal;

import java.io.Serializable;
import java.util.List;

/**
 * The Class EXFOR_DecayRadiation handles the Decay Radiation part of the
 * Decay Data or Decay Mon code in EXFOR.
 */
public class EXFOR_DecayRadiation implements Serializable {
    public static final long serialVersionUID = 5350643909130537284L;
    // the Decay Type of Radiations (DR), Energy Of Radiation (EOR) and relative
    // Abundance (ABUND) field, which are repeatable for each DR, EOR, ABUND
    // group
    private List typesList; // of ParticleCode
    /**
     * The parser always tags these values in keV.
     */
    private List energiesList; // of energy in kev, of BigDecimalValue
    private BigDecimal abundance; // relative abundance

    /**
     * Instantiates a new EXFOR_DecayRadiation.
     *
     * @param typesList the types list, of ParticleCode. Non null.
     * @param energiesList the energies list, of energy in kev, of BigDecimalValue. Non null, can be empty.
     * @param abundance the relative abundance. Can be null.
     */
    public EXFOR_DecayRadiation(List typesList, List energiesList, BigDecimal abundance) {
        // Types must not be null while energies may be empty, matching what the parser builds for
        // a group.
        if (typesList == null)
            throw new NullPointerException("typesList");
        if (energiesList == null)
            throw new NullPointerException("energiesList");
        this.typesList = typesList;
        this.energiesList = energiesList;
        this.abundance = abundance;
    }

    /**
     * Gets the types list.
     *
     * @return the types list, of ParticleCode
     */
    public List getTypesList() {
        return typesList;
    }

    /**
     * Gets the energies list.
     * 
     * @return the energies list, of energy in kev, of BigDecimalValue. Can be empty.
     */
    public List getEnergiesList() {
        // Returns the stored list itself; it may be the shared immutable empty list, so callers
        // must not add to it.
        return energiesList;
    }

    /**
     * Gets the abundance.
     *
     * @return the relative abundance. Can be null.
     */
    public BigDecimal getAbundance() {
        return abundance;
    }
}
