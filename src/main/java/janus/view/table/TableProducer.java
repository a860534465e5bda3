package janus.view.table;

import janus.math.units.AbstractValue;
import janus.view.Producer2D;

/**
 * A Producer2D for tables: it gives the type of its table, the x values of its data and the
 * table itself.
 */
public interface TableProducer extends Producer2D {

  /**
   * The type of table possible with this data.
   */
  public TableType getTableTypeNeeded() throws TablingException;

  /**
   * The x values held by the data in the range of the tabler parameters.
   */
  public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams,
                                        TablingDataParameters dataParams)
      throws TablingException;

  /**
   * Builds the table at the x values of the tabler parameters.
   */
  public Table getTable(TablingTablerParameters tablerParams,
                        TablingDataParameters dataParams)
      throws TablingException;

}
