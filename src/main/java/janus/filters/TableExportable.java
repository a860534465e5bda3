package janus.filters;

/**
 * Something that can be exported as a table (CSV, XML spreadsheet).
 */
public interface TableExportable extends Exportable {

  /**
   * The cells, row by row; values keep their unit text or are written as bare numbers.
   */
  public String[][] getExportTableCells(boolean keepUnits);

  /**
   * The header rows (grouped headers give several rows).
   */
  public String[][] getExportTableHeaders();

}
