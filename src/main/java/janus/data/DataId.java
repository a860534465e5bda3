package janus.data;

import janus.db.JanisId;
import janus.db.RelativesRefs;

/**
 * Id of a {@link Data} below a data block. Subclasses give equals and toString; the hash code and
 * the order derive from toString, so equal ids must print the same text.
 */
public abstract class DataId implements JanisId {

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Tells whether the data this id stands for can implement the given producer interface (e.g.
     * PlotProducer), without loading the data.
     */
    public abstract boolean isProducer(Class producerInterface);

    /**
     * Data ids come after the fixed levels, so this id is appended to the refs.
     */
    public void completeRefs(RelativesRefs refs) {
        refs.appendDataId(this);
    }

    public int hashCode() {
        // Derived from toString so that it agrees with the text order of compareTo. Ids that are
        // equal but print differently would hash apart.
        return toString().hashCode();
    }

    /**
     * Ids are ordered by their text, then by class name for ids of different kinds that print
     * the same.
     */
    public int compareTo(Object o) {
        // Checked first, so that compareTo gives 0 whenever equals holds, whatever the text.
        if (equals(o)) {
            return 0;
        }
        int result = toString().compareTo(o.toString());
        if (result == 0) {
            // For example, two id classes that both print "X" are ordered by their class names.
            result = getClass().getName().compareTo(o.getClass().getName());
        }
        return result;
    }

    public String toShortString() {
        return toString();
    }
}
