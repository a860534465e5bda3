package janus.gui.chart.chartview;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Paints the cursor of a ChartView.
 */
public interface ChartCursorPainter {

    /**
     * Paints the cursor on the cell area rect.
     */
    public void paintCursor(Graphics2D g, Rectangle rect);

    /**
     * ChartView.setCursorColor calls this first and then repaints only the cursor cell.
     */
    public void setCursorColor(Color cursorColor);
}
