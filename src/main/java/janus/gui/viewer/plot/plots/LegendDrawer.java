/*
 * Draws the legend symbol of a plot property into a rectangle on one Graphics2D, and the visitor
 * call chooses a line, a mark, or both. setSymbolRect must be called before any visit, because
 * each visit reads the rectangle.
 */
package janus.gui.viewer.plot.plots;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

public class LegendDrawer implements janus.view.plot.PlotPropertyVisitor {
    private Graphics2D g2d;
    private Rectangle symbolRect;

    public LegendDrawer(Graphics2D g2d) {
        this.g2d = g2d;
    }
    /**
     * Used to know where to draw the symbolic mark.
     */
    public void setSymbolRect(Rectangle symbolRect) {
        this.symbolRect = symbolRect;
    }

    public void visitContinuousPlotProperty(janus.view.plot.ContinuousPlotProperty pp) {
        g2d.setColor(pp.getColor());

        int x1 = (int) symbolRect.getMinX();
        int x2 = (int) symbolRect.getMaxX();
        int y = (int) symbolRect.getCenterY();

        // The previous stroke is saved and then restored, so later drawing on the shared graphics
        // keeps its own stroke.
        Stroke oldStroke = g2d.getStroke();
        g2d.setStroke(pp.getStroke());

        g2d.drawLine(x1, y, x2, y);

        g2d.setStroke(oldStroke);
    }

    public void visitPonctualPlotProperty(janus.view.plot.PonctualPlotProperty pp) {
        g2d.setColor(pp.getColor());

        int x = (int) symbolRect.getCenterX();
        int y = (int) symbolRect.getCenterY();

        // The mark size is half the smaller side: a 20 by 10 rectangle gives min(10, 5) = 5. A
        // negative result is replaced by 1.
        int size = (int) Math.min(symbolRect.getWidth() / 2d, symbolRect.getHeight() / 2d);
        if (size < 0)
            size = 1;

        pp.getPlotMark().draw(g2d, x, y, size);
    }

    public void visitRaysPlotProperty(janus.view.plot.RaysPlotProperty pp) {
        g2d.setColor(pp.getColor());

        // Draw the line
        int x1 = (int) symbolRect.getMinX();
        int x2 = (int) symbolRect.getMaxX();
        int y = (int) symbolRect.getCenterY();

        g2d.setStroke(pp.getStroke());
        g2d.drawLine(x1, y, x2, y);

        // Draw a ponctual symbolic mark
        int x = (int) symbolRect.getCenterX();
        // Uses a third of the smaller side, so the mark is smaller than a plain ponctual mark: a
        // 30 by 12 rectangle gives min(10, 4) = 4.
        int size = (int) Math.min(symbolRect.getWidth() / 3d, symbolRect.getHeight() / 3d);
        if (size < 0)
            size = 1;

        pp.getPlotMark().draw(g2d, x, y, size);
    }
}
