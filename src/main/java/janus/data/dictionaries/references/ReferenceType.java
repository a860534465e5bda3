/*
 * Wraps a dictionary entry as a reference type whose code is the first character of its key. Field
 * 0 holds a short expansion, field 1 an optional dictionary number, and field 2 the long
 * expansion, which getExpansion also returns. The display strings use the full key from getKey
 * rather than the single-character code.
 */
package janus.data.dictionaries.references;

import janus.data.StringCode;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

import java.io.Serializable;

public class ReferenceType
    extends ArcDicEntryAdapter implements StringCode, Serializable {
    public static final long serialVersionUID = 5350643909130537284L;

    public ReferenceType(ArcDicEntry entry) {
        super(entry);
    }

    /**
     * Only the first character counts, so an empty key throws StringIndexOutOfBoundsException.
     */
    public char getReferenceTypeCode() {
        return entry.getKey().charAt(0);
    }

    public String getExpansion() {
        return getLongExpansion();
    }

    public String getShortExpansion() {
        return entry.getFieldString(0);
    }

    // A null field 1 means the entry has no associated dictionary.
    public boolean hasDictionary() {
        return entry.getField(1) != null;
    }

    /**
     * Check hasDictionary first, since field 1 can be null.
     */
    public int getDictionaryCode() {
        return entry.getFieldInt(1);
    }

    public String getLongExpansion() {
        return entry.getFieldString(2);
    }

    public boolean isCaseSensitive() {
        return false;
    }

    public String getListString() {
        return new StringBuffer().append("(").append(getKey()).append(") ").append(getLongExpansion()).toString();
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
