package janus.gui.viewer.plot;

import janus.gui.viewer.plot.plots.LegendDrawer;
import janus.view.plot.PlotProperty;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a PlotProperty cell with the legend symbol of the plot (line, mark or ray in its
 * colour); an empty cell for a null property.
 */
public class PlotPropertyCellRenderer extends JComponent implements TableCellRenderer {

    private boolean isBordered;
    /**
     * One renderer paints every cell, so this is reset on each call and holds the property of the
     * cell last given.
     */
    private PlotProperty plotProperty;

    /**
     * @param displayBorder true to leave a margin of the cell background around the symbol.
     */
    public PlotPropertyCellRenderer(boolean displayBorder) {
        super();
        this.isBordered = displayBorder;
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        plotProperty = (PlotProperty) value;
        Color background = isSelected ? table.getSelectionBackground() : table.getBackground();
        setBackground(background);
        // The margin is 2 pixels top and bottom and 5 left and right, in the background colour; a
        // 60x20 cell leaves a 50x16 symbol area.
        setBorder(isBordered ? BorderFactory.createMatteBorder(2, 5, 2, 5, background) : null);
        return this;
    }

    protected void paintComponent(Graphics g) {
        // The background is filled here because paintComponent of JComponent does not paint it.
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (plotProperty == null) {
            return;
        }
        java.awt.Insets insets = getInsets();
        Rectangle symbolRect = new Rectangle(insets.left, insets.top,
                getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
        // The drawer works on a copy of the Graphics, disposed of afterwards, so its settings do
        // not carry over to the shared Graphics.
        Graphics2D g2d = (Graphics2D) g.create();
        LegendDrawer drawer = new LegendDrawer(g2d);
        drawer.setSymbolRect(symbolRect);
        plotProperty.accept(drawer);
        g2d.dispose();
    }
}
