/*
 * Holds one Color as a serializable value. equals and hashCode both go by that color: a null color
 * equals only another null one and hashes to 0.
 */
package org.brametro.tools.fillchooser;

import java.awt.Color;
import java.io.Serializable;

/**
 * A plain fill of one color (white by default). Two fills of the same color are equal.
 */
public class Fill implements Serializable {
    private static final long serialVersionUID = 1L;

    private Color color;

    public Fill() {
        this(Color.white);
    }

    public Fill(Color color) {
        this.color = color;
    }

    /**
     * Copies only the reference to the other fill's color.
     */
    public Fill(Fill toCopy) {
        this(toCopy.color);
    }

    public Color getColor() {
        return color;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Fill)) {
            return false;
        }
        Color other = ((Fill) o).color;
        return color == null ? other == null : color.equals(other);
    }

    public int hashCode() {
        return color == null ? 0 : color.hashCode();
    }

    public String toString() {
        return "Fill[" + color + "]";
    }
}
