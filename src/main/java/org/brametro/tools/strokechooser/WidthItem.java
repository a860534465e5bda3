/*
 * Combo-box item wrapping one stroke width, labelled in points, compared and hashed by its exact
 * float bits.
 */
package org.brametro.tools.strokechooser;

class WidthItem {
    private float width;

    public WidthItem(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Exact == comparison, so 0.1f and a computed 0.1000001f differ.
     */
    public boolean equals(Object o) {
        if (!(o instanceof WidthItem)) {
            return false;
        }
        WidthItem other = (WidthItem) o;
        return width == other.width;
    }

    public int hashCode() {
        return Float.floatToIntBits(width);
    }

    public String toString() {
        return new StringBuffer().append(Float.toString(width)).append(" points").toString();
    }
}
