/*
 * Wraps one dictionary entry that maps an old quantity code, held in the key, to a reaction in
 * field 0 and a new quantity code in field 1. The new code serves as the expansion, so the list
 * string reads "(old) new". Both the table cell and its tooltip show the new code rather than the
 * key.
 */
package janus.data.dictionaries.cinda;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class OldNewCindaQuantityCode extends ArcDicEntryAdapter {

	
	public static final long serialVersionUID = 5350643909130537284L;

	public OldNewCindaQuantityCode(ArcDicEntry entry) {
		super(entry);
	}

	public String getOldCindaQuantityCode() {
		return entry.getKey();
	}

	public String getReaction() {
		return entry.getFieldString(0);
	}

	public String getNewCindaQuantityCode() {
		return entry.getFieldString(1);
	}

	public String getExpansion() {
		return getNewCindaQuantityCode();
	}

	public boolean isCaseSensitive() {
		return false;
	}

	public String getListString() {
		return (new StringBuffer()).append("(").append(getOldCindaQuantityCode()).append(") ").append(getExpansion()).toString();
	}

	public String getListTooltip() {
		return null;
	}

	public String getTableString() {
		// Unlike the sibling wrappers, the table cell shows field 1, the new code, and not the
		// key.
		return getNewCindaQuantityCode();
	}

	public String getTableTooltip() {
		return getExpansion();
	}
}
