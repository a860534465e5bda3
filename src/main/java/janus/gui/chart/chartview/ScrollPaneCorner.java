package janus.gui.chart.chartview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.BevelBorder;

import org.brametro.tools.FontToolbox;

/**
* The component displayed in the corner of a JScrollPane.
*
*/
public class ScrollPaneCorner extends JComponent {

// font to draw the labels with
private static final Font FONT = new Font("SansSerif", Font.PLAIN, 10);

// space around the drawable area
private static final int MARGIN = 2;

// drawing offsets due to the border
private Insets insets;

// specific drawing color map on border
private Color highlightOuterColor;
private Color highlightInnerColor;
private Color shadowOuterColor;
private Color shadowInnerColor;

// displayed axis labels
private String xLabel;
private String yLabel;

/**
* Default constructor for scrollpane corner view.
*/
public ScrollPaneCorner(){
    super();
    setBackground(new Color(192,183,143));
    // border colors and insets are taken from a raised bevel border
    BevelBorder border = (BevelBorder)BorderFactory.createBevelBorder(BevelBorder.RAISED);
    // Border insets and colors are read once here, so later changes to the component do not change
    // them; the bevel is painted by hand in paintComponent rather than installed as a border.
    insets = border.getBorderInsets(this);
    highlightOuterColor = border.getHighlightOuterColor(this);
    highlightInnerColor = border.getHighlightInnerColor(this);
    shadowOuterColor = border.getShadowOuterColor(this);
    shadowInnerColor = border.getShadowInnerColor(this);
    setOpaque(true);
    xLabel = "X";
    yLabel = "Y";
}

public String getXLabel(){
    return xLabel;
}

public String getYLabel(){
    return yLabel;
}

protected void paintComponent(Graphics g){

    // save color and font
    Color oldColor = g.getColor();
    Font oldFont = g.getFont();

    int h = getHeight();
    int w = getWidth();

    // draw the background
    g.setColor(getBackground());
    // clearRect fills with the component's background color, not the current graphics color, so
    // the setColor above does not choose the fill.
    g.clearRect(0,0,w,h);

    // draw border
    g.setColor(highlightOuterColor);
    // The top and left edges take the two highlight colors as one-pixel lines, matching the
    // two-pixel raised bevel whose insets were read in the constructor.
    g.drawLine(0, 0, 0, h-1);
    g.drawLine(1, 0, w-1, 0);

    g.setColor(highlightInnerColor);
    g.drawLine(1, 1, 1, h-1);
    g.drawLine(2, 1, w-1, 1);

    g.setColor(shadowOuterColor);
    // Only the bottom-right corner pixels get the shadow colors; the rest of the right and bottom
    // edges are not shaded.
    g.drawLine(w-1, h-1, w-1, h-1);

    g.setColor(shadowInnerColor);
    g.drawLine(w-2, h-1, w-2, h-2);
    g.drawLine(w-2, h-2, w-1, h-2);

    g.setColor(Color.black);
    g.setFont(FONT);
    // Only the X label is measured; its width right-aligns it and its height sets its baseline
    // below the top inset.
    Dimension dimension = FontToolbox.getStringBounds(g, xLabel,FONT);

    // draw labels
    g.drawString(xLabel, getWidth()-MARGIN-dimension.width, insets.top+dimension.height+MARGIN);
    // The Y label is left-aligned and its baseline sits MARGIN pixels above the bottom edge.
    g.drawString(yLabel, insets.left+MARGIN, getHeight()-MARGIN );

    // restore old color and font
    g.setColor(oldColor);
    g.setFont(oldFont);

}

public void setXLabel(String newXLabel){
    xLabel = newXLabel;
    repaint();
}

public void setYLabel(String newYLabel){
    yLabel = newYLabel;
    repaint();
}

}
