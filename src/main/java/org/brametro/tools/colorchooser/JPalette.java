package org.brametro.tools.colorchooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Random;

import javax.swing.GrayFilter;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.brametro.tools.ColorToolbox;
import org.brametro.tools.JComponentTestBench;
import org.brametro.tools.NeaToolsGuiErrorHandler;

/**
 * Composant permettant de choisir une couleur parmi celles presentees dans
 * un tableau.
 */
public class JPalette extends JPanel {
    /**
     * Logger for this class.
     */
    private static final Logger logger = Logger.getLogger(JPalette.class);

    /**
     * Margin before the first cell, in pixels.
     */
    private static final int cellSpacing = 5;

    /**
     * The width of a color cell, in pixels.
     */
    private static final int cellWidth = 12;

    /**
     * The height of a color cell, in pixels.
     */
    private static final int cellHeight = 12;

    /**
     * Initial colors set for this palette.
     */
    private static Color[][] colors = new Color[][] {
            // Monochromes
            {Color.black, Color.darkGray, Color.gray, Color.lightGray, Color.white, null, null, null},
            // Couleurs primaires
            {Color.red, Color.green, Color.blue, Color.orange, Color.pink, null, null, null},
            // Couleurs secondaires
            {Color.yellow, Color.cyan, Color.magenta, Color.orange, Color.red, null, null, null},
            // Autres
            {null, null, null, null, null, null, null, null},
            // Autres
            {null, null, null, null, null, null, null, null},
            // Autres
            {null, null, null, null, null, null, null, null},
            // Autres
            {null, null, null, null, null, null, null, null},
            // Autres
            {null, null, null, null, null, null, null, Color.white}
    };

    /**
     * Color selected in this palette.
     */
    private Color selectedColor = new Color(0x000000);

    /**
     * Currently selected row.
     */
    private int selectedRow = -1;

    /**
     * Currently selected column.
     */
    private int selectedCol = -1;

    /**
     * Gray filter used to convert the palette to grey colors when the
     * component is disabled.
     */
    private GrayFilter grayFilter;

    /**
     * Current background color for this component, according
     * to the current look and feel.
     */
    private Color backgroundColor;

    /**
     * Cells border color for this palette.
     */
    private Color cellsBorderColor;

    /**
     * Event handler for this component.
     */
    private EventHandler eventHandler = new EventHandler();

    /**
     * Constructs a new palette; empty cells are filled with random colors.
     */
    public JPalette() {
        // A 50 percent gray filter without brightening; disabled drawing itself uses
        // ColorToolbox.getGrayColor.
        grayFilter = new GrayFilter(false, 50);

        // colors is static, so the random fill only touches cells still null; the first palette
        // built fixes these colors for every later instance.
        Random random = new Random(System.currentTimeMillis());
        // Every row is taken to have the same length as row 0.
        int nbRows = colors.length;
        int nbCols = colors[0].length;
        for (int r = 0; r < nbRows; r++) {
            for (int c = 0; c < nbCols; c++) {
                if (colors[r][c] == null) {
                    colors[r][c] = new Color(
                            random.nextInt(255),
                            random.nextInt(255),
                            random.nextInt(255));
                }
            }
        }
        backgroundColor = UIManager.getColor("Viewport.background");
        // Throws if the look and feel has no "Viewport.background" entry.
        cellsBorderColor = backgroundColor.darker();

        initialize();
    }

    /**
     * Returns the maximal size for this component, which is of course its minimal size.
     */
    public Dimension getMaximumSize() {
        return getMinimumSize();
    }

    /**
     * Returns the minimal size taken by this component.
     */
    public Dimension getMinimumSize() {
        int nbRows = colors.length;
        int nbCols = colors[0].length;
        // Each cell takes 19 pixels: 12 of color, a 1 pixel frame each side and spacing; 8 columns
        // give 152 pixels.
        int width = nbCols * 19;
        int height = nbRows * 19;
        return new Dimension(width, height);
    }

    /**
     * Returns the preferred size of this component, which is an array
     * of 8x8 cells.
     */
    public Dimension getPreferredSize() {
        return getMinimumSize();
    }

    /**
     * Returns the selected color.
     */
    public Color getSelectedColor() {
        return selectedColor;
    }

    /**
     * Handle an exception occured somewhere in the class.
     */
    private void handleException(Throwable exception) {
        NeaToolsGuiErrorHandler.dispatchError(exception);
    }

    /**
     * Initializes events connections.
     * @exception java.lang.Exception The exception description.
     */
    private void initConnections() throws java.lang.Exception {
        addMouseListener(eventHandler);
        addPropertyChangeListener(eventHandler);
    }

    /**
     * Initializes the component.
     */
    private void initialize() {
        try {
            setName("JPalette");
            setLayout(null);
            setSize(160, 120);
            initConnections();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Starts the application.
     * @param args An array of command-line arguments
     */
    public static void main(java.lang.String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            JPalette jPalette = new JPalette();
            JComponentTestBench testBench = new JComponentTestBench(jPalette);
            testBench.addButton("setSelectedColor(black)", "setSelectedColor",
                    Color.class, Color.black);
            testBench.addButton("setSelectedColor(red)", "setSelectedColor",
                    Color.class, Color.red);
            testBench.addButton("setSelectedColor(not int pal)", "setSelectedColor",
                    Color.class, new Color(100, 200, 30));
            testBench.go();
        }
        catch (Throwable exception) {
            exception.printStackTrace(System.out);
        }
    }

    /**
     * Mouse click handler: if the user clicked on a color grid cell, the
     * selected color for this palette is the clicked color.
     * The current selected cell is redrawn with a border.
     */
    private void onMouseClicked(MouseEvent mouseEvent) {
        logger.debug(mouseEvent);
        if (isEnabled()) {
            int x = mouseEvent.getX();
            int y = mouseEvent.getY();
            Point p = getCellAt(x, y);
            int nbRows = colors.length;
            int nbCols = colors[0].length;
            // Points in the margin or past the grid give indices outside the grid and are ignored;
            // a small negative offset divides to 0 and still selects the first cell.
            if (p.x >= 0 && p.x < nbCols && p.y >= 0 && p.y < nbRows) {
                // Setting the color first lets the property change handler choose the cell; the
                // row and column are then set from the click. The old color is cleared first, so the
                // change is reported even when the clicked color is the one already selected.
                selectedColor = null;
                setSelectedColor(colors[p.y][p.x]);
                selectedCol = p.x;
                selectedRow = p.y;
                repaint();
            }
        }
    }

    /**
     * Paints the palette and redraws the selected item if any.
     */
    public void paint(Graphics g) {
        int nbRows = colors.length;
        int nbCols = colors[0].length;

        if (isOpaque()) {
            g.setColor(backgroundColor);
            // Background is filled to the grid size plus the leading margin, not to the component
            // size.
            g.fillRect(0, 0, nbCols * 19 + cellSpacing, nbRows * 19 + cellSpacing);
        }

        for (int r = 0; r < nbRows; r++) {
            for (int c = 0; c < nbCols; c++) {
                drawCell(g, c, r, r == selectedRow && c == selectedCol);
            }
        }
    }

    /**
     * Draws a single cell at a given coordinate.
     *
     * @param col cell column.
     * @param row cell row.
     * @param border draws a raised box around the cell if true
     *
     */
    private void drawCell(Graphics g, int col, int row, boolean border) {
        int x = cellSpacing + col * 19;
        int y = cellSpacing + row * 19;
        if (border) {
            g.setColor(isEnabled() ? cellsBorderColor : ColorToolbox.getGrayColor(cellsBorderColor));
            // The raised frame starts 3 pixels before the cell and spans 19 pixels, the full pitch
            // of one cell.
            g.draw3DRect(x - 3, y - 3, 19, 19, false);
            g.setColor(isEnabled() ? backgroundColor.brighter() : ColorToolbox.getGrayColor(backgroundColor.brighter()));
            g.fillRect(x - 2, y - 2, 18, 18);
        }

        g.setColor(isEnabled() ? cellsBorderColor : ColorToolbox.getGrayColor(cellsBorderColor));
        // The outline is cellWidth + 1 wide, so the 12 pixel fill at x + 1 sits exactly inside it.
        g.drawRect(x, y, cellWidth + 1, cellHeight + 1);
        g.setColor(isEnabled() ? colors[row][col] : ColorToolbox.getGrayColor(colors[row][col]));
        g.fillRect(x + 1, y + 1, cellWidth, cellHeight);
    }

    /**
     * Returns the cell grid coordinates (column, row) of the point x, y.
     */
    private Point getCellAt(int x, int y) {
        // Integer division by the 19 pixel pitch; e.g. x = 43 gives (43 - 5) / 19 = column 2.
        int col = (x - cellSpacing) / 19;
        int row = (y - cellSpacing) / 19;
        return new Point(col, row);
    }

    /**
     * Sets the selected color for this colors grid.
     */
    public void setSelectedColor(Color newValue) {
        Color oldValue = selectedColor;
        // A null value makes the property change handler throw on color.equals.
        selectedColor = newValue;
        firePropertyChange("selectedColor", oldValue, newValue);
    }

    /**
     * Disable this components and redraws it in greyscale.
     */
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        repaint();
    }

    /**
     * Redraws the palette in given or default background color.
     */
    public void setOpaque(boolean value) {
        super.setOpaque(value);
        repaint();
    }

    /**
     * Handles several events for the palette.
     */
    class EventHandler implements MouseListener, PropertyChangeListener {
        /**
         * Invoked when the mouse button has been clicked (pressed and released) on the component.
         * The mouse click is ignored if the component is disabled.
         */
        public void mouseClicked(MouseEvent e) {
            if (e.getSource() == JPalette.this) {
                onMouseClicked(e);
            }
        }
        /**
         * Not supported.
         */
        public void mouseEntered(MouseEvent e) {
        }
        /**
         * Not supported.
         */
        public void mouseExited(MouseEvent e) {
        }
        /**
         * Not supported.
         */
        public void mousePressed(MouseEvent e) {
        }
        /**
         * Not supported.
         */
        public void mouseReleased(MouseEvent e) {
        }
        /**
         * The selected color changed. Selects its cell if it exists,
         * otherwise puts the color in the bottom-right cell of the palette
         * and selects that cell.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getSource() == JPalette.this && (evt.getPropertyName().equals("selectedColor"))) {
                Color color = (Color)evt.getNewValue();
                boolean found = false;
                int nbRows = colors.length;
                int nbCols = colors[0].length;
                // The scan stops at the first matching cell, so a color listed twice, such as
                // orange, always selects its first place.
                for (int r = 0; r < nbRows && !found; r++) {
                    for (int c = 0; c < nbCols; c++) {
                        if (color.equals(colors[r][c])) {
                            selectedRow = r;
                            selectedCol = c;
                            found = true;
                            break;
                        }
                    }
                }
                // An unknown color overwrites the bottom right cell of the shared static grid, so
                // every palette shows it there.
                if (!found) {
                    selectedRow = nbRows - 1;
                    selectedCol = nbCols - 1;
                    colors[selectedRow][selectedCol] = color;
                }
                repaint();
            }
        }
    }
}
