/*
 * Paints a chart cell in layers: the filter's ground and metastable colours, a black frame, then
 * text whose fonts FontFactory picks from the cell rectangle. The graphics colour and font are
 * restored once painting has started.
 */
package janus.gui.chart.chartview;

import janus.database.minimaterials.MiniMaterial;
import janus.database.minimaterials.MiniMaterialState;
import janus.gui.chart.colors.MiniMaterialFilter;
import janus.gui.chart.colors.ParityMask;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

import org.brametro.tools.ColorToolbox;

/**
 * Paints one cell of the chart: the ground state colour fills the cell, the first metastable
 * state colour its lower right half. From 40 pixels on, the symbol and A are written, from 100
 * pixels on, the ground state strings too. Materials hidden by the parity mask are not painted.
 */
public class MiniMaterialPainter {

    private MiniMaterialFilter filter;

    private ParityMask parityMask = new ParityMask();

    public MiniMaterialFilter getFilter() {
        return filter;
    }

    public void setFilter(MiniMaterialFilter filter) {
        this.filter = filter;
    }

    public ParityMask getParityMask() {
        return parityMask;
    }

    public void paint(MiniMaterial miniMat, Graphics g, Rectangle r) {
        // Nothing is painted until a filter is set, and a material the parity mask rejects leaves
        // the cell untouched.
        if (filter == null || !parityMask.isPaintable(miniMat))
            return;
        Color groundColor = filter.getGroundColor(miniMat);
        Color metaColor = filter.getFisrtMetastableColor(miniMat);
        // With both colours null the cell stays blank; past this point at least one colour is
        // non-null, which the contrast colour below relies on.
        if (groundColor == null && metaColor == null)
            return;
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();

        if (groundColor != null) {
            g.setColor(groundColor);
            g.fillRect(r.x, r.y, r.width, r.height);
        }
        if (metaColor != null) {
            g.setColor(metaColor);
            // The triangle's corners are top-right, bottom-right and bottom-left, so the diagonal
            // runs from top-right to bottom-left and the ground colour stays visible in the upper
            // left.
            Polygon lowerRight = new Polygon();
            lowerRight.addPoint(r.x + r.width, r.y);
            lowerRight.addPoint(r.x + r.width, r.y + r.height);
            lowerRight.addPoint(r.x, r.y + r.height);
            g.fillPolygon(lowerRight);
        }
        // The frame uses the last pixel row and column inside the cell (width - 1, height - 1);
        // cells under 4 pixels wide get no frame.
        if (r.width >= 4) {
            g.setColor(Color.black);
            g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
        }

        // A null symbol font skips all text: symbol, A and state lines.
        Font symbolFont = FontFactory.getSymbolFont(r);
        if (symbolFont != null) {
            g.setColor(ColorToolbox.getContrastColor(groundColor != null ? groundColor : metaColor));
            g.setFont(symbolFont);
            FontMetrics fm = g.getFontMetrics();
            String sym = miniMat.getSymbol();
            // The symbol is centred horizontally with its baseline one ascent below the top; e.g.
            // a width of 60 and a text width of 20 give symX = r.x + 20.
            int symX = r.x + (r.width - fm.stringWidth(sym)) / 2;
            int symY = r.y + fm.getAscent();
            g.drawString(sym, symX, symY);
            int lineY = symY + fm.getDescent();
            Font numberFont = FontFactory.getNumberFont(r);
            g.setFont(numberFont);
            String a = miniMat.getAString();
            // A is right-aligned 2 pixels left of the symbol, with its baseline one number-font
            // ascent below the cell top.
            g.drawString(a, symX - g.getFontMetrics().stringWidth(a) - 2, r.y + g.getFontMetrics().getAscent());

            Font textFont = FontFactory.getTextFont(r);
            MiniMaterialState groundState = miniMat.getGroundState();
            if (textFont != null && groundState != null) {
                g.setFont(textFont);
                fm = g.getFontMetrics();
                String[] lines = groundState.getChartStrings();
                for (int i = 0; i < lines.length; i++) {
                    // Each state line goes one text-font height below the previous one, starting
                    // from the symbol's descent; the first line past the cell bottom ends the
                    // loop.
                    lineY += fm.getHeight();
                    if (lineY > r.y + r.height)
                        break;
                    g.drawString(lines[i], r.x + (r.width - fm.stringWidth(lines[i])) / 2, lineY);
                }
            }
        }
        g.setFont(oldFont);
        g.setColor(oldColor);
    }
}
