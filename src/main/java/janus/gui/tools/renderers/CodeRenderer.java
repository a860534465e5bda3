package janus.gui.tools.renderers;

import janus.data.Code;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;

import org.brametro.tools.ColorToolbox;

/**
 *	Renders a {@link janus.data.Code Code} in a table, a list or a combo box: its table string
 *	or its list string, with its tooltip; rarely used codes are drawn halfway between
 *	foreground and background. Other values are shown through their toString, null as "-".
 */
public class CodeRenderer extends DefaultTableCellRenderer implements ListCellRenderer {

	private boolean useTableStrings;
	private DefaultListCellRenderer listRenderer = new DefaultListCellRenderer();

	/**
	 * @param useTableStrings true to show the table strings of the codes, false their list strings
	 */
	public CodeRenderer(boolean useTableStrings) {
		super();
		this.useTableStrings = useTableStrings;
	}

	private String getString(Code code) {
		return useTableStrings ? code.getTableString() : code.getListString();
	}

	private String getTooltip(Code code) {
		return useTableStrings ? code.getTableTooltip() : code.getListTooltip();
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Colors are reset on every call because one renderer paints all cells, so a faded color
		// from a rarely used code would otherwise carry over to the next cell.
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		Object v = value;
		// Cleared first for the same reason: a non-Code cell must not keep the previous code's
		// tooltip.
		setToolTipText(null);
		if (value == null) {
			v = "-";
		} else if (value instanceof Code) {
			Code code = (Code) value;
			v = getString(code);
			setToolTipText(getTooltip(code));
			if (code.isRarelyUsed())
				setForeground(ColorToolbox.rgbGradient(0.0, getForeground(), 1.0, getBackground(), 0.5));
		}
		return super.getTableCellRendererComponent(table, v, isSelected, hasFocus, row, column);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		Object v = value;
		if (value == null) {
			v = "-";
		} else if (value instanceof Code) {
			v = getString((Code) value);
		}
		// The delegate returns itself, so the setters below act on the returned component.
		Component result = listRenderer.getListCellRendererComponent(list, v, index, isSelected, cellHasFocus);
		// Set on every call, null included, so an earlier entry's tooltip does not linger.
		listRenderer.setToolTipText(value instanceof Code ? getTooltip((Code) value) : null);
		if (value instanceof Code && ((Code) value).isRarelyUsed())
			listRenderer.setForeground(ColorToolbox.rgbGradient(0.0, listRenderer.getForeground(), 1.0, listRenderer.getBackground(), 0.5));
		return result;
	}
}
