/*
 * Shows a material ID in a table cell using its toString text, with its long name as the tooltip.
 * Null shows a dash and a "no value" tooltip. Other types are logged and shown as they are.
 */
package janus.gui.tools.renderers;

import janus.database.MaterialId;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;

/**
 *	Renders a {@link janus.database.MaterialId MaterialId} object
 *	in a table.
 */
public class MaterialIdRenderer extends DefaultTableCellRenderer {

	private static final Logger logger = Logger.getLogger( MaterialIdRenderer.class );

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
			// Null is checked before this, so getClass in the error message is never called on
			// null.
			if ( ! ( value instanceof MaterialId ) ) {
				logger.error("value not instance of MaterialId ! [" + value.getClass().toString() + "]");
				v = value;
			} else {
				final MaterialId id = (MaterialId)value;
				v = id.toString();
				setToolTipText( id.getLongName() );
			}
		}

        // The default renderer applies colours, font and the focus border to the substituted text.
        return super.getTableCellRendererComponent( table, v, isSelected, hasFocus, row, column  );

	}

}
