/*
 * Declares what each covariance component supplies: a short and a long name for its
 * representation, its energy range and bin boundaries on each axis, a variance at one energy, and
 * a covariance between two energy groups. Subclasses fill these from parsed ENDF lists.
 */
package janus.format.endf.data.cross.covariances;

import janus.data.DataException;
import janus.math.DoubleRange;

import java.io.Serializable;

public abstract class CovarianceMatrixComponent implements Serializable {
    public static final long serialVersionUID = 5350643909130537284L;

    public abstract String getRepresentation();

    public abstract String getRepresentationLong();

    public abstract DoubleRange getXRange();

    public abstract DoubleRange getYRange();

    public abstract double[] getXBounds() throws DataException;

    public abstract double[] getYBounds() throws DataException;

    /**
     * Get variance.
     * 
     * @param sigmaE the average cross section value at this energy
     */
    public abstract double getVariance(double sigmaE, double E) throws DataException;

    /**
     * The x group is [xMin, xMax] and the y group is [yMin, yMax]; the two averaged cross sections
     * belong to those groups.
     */
    public abstract double getGroupCovariance(double xMin, double xMax, double yMin, double yMax,
	    double averagedXSection, double averagedYSections) throws DataException;

}
