/*
 * Wraps single calls to Java 1.4 library methods in static methods named Class_method, so callers
 * reach them through this one class. Each method holds no state and may be called in any order;
 * most only delegate. FileSystemView_isFloppyDrive looks the protected method up by reflection and
 * turns any failure into false, logged at debug level.
 */
package org.brametro.tools;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.filechooser.FileSystemView;

import org.apache.log4j.Logger;

/**
 * Methods that appeared with Java 1.4, called from one place.
 */
public class Java14Helper {
    /**
     * A named category, not the class name; only the reflective floppy check writes to it.
     */
    private static final Logger logger = Logger.getLogger("Java1.4");

    private Java14Helper() {}

    public static Boolean Boolean_valueOf(boolean b) {
        // Returns the shared constants rather than creating a new Boolean.
        return b ? Boolean.TRUE : Boolean.FALSE;
    }

    public static String Boolean_toString(boolean b) {
        return b ? "true" : "false";
    }

    public static int Double_compare(double d1, double d2) {
        return Double.compare(d1, d2);
    }

    public static void Component_setFocusable(Component c, boolean focusable) {
        c.setFocusable(focusable);
    }

    public static boolean Component_requestFocusInWindow(Component c) {
        return c.requestFocusInWindow();
    }

    public static void JComponent_setNextFocusableComponent(JComponent c, Component next) {
        c.setNextFocusableComponent(next);
    }

    /**
     * @return true: the indeterminate mode is available
     */
    public static boolean JProgressBar_setIndeterminate(JProgressBar pb, boolean indeterminate) {
        pb.setIndeterminate(indeterminate);
        return true;
    }

    public static long Runtime_maxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    public static int Runtime_availableProcessors() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * FileSystemView.isFloppyDrive is protected: it is called by reflection, and a file is taken
     * for no floppy drive when the call can't be made.
     */
    public static boolean FileSystemView_isFloppyDrive(File f) {
        try {
            Method method = FileSystemView.class.getDeclaredMethod("isFloppyDrive", new Class[] {File.class});
            method.setAccessible(true);
            // Invoked on the platform's default view; the method returns a boxed Boolean, unboxed
            // below.
            Object result = method.invoke(FileSystemView.getFileSystemView(), new Object[] {f});
            return ((Boolean) result).booleanValue();
        } catch (Exception e) {
            // Catches any failure, such as the method being absent, access being refused, the call
            // throwing or the cast failing, so callers only ever see false.
            logger.debug("FileSystemView_isFloppyDrive : " + e);
            return false;
        }
    }
}
