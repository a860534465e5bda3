/*
 * Base class for connection identifiers, made of a label plus properties supplied by subclasses.
 * compareTo orders ids by label, then by class name, and only calls compareToImpl for two ids of
 * the same class. toExternalForm writes "PREFIX:label=...|key=value...", which
 * JanisConnectionIdFactory.buildFromString splits back into a prefix and properties to rebuild an
 * id.
 */
package janus.connection;

import janus.db.JanisId;
import janus.db.RelativesRefs;

import java.util.Iterator;
import java.util.Properties;

/** 
 * JanisConnectionId class.
*/
public abstract class JanisConnectionId implements JanisId {
    
    public static final long serialVersionUID = 5350643909130537284L;

    protected static final String KEY_LABEL = "label";
    
    protected String label;
    
    /**
     * Null, empty and whitespace-only labels are invalid; for example "  " trims to length 0 and
     * gives false.
     */
    public static boolean isLabelValid(String label) {
        return label != null && label.trim().length() > 0;
    }
    
    /**
     * Example: labels "a" and "b" order by label alone whatever the classes are. Two "main" ids of
     * different classes order by their fully qualified class names.
     */
    public int compareTo(Object o) {
        JanisConnectionId other = (JanisConnectionId)o;
        if (!label.equals(other.label)) {
            return label.compareTo(other.label);
        }
        
        // classes are not comparable
        String class1 = getClass().getName();
        String class2 = other.getClass().getName();
        if (class1.equals(class2)) {
            return compareToImpl(other);
        } else {
            return class1.compareTo(class2);
        }
    }
    
    /**
     * Called only with an argument of exactly the same class as this.
     */
    protected abstract int compareToImpl(JanisConnectionId other);

    public abstract boolean equals(Object obj);

    public abstract int hashCode();

    /** 
     * @param visitor
     */
    public abstract void accept(JanisConnectionIdVisitor visitor);

    /**
     * @return external form prefix
     */
    public abstract String getExternalFormPrefix();
    
    /**
     * @param newLabel the label to set
     */
    public void setLabel(String newLabel) {
        label = newLabel;
    }
    
    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }
    
    /**
     * @return properties
     */
    public abstract Properties getProperties();
    
    /**
     * 
     * @return a new connection with this database
     * @throws JanisConnectionException
     */
    public abstract JanisReadConnection openConnection() throws JanisConnectionException;
    
    /**
     * @see janus.db.JanisId#toExternalForm()
     */
    public String toExternalForm() {
        // Example: prefix "ENDF", label "main" and one property path=x give
        // "ENDF:label=main|path=x". Properties follow the iteration order of the Properties key
        // set, and a null label is written as "<unnamed>".
        StringBuffer sb = new StringBuffer();
        sb.append(getExternalFormPrefix());
        sb.append(":");
        sb.append(KEY_LABEL);
        sb.append("=");
        sb.append(label == null ? "<unnamed>" : label);
        int i = 0;
        Properties p = getProperties();
        Iterator it = p.keySet().iterator();
        while (it.hasNext()) {
            sb.append("|");
            String key = (String)it.next();
            String value = p.getProperty(key);
            sb.append(key);
            sb.append("=");
            sb.append(value);
            i++;
        }
        return sb.toString();
    }
    
    /**
     * @see janus.db.JanisId#toShortString()
     */
    public String toShortString() {
        return label == null ? "<unnamed>" : label;
    }
       
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return label == null ? "<unnamed>" : label;
    }
    
    /**
     * @param refs
     */
    public void completeRefs(RelativesRefs refs) {
        // Fills only the connection level of the given refs, with this id.
        refs.setConnectionId(this);
    }
    
}
