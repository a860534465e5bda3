/*
 * Swing panel that collects an output directory and an EXFOR14.DAT file, each through its own
 * PathEditor, and turns them into a C4BaseId. The constructor lays the panel out, and the getters
 * create each component on first use. getBaseId checks both entries in turn and throws at the
 * first failure, and getConnectionId reuses it for the ConnectionIdEditor interface. initialValues
 * and saveValues restore and store both paths under keys that share a caller-given prefix. Errors
 * raised while building components are passed to JanisErrorHandler and do not leave the
 * constructor.
 */
package janus.gui.database;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionId;
import janus.database.BaseId;
import janus.format.c4.C4BaseId;
import janus.gui.connection.ConnectionIdEditor;
import janus.gui.connection.ConnectionIdEditorException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.brametro.settings.Settings;
import org.brametro.tools.Java14Helper;
import org.brametro.tools.directorychooser.PathEditor;

/**
 * Interface to the creation of a new C4 Base.
 */
public class C4BaseIdEditor extends JPanel implements BaseIdEditor,
		ConnectionIdEditor {

	/**
	 * @see #getJTextAreaExplanation
	 */
	private JTextArea ivjJTextAreaExplanation = null;
	/**
	 * Accepts directories only; getBaseId requires a local entry here to be writable.
	 */
	private PathEditor c4RootPathEditor = null;
	/**
	 * Accepts files only; getBaseId requires a local entry here to be a readable regular file.
	 */
	private PathEditor exfor14aDatPathEditor = null;
	private JPanel jPanelSpacer;

	public C4BaseIdEditor() {
		initialize();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * A {@link BaseIdEditorException} is thrown if the editing is not
	 * possible.
	 * <p>
	 * 
	 * During {@link #getBaseId}, C4 root path and EXFOR14.DAT file path
	 * are required.
	 */
	public BaseId getBaseId() throws BaseIdEditorException {
		String c4Path;
		// A URL entry skips every local file check, and its string form is used unchanged.
		if (getC4RootPathEditor().isURL())
			c4Path = getC4RootPathEditor().getURL().toString();
		else {
			c4Path = getC4RootPathEditor().getFile().getPath();
			// An empty path is rejected first, so the message asks for input instead of reporting
			// a missing path.
			if (c4Path.length() <= 0)
				throw new BaseIdEditorException("Please enter a directory as C4 path",
						getC4RootPathEditor());
			// The checks run in the order exists, is a directory, is writable, each naming the
			// failing editor as the component to focus. For example, a path to an ordinary file
			// passes the existence check and fails with "is not a directory".
			File test = new File(c4Path);
			if (!test.exists())
				throw new BaseIdEditorException("Check path : " + c4Path + " doesn't exist",
						getC4RootPathEditor());
			if (!test.isDirectory())
				throw new BaseIdEditorException("Check path : " + c4Path + " is not a directory",
						getC4RootPathEditor());
			if (!test.canWrite())
				throw new BaseIdEditorException("Check path : no write access in " + c4Path,
						getC4RootPathEditor());
		}

		String exfor14aDatPath;
		if (getExfor14ADatPathEditor().isURL())
			exfor14aDatPath = getExfor14ADatPathEditor().getURL().toString();
		else {
			// Mirrors the C4 path checks, but requires a readable regular file instead of a
			// writable directory.
			exfor14aDatPath = getExfor14ADatPathEditor().getFile().getPath();
			if (exfor14aDatPath.length() <= 0)
				throw new BaseIdEditorException("Please indicate EXFOR14.DAT file path",
						getExfor14ADatPathEditor());
			File test = new File(exfor14aDatPath);
			if (!test.exists())
				throw new BaseIdEditorException("Check path : " + exfor14aDatPath
						+ " doesn't exist", getExfor14ADatPathEditor());
			if (!test.isFile())
				throw new BaseIdEditorException("Check path : " + exfor14aDatPath
						+ " is not a file", getExfor14ADatPathEditor());
			if (!test.canRead())
				throw new BaseIdEditorException("Check path : no read access in "
						+ exfor14aDatPath, getExfor14ADatPathEditor());
		}

		// Each string is either a local path or the text of a URL, depending on which branch
		// produced it.
		return new C4BaseId(c4Path, exfor14aDatPath);
	}

	/** {@inheritDoc} */
	public JanisConnectionId getConnectionId() throws ConnectionIdEditorException {
		try {
			return getBaseId();
		} catch (BaseIdEditorException e) {
			// Converts the editor exception into the exception type that ConnectionIdEditor
			// declares.
			throw new ConnectionIdEditorException(e);
		}
	}

	/**
	 * Return the JTextAreaExplanation property value.
	 * 
	 * @return JTextArea
	 */
	private JTextArea getJTextAreaExplanation() {
		// If construction throws, the error is reported and the field is returned as it stands,
		// which may be null.
		if (ivjJTextAreaExplanation == null) {
			try {
				ivjJTextAreaExplanation = new JTextArea();
				ivjJTextAreaExplanation.setName("JTextAreaExplanation");
				ivjJTextAreaExplanation.setLineWrap(true);
				ivjJTextAreaExplanation.setOpaque(false);
				ivjJTextAreaExplanation.setWrapStyleWord(true);
				ivjJTextAreaExplanation.setText("EXFOR computational format C4");
				ivjJTextAreaExplanation.setEditable(false);
				// Uses the look-and-feel check box font, and together with the non-opaque,
				// non-editable, non-focusable settings the area reads as a static label that Tab
				// skips.
				ivjJTextAreaExplanation.setFont(UIManager.getLookAndFeelDefaults().getFont(
						"CheckBox.font"));
				Java14Helper.Component_setFocusable(ivjJTextAreaExplanation, false);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTextAreaExplanation;
	}

	private PathEditor getC4RootPathEditor() {
		if (c4RootPathEditor == null) {
			try {
				c4RootPathEditor = new PathEditor();
				c4RootPathEditor.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				c4RootPathEditor.setName("c4RootPathEditor");
				c4RootPathEditor.setLabel("Output directory :");
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return c4RootPathEditor;
	}

	private PathEditor getExfor14ADatPathEditor() {
		if (exfor14aDatPathEditor == null) {
			try {
				exfor14aDatPathEditor = new PathEditor();
				exfor14aDatPathEditor.setSelectionMode(JFileChooser.FILES_ONLY);
				exfor14aDatPathEditor.setName("exfor14aDatPathEditor");
				exfor14aDatPathEditor.setLabel("EXFOR14.DAT file :");

			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return exfor14aDatPathEditor;
	}

	/**
	 * Lazily creates the spacer panel.
	 * 
	 * @return the spacer panel
	 */
	private JPanel getJPanelSpacer() {
		if (jPanelSpacer == null) {
			jPanelSpacer = new JPanel();
		}
		return jPanelSpacer;
	}

	/**
	 * Forwards errors raised while building the components to the Janis error
	 * handler.
	 * 
	 * @param exception
	 */
	private void handleException(Throwable exception) {
		// All component construction failures in this class go through this one method.
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * Builds the panel layout.
	 */
	private void initialize() {
		try {
			setName("EXFORCheckerBaseIdEditor");
			setLayout(new GridBagLayout());

			// Each row gets a fresh GridBagConstraints spanning two columns with horizontal fill,
			// weight 1 and 4-pixel insets. Only gridy changes between rows.
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 2;
			gbc.gridheight = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.insets = new Insets(4, 4, 4, 4);
			add(getJTextAreaExplanation(), gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 2;
			gbc.gridheight = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.insets = new Insets(4, 4, 4, 4);
			// Row 1 holds the output directory editor.
			add(getC4RootPathEditor(), gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 2;
			gbc.gridheight = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.insets = new Insets(4, 4, 4, 4);
			// Row 2 holds the EXFOR14.DAT editor.
			add(getExfor14ADatPathEditor(), gbc);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/** {@inheritDoc} */
	public void initialValues(String keyRadical) {
		// Keys are the prefix plus ".c4Path" or ".exfor14aDatPath"; for example, the prefix "c4"
		// gives "c4.c4Path". They must match the keys in saveValues.
		Settings.restorePathEditor(keyRadical + ".c4Path", getC4RootPathEditor());
		Settings.restorePathEditor(keyRadical + ".exfor14aDatPath", getExfor14ADatPathEditor());
	}

	/** {@inheritDoc} */
	public void saveValues(String keyRadical) {
		// Stores under the same keys that initialValues reads.
		Settings.storePathEditor(keyRadical + ".c4Path", getC4RootPathEditor());
		Settings.storePathEditor(keyRadical + ".exfor14aDatPath", getExfor14ADatPathEditor());
	}

	/**
	 * Main method for testing the panel.
	 */
	public static void main(String[] args) {
		try {
			// Standalone harness that shows the panel in a frame and exits the JVM when the window
			// closes.
			JFrame frame = new JFrame();
			C4BaseIdEditor aDummyBaseIdEditor = new C4BaseIdEditor();
			frame.setContentPane(aDummyBaseIdEditor);
			frame.setSize(aDummyBaseIdEditor.getSize());
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				}
			});
			// Widens and heightens the frame by its insets so the content area keeps the panel's
			// size.
			Insets insets = frame.getInsets();
			frame.setSize(frame.getWidth() + insets.left + insets.right, frame
					.getHeight()
					+ insets.top + insets.bottom);
			frame.setVisible(true);
		} catch (Throwable exception) {
			System.err.println("Exception occurred in main() of javax.swing.JPanel");
			exception.printStackTrace(System.out);
		}
	}
}
