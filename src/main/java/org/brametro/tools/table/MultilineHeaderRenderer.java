package org.brametro.tools.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Un rendu de content de cellule d'entête de table, qui permet de rendre du texte multiligne.
 * 
 * On interprète dans le texte brut les occurences de "\n" dans le texte original comme l'endroit 
 * où aller à la ligne. Le texte affiché est donc du HTML centré, avec un "<br>" par saut de ligne.
 */
public class MultilineHeaderRenderer extends JLabel implements TableCellRenderer {

  /**
   * Un listener d'évènements sur un objet TableColumnModel du JTable :
   * ajout d'un MultilineHeaderRenderer aux nouvelles colonnes
   */
  private static class Listener implements TableColumnModelListener {
    /** le renderer a installer */
    private MultilineHeaderRenderer renderer;
    /** le modele de colonnes associé */
    private TableColumnModel tcm;

    /**
     * Keeps the renderer on columns added later, for instance columns created again after a model
     * structure change.
     */
    public Listener(MultilineHeaderRenderer renderer, TableColumnModel tcm) {
      this.renderer = renderer;
      this.tcm      = tcm;
    }
    public void columnAdded(TableColumnModelEvent e) {
      // The event range is inclusive at both ends.
      for (int i=e.getFromIndex(); i<=e.getToIndex(); i++) {
        this.tcm.getColumn(i).setHeaderRenderer(this.renderer);
      }      
    }
    public void columnMarginChanged(ChangeEvent arg0) { /*do nothing*/ }
    public void columnMoved(TableColumnModelEvent arg0) { /*do nothing*/ }
    public void columnRemoved(TableColumnModelEvent arg0) { /*do nothing*/ }
    public void columnSelectionChanged(ListSelectionEvent arg0) { /*do nothing*/ }
  }
  
  
  
  
  public MultilineHeaderRenderer() {
    this.setOpaque(true);

    // Each UIManager lookup is null-checked, so a look-and-feel without these keys keeps the
    // JLabel defaults.
    Color c = UIManager.getColor("TableHeader.foreground");
    if (c != null) {
      this.setForeground(c);
    }
    c = UIManager.getColor("TableHeader.background");
    if (c != null) {
      this.setBackground(c);
    }
    Font f = UIManager.getFont("TableHeader.font");
    if (f != null) {
      this.setFont(f);
    }
    this.setHorizontalAlignment(SwingConstants.CENTER);
    this.setVerticalAlignment(SwingConstants.CENTER);    
  }
  
  
  /**
   * Procédure d'installation du renderer sur toutes les colonnes
   * d'un JTable
   */
  public static void install(JTable jTable) {
    TableColumnModel tcm = jTable.getColumnModel();
    if (tcm == null) return;
    
    // One renderer is shared by all columns. The listener added below gives the same renderer to
    // columns added later.
    MultilineHeaderRenderer renderer = new MultilineHeaderRenderer();
    Enumeration columns = tcm.getColumns();
    while(columns.hasMoreElements()) {
      TableColumn column = (TableColumn)columns.nextElement();
      column.setHeaderRenderer(renderer); 
    }    
    // ajout d'un listener qui sait donc réinstaller le renderer correctement
    tcm.addColumnModelListener(new Listener(renderer, tcm));    
  }

  /**
   * @see TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
   */
  public Component getTableCellRendererComponent(JTable table,
                                                 Object  value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int     row,
                                                 int     column) {
    String text = value == null ? "" : value.toString();
    // LineNumberReader splits on \n, \r or \r\n: "A\nB" becomes
    // "<html><body><center>A<br>B</center></body></html>". Empty text yields no lines and an empty
    // centred body. The text is not escaped, so '<' and '&' are read as HTML.
    LineNumberReader lnr = new LineNumberReader(new StringReader(text));
    StringBuffer htmlText = new StringBuffer("<html><body><center>");
    try {
      boolean first = true;
      String line;
      while ((line = lnr.readLine()) != null) {
        if (!first) htmlText.append("<br>");
        htmlText.append(line);
        first = false;
      }
      htmlText.append("</center></body></html>");
    } catch(IOException ex) {
      // If reading fails, the closing tags are never appended.
      ex.printStackTrace();
    }
    this.setText(htmlText.toString());
    return this;
  }
}
