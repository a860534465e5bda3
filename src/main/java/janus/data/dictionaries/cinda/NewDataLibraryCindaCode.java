/*
 * Wraps one dictionary entry as a data library code. The key is the code, field 0 is an integer
 * area code, field 1 is a country code and field 2 is the expansion. The list string and the
 * tooltip show the expansion, and the table cell shows the key.
 */
package janus.data.dictionaries.cinda;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class NewDataLibraryCindaCode extends ArcDicEntryAdapter {
	
	public static final long serialVersionUID = 5350643909130537284L;

	public NewDataLibraryCindaCode(ArcDicEntry entry) {
		super(entry);
	}

	public String getNewDataLibraryCindaCode() {
		return entry.getKey();
	}

	public int getAreaCode() {
		// The field is read through getFieldInt, so callers get a primitive int and never a null.
		return entry.getFieldInt(0);
	}

	public String getCountryCode() {
		return entry.getFieldString(1);
	}

	public String getExpansion() {
		return entry.getFieldString(2);
	}

	public boolean isCaseSensitive() {
		return false;
	}

	public String getListString() {
		// A key K with expansion E gives "(K) E".
		return (new StringBuffer()).append("(").append(getNewDataLibraryCindaCode()).append(") ").append(getExpansion()).toString();
	}

	public String getListTooltip() {
		return null;
	}

	public String getTableString() {
		return getNewDataLibraryCindaCode();
	}

	public String getTableTooltip() {
		return getExpansion();
	}
}
