package janus.db;

import java.util.Collection;
import java.util.HashSet;

/**
 * Set of janis ids. This implementation uses an extended {@link HashSet}.
 */
public class JanisIdHashSet extends HashSet implements JanisIdSet {

	public final static long serialVersionUID = 5350643909130537284L;

	public JanisIdHashSet() {
		super();
	}

	/**
	 * Creates a set holding the ids of the collection.
	 */
	public JanisIdHashSet(Collection ids) {
		// Ids in the collection that are equal to each other are held once.
		super(ids);
	}

	/**
	 * Creates a set holding one id.
	 */
	public JanisIdHashSet(JanisId id) {
		super();
		add(id);
	}

}
