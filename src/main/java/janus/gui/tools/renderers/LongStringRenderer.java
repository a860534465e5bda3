/*
 * Shows LongString values in table cells using their truncating toString, with the full text as a
 * multi-line tooltip. Null shows a dash. Other types are logged and passed through unchanged.
 */
package janus.gui.tools.renderers;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;
import org.brametro.tools.MultiLineToolTipUI;

/**
 *	Renders a {@link janus.gui.tools.renderers.LongString LongString} object
 *	in a table.
 */
public class LongStringRenderer extends DefaultTableCellRenderer {

	private static final Logger logger = Logger.getLogger( LongStringRenderer.class );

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
			if ( ! ( value instanceof LongString ) ) {
				logger.error("value not instance of LongString ! [" + value.getClass().toString() + "]");
				v = value;
			} else {
				final LongString ls = (LongString)value;
				v = ls.toString();
				// An empty string clears the tooltip instead, so a tooltip left by a previous cell
				// on this shared renderer does not show.
				if ( ls.getLongString().length() > 0 )
					MultiLineToolTipUI.setTooltip( this, ls.getLongString() );
				else
					setToolTipText( null );
			}
		}

        // The superclass receives the truncated text, so the cell never shows more than toString
        // returns.
        return super.getTableCellRendererComponent( table, v, isSelected, hasFocus, row, column  );

	}

}
