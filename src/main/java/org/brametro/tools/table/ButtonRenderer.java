package org.brametro.tools.table;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Une classe pour afficher des boutons dans un tableau.
 * 
 * Si la méthode isCellEditable pour le modèle de tableau retourne false,
 * alors vous n'obtiendrez pas de bouton. Au lieu de cela, nous utilisons 
 * un EMPTY_LABEL qui apparaît vide.
 */
public class ButtonRenderer extends JButton implements TableCellRenderer {
  /**
   * Une JLabel vide recevant le rendu lorsque la cellule n'est pas 
   * éditable.
   */
  private static final JLabel EMPTY_LABEL = new JLabel("");
  
  /** Fabrique un bouton avec pas de texte ou d'icône */
  public ButtonRenderer() {
    super();
    // Opaque so the background set in getTableCellRendererComponent is actually painted.
    this.setOpaque(true);
    Insets margin = this.getMargin();
    // Keeps the look-and-feel top and bottom margins but forces 4 px left and right, so the text
    // fits narrow columns.
    this.setMargin(new Insets(margin.top, 4, margin.bottom, 4));
  }
  
  /** Fabrique un bouton avec un texte */
  public ButtonRenderer(String text) {
    super(text);
    this.setOpaque(true);
    Insets margin = this.getMargin();
    this.setMargin(new Insets(margin.top, 4, margin.bottom, 4));
  }
  
  /** Fabrique un bouton avec un texte et une icône */
  public ButtonRenderer(String text, Icon icon) {
    super(text, icon);
    this.setOpaque(true);
    Insets margin = this.getMargin();
    this.setMargin(new Insets(margin.top, 4, margin.bottom, 4));
  }
  
  /** Fabrique un bouton avec une icône */
  public ButtonRenderer(Icon icon) {
    super(icon);
    this.setOpaque(true);
    Insets margin = this.getMargin();
    this.setMargin(new Insets(margin.top, 4, margin.bottom, 4));
  }

  /**
   * Installe le bon fond en fonction de savoir si la sélection est
   * en cours, définit le texte à partir de la valeur et
   * l'activité en fonction de la table.
   * 
   * @param table  la table courante
   * @param value  la valeur à assigner pour la cellule
   * @param isSelected  true si la cellule est sélectionnée
   */
  public Component getTableCellRendererComponent
  (JTable table, Object value, boolean isSelected,  boolean hasFocus, int row, int column) {
    if (!table.getModel().isCellEditable(table.convertRowIndexToModel(row),
        table.convertColumnIndexToModel(column))) {
      // row and column are converted to model indices. The same static empty label is returned for
      // every non-editable cell and is never changed.
      return EMPTY_LABEL;
    }
    this.setEnabled(table.isEnabled());
    if (isSelected) {
      setBackground(table.getSelectionBackground());
    } else {
      // When not selected, the cell uses the look-and-feel button background rather than the table
      // background.
      this.setBackground(UIManager.getColor("Button.background"));
    }
    this.setText(value == null ? "" : value.toString());
    return this;
  }

}
