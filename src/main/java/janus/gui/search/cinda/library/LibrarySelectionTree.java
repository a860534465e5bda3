package janus.gui.search.cinda.library;

import janus.gui.module.selection.tree.SelectionTree;
import janus.gui.module.selection.tree.SelectionTreeShorterNode;
import janus.gui.module.selection.tree.ShorterTreeTableModelAdapter;

/**
 * Selection tree of the libraries, with one check box column.
 */
public class LibrarySelectionTree extends SelectionTree {

	public static final long serialVersionUID = 5350643909130537284L;

	public LibrarySelectionTree() {
		super(new ShorterTreeTableModelAdapter(new LibrarySelectionTreeModel(),
				new SelectionTreeShorterNode.Factory()));
	}

	/**
	 * The cast relies on getSelectionTreeModel returning the LibrarySelectionTreeModel passed to
	 * the constructor.
	 */
	public LibrarySelectionTreeModel getLibrarySelectionTreeModel() {
		return (LibrarySelectionTreeModel) getSelectionTreeModel();
	}
}
