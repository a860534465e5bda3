package janus.view.table;

/**
 * The values of a data as a table: one header per column and rows of cells (a null cell is an
 * undefined value). The first column holds the x values.
 */
public class Table {

  private String[] headers;
  private Object[][] cells;

  /**
   * @param headers the header of each column
   * @param cells the rows, each with one cell per column
   */
  public Table(String[] headers, Object[][] cells) {
    this.headers = headers;
    this.cells = cells;
  }

  public String[] getHeaders() {
    return headers;
  }

  /**
   * The rows of the table, each with one cell per column.
   */
  public Object[][] getColumns() {
    return cells;
  }

  public int getColumnsCount() {
    return headers.length;
  }

  /**
   * The class of each column: that of its first non null cell, Object when it has none.
   */
  public Class[] getColumnsClasses() {
    Class[] result = new Class[headers.length];
    for (int c = 0; c < headers.length; c++) {
      result[c] = Object.class;
      for (int l = 0; l < cells.length; l++) {
        // Rows shorter than the headers are skipped for the columns they lack.
        if (c < cells[l].length && cells[l][c] != null) {
          result[c] = cells[l][c].getClass();
          break;
        }
      }
    }
    return result;
  }

  public String toString() {
    return "Table[" + headers.length + " columns, " + cells.length + " rows]";
  }
}
