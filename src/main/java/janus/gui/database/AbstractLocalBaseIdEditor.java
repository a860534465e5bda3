/*
 * Presents a form for a locally stored base: a JDBC connection editor plus a root folder, which
 * getBaseId validates and hands to a caller-supplied Impl that builds the BaseId. Child components
 * are created lazily by their getters and laid out once by initialize, which the constructor
 * calls. The path is checked before the JDBC properties are read, so a path problem is always
 * reported first. onCheckRootPath runs the same checks but reports through dialogs, and
 * initialValues and saveValues persist both editors under keys derived from one radical.
 */
package janus.gui.database;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionId;
import janus.database.BaseId;
import janus.gui.connection.ConnectionIdEditor;
import janus.gui.connection.ConnectionIdEditorException;
import janus.gui.jdbc.JDBCConnectionPropertiesEditor;
import janus.gui.jdbc.JDBCConnectionPropertiesEditorException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.brametro.jdbc.JDBCConnectionProperties;
import org.brametro.settings.Settings;
import org.brametro.tools.directorychooser.PathEditor;

public class AbstractLocalBaseIdEditor
        extends JPanel
        implements ConnectionIdEditor, BaseIdEditor {

    /**
     * Strategy supplied by the caller; it receives the validated JDBC properties and the files
     * root, either a URL string or a local directory path, and returns the finished BaseId.
     */
    public interface Impl {

        public BaseId buildBaseId(
                                  JDBCConnectionProperties properties,
                                  String filesRoot);

    }

    /**
     * Routes action events to the check handler only when their source is the check button; events
     * from any other source are ignored.
     */
    private final class EventHandler implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == getJButtonCheckRootPath()) {
                handleCheckRootPathClick(e);
            }
        }

    }

    /**
     * Set once in the constructor; getBaseId delegates the final construction of the BaseId to it.
     */
    private Impl implementation;

    private JDBCConnectionPropertiesEditor jdbcEditor = null;

    private JLabel helpLabel = null;

    private PathEditor rootPathEditor = null;

    private JButton checkRootPathButton = null;

    private EventHandler eventHandler = new EventHandler();

    private boolean loadDialog = false;

    public AbstractLocalBaseIdEditor(Impl implementation) {
        this(implementation, false);
    }

    /**
     * Stores both arguments, then builds the panel, so every child component exists and is laid
     * out by the time construction returns.
     */
    public AbstractLocalBaseIdEditor(Impl implementation, boolean loadDialog) {
        super();
        this.implementation = implementation;
        this.loadDialog = loadDialog;
        initialize();
    }

    /**
     * Any Throwable from the check, not only the validation exceptions it handles itself, goes to
     * the shared error handler instead of escaping into the Swing event thread.
     */
    private void handleCheckRootPathClick(ActionEvent event) {
        try {
            onCheckRootPath();
        } catch (Throwable exception) {
            handleException(exception);
        }
    }

    /**
     * For a URL root the URL string is used with no checks; for a local root the path must be
     * non-empty, exist and be a directory, and each failure raises BaseIdEditorException pointing
     * focus at the path editor. Only then are the JDBC properties read, and a JDBC editor failure
     * is rethrown as BaseIdEditorException with the same message and focus component, so callers
     * handle a single exception type.
     */
    public BaseId getBaseId()
            throws BaseIdEditorException {
        try {
            String filesRoot;
            if (getRootPathEditor().isURL()) { // distant
                filesRoot = getRootPathEditor().getURL().toString();
            } else {
                filesRoot = getRootPathEditor().getFile().getPath();
                // A zero-length path gets its own message here, before the existence check would
                // report it differently.
                if (filesRoot.length() <= 0) {
                    throw new BaseIdEditorException(
                            "Please enter root path of Data",
                            getRootPathEditor());
                }
                File test = new File(filesRoot);
                if (!test.exists()) {
                    throw new BaseIdEditorException(
                            "Check path : " + filesRoot + " doesn't exist",
                            getRootPathEditor());
                }

                if (!test.isDirectory()) {
                    throw new BaseIdEditorException(
                            "Check path : " + filesRoot + " is not a directory",
                            getRootPathEditor());
                }
            }
            JDBCConnectionProperties jdbcProps =
                    getJDBCEditor().getJDBCConnectionProperties();

            // Reached only when the path checks and the JDBC editor have both passed.
            return implementation.buildBaseId(jdbcProps, filesRoot);
        } catch (JDBCConnectionPropertiesEditorException e) {
            throw new BaseIdEditorException(e.getMessage(), e.getFocus());
        }
    }

    /**
     * Adapts this editor to the ConnectionIdEditor interface: the BaseId serves as the connection
     * id, and a validation failure is wrapped in ConnectionIdEditorException.
     */
    public JanisConnectionId getConnectionId()
            throws ConnectionIdEditorException {
        try {
            return getBaseId();
        } catch (BaseIdEditorException e) {
            throw new ConnectionIdEditorException(e);
        }
    }

    /**
     * Lazily creates the check button; it starts hidden, so clicks reach onCheckRootPath only once
     * something makes it visible. If creation throws, the error is reported and the field stays
     * null.
     */
    private JButton getJButtonCheckRootPath() {
        if (checkRootPathButton == null) {
            try {
                checkRootPathButton = new JButton();
                checkRootPathButton.setName("JButtonCheckRootPath");
                checkRootPathButton.setText("Check");
                checkRootPathButton.setMargin(new Insets(2, 4, 2, 4));
                checkRootPathButton.setVisible(false);
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return checkRootPathButton;
    }

    /**
     * This method initializes the JDBC editor
     */
    private JDBCConnectionPropertiesEditor getJDBCEditor() {
        // Created on first use; every later call returns the same instance, so initialize,
        // getBaseId and the settings methods share one editor. If construction throws, the error
        // is reported and the field stays null.
        if (jdbcEditor == null) {
            try {
                jdbcEditor = new JDBCConnectionPropertiesEditor();
                jdbcEditor.setName("JDBCEditor");
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return jdbcEditor;
    }

    /**
     * This method initializes jLabelHelp
     */
    private JLabel getJLabelHelp() {
        if (helpLabel == null) {
            try {
                helpLabel = new JLabel();
                helpLabel.setName("JLabelHelp");
                helpLabel.setText("Enter JDBC parameters and files root");
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return helpLabel;
    }

    /**
     * Restricted to directories, matching the isDirectory check in getBaseId; the editor may also
     * hold a URL, which skips the local checks entirely.
     */
    private PathEditor getRootPathEditor() {
        if (rootPathEditor == null) {
            try {
                rootPathEditor = new PathEditor();
                rootPathEditor.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                rootPathEditor.setName("RootPathEditor");
                rootPathEditor.setLabel("Root folder :");
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return rootPathEditor;
    }

    /**
     * Every Throwable caught in this class goes to the application error handler rather than being
     * rethrown.
     */
    private void handleException(Throwable exception) {
        JanisErrorHandler.catchError(exception);
    }

    /**
     * This method registers the event listeners
     */
    private void initConnections()
            throws java.lang.Exception {
        // Runs last in initialize, after the button has been created and placed, so a failure here
        // is reported without undoing the layout.
        getJButtonCheckRootPath().addActionListener(eventHandler);
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // Three grid rows: the help label and the JDBC editor each span both columns of rows 0 and
        // 1, and row 2 holds the path editor in column 0 with the check button in column 1. Any
        // failure is reported, leaving a partly built panel instead of failing the constructor.
        try {
            GridBagConstraints gridBagConstraints; // to indicate GridBagLayout positions
                                                    // of components

            setName("AbstractLocalBaseIdEditor");
            setLayout(new GridBagLayout());
            setSize(316, 199);

            // -- Add help label

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
            gridBagConstraints.ipadx = 26;
            gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
            add(getJLabelHelp(), gridBagConstraints);

            // -- Add JDBC editor

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
            // The JDBC editor and the path editor take weight 1.0 in both directions, so extra
            // space goes to them rather than to the label or the button.
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.ipadx = -25;
            gridBagConstraints.ipady = 19;
            gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
            add(getJDBCEditor(), gridBagConstraints);

            // -- Add root path

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
            add(getRootPathEditor(), gridBagConstraints);

            // -- Add check button

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
            gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
            add(getJButtonCheckRootPath(), gridBagConstraints);

            initConnections();
        } catch (java.lang.Throwable e) {
            handleException(e);
        }
    }

    /**
     * Restores both child editors from keys derived from the radical; for example the radical "r"
     * reads "r.jdbc" for the JDBC editor and "r.path" for the path. saveValues writes the same
     * keys, so both must be called with the same radical.
     */
    public void initialValues(String keyRadical) {
        getJDBCEditor().initialValues(keyRadical + ".jdbc");
        Settings.restorePathEditor(keyRadical + ".path", getRootPathEditor());
    }

    public void saveValues(String keyRadical) {
        getJDBCEditor().saveValues(keyRadical + ".jdbc");
        Settings.storePathEditor(keyRadical + ".path", getRootPathEditor());
    }

    /**
     * Runs the same path checks as getBaseId, then reads the JDBC properties only to trigger their
     * validation, and reports the outcome in dialogs instead of returning a BaseId. For a URL root
     * an information dialog is shown and the code then still continues to the JDBC check and the
     * success message.
     */
    private void onCheckRootPath() {
        String messagesTitle = "Check root path";
        try {
            if (getRootPathEditor().isURL()) { // distant
                JOptionPane.showMessageDialog(
                        this,
                        "Can' check distant files",
                        messagesTitle,
                        JOptionPane.INFORMATION_MESSAGE);
            } else {
                String filesRoot = getRootPathEditor().getFile().getPath();
                if (filesRoot.length() <= 0) {
                    throw new BaseIdEditorException(
                            "Please enter root path of Data",
                            getRootPathEditor());
                }
                File test = new File(filesRoot);
                if (!test.exists()) {
                    throw new BaseIdEditorException(
                            "Check path : " + filesRoot + " doesn't exist",
                            getRootPathEditor());
                }

                if (!test.isDirectory()) {
                    throw new BaseIdEditorException(
                            "Check path : " + filesRoot + " is not a directory",
                            getRootPathEditor());
                }
            }
            // The returned properties are discarded; the call matters only because it throws
            // JDBCConnectionPropertiesEditorException on invalid input.
            getJDBCEditor().getJDBCConnectionProperties();
            JOptionPane.showMessageDialog(
                    this,
                    "All database files are accessible",
                    messagesTitle,
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (BaseIdEditorException e) {
            // Both exception types carry the component at fault, so after the warning, focus moves
            // there for the user to correct it.
            JOptionPane.showMessageDialog(
                    this,
                    e.getMessage(),
                    messagesTitle,
                    JOptionPane.WARNING_MESSAGE);
            if (e.getFocus() != null) {
                e.getFocus().requestFocus();
            }
        } catch (JDBCConnectionPropertiesEditorException e) {
            JOptionPane.showMessageDialog(
                    this,
                    e.getMessage(),
                    messagesTitle,
                    JOptionPane.WARNING_MESSAGE);
            if (e.getFocus() != null) {
                e.getFocus().requestFocus();
            }
        }
    }

}
