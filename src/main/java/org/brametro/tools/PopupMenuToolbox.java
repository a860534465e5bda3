package org.brametro.tools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Places popups so that they show whole on the screen.
 */
public class PopupMenuToolbox {

    private PopupMenuToolbox() {}

    /**
     * The point, relative to the component of the mouse event, where the popup is shown: the mouse
     * position, moved left and up as much as needed for the popup to stay inside the screen.
     */
    public static Point getSuitablePoint(Component popup, MouseEvent e) {
        Component invoker = e.getComponent();
        Point onScreen = new Point(e.getX(), e.getY());
        SwingUtilities.convertPointToScreen(onScreen, invoker);

        Rectangle screen;
        GraphicsConfiguration gc = invoker.getGraphicsConfiguration();
        if (gc != null) {
            screen = gc.getBounds();
            Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
            // The usable area of the invoker's screen, less what its screen insets reserve.
            screen = new Rectangle(screen.x + insets.left, screen.y + insets.top,
                    screen.width - insets.left - insets.right, screen.height - insets.top - insets.bottom);
        } else {
            // Without a graphics configuration, the default screen size at the origin is used,
            // with no insets.
            screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        }

        Dimension size = popup.getPreferredSize();
        // The right edge is kept inside first, then the left edge wins for a popup wider than the
        // area; with a 1000-wide area at 0, a 300-wide popup and the mouse at 900, x becomes 700.
        int x = Math.max(screen.x, Math.min(onScreen.x, screen.x + screen.width - size.width));
        int y = Math.max(screen.y, Math.min(onScreen.y, screen.y + screen.height - size.height));
        // The shift made on screen is applied to the event coordinates, giving a point relative to
        // the invoker again.
        return new Point(e.getX() + x - onScreen.x, e.getY() + y - onScreen.y);
    }

    /**
     * Shows the popup over the component of the mouse event, whole on the screen.
     */
    public static void showEnsureVisible(JPopupMenu popup, MouseEvent e) {
        Point location = getSuitablePoint(popup, e);
        popup.show(e.getComponent(), location.x, location.y);
    }
}
