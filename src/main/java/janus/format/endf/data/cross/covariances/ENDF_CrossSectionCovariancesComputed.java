package janus.format.endf.data.cross.covariances;

import janus.data.Function;

/**
 * An ENDF file covariance section, when it has been pre-computed.<br>
 */
public class ENDF_CrossSectionCovariancesComputed extends ENDF_CrossSectionCovariancesAbstract {

  public static final long serialVersionUID = 5350643909130537284L;

  // ------------------------------------
  // Constructors
  // ------------------------------------

  /**
   * Constructs a tabulated section covariance from a tabulated cross section.
   *
   * @param sectionFunction
   *          The cross section
   * @param covarianceMatrix
   *          The covariance matrix for the cross section
   */
  public ENDF_CrossSectionCovariancesComputed(Function sectionFunction,
      CovarianceMatrix covarianceMatrix) {
    // Computed covariances never carry a Q value, so getQI returns NaN.
    super(sectionFunction, null, covarianceMatrix);
  }
}
