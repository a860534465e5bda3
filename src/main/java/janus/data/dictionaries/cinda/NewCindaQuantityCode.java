/*
 * Wraps one dictionary entry as a quantity code. The key is the code, field 0 is an optional web
 * quantity code and field 1 is the expansion, which is trimmed before it is shown in lists and
 * tooltips.
 */
package janus.data.dictionaries.cinda;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class NewCindaQuantityCode extends ArcDicEntryAdapter {

	
	public static final long serialVersionUID = 5350643909130537284L;

	public NewCindaQuantityCode(ArcDicEntry entry) {
		super(entry);
	}

	public String getNewCindaQuantityCode() {
		return entry.getKey();
	}

	public String getWebQuantityCode() {
		// Checking the raw field first makes an absent web code come back as null instead of going
		// through getFieldString.
		Object webQuantityCodeField = entry.getField(0);
		return webQuantityCodeField != null ? entry.getFieldString(0) : null;
	}

	public String getExpansion() {
		// Trimming keeps padding out of the list string, so "(K) text" has no trailing blanks; a
		// null field 1 would throw here.
		return entry.getFieldString(1).trim();
	}

	public boolean isCaseSensitive() {
		return false;
	}

	public String getListString() {
		return (new StringBuffer()).append("(").append(getNewCindaQuantityCode()).append(") ").append(getExpansion()).toString();
	}

	public String getListTooltip() {
		return null;
	}

	public String getTableString() {
		return getNewCindaQuantityCode();
	}

	public String getTableTooltip() {
		return getExpansion();
	}
}
