package janus.format.endf.data.decay.btspec;

import java.io.Serializable;

/**
 * Mutable holder for beta spectrum results: lines, spectrum points and mean energies. Until their
 * setters run, the arrays are null and the mean energy is 0.0.
 */
public class BtSpecResult implements Serializable {

    public static final long serialVersionUID = 5350643909130537284L;

    //BtSPec lines
    private BetaLine[] betaLines;

    //BtSpec beta spectrum
    private double[] eValues;
    private double[] intensityValues;

    //Mean energies
    private double meanEnergyPerDisintegration;
    private double[] meanEnergyForEachBetaTransition;

    public BtSpecResult() {
    }

    /**
     * @return Returns the betaLines.
     */
    public BetaLine[] getBetaLines() {
        return this.betaLines;
    }

    /**
     * @param betaLines The betaLines to set.
     */
    public void setBetaLines(BetaLine[] betaLines) {
        // The array is kept by reference, so later changes made by the caller show through the
        // getter. The other array setters behave the same way.
        this.betaLines = betaLines;
    }

    /**
     * @return Returns the eValues.
     */
    public double[] getEValues() {
        return this.eValues;
    }

    /**
     * @param values The eValues to set.
     */
    public void setEValues(double[] values) {
        this.eValues = values;
    }

    /**
     * @return Returns the intensityValues.
     */
    public double[] getIntensityValues() {
        return this.intensityValues;
    }

    /**
     * @param intensityValues The intensityValues to set.
     */
    public void setIntensityValues(double[] intensityValues) {
        this.intensityValues = intensityValues;
    }

    /**
     * @return Returns the meanEnergyPerDisintegration.
     */
    public double getMeanEnergyPerDisintegration() {
        return this.meanEnergyPerDisintegration;
    }

    /**
     * @param meanEnergyPerDisintegration The meanEnergyPerDisintegration to set.
     */
    public void setMeanEnergyPerDisintegration(double meanEnergyPerDisintegration) {
        this.meanEnergyPerDisintegration = meanEnergyPerDisintegration;
    }


    /**
     * @return Returns the meanEnergyForEachBetaTransition.
     */
    public double[] getMeanEnergyForEachBetaTransition() {
        return this.meanEnergyForEachBetaTransition;
    }

    public void setMeanEnergyForEachBetaTransition(
        double[] meanEnergyForEachBetaTransition) {
        // Stored as given, with no length check against the number of beta lines.
        this.meanEnergyForEachBetaTransition = meanEnergyForEachBetaTransition;
    }

}
