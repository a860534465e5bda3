package janus.view.text;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/**
 * A textual information: a title and a list of pieces, each a String with the name of its style
 * (bold, normal, fixedWidth...) or a JTable (style null). Both lists have the same length.
 */
public class Info {

  private String title;
  /**
   * These two lists run in parallel: index i of one matches index i of the other.
   */
  private List dataList = new ArrayList();
  private List stylesList = new ArrayList();

  public Info(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  /**
   * The pieces of the information: Strings and JTables.
   */
  public List getDataList() {
    return dataList;
  }

  /**
   * The style name of each piece, at the same index as in the data list.
   */
  public List getStylesList() {
    return stylesList;
  }

  public void addString(String text, String style) {
    dataList.add(text);
    stylesList.add(style);
  }

  /**
   * Adds a blank line.
   */
  public void addSpace() {
    addString("\n", "normal");
  }

  /**
   * Adds a table shown without headers: every row of the array is a row of cells.
   */
  public void addTable(String[][] cells) {
    // The column count comes from the first row; with no rows there are no columns.
    int nbColumns = (cells.length > 0) ? cells[0].length : 0;
    addTable(cells, new String[nbColumns]);
  }

  /**
   * Adds a table of the given cells under the given headers.
   */
  public void addTable(String[][] cells, String[] headers) {
    // Null headers become empty names for the JTable.
    String[] columnNames = new String[headers.length];
    for (int i = 0; i < headers.length; i++) {
      columnNames[i] = (headers[i] == null) ? "" : headers[i];
    }
    JTable jTable = new JTable(cells, columnNames);
    // Disabled, the table is shown only and its cells can't be edited.
    jTable.setEnabled(false);
    dataList.add(jTable);
    // A null style marks a table piece.
    stylesList.add(null);
  }

  public String toString() {
    return "Info[" + title + ", " + dataList.size() + " pieces]";
  }
}
