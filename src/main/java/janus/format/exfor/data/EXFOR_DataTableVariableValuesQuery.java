/*
 * Holds the filter state that a data table uses to pick rows: a map from each heading group given
 * at construction to its fixed value, or null while unfixed, plus one requested heading whose
 * values are being asked for. Callers fix values and set the requested heading, then the table's
 * row matching reads getHeadings, isHeadingFixed and getHeadingFixedValue, comparing only the
 * fixed groups. The set of keys never changes after construction.
 */
package janus.format.exfor.data;

import janus.math.units.AbstractValue;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Specific informations to get values for one of the possible variables of a {@link EXFOR_DataTable}.
 * This object is made of :
 * <ul>
 * <li> Filters
 * <li> Requested {@link janus.format.exfor.data.EXFOR_DataVariables.HeadingsGroup}
 * </ul>
 */

public class EXFOR_DataTableVariableValuesQuery implements Serializable {
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * A null value means the group is not fixed, so setFixedValue(h, null) unfixes a group.
     */
    private Map alreadyFixedHeadings=new HashMap();

    private EXFOR_DataVariables.HeadingsGroup requestedHeading;

    public EXFOR_DataTableVariableValuesQuery(EXFOR_DataVariables.HeadingsGroup [] headings) {
        for (int i=0; i<headings.length; i++) {
            alreadyFixedHeadings.put(headings[i],null);
        }
        // Stays null until setRequestedHeading is called, and the table's value iterators
        // dereference it, so it must be set before those are used.
        this.requestedHeading=null;
    }
    public void setRequestedHeading(EXFOR_DataVariables.HeadingsGroup heading) {
        this.requestedHeading=heading;
    }

    public void setFixedValue(EXFOR_DataVariables.HeadingsGroup heading, AbstractValue value) {
        // containsKey is needed because unfixed keys are mapped to null and get would not tell
        // them apart from unknown keys.
        if (alreadyFixedHeadings.containsKey(heading)) {
            alreadyFixedHeadings.put(heading,value);
        } else {
            throw new IllegalArgumentException("Unexpected heading ["+heading+"]");
        }
    }

    public EXFOR_DataVariables.HeadingsGroup getRequestedHeading() {return requestedHeading;}
    public Set getHeadings() {return alreadyFixedHeadings.keySet();}
    public boolean isHeadingFixed(EXFOR_DataVariables.HeadingsGroup h) {return alreadyFixedHeadings.get(h)!=null;}
    public AbstractValue getHeadingFixedValue(EXFOR_DataVariables.HeadingsGroup h) {return (AbstractValue) alreadyFixedHeadings.get(h);}

    /**
     * Fixed groups print their value, the unfixed requested group prints '?', and other unfixed
     * groups print '*', comma-separated in HashMap order.
     */
    public String toString() {
        StringBuffer sb=new StringBuffer();
        Iterator it=alreadyFixedHeadings.keySet().iterator();
        int index=0; while(it.hasNext()) {
            if (index>0) {sb.append(',');}
            EXFOR_DataVariables.HeadingsGroup h=(EXFOR_DataVariables.HeadingsGroup)it.next();
            sb.append(h.getMainVariable().getSymbol());
            sb.append('=');
            if (alreadyFixedHeadings.get(h)==null) {
                if (h.equals(requestedHeading)) {
                    sb.append('?');
                } else {
                    sb.append("*");
                }
            } else {
                sb.append(alreadyFixedHeadings.get(h));
            }
            index++;
        }
        return sb.toString();
    }
}
