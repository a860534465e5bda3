/*
 * Draws a ruler strip of fixed height along a chart. For the columns inside the clip it computes
 * each column's value from origin and direction, and for each value that is a multiple of step it
 * draws a tick and a centred label. The setters other than setPreferredWidth only store values, so
 * after changing origin, direction, unit or step the caller repaints; setPreferredWidth
 * revalidates instead.
 */
package janus.gui.chart.chartview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * The horizontal ruler of a ChartView: the N value of every step-th column. Column i (from the
 * left, unit pixels wide) stands for origin + direction * i.
 */
public class ColumnHeader extends JComponent {

    public static final long serialVersionUID = 5350643909130537284L;

    static final Font FONT = new Font("SansSerif", Font.PLAIN, 10);

    static final int SIZE = 20;

    private int preferredWidth = 0;
    private int origin = 0;
    private int direction = 1;
    private int unit = 10;
    private int step = 1;

    public ColumnHeader() {
        super();
        setBackground(new Color(192, 183, 143));
        setOpaque(true);
    }

    public Dimension getPreferredSize() {
        return new Dimension(preferredWidth, SIZE);
    }

    public void setPreferredWidth(int preferredWidth) {
        this.preferredWidth = preferredWidth;
        revalidate();
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * The value shown for the cell index i.
     */
    int valueAt(int i) {
        // For example, with origin 10 and direction -1, index 3 shows 7.
        return origin + direction * i;
    }

    protected void paintComponent(Graphics g) {
        Rectangle clip = g.getClipBounds();
        if (clip == null)
            clip = new Rectangle(getSize());
        g.setColor(getBackground());
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
        // The column range below divides by unit, so a zero or negative unit paints only the
        // background.
        if (unit <= 0)
            return;
        g.setColor(Color.black);
        g.setFont(FONT);
        FontMetrics fm = g.getFontMetrics();
        // Covers the columns in the clip plus one more, so a label cut by the right edge is still
        // drawn. For example, clip x 35, width 40 and unit 10 give columns 3 to 8.
        int first = clip.x / unit;
        int last = (clip.x + clip.width) / unit + 1;
        for (int i = first; i <= last; i++) {
            int value = valueAt(i);
            // Negative values work, since Java's % keeps the sign and -6 % 3 is 0. A step of 0
            // throws ArithmeticException.
            if (value % step != 0)
                continue;
            int x = i * unit;
            // The tick sits at the left edge of the column, and the label is centred across the
            // column's width, 6 pixels above the bottom.
            g.drawLine(x, SIZE - 4, x, SIZE - 1);
            String label = Integer.toString(value);
            g.drawString(label, x + (unit - fm.stringWidth(label)) / 2, SIZE - 6);
        }
    }
}
