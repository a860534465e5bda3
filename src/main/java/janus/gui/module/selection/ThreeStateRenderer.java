package janus.gui.module.selection;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A cell renderer that shows the producer states of a ThreeState as check boxes, as the editor
 * does, and nothing for an invisible state.
 */
public class ThreeStateRenderer extends ThreeStatePanel implements TableCellRenderer {

	/**
	 * One shared empty label is returned for null or invisible states, so no check boxes appear.
	 */
	private final JLabel emptyLabel = new JLabel("");

	public ThreeStateRenderer() {
		super();
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		ThreeState ts = (ThreeState) value;
		if (ts == null || !ts.isVisible()) {
			return emptyLabel;
		}
		updateComponentWithThreeState(ts);
		// The same panel draws every cell, so the colors are reset on each call. Otherwise one
		// row's colors would carry into the next.
		if (isSelected) {
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		} else {
			setBackground(table.getBackground());
			setForeground(table.getForeground());
		}
		return this;
	}
}
