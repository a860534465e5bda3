package janus.db;

/**
 * An absolute path set that keeps its members sorted.
 */
public interface AbsoluteRefsSortedSet
        extends RefsSortedSet, AbsoluteRefsSet {

    /** Version id for serialization */
    static final long serialVersionUID = 5350643909130537284L;
}
