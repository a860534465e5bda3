package janus.format.endf.data.cross.covariances;

import janus.data.Function;
import janus.data.Variable;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.math.units.AbstractValue;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;

/**
 * An ENDF file covariance section, when it has been pre-computed.<br>
 */
public class ENDF_CrossSectionCovariances extends ENDF_CrossSectionCovariancesAbstract implements TableProducer {

  public static final long serialVersionUID = 5350643909130537284L;

  // ------------------------------------
  // Constructors
  // ------------------------------------

  /**
   * Constructs a tabulated section covariance from a tabulated cross section.
   *
   * @param sectionFunction
   *          The cross section
   * @param qI
   *          If non-null, the Q value of the reaction
   * @param covarianceMatrix
   *          The covariance matrix for the cross section
   */
  public ENDF_CrossSectionCovariances(Function sectionFunction, Double qI,
      CovarianceMatrix covarianceMatrix) {
    super(sectionFunction, qI, covarianceMatrix);
  }

  /**
   * Returns the table cells x values (if any) for this tabular data.
   * <p/>
   * The returned values are always the columns headers for the table that can be
   * gotten from this data.
   *
   * @return null if no column header available or an array of table columns header.
   *         Guaranteed non-null instances in the table columns headers array.
   */
  public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams,
      TablingDataParameters dataParams) {
    // The cast assumes the section function is an ENDF_Tabulated1; any other Function type fails
    // here with a ClassCastException.
    ENDF_Tabulated1 section = (ENDF_Tabulated1) function;
    // Passes this data's own X dimensions, so the headers use eV energy unless the parameters say
    // otherwise.
    return section.getDataXValues(tablerParams, dataParams, getXDimensions());
  }

  /**
   * Returns the table corresponding to this tabular data.
   *
   * @return the table.
   */
  public Table getTable(TablingTablerParameters tablerParams,
      TablingDataParameters dataParams) {
    ENDF_Tabulated1 section = (ENDF_Tabulated1) function;
    // The Y dimension is built from yUnit, so the table cells are cross sections in the data's Y
    // unit, not variances.
    return section.getTable(tablerParams, dataParams, getXDimensions(), ENDF_PhysDimensionFactory
        .get("crossSection", yUnit));
  }

  public TableType getTableTypeNeeded() {
    // Tables are keyed on energy, matching the single E dimension declared by the superclass
    // constructor.
    TableType result = new TableType(Variable.E, false);
    result.setTitle("Cross sections");
    return result;
  }

}
