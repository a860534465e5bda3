/*
 * A dialog that edits one min/max row for each variable of the given map, plus one outside value.
 * OK commits any cell still being edited and parses every row and the outside value. If one fails,
 * the dialog shows a warning and stays open with getRangesMap null. Cancel also leaves the map
 * null. The results are kept in fields and stay readable after dispose, which also saves the
 * window values through Frames.
 */
package janus.gui.computation;

import janus.data.Variable;
import janus.math.DoubleRange;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.brametro.tools.Frames;

/**
 * Asks the ranges on which a computed result is defined, one per variable, and the value taken
 * for an operand outside its own definition range.
 */
public class DefinitionRangesDialog extends JDialog implements ActionListener {

	public static final long serialVersionUID = 5350643909130537284L;

	private Variable[] variables;
	private DefaultTableModel rangesModel;
	private JTable rangesTable;
	private JTextField outsideValueField = new JTextField("0.0", 10);
	private JButton okButton = new JButton("OK");
	private JButton cancelButton = new JButton("Cancel");

	private Map rangesMap = null;
	private double outsideValue = 0.0;

	/**
	 * @param initialRanges Variable -> DoubleRange, the ranges shown first
	 */
	public DefinitionRangesDialog(Frame owner, boolean modal, Map initialRanges) {
		super(owner, "Definition ranges", modal);
		setName("DefinitionRangesDialog");
		// The variable order is fixed here so that table row i maps back to variables[i] in
		// readRanges.
		variables = (Variable[]) initialRanges.keySet().toArray(new Variable[0]);
		rangesModel = new DefaultTableModel(new Object[] { "Variable", "Min", "Max" }, 0) {
			public static final long serialVersionUID = 5350643909130537284L;

			public boolean isCellEditable(int row, int column) {
				// Only the bound columns are editable; the variable symbol column is not.
				return column > 0;
			}
		};
		for (int i = 0; i < variables.length; i++) {
			DoubleRange range = (DoubleRange) initialRanges.get(variables[i]);
			// Bounds go into the table as strings, which readRanges parses back.
			rangesModel.addRow(new Object[] { variables[i].getSymbol(),
					Double.toString(range.getMin()), Double.toString(range.getMax()) });
		}
		rangesTable = new JTable(rangesModel);

		JPanel outside = new JPanel(new FlowLayout(FlowLayout.LEFT));
		outside.add(new JLabel("Value outside of operands definition range :"));
		outside.add(outsideValueField);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		JPanel south = new JPanel(new BorderLayout());
		south.add(outside, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(new JScrollPane(rangesTable), BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		setSize(420, 260);
		Frames.initializeJDialog(this);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			// Without this, a value still in the cell editor would not be in the model when it is
			// read.
			if (rangesTable.isEditing())
				rangesTable.getCellEditor().stopCellEditing();
			try {
				rangesMap = readRanges();
				// The outside value is parsed only after all ranges pass; NumberFormatException is
				// an IllegalArgumentException, so a bad number is caught below too.
				outsideValue = Double.parseDouble(outsideValueField.getText().trim());
			} catch (IllegalArgumentException ex) {
				// A range map read before the outside value failed is dropped, so no half-valid
				// result is reported.
				rangesMap = null;
				JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(),
						JOptionPane.WARNING_MESSAGE);
				return;
			}
		} else {
			rangesMap = null;
		}
		dispose();
	}

	/**
	 * Reads the table; a bound that is not a number or a min above its max is refused.
	 */
	private Map readRanges() {
		Map result = new HashMap();
		for (int i = 0; i < variables.length; i++) {
			// A blank or non-numeric cell throws NumberFormatException, and the first bad row
			// stops the reading.
			double min = Double.parseDouble(((String) rangesModel.getValueAt(i, 1)).trim());
			double max = Double.parseDouble(((String) rangesModel.getValueAt(i, 2)).trim());
			// Equal bounds pass, so a single-point range such as min 2.0, max 2.0 is accepted.
			if (min > max)
				throw new IllegalArgumentException("Min above max for " + variables[i].getSymbol());
			result.put(variables[i], new DoubleRange(min, max));
		}
		return result;
	}

	public void dispose() {
		// Every close that goes through dispose saves the dialog's window values first.
		Frames.saveValues(this);
		super.dispose();
	}

	/**
	 * Variable -> DoubleRange, or null if the dialog was cancelled.
	 */
	public Map getRangesMap() {
		return rangesMap;
	}

	public double getOutsideValue() {
		return outsideValue;
	}
}
