package org.brametro.tools.strokechooser;

import java.util.Arrays;

/**
 * DashItem represents a dash (as defined in the BasicStroke constructor). 
 * It can also represent no dash (null), ie continuous.
 */
class DashItem {
    /**
     * Null means a continuous line; the array is stored and returned without copying.
     */
    private float[] dash;

    public DashItem() {
        this(null);
    }
    
    public DashItem(float[] dash) {
        this.dash = dash;
    }

    public float[] getDash() {
        return dash;
    }

    public boolean equals(Object o) {
        if (!(o instanceof DashItem)) {
            return false;
        }
        DashItem other = (DashItem) o;
        // Compares contents, with two null dashes counted equal.
        return Arrays.equals(dash, other.dash);
    }

    /**
     * Uses only the array length, consistent with equals: equal arrays always share a length, and
     * null always gives 17.
     */
    public int hashCode() {
        if (dash == null) {
            return 17;
        }
        return 17 + dash.length;
    }
    
    public String toString() {
        // A dash of 4 and 2 prints as "4.0,2.0".
        if (dash==null)return "Continuous";
        StringBuffer sb = new StringBuffer();
        for (int i=0;i<dash.length;i++){
            sb.append(i>0?",":"");
            sb.append(dash[i]);
        }
        return sb.toString();
    }
}
