/*
 * List renderer that shows a sample line for each DashItem in the list. For each cell it builds a
 * 1-pixel stroke with butt caps, bevel joins, miter limit 10 and phase 0 from the item's dash
 * array, then paintComponent draws it across the panel. A null dash gives a continuous line. One
 * panel instance serves all cells, so the returned component carries the state of the last call.
 */
package org.brametro.tools.strokechooser;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import org.apache.log4j.Logger;

public class DashCellRenderer extends JPanel implements ListCellRenderer {
    private static final Logger logger = Logger.getLogger(DashCellRenderer.class);
    private Color backgroundColor = Color.white;
    private Color foregroundColor = Color.black;
    private BasicStroke drawingStroke;

    public DashCellRenderer() {
        drawingStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
        setPreferredSize(new Dimension(30, 18));
    }

    /**
     * A value that is not a DashItem leaves the previous cell's stroke in place, unlike
     * BasicStrokeCellRenderer, which clears it.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value instanceof DashItem) {
            DashItem dashItem = (DashItem) value;
            drawingStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, dashItem.getDash(), 0.0f);
        }
        if (isSelected) {
            backgroundColor = list.getSelectionBackground();
        } else {
            backgroundColor = list.getBackground();
        }
        return this;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (!(g instanceof Graphics2D)) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        int w = getSize().width;
        int h = getSize().height;
        // Same inset geometry as BasicStrokeCellRenderer: at 30x18 the line runs from x=2 to x=28
        // at y=9.
        int m = w / 15;
        g2d.setColor(backgroundColor);
        g.fillRect(0, 0, w, h);
        if (drawingStroke != null) {
            g2d.setColor(isEnabled() ? foregroundColor : Color.lightGray);
            g2d.setStroke(drawingStroke);
            g2d.drawLine(m, h / 2, w - m, h / 2);
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        repaint();
    }
}
