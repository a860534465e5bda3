/*
 * Provides the drawing and measuring helpers that plot painters build on: choosing which
 * graduation level and unit an axis shows, measuring and drawing text boxes, pinned labels and
 * error messages, and drawing X and Y axes with their tics and labels. Layout goes through
 * BoxArea, an outer rectangle plus margins, whose edge getters feed every drawing call. The
 * getXxxWidthOrHeight methods and getTextBoxDimension compute the space that the same settings
 * take when drawn by drawXAxis, drawYAxis and drawTextBox. All clip-checked drawing reads the
 * shared clipBounds field and skips items lying wholly outside it.
 */
package janus.gui.viewer.plot;

import janus.gui.viewer.common.settings.AxisSettings;
import janus.gui.viewer.common.settings.BoxSettings;
import janus.gui.viewer.common.settings.FillSettings;
import janus.gui.viewer.common.settings.LineSettings;
import janus.gui.viewer.common.settings.MarginsSettings;
import janus.gui.viewer.common.settings.TextBoxSettings;
import janus.gui.viewer.common.settings.TicsLabelsSettings;
import janus.gui.viewer.common.settings.TicsSettings;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueFormat;
import janus.math.units.ValueRange;
import janus.view.plot.Graduation;
import janus.view.plot.Scale;
import janus.view.plot.ScaleType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.brametro.tools.FontToolbox;

/**
 * Common methods for all generic painters.
 */
public class AbstractGraphicsPainter {

    /**
     * Shared by every painter instance; chooseGraduationLevel logs a warning through it when no
     * level fits, and drawErrorMessage logs each message at debug level.
     */
    private static final Logger logger = Logger.getLogger(AbstractGraphicsPainter.class);

    private static final boolean DEBUG_drawBaseline = false;
    private static final boolean DEBUG_drawBoxes = false;

    /**
     * Box placement codes read by BoxArea.locateInside. The vertical and horizontal codes share
     * values: POSITION_TOP equals POSITION_LEFT (1), POSITION_CENTER serves both directions (2),
     * and POSITION_BOTTOM equals POSITION_RIGHT (3).
     */
    protected static final int POSITION_TOP = 1;
    protected static final int POSITION_CENTER = 2;
    protected static final int POSITION_BOTTOM = 3;

    protected static final int POSITION_LEFT = 1;
    protected static final int POSITION_RIGHT = 3;

    /**
     * Side of the plot area that an axis lies on. drawXAxis and its helpers accept only AXIS_TOP
     * and AXIS_BOTTOM, and drawYAxis and its helpers only AXIS_LEFT and AXIS_RIGHT. Any other
     * value makes them throw IllegalArgumentException once the axis line is visible.
     */
    protected static final int AXIS_LEFT = 1;
    protected static final int AXIS_RIGHT = 2;
    protected static final int AXIS_BOTTOM = 3;
    protected static final int AXIS_TOP = 4;

    /**
     * Names the edge of a text's bounding box that drawPinnedText places on the anchor point.
     * PINNED_TO_TOP hangs the text below the point, centred horizontally, and PINNED_TO_BOTTOM
     * sets it above. PINNED_TO_LEFT puts the text to the right of the point and PINNED_TO_RIGHT to
     * its left, both centred vertically.
     */
    protected static final int PINNED_TO_TOP = 1;
    protected static final int PINNED_TO_RIGHT = 2;
    protected static final int PINNED_TO_BOTTOM = 3;
    protected static final int PINNED_TO_LEFT = 4;

    /**
     * Area outside which the clip-checked drawing methods draw nothing; a null value turns the
     * check off. Rectangle.intersects returns false when either rectangle has zero width or
     * height. While this keeps its initial empty value, every clip-checked call therefore returns
     * without drawing, so it must be replaced by a real rectangle or null first.
     */
    protected Rectangle clipBounds = new Rectangle();

    /**
     * Accepts a range for plotting only if it exists, is not empty and, on a logarithmic scale,
     * has a strictly positive minimum, because a log scale has no position for zero or negative
     * values. For example, a range from 0 to 100 passes on a linear scale but fails on a log
     * scale.
     */
    protected boolean
    rangeIsValid(ValueRange range, ScaleType scaleType) {
        if (range == null) return false;
        if (range.isEmpty()) return false;
        if (ScaleType.LOG_SCALE.equals(scaleType)
            && range.getMin().getSign() <= 0)
            return false;
        return true;
    }

    /**
     * Picks the highest-index graduation level that still fits. It returns -1 when the graduation
     * has no levels; otherwise it scans levels from index 0 and stops at the first one holding
     * more than nbMaxValues values. A negative compatibleWithLevelIndex sets no constraint;
     * otherwise a level qualifies only when all its values also belong to that reference level.
     * For example, with value counts 3, 8 and 20 and nbMaxValues 10, levels 0 and 1 are scanned
     * and 1 is returned.
     */
    protected int
    chooseGraduationLevel(Graduation g, int nbMaxValues, int compatibleWithLevelIndex)
    {
        if (g.getDetailLevelsCount() < 1) return -1;

        List matchingLevels = new ArrayList();
        Set compatibleValue;
        
        // The empty set stands for "no constraint": the test below lets every scanned level
        // through when compatibleValue is empty.
        if (compatibleWithLevelIndex < 0)
            compatibleValue = Collections.EMPTY_SET;
        else
            compatibleValue = g.getDetailLevelValues(compatibleWithLevelIndex);
            
        // The count test sits in the loop condition, so scanning ends at the first level that is
        // too large, even if a later level would be small enough again.
        for (int iLevel = 0 ; 
             iLevel < g.getDetailLevelsCount() 
                && g.getValuesCount(iLevel) <= nbMaxValues ;
             iLevel += 1
        ){
            SortedSet levelValues 
                = g.getDetailLevelValues(iLevel);
            
            if (compatibleValue.isEmpty()
                ||compatibleValue.containsAll(levelValues))
                matchingLevels.add(new Integer(iLevel));
        }
        
        // When even level 0 holds more than nbMaxValues values, or no scanned level is a subset of
        // the reference level, the method still returns level 0 rather than -1.
        if (matchingLevels.size() == 0)
        {
            logger.warn(
                   "No matching graduation detail level"
                +" (compatible with level "
                + compatibleWithLevelIndex
                + ")");
            return 0;
        }
        
        // matchingLevels was filled in ascending order, so its last entry is the highest
        // qualifying level.
        Integer i = (Integer)(matchingLevels.get(matchingLevels.size() - 1));
        
        return i.intValue();
    }

    /**
     * Lets a ValueFormat.UnitChooser look at both ends of the axis range and returns one of the
     * three units it offers, selected by the labels' unit prefix setting. UNIT_BEST_PREFIX yields
     * the same unit as UNIT_GREATEST_PREFIX, and an unknown setting throws IllegalStateException.
     */
    protected Unit
    chooseAxisUnit(ValueRange axisRange, TicsLabelsSettings settings)
    {

        // Only the two range ends are considered, so values between them do not influence the
        // chosen prefix.
        ValueFormat.UnitChooser unitChooser = new ValueFormat.UnitChooser();
        unitChooser.consider(axisRange.getMin());
        unitChooser.consider(axisRange.getMax());
        unitChooser.getSmallestPrefix();
        unitChooser.getGreatestPrefix();
        Unit unitNoPrefix = unitChooser.getUnitNoPrefix();
        Unit unitSmallestPrefix = unitChooser.getUnitSmallestPrefix();
        Unit unitGreatestPrefix = unitChooser.getUnitGreatestPrefix();

        Unit axisUnit;
        switch (settings.getUnitPrefix()) {
            case TicsLabelsSettings.UNIT_NO_PREFIX :
                axisUnit = unitNoPrefix;
                break;
            case TicsLabelsSettings.UNIT_SMALLEST_PREFIX :
                axisUnit = unitSmallestPrefix;
                break;
            case TicsLabelsSettings.UNIT_GREATEST_PREFIX :
            case TicsLabelsSettings.UNIT_BEST_PREFIX :
                axisUnit = unitGreatestPrefix;
                break;
            default :
                throw new IllegalStateException(
                       "Unexpected unitPrefix value : "
                    + settings.getUnitPrefix());
        }

        return axisUnit;
    }

    /**
     * Returns the required (minimum) dimension for the specified text box.
     */
    protected Dimension
    getTextBoxDimension(
        Graphics g2,
        TextBoxSettings settings,
        String[] lines)
    {
        // Width and height are measured in screen terms after rotation. For the two 90-degree
        // orientations, each line's length becomes height and the stacked line heights become
        // width. An empty lines array returns 0 by 0 straight away, without adding margins.
        int width;
        int height;

        if (lines.length <= 0) return new Dimension(0,0);

        // Each line counts as ascent plus descent pixels tall. For example, with ascent 12 and
        // descent 3, three horizontal lines need 45 pixels of height before margins.
        switch (settings.getOrientation()) {
            case TextBoxSettings.ORIENTATION_0DEG :
                {
                    FontMetrics fm = g2.getFontMetrics(settings.getFont());
                    height = lines.length
                        * (fm.getAscent() + fm.getDescent());
                    width = 0;
                    // The box must be as wide as its longest line, so the maximum width across
                    // lines is kept.
                    for (int i = 0; i < lines.length; i += 1) {
                        int w = fm.bytesWidth(
                            lines[i].getBytes(),
                            0,
                            lines[i].length());
                        width = Math.max(width, w);
                    }
                    break;
                }
            // Rotated clockwise, the lines sit side by side, so width and height swap roles
            // compared with the 0-degree case. Iterating backwards mirrors the drawing order in
            // drawTextBox but does not change the maximum.
            case TextBoxSettings.ORIENTATION_90DEG_CW :
                {
                    FontMetrics fm = g2.getFontMetrics(settings.getFont());
                    width = lines.length
                        * (fm.getAscent() + fm.getDescent());
                    height = 0;
                    for (int i = lines.length - 1; i >= 0; i -= 1) {
                        int w = fm.bytesWidth(
                            (lines[i]).getBytes(),
                            0,
                            lines[i].length());
                        height = Math.max(height, w);
                    }
                    break;
                }
            case TextBoxSettings.ORIENTATION_90DEG_CCW :
                {
                    FontMetrics fm = g2.getFontMetrics(settings.getFont());
                    width = lines.length
                        * (fm.getAscent() + fm.getDescent());
                    height = 0;
                    for (int i = 0; i < lines.length; i += 1) {
                        int w = fm.bytesWidth(
                            lines[i].getBytes(),
                            0,
                            lines[i].length());
                        height = Math.max(height, w);
                    }
                    break;
                }
            // Vertical text stacks one character under another, with each line forming a column.
            // The box is as tall as the longest line times the character step, and as wide as the
            // sum of each column's widest character.
            case TextBoxSettings.ORIENTATION_VERTICAL :
                {
                    FontMetrics fm = g2.getFontMetrics(settings.getFont());
                    width = 0;
                    int charHeight = fm.getAscent() + fm.getDescent();
                    // Characters are stepped at 80 percent of the font line height, truncated to
                    // int. With ascent 12 and descent 3 the step is 12, so a four-character column
                    // is 48 pixels tall. drawTextBox uses the same factor, and the two must agree
                    // for the drawn text to fit the measured box.
                    charHeight = (int) (charHeight * 0.8f);
                    height = 0;
                    for (int i = 0; i < lines.length; i += 1) {
                        String line = lines[i];
                        int strHeight = charHeight * line.length();
                        height = Math.max(height, strHeight);
                        int maxCharWidth = 0;
                        for (int j = 0; j < line.length(); j += 1) {
                            char ch = line.charAt(j);
                            maxCharWidth =
                                Math.max(maxCharWidth, fm.charWidth(ch));
                        }
                        width += maxCharWidth;
                    }
                    break;
                }
            default :
                    throw new IllegalArgumentException(
                           "Unexpected orientation : "
                        + settings.getOrientation());
        }
        // Each margin is truncated to int before adding, so margins of 2.6 on left and right add 4
        // pixels, not 5.
        MarginsSettings margins = settings.getMargins();
        width +=   ((int) margins.getLeft())
                 + ((int) margins.getRight());
        height +=  ((int) margins.getTop())
                 + ((int) margins.getBottom());
        return new Dimension(width, height);
    }

    /* ---------------------------------------------------------------------- */

    protected void
    drawBox(Graphics2D g, BoxArea boxArea, BoxSettings settings,
        boolean drawBackground, boolean drawBorder
    ){
        // Skips all drawing when the outer rectangle lies entirely outside clipBounds; with a null
        // clipBounds the box is always drawn.
        if (clipBounds != null)
            if (! clipBounds.intersects(boxArea.getOuterRectangle()))
                return;
        
        // A null fill leaves the background unpainted. The fill covers the full outer rectangle,
        // margins included.
        if (drawBackground){
            FillSettings background = settings.getBackground();
            if (background.getFill() != null) {
                g.setColor(background.getFill().getColor());
                g.fillRect(
                    boxArea.getXLeft(), boxArea.getYTop(),
                    boxArea.getWidth(), boxArea.getHeight());
            }
        }
        // A null stroke means no border, and the border colour is then not read.
        if (drawBorder){
            LineSettings line = settings.getBorder();
            if (line.getStroke() != null){
                g.setStroke(line.getStroke());
                g.setColor(line.getColor());
                // Graphics.drawRect outlines a rectangle one pixel wider and taller than its
                // arguments. Subtracting one keeps a one-pixel border on the box's last column and
                // row, matching getXRight and getYBottom.
                g.drawRect(
                    boxArea.getXLeft(), boxArea.getYTop(),
                    boxArea.getWidth() - 1, boxArea.getHeight() - 1);
            }
        }
    }

    protected void
    drawTextBox(
        Graphics2D g,
        BoxArea textBoxArea,
        TextBoxSettings settings,
        String[] lines)
    {
        // The same clip test as drawBox is repeated here, so text measuring and drawing are
        // skipped too, not just the box.
        if (clipBounds != null)
            if (! clipBounds.intersects(textBoxArea.getOuterRectangle()))
                return;
        
        boolean DEBUG_skipBorder = false;

        // Background and border are painted first so the text lands on top of them. The
        // TextBoxSettings object is passed where BoxSettings is expected, so its margins, fill and
        // border drive the box.
        drawBox(g, textBoxArea, settings, true, true);

        // Colour and font stay set on g after return, so later drawing by the caller inherits
        // them.
        g.setColor(settings.getTextColor());
        g.setFont(settings.getFont());

        switch (settings.getOrientation()) {
            case TextBoxSettings.ORIENTATION_0DEG :
                {
                    // Each line is centred on the inner horizontal centre. The first baseline sits
                    // one ascent below the inner top, so the tallest glyphs touch the inner
                    // margin, and each following baseline moves down by the full line height.
                    FontMetrics fm = g.getFontMetrics(settings.getFont());
                    int h2 = fm.getAscent() + fm.getDescent();
                    int curY = textBoxArea.getInnerYTop() + fm.getAscent();
                    for (int i = 0; i < lines.length; i += 1) {
                        int w = fm.bytesWidth(
                            lines[i].getBytes(),
                            0,
                            lines[i].length());
                        int x = textBoxArea.getInnerXCenter() - (w / 2);
                        g.drawString(lines[i], x, curY);
                        curY += h2;
                    }
                    break;
                }
            // Graphics2D's y axis points down, so rotating by +PI/2 makes the baseline run
            // downward with glyph tops facing right. The descent therefore extends left of the
            // baseline, which is why the first baseline sits one descent right of the inner left
            // edge. Lines are drawn last to first, so the first line ends up in the rightmost
            // column.
            case TextBoxSettings.ORIENTATION_90DEG_CW :
                {
                    FontMetrics fm = g.getFontMetrics(settings.getFont());
                    int curX = textBoxArea.getInnerXLeft() + fm.getDescent();
                    for (int i = lines.length - 1; i >= 0; i -= 1) {
                        int w = fm.bytesWidth(
                            lines[i].getBytes(),
                            0,
                            lines[i].length());
                        // The text starts half its length above the inner centre and runs down, so
                        // a 60-pixel line in a box centred at y=100 spans y=70 to 130.
                        int y = textBoxArea.getInnerYCenter() - (w / 2);

                        AffineTransform at = new AffineTransform();
                        at.setToTranslation(curX, y);
                        at.rotate(Math.PI / 2);
                        // The previous transform is saved and restored around each line, so
                        // translations and rotations neither accumulate from line to line nor leak
                        // into later drawing.
                        AffineTransform oldAt = g.getTransform();
                        g.transform(at);
                        g.drawString(lines[i], 0, 0);
                        g.setTransform(oldAt);

                        curX += fm.getAscent() + fm.getDescent();
                    }
                    break;
                }
            // Rotating by -PI/2 makes text run upward with glyph tops facing left. The ascent then
            // extends left of the baseline, so the first baseline is placed one ascent right of
            // the inner left edge. Lines are drawn in natural order, leftmost first.
            case TextBoxSettings.ORIENTATION_90DEG_CCW :
                {
                    FontMetrics fm = g.getFontMetrics(settings.getFont());
                    int curX = textBoxArea.getInnerXLeft() + fm.getAscent();
                    for (int i = 0; i < lines.length; i += 1) {
                        int w = fm.bytesWidth(
                            lines[i].getBytes(),
                            0,
                            lines[i].length());
                        // Drawing starts at the lower end, half the text length below the centre,
                        // because upward-running text begins at its bottom.
                        int y = textBoxArea.getInnerYCenter() + (w / 2);

                        AffineTransform at = new AffineTransform();
                        at.setToTranslation(curX, y);
                        at.rotate(-Math.PI / 2);
                        AffineTransform oldAt = g.getTransform();
                        g.transform(at);
                        g.drawString(lines[i], 0, 0);
                        g.setTransform(oldAt);

                        curX += fm.getAscent() + fm.getDescent();
                    }
                    break;
                }
            // Each line becomes a column of single characters. The character step and the column
            // width follow the same rules as getTextBoxDimension, so the measured box and the
            // drawn text agree.
            case TextBoxSettings.ORIENTATION_VERTICAL :
                {
                    FontMetrics fm = g.getFontMetrics(settings.getFont());
                    int curX = textBoxArea.getInnerXLeft();
                    for (int i = 0; i < lines.length; i += 1) {
                        String line = lines[i];

                        int charHeight = fm.getAscent() + fm.getDescent();
                            charHeight = (int) (charHeight * 0.8f);
                        int strHeight = charHeight * line.length();
                        // y begins at the top of the centred column and is pushed down one step,
                        // making it the baseline of the first character, since drawString
                        // positions text by its baseline. For a three-character column with a
                        // 12-pixel step centred at y=100, baselines fall at 94, 106 and 118.
                        int y = textBoxArea.getInnerYCenter() - (strHeight / 2);
                            y += charHeight;
                        int[] charWidth = new int[line.length()];
                        int maxCharWidth = 0;
                            /* we compute each char width to display the text at
                             * the center ; in practice, we need to do this only
                             * if the width is very different between chars.
                             */
                        for (int j = 0; j < line.length(); j += 1) {
                            char ch = line.charAt(j);
                            charWidth[j] = fm.charWidth(ch);
                            if (charWidth[j] > maxCharWidth)
                                maxCharWidth = charWidth[j];
                        }
                        for (int j = 0; j < line.length(); j += 1) {
                            char ch = line.charAt(j);
                            int w = charWidth[j];
                            // Each character is centred within the column width set by the widest
                            // character. For example, a 4-pixel character in a 10-pixel column is
                            // drawn 3 pixels in.
                            g.drawString(
                                String.valueOf(ch),
                                curX + (maxCharWidth / 2) - (w / 2),
                                y);
                            y += charHeight;
                        }

                        // The next column starts right after this one with no gap, so columns
                        // differ in width when their widest characters differ.
                        curX += maxCharWidth;
                    }
                    break;
                }
            default :
                throw new IllegalArgumentException(
                       "Unexpected orientation : "
                    + settings.getOrientation());
        }
    }

    /**
     * Draws text so that the named edge of its bounding box touches (x, y), using the font
     * currently set on g2, so callers must set the font first. With ascent 10 and descent 4,
     * PINNED_TO_RIGHT at y=100 puts the baseline at 100 - 7 + 10 = 103, centring the 14-pixel box
     * on 100. An unknown pinBorder throws IllegalArgumentException.
     */
    protected void drawPinnedText(
        Graphics2D g2,
        String text,
        int x,
        int y,
        int pinBorder)
    {
        FontMetrics fm = g2.getFontMetrics();
        int ascent = fm.getAscent();
        int descent = fm.getDescent();
        int height = ascent + descent;
        int width = fm.bytesWidth(text.getBytes(), 0, text.length());

        int xs, ys;
        switch (pinBorder) {
            case PINNED_TO_TOP :
                xs = x - (width / 2);
                ys = y + ascent;
                break;
            case PINNED_TO_RIGHT :
                xs = x - width;
                ys = y - (height / 2) + ascent;
                break;
            case PINNED_TO_BOTTOM :
                xs = x - (width / 2);
                ys = y - descent;
                break;
            case PINNED_TO_LEFT :
                xs = x;
                ys = y - (height / 2) + ascent;
                break;
            default :
                throw new IllegalArgumentException(
                       "Unexpected pinBorder : "
                    + pinBorder);
        }

        // The clip test uses the text's bounding box, which starts one ascent above the baseline,
        // so a label that only partly overlaps the clip area is still drawn.
        Rectangle bounds = new Rectangle(xs, ys - ascent, width, height);
        if (clipBounds != null)
            if (! clipBounds.intersects(bounds))
                return;
                
        g2.drawString(text, xs, ys);
    }

    /**
     * Draws the message wrapped and centered in the given area.
     */
    protected void
    drawErrorMessage(
        Graphics g,
        Rectangle da,
        String message,
        Color errorColor)
    {
        logger.debug("drawErrorMessage(" + message + ")");

        // The font is fixed at 14-point serif whatever the Graphics' current font. Lines are
        // wrapped to 80 percent of the area width, so a 500-pixel area wraps at 400 pixels,
        // leaving room on both sides.
        Font errorFont = new Font("serif", Font.PLAIN, 14);
        String[] messageLines = FontToolbox.wrapString(
            g, message, errorFont, (int) (da.width * 0.8));

        g.setColor(errorColor);
        g.setFont(errorFont);

        int messageHeight = FontToolbox.getStringsHeight(g, messageLines, errorFont);
        // y starts at the top of the vertically centred block. Each line's height is added before
        // drawing because drawString takes a baseline, so the first baseline falls one line height
        // below the block top.
        int y = da.y + (da.height / 2) - (messageHeight / 2);
        for (int i = 0; i < messageLines.length; i += 1) {
            Dimension bounds = FontToolbox.getStringBounds(g, messageLines[i], errorFont);
            int w = bounds.width;
            int h = bounds.height;
            y += h;
            // Each line is centred horizontally on its own measured width, not on the widest
            // line's.
            int x = da.x + (da.width / 2) - (w / 2);
            g.drawString(messageLines[i], x, y);
        }
    }

    /**
     * Get graphics required width (for vertical orientation)
     * or height (for horizontal orientation).
     */
    protected int
    getAxisGraduationWidthOrHeight(
        boolean wantWidth,
        Graphics2D g2,
        AxisSettings axisSettings,
        AxisSettings otherAxisSettings,
        TicsLabelsSettings ticsLabelsSettings,
        Map graduationLabelsMap)
    {
        // With no labels, the axis takes no space at all, even if tics would stick out.
        if (graduationLabelsMap.isEmpty()) return 0;

        // Space needed on this axis's own side: the larger of the major tics with their labels and
        // the minor tics alone. It is counted only when the axis line is visible, since drawXAxis
        // and drawYAxis draw nothing for an axis whose stroke is null.
        int axisGraduation = 0;
        if (axisSettings.getLine().getStroke() != null) {
            int axisGraduationMajor = getTicsLabelsWidthOrHeight(
                wantWidth, g2,
                axisSettings.getMajorTics(),
                ticsLabelsSettings, graduationLabelsMap);
            int axisGraduationMinor = getTicsWidthOrHeight(
                wantWidth, g2,
                axisSettings.getMinorTics());
            axisGraduation = Math.max(axisGraduationMajor, axisGraduationMinor);
        }

        // The opposite axis can also reach into this side through two-sided tics, which drawXAxis
        // and drawYAxis mirror onto the other edge. Only those mirrored parts count, measured with
        // the labels map passed in.
        int otherAxisGraduation = 0;
        if (otherAxisSettings.getLine().getStroke() != null) {
            int otherAxisGraduationMajor = 0, otherAxisGraduationMinor = 0;
            if (otherAxisSettings.getMajorTics().isTwoSides()) {
                otherAxisGraduationMajor = 
                    getTicsLabelsWidthOrHeight(
                        wantWidth, g2,
                        otherAxisSettings.getMajorTics(),
                        ticsLabelsSettings, graduationLabelsMap);
            }
            if (otherAxisSettings.getMinorTics().isTwoSides()) {
                otherAxisGraduationMinor = 
                    getTicsWidthOrHeight(
                        wantWidth, g2,
                        otherAxisSettings.getMinorTics());
            }
            otherAxisGraduation =
                Math.max(otherAxisGraduationMajor, otherAxisGraduationMinor);
        }

        // The result is the larger demand from either source; for example, 48 pixels from this
        // axis's own labels against 20 from mirrored tics gives 48.
        return Math.max(axisGraduation, otherAxisGraduation);
    }

    /**
     * Returns how far tics stick out beyond the plot edge. Inside tics and no tics take nothing,
     * and outside and cross tics take their full size. Two-thirds-inside tics take a third,
     * rounded down by integer division, so a size of 10 gives 3. An unknown type throws
     * IllegalArgumentException.
     */
    protected int
    getTicsWidthOrHeight(
        boolean wantWidth,
        Graphics2D g2,
        TicsSettings settings)
    {
        int result = 0;
        switch (settings.getType()) {
            case TicsSettings.TICS_TYPE_NONE :
                result += 0;
                break;
            case TicsSettings.TICS_TYPE_INSIDE :
                result += 0;
                break;
            case TicsSettings.TICS_TYPE_OUTSIDE :
                result += settings.getSize();
                break;
            case TicsSettings.TICS_TYPE_CROSS :
                result += settings.getSize();
                break;
            case TicsSettings.TICS_TYPE_2_THIRD_INSIDE :
                result += settings.getSize() / 3;
                break;
            default :
                throw new IllegalArgumentException(
                       "Unexpected tics position : "
                    + settings.getType());
        }
        return result;
    }

    /**
     * Adds up the space a tic row and its labels take outward from the plot edge: the outward tic
     * length as in getTicsWidthOrHeight, then the label spacing, then the largest label width
     * (when wantWidth is true) or height. For example, outside tics of size 5, a spacing of 3 and
     * a widest label of 40 pixels give 48.
     */
    protected int
    getTicsLabelsWidthOrHeight(
        boolean wantWidth,
        Graphics2D g2,
        TicsSettings settings,
        TicsLabelsSettings ticsLabelsSettings,
        Map graduationLabelsMap)
    {
        if (graduationLabelsMap.isEmpty()) return 0;

        int result = 0;

        switch (settings.getType()) {
            case TicsSettings.TICS_TYPE_NONE :
                result += 0;
                break;
            case TicsSettings.TICS_TYPE_INSIDE :
                result += 0;
                break;
            case TicsSettings.TICS_TYPE_OUTSIDE :
                result += settings.getSize();
                break;
            case TicsSettings.TICS_TYPE_CROSS :
                result += settings.getSize();
                break;
            case TicsSettings.TICS_TYPE_2_THIRD_INSIDE :
                result += settings.getSize() / 3;
                break;
            default :
                throw new IllegalArgumentException(
                       "Unexpected tics position : "
                    + settings.getType());
        }

        // The label spacing is added whatever the tic type, before the visibility test below.
        result += settings.getLabelsSpacing();

        if (    (settings.getType() != TicsSettings.TICS_TYPE_NONE)
             && (settings.getLabel().isVisible()))
        {
            // The label font is set on g2 because getPinnedTextDimension measures with g2's
            // current font; the font stays set after return.
            g2.setFont(settings.getLabel().getFont());
            int maxDim = 0;
            new DecimalFormat(ticsLabelsSettings.getPattern());
            for (
                Iterator it = graduationLabelsMap.values().iterator();
                it.hasNext();
            ){
                String label = (String) it.next();
                // The map values must be Strings. Keys play no part here, since only the size of
                // each text matters.
                Dimension dim = getPinnedTextDimension(g2, label);
                if (wantWidth)
                    maxDim = Math.max(maxDim, dim.width);
                else
                    maxDim = Math.max(maxDim, dim.height);
            }
            result += maxDim;
        }

        return result;
    }

    /**
     * Measures one line of text with the font currently set on g2. The height is ascent plus
     * descent, as drawPinnedText uses for its bounding box, and the width is the string's advance.
     */
    protected Dimension getPinnedTextDimension(Graphics2D g2, String str) {
        FontMetrics fm = g2.getFontMetrics();
        int ascent = fm.getAscent();
        int descent = fm.getDescent();
        int height = ascent + descent;
        int width = fm.stringWidth(str);

        return new Dimension(width, height);
    }

    /* ---------------------------------------------------------------------- */

    private void
    drawXTics(
        Graphics2D g,
        BoxArea pa,
        Scale.Transform xTransform,
        Graduation graduation,
        TicsSettings settings,
        LineSettings axisLineSettings,
        int axis,
        int graduationLevel)
    {
        // Draws one row of vertical tic marks on the top or bottom edge of the plot area, one per
        // value of the given graduation level. Nothing is drawn for TICS_TYPE_NONE or for a level
        // index outside the graduation, which covers the -1 that chooseGraduationLevel returns for
        // an empty graduation.
        if (settings.getType() == TicsSettings.TICS_TYPE_NONE) return;

        if (    (graduationLevel < 0)
             || (graduationLevel >= graduation.getDetailLevelsCount()))
        {
            return;
        }

        // y0 is the inner end of each tic and y1 the outer end, both starting on the edge. sign is
        // +1 when outward means increasing y (bottom axis) and -1 when it means decreasing y (top
        // axis).
        int y0, y1, sign, pinBorder;
        switch (axis) {
            case AXIS_TOP :
                y0 = y1 = pa.getYTop();
                sign = -1;
                pinBorder = PINNED_TO_BOTTOM;
                break;
            case AXIS_BOTTOM :
                y0 = y1 = pa.getYBottom();
                sign = 1;
                pinBorder = PINNED_TO_TOP;
                break;
            default :
                throw new IllegalArgumentException(
                       "Unexpected axis : "
                    + axis);
        }
        // The tic type moves the two ends. For a bottom axis and size 9: INSIDE spans from 9
        // pixels above the edge to the edge, OUTSIDE from the edge to 9 below, CROSS from 9 above
        // to 9 below, and TWO_THIRD_INSIDE from 6 above to 3 below, with integer division rounding
        // each part down.
        switch (settings.getType()) {
            case TicsSettings.TICS_TYPE_INSIDE :
                y0 -= settings.getSize() * sign;
                break;
            case TicsSettings.TICS_TYPE_OUTSIDE :
                y1 += settings.getSize() * sign;
                break;
            case TicsSettings.TICS_TYPE_CROSS :
                y0 -= settings.getSize() * sign;
                y1 += settings.getSize() * sign;
                break;
            case TicsSettings.TICS_TYPE_2_THIRD_INSIDE :
                y0 -= (settings.getSize() * 2 / 3) * sign;
                y1 += (settings.getSize() / 3) * sign;
                break;
            default :
                throw new IllegalArgumentException(
                       "Unexpected tics position : "
                    + settings.getType());
        }

        // The clip test covers the whole tic strip across the plot width, so the row is skipped
        // only when none of its tics could be visible.
        if (clipBounds != null) {
            Rectangle bounds =
                new Rectangle(
                    pa.getXLeft(),
                    Math.min(y0, y1),
                    pa.getWidth(),
                    Math.abs(y1 - y0));
            if (! clipBounds.intersects(bounds))
                return;
        }

        Value[] tics = graduation.getDetailLevelValuesArray(graduationLevel);
        
        // The transform returns offsets that this code adds to getXLeft, so each is rounded and
        // shifted onto the plot's left edge.
        float[] pixels = xTransform.valuesToPixels(tics);

        /*
         * Creates a specific stroke (with same width as axis normal
         * stroke) for tics within the axis. 
         */
        BasicStroke axisStroke = axisLineSettings.getStroke();
        // Butt caps end each line exactly at its end points, so tics keep their computed length
        // whatever the stroke width. The axis stroke must not be null here; drawXAxis returns
        // before calling when it is.
        BasicStroke ticsStroke = new BasicStroke(
            axisStroke.getLineWidth(),
            axisStroke.CAP_BUTT,
            axisStroke.JOIN_BEVEL);

        g.setColor(axisLineSettings.getColor());
        g.setStroke(ticsStroke);
        for (int i=0; i < tics.length ; i++) {
            // Each tic is a vertical segment at the value's column; a left edge of 50 and an
            // offset of 12.6 give x = 63.
            int x = pa.getXLeft() + Math.round(pixels[i]);
            g.drawLine(x, y0, x, y1);
        }
    }

    private void
    drawXTicsLabels(
        Graphics2D g,
        BoxArea pa,
        Scale.Transform xTransform,
        Graduation graduation,
        Map graduationLabels,
        TicsSettings settings,
        TicsLabelsSettings ticsLabelsSettings,
        int axis,
        int graduationLevel)
    {
        // Draws the major tic labels below a bottom axis or above a top axis, dropping labels that
        // would crowd ones already placed. It repeats the tic-end arithmetic of drawXTics so that
        // labels start at the outer tic end, and does nothing when tics are off, labels are hidden
        // or the level index is out of range.
        if (settings.getType() == TicsSettings.TICS_TYPE_NONE) return;
        if (!settings.getLabel().isVisible()) return;

        if (    (graduationLevel < 0)
             || (graduationLevel >= graduation.getDetailLevelsCount()))
        {
            return;
        }

        int y0, y1, sign, pinBorder;
        switch (axis) {
            case AXIS_TOP :
                y0 = y1 = pa.getYTop();
                sign = -1;
                pinBorder = PINNED_TO_BOTTOM;
                break;
            case AXIS_BOTTOM :
                y0 = y1 = pa.getYBottom();
                sign = 1;
                pinBorder = PINNED_TO_TOP;
                break;
            default :
                throw new IllegalArgumentException(
                       "Unexpected axis : "
                    + axis);
        }

        switch (settings.getType()) {
            case TicsSettings.TICS_TYPE_INSIDE :
                y0 -= settings.getSize() * sign;
                break;
            case TicsSettings.TICS_TYPE_OUTSIDE :
                y1 += settings.getSize() * sign;
                break;
            case TicsSettings.TICS_TYPE_CROSS :
                y0 -= settings.getSize() * sign;
                y1 += settings.getSize() * sign;
                break;
            case TicsSettings.TICS_TYPE_2_THIRD_INSIDE :
                y0 -= (settings.getSize() * 2 / 3) * sign;
                y1 += (settings.getSize() / 3) * sign;
                break;
            default :
                throw new IllegalArgumentException(
                       "Unexpected tics position : "
                    + settings.getType());
        }

        // Labels sit a further labelsSpacing pixels beyond the outer tic end. A bottom edge at
        // 300, outside tics of 5 and a spacing of 3 put the label anchor at y=308.
        int y2 = y1 + settings.getLabelsSpacing() * sign;

        TextBoxSettings labelSettings = settings.getLabel();
        // Colour and font are set once for every label. drawPinnedText reads the font from g, so
        // this must come before the loop.
        g.setColor(labelSettings.getTextColor());
        g.setFont(labelSettings.getFont());
        FontMetrics fm = g.getFontMetrics();
        final int ascent = fm.getAscent();
        final int descent = fm.getDescent();
        final int height = ascent + descent;

        // Neighbouring labels must keep a gap of a third of the font line height; with ascent 12
        // and descent 3, that is 5 pixels on each side.
        final int minimumTicsLabelsSpacing = height / 3;

        IntRanges drawnRanges = new IntRanges();

        // Only values of the chosen level are ever drawn, but they are visited level by level from
        // 0. A value that also belongs to a lower-index level therefore claims its space before
        // values found only at higher indexes.
        Set valuesToDisplay = graduation.getDetailLevelValues(graduationLevel);

        // A TreeSet decides membership by compareTo, so Value must have a natural ordering
        // consistent with the graduation's sets. This set keeps a value that appears in several
        // levels from being drawn twice.
        Set valuesDisplayed = new TreeSet();

        for (int iLevel = 0 ; iLevel <= graduationLevel ; iLevel += 1){

            Set levelValues = graduation.getDetailLevelValues(iLevel);

            for (Iterator it = levelValues.iterator() ; it.hasNext() ; ){

                Value dx = (Value)it.next();

                if (    valuesToDisplay.contains(dx)
                     && ! valuesDisplayed.contains(dx))
                {

                    int x = pa.getXLeft() + Math.round(xTransform.valueToPixel(dx));

                    // Every value of the level must have a String label in the map; a missing
                    // entry leaves label null, and measuring it fails.
                    String label = (String) graduationLabels.get(dx);
                    int w = fm.bytesWidth(label.getBytes(), 0, label.length());

                    int xLeft = x - (w / 2);
                    int xRight = x + (w / 2);
                    // The label's horizontal extent, padded by the minimum spacing. With x=100,
                    // width 30 and spacing 5 the range is [80, 120], so a 30-pixel label at x=125,
                    // with range [105, 145], overlaps and is skipped.
                    IntRange range = new IntRange(
                        xLeft - minimumTicsLabelsSpacing,
                        xRight + minimumTicsLabelsSpacing);

                    // A label is kept only if its padded range touches none already drawn.
                    // IntRange bounds are inclusive, so ranges that merely share an end point also
                    // count as overlapping.
                    if (!drawnRanges.intersect(range)) {
                        drawPinnedText(g, label, x, y2, pinBorder);
                        drawnRanges.add(range);
                        valuesDisplayed.add(dx);
                    }
                }
            }
        }
    }

    protected void
    drawXAxis(
        Graphics2D g,
        BoxArea pa,
        Scale.Transform xTransform,
        Graduation graduation,
        Map graduationLabels,
        AxisSettings settings,
        TicsLabelsSettings ticsLabelsSettings,
        int axis,
        int graduationMajorDetailLevelIndex,
        int graduationMinorDetailLevelIndex)
    {
        // Draws a complete horizontal axis: minor tics, major tics with labels, mirrored copies on
        // the opposite edge where the settings ask for two sides, and finally the axis line. Minor
        // and major rows use separate graduation level indexes.
        LineSettings line = settings.getLine();

        // A null stroke hides the whole axis, tics and labels included. This check also guarantees
        // the non-null axis stroke that drawXTics needs.
        if (line.getStroke() == null) return;

        // Any axis other than AXIS_TOP gets AXIS_TOP as its opposite; an invalid axis value still
        // fails in the switch at the end.
        int otherAxis = (axis == AXIS_TOP) ? AXIS_BOTTOM : AXIS_TOP;
        // Minor tics come first, so major tics drawn later at shared positions paint over them.
        drawXTics(
            g,
            pa,
            xTransform,
            graduation,
            settings.getMinorTics(),
            settings.getLine(),
            axis,
            graduationMinorDetailLevelIndex);
        // Two-sided rows repeat on the opposite edge. Minor tics there get no labels, while major
        // tics are labelled on both edges.
        if (settings.getMinorTics().isTwoSides()) {
            drawXTics(
                g,
                pa,
                xTransform,
                graduation,
                settings.getMinorTics(),
                settings.getLine(),
                otherAxis,
                graduationMinorDetailLevelIndex);
        }
        drawXTics(
            g,
            pa,
            xTransform,
            graduation,
            settings.getMajorTics(),
            settings.getLine(),
            axis,
            graduationMajorDetailLevelIndex);
        drawXTicsLabels(
            g,
            pa,
            xTransform,
            graduation,
            graduationLabels,
            settings.getMajorTics(),
            ticsLabelsSettings,
            axis,
            graduationMajorDetailLevelIndex);
        if (settings.getMajorTics().isTwoSides()) {
            drawXTics(
                g,
                pa,
                xTransform,
                graduation,
                settings.getMajorTics(),
                settings.getLine(),
                otherAxis,
                graduationMajorDetailLevelIndex);
            drawXTicsLabels(
                g,
                pa,
                xTransform,
                graduation,
                graduationLabels,
                settings.getMajorTics(),
                ticsLabelsSettings,
                otherAxis,
                graduationMajorDetailLevelIndex);
        }


        // The axis line is drawn last, so it covers the inner ends of all tics.
        int y;
        switch (axis) {
            case AXIS_TOP :
                y = pa.getYTop();
                break;
            case AXIS_BOTTOM :
                y = pa.getYBottom();
                break;
            default :
                throw new IllegalArgumentException(
                       "Unexpected axis : "
                    + axis);
        }

        // The axis stroke and colour stay set on g after return.
        g.setColor(line.getColor());
        g.setStroke(line.getStroke());
        g.drawLine(pa.getXLeft(), y, pa.getXRight(), y);
    } // draw XAxis

    /* ---------------------------------------------------------------------- */

    private void
    drawYTics(
        Graphics2D g,
        BoxArea pa,
        Scale.Transform yTransform,
        Graduation graduation,
        TicsSettings settings,
        LineSettings axisLineSettings,
        int axis,
        int graduationLevel)
    {
        // Draws one row of horizontal tic marks on the left or right edge of the plot area, the
        // vertical counterpart of drawXTics, with the same early returns for TICS_TYPE_NONE and
        // out-of-range levels.
        if (settings.getType() == TicsSettings.TICS_TYPE_NONE) return;

        if (    (graduationLevel < 0)
             || (graduationLevel >= graduation.getDetailLevelsCount()))
        {
            return;
        }

        // Here sign is +1 on the left axis, where inward means increasing x, and -1 on the right
        // axis. x0 moves inward and x1 outward, so sign follows the inward direction, whereas in
        // drawXTics it follows the outward one.
        int x0, x1, sign, pinBorder;
        switch (axis) {
            case AXIS_LEFT :
                x0 = x1 = pa.getXLeft();
                sign = 1;
                pinBorder = PINNED_TO_RIGHT;
                break;
            case AXIS_RIGHT :
                x0 = x1 = pa.getXRight();
                sign = -1;
                pinBorder = PINNED_TO_LEFT;
                break;
            default :
                throw new IllegalArgumentException(
                       "Unexpected axis : "
                    + axis);
        }
        // For a left axis at x=40 and size 9, TWO_THIRD_INSIDE tics run from x=46 inside to x=37
        // outside.
        switch (settings.getType()) {
            case TicsSettings.TICS_TYPE_INSIDE :
                x0 += settings.getSize() * sign;
                break;
            case TicsSettings.TICS_TYPE_OUTSIDE :
                x1 -= settings.getSize() * sign;
                break;
            case TicsSettings.TICS_TYPE_CROSS :
                x0 += settings.getSize() * sign;
                x1 -= settings.getSize() * sign;
                break;
            case TicsSettings.TICS_TYPE_2_THIRD_INSIDE :
                x0 += (settings.getSize() * 2 / 3) * sign;
                x1 -= (settings.getSize() / 3) * sign;
                break;
            default :
                throw new IllegalArgumentException(
                       "Unexpected tics position : "
                    + settings.getType());
        }
        
        if (clipBounds != null) {
            Rectangle bounds =
                new Rectangle(
                    Math.min(x0,x1),
                    pa.getYTop(),
                    Math.abs(x1 - x0),
                    pa.getHeight());
            if (! clipBounds.intersects(bounds))
                return;
        }

        Value[] tics = graduation.getDetailLevelValuesArray(graduationLevel);
        
        float[] pixels = yTransform.valuesToPixels(tics);

        /*
         * Creates a specific stroke (with same width as axis normal
         * stroke) for tics within the axis. 
         */
        BasicStroke axisStroke = axisLineSettings.getStroke();
        BasicStroke ticsStroke = new BasicStroke(
            axisStroke.getLineWidth(),
            axisStroke.CAP_BUTT,
            axisStroke.JOIN_BEVEL);

        g.setColor(axisLineSettings.getColor());
        g.setStroke(ticsStroke);
        for (int i=0 ; i < tics.length ; i++) {
            // Offsets grow upward from the plot bottom while screen y grows downward, so each is
            // subtracted from getYBottom; a bottom at 399 and an offset of 50.6 give y=348.
            int y = pa.getYBottom() - Math.round(pixels[i]);
            g.drawLine(x0, y, x1, y);
        }
    }

    private void
    drawYTicsLabels(
        Graphics2D g,
        BoxArea pa,
        Scale.Transform yTransform,
        Graduation graduation,
        Map graduationLabels,
        TicsSettings settings,
        TicsLabelsSettings ticsLabelsSettings,
        int axis,
        int graduationLevel)
    {

        // Draws major tic labels beside a vertical axis: right-aligned to the left of a left axis,
        // and left-aligned to the right of a right axis. The same crowding rule as drawXTicsLabels
        // applies, measured along y.
        if (settings.getType() == TicsSettings.TICS_TYPE_NONE) return;
        if (!settings.getLabel().isVisible()) return;

        if (    (graduationLevel < 0)
             || (graduationLevel >= graduation.getDetailLevelsCount()))
        {
            return;
        }

        int x0, x1, sign, pinBorder;
        switch (axis) {
            case AXIS_LEFT :
                x0 = x1 = pa.getXLeft();
                sign = 1;
                pinBorder = PINNED_TO_RIGHT;
                break;
            case AXIS_RIGHT :
                x0 = x1 = pa.getXRight();
                sign = -1;
                pinBorder = PINNED_TO_LEFT;
                break;
            default :
                throw new IllegalArgumentException(
                       "Unexpected axis : "
                    + axis);
        }

        switch (settings.getType()) {
            case TicsSettings.TICS_TYPE_INSIDE :
                x0 += settings.getSize() * sign;
                break;
            case TicsSettings.TICS_TYPE_OUTSIDE :
                x1 -= settings.getSize() * sign;
                break;
            case TicsSettings.TICS_TYPE_CROSS :
                x0 += settings.getSize() * sign;
                x1 -= settings.getSize() * sign;
                break;
            case TicsSettings.TICS_TYPE_2_THIRD_INSIDE :
                x0 += (settings.getSize() * 2 / 3) * sign;
                x1 -= (settings.getSize() / 3) * sign;
                break;
            default :
                throw new IllegalArgumentException(
                       "Unexpected tics position : "
                    + settings.getType());
        }

        // The anchor moves labelsSpacing pixels further outward from the outer tic end; for a left
        // axis whose outer end is at x=35, a spacing of 3 makes the labels end at x=32.
        int x2 = x1 - settings.getLabelsSpacing() * sign;

        TextBoxSettings labelSettings = settings.getLabel();
        g.setColor(labelSettings.getTextColor());
        g.setFont(labelSettings.getFont());
        FontMetrics fm = g.getFontMetrics();
        final int ascent = fm.getAscent();
        final int descent = fm.getDescent();
        final int height = ascent + descent;

        // The gap is a quarter of the line height here, against a third for horizontal labels;
        // with a 16-pixel line it is 4 pixels.
        final int minimumTicsLabelsSpacing = height / 4;

        IntRanges drawnRanges = new IntRanges();

        Set valuesToDisplay = graduation.getDetailLevelValues(graduationLevel);

        Set valuesDisplayed = new TreeSet();

        for (int iLevel = 0 ; iLevel <= graduationLevel ; iLevel += 1){

            Set levelValues = graduation.getDetailLevelValues(iLevel);

            for (Iterator it = levelValues.iterator() ; it.hasNext() ; ){

                Value dy = (Value)it.next();

                if (    valuesToDisplay.contains(dy)
                     && ! valuesDisplayed.contains(dy))
                {

                    int y = pa.getYBottom() - Math.round(yTransform.valueToPixel(dy));

                    String label = (String)graduationLabels.get(dy);

                    // All labels share the font height, so each vertical extent is the line height
                    // centred on the tic. A tic at y=200 with a 16-pixel line and a 4-pixel gap
                    // gives the range [188, 212].
                    int yTop = y - (height / 2);
                    int yBottom = y + (height / 2);
                    IntRange range = new IntRange(
                        yTop - minimumTicsLabelsSpacing,
                        yBottom + minimumTicsLabelsSpacing);

                    if (! drawnRanges.intersect(range)) {
                        // PINNED_TO_RIGHT or PINNED_TO_LEFT centres the label vertically on the
                        // tic's y.
                        drawPinnedText(g,label, x2, y, pinBorder);
                        drawnRanges.add(range);
                        valuesDisplayed.add(dy);
                    }
                }
            }
        }
    }

    protected void
    drawYAxis(
        Graphics2D g,
        BoxArea pa,
        Scale.Transform yTransform,
        Graduation graduation,
        Map graduationLabels,
        AxisSettings settings,
        TicsLabelsSettings ticsLabelsSettings,
        int axis,
        int graduationMajorDetailLevelIndex,
        int graduationMinorDetailLevelIndex)
    {
        // The vertical counterpart of drawXAxis, drawing in the same order: minor tics, major tics
        // and labels, their two-sided copies, then the axis line. A null stroke hides everything.
        LineSettings line = settings.getLine();

        if (line.getStroke() == null) return;

        // Any axis other than AXIS_LEFT gets AXIS_LEFT as its opposite.
        int otherAxis = (axis == AXIS_LEFT) ? AXIS_RIGHT : AXIS_LEFT;
        drawYTics(
            g,
            pa,
            yTransform,
            graduation,
            settings.getMinorTics(),
            settings.getLine(),
            axis,
            graduationMinorDetailLevelIndex);
        if (settings.getMinorTics().isTwoSides()) {
            drawYTics(
                g,
                pa,
                yTransform,
                graduation,
                settings.getMinorTics(),
                settings.getLine(),
                otherAxis,
                graduationMinorDetailLevelIndex);
        }
        drawYTics(
            g,
            pa,
            yTransform,
            graduation,
            settings.getMajorTics(),
            settings.getLine(),
            axis,
            graduationMajorDetailLevelIndex);
        drawYTicsLabels(
            g,
            pa,
            yTransform,
            graduation,
            graduationLabels,
            settings.getMajorTics(),
            ticsLabelsSettings,
            axis,
            graduationMajorDetailLevelIndex);
        if (settings.getMajorTics().isTwoSides()) {
            drawYTics(
                g,
                pa,
                yTransform,
                graduation,
                settings.getMajorTics(),
                settings.getLine(),
                otherAxis,
                graduationMajorDetailLevelIndex);
            drawYTicsLabels(
                g,
                pa,
                yTransform,
                graduation,
                graduationLabels,
                settings.getMajorTics(),
                ticsLabelsSettings,
                otherAxis,
                graduationMajorDetailLevelIndex);
        }

        int x;
        switch (axis) {
            case AXIS_LEFT :
                x = pa.getXLeft();
                break;
            case AXIS_RIGHT :
                x = pa.getXRight();
                break;
            default :
                throw new IllegalArgumentException(
                       "Unexpected axis : "
                    + axis);
        }

        g.setColor(line.getColor());
        g.setStroke(line.getStroke());
        // The line spans from getYBottom to getYTop, both inclusive pixel rows of the plot area.
        g.drawLine(x, pa.getYBottom(), x, pa.getYTop());
    } // drawYAxis

    /* ---------------------------------------------------------------------- */

    public static class
    IntRanges
    {
        /**
         * Ranges already claimed by drawn labels, kept in insertion order. Both queries scan the
         * whole list, so placing n labels costs on the order of n squared comparisons; an empty
         * collection answers false to both.
         */
        private List ranges = new ArrayList();
        public void add(IntRange r){ ranges.add(r); }
        /**
         * True when i lies within any stored range, bounds included.
         */
        public boolean isInRange(int i){
            for (Iterator it = ranges.iterator() ; it.hasNext() ; ){
                IntRange r = (IntRange)it.next();
                if (r.isInRange(i))
                    return true;
            }
            return false;
        }
        public boolean intersect(IntRange intRange){
            for (Iterator it = ranges.iterator() ; it.hasNext() ; ){
                IntRange r = (IntRange)it.next();
                if (r.intersect(intRange))
                    return true;
            }
            return false;
        }
    }

    public static class
    IntRange
    {
        /**
         * Inclusive bounds. The constructor does not reorder them, so when min is greater than
         * max, isInRange is false for every value.
         */
        private int min;
        private int max;
        public IntRange(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public boolean isInRange(int i){
            return (min <= i) && i <= max;
        }

        /**
         * Overlap test on closed intervals: [0, 10] and [10, 20] intersect because they share 10,
         * while [0, 9] and [10, 20] do not.
         */
        public boolean intersect(IntRange r){

            return (r.min <= max)
                && (r.max >= min);
        }

    }

    public static class
    BoxArea
    {

        /**
         * Supplies the margins that separate the outer rectangle from the inner one; translated
         * copies share this same settings object.
         */
        private BoxSettings settings;

        /**
         * The "outer" area surrounding the box area defined by the
         * "inner" area plus margins (described in the settings).
         */
        private Rectangle area;

        public BoxArea(BoxSettings settings) {
            this.settings = settings;
            area = new Rectangle();
        }

        public String
        toString() {
            // Reports the inclusive outer edges from the getters, so a 100-pixel-wide box at x=0
            // shows l=0 and r=99.
            StringBuffer sb = new StringBuffer();
            sb.append("BoxArea : outer=(");
            sb.append("l=").append(getXLeft());
            sb.append(",");
            sb.append("r=").append(getXRight());
            sb.append(",");
            sb.append("t=").append(getYTop());
            sb.append(",");
            sb.append("b=").append(getYBottom());
            sb.append(")");
            return sb.toString();
        }

        /**
         * Fills the "outer" area with the specified rectangle.
         * Note that the given rectangle describe the outer area.
         */
        public void
        fill(Rectangle r){
            // A copy is stored, so later changes to the caller's rectangle do not move this box.
            area = new Rectangle(r.x, r.y, r.width, r.height);
        }
        
        public Rectangle 
        getOuterRectangle()
        {
            // Returns a copy, so callers cannot resize the box through it.
            return new Rectangle(this.area);
        }

        public Rectangle
        getInnerRectangle() {
            // Shrinks the outer rectangle by the margins, each truncated to int before use.
            MarginsSettings margins = settings.getMargins();
            return new Rectangle(
                area.x + (int) margins.getLeft(),
                area.y + (int) margins.getBottom(),
                area.width - (int) margins.getLeft() - (int) margins.getRight(),
                area.height - (int) margins.getBottom() - (int) margins.getTop());
        }

        /**
         * Resizes the "outer" area to this one, but does not change 
         * location (i.e. the top-left corner).
         */
        public void 
        fit(Dimension dim)
        {
            // Keeps x and y, so a placed box that is resized grows to the right and downward.
            // Centring and right or bottom alignment in locateInside use the current size, so fit
            // comes before locateInside when both are used.
            area.width = dim.width;
            area.height = dim.height;
        }

        public BoxArea
        translated(int offsetX, int offsetY)
        {
            // The copy shares the settings object but gets its own rectangle, so moving the copy
            // leaves the original untouched.
            BoxArea result = new BoxArea(this.settings);
            result.area = new Rectangle(this.area);
            result.area.x += offsetX;
            result.area.y += offsetY;
            return result;
        }

        public void
        locate(int xLeft, int xRight, int yBottom, int yTop)
        {
            // The edges become a rectangle of width xRight - xLeft and height yBottom - yTop, so
            // the getters then report one pixel less on the far edges: locate(10, 110, 60, 20)
            // gives getXRight 109 and getYBottom 59.
            area = new Rectangle(xLeft, yTop, xRight - xLeft, yBottom - yTop);
        }

        public void
        locateInside(
            BoxArea outerBoxArea,
            int horizontalPosition,
            int verticalPosition)
        {
            // Placement with no extra gap from the chosen edges.
            locateInside(
                outerBoxArea,
                horizontalPosition,
                verticalPosition,
                0, 0);
        }

        public void
        locateInside(
            BoxArea outerBoxArea,
            int horizontalPosition,
            int verticalPosition,
            int horizontalSpace,
            int verticalSpace)
        {
            // Positions this box inside the outer box's margins, keeping its own width and height;
            // horizontalSpace and verticalSpace are gaps from the chosen edge and have no effect
            // when centring. For an outer box at x=0 of width 200 with 10-pixel side margins, a
            // 50-pixel box placed right with a 5-pixel gap gets x = 190 - 50 - 5 = 135.
            int xLeft = outerBoxArea.area.x 
                + (int) outerBoxArea.settings.getMargins().getLeft();
            int xRight = outerBoxArea.area.x + outerBoxArea.area.width
                - (int) outerBoxArea.settings.getMargins().getRight();
            // Integer division rounds the centre down, so over an odd span a centred box sits half
            // a pixel to the left.
            int xCenter = (xLeft + xRight) / 2;
            switch (horizontalPosition) {
                case POSITION_LEFT :
                    area.x = xLeft + horizontalSpace;
                    break;
                case POSITION_CENTER :
                    area.x = xCenter - (area.width / 2);
                    break;
                case POSITION_RIGHT :
                    area.x = xRight - area.width - horizontalSpace;
                    break;
                default :
                    throw new IllegalArgumentException(
                           "Unexpected horizontalPosition : "
                        + horizontalPosition);
            }

            // Vertical placement uses the same scheme with the top and bottom margins.
            // POSITION_TOP and POSITION_BOTTOM share values with POSITION_LEFT and POSITION_RIGHT,
            // so either set of names works here.
            int yBottom = outerBoxArea.area.y + outerBoxArea.area.height
                - (int) outerBoxArea.settings.getMargins().getBottom();
            int yTop = outerBoxArea.area.y
                + (int) outerBoxArea.settings.getMargins().getTop();
            int yCenter = (yBottom + yTop) / 2;
            switch (verticalPosition) {
                case POSITION_TOP :
                    area.y = yTop + verticalSpace;
                    break;
                case POSITION_CENTER :
                    area.y = yCenter - (area.height / 2);
                    break;
                case POSITION_BOTTOM :
                    area.y = yBottom - area.height - verticalSpace;
                    break;
                default :
                    throw new IllegalArgumentException(
                           "Unexpected verticalPosition : "
                        + verticalPosition);
            }
        }

        public BoxSettings
        getSettings()
        {
            return settings;
        }

        public int
        getXLeft()
        {
            return area.x;
        }

        public int
        getXRight()
        {
            // Returns the last pixel column inside the box, one less than x + width; getYBottom
            // does the same for rows.
            return area.x + area.width - 1;
        }

        public int
        getYBottom()
        {
            return area.y + area.height - 1;
        }

        public int
        getYTop() {
            return area.y;
        }

        public int
        getWidth()
        {
            return area.width;
        }

        public int
        getHeight()
        {
            return area.height;
        }

        public int
        getInnerXLeft()
        {
            // Inner edges are the outer edges moved inward by the margins, each truncated to int;
            // the inner right and bottom stay inclusive, like getXRight and getYBottom.
            return area.x + (int) settings.getMargins().getLeft();
        }
        
        public int
        getInnerXCenter()
        {
            // Midpoint of the inclusive inner edges, rounded down; drawTextBox centres horizontal
            // text on it.
            return (getInnerXLeft() + getInnerXRight()) / 2;
        }
        
        public int
        getInnerXRight()
        {
            return area.x + area.width -1
                - (int) settings.getMargins().getRight();
        }
        
        public int
        getInnerYBottom()
        {
            return area.y + area.height -1
                - (int) settings.getMargins().getBottom();
        }
        
        public int
        getInnerYCenter()
        {
            // Midpoint of the inner top and bottom rows; drawTextBox centres rotated and vertical
            // text on it.
            return (getInnerYBottom() + getInnerYTop()) / 2;
        }
        
        public int
        getInnerYTop()
        {
            return area.y + (int) settings.getMargins().getTop();
        }
        
        public int
        getInnerWidth()
        {
            // Inner size is the outer size less both margins. Nothing here clamps it, so it turns
            // negative when the margins exceed the outer size.
            return area.width
                - (int) settings.getMargins().getLeft()
                - (int) settings.getMargins().getRight();
        }
        
        public int
        getInnerHeight()
        {
            return area.height
                - (int) settings.getMargins().getBottom()
                - (int) settings.getMargins().getTop();
        }

    }

}
