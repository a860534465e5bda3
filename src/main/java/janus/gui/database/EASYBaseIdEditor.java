/*
 * A Swing panel for configuring an EASY base: a writable root directory and a readable REAC3
 * dictionary file, which together produce an EASYBaseId. Components are created lazily by their
 * getters and placed by initialize during construction. getBaseId checks both paths in turn and
 * stops at the first error with a BaseIdEditorException; getConnectionId wraps that failure for
 * the connection interface. initialValues and saveValues store both paths in Settings under keys
 * derived from a caller-supplied prefix.
 */
package janus.gui.database;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionId;
import janus.database.BaseId;
import janus.format.easy.EASYBaseId;
import janus.gui.connection.ConnectionIdEditor;
import janus.gui.connection.ConnectionIdEditorException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.brametro.settings.Settings;
import org.brametro.tools.Java14Helper;
import org.brametro.tools.directorychooser.PathEditor;

/**
 * Base identifier editor for EASY database
 *
 */
public class EASYBaseIdEditor extends JPanel implements BaseIdEditor,ConnectionIdEditor {

    /**
     * Each editor field is filled on first use by its getter; the other methods go through the
     * getters so they all see the same component.
     */
    private JTextArea jTextAreaExplanation = null;
    private PathEditor easyRootPathEditor = null;
    private PathEditor reac3FilePathEditor = null;
    private JPanel jPanelSpacer;

    /**
     * This method initializes
     */
    public EASYBaseIdEditor() {
        super();
        initialize();
    }

    /* (non-Javadoc)
     * @see janus.gui.database.BaseIdEditor#getBaseId()
     */
    public BaseId getBaseId() throws BaseIdEditorException {

        // Check EASY path
        String easyPath;
        // A URL root is accepted as given, with no file-system checks.
        if( getEASYRootPathEditor().isURL() ) {
            easyPath = getEASYRootPathEditor().getURL().toString();
        } else {

            // Get the directory
            easyPath = getEASYRootPathEditor().getFile().getPath();
            // An empty entry is rejected before any File object is built from it.
            if( easyPath.length() <=0 ) {
                throw new BaseIdEditorException("Please enter a directory as EASY path",getEASYRootPathEditor());
            }

            // It must exists
            File test = new File(easyPath);
            // The root must exist, be a directory and be writable; the error names the first check
            // that fails and is tied to the root editor.
            if( !test.exists() ) {
                throw new BaseIdEditorException("Check path : " + easyPath + " doesn't exist",getEASYRootPathEditor());
            }

            if( !test.isDirectory() ) {
                throw new BaseIdEditorException("Check path : " + easyPath + " is not a directory",getEASYRootPathEditor());
            }

            if( !test.canWrite() ) {
                throw new BaseIdEditorException("Check path : no write access in " + easyPath,getEASYRootPathEditor());
            }

        }

        // Check EXFOR14.DAT path
        String reac3FilePath;
        // The dictionary path is handled the same way: a URL is passed through unchanged, and a
        // local path goes through its own checks.
        if( getReac3FilePathEditor().isURL() ) {
            reac3FilePath = getReac3FilePathEditor().getURL().toString();
        } else {

            // Get the file
            reac3FilePath = getReac3FilePathEditor().getFile().getPath();

            if( reac3FilePath.length() <=0 ) {
                throw new BaseIdEditorException("Please indicate EXFOR14.DAT file path",getReac3FilePathEditor() );
            }
            // It must exists
            File test = new File(reac3FilePath);
            // Here the path must exist, be a regular file rather than a directory, and be
            // readable; write access is not needed.
            if( !test.exists() ) {
                throw new BaseIdEditorException("Check path : " + reac3FilePath + " doesn't exist",getReac3FilePathEditor());
            }

            if( !test.isFile() ) {
                throw new BaseIdEditorException("Check path : " + reac3FilePath + " is not a file",getReac3FilePathEditor());
            }

            if( !test.canRead() ) {
                throw new BaseIdEditorException("Check path : no read access in " + reac3FilePath,getReac3FilePathEditor());
            }    
        }

        // EASYBaseId
        return new EASYBaseId(easyPath,reac3FilePath);

}

    /* (non-Javadoc)
     * @see janus.gui.connection.ConnectionIdEditor#getConnectionId()
     */
    public JanisConnectionId getConnectionId() throws ConnectionIdEditorException {
        // Delegates to getBaseId so that connection callers get the same validation, with failures
        // wrapped in ConnectionIdEditorException.
        try {
            return getBaseId();
        } catch(BaseIdEditorException e) {
            throw new ConnectionIdEditorException(e);
        }
    }

    /**
     * This method initializes jTextAreaExplanation
     *
     * @return javax.swing.JTextArea
     */
    private JTextArea getJTextAreaExplanation() {
        if (jTextAreaExplanation == null) {
            try {
                jTextAreaExplanation = new JTextArea();
                jTextAreaExplanation.setName("JTextAreaExplanation");
                jTextAreaExplanation.setLineWrap(true);
                jTextAreaExplanation.setOpaque(false);
                jTextAreaExplanation.setWrapStyleWord(true);
                // A single line of read-only description; wrapping and the check-box font make it
                // look like a label.
                jTextAreaExplanation
                        .setText("EASY EXFOR format (JEF-PC)");
                jTextAreaExplanation.setEditable(false);
                jTextAreaExplanation.setFont(UIManager.getLookAndFeelDefaults().getFont(
                        "CheckBox.font"));
                Java14Helper.Component_setFocusable(jTextAreaExplanation, false);
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return jTextAreaExplanation;
    }

    /**
     * This method initializes easyRootPathEditor
     *
     * @return the output directory editor
     */
    private PathEditor getEASYRootPathEditor() {
        if (easyRootPathEditor == null) {
            try {
                easyRootPathEditor = new PathEditor();
                // Directories only
                easyRootPathEditor.setSelectionMode(PathEditor.DIRECTORY_ONLY);
                easyRootPathEditor.setName("easyRootPathEditor");
                // Although the field is named for the EASY root, the label shown to users is
                // "Output directory", and getBaseId requires write access to it.
                easyRootPathEditor.setLabel("Output directory :");
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return easyRootPathEditor;
    }

    /**
     * @return the REAC3 dictionary file editor
     */
    private PathEditor getReac3FilePathEditor() {
        if (reac3FilePathEditor == null) {
            try {
                reac3FilePathEditor = new PathEditor();
                // Files only
                reac3FilePathEditor.setSelectionMode(PathEditor.FILE_ONLY);
                reac3FilePathEditor.setName("reac3FilePathEditor");
                reac3FilePathEditor.setLabel("REAC3 dictionary file :");
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return reac3FilePathEditor;
    }
    
    private JPanel getJPanelSpacer() {
        if (jPanelSpacer == null) {
            jPanelSpacer = new JPanel();
        }
        return jPanelSpacer;
    }

    /**
     * Handle exception
     *
     * @param exception the exception throwen
     */
    private void handleException(Throwable exception) {
        // Errors raised while building components are sent to JanisErrorHandler instead of
        // escaping from the constructor.
        JanisErrorHandler.catchError(exception);
    }

    private void initialize() {

        // A failure partway through this block leaves the panel with only the rows added before
        // it.
        try {

            GridBagConstraints gbc;

            setName("EXFORCheckerBaseIdEditor");
            setLayout(new GridBagLayout());

            // Explanation
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridwidth = 2;
            gbc.gridheight = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTH;
            gbc.weightx = 1.0;
            // Every row here has weighty 1.0, so extra height is shared among the three rows;
            // NORTH anchoring with horizontal fill keeps each component at the top of its cell and
            // stretches it across the width.
            gbc.weighty = 1.0;
            gbc.insets = new Insets(4,4,4,4);
            add(getJTextAreaExplanation(), gbc);


            // Directory as browse
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.gridwidth = 2;
            gbc.gridheight = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTH;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.insets = new Insets(4,4,4,4);
            add(getEASYRootPathEditor(), gbc);

            // File as browse
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 2;
            gbc.gridwidth = 2;
            gbc.gridheight = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTH;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.insets = new Insets(4,4,4,4);
            add(getReac3FilePathEditor(), gbc);


        } catch (java.lang.Throwable e) {
            handleException(e);
        }

    }

    /* (non-Javadoc)
     * @see janus.gui.database.BaseIdEditor#initialValues(java.lang.String)
     */
    public void initialValues(String keyRadical) {
        // With prefix "easy", the keys are "easy.easyRootPath" and "easy.reac3FilePath";
        // saveValues writes the same keys.
        Settings.restorePathEditor( keyRadical + ".easyRootPath" , getEASYRootPathEditor() );
        Settings.restorePathEditor( keyRadical + ".reac3FilePath" , getReac3FilePathEditor() );
    }

    /* (non-Javadoc)
     * @see janus.gui.database.BaseIdEditor#saveValues(java.lang.String)
     */
    public void saveValues(String keyRadical) {
        // Writes the current editor contents under the same keys that initialValues reads.
        Settings.storePathEditor( keyRadical + ".easyRootPath" , getEASYRootPathEditor() );
        Settings.storePathEditor( keyRadical + ".reac3FilePath" , getReac3FilePathEditor() );
    }

    /**
     * Main entrypoint for debuging purpose.
     */
    public static void main(String[] args) {

        try {
            JFrame frame = new JFrame();
            EASYBaseIdEditor aDummyBaseIdEditor;
            aDummyBaseIdEditor = new EASYBaseIdEditor();
            frame.setContentPane(aDummyBaseIdEditor);
            // The frame takes the panel's current size; initialize sets only a layout here, not an
            // explicit size.
            frame.setSize(aDummyBaseIdEditor.getSize());
            frame.addWindowListener(new WindowAdapter() {

                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                };

            });

            // The frame is then enlarged by its border insets so the content area matches the size
            // taken from the panel.
            Insets insets = frame.getInsets();
            frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight()
                + insets.top + insets.bottom);
            frame.setVisible(true);
        } catch (java.lang.Throwable e) {
            System.err.println("Exception occurred in main() of javax.swing.JPanel");
            e.printStackTrace(System.out);
        }

    }

}
