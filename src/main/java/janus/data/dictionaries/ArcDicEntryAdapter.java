/*
 * Wraps a single non-null ArcDicEntry as an abstract typed value. Equality and hash code come from
 * the wrapped entry, ordering comes from the entry key, and the status checks compare the entry's
 * status code with fixed strings. Subclasses supply getExpansion.
 */
package janus.data.dictionaries;

import janus.data.StringCode;

import java.io.Serializable;

public abstract class ArcDicEntryAdapter implements StringCode, Serializable {
	public static final long serialVersionUID = 5350643909130537284L;

    protected ArcDicEntry entry;

    /**
     * The null check here means every other method can use entry without testing it.
     */
    public ArcDicEntryAdapter(ArcDicEntry entry) {
        if (entry == null) {
            throw new IllegalArgumentException("entry is null");
        }

        this.entry = entry;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof ArcDicEntryAdapter)) {
            return false;
        }

        ArcDicEntryAdapter other = (ArcDicEntryAdapter) o;

        return entry.equals(other.entry);
    }

    public int hashCode() {
        return entry.hashCode();
    }


    /**
     * This casts without checking the type, so passing any other type throws ClassCastException.
     * ArcDicAdapter.getEntries relies on this key ordering when it fills its TreeSet.
     */
    public int compareTo(Object o) {
        ArcDicEntryAdapter other = (ArcDicEntryAdapter) o;
        return entry.getKey().compareTo(other.entry.getKey());
    }

    public abstract String getExpansion();

    public String toString() {
        return getListString();
    }

    /**
     * This is true for both "EXT" and "OBS", so every obsolete entry also counts as rarely used. A
     * null status code gives false.
     */
    public boolean isRarelyUsed() {
        return "EXT".equals(entry.getStatusCode()) || "OBS".equals(entry.getStatusCode());
    }

    public boolean isObsolete() {
        return "OBS".equals(entry.getStatusCode());
    }

    public boolean isInternal() {
        return "INT".equals(entry.getStatusCode());
    }

    public String getStringValue() {
        return entry.getKey();
    }

    public String getKey() {
        return entry.getKey();
    }

    public String getStatusCode() {
        return entry.getStatusCode();
    }
}
