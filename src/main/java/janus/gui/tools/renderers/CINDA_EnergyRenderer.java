/*
 * Draws CINDA energy values as right-aligned labels in lists and tables, reusing this single label
 * for every cell. Both entry points choose selection or normal colours from the hosting component.
 * They then pass the value to display, so null or any non-CINDA_Energy value shows as a dash.
 */
package janus.gui.tools.renderers;

import janus.format.cinda.data.CINDA_Energy;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 *	Renders a {@link janus.format.cinda.data.CINDA_Energy CINDA_Energy} object
 *	in lists and tables.
 */
public class CINDA_EnergyRenderer 
		extends JLabel
		implements 
			ListCellRenderer,
			TableCellRenderer {

	
	public CINDA_EnergyRenderer() {
		// JLabel is transparent by default, so without this the background set in display would
		// not be painted.
		setOpaque( true );
		setHorizontalAlignment(RIGHT);
	}

	public Component getListCellRendererComponent(
		JList list, 
		Object value,            // value to display
		int index,               // cell index
		boolean isSelected,      // is the cell selected
		boolean cellHasFocus) {  // the list and the cell have the focus
			CINDA_Energy e;
			if ( value instanceof CINDA_Energy ){
				e = (CINDA_Energy)value;
			}else{
				e=null;
			}
	
	        Color backgroundColor;
	        Color foregroundColor;
	        // Cell focus is ignored here, and only selection changes the colours.
	        if (isSelected) {
				backgroundColor = list.getSelectionBackground();
				foregroundColor = list.getSelectionForeground();
			}
	        else {
				backgroundColor = list.getBackground();
				foregroundColor = list.getForeground();
			}
	        // A value of the wrong type reaches display as null and is drawn exactly like a
	        // missing value.
	        display( e, backgroundColor, foregroundColor );
	        return this;
	}


	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected, 
		boolean hasFocus,
		int row,
		int column) {
			CINDA_Energy e;
			if ( value instanceof CINDA_Energy ){
				e = (CINDA_Energy)value;
			}else{
				e=null;
			}

			Color backgroundColor;
	        Color foregroundColor;
	        if (isSelected) {
				backgroundColor = table.getSelectionBackground();
				foregroundColor = table.getSelectionForeground();
			}
	        else {
				backgroundColor = table.getBackground();
				foregroundColor = table.getForeground();
			}
	        display( e, backgroundColor, foregroundColor );
	        return this;
	}



	private void display( CINDA_Energy e, Color backgroundColor, Color foregroundColor ) {
		setBackground( backgroundColor );
		setForeground( foregroundColor );

        // Text and tooltip are set on every call because the same label is reused for all cells.
        if ( e != null ) {
	        setText( e.toString() );
	        setToolTipText( e.getTooltip() );
		} else {
	        setText( "-" );
	        setToolTipText( "no value" );
		}
	}

}
