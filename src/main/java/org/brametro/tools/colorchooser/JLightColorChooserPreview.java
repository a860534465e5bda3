package org.brametro.tools.colorchooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Preview component. This components displays the current color in
 * an area with a fixed size: 60x60.
 */
class JLightColorChooserPreview extends JPanel {
    /**
     * Preview preferred width.
     */
    public static final int PREFERRED_WIDTH = 60;
    
    /**
     * Preview preferred height.
     */
    public static final int PREFERRED_HEIGHT = 60;
    
    /**
     * Current selected color for this preview.
     */
    private Color fieldColor = new Color(0x000000);
    
    /**
     * JLightColorChooserPreview constructor
     */
    public JLightColorChooserPreview() {
        super();
    }
    
    /**
     * Renvoie la dimension maximale que peut prendre ce composant,
     * egale a sa dimension préférée.
     * @return la dimension maximale.
     */
    public Dimension getMaximumSize() {
        // Minimum, maximum and preferred sizes are all the same 60x60, so layouts never resize the
        // preview.
        return getPreferredSize();
    }
    
    /**
     * Renvoie la dimension minimale qu'un composant devrait posséder
     * pour pouvoir s'afficher correctement dans tous les cas.
     * @return la dimension minimale.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
    
    /**
     * Renvoie la dimension préférée du composant colorée. Sa
     * dimension est de 60x60.
     * @return la dimension préférée du composant.
     */
    public Dimension getPreferredSize() {
        return new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT);
    }
    
    /**
     * Paints the color preview : the whole component area filled with the current
     * preview color.
     */
    public void paint(Graphics graphics) {
        // The whole area is filled without calling super.paint, so the panel's own background and
        // children are never painted.
        Dimension d = getSize();
        graphics.setColor(fieldColor);
        graphics.fillRect(0, 0, d.width, d.height);
    }
    
    /**
     * Sets the current displayed color.
     */
    public void setColor(Color value) {
        // No copy is made; the preview shows the value it is given, and a null value is passed to
        // setColor on the next paint.
        fieldColor = value;
        repaint();
    }
}
