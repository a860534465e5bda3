package org.brametro.tools.strokechooser;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The chooser takes the colour of the plot it edits, even a plot without a colour.
 */
public class JStrokeChooserTest {

    @Test
    public void takesNullColor() {
        JStrokeChooser chooser = new JStrokeChooser();
        // null is taken without an exception and kept, not replaced by a default colour.
        chooser.setSelectedColor(null);
        assertNull(chooser.getSelectedColor());
    }
}
