/*
 * A panel showing the shared EquationsPool as a table whose rows are read from the pool on every
 * call, with a Remove button for the selected rows. It listens to the pool only while displayable
 * and refreshes the whole table on each pool event. Editing the auto-apply box writes straight to
 * the pool by equation name.
 */
package janus.gui.computation;

import janus.JanisErrorHandler;
import janus.data.calculus.EquationsPool;
import janus.data.calculus.EquationsPoolEvent;
import janus.data.calculus.EquationsPoolListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The equations saved in the EquationsPool: their names and whether they are applied by
 * themselves to the data of the renderers; an equation can be removed from the pool.
 */
public class ComputationPanelPool extends JPanel implements EquationsPoolListener, ActionListener,
		HierarchyListener {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Name and auto apply flag of each entry of the pool.
	 */
	private static class PoolTableModel extends AbstractTableModel {
		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * The model keeps no copy: every row count and cell is fetched from the pool's current
		 * list, so a refresh needs only fireTableDataChanged.
		 */
		private List entries() {
			return EquationsPool.getInstance().getEquationsPoolEntries();
		}

		private EquationsPool.EquationsPoolEntry entry(int row) {
			return (EquationsPool.EquationsPoolEntry) entries().get(row);
		}

		public int getRowCount() {
			return entries().size();
		}

		public int getColumnCount() {
			return 2;
		}

		public String getColumnName(int column) {
			return column == 0 ? "Equation" : "Auto apply";
		}

		public Class getColumnClass(int column) {
			return column == 0 ? String.class : Boolean.class;
		}

		public boolean isCellEditable(int row, int column) {
			return column == 1;
		}

		public Object getValueAt(int row, int column) {
			if (column == 0)
				return entry(row).getEquation().getName();
			return entry(row).isAutoApply() ? Boolean.TRUE : Boolean.FALSE;
		}

		public void setValueAt(Object value, int row, int column) {
			// The change goes to the pool under the equation's name; the model has nothing of its
			// own to update.
			EquationsPool.getInstance().setAutoApply(entry(row).getEquation().getName(),
					((Boolean) value).booleanValue());
		}
	}

	private PoolTableModel tableModel = new PoolTableModel();
	private JTable table = new JTable(tableModel);
	private JButton removeButton = new JButton("Remove");

	public ComputationPanelPool() {
		super(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(removeButton);
		add(buttons, BorderLayout.SOUTH);
		removeButton.addActionListener(this);
		addHierarchyListener(this);
	}

	/**
	 * Removes the selected equations from the pool.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			// Names are collected before any removal, because each removal shrinks the pool's list
			// and would shift the later row indices.
			int[] rows = table.getSelectedRows();
			String[] names = new String[rows.length];
			for (int i = 0; i < rows.length; i++)
				names[i] = (String) tableModel.getValueAt(rows[i], 0);
			for (int i = 0; i < names.length; i++)
				EquationsPool.getInstance().removeEquation(names[i]);
		} catch (Throwable t) {
			// Any error goes to the shared error handler instead of escaping the Swing event.
			JanisErrorHandler.catchError(t);
		}
	}

	/**
	 * The panel follows the pool while it is displayable.
	 */
	public void hierarchyChanged(HierarchyEvent e) {
		// Moves and other hierarchy changes are ignored, so the listener is not added or removed
		// again on them.
		if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) == 0)
			return;
		if (isDisplayable())
			EquationsPool.getInstance().addEquationsPoolListener(this);
		else
			EquationsPool.getInstance().removeEquationsPoolListener(this);
		// The table is reloaded so that pool changes made while the panel was not displayable
		// appear.
		tableModel.fireTableDataChanged();
	}

	public void onEquationsPoolEvent(EquationsPoolEvent e) {
		tableModel.fireTableDataChanged();
	}
}
