package org.brametro.tools;

import java.lang.reflect.Method;

import javax.swing.JTable;

import org.apache.log4j.Logger;

/**
 * Java versions prior to 1.6 do not have all needed methods. This class calls
 * them by reflection when they are available.
 */
public class Java16Helper
{

    private static final Logger logger = Logger.getLogger(Java16Helper.class);

    private static Boolean available = null;

    private static Method jTable_setFillsViewportHeight = null;

    /**
     * Constructor. Private so no one can create an instance
     */
    private Java16Helper()
    {
        // nothing
    }

    /**
     * JTable.setFillsViewportHeight(boolean) is only available from Java 1.6.
     * This method calls it when available and does nothing otherwise
     * 
     * @param jTable the JTable
     * @param fillsViewportHeight new state
     */
    public static void jTable_setFillsViewportHeight(JTable jTable,
            boolean fillsViewportHeight)
    {
        // As in Java15Helper, an absent method is looked up again on every call; available alone
        // is not trusted.
        if (available == null || jTable_setFillsViewportHeight == null)
        {
            try
            {
                jTable_setFillsViewportHeight = JTable.class.getMethod("setFillsViewportHeight",
                        new Class[] { boolean.class });
                available = Boolean.TRUE;
            }
            catch (NoSuchMethodException ex)
            {
                available = Boolean.FALSE;
            }
        }
        if (jTable_setFillsViewportHeight != null)
        {
            try
            {
                // Every failure of the reflective call, including exceptions thrown by the method,
                // is only logged; the caller never sees an exception.
                jTable_setFillsViewportHeight.invoke(jTable,
                        new Object[] { new Boolean(fillsViewportHeight) });
            }
            catch (Throwable e)
            {
                logger.warn(
                        "Exception while calling JTable.setFillsViewportHeight",
                        e);
            }
        }
    }


}
