/*
 * Shows EXFOR references in table cells using their toString text and table tooltip, and dims
 * rarely used ones. Null shows a dash with a "no value" tooltip. Any other type is logged and
 * passed on unchanged.
 */
package janus.gui.tools.renderers;

import janus.format.exfor.data.reference.EXFOR_Reference;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;
import org.brametro.tools.ColorToolbox;

/**
 *	Renders a {@link janus.format.exfor.data.reference.EXFOR_Reference EXFOR_Reference} object
 *	in a table.
 *
 *	@see janus.format.exfor.data.reference.EXFOR_Reference
 */
public class EXFOR_ReferenceRenderer extends DefaultTableCellRenderer {

	private static final Logger logger = Logger.getLogger( EXFOR_ReferenceRenderer.class );

	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {

		// The default renderer reuses the colour given to setForeground for unselected cells.
		// Resetting it on each call keeps one reference's dimming from leaking into the next row.
		if (isSelected) {
	         setForeground(table.getSelectionForeground());
	         setBackground(table.getSelectionBackground());
		} else {
	         setForeground(table.getForeground());
	         setBackground(table.getBackground());
		}

		final Object v;
        if ( value == null ) {
			v = "-";
	        setToolTipText( "no value" );
        } else {
			if ( ! ( value instanceof EXFOR_Reference ) ) {
				logger.error("value not instance of EXFOR_Reference ! [" + value.getClass().toString() + "]");
				v = value;
			} else {
				final EXFOR_Reference reference = (EXFOR_Reference)value;

				// The string is converted here so the superclass renders text rather than calling
				// toString itself.
				v = reference.toString();
		        setToolTipText( reference.getTableTooltip() );
				// rarely used references are drawn halfway between foreground and background
				if ( reference.isRarelyUsed() )
					setForeground( ColorToolbox.rgbGradient( 0.0, getForeground(), 1.0, getBackground(), 0.5 ) );
			}
		}

        // The superclass finishes the cell with the substituted value and applies its font, border
        // and selection colours.
        return super.getTableCellRendererComponent( table, v, isSelected, hasFocus, row, column  );

	}

}
