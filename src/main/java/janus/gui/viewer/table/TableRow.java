/*
 * A fixed-width row of cells in which each cell holds at most one object. addToCell fills an empty
 * cell and only warns on a second write, keeping the first content. areCellsFree tests a span of
 * columns before placement, and getCell reads one cell back. addToCell and getCell reject bad
 * indexes with TableException.
 */
package janus.gui.viewer.table;

import org.apache.log4j.Logger;

public class TableRow
{
  private static final Logger logger = Logger.getLogger(TableRow.class);
  private Object[] cells;

  public TableRow(int nbColumns)
  {
    cells=new Object[nbColumns];
  }

  public void addToCell(int column,Object contentToAdd)
  {
    // Valid indexes are 0 to length-1; with 3 columns, index 3 throws.
    if (column<0 || column>=cells.length)
      throw new TableException("TableRow : addToCell : bad column index ("+column+" not in [0,"+(cells.length-1)+"]");

    if (cells[column]==null)
      cells[column]=contentToAdd;
    else
      logger.warn("addToCell : cell already added ["+contentToAdd+" -> "+cells[column]+"]");

  }

  /**
   * Both bounds are inclusive and are not range-checked. If firstColumn is greater than
   * lastColumn, the loop does not run and the method returns true.
   */
  public boolean areCellsFree(int firstColumn,int lastColumn)
  {
    for(int i=firstColumn;i<=lastColumn;i++)
      if (cells[i]!=null)
        return false;
    return true;
  }

  public Object getCell(int column)
  {
    if (column<0 || column>=cells.length)
      throw new TableException("TableRow : getCell : bad column index");

    return cells[column];
  }

}
