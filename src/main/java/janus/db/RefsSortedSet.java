package janus.db;

import java.util.SortedSet;

/**
 * A refs set that keeps its refs sorted.
 */
public interface RefsSortedSet extends RefsSet, SortedSet {

}
