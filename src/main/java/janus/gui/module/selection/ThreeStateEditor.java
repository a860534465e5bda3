/*
 * Edits a ThreeState cell in a JTable by reusing the checkbox row of its superclass.
 * getTableCellEditorComponent stores a new ThreeState built from the cell value and loads it into
 * the checkboxes. Clicking a checkbox sets or clears the matching producer bit on that stored
 * state and then stops editing at once. The stop notifies the listeners the table registered, and
 * getCellEditorValue hands back a new ThreeState built from the stored one. A main method shows
 * the editor in a demo table.
 */
package janus.gui.module.selection;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.BitSet;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.brametro.tools.JComponentTestBench;
import org.brametro.tools.fillchooser.Fill;

/**
 * An cell editor that allows the editing (or toggeling) of all Producer States
 * within a ThreeState.
 */
public class ThreeStateEditor extends ThreeStatePanel
		implements
			TableCellEditor {

	private static final Logger logger = Logger.getLogger(ThreeStateEditor.class);

	/**
	 * Set on each call of getTableCellEditorComponent and changed by the checkbox actions; while
	 * it is still null a checkbox click only stops editing.
	 */
	private ThreeState currentEditedThreeState;

	/**
	 * Holds the CellEditorListener registrations; EventListenerList keeps them as alternating
	 * class and listener entries, which the fire methods walk in pairs.
	 */
	protected EventListenerList listenerList = new EventListenerList();







	/**
	 * A single event, created on the first notification and reused for every later stopped or
	 * canceled notification, since its source is always this editor.
	 */
	protected transient ChangeEvent changeEvent = null;



	/**
	 * Demo: a one-column table of 32 ThreeStates, edited with this class and drawn with
	 * ThreeStateRenderer, inside a test bench whose buttons call setSelectedFill.
	 */
	public static void main(String argv[]) {
		try {
			javax.swing.UIManager.setLookAndFeel(
					UIManager.getSystemLookAndFeelClassName());

			UIManager.setLookAndFeel(
					UIManager.getSystemLookAndFeelClassName());
			TableModel   tm = new DefaultTableModel() {

				// Private data
				private ThreeState[] ts;

				public Class getColumnClass(int columnIndex) {
					return ThreeState.class;
				}

				public int getColumnCount() {
					return 1;
				}

				public String getColumnName(int columnIndex) {
					return "ThreeState";
				}

				// Builds the rows on first access. The five low bits of row index i choose which
				// producer bits are set, so the 32 rows cover every combination of those five; for
				// example i = 5 (binary 00101) sets the plot and info bits.
				private void lazy() {
					if (ts == null) {
						ts = new ThreeState[32];
						for (int i = 0; i < ts.length; i++) {
							BitSet bitset = new BitSet();
							if ((i & 1) != 0) {
								bitset.set(ThreeState.PLOT_PRODUCER_BIT.getBit());
							}
							if ((i & 2) != 0) {
								bitset.set(ThreeState.TABLE_PRODUCER_BIT.getBit());
							}
							if ((i & 4) != 0) {
								bitset.set(ThreeState.INFO_PRODUCER_BIT.getBit());
							}
							if ((i & 8) != 0) {
								bitset.set(ThreeState.DECAYPATH_PRODUCER_BIT.getBit());
							}
							if ((i & 16) != 0) {
								bitset.set(ThreeState.TABLESIMPLE_PRODUCER_BIT.getBit());
							}

							ts[i] = new ThreeState(bitset);
						}
					}
				}

				public int getRowCount() {
					lazy();
					return ts.length;
				}

				public Object getValueAt(int rowIndex, int columnIndex) {
					lazy();
					return ts[rowIndex];
				}

				public boolean isCellEditable(int rowIndex, int columnIndex) {
					return true;
				}

				// Receives the object the editor returned from getCellEditorValue, so the cast
				// expects this column to receive only ThreeStates.
				public void setValueAt(Object aValue, int rowIndex,
						int columnIndex) {
					lazy();
					ts[rowIndex] = (ThreeState)aValue;
				}
			};
			JTable            table = new JTable(tm);
			table.setDefaultEditor(ThreeState.class, new ThreeStateEditor());
			table.setDefaultRenderer(ThreeState.class,
					new ThreeStateRenderer());
			table.setMinimumSize(new Dimension(200, 300));
			table.setPreferredSize(new Dimension(200, 300));

			JComponentTestBench testBench = new JComponentTestBench(table);
			testBench.addButton("setSelectedFill(null)", "setSelectedFill",
					Fill.class, null);

			testBench.addButton("setSelectedFill(black)", "setSelectedFill",
					Fill.class, new Fill(Color.black));

			testBench.addButton("setSelectedFill(red)", "setSelectedFill",
					Fill.class, new Fill(Color.red));

			testBench.go();

		} catch (Throwable exception) {
			System.err.println(
					"Exception occurred in main() of javax.swing.JDialog");
			exception.printStackTrace(System.out);
		}
	}









	/**
	 * Constructor for the ThreeStateEditor object
	 */
	public
			ThreeStateEditor() {
		// The superclass constructor has already created the checkboxes, so each entry in the map
		// gets exactly one action listener here.
		for (Iterator ti = producerBitCheckboxesMap.values().iterator();
				ti.hasNext();) {
			JCheckBox cb = (JCheckBox)ti.next();
			createCheckboxListener(cb);
		}
	}

	/**
	 * Turns one checkbox click into a change to the state being edited.
	 */
	private void createCheckboxListener(JCheckBox cb) {
		cb.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (currentEditedThreeState != null) {
					logger.debug(e);
					// Finds which producer bit the clicked checkbox stands for by matching it
					// against the map values; only the matching entry changes the state.
					for (Iterator ti =
							producerBitCheckboxesMap.entrySet().iterator();
							ti.hasNext();) {
						Map.Entry      entry = (Map.Entry)ti.next();
						JCheckBox      source = (JCheckBox)e.getSource();
						if (entry.getValue().equals(e.getSource())) {
							ThreeState.ProducerBit pb = (ThreeState.ProducerBit)entry.getKey();
							logger.debug("Toggle " + pb);
							// The checkbox's new selected flag decides the bit: ticked sets it,
							// unticked clears it.
							if (source.isSelected()) {
								currentEditedThreeState.set(pb);
							} else {
								currentEditedThreeState.clear(pb);
							}
						}
					}
					logger.debug("new state : " +
							currentEditedThreeState);
				}
				// Ends the edit on every click, so the table reads getCellEditorValue and writes
				// the result back to the model straight away; changing several bits takes several
				// edits.
				stopCellEditing();
			}
		});
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		logger.debug("getTableCellEditorComponent value=" + value);
		// The checkboxes change this new ThreeState built from the cell value, and
		// getCellEditorValue later returns a state built from it.
		currentEditedThreeState = new ThreeState((ThreeState)value);
		// An invisible state gets a blank label and no checkboxes; the field is still set, so a
		// later stop returns a state built from it with no bit changed.
		if (!currentEditedThreeState.isVisible()) {
			return new javax.swing.JLabel("");
		}
		updateComponentWithThreeState(currentEditedThreeState);
		// ThreeStatePanel's colour setters pass these values on to every checkbox, so the editor
		// follows the row's selection highlight.
		if (isSelected) {
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		} else {
			setBackground(table.getBackground());
			setForeground(table.getForeground());
		}

		return this;
	}

	// Implementing TableCellEditor +++++++++++++++++++++++++++++++++++++++++++

	/**
	 * Adds a feature to the CellEditorListener attribute of the ThreeStateEditor
	 * object
	 *
	 * @param l  The feature to be added to the CellEditorListener attribute
	 */
	public void addCellEditorListener(
			javax.swing.event.CellEditorListener l) {

		logger.debug("addCellEditorListener " + listenerList.getListenerCount() +
				" listeners before");
		listenerList.add(javax.swing.event.CellEditorListener.class, l);
	}

	public void cancelCellEditing() {
		logger.debug("cancelCellEditing");
		fireEditingCanceled();
	}

	/**
	 * JTable calls this after editingStopped; the new object keeps the value written to the model
	 * apart from the one later clicks change.
	 */
	public Object getCellEditorValue() {
		logger.debug("getCellEditorValue");
		return new ThreeState(currentEditedThreeState);
	}

	/**
	 * Any event, a single click included, starts editing.
	 */
	public boolean isCellEditable(
			EventObject anEvent) {
		return true;
	}

	/**
	 * Removes a feature from the CellEditorListener attribute of the
	 * ThreeStateEditor object
	 *
	 * @param l  The feature to be removed from the CellEditorListener attribute
	 */
	public void removeCellEditorListener(
			javax.swing.event.CellEditorListener l) {
		logger.debug("removeCellEditorListener " + listenerList.getListenerCount() +
				" listeners before");

		listenerList.remove(javax.swing.event.CellEditorListener.class, l);
	}

	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}

	/**
	 * Never refuses to stop; it reports success after notifying the listeners.
	 */
	public boolean stopCellEditing() {
		logger.debug("stopCellEditing");
		fireEditingStopped();
		return true;
	}

	/**
	 * Gets the cellEditorListeners attribute of the ThreeStateEditor object
	 *
	 * @return The cellEditorListeners value
	 */
	public javax.swing.event.CellEditorListener[]
			getCellEditorListeners() {
		return (javax.swing.event.CellEditorListener[])
				listenerList.getListeners(
				javax.swing.event.CellEditorListener.class);
	}

	/**
	 * Walks the pair array from the end in steps of 2, so index i holds a listener class and i + 1
	 * the listener; with one registered listener the array has length 2 and only i = 0 is visited.
	 */
	protected void fireEditingStopped() {
		// Guaranteed to return a non-null array
		Object[]      listeners = listenerList.getListenerList();
		logger.debug("fireEditingStopped " + (listeners.length / 2) +
				" listeners");
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == javax.swing.event.CellEditorListener.class) {
				// Lazily create the event:
				if (changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}
				((javax.swing.event.CellEditorListener)listeners[i + 1]).editingStopped(changeEvent);
			}
		}
	}

	/**
	 * Same walk as fireEditingStopped, but each listener gets editingCanceled.
	 */
	protected void fireEditingCanceled() {
		// Guaranteed to return a non-null array
		Object[]      listeners = listenerList.getListenerList();
		logger.debug("fireEditingCanceled " + (listeners.length / 2) +
				" listeners");
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == javax.swing.event.CellEditorListener.class) {
				// Lazily create the event:
				if (changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}
				((javax.swing.event.CellEditorListener)listeners[i + 1]).editingCanceled(changeEvent);
			}
		}
	}
}
