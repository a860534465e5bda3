package org.brametro.tools.table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * ButtonEditor sert de bouton pour le tableau. Chaque listener enregistré
 * reçoit un évènement lorsque le bouton est cliqué (pattern observer).
 * 
 * 
 */
public class ButtonEditor extends DefaultCellEditor {
  /** bouton */
  protected JButton button;

  private boolean isPushed;

  private int row;
  private int col;
  private Object value;
  
  /**
   * Listener pour ButtonEditor
   */
  public interface Listener {
    /**
     * Appelé lorsque un bouton est pressé
     */
    void buttonPressed(int row, int col, Object value);
  }

  /** Listeners notifiés lors d'un clic sur le bouton */
  private Vector listeners;

  public ButtonEditor() {
    // DefaultCellEditor needs a component to build; the check box only satisfies the constructor,
    // and the button is what gets returned.
    super(new JCheckBox());
    // One click starts editing, so a single click both opens the editor and presses the button.
    setClickCountToStart(1);
    button = new JButton();
    button.setOpaque(true);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Clicking ends the edit; the table then reads getCellEditorValue, which is where
        // listeners get notified.
        fireEditingStopped();
      }
    });
    listeners = new Vector();
  }

  public void addListener(Listener l) {
    listeners.add(l);
  }

  /**
   * Méthodes surchargées pour s'assurer de la terminaison correcte de
   * l'édition.
   */
  protected void fireEditingStopped() {
    super.fireEditingStopped();
  }

  /**
   * @see javax.swing.CellEditor#getCellEditorValue()
   */
  public Object getCellEditorValue() {
    if (isPushed) {
      // Listeners run later on the event thread, after the table has finished stopping the edit.
      // row, col and value are read when the task runs, so a new edit started before then changes
      // what they see.
      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          Iterator it = listeners.iterator();
          while (it.hasNext()) {
            Listener l = (Listener) it.next();
            l.buttonPressed(row, col, value);
          }
        }
      });
    }
    // Reset so each edit notifies at most once.
    isPushed = false;
    return value;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
          int row, int column) {
    button.setEnabled(table.isEnabled());
    if (isSelected) {
      button.setForeground(table.getSelectionForeground());
      button.setBackground(table.getSelectionBackground());
    } else {
      button.setForeground(table.getForeground());
      button.setBackground(table.getBackground());
    }
    String label = (value == null) ? "" : value.toString();
    button.setText(label);
    // Armed here for every edit; stopCellEditing disarms it.
    isPushed = true;
    this.row = row;
    this.col = column;
    this.value = value;
    return button;
  }

  public void removeListener(Listener l) {
    listeners.remove(l);
  }

  /**
   * Termine l'édition sans notifier les listeners.
   */
  public boolean stopCellEditing() {
    // Cleared before super, so an edit stopped by the table rather than by a click sends no
    // notification.
    isPushed = false;
    return super.stopCellEditing();
  }
  
  
}
