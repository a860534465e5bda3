package janus.gui.module.selection;

import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;

/**
 * A component holding a set of data refs, some of them selected, that tells its listeners when
 * the selection or the content changes.
 */
public interface SelectionComponent {

	public void addRefs(AbsoluteRefs refs);

	/**
	 * Listeners receive SelectionEvent for selection changes, double clicks, and data added or
	 * removed.
	 */
	public void addSelectionListener(SelectionListener listenerToAdd);

	public void removeSelectionListener(SelectionListener listenerToRemove);

	/**
	 * The refs of every node.
	 */
	public AbsoluteRefsSet getAllRefs();

	/**
	 * The refs of the leaves only.
	 */
	public AbsoluteRefsSet getAllLeavesRefs();

	/**
	 * The refs of the nodes currently selected.
	 */
	public AbsoluteRefsSet getCurrentSelection();

	/**
	 * The refs of the children of the node of the given refs.
	 */
	public AbsoluteRefsSet getChildren(AbsoluteRefs nodeRefs);

	/**
	 * Adds the refs of the other component to this one.
	 */
	public void copyContent(SelectionComponent otherSelectionComponent);

}
