package janus.gui.database;

import janus.gui.JanisGuiException;

import javax.swing.JComponent;

/**
 * Signal an error occured while using a BaseIdEditor.
 * 
 * This exception should be used to provide clear informations about the error
 * and the component where it occured.
 */
public class BaseIdEditorException extends JanisGuiException {

	/**
	 * Constructs a BaseIdEditorException with the specified detail message and
	 * component ready to focus.
	 * 
	 * @param message
	 *            the detail message
	 * @param focus
	 *            a component that needs to be corrected
	 */
	public BaseIdEditorException(String message, JComponent focus) {
		// C4BaseIdEditor passes the path editor that failed validation, so the handler can point
		// the user at the field to correct.
		super(message, focus);
	}

	/**
	 * Constructs a BaseIdEditorException with the specified detail message and
	 * component ready to focus but also stores the cause.
	 * 
	 * @param message
	 *            the detail message
	 * @param cause
	 *            the cause for the exception
	 * @param focus
	 *            a component that needs to be corrected
	 */
	public BaseIdEditorException(String message, Throwable cause, JComponent focus) {
		// The cause is kept for chaining alongside the focus component.
		super(message, cause, focus);
	}

	/**
	 * Serial UID.
	 */
	public static final long serialVersionUID = 5350643909130537284L;
}
