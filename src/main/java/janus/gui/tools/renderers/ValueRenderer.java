/*
 * Turns each table cell value into display text, then hands it to DefaultTableCellRenderer for
 * colors and layout. Null shows "-" with the tooltip "no value". An AbstractValue shows its
 * best-unit text, with its full toString as tooltip. Any other type is logged as an error and
 * passed on unchanged.
 */
package janus.gui.tools.renderers;

import janus.math.units.AbstractValue;
import janus.math.units.ValueFormat;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;

public class ValueRenderer extends DefaultTableCellRenderer {
  private static final Logger logger = Logger.getLogger(ValueRenderer.class);
  
  public ValueRenderer() {}
  @Override
  public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected, boolean hasFocus,int rowIndex, int vColIndex) {
    Object v = value;
    if (value == null ) {
      v = "-";
      setToolTipText("no value");
    }
    else if ( ! (value instanceof AbstractValue) ) {
      logger.error("value not instance of AbstractValue ! ["+ value.getClass().toString()+"]");
    }
    else { 
      AbstractValue av = (AbstractValue)value;
      v = ValueFormat.formatBestUnit((AbstractValue)value);
      setToolTipText(av.toString());
    }
    return super.getTableCellRendererComponent(table, v, isSelected, hasFocus, rowIndex, vColIndex);
  }
}
