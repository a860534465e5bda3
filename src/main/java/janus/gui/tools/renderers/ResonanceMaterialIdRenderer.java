/*
 * Shows a resonance material ID in a table cell using its toString text, with its long name as the
 * tooltip. Null shows a dash and a "no value" tooltip. Other types are logged and displayed
 * unchanged.
 */
package janus.gui.tools.renderers;

import janus.database.endf.ResonanceMaterialId;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;

/**
 *	Renders a {@link janus.database.endf.ResonanceMaterialId ResonanceMaterialId} object
 *	in a table.
 */
public class ResonanceMaterialIdRenderer extends DefaultTableCellRenderer {

	private static final Logger logger = Logger.getLogger( ResonanceMaterialIdRenderer.class );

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
			// Null is handled above, so the getClass call in the error message always has an
			// object to use.
			if ( ! ( value instanceof ResonanceMaterialId ) ) {
				logger.error("value not instance of ResonanceMaterialId ! [" + value.getClass().toString() + "]");
				v = value;
			} else {
				final ResonanceMaterialId id = (ResonanceMaterialId)value;
				v = id.toString();
				setToolTipText( id.getLongName() );
			}
		}

        // The default renderer receives the substituted text and handles colours, font and the
        // focus border itself.
        return super.getTableCellRendererComponent( table, v, isSelected, hasFocus, row, column  );

	}

}
