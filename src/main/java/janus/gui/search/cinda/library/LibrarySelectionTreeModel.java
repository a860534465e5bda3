/*
 * Tree-table model with one boolean "Selected" column, through which at most one library node can
 * be checked at a time by editing. The base SelectionTreeModel calls the column hooks, which
 * answer from two parallel arrays, and createNode makes each node a LibrarySelectionTreeNodeImpl.
 * Setting the column to true first clears every checked node through unselectAll and then checks
 * the edited node. getSelectedLibraryRefs walks the tree with a visitor and returns the defined
 * root part of the single checked node's refs, or null.
 */
package janus.gui.search.cinda.library;

import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisId;
import janus.db.RelativesRefs;
import janus.gui.module.selection.tree.AbstractSelectionTreeNode;
import janus.gui.module.selection.tree.SelectionTreeModel;
import janus.gui.module.selection.tree.SelectionTreeNode;
import janus.gui.module.selection.tree.SelectionTreeVisitor;

import org.apache.log4j.Logger;
import org.brametro.tools.Java14Helper;

/**
 * Selection tree model for choosing a single library.
 */
public class LibrarySelectionTreeModel extends SelectionTreeModel {
	private static final Logger logger = Logger.getLogger(LibrarySelectionTreeModel.class);

	/**
	 * Parallel to columnsClasses and indexed by column number, so a new column needs an entry in
	 * both arrays and a case in the switches.
	 */
	private String [] columnsNames = new String [] {
		"Selected"
	};

	private Class [] columnsClasses = new Class [] {
		Boolean.class
	};

	private static final int COLUMN_SELECTED = 0;

	protected AbstractSelectionTreeNode createNode(RelativesRefs relRefs, JanisId id) {
		AbstractSelectionTreeNode result = new LibrarySelectionTreeNodeImpl(id);  
		return result;
	}

	protected Class getColumnClassImpl(int column) {
		return columnsClasses[column];
	}
	
	protected int getColumnCountImpl() {
		return columnsNames.length;
	}

	protected String getColumnNameImpl(int column) {
		return columnsNames[column];
	}

	/**
	 * Throws instead of returning null when the refs have no node in the tree.
	 */
	private LibrarySelectionTreeNode getLibraryNode(AbsoluteRefs refs) {
		LibrarySelectionTreeNode result = (LibrarySelectionTreeNode) getNode(refs);
		if (result == null) {
			throw new RuntimeException("node for refs not found !");
		}
		return result;
	}

	public AbsoluteRefs getSelectedLibraryRefs() {
		// Collecting into a set means checked nodes with the same defined root part count once.
		final AbsoluteRefsSet selectedRefs = new AbsoluteRefsHashSet();
		
		SelectionTreeVisitor visitor = new SelectionTreeVisitor() {
			public void visit(SelectionTreeNode abstractNode) {
				LibrarySelectionTreeNode node = (LibrarySelectionTreeNode) abstractNode;
				if (node.isSelected()) {
					selectedRefs.add(node.getRefs().getDefinedRootPart());
				}
			}
		};
		accept(visitor);

		if (selectedRefs.isEmpty()) {
			return null;
		}
		
		// Exactly one distinct entry returns that refs; more than one is logged as a warning and
		// returns null, as an empty set does.
		if (selectedRefs.isSimple()) {
			return selectedRefs.getSimpleAbsoluteRefs();
		} else {
			// should not be possible 
			logger.warn("getSelectedLibraryRefs : " + selectedRefs.size() + " items selected");
			return null;
		}
	}

	protected Object getValueAtImpl(Object node, int column) {
		LibrarySelectionTreeNode librarySelectionNode = (LibrarySelectionTreeNode)node;
									
		switch (column) {
			case COLUMN_SELECTED :
				return Java14Helper.Boolean_valueOf(librarySelectionNode.isSelected());
			default:
				throw new RuntimeException("Unexpected column [" + column +  "]");
		}
	}

	protected boolean isCellEditableImpl(Object node, int column) {
		LibrarySelectionTreeNode librarySelectionNode = (LibrarySelectionTreeNode)node;
									
		// A cell is editable only in the Selected column and only for nodes that report
		// isSelectable.
		return column == COLUMN_SELECTED && librarySelectionNode.isSelectable();
	}

	protected void setValueAtImpl(Object aValue, Object node, int column, boolean notify) {
		LibrarySelectionTreeNode librarySelectionNode = (LibrarySelectionTreeNode)node;

		switch (column) {
			case COLUMN_SELECTED :
				// Only one is selectable
				boolean b = ((Boolean)aValue).booleanValue();

				// Checking clears the others first: with A checked, checking B unchecks A
				// (notifying nodeChanged for it) and then checks B. Unchecking touches only the
				// edited node.
				if(b) {
					// unselect all, then select the checked item
					unselectAll();
					
					librarySelectionNode.setSelected(b);
				}
				else {
					librarySelectionNode.setSelected(b);
				}
				
				break;
			default:
				throw new RuntimeException("Column [" + column + "] isn't editable");
		}
	}
	
	public void unselectAll() {
		SelectionTreeVisitor visitor = new SelectionTreeVisitor() {
			public void visit(SelectionTreeNode abstractNode) {
				LibrarySelectionTreeNode node = (LibrarySelectionTreeNode) abstractNode;
				if (node.isSelected()) {
					node.setSelected(false);
					
					// Each node that was cleared is reported through nodeChanged so its checkbox
					// is redrawn.
					nodeChanged(node);
				}
			}
		};
		accept(visitor);
	}

	public LibrarySelectionTreeModel() {
		// The root node comes from the no-argument LibrarySelectionTreeNodeImpl constructor, while
		// createNode builds the other nodes with an id.
		super(new LibrarySelectionTreeNodeImpl());  
	}
}
