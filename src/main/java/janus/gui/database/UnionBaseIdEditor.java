/*
 * Base id editor for union bases whose panel holds only one centered message label and no input
 * field. Both of its id methods return a union base id built from a new empty set, and its
 * settings hooks store and restore nothing.
 */
package janus.gui.database;

import janus.JanisErrorHandler;

/**
 * Editor for union bases.
 */

public class UnionBaseIdEditor extends javax.swing.JPanel implements janus.gui.connection.ConnectionIdEditor, BaseIdEditor {
	
	private javax.swing.JLabel labelTodo = null;
	private org.brametro.tools.directorychooser.PathEditor pathEditor = null;
	
	/**
	 * Creates new panel.
	 */
	
	public UnionBaseIdEditor() {
		super();
		initialize();
	}
	
	
	/**
	 * TODO: correct stub...
	 */
	public janus.database.BaseId getBaseId() throws BaseIdEditorException {
		// Returns a fresh id on each call, always built from a new empty HashSet, whatever is
		// shown in the panel.
		return new janus.database.union.UnionBaseId( new java.util.HashSet() );
	}
	
	
	public janus.connection.JanisConnectionId getConnectionId() throws janus.gui.connection.ConnectionIdEditorException {
		try {
			// Same wrapping as the serialized editor, so either editor can serve as a connection
			// editor; getBaseId here throws nothing.
			return getBaseId();
		} catch (janus.gui.database.BaseIdEditorException e) {
			throw new janus.gui.connection.ConnectionIdEditorException( e );
		}
	}
	
	
	
	private javax.swing.JLabel getJLabelTodo() {
		if(labelTodo == null) {
			try {
				labelTodo = new javax.swing.JLabel();
				labelTodo.setName("JLabelTodo");
				labelTodo.setText("Not yet implemented");
			} catch (java.lang.Throwable exception) {
				handleException(exception);
			}
		}
		return labelTodo;
	}
	
	
	
	private void handleException(java.lang.Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}
	
	
	
	private void initialize() {
		try {
			setName("UnionBaseIdEditor");
			setLayout(new java.awt.BorderLayout());
			setSize(360,82);
			add(getJLabelTodo(), java.awt.BorderLayout.CENTER);
		} catch (java.lang.Throwable exception) {
			handleException(exception);
		}
	}
	
	/**
	 * Empty: this panel has no value to restore, so the prefix is ignored.
	 */
	public void initialValues( String keyRadical ) {
		
	}
	
	/**
	 * Empty for the same reason: there is nothing to store under the prefix.
	 */
	public void saveValues( String keyRadical ) {
		
	}
	
}
