package janus.gui.chart.chartview;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * Paints the cursor as a frame around the cell.
 */
public class DefaultChartCursorPainter implements ChartCursorPainter {

    private static final Stroke CURSOR_STROKE = new BasicStroke(2.0f);

    private Color cursorColor;

    public DefaultChartCursorPainter(Color cursorColor) {
        this.cursorColor = cursorColor;
    }

    /**
     * The frame is drawn inside the area, which is one pixel wider and taller than the cell.
     */
    public void paintCursor(Graphics2D g, Rectangle rect) {
        Color oldColor = g.getColor();
        Stroke oldStroke = g.getStroke();
        g.setColor(cursorColor);
        g.setStroke(CURSOR_STROKE);
        // Insetting by one pixel keeps the 2-pixel stroke, which is centred on the path, inside
        // the area.
        g.drawRect(rect.x + 1, rect.y + 1, rect.width - 2, rect.height - 2);
        // Stroke and colour are restored so the caller's Graphics is left as it was.
        g.setStroke(oldStroke);
        g.setColor(oldColor);
    }

    public void setCursorColor(Color cursorColor) {
        this.cursorColor = cursorColor;
    }
}
