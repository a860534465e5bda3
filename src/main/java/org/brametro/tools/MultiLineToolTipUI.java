/*
 * Draws plain-text tool tips as several lines. setTooltip wraps each '\n'-separated line to
 * WRAP_WIDTH characters and joins the pieces with '\n'. getPreferredSize and paint split the tip
 * text again at '\n' to size and draw one line per font height. Every tool tip shares one
 * instance, which reads all its data from the JToolTip passed in.
 */
package org.brametro.tools;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * Tool tip UI showing the lines of the tip text ('\n' separated) one under the other. HTML tips
 * are left to the basic UI.
 */
public class MultiLineToolTipUI extends BasicToolTipUI {

    /** Longer lines are wrapped by setTooltip (in characters) */
    private static final int WRAP_WIDTH = 80;

    /**
     * Pixels of room beside the text; getPreferredSize adds it twice, so the right side gets the
     * same room as paint's left offset.
     */
    private static final int MARGIN = 3;

    /**
     * It keeps no per-tip state, so createUI returns this one object for every tool tip.
     */
    private static MultiLineToolTipUI sharedInstance = new MultiLineToolTipUI();

    public static ComponentUI createUI(JComponent c) {
        return sharedInstance;
    }

    /**
     * Makes every tool tip of the application use this UI.
     */
    public static void install() {
        // Maps the tool tip UI id to this class's name, then maps that name to the class so that
        // UIManager can call its static createUI.
        UIManager.put("ToolTipUI", MultiLineToolTipUI.class.getName());
        UIManager.put(MultiLineToolTipUI.class.getName(), MultiLineToolTipUI.class);
    }

    /**
     * Sets the tool tip of c to text, its long lines wrapped.
     */
    public static void setTooltip(JComponent c, String text) {
        StringBuffer sb = new StringBuffer();
        // StringTokenizer merges consecutive '\n', so blank lines in text are dropped.
        StringTokenizer st = new StringTokenizer(text, "\n");
        while (st.hasMoreTokens()) {
            String[] lines = TextWrapper.wrapString(st.nextToken(), WRAP_WIDTH);
            for (int i = 0; i < lines.length; i++) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(lines[i]);
            }
        }
        c.setToolTipText(sb.toString());
    }

    private static String[] getLines(JComponent c) {
        String text = ((JToolTip) c).getTipText();
        if (text == null) {
            return new String[0];
        }
        return StringToolbox.split(text, '\n', true);
    }

    private static boolean isHTML(JComponent c) {
        return BasicHTML.isHTMLString(((JToolTip) c).getTipText());
    }

    public void paint(Graphics g, JComponent c) {
        if (isHTML(c)) {
            super.paint(g, c);
            return;
        }
        FontMetrics fm = c.getFontMetrics(c.getFont());
        Insets insets = c.getInsets();
        g.setColor(c.getForeground());
        g.setFont(c.getFont());
        String[] lines = getLines(c);
        // Baseline of the first line; each further line goes one font height lower.
        int y = insets.top + fm.getAscent();
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], insets.left + MARGIN, y);
            y += fm.getHeight();
        }
    }

    public Dimension getPreferredSize(JComponent c) {
        if (isHTML(c)) {
            return super.getPreferredSize(c);
        }
        FontMetrics fm = c.getFontMetrics(c.getFont());
        Insets insets = c.getInsets();
        String[] lines = getLines(c);
        int width = 0;
        for (int i = 0; i < lines.length; i++) {
            width = Math.max(width, fm.stringWidth(lines[i]));
        }
        return new Dimension(width + 2 * MARGIN + insets.left + insets.right,
                fm.getHeight() * lines.length + insets.top + insets.bottom);
    }
}
