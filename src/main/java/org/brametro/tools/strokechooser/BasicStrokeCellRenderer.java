/*
 * Swing renderer that draws a sample horizontal line with a BasicStroke for list and table cells,
 * and can also stand alone as a stroke preview. One panel is reused for every cell: each
 * get...RendererComponent call overwrites the stroke and colour fields and returns this, and Swing
 * then calls paintComponent with those values. A value that is not a BasicStroke clears the
 * stroke, so only the background is filled. The setters change the same fields and repaint, for
 * use outside a list or table.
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
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public class BasicStrokeCellRenderer extends JPanel implements ListCellRenderer, TableCellRenderer {
    private static final Logger logger = Logger.getLogger(BasicStrokeCellRenderer.class);
    private Color backgroundColor = Color.white;
    private Color foregroundColor = Color.black;
    private BasicStroke drawingStroke;

    public BasicStrokeCellRenderer() {
        drawingStroke = new BasicStroke(1f);
        setPreferredSize(new Dimension(30, 18));
    }

    /**
     * List cells update only the background, so the line keeps whatever foreground was last set,
     * either by a table call, by setForegroundColor or the initial black.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value instanceof BasicStroke) {
            this.drawingStroke = (BasicStroke) value;
        } else {
            drawingStroke = null;
        }
        if (isSelected) {
            backgroundColor = list.getSelectionBackground();
        } else {
            backgroundColor = list.getBackground();
        }
        return this;
    }

    /**
     * Unlike the list path, selection here also switches the foreground to the table's selection
     * colour.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value instanceof BasicStroke) {
            this.drawingStroke = (BasicStroke) value;
        } else {
            drawingStroke = null;
        }
        if (isSelected) {
            backgroundColor = table.getSelectionBackground();
            foregroundColor = table.getSelectionForeground();
        } else {
            backgroundColor = table.getBackground();
            foregroundColor = table.getForeground();
        }
        return this;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Without Graphics2D the stroke cannot be applied, so even the background fill is skipped.
        if (!(g instanceof Graphics2D)) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        if (drawingStroke != null) {
            BasicStroke bs = drawingStroke;
            StringBuffer sb = new StringBuffer();
            sb.append(bs.getLineWidth());
            sb.append("|");
            sb.append(bs.getEndCap());
            sb.append("|");
            sb.append(bs.getLineJoin());
            sb.append("|");
            sb.append(bs.getMiterLimit());
            sb.append("|");
            float[] da = bs.getDashArray();
            if (da==null){
                sb.append("null");
            }else {
                for (int i = 0; i < da.length; i++) {
                    if (i>0) sb.append(";");
                    sb.append(da[i]);
                }
              }
            sb.append("|");
            sb.append(bs.getDashPhase());
        }
        // The line is inset by a margin of one fifteenth of the width on each side, e.g. at the
        // preferred 30x18 m=2 and the line runs from x=2 to x=28 at y=9.
        int w = getSize().width;
        int h = getSize().height;
        int m = w / 15;
        g2d.setColor(backgroundColor);
        g.fillRect(0, 0, w,h);
        if (drawingStroke != null) {
            // A disabled renderer draws the line in light gray regardless of the foreground
            // colour.
            Color color = isEnabled()?foregroundColor:Color.lightGray;
            g2d.setColor(color);
            g2d.setStroke(drawingStroke);
            g2d.drawLine(m, h / 2, w-m,h / 2);
        }
    }
    
    /**
     * Repaints so a standalone preview shows the change at once.
     */
    public void setBackgroundColor(Color color) {
        this.backgroundColor = color;
        repaint();
    }

    public void setForegroundColor(Color color) {
        this.foregroundColor = color;
        repaint();
    }

    public void setStroke(BasicStroke bs){
        this.drawingStroke = bs;
        repaint();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        repaint();
    }
}
