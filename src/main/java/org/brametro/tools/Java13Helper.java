/*
 * Calls Swing methods through reflection (JTableHeader.getDefaultRenderer, JViewport.setScrollMode
 * and JSplitPane.setResizeWeight), so a runtime that lacks them only logs a message. The three
 * calls share one static flag. Any failure in any of them clears it, and after that all three are
 * skipped: the renderer getter falls back to a plain DefaultTableCellRenderer and the setters do
 * nothing. getTempDir does not use the flag and finds the system temp directory by creating a
 * temporary file.
 */
package org.brametro.tools;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public class Java13Helper {
    private static final Logger logger=Logger.getLogger("Java1.3");
    /**
     * Starts true and is only ever set false, never back, so one failure disables every reflective
     * call for the rest of the run.
     */
    private static Boolean java13available=Boolean.TRUE;

    private Java13Helper(){}
    
    public static File getTempDir(){
        try {
            // create a throw-away temp file only to find out where the temp directory is
            File f=File.createTempFile("janis_import_log", "");
            // Deleted right away so that no empty file is left behind; the parent File stays valid
            // afterwards.
            f.delete();
            return f.getParentFile();
        } catch (IOException e){
            // If no temp file can be created, the user's home directory is used instead.
            return new File(System.getProperty("user.home"));
        }
    }

    /**
     * One shared instance, returned to every caller once the flag is false.
     */
    private static DefaultTableCellRenderer defaultTableCellRenderer=new DefaultTableCellRenderer();
    public static TableCellRenderer JTableHeader_getDefaultRenderer(JTableHeader jth){
        if (!java13available) return defaultTableCellRenderer;
        
        try {
            Method method=JTableHeader.class.getMethod("getDefaultRenderer");
            Object result=method.invoke(jth);
            return (TableCellRenderer) result;
        } catch (NoSuchMethodException e) {
            logger.warn(JTableHeader.class+" : no method getDefaultRenderer() (since 1.3)");
            java13available=Boolean.FALSE;
        } catch (IllegalArgumentException e) {
            logger.error("JTableHeader_getDefaultRenderer", e);
            java13available=Boolean.FALSE;
        } catch (IllegalAccessException e) {
            logger.error("JTableHeader_getDefaultRenderer", e);
            java13available=Boolean.FALSE;
        } catch (InvocationTargetException e) {
            logger.error("JTableHeader_getDefaultRenderer", e);
            java13available=Boolean.FALSE;
        } catch (ClassCastException e) {
            logger.error("JTableHeader_getDefaultRenderer", e);
            java13available=Boolean.FALSE;
        }
        // Reached only after a caught failure: this call returns null, and later calls get the
        // shared default renderer.
        return null;
    }
    public static void JViewport_setScrollMode(JViewport root, String scrollModeConstantFieldName) {
        if (!java13available) return;
        
        try {
            Method method=JViewport.class.getMethod("setScrollMode", new Class[]{Integer.TYPE});
            // The scroll mode is given as the name of a public JViewport constant, for example
            // SIMPLE_SCROLL_MODE, and its value is looked up here.
            Field field=JViewport.class.getField(scrollModeConstantFieldName);
            // The constant is static, so the instance argument is ignored when its value is read.
            int cst=field.getInt(root);
            // invoke takes an Object array, so the int is boxed.
            method.invoke(root, new Object[]{new Integer(cst)});
        } catch (NoSuchMethodException e) {
            logger.warn(JViewport.class+" : no method setScrollMode(String) (since 1.3)");
            java13available=Boolean.FALSE;
        } catch (NoSuchFieldException e) {
            logger.warn(JViewport.class+" : no field [SIMPLE_SCROLL_MODE]");
            java13available=Boolean.FALSE;
        } catch (IllegalArgumentException e) {
            logger.error("JViewport_setScrollMode", e);
            java13available=Boolean.FALSE;
        } catch (IllegalAccessException e) {
            logger.error("JViewport_setScrollMode", e);
            java13available=Boolean.FALSE;
        } catch (InvocationTargetException e) {
            logger.error("JViewport_setScrollMode", e);
            java13available=Boolean.FALSE;
        }
    }

    /**
     * Follows the same pattern as the scroll-mode setter, and the weight is passed on unchanged.
     */
    public static void JSplitPane_setResizeWeigth(JSplitPane jSplitPane, double d) {
        if (!java13available) return;
        
        try {
            Method method=JSplitPane.class.getMethod("setResizeWeight", new Class[]{Double.TYPE});
            // The double is boxed for the same reason as the scroll-mode int.
            method.invoke(jSplitPane, new Object[]{new Double(d)});
        } catch (NoSuchMethodException e) {
            logger.warn(JSplitPane.class+" : no method setResizeWeight(double) (since 1.3)");
            java13available=Boolean.FALSE;
        } catch (IllegalArgumentException e) {
            logger.error("JSplitPane_setResizeWeigth", e);
            java13available=Boolean.FALSE;
        } catch (IllegalAccessException e) {
            logger.error("JSplitPane_setResizeWeigth", e);
            java13available=Boolean.FALSE;
        } catch (InvocationTargetException e) {
            logger.error("JSplitPane_setResizeWeigth", e);
            java13available=Boolean.FALSE;
        }
    }
}
