package org.brametro.tools.colorchooser;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * A colour clicked in the palette of the curve's colour chooser becomes the curve's colour.
 */
public class JPaletteTest {

    @Test
    public void blackCanBePickedFirst() {
        JLightColorChooser chooser = new JLightColorChooser();
        // a red curve
        chooser.setSelectedColor(Color.red);
        // The palette is the chooser's first child component.
        JPalette palette = (JPalette) chooser.getComponent(0);
        // black is the first cell
        palette.dispatchEvent(new MouseEvent(palette, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, false));
        assertEquals(Color.black, chooser.getSelectedColor());
    }
}
