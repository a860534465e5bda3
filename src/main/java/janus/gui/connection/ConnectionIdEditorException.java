/*
 * Carries an editor input error up to the GUI, with an optional cause and the component that
 * should get focus; the first constructor rewraps a BaseIdEditorException and keeps its message,
 * cause and focus.
 */
package janus.gui.connection;

import janus.gui.JanisGuiException;
import janus.gui.database.BaseIdEditorException;

import javax.swing.JComponent;

public class ConnectionIdEditorException extends JanisGuiException {

	public static final long serialVersionUID = 5350643909130537284L;
	
	public ConnectionIdEditorException(BaseIdEditorException ex) {
		super(ex.getOwnMessage(), ex.getCause(), ex.getFocus());
	}
	
	public ConnectionIdEditorException(
			String message, Throwable cause, JComponent focus) {
		super(message, cause, focus);
	}

	public ConnectionIdEditorException(String message, JComponent focus) {
		super(message, focus);
	}



}
