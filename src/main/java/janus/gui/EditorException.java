package janus.gui;

import javax.swing.JComponent;

/**
 * Thrown by an editor when its input can't be read back into a value; the focus is the field to
 * correct.
 */
public class EditorException extends JanisGuiException {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * focus may be null; it is stored as given by JanisGuiException.
	 */
	public EditorException(String message, JComponent focus) {
		super(message, focus);
	}
}
