package janus.db;

/**
 * Interface JanisNode. A Node is a node of the tree representation of the
 * janis/database.
 */

public interface JanisNode {

	/**
	 * Gets the JanisId associated to this Node. 
	 * 
	 * @return The JanisId associated to this Node.
	 */

	public JanisId getId();

	/**
	 * Returns the altogether absolute refs of this Node (refs of all upper
	 * levels).
	 * 
	 * @return The absolute refs of this Node.
	 */

	public AbsoluteRefs getRefs();

	/**
	 * Set the parent of this Node.
	 * 
	 * @param parent
	 *            The parent of this Node.
	 */

	public void setParent(JanisNode parent);

}
