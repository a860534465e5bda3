package janus.format.nubase.data;

import java.io.Serializable;

/**
 * One field of a NUBASE line, kept as the text read (trimmed). Subclasses parse the text of
 * their field; this class holds the fields kept as text only (e.g. the references).
 * 
 * 
 */
public class NubaseStringCode implements Serializable {
    /**
     * ID of the class for serialization.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * The field text, never null.
     */
    protected String nubaseString;

    /**
     * Constructor of NubaseStringCode.
     * 
     * @param nubaseStr
     *        Nubase string, trimmed.
     */
    public NubaseStringCode(String nubaseStr) {
        // Stored as given. isEmpty and the subclass parsers call length() on it, so it must be
        // non-null.
        this.nubaseString = nubaseStr;
    }

    /**
     * Returns the text of the field.
     * 
     * @return the text of the field
     */
    public String getNubaseString() {
        return this.nubaseString;
    }

    /**
     * Returns true if the field is empty.
     * 
     * @return true if the field is empty
     */
    public boolean isEmpty() {
        // Only zero-length text counts as empty. A field of blanks is not empty, so callers trim
        // first.
        return this.nubaseString.length() == 0;
    }

    public String toString() {
        return this.nubaseString;
    }
}
