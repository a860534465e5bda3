package org.brametro.tools;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * Word wrapping to a maximum number of characters.
 */
public class TextWrapperTest {

    @Test
    public void textAsLongAsTheWidthStaysOnOneLine() {
        // The text is exactly 21 characters: a line as long as the maximum is not split.
        assertArrayEquals(new String[] {"Fission cross section"}, TextWrapper.wrapString("Fission cross section", 21));
    }
}
