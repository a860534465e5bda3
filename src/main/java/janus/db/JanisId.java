package janus.db;

import java.io.Serializable;

/**
 * Interface JanisId for janis ids.
 */

public interface JanisId extends Serializable, Comparable, Cloneable {

	public static final long serialVersionUID = 5350643909130537284L;

	/*
	 * This is used to add relative references to this janis id. You just need
	 * to implement this if your JanisId may be used with relative references.
	 */

	abstract public void completeRefs(RelativesRefs refs);

	/**
	 * Implementations must keep equals and hashCode consistent, because refs are compared and
	 * hashed on these ids.
	 */
	abstract public boolean equals(Object ref);

	abstract public int hashCode();

	abstract public String toShortString();

	abstract public String toString();

}
