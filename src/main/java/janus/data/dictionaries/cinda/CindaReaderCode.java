/*
 * Wraps one dictionary entry as a reader code. The key is the code, field 0 is the reader, which
 * also serves as the expansion, and field 1 is the country. The table cell shows the key and the
 * tooltip shows the reader.
 */
package janus.data.dictionaries.cinda;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class CindaReaderCode extends ArcDicEntryAdapter {


	public static final long serialVersionUID = 5350643909130537284L;

	public CindaReaderCode(ArcDicEntry entry) {
		super(entry);
	}

	public String getCindaReaderCode() {
		return entry.getKey();
	}

	public String getCindaReader() {
		return entry.getFieldString(0);
	}

	public String getCountry() {
		return entry.getFieldString(1);
	}

	public String getExpansion() {
		return getCindaReader();
	}

	public boolean isCaseSensitive() {
		return false;
	}

	public String getListString() {
		// A key K with reader R gives "(K) R".
		return (new StringBuffer()).append("(").append(getCindaReaderCode()).append(") ").append(getExpansion()).toString();
	}

	public String getListTooltip() {
		return null;
	}

	public String getTableString() {
		return getCindaReaderCode();
	}

	public String getTableTooltip() {
		return getExpansion();
	}
}
