package janus.gui.chart.chartview;

import janus.database.minimaterials.MiniMaterial;
import janus.database.minimaterials.MiniMaterialState;
import janus.gui.chart.colors.MiniMaterialFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;

import org.apache.log4j.Logger;
import org.brametro.tools.ColorToolbox;
import org.brametro.tools.FontToolbox;

/**
 * A <code>BubbleComponent</code> paints the detail bubble of a single
 * minimaterial: its symbol, numbers and state information.
 */
public class BubbleComponent extends JComponent {

    private final static Logger logger = Logger.getLogger(BubbleComponent.class);
    
    /**
     * Also picks the font band for state text: fonts are looked up for a 300-pixel square, which
     * falls in the 300 to 400 band, so changing this value can switch fonts.
     */
    private static final int PANEL_WIDTH = 300; // fix width

    private MiniMaterial    miniMaterial;
    private MiniMaterialFilter filter;

    /**
     * Creates a new <code>BubbleComponent</code>.
     */
    public BubbleComponent() {
        super();
        init();
    }

    /**
     * Returns the current filter.
     * @return MiniMaterialFilter
     */
    public MiniMaterialFilter getFilter() {
        return this.filter;
    }

    /**
     * Returns the current minimat.
     * @return MiniMaterial
     */
    public MiniMaterial getMiniMaterial() {
        return miniMaterial;
    }
    
    /**
     * Called when a new instance is created.
     */
    private void init() {
        // The bubble starts empty, so its preferred size is 0 x 0 until a minimat is set.
        setMiniMaterial(null);
        updatePanelDimension();
    }

    /**
     * Paints the BubbleComponent.
     * 
     * @param g Graphics
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        // Get the minimat and the colorfilter
        MiniMaterial miniMat = getMiniMaterial();
        // Nothing is painted until both a minimat and a filter are set.
        if (miniMat == null)
            return;
        MiniMaterialFilter filter = getFilter();
        if (filter == null)
            return;

        // Activate antialiasing
        Object oldAntialiasingHint = null;
        if (g instanceof Graphics2D) {
            // The previous hint is kept so the Graphics is handed back with its antialiasing
            // setting unchanged.
            oldAntialiasingHint = ((Graphics2D) g).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        
        // Get the size for the material panel
        Rectangle r = new Rectangle(getSize());
        
        // Save graphics settings
        Color colTmp = g.getColor();
        Font fontTmp = g.getFont();
        
        MiniMaterialState groundState = miniMat.getGroundState();
        MiniMaterialState metaState = miniMat.getFisrtMetastableState();
        // A null color from the filter means that state is neither filled nor labelled.
        Color gndStateBackground = filter.getGroundColor(miniMat);
        Color metaStateBackground = filter.getFisrtMetastableColor(miniMat);
        
        // Fill the background for this part
        if (gndStateBackground != null) {
	        g.setColor(gndStateBackground);
	        g.fillRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
        }
        
        // Draw border
        if (gndStateBackground != null || (metaState != null && metaStateBackground != null)) {
            g.setColor(Color.black);
            g.drawRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
        }
        
        // This stays 0 when the main part is skipped, so the state areas then start at the top.
        int symPartHeight = 0;

        // The main part
        if (gndStateBackground != null || (metaState != null && metaStateBackground != null)) {
	        // The contrast color given from the fillcolor, black when the ground state is not filled
	        g.setColor(gndStateBackground != null ? ColorToolbox.getContrastColor(gndStateBackground) : Color.black); 
	
	        // Get the symbol string from the minimat
	        String sym = miniMat.getSymbol();
	        // Set the font and calculate the dimension for the symbol string
	        g.setFont(FontFactory.getSymbolFont(r));
	        FontMetrics fm = g.getFontMetrics();
	        int symW = fm.stringWidth(sym);
	        // The symbol is centered horizontally, with its baseline one ascent below the top.
	        int symX = r.x + (r.width - symW) / 2;
	        int symY = r.y + fm.getAscent();
	        // The height of the symbol part
	        symPartHeight = fm.getHeight();
	        // Paint the symbol 
	        g.drawString(sym, symX, symY);
	        
	        // Get the a string (e.g. 137) from the minimaterial
	        String a = miniMat.getAString();
	        // Get the pure symbol dimension (the a_string dimension is smaller)
	        int ascent = FontToolbox.getStringHeight(g, "H", g.getFont());
	        // Set the n-font
	        g.setFont(FontFactory.getNumberFont(r));
	        // Calculate the dimension of the a string in the smaller font
	        fm = g.getFontMetrics();
	        // The a string ends 2 pixels left of the symbol.
	        int aX = symX - fm.stringWidth(a) - 2; // 2 is for spacing 
	        // Raises the baseline so the tops of the digits line up with the top of a capital in
	        // the symbol font. With a capital height of 30 and a digit height of 9, the baseline
	        // sits 21 pixels above the symbol baseline.
	        int aY = symY - ascent // base line from symbol 
	            + FontToolbox.getStringHeight(g, "0", g.getFont()); // above digits
	        // Paint the a string		    
	        g.drawString(a, aX, aY);
	        
	        // Get the z number as a string
	        String z = miniMat.getZString();
	        // Calculate the x position for the z string
	        int zX = symX - fm.stringWidth(z) - 2; // 2 is for spacing
	        // Paint the string
	        g.drawString(z, zX, symY);
	        
	        // Get the n number
	        String n = miniMat.getNString();
	        // Calculate the x position for the n string
	        int nX = symX + symW + 4; // 4 is for spacing
	        // Paint the string
	        g.drawString(n, nX, symY);
        }
        
        // Paint meta states mini square only if metastable state found
        if (metaState != null) {
	        // The mini square covers the left half below the symbol part, inset by 2 pixels. The
	        // metastable state text is painted over it later.
	        Rectangle miniRect = new Rectangle(r.x + 2, r.y + symPartHeight, r.width / 2 - 2, 
	                r.height - symPartHeight - 2);
	        if (metaStateBackground != null) {
	            g.setColor(metaStateBackground);
	            g.fillRect(miniRect.x, miniRect.y, miniRect.width, miniRect.height);
	            g.setColor(Color.black);
	            g.drawRect(miniRect.x, miniRect.y, miniRect.width, miniRect.height);
	        }
        }
        
        // Paint the full information area for the ground state
        if (metaState == null) {
            if (gndStateBackground != null) {
	            g.setColor(ColorToolbox.getContrastColor(gndStateBackground)); 
	            g.setFont(FontFactory.getTextFont(r));
	            // Without a metastable state the ground state text spans the full width and may
	            // use the normal font.
	            paintStateInfo(g, groundState, 
	                    new Rectangle(r.x, r.y + symPartHeight, r.width, r.height - symPartHeight), false);
            }
        }
        else {
            // With a metastable state both halves prefer the shrunk font. The ground state goes in
            // the right half and the metastable state in the left.
            g.setFont(FontFactory.getShrinkedTextFont(r));
            // Paint the second half information area for the ground state
            if (gndStateBackground != null) {
	            g.setColor(ColorToolbox.getContrastColor(gndStateBackground)); 
	            paintStateInfo(g, groundState, 
	                    new Rectangle(r.x + r.width / 2, r.y + symPartHeight, r.width / 2, r.height - symPartHeight), true);
            }
            // Paint the half information area for the first metastable state
            if (metaStateBackground != null) {
	            g.setColor(ColorToolbox.getContrastColor(metaStateBackground)); 
	            paintStateInfo(g, metaState, 
	                    new Rectangle(r.x, r.y + symPartHeight, r.width / 2, r.height - symPartHeight), true);
            }
        }

        
        // Restore graphics settings
        g.setFont(fontTmp);
        g.setColor(colTmp);

        
        if (g instanceof Graphics2D) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasingHint);
        }
    }
    
    /**
     * Paints the transition state information like t1/2
     */
    private void paintStateInfo(Graphics g, MiniMaterialState miniMatState, Rectangle r, boolean preferShrinkedFont) {

        String[] lines = null;
        // A missing state is shown as a single "No data" line.
        if (miniMatState == null) {
            lines = new String[1];
            lines[0] = "No data";
        }
        else
            lines = miniMatState.getChartStrings(); 
        paintStrings(g, r, lines, preferShrinkedFont);
    }
    
    // Lines are drawn centered, in the normal font if they fit and no shrinked font is preferred
    private static void paintStrings(Graphics g, Rectangle area, String[] texts, 
            boolean preferShrinkedFont) {
        
        Font oldFont = g.getFont();
        
        // Fonts are chosen for a PANEL_WIDTH square, not for the area, so half-width areas get the
        // same font band as full-width ones.
        Font f1 = FontFactory.getTextFont(new Rectangle(PANEL_WIDTH, PANEL_WIDTH));
        Font f2 = FontFactory.getShrinkedTextFont(new Rectangle(PANEL_WIDTH, PANEL_WIDTH));

        // The font which may be used
        FontMetrics fm1 = g.getFontMetrics(f1);
        FontMetrics fm2 = g.getFontMetrics(f2);
        
        // The font height for this font
        int fontHeight = fm1.getHeight();
        
        int lineY = area.y + fm1.getAscent();
        for (int line = 0; line < texts.length; line++) {
            int w1 = fm1.stringWidth(texts[line]);
            int w2 = fm2.stringWidth(texts[line]);
            
            int w = w2;
            // The normal font is used only when no shrunk font is preferred and the line fits.
            // Otherwise the shrunk font is used, even if the line still overflows.
            if (!preferShrinkedFont && w1 <= area.width) {
                g.setFont(f1);
                w = w1;
            }
            else {
                g.setFont(f2);
            }
            
            // A line wider than the area starts left of area.x.
            g.drawString(texts[line], area.x + (area.width - w) / 2, lineY);
	        lineY += fontHeight;
        }
        
        g.setFont(oldFont);
    }
    

    /**
     * Sets the new colorfilter.
     * @param newFilter MiniMaterialFilter
     */
    public void setFilter(MiniMaterialFilter newFilter) {
        this.filter = newFilter;
    }

    /**
     * Sets the minimat.
     * @param newMiniMaterial MiniMaterial
     */
    public void setMiniMaterial(MiniMaterial newMiniMaterial) {
        this.miniMaterial = newMiniMaterial;
        updatePanelDimension();
    }

    /**
     * Updates the panel dimensions
     */
    private void updatePanelDimension() {

        // Without a minimat the bubble takes no space.
        if (miniMaterial == null) {
            setPreferredSize(new Dimension(0, 0));
            setSize(new Dimension(0, 0));
            return;
        }

        MiniMaterialState groundState = miniMaterial.getGroundState();
        MiniMaterialState metaState = miniMaterial.getFisrtMetastableState();
        
        // We need at least 3 lines if there is no data for ground or meta state
        // to paint the symbol etc.
        int NB_LINES_MIN = 3;
        
        int nbLinesGround = 0;
        int nbLinesMeta = 0;
        if (groundState != null)
            nbLinesGround = groundState.getChartStrings().length;
        if (metaState != null)
            nbLinesMeta = metaState.getChartStrings().length;
        
        // NB_LINES_MIN lines are reserved even when there is no state data.
        int nbLines = Math.max(NB_LINES_MIN, Math.max(nbLinesGround, nbLinesMeta));
        
        // This is the font paintStrings uses for line spacing, so the reserved height matches the
        // painted lines.
        FontMetrics fm = getFontMetrics(FontFactory.getTextFont(new Rectangle(PANEL_WIDTH, PANEL_WIDTH)));
        int fontHeight = fm.getHeight();
        
        // With 5 ground lines and 2 meta lines the height is 150 plus 5 line heights.
        int bubbleHeight = 150; // space for symbol etc.

        bubbleHeight += nbLines * fontHeight;
        
        setPreferredSize(new Dimension(PANEL_WIDTH, bubbleHeight));
        setSize(new Dimension(PANEL_WIDTH, bubbleHeight));
    }    

}
