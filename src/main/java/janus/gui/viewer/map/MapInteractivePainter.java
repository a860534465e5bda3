/*
 * Adds mouse-interaction helpers to the map painter. It caches the layout State that computeState
 * builds, then uses that cached plot area and those axis transforms to sort screen points into
 * scroll zones, convert them to scale values and draw an XOR zoom box. invalidateState clears the
 * cache so the next computeState rebuilds it. getScreenPointZone and convertScreenPointToScale
 * read only the cache, so before computeState has run they answer ZONE_OUTSIDE or null.
 */
package janus.gui.viewer.map;

import janus.gui.viewer.plot.AbstractGraphicsPainter;
import janus.gui.viewer.plot.DoublePoint;
import janus.math.units.Value;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import org.apache.log4j.Logger;

public class MapInteractivePainter extends MapPainter {
    private static final Logger logger = Logger.getLogger(MapInteractivePainter.class);

    public static final int ZONE_OUTSIDE = 0;

    public static final int ZONE_SCROLL_RIGHT = 1;
    public static final int ZONE_SCROLL_LEFT = 2;
    public static final int ZONE_SCROLL_TOP = 3;
    public static final int ZONE_SCROLL_BOTTOM = 4;
    public static final int ZONE_PLOT_AREA = 5;

    /**
     * Cached layout; null until computeState first runs and again after invalidateState.
     */
    private State currentState;

    public MapInteractivePainter(MapViewerStringsManager mapViewerStringsManager) {
        super(mapViewerStringsManager);
    }

    public void invalidateState() {
        super.invalidateState();
        currentState = null;
    }

    protected State computeState(Graphics2D g2, Rectangle drawingArea) {
        if (currentState == null) {
            currentState = super.computeState(g2, drawingArea);
        }

        return currentState;
    }

    public Dimension getPlotAreaDimension(Graphics2D g, Rectangle drawingArea) {
        State s = computeState(g, drawingArea);
        AbstractGraphicsPainter.BoxArea pa = s.plotArea;

        return pa.getOuterRectangle().getSize();
    }

    /**
     * Checks run left, right, bottom, then top, so a point outside a corner reports the horizontal
     * zone; e.g. a point both left of and above the plot gives ZONE_SCROLL_LEFT.
     */
    public int getScreenPointZone(Point point) {
        State s = currentState;

        if (s == null || s.tooSmall) {
            return ZONE_OUTSIDE;
        }

        AbstractGraphicsPainter.BoxArea pa = s.plotArea;

        if (point.x < pa.getXLeft()) {
            return ZONE_SCROLL_LEFT;
        }

        if (point.x > pa.getXRight()) {
            return ZONE_SCROLL_RIGHT;
        }

        // Screen y grows downward, so a point below the plot bottom maps to the bottom scroll zone
        // and one above the plot top to the top zone.
        if (point.y > pa.getYBottom()) {
            return ZONE_SCROLL_BOTTOM;
        }

        if (point.y < pa.getYTop()) {
            return ZONE_SCROLL_TOP;
        }

        if (pa.getOuterRectangle().contains(point.x, point.y)) {
            return ZONE_PLOT_AREA;
        }

        return ZONE_OUTSIDE;
    }

    // Converts a screen point into a point with scale values.
    public DoublePoint convertScreenPointToScale(Graphics2D g,
                                                 Rectangle drawingArea,
                                                 Point p) {
        State s = currentState;

        if (s == null) {
            return null;
        }

        AbstractGraphicsPainter.BoxArea pa = s.plotArea;

        int bottom = pa.getYBottom();

        // Offsets are measured from the plot's left and bottom edges, with y inverted so it grows
        // upward; e.g. with bottom 300, screen y 250 becomes pixel 50 on the y axis.
        Value vx = s.xTransform.pixelToValue(p.x - pa.getXLeft());
        Value vy = s.yTransform.pixelToValue(bottom - p.y);

        return new DoublePoint(vx, vy);
    }

    public void drawZoomBox(Graphics g, Color xorColor,
                            Point pressedPoint, Point currentPoint) {
        // Works on clones so the corner swaps below leave the caller's points untouched.
        Point p1 = (Point) pressedPoint.clone();
        Point p2 = (Point) currentPoint.clone();

        // In XOR mode, drawing the same box again erases it.
        g.setXORMode(xorColor);

        // Orders the corners so the width and height are non-negative whatever the drag direction.
        if (p1.x > p2.x) {
            int tmp = p1.x;
            p1.x = p2.x;
            p2.x = tmp;
        }

        if (p1.y > p2.y) {
            int tmp = p1.y;
            p1.y = p2.y;
            p2.y = tmp;
        }

        g.drawRoundRect(p1.x, p1.y, p2.x - p1.x, p2.y - p1.y, 1, 1);
        // Disposes the Graphics it was given, so the caller must not reuse it afterwards.
        g.dispose();
    }
}
