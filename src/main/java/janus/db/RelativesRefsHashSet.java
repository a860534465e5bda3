package janus.db;

/**
 * Hash based set of relatives refs; iteration order is not defined.
 */
public class RelativesRefsHashSet extends RefsHashSet implements RelativesRefsSet {

	public final static long serialVersionUID = 5350643909130537284L;

	public RelativesRefsHashSet() {
		// Adds nothing to RefsHashSet. Only the type marks the members as relatives refs.
		super();
	}

}
