package janus.data.dictionaries;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

/**
 * One entry of a numbered dictionary: its key, the fields that follow the key in the dictionary
 * record (String, Integer or other values as read, null when blank), and the management data
 * of the record: alteration flag, status code (e.g. "EXT", "OBS", "INT") and date of last update.
 * Entries are ordered by key.
 */
public class ArcDicEntry implements Serializable, Comparable {

    public static final long serialVersionUID = 5350643909130537284L;

    private String key;

    /**
     * Starts empty, so before setFields is called, getFieldCount is 0 and toString gives the key
     * followed by [].
     */
    private Serializable[] fields = new Serializable[0];

    private Character alterFlag;

    private String statusCode;

    private Date lastUpdate;

    public ArcDicEntry(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setFields(Serializable[] fields) {
        // The array is kept as given. After a null, getFieldCount, the field getters and toString
        // throw NullPointerException.
        this.fields = fields;
    }

    public int getFieldCount() {
        return fields.length;
    }

    /**
     * The field i (from 0), null if blank.
     */
    public Serializable getField(int i) {
        return fields[i];
    }

    public String getFieldString(int i) {
        return fields[i] == null ? null : fields[i].toString();
    }

    /**
     * The field i as an int, whether read as a number or as text; throws for a blank field.
     */
    public int getFieldInt(int i) {
        if (fields[i] instanceof Number) {
            // intValue truncates, so a Double 3.7 gives 3.
            return ((Number) fields[i]).intValue();
        }
        // Text is trimmed, so " 42 " gives 42; other text throws NumberFormatException.
        return Integer.parseInt(fields[i].toString().trim());
    }

    public Character getAlterFlag() {
        return alterFlag;
    }

    public void setAlterFlag(Character alterFlag) {
        this.alterFlag = alterFlag;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int compareTo(Object o) {
        // Only keys are compared, so entries with the same key but different fields compare as 0
        // while equals is false. A non-entry argument throws ClassCastException.
        return key.compareTo(((ArcDicEntry) o).key);
    }

    /**
     * Entries are equal when they have the same key and the same fields.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ArcDicEntry)) {
            return false;
        }
        ArcDicEntry other = (ArcDicEntry) o;
        // alterFlag, statusCode and lastUpdate take no part in equality.
        return key.equals(other.key) && Arrays.equals(fields, other.fields);
    }

    public int hashCode() {
        // Hashing the key alone stays consistent with equals, because equal entries always share a
        // key.
        return key.hashCode();
    }

    public String toString() {
        return key + Arrays.asList(fields);
    }
}
