/*
 * Shows a lab ID in a table cell as its lab code, with the full ID text as the tooltip. Null shows
 * a dash with a "no value" tooltip. Other types are logged and passed through unchanged.
 */
package janus.gui.tools.renderers;

import janus.data.labs.LabId;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;

/**
 *	Renders a {@link janus.data.labs.LabId LabId} object
 *	in a table, showing its lab code.
 */
public class LabIdRenderer extends DefaultTableCellRenderer {

	private static final Logger logger = Logger.getLogger( LabIdRenderer.class );

	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {

		final Object v;
        if ( value == null ) {
			v = "-";
	        setToolTipText( "no value" );
        } else {
			// Null is tested first, so getClass in the error message is never called on null.
			if ( ! ( value instanceof LabId ) ) {
				logger.error("value not instance of LabId ! [" + value.getClass().toString() + "]");
				v = value;
			} else {
				final LabId id = (LabId)value;
				v = id.getLabCode();
				setToolTipText( id.toString() );
			}
		}

        // The default renderer receives the lab code in place of the object and supplies colours,
        // font and the focus border.
        return super.getTableCellRendererComponent( table, v, isSelected, hasFocus, row, column  );

	}

}
