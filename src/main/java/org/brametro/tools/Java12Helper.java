package org.brametro.tools;

import javax.swing.JViewport;

/**
 * Swing methods of Java 1.2 that later versions deprecate, called from one place.
 */
public class Java12Helper {

    private Java12Helper() {}

    /**
     * A backing store keeps an off-screen copy of the view, which makes scrolling faster. Same as
     * the deprecated JViewport.setBackingStoreEnabled.
     */
    public static void JViewport_setBackingStoreEnabled(JViewport viewport, boolean enabled) {
        // Turning the store off picks BLIT_SCROLL_MODE rather than SIMPLE_SCROLL_MODE, so
        // scrolling still copies pixels on screen.
        viewport.setScrollMode(enabled ? JViewport.BACKINGSTORE_SCROLL_MODE : JViewport.BLIT_SCROLL_MODE);
    }
}
