/*
 * Wraps one dictionary entry as an energy code. The key is the code, field 0 is the book expansion
 * and field 1 is the description. The description also serves as the expansion in the list string
 * and the table tooltip, while the table cell shows the key.
 */
package janus.data.dictionaries.cinda;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class AlphabeticEnergyCode extends ArcDicEntryAdapter {


	public static final long serialVersionUID = 5350643909130537284L;

	public AlphabeticEnergyCode(ArcDicEntry entry) {
		super(entry);
	}

	public String getEnergyCode() {
		return entry.getKey();
	}

	public String getBookExpansion() {
		return entry.getFieldString(0);
	}

	public String getDescription() {
		return entry.getFieldString(1);
	}

	public String getExpansion() {
		return getDescription();
	}

	public boolean isCaseSensitive() {
		return false;
	}

	public String getListString() {
		// A key K with description D gives "(K) D".
		return (new StringBuffer()).append("(").append(getEnergyCode()).append(") ").append(getExpansion()).toString();
	}

	public String getListTooltip() {
		return null;
	}

	public String getTableString() {
		return getEnergyCode();
	}

	public String getTableTooltip() {
		return getExpansion();
	}
}
