package janus.database.search;

import java.util.Iterator;
import java.util.List;

/**
 * A boolean selection. The criteria is "not selected" when its value is <code>null</code> or equals to
 * Boolean.FALSE.
 */
public class BooleanCriteria implements SearchCriteria {

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * the selected value (may be null)
     */
    private Boolean selected;

    /*
     * ================================================================================================================
     * Class SearchCriteria
     * ================================================================================================================
     */
    /*
     * (non-Javadoc)
     * 
     * @see janus.database.search.SearchCriteria#fromCommandLine(java.lang.String, java.util.List)
     */
    public void fromCommandLine(String prefix, List args) {
        // A null prefix is rejected before the argument list is read, so nothing is consumed.
        if (prefix == null) {
            throw new IllegalStateException("Prefix required for BooleanCriteria");
        }
        // Both prefix and argument are lower-cased, so matching is case-insensitive: "Flag=YES"
        // matches prefix "flag".
        prefix = prefix.toLowerCase();
        for (Iterator it = args.iterator(); it.hasNext();) {
            String arg = (String) it.next();
            String argLower = arg.toLowerCase();
            // Every matching argument is read, so when several match, the last one sets the value.
            if (argLower.startsWith(prefix + "=")) {
                String valueStr = argLower.substring((prefix + "=").length());
                if ("true".equals(valueStr) || "yes".equals(valueStr) || "y".equals(valueStr)) {
                    selected = Boolean.TRUE;
                }
                else if ("false".equals(valueStr) || "no".equals(valueStr) || "n".equals(valueStr)) {
                    selected = Boolean.FALSE;
                }
                else {
                    // An unknown value throws before the argument is removed, so it stays in the
                    // list.
                    throw new IllegalArgumentException("Unexpected value for " + prefix + " : [" + valueStr + ']');
                }
                // Matched arguments are consumed, so the list must support removal through its
                // iterator.
                it.remove();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    /**
     * Object.equals override
     * 
     * @param o the object to test equality with
     * @return true if o equals this
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BooleanCriteria)) {
            return false;
        }
        final BooleanCriteria other = (BooleanCriteria) o;
        return (this.selected == null) ? (other.selected == null) : this.selected.equals(other.selected);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    /**
     * Object.hashCode override
     * 
     * @return the hash code for this object
     */
    public int hashCode() {
        int result = 0;
        if (selected != null) {
            result = result * 27 + selected.hashCode();
        }
        return result;
    }

    /**
     * A boolean structure is defined as "empty" when it is set to <code>FALSE</code> (or <code>null</code>)
     */
    public boolean isEmpty() {
        // FALSE counts as empty just like null, although equals and hashCode still tell them
        // apart.
        return selected == null || !selected.booleanValue();
    }

    public String toString() {
        if (selected == null) {
            // With no value set, the result is the empty string rather than a "False" text.
            return "";

        }
        return selected.booleanValue() ? "True" : "False";
    }

    public String toString(String variable) {
        if (selected == null) {
            return "";

        }
        return selected.booleanValue() ? (variable + "=True") : (variable + "=False");
    }

    /*
     * ================================================================================================================
     * Class methods
     * ================================================================================================================
     */
    /**
     * 
     * @return the value as a Boolean object
     */
    public Boolean getBoolean() {
        return selected;
    }

    public boolean isTrue() {
        return (selected != null) && selected.booleanValue();
    }

    /**
     * Sets the selected value
     */
    public void setBoolean(Boolean b) {
        this.selected = b;
    }

    /**
     * Sets the selected value
     */
    public void setBoolean(boolean b) {
        this.selected = new Boolean(b);
    }

}
