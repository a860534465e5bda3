/*
 * Prints a component and all its descendants to standard output, depth-first, one line per
 * component, with one " > " per level of depth as indent. Each line shows the component's name, or
 * its class name in angle brackets when it has none, then its current, minimum, maximum and
 * preferred sizes.
 */
package org.brametro.tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

/**
 * Swing utilities.
 */
public class SwingToolbox
{
    private SwingToolbox()
    {
    }

    private static String dimensionToString(Dimension d)
    {
        StringBuffer sb = new StringBuffer();
        // A width or height equal to Integer.MAX_VALUE prints as "U", so 100 by MAX_VALUE gives
        // "100xU".
        sb.append(d.width == Integer.MAX_VALUE ? "U" : Integer.toString(d.width));
        sb.append("x");
        sb.append(d.height == Integer.MAX_VALUE ? "U" : Integer.toString(d.height));
        return sb.toString();
    }

    public static void dumpSizesTree(Component c)
    {
        dumpSizesTree(c, 0);
    }

    private static void dumpSizesTree(Component c, int indent)
    {
        // A null component prints nothing.
        if (c == null)
        {
            return;
        }
        for (int i = 0; i < indent; i++)
        {
            System.out.print(" > ");
        }
        StringBuffer sb = new StringBuffer();
        sb.append(c.getName() != null ? c.getName() : new StringBuffer()
            .append("<")
            .append(c.getClass().getName())
            .append(">")
            .toString());
        sb.append(new StringBuffer().append(" size=").append(dimensionToString(c.getSize())).toString());
        sb.append(new StringBuffer().append(" min=").append(dimensionToString(c.getMinimumSize())).toString());
        sb.append(new StringBuffer().append(" max=").append(dimensionToString(c.getMaximumSize())).toString());
        sb.append(new StringBuffer().append(" pref=").append(dimensionToString(c.getPreferredSize())).toString());
        System.out.println(sb.toString());
        // Only Containers have children; each child is printed right after its parent, one level
        // deeper.
        if (c instanceof Container)
        {
            Container container = (Container) c;
            Component[] children = container.getComponents();
            for (int i = 0; i < children.length; i++)
            {
                dumpSizesTree(children[i], indent + 1);
            }
        }
    }
}
