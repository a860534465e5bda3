package janus.gui.module.selection.tree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A table whose tree column (the one of class TreeTableModel) is drawn by a JTree, one row of
 * the tree per row of the table. The tree and the table share their selection.
 */
public class JTreeTable extends JTable {

	/**
	 * The tree drawing the tree column.
	 */
	protected TreeTableCellRenderer tree;

	public JTreeTable(TreeTableModel treeTableModel) {
		super();
		// The tree is built before the adapter because the adapter is given it to map table rows
		// to tree rows.
		tree = new TreeTableCellRenderer(treeTableModel);
		super.setModel(new TreeTableModelAdapter(treeTableModel, tree));

		// The tree selection follows the rows selected in the table.
		ListToTreeSelectionModelWrapper selectionWrapper = new ListToTreeSelectionModelWrapper();
		tree.setSelectionModel(selectionWrapper);
		// The table uses the wrapper's own list selection model, so table row n and tree row n are
		// the same selected index.
		setSelectionModel(selectionWrapper.getListSelectionModel());

		setDefaultRenderer(TreeTableModel.class, tree);
		setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());

		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
		// A tree row height below 1 cannot line up with table rows, so 18 is used; the
		// setRowHeight override pushes it to the tree too.
		if (tree.getRowHeight() < 1) {
			setRowHeight(18);
		}
	}

	public JTree getTree() {
		return tree;
	}

	/**
	 * Shows or hides the lines between the rows.
	 */
	public void setVisibleHorizontalLines(boolean visible) {
		setShowHorizontalLines(visible);
		// One pixel of row spacing leaves room for the line; the column spacing is kept as it was.
		setIntercellSpacing(new Dimension(getIntercellSpacing().width, visible ? 1 : 0));
	}

	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		// JTable's own constructor sets a row height before tree is assigned, hence the null test.
		// The inequality test stops the table and the tree from calling each other back forever.
		if (tree != null && tree.getRowHeight() != rowHeight) {
			tree.setRowHeight(getRowHeight());
		}
	}

	/**
	 * The tree column is never reported as being edited, so the tree is painted by its renderer.
	 */
	public int getEditingRow() {
		return (getColumnClass(editingColumn) == TreeTableModel.class) ? -1 : editingRow;
	}

	/**
	 * The JTree that renders the tree column, painted at the offset of the row asked.
	 */
	public class TreeTableCellRenderer extends JTree implements TableCellRenderer {
		protected int visibleRow;

		public TreeTableCellRenderer(TreeModel model) {
			super(model);
		}

		public void setBounds(int x, int y, int w, int h) {
			// The tree always spans the whole table height from y 0, whatever height is asked, so
			// paint can shift it to any row.
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		public void setRowHeight(int rowHeight) {
			// Zero or negative heights are ignored, so the tree never drives the table to one.
			if (rowHeight > 0) {
				super.setRowHeight(rowHeight);
				if (JTreeTable.this != null && JTreeTable.this.getRowHeight() != rowHeight) {
					JTreeTable.this.setRowHeight(getRowHeight());
				}
			}
		}

		public void paint(Graphics g) {
			// Shifts the tree up so the wanted row lands in the cell; row 3 at height 18 is drawn
			// 54 pixels up, at y 0.
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// One component serves every row, so the background must be set on each call.
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			visibleRow = row;
			return this;
		}
	}

	/**
	 * The editor of the tree column: it gives the mouse presses to the tree (to expand and
	 * collapse nodes) and never stays editing.
	 */
	public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {

		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int r, int c) {
			return tree;
		}

		public Object getCellEditorValue() {
			return null;
		}

		public boolean isCellEditable(EventObject e) {
			if (e instanceof MouseEvent) {
				for (int counter = getColumnCount() - 1; counter >= 0; counter--) {
					if (getColumnClass(counter) == TreeTableModel.class) {
						MouseEvent me = (MouseEvent) e;
						// Only the x offset of the tree column is needed; y is passed unchanged
						// because the tree starts at the top of the table.
						Rectangle cell = getCellRect(0, counter, true);
						MouseEvent newME = new MouseEvent(tree, me.getID(), me.getWhen(),
								me.getModifiers(), me.getX() - cell.x, me.getY(),
								me.getClickCount(), me.isPopupTrigger());
						tree.dispatchEvent(newME);
						// the release too, so that the tree handles a full click
						newME = new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, me.getWhen(),
								me.getModifiers() & ~InputEvent.BUTTON1_MASK, me.getX() - cell.x,
								me.getY(), me.getClickCount(), me.isPopupTrigger());
						tree.dispatchEvent(newME);
						break;
					}
				}
			}
			// Always false, so the table never starts an edit; the press only reaches the tree.
			return false;
		}
	}

	/**
	 * A tree selection model driven by the list selection model of the table.
	 */
	class ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel {
		/**
		 * Set while either side is being updated, so changes made here do not bounce back through
		 * the other model.
		 */
		protected boolean updatingListSelectionModel;

		public ListToTreeSelectionModelWrapper() {
			super();
			getListSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					updateSelectedPathsFromSelectedRows();
				}
			});
		}

		ListSelectionModel getListSelectionModel() {
			return listSelectionModel;
		}

		/**
		 * The list selection stays the one of the table; only the tree paths are reset.
		 */
		public void resetRowSelection() {
			// During a row update the list selection is left as the table set it, instead of being
			// rebuilt from half-built paths.
			if (!updatingListSelectionModel) {
				updatingListSelectionModel = true;
				try {
					super.resetRowSelection();
				} finally {
					updatingListSelectionModel = false;
				}
			}
		}

		protected void updateSelectedPathsFromSelectedRows() {
			if (!updatingListSelectionModel) {
				updatingListSelectionModel = true;
				try {
					int min = listSelectionModel.getMinSelectionIndex();
					int max = listSelectionModel.getMaxSelectionIndex();
					// Paths are rebuilt from scratch; selected rows with no tree path are skipped.
					clearSelection();
					if (min != -1 && max != -1) {
						for (int counter = min; counter <= max; counter++) {
							if (listSelectionModel.isSelectedIndex(counter)) {
								TreePath selPath = tree.getPathForRow(counter);
								if (selPath != null) {
									addSelectionPath(selPath);
								}
							}
						}
					}
				} finally {
					updatingListSelectionModel = false;
				}
			}
		}
	}
}
