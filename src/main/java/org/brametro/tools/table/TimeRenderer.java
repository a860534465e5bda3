/*
 * Cell renderer that shows Time values in a short form, with the long form as the tooltip. A null
 * value shows "-" with a tooltip saying there is no value. Any other type is logged as an error
 * and passed to the base renderer unchanged.
 */
package org.brametro.tools.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;
import org.brametro.tools.TimeToolbox;

/**
 * Renderer for the Time object.
 */
public class TimeRenderer extends DefaultTableCellRenderer {
	private static final Logger logger = Logger.getLogger(TimeRenderer.class);
	
	public TimeRenderer() {
		super();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Object v = value;
		if (value == null) {
			v = "-";
			setToolTipText("no value");
		} else if (! (value instanceof Time)) {
			logger.error("value not instance of Time ! ["+value.getClass().toString()+"]");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
		} else {
			Time t = (Time) value;
			v = TimeToolbox.getFormattedTimeShort(t.getSeconds());
			setToolTipText(TimeToolbox.getFormattedTime(t.getSeconds()));
		}
		
		// The base renderer turns the chosen text into the label and applies the selection and
		// focus styling.
		return super.getTableCellRendererComponent(table, v, isSelected, hasFocus, row, column);
	}

}
