package janus.gui.viewer.common.layers;

import janus.data.Variable;
import janus.data.VariableEventSender;
import janus.data.VariableListener;
import janus.math.units.AbstractValue;
import janus.math.units.ValueFormat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits the fixed value of one variable of a rendered data: a text field, titled with the
 * variable, whose value (number and unit) is sent to the variable listeners when entered. An
 * unreadable value turns the field red and is not sent.
 */
public class VariablePropertyEditor extends JPanel {

	private Variable variable;
	private JTextField jTextFieldValue;
	private VariableEventSender eventSender;
	private Color defaultBackground;

	public VariablePropertyEditor(Variable variable) {
		super(new BorderLayout());
		this.variable = variable;
		this.eventSender = new VariableEventSender(this);
		setName("VariablePropertyEditor_" + variable.getName());
		setBorder(BorderFactory.createTitledBorder(variable.toString()));
		jTextFieldValue = new JTextField();
		// Kept so the field can be restored after an unreadable value turned it pink.
		defaultBackground = jTextFieldValue.getBackground();
		add(jTextFieldValue, BorderLayout.CENTER);
		jTextFieldValue.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// JTextField fires its action when Enter is pressed in the field.
				onValueEntered();
			}
		});
	}

	public void addVariableListener(VariableListener l) {
		eventSender.addListener(l);
	}

	/**
	 * Shows the value, or an empty field for no value; no event is sent.
	 */
	public void setValue(AbstractValue value) {
		jTextFieldValue.setBackground(defaultBackground);
		jTextFieldValue.setText(value == null ? "" : value.toString());
	}

	private void onValueEntered() {
		// Only NumberFormatException is caught. Any other exception from parse propagates out of
		// the action listener.
		try {
			AbstractValue value = ValueFormat.parse(jTextFieldValue.getText().trim());
			jTextFieldValue.setBackground(defaultBackground);
			// Sent on every Enter, even when the value equals the previous one.
			eventSender.fireChanged(variable, value);
		} catch (NumberFormatException e) {
			jTextFieldValue.setBackground(Color.pink);
		}
	}
}
