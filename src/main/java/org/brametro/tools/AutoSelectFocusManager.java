/*
 * Replaces Swing's current focus manager with one that, after the normal forward or backward focus
 * traversal, selects all text in a newly focused JTextField so that typing overwrites it.
 * install() sets it as the current manager, and main builds a frame with three text fields to try
 * it out.
 */
package org.brametro.tools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.DefaultFocusManager;
import javax.swing.FocusManager;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class AutoSelectFocusManager extends DefaultFocusManager {

    static private final Logger logger = Logger.getLogger(AutoSelectFocusManager.class);

    @Override
    public void focusNextComponent(final Component originalComp) {
        // The superclass moves focus first; the new owner is then read from the window of the
        // component that had focus, and components other than text fields are left unchanged.
        super.focusNextComponent(originalComp);
        Component newComp = SwingUtilities.windowForComponent(originalComp).getFocusOwner();
        if ((newComp != null) && (newComp instanceof JTextField)) {
            ((JTextField) newComp).selectAll();
        }
    }

    @Override
    public void focusPreviousComponent(final Component originalComp) {
        // Mirrors focusNextComponent for backward traversal.
        super.focusPreviousComponent(originalComp);
        Component newComp = SwingUtilities.windowForComponent(originalComp).getFocusOwner();
        if ((newComp != null) && (newComp instanceof JTextField)) {
            ((JTextField) newComp).selectAll();
        }
    }

    public static void install() {
        logger.info("install");
        FocusManager.setCurrentManager(new AutoSelectFocusManager());
    }

    public static void main(final String[] args) {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        FocusManager.setCurrentManager(new AutoSelectFocusManager());
        Container content = frame.getContentPane();
        JTextField tf1 = new JTextField("Hello");
        JTextField tf2 = new JTextField("Hello");
        JTextField tf3 = new JTextField("Hello");
        content.add(tf1, BorderLayout.NORTH);
        content.add(tf2, BorderLayout.CENTER);
        content.add(tf3, BorderLayout.SOUTH);
        frame.pack();
        frame.setVisible(true);
    }
}
