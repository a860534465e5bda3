/*
 * A fixed-width (SIZE) vertical ruler that paints only the rows in the clip, labelling each row
 * whose value is a multiple of step and drawing a tick at that row's lower edge. Its height comes
 * from setPreferredHeight, and the row-to-value mapping comes from origin, direction and unit.
 * Only setPreferredHeight triggers layout; the other setters repaint nothing themselves.
 */
package janus.gui.chart.chartview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * The vertical ruler of a ChartView: the Z value of every step-th row. Row i (from the top, unit
 * pixels high) stands for origin + direction * i.
 */
public class RowHeader extends JComponent {

    public static final long serialVersionUID = 5350643909130537284L;

    static final int SIZE = 28;

    private int preferredHeight = 0;
    private int origin = 0;
    /**
     * The default -1 makes values fall going down: with origin 100, row 3 shows 97.
     */
    private int direction = -1;
    private int unit = 10;
    private int step = 1;

    public RowHeader() {
        super();
        setBackground(new Color(192, 183, 143));
        setOpaque(true);
    }

    public Dimension getPreferredSize() {
        return new Dimension(SIZE, preferredHeight);
    }

    public void setPreferredHeight(int preferredHeight) {
        this.preferredHeight = preferredHeight;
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
        return origin + direction * i;
    }

    protected void paintComponent(Graphics g) {
        Rectangle clip = g.getClipBounds();
        if (clip == null)
            clip = new Rectangle(getSize());
        g.setColor(getBackground());
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
        // A zero unit would divide by zero below, so only the background is painted then.
        if (unit <= 0)
            return;
        g.setColor(Color.black);
        g.setFont(ColumnHeader.FONT);
        FontMetrics fm = g.getFontMetrics();
        // The rows run from the one at the clip top to one past the clip bottom; e.g. clip y 35,
        // height 40 and unit 10 give rows 3 to 8.
        int first = clip.y / unit;
        int last = (clip.y + clip.height) / unit + 1;
        for (int i = first; i <= last; i++) {
            int value = valueAt(i);
            // Java's remainder is also zero for negative multiples, so e.g. -20 with step 10 is
            // labelled.
            if (value % step != 0)
                continue;
            int y = i * unit;
            g.drawLine(SIZE - 4, y + unit, SIZE - 1, y + unit);
            String label = Integer.toString(value);
            // The label is right-aligned 5 pixels from the right edge and centred vertically in
            // the row by half its ascent.
            g.drawString(label, SIZE - 5 - fm.stringWidth(label), y + (unit + fm.getAscent()) / 2);
        }
    }
}
