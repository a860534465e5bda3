/*
 * Icon drawing a string in one of four layouts chosen by an int: horizontal, a quarter turn either
 * way, or one character per row. The constructor measures the text once with the metrics of an
 * offscreen image, and getIconWidth, getIconHeight and paintIcon all rely on those cached sizes,
 * so the font is fixed for the icon's life. Any orientation other than 1, 2 or 3 is laid out
 * horizontally.
 */
package janus.gui.viewer.plot.settings.dialog;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

/**
 * An icon showing a text in one of the orientations of a text: 0 horizontal, 1 turned 90
 * degrees clockwise, 2 turned 90 degrees counter-clockwise, 3 vertical (letters stacked).
 */
public class RotatedTextIcon implements Icon {

    private int orientation;
    private Font font;
    private String text;
    private int textWidth;
    private int ascent;
    private int descent;
    private int charHeight;

    public RotatedTextIcon(int orientation, Font font, String text) {
        this.orientation = orientation;
        this.font = font;
        this.text = text;
        // A 1x1 image supplies a Graphics to measure with even before any component exists; the
        // image itself is not kept.
        FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(font);
        textWidth = fm.stringWidth(text);
        ascent = fm.getAscent();
        descent = fm.getDescent();
        // Height of one line; it is the narrow side of a rotated icon and the height of each row
        // in the stacked layout.
        charHeight = ascent + descent;
    }

    public int getIconWidth() {
        switch (orientation) {
            case 1:
            case 2:
            case 3:
                return charHeight;
            default:
                return textWidth;
        }
    }

    public int getIconHeight() {
        switch (orientation) {
            case 1:
            case 2:
                return textWidth;
            case 3:
                // For example a 5-character text with a 16-pixel charHeight is 80 pixels tall,
                // whatever the glyph widths.
                return charHeight * text.length();
            default:
                return charHeight;
        }
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Drawing happens on a copy, so the rotation, font, colour and hint do not leak into the
        // caller's Graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setFont(font);
        g2.setColor(c == null ? java.awt.Color.black : c.getForeground());
        switch (orientation) {
            case 1:
                // Turned clockwise, the text's up direction points right, so the baseline sits
                // descent pixels from the left edge and the ascent fills the rest of the
                // charHeight width.
                g2.translate(x + descent, y);
                g2.rotate(Math.PI / 2);
                g2.drawString(text, 0, 0);
                break;
            case 2:
                // Turned counter-clockwise, the text runs upward with its up direction pointing
                // left, so drawing starts at the bottom, y + textWidth, with the baseline ascent
                // pixels from the left edge.
                g2.translate(x + ascent, y + textWidth);
                g2.rotate(-Math.PI / 2);
                g2.drawString(text, 0, 0);
                break;
            case 3:
                FontMetrics fm = g2.getFontMetrics();
                for (int i = 0; i < text.length(); i++) {
                    String ch = text.substring(i, i + 1);
                    // Each character is centred across the charHeight-wide column: a 6-pixel glyph
                    // in a 16-pixel column starts 5 pixels in.
                    int cx = x + (charHeight - fm.stringWidth(ch)) / 2;
                    // drawString takes a baseline, so row i sits at its top, i * charHeight, plus
                    // the ascent.
                    g2.drawString(ch, cx, y + i * charHeight + ascent);
                }
                break;
            default:
                g2.drawString(text, x, y + ascent);
        }
        g2.dispose();
    }
}
