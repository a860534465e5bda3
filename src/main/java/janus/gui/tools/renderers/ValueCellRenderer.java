/*
 * Renders AbstractValue objects as text in their best unit, using one JLabel for every cell of a
 * JList or JTable. Each callback picks the host's selection or normal colors from isSelected,
 * passes them with the value to display, and returns this same label; focus, index and position
 * are ignored.
 */
package janus.gui.tools.renderers;

import janus.math.units.AbstractValue;
import janus.math.units.ValueFormat;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * cell renderer displaying AbstractValues in their best unit, see ValueFormat.formatBestUnit(...)
 * for use in JLists and JTables
 */
public class ValueCellRenderer extends JLabel implements ListCellRenderer, TableCellRenderer {
  public ValueCellRenderer() {
    super();
    // JLabel is not opaque by default, so without this the background set in display would not be
    // painted.
    setOpaque(true);
  }
  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // Null and any object that is not an AbstractValue both become null here, and display shows
    // them as empty text.
    AbstractValue v = value instanceof AbstractValue ? (AbstractValue) value : null;
    Color backgroundColor;
    Color foregroundColor;
    if ( isSelected ) {
      backgroundColor = list.getSelectionBackground();
      foregroundColor = list.getSelectionForeground();
    }
    else {
      backgroundColor = list.getBackground();
      foregroundColor = list.getForeground();
    }
    display(v,backgroundColor,foregroundColor);
    return this;    
  }
  @Override
  public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected, boolean hasFocus,int rowIndex, int vColIndex) {
    AbstractValue v = value instanceof AbstractValue ? (AbstractValue) value : null;
    Color backgroundColor;
    Color foregroundColor;
    if ( isSelected ) {
      backgroundColor = table.getSelectionBackground();
      foregroundColor = table.getSelectionForeground();
    }
    else {
      backgroundColor = table.getBackground();
      foregroundColor = table.getForeground();
    }
    display(v,backgroundColor,foregroundColor);
    return this;
  }
  /**
   * Colors and text are set on every call because the one label is shared by all cells; leaving
   * one out would show the previous cell's state.
   */
  private void display(AbstractValue value,Color backgroundColor,Color foregroundColor) {
    setBackground(backgroundColor);
    setForeground(foregroundColor);
    if ( value != null ) {
      setText(ValueFormat.formatBestUnit(value));
    }
    else {
      setText("");
    }
  }

}
