package org.brametro.tools.colorchooser;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer for Color values: the cell is filled with the color, inside a frame of the
 * table's (selection) background. A cell whose value is no color shows the table's background.
 */
public class ColorCellRenderer extends JLabel implements TableCellRenderer {

    public ColorCellRenderer() {
        // A JLabel is transparent by default; it must be opaque for its background, which is the
        // whole color fill, to be painted at all.
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Color frame = isSelected ? table.getSelectionBackground() : table.getBackground();
        setBackground(value instanceof Color ? (Color) value : table.getBackground());
        // The frame is 2 pixels top and bottom and 5 pixels left and right; the color shows only
        // inside it.
        setBorder(BorderFactory.createMatteBorder(2, 5, 2, 5, frame));
        return this;
    }
}
