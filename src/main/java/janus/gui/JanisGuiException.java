package janus.gui;

import janus.error.JanisException;

import javax.swing.JComponent;

/**
 * An error met while the user edits something in a window, with the component that holds the
 * faulty input, so the handler can give it the focus.
 */
public class JanisGuiException extends JanisException {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * The component to focus after the message, or null.
	 */
	private JComponent focus;

	/**
	 * No cause is kept here; use the three-argument form to chain the original exception.
	 */
	public JanisGuiException(String message, JComponent focus) {
		super(message);
		this.focus = focus;
	}

	/**
	 * The cause goes to JanisException and focus is stored unchanged.
	 */
	public JanisGuiException(String message, Throwable cause, JComponent focus) {
		super(message, cause);
		this.focus = focus;
	}

	/**
	 * Returns the component where the error was made, or null.
	 */
	public JComponent getFocus() {
		return focus;
	}
}
