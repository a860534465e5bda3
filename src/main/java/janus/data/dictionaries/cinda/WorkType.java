/*
 * Wraps one dictionary entry as a work type whose code is the first character of the key. Field 0
 * is a short expansion and field 1 a long one. The long expansion is used for the expansion, the
 * list string "(key) long" and the table tooltip, while the table cell shows the key.
 */
package janus.data.dictionaries.cinda;

import janus.data.StringCode;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

import java.io.Serializable;

public class WorkType extends ArcDicEntryAdapter implements StringCode, Serializable {

	
	public static final long serialVersionUID = 5350643909130537284L;

	public WorkType(ArcDicEntry entry) {
		super(entry);
	}

	public char getCindaCode() {
		// Only the first character counts, so a longer key is cut down to its first letter, and an
		// empty key throws StringIndexOutOfBoundsException.
		return entry.getKey().charAt(0);
	}

	public String getExpansion() {
		return getLongExpansion();
	}

	public String getShortExpansion() {
		return entry.getFieldString(0);
	}

	public String getLongExpansion() {
		return entry.getFieldString(1);
	}

	public boolean isCaseSensitive() {
		return false;
	}

	public String getListString() {
		// Uses the inherited getKey rather than getCindaCode, so the whole key appears between the
		// parentheses.
		return (new StringBuffer()).append("(").append(getKey()).append(") ").append(getLongExpansion()).toString();
	}

	public String getListTooltip() {
		return null;
	}

	public String getTableString() {
		return getKey();
	}

	public String getTableTooltip() {
		return getLongExpansion();
	}
}
