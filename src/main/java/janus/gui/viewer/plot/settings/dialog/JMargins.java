/*
 * Shows four labelled integer fields for a top, left, right and bottom margin in a 2x2 grid, and
 * keeps each field and its matching int property in step both ways. Typing in a field parses the
 * text and calls the setter. The setter fires a property change, and the inner handler writes the
 * new value back into the field. A flag on the handler stops that write-back while a typed edit is
 * being applied. Listeners are attached only after the fields have their first text, so building
 * the panel fires no events.
 */
package janus.gui.viewer.plot.settings.dialog;

import janus.JanisErrorHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.brametro.tools.JComponentTestBench;

public class JMargins extends JPanel {
	private JLabel jLabelTop;
	private JLabel jLabelLeft;
	private JLabel jLabelRight;
	private JLabel jLabelBottom;
	private JTextField jTextFieldTop;
	private JTextField jTextFieldLeft;
	private JTextField jTextFieldRight;
	private JTextField jTextFieldBottom;
	private int selectedTopMargin = 0;
	private int selectedLeftMargin = 0;
	private int selectedRightMargin = 0;
	private int selectedBottomMargin = 0;
	/**
	 * One handler serves as document listener for all four fields and as property listener for the
	 * four margin properties, so it tells sides apart by comparing the event's document or
	 * property name.
	 */
	private class EventHandler implements DocumentListener, PropertyChangeListener {
		/**
		 * True only while documentEvent is pushing typed text into a property; it stops
		 * propertyChange from rewriting the field the user is editing.
		 */
		private boolean aligning = false;
		public void propertyChange(PropertyChangeEvent evt) {
			// When a setter is called from code, aligning is false and the field is rewritten.
			// Example: setSelectedLeftMargin(6) sets the left field's text to "6".
			if (!aligning) {
				if (evt.getSource() == JMargins.this && evt.getPropertyName().equals("selectedTopMargin")) {
					// Update Text field
					getJTextFieldTop().setText(Integer.toString(getSelectedTopMargin()));
				}
				if (evt.getSource() == JMargins.this && evt.getPropertyName().equals("selectedLeftMargin")) {
					// Update Text field
					getJTextFieldLeft().setText(Integer.toString(getSelectedLeftMargin()));
				}
				if (evt.getSource() == JMargins.this && evt.getPropertyName().equals("selectedRightMargin")) {
					// Update Text field
					getJTextFieldRight().setText(Integer.toString(getSelectedRightMargin()));
				}
				if (evt.getSource() == JMargins.this && evt.getPropertyName().equals("selectedBottomMargin")) {
					// Update Text field
					getJTextFieldBottom().setText(Integer.toString(getSelectedBottomMargin()));
				}
			}
		}
		/**
		 * Maps the changed document back to its field and stores the parsed value through the
		 * public setter, so outside listeners see typed edits too.
		 */
		private void documentEvent(DocumentEvent e) {
			// An empty field, as after deleting "6", or text such as "6a" makes parseInt throw.
			// The margin then keeps its last value and no event fires. Any value parseInt accepts,
			// negatives included, is stored as is.
			try {
				aligning = true;
				if (e.getDocument() == getJTextFieldTop().getDocument()) {
					// Update the margin property
					setSelectedTopMargin(Integer.parseInt(getJTextFieldTop().getText()));
				}
				if (e.getDocument() == getJTextFieldLeft().getDocument()) {
					// Update the margin property
					setSelectedLeftMargin(Integer.parseInt(getJTextFieldLeft().getText()));
				}
				if (e.getDocument() == getJTextFieldRight().getDocument()) {
					// Update the margin property
					setSelectedRightMargin(Integer.parseInt(getJTextFieldRight().getText()));
				}
				if (e.getDocument() == getJTextFieldBottom().getDocument()) {
					// Update the margin property
					setSelectedBottomMargin(Integer.parseInt(getJTextFieldBottom().getText()));
				}
			} catch (NumberFormatException nfe) {
				// Probably not numeric
			} finally  {
				// Reset in finally so that a failed parse does not leave the handler suppressing
				// later programmatic updates.
				aligning = false;
			}
		}
		public void changedUpdate(DocumentEvent e) {
			documentEvent(e);
		}
		public void insertUpdate(DocumentEvent e) {
			documentEvent(e);
		}
		public void removeUpdate(DocumentEvent e) {
			documentEvent(e);
		}
	}
	/**
	 * Field initializers run before the constructor body, so eventHandler already exists when
	 * initialize calls initConnections.
	 */
	private EventHandler eventHandler = new EventHandler();
	public JMargins() {
		super();
		initialize();
	}
	/**
	 * Runs the panel alone on a test bench, using the system look and feel.
	 */
	public static void main(java.lang.String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			JMargins jMargins= new JMargins();
			JComponentTestBench bench = new JComponentTestBench(jMargins);
			String[] margins = {"Top", "Left", "Right", "Bottom"};
			for (int i=0; i<margins.length; i++) {
				String margin = margins[i];
				// Builds each setter name from the side, e.g. setSelectedTopMargin, and pairs it
				// with an int argument of 0 or 6. Four sides give eight buttons in all.
				bench.addButton(
					"setSelected" + margin + "Margin(0)",
					"setSelected"  + margin + "Margin",
					Integer.TYPE,
					new Integer(0));
				bench.addButton(
					"setSelected" + margin + "Margin(6)",
					"setSelected"  + margin + "Margin",
					Integer.TYPE,
					new Integer(6));
			}
			bench.go();
		} catch (Throwable exception) {
			exception.printStackTrace(System.out);
		}
	}
	/**
	 * Handle a caught throwable (most likely an exception)
	 */
	private void handleException(Throwable t) {
		JanisErrorHandler.catchError(t);
	}
	/**
	 * Initialize the JPanel by laying out the subcomponents.
	 */
	private void initialize() {
		// Any failure while building is passed to handleException, so the constructor returns a
		// panel that may be only partly laid out instead of throwing.
		try {
			this.setLayout(new GridBagLayout());
			GridBagConstraints gbc;
			
			// Row 0
			gbc = new GridBagConstraints();
			// Row 0 holds Left and Right, and row 1 holds Top and Bottom. Labels sit in columns 0
			// and 2 and fields in columns 1 and 3.
			gbc.gridx = 0; gbc.gridy = 0;
			gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new java.awt.Insets(5, 5, 5, 5);
			this.add(getJLabelLeft(), gbc);
			
			gbc = new GridBagConstraints();
			gbc.gridx = 1; gbc.gridy = 0;
			// Only the text fields have weightx 1.0, so spare width is split evenly between
			// columns 1 and 3 while the labels keep their natural width.
			gbc.fill = GridBagConstraints.HORIZONTAL; gbc.weightx = 1.0; gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new java.awt.Insets(5, 5, 5, 5);
			this.add(getJTextFieldLeft(), gbc);
			
			gbc = new GridBagConstraints();
			gbc.gridx = 2; gbc.gridy = 0;
			gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new java.awt.Insets(5, 5, 5, 5);
			this.add(getJLabelRight(), gbc);
			
			gbc = new GridBagConstraints();
			gbc.gridx = 3; gbc.gridy = 0;
			gbc.fill = GridBagConstraints.HORIZONTAL; gbc.weightx = 1.0; gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new java.awt.Insets(5, 5, 5, 5);
			this.add(getJTextFieldRight(), gbc);
			
			// Row 1
			gbc = new GridBagConstraints();
			gbc.gridx = 0; gbc.gridy = 1;
			gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new java.awt.Insets(5, 5, 5, 5);
			this.add(getJLabelTop(), gbc);
			
			gbc = new GridBagConstraints();
			gbc.gridx = 1; gbc.gridy = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL; gbc.weightx = 1.0; gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new java.awt.Insets(5, 5, 5, 5);
			this.add(getJTextFieldTop(), gbc);
			
			gbc = new GridBagConstraints();
			gbc.gridx = 2; gbc.gridy = 1;
			gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new java.awt.Insets(5, 5, 5, 5);
			this.add(getJLabelBottom(), gbc);
			
			gbc = new GridBagConstraints();
			gbc.gridx = 3; gbc.gridy = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL; gbc.weightx = 1.0; gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new java.awt.Insets(5, 5, 5, 5);
			this.add(getJTextFieldBottom(), gbc);
			
			// Called last so that every field already holds its initial text before any listener
			// is attached.
			initConnections();
		} catch (java.lang.Throwable t) {
			handleException(t);
		}
	}
	/**
	 * Initialize the event handling connections.
	 */
	private void initConnections() {
		// Document listeners carry typed edits into the properties.
		getJTextFieldTop().getDocument().addDocumentListener(eventHandler);
		getJTextFieldLeft().getDocument().addDocumentListener(eventHandler);
		getJTextFieldRight().getDocument().addDocumentListener(eventHandler);
		getJTextFieldBottom().getDocument().addDocumentListener(eventHandler);
		// Property listeners are registered by name, so only these four properties reach
		// propertyChange, which writes them back into the fields.
		addPropertyChangeListener("selectedTopMargin", eventHandler);
		addPropertyChangeListener("selectedLeftMargin", eventHandler);
		addPropertyChangeListener("selectedRightMargin", eventHandler);
		addPropertyChangeListener("selectedBottomMargin", eventHandler);
	}
	/**
	 * Return the jLabelTop property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelTop() {
		if (jLabelTop == null) {
			jLabelTop = new JLabel("Top :");
		}
		return jLabelTop;
	}
	/**
	 * Return the jLabelLeft property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelLeft() {
		if (jLabelLeft == null) {
			jLabelLeft = new JLabel("Left :");
		}
		return jLabelLeft;
	}
	/**
	 * Return the jLabelRight property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelRight() {
		if (jLabelRight == null) {
			jLabelRight = new JLabel("Right :");
		}
		return jLabelRight;
	}
	/**
	 * Return the jLabelBottom property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelBottom() {
		if (jLabelBottom == null) {
			jLabelBottom = new JLabel("Bottom :");
		}
		return jLabelBottom;
	}
	/**
	 * Return the JTextFieldTop property value.
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldTop() {
		if (jTextFieldTop == null) {
			// The field starts from the current margin, 0 at construction. This runs before
			// initConnections, so no document event reaches the handler.
			jTextFieldTop = new JTextField(4);
			// Pinning the minimum size to the preferred size of a 4-column field keeps
			// GridBagLayout from shrinking the field to nothing when the panel is squeezed.
			jTextFieldTop.setMinimumSize(jTextFieldTop.getPreferredSize());
			jTextFieldTop.setText(Integer.toString(selectedTopMargin));
		}
		return jTextFieldTop;
	}
	/**
	 * Return the JTextFieldLeft property value.
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldLeft() {
		if (jTextFieldLeft == null) {
			jTextFieldLeft = new JTextField(4);
			jTextFieldLeft.setMinimumSize(jTextFieldLeft.getPreferredSize());
			jTextFieldLeft.setText(Integer.toString(selectedLeftMargin));
		}
		return jTextFieldLeft;
	}
	/**
	 * Return the JTextFieldRight property value.
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldRight() {
		if (jTextFieldRight == null) {
			jTextFieldRight = new JTextField(4);
			jTextFieldRight.setMinimumSize(jTextFieldRight.getPreferredSize());
			jTextFieldRight.setText(Integer.toString(selectedRightMargin));
		}
		return jTextFieldRight;
	}
	/**
	 * Return the JTextFieldBottom property value.
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldBottom() {
		if (jTextFieldBottom == null) {
			jTextFieldBottom = new JTextField(4);
			jTextFieldBottom.setMinimumSize(jTextFieldBottom.getPreferredSize());
			jTextFieldBottom.setText(Integer.toString(selectedBottomMargin));
		}
		return jTextFieldBottom;
	}
	/**
	 * Set the enabled state of the labels and text fields. 
	 * @param enabled boolean
	 */
	public void setEnabled(boolean enabled) {
		// Also disables the child labels and fields, because disabling the panel alone would leave
		// its children usable.
		super.setEnabled(enabled);
		getJLabelTop().setEnabled(enabled);
		getJLabelLeft().setEnabled(enabled);
		getJLabelRight().setEnabled(enabled);
		getJLabelBottom().setEnabled(enabled);
		getJTextFieldTop().setEnabled(enabled);
		getJTextFieldLeft().setEnabled(enabled);
		getJTextFieldRight().setEnabled(enabled);
		getJTextFieldBottom().setEnabled(enabled);
	}
	/**
	 * Pass on setOpaque to the main panel and the labels.
	 */
	public void setOpaque(boolean opaque) {
		// Only the panel and its labels are changed. The text fields keep their own opacity.
		super.setOpaque(opaque);
		getJLabelTop().setOpaque(opaque);
		getJLabelLeft().setOpaque(opaque);
		getJLabelRight().setOpaque(opaque);
		getJLabelBottom().setOpaque(opaque);
	}
	public int getSelectedBottomMargin() {
		return selectedBottomMargin;
	}
	/**
	 * firePropertyChange sends nothing when the old and new values are equal. So when a write-back
	 * sets the text to "6", the final parse of "6" sets 6 again and the chain stops there.
	 */
	public void setSelectedBottomMargin(int newValue) {
		int oldValue = selectedBottomMargin;
		selectedBottomMargin = newValue;
		firePropertyChange("selectedBottomMargin", oldValue, newValue);
	}
	public int getSelectedLeftMargin() {
		return selectedLeftMargin;
	}
	public void setSelectedLeftMargin(int newValue) {
		int oldValue = selectedLeftMargin;
		selectedLeftMargin = newValue;
		firePropertyChange("selectedLeftMargin", oldValue, newValue);
	}
	public int getSelectedRightMargin() {
		return selectedRightMargin;
	}
	public void setSelectedRightMargin(int newValue) {
		int oldValue = selectedRightMargin;
		selectedRightMargin = newValue;
		firePropertyChange("selectedRightMargin", oldValue, newValue);
	}
	public int getSelectedTopMargin() {
		return selectedTopMargin;
	}
	public void setSelectedTopMargin(int newValue) {
		int oldValue = selectedTopMargin;
		selectedTopMargin = newValue;
		firePropertyChange("selectedTopMargin", oldValue, newValue);
	}
}
