package janus.format.endf.data.decay;

import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.gui.module.data.DataPaneLabel;
import janus.gui.module.data.DataPaneValue;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>DecaySpectrum</code> is the abstract parent of classes
 * representing the spectrum of usual decay radiations (alpha, beta,
 * gamma, electron, positron, X-rays, neutron and proton).
 */

public abstract class DecaySpectrum extends DataLeaf {
    public static final long serialVersionUID = 5350643909130537284L;

    protected BigDecimal normalizationFactor;
    protected BigDecimal deltaNormalizationFactor;
    protected BigDecimal averageDecayEnergy; // eV 
    protected BigDecimal deltaAverageDecayEnergy; // eV

    /**
     * The numbering matches RTYP decay digits for 0-2 and 4-7; 3 is unused, and 8 and 9 exist only
     * as spectrum types.
     */
    public static final int GAMMA_RAYS = 0;
    public static final int BETA_RAYS = 1;
    public static final int EC_RAYS = 2;
    public static final int ALPHA_PARTICLES = 4;
    public static final int NEUTRONS = 5;
    public static final int SPONTANEOUS_FISSION_FRAGMENTS = 6;
    public static final int PROTONS = 7;
    public static final int DISCRETE_ELECTRONS = 8;
    public static final int X_RAYS = 9;

    /**
     * Radiation type : one of GAMMA_RAYS, BETA_RAYS...
     */
    protected int decayRadiationType;

    public DecaySpectrum( DataLeafId id,
                          int STYP,
                          BigDecimal normalizationFactor,
                          BigDecimal deltaNormalizationFactor,
                          BigDecimal averageDecayEnergy,
                          BigDecimal deltaAverageDecayEnergy) {
        super(id);
        this.decayRadiationType = STYP;
        this.normalizationFactor = normalizationFactor;
        this.deltaNormalizationFactor = deltaNormalizationFactor;
        this.averageDecayEnergy = averageDecayEnergy;
        this.deltaAverageDecayEnergy = deltaAverageDecayEnergy;
    }

    /**
     * Get the AverageDecayEnergy for this DecaySpectrum.
     *
     * @return the AverageDecayEnergy for this DecaySpectrum
     */
    public BigDecimal getAverageDecayEnergy() {
        return averageDecayEnergy;
    }

    /**
     * Get the RadiationType for this DecaySpectrum.
     *
     * @return the RadiationType for this DecaySpectrum
     */
    public int getDecayRadiationType() {
        return decayRadiationType;
    }

    /**
     * Get the DeltaAverageDecayEnergy for this
     * DecaySpectrum.
     *
     * @return the DeltaAverageDecayEnergy for this
     * DecaySpectrum
     */
    public BigDecimal getDeltaAverageDecayEnergy() {
        return deltaAverageDecayEnergy;
    }

    /**
     * Get the DeltaNormalizationFactor for this
     * DecaySpectrum.
     *
     * @return the DeltaNormalizationFactor for this
     * DecaySpectrum
     */
    public BigDecimal getDeltaNormalizationFactor() {
        return deltaNormalizationFactor;
    }

    /**
     * Get the NormalizationFactor for this DecaySpectrum.
     *
     * @return the NormalizationFactor for this DecaySpectrum
     */
    public BigDecimal getNormalizationFactor() {
        return normalizationFactor;
    }

    /**
     * Returns the name of this type of radiation.
     */
    public static String getRadiationName( double STYP) {
        // Truncates the fractional part, so 1.9 is named as Beta-. The default text shows the
        // original double.
        int intSTYP = (int) STYP;
        switch (intSTYP) {
            case GAMMA_RAYS :
                return "Gamma";
            case BETA_RAYS :
                return "Beta-";
            case EC_RAYS :
                return "Beta+ / E.C.";
            case ALPHA_PARTICLES :
                return "Alpha";
            case NEUTRONS :
                return "Neutron";
            case SPONTANEOUS_FISSION_FRAGMENTS :
                return "Spontaneous fission";
            case PROTONS :
                return "Proton";
            case DISCRETE_ELECTRONS :
                return "Electron";
            case X_RAYS :
                return "X-Rays";
            default:
                return "STYP=" + STYP;
        }
    }

        
    @Override
    public List getDataPaneElements() {

        List result = new ArrayList( super.getDataPaneElements());
        
        // Beta+/EC spectra report the average positron energy, so the label changes for that type.
        String averageEnergyLabel =
            ( this.decayRadiationType == EC_RAYS)
                ? "Average positron energy :"
                : "Average decay energy :";
        result.add( new DataPaneValue( averageEnergyLabel,
            new BigDecimalValue( this.averageDecayEnergy, NuclearUnit.ELECTRONVOLT),
            new BigDecimalValue( this.deltaAverageDecayEnergy, NuclearUnit.ELECTRONVOLT)));

        // Alpha average energy includes the recoil nucleus, which is noted as an extra label.
        if ( this.decayRadiationType == ALPHA_PARTICLES) {
            result.add( new DataPaneLabel( "(including energy of recoil nucleus)"));
        }

        return result;
    }
}
