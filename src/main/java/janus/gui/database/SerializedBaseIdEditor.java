/*
 * Lets the user give the root of a serialized base either as a URL or as a local directory, and
 * turns it into a base id. getBaseId builds the id without checking the path, while
 * getConnectionId goes through the checked variant, which requires a local path to be an existing
 * directory. The path typed in is kept in the application settings under a key built from a
 * caller-given prefix.
 */
package janus.gui.database;

import janus.JanisErrorHandler;

import org.brametro.settings.Settings;

/**
 * Editor for serialized bases.
 */

public class SerializedBaseIdEditor extends javax.swing.JPanel implements janus.gui.connection.ConnectionIdEditor, BaseIdEditor {
	
	private javax.swing.JLabel labelHelp = null;
	private org.brametro.tools.directorychooser.PathEditor pathEditor = null;
	
	/**
	 * Creates new panel.
	 */
	
	public SerializedBaseIdEditor() {
		super();
		initialize();
	}
	
	
	/**
	 * No validation of the path itself.
	 */
	public janus.database.BaseId getBaseId() throws BaseIdEditorException {
		// A URL is used as typed; otherwise the editor's file is used, whether or not it exists.
		if ( getPathEditor().isURL() ) {
			return  new janus.database.serialized.SerializedBaseId( getPathEditor().getURL() );
		} else {
			java.io.File root = getPathEditor().getFile();
			return  new janus.database.serialized.SerializedBaseId( root );
		}
	}
	
	
	/**
	 * Validation of the path itself : it checks existence and directory status.
	 */
	private janus.database.BaseId getBaseIdChecked() throws BaseIdEditorException {
		// URLs are not checked, only local paths.
		if ( getPathEditor().isURL() ) {
			return  new janus.database.serialized.SerializedBaseId( getPathEditor().getURL() );
		} else {
			java.io.File root = getPathEditor().getFile();
			// Each error names the path and carries the path editor so the caller can tie the
			// message to that field.
			if (! root.exists() ) {
				throw new BaseIdEditorException(
					"Check path : "+root.toString()+" doesn't exist",
					getPathEditor()
				);
			}
			if (! root.isDirectory() ) {
				throw new BaseIdEditorException(
					"Check path : "+root.toString()+" is not a directory",
					getPathEditor()
				);
			}
			return  new janus.database.serialized.SerializedBaseId( root );
		}
	}
	
	
	public janus.connection.JanisConnectionId getConnectionId() throws janus.gui.connection.ConnectionIdEditorException {
		try {
			return getBaseIdChecked();
		} catch (janus.gui.database.BaseIdEditorException e) {
			// Wraps the base editor error in the connection editor error type that the connection
			// interface declares.
			throw new janus.gui.connection.ConnectionIdEditorException( e );
		}
	}
	
	
	
	private javax.swing.JLabel getJLabelHelp() {
		if(labelHelp == null) {
			try {
				labelHelp = new javax.swing.JLabel();
				labelHelp.setName("JLabelHelp");
				labelHelp.setText("Specify base root path or URL");
			} catch (java.lang.Throwable exception) {
				handleException(exception);
			}
		}
		return labelHelp;
	}
	
	
	
	private org.brametro.tools.directorychooser.PathEditor getPathEditor() {
		if (pathEditor == null) {
			try {
				pathEditor = new org.brametro.tools.directorychooser.PathEditor();
				// Limited to directories, since a base root is a directory.
				pathEditor.setSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
				pathEditor.setName("PathEditor");
				pathEditor.setLabel("Base root :");
				pathEditor.setFileChooserFileView(new BaseFileView());
				pathEditor.setFileChooserFileFilter(new BaseFileFilter());
			} catch (java.lang.Throwable exception) {
				handleException(exception);
			}
		}
		return pathEditor;
	}
	
	
	
	private void handleException(java.lang.Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}
	
	
	
	private void initialize() {
		try {
			setName("SerializedBaseEditor");
			setLayout(new java.awt.BorderLayout());
			// The fixed size is the one main copies to its test frame.
			setSize(360,82);
			add(getJLabelHelp(), java.awt.BorderLayout.NORTH);
			add(getPathEditor(), java.awt.BorderLayout.CENTER);
		} catch (java.lang.Throwable exception) {
			handleException(exception);
		}
	}
	
	/**
	 * Restore stored values if possible.
	 */
	public void initialValues( String keyRadical ) {
		// Reads and writes the same key, the prefix plus ".path": a prefix "base" gives
		// "base.path", so saveValues and initialValues must get the same prefix.
		Settings.restorePathEditor( keyRadical+".path", getPathEditor() );
	}
	
	
	public static void main(java.lang.String[] args) {
		try {
			janus.gui.database.SerializedBaseIdEditor aSerializedBaseIdEditor;
			javax.swing.JFrame frame = new javax.swing.JFrame();
			aSerializedBaseIdEditor = new janus.gui.database.SerializedBaseIdEditor();
			frame.setContentPane(aSerializedBaseIdEditor);
			// Sizes the frame from the panel's fixed 360x82 size before adding the frame's insets.
			frame.setSize(aSerializedBaseIdEditor.getSize());
			frame.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					// Closing the test window ends the program.
					System.exit(0);
				};
			});
			java.awt.Insets insets = frame.getInsets();
			frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
			frame.setVisible(true);
		} catch (java.lang.Throwable exception) {
			System.err.println("Exception occurred in main() of javax.swing.JPanel");
			exception.printStackTrace(System.out);
		}
	}
	
	/**
	 * Save values that can be stored in the settings.
	 */
	public void saveValues( String keyRadical ) {
		Settings.storePathEditor( keyRadical+".path", getPathEditor() );
	}
	
}
