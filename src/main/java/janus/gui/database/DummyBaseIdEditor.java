/*
 * A Swing panel that gathers the settings for a "Dummy" base (log directory, optional dictionaries
 * location, verbose flag and an optional special code) and turns them into a DummyBaseId. The
 * constructor lays out the components once, and each component is created lazily by its getter so
 * that layout, validation and persistence share the same instances. getBaseId validates the fields
 * and throws BaseIdEditorException on the first problem found; getConnectionId reuses it under the
 * connection interface. initialValues and saveValues move field values to and from Settings under
 * keys built from a caller-supplied prefix.
 */
package janus.gui.database;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionId;
import janus.data.dictionaries.ArcDicDics;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicProviderFactory;
import janus.database.BaseId;
import janus.database.dummy.DummyBaseId;
import janus.gui.connection.ConnectionIdEditor;
import janus.gui.connection.ConnectionIdEditorException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.brametro.settings.Settings;
import org.brametro.tools.Java14Helper;
import org.brametro.tools.directorychooser.PathEditor;

/**
 * Dummy Base identifier editor
 *
 */
public class DummyBaseIdEditor extends JPanel implements BaseIdEditor,ConnectionIdEditor {

    /**
     * Each field stays null until its getter first runs; every other method reads the component
     * through the getter, never through the field directly.
     */
    private PathEditor jLogPathEditor;
    private JCheckBox jCheckBoxVerbose;
    private JLabel jLabelDictsPath;
    private PathEditor jDictsPathEditor;
    private JLabel jLabelSpecialCode;
    private JTextField jTextFieldSpecialCode;
    private JTextArea jTextAreaExplanation;
    private JPanel jPanelSpacer;

    /**
     * Default construtor
     */
    public DummyBaseIdEditor() {
        super();
        // Building the layout here means every child component already exists once construction
        // returns, so initialValues or getBaseId can be called right away.
        initialize();
    }

    /* (non-Javadoc)
     * @see janus.gui.database.BaseIdEditor#getBaseId()
     */
    public BaseId getBaseId() throws BaseIdEditorException {

        // Log path check
        String logPath;

        // A URL entry skips all the file-system checks below and is passed on as its string form.
        if( getLogPathEditor().isURL() ) {
            // Get the URL
            logPath = getLogPathEditor().getURL().toString();
        } else {

            // Get the directory
            logPath = getLogPathEditor().getFile().getPath();

            // An empty path is rejected before new File("") is built, which would otherwise fail
            // the exists check with a confusing message.
            if( logPath.length() <=0 ) {
                throw new BaseIdEditorException("Please enter a directory as log path",getLogPathEditor());
            }

            // It must exists
            File test = new File(logPath);
            // The checks run in order (exists, is a directory, writable), so the message names the
            // first rule that fails; logs are written here, hence the write-access test.
            if( !test.exists() ) {
                throw new BaseIdEditorException("Check path : " + logPath + " doesn't exist",getLogPathEditor());
            }

            if( !test.isDirectory() ) {
                throw new BaseIdEditorException("Check path : " + logPath + " is not a directory",getLogPathEditor());
            }

            if( !test.canWrite() ) {
                throw new BaseIdEditorException("Check path : no write access in " + logPath,getLogPathEditor());
            }

        }

        // Dictonaries path creation
        String dictsPath = getDictsPathEditor().getPath();
        // An empty dictionaries path becomes null, which the tooltip presents to users as "use
        // internal dictionaries".
        if( dictsPath.length()<=0 ) {
            dictsPath = null;
        } else {
            try {
                // Check if we can construct a dictionary provider
                ArcDicProvider adp = ArcDicProviderFactory.getArcDicProvider(dictsPath);
                // Loading the KEYWORDS dictionary is a probe: a provider that cannot be built or
                // read fails here, at validation time, rather than later.
                adp.getRawDictionary(ArcDicDics.KEYWORDS);
            } catch( Throwable t ) {
                // Throwable is caught so that even runtime errors from the provider become a
                // validation message shown against the dictionaries editor.
                throw new BaseIdEditorException(t.toString(),getDictsPathEditor());
            }
        }

        // Create the BaseID
        boolean verbose = getJCheckBoxVerbose().isSelected();
        String specialCode = getJTextFieldSpecialCode().getText().trim();
        // Trimmed blank input, e.g. "   ", becomes null, the same way the dictionaries path does.
        if( specialCode.length()<=0 ) specialCode=null;
        // The literal "Dummy" is passed as the first argument alongside the validated values.
        return new DummyBaseId("Dummy",logPath,dictsPath,verbose,specialCode);

    }

    /* (non-Javadoc)
     * @see janus.gui.connection.ConnectionIdEditor#getConnectionId()
     */
    public JanisConnectionId getConnectionId() throws ConnectionIdEditorException {
        // Delegates to getBaseId and wraps a validation failure, so both interfaces apply the same
        // checks.
        try {
            return getBaseId();
        } catch(BaseIdEditorException e) {
            throw new ConnectionIdEditorException(e);
        }
    }

    /* (non-Javadoc)
     * @see janus.gui.database.BaseIdEditor#initialValues(java.lang.String)
     */
    public void initialValues(String keyRadical) {
        // Keys are the prefix plus a fixed suffix, e.g. "db" gives "db.logpath"; only the log
        // path, dictionaries path and verbose flag are restored, and the special code field is
        // not.
        Settings.restorePathEditor( keyRadical + ".logpath" , getLogPathEditor() );
        Settings.restorePathEditor( keyRadical + ".dictspath" , getDictsPathEditor() );
        Settings.restoreJCheckBox( keyRadical + ".verbose" , getJCheckBoxVerbose() );
    }

    /* (non-Javadoc)
     * @see janus.gui.database.BaseIdEditor#saveValues(java.lang.String)
     */
    public void saveValues(String keyRadical) {
        // Uses the same three keys as initialValues, so a value saved here is what a later
        // initialValues call restores.
        Settings.storePathEditor( keyRadical + ".logpath" , getLogPathEditor() );
        Settings.storePathEditor( keyRadical + ".dictspath" , getDictsPathEditor() );
        Settings.storeJCheckBox( keyRadical + ".verbose" , getJCheckBoxVerbose() );
    }

    private void initialize() {

        // Any failure while building the layout goes to handleException, which can leave the panel
        // only partly filled.
        try {

            GridBagConstraints gbc;

            setName("DummyBaseIdEditor");
            setLayout(new GridBagLayout());
            // The preferred size is what enclosing layouts request; setSize gives the initial size
            // that main copies into its frame.
            setPreferredSize(new Dimension(437, 167));
            setSize(435, 140);

            // Explanation
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridwidth = 2;
            gbc.gridheight = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTH;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.insets = new Insets(4,4,4,4);
            add(getJTextAreaExplanation(), gbc);

            // Log path
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.gridwidth = 2;
            gbc.gridheight = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTH;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.insets = new Insets(4,4,4,4);
            add(getLogPathEditor(), gbc);

            // Dictionaries path
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 2;
            gbc.gridwidth = 2;
            gbc.gridheight = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTH;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.insets = new Insets(4,4,4,4);
            add(getDictsPathEditor(), gbc);

            // Verbose
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 3;
            gbc.gridwidth = 2;
            gbc.gridheight = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTH;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.insets = new Insets(4,4,4,4);
            add(getJCheckBoxVerbose(), gbc);

            // Special
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 4;
            // Row 4 is the only row split into two cells: the label keeps its natural width, and
            // the text field takes all extra width because it alone has weightx 1.0.
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.insets = new Insets(4,4,4,4);
            add(getJLabelSpecialCode(), gbc);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 4;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.insets = new Insets(4,4,4,4);
            add(getJTextFieldSpecialCode(), gbc);

            // Spacer
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 5;
            gbc.gridwidth = 2;
            gbc.gridheight = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTH;
            gbc.weightx = 1.0;
            // Only the spacer has weighty 1.0, so it absorbs all extra height and keeps rows 0 to
            // 4 packed at the top.
            gbc.weighty = 1.0;
            gbc.insets = new Insets(4,4,4,4);
            add(getJPanelSpacer(), gbc);


        } catch (java.lang.Throwable e) {
            handleException(e);
        }

    }

    /**
     * Handle exception
     *
     * @param exception the exception throwen
     */
    private void handleException(Throwable exception) {
        // All errors raised while building components go through JanisErrorHandler instead of
        // propagating out of the constructor.
        JanisErrorHandler.catchError(exception);
    }

    /**
     * The explanation is a read-only, wrapping, transparent text area that borrows the check-box
     * font so it reads like a label.
     */
    private JTextArea getJTextAreaExplanation() {
        if (jTextAreaExplanation == null) {
            try {
                jTextAreaExplanation = new JTextArea();
                jTextAreaExplanation.setName("JTextAreaExplanation");
                jTextAreaExplanation.setLineWrap(true);
                jTextAreaExplanation.setOpaque(false);
                jTextAreaExplanation.setWrapStyleWord(true);
                jTextAreaExplanation.setText("DUMMY base is a base which doesn't store anything. Only import log files will be created. Main usage is testing if sources files can be understood by JANIS.");
                jTextAreaExplanation.setEditable(false);
                jTextAreaExplanation.setFont(UIManager.getLookAndFeelDefaults().getFont("CheckBox.font"));
                Java14Helper.Component_setFocusable(jTextAreaExplanation, false);
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return jTextAreaExplanation;
    }

    private PathEditor getLogPathEditor() {
        if (jLogPathEditor == null) {
            try {
                jLogPathEditor = new PathEditor();
                // Directories only
                jLogPathEditor.setSelectionMode(PathEditor.DIRECTORY_ONLY);
                jLogPathEditor.setName("LogPathEditor");
                jLogPathEditor.setLabel("Log directory :");
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return jLogPathEditor;
    }

    private PathEditor getDictsPathEditor() {
        if (jDictsPathEditor == null) {
            try {
                jDictsPathEditor = new PathEditor();
                // Either a file or a directory may be chosen; getBaseId hands whichever path was
                // entered to ArcDicProviderFactory.
                jDictsPathEditor.setSelectionMode(PathEditor.FILE_OR_DIRECTORY);
                jDictsPathEditor.setName("DictsPathEditor");
                jDictsPathEditor.setLabel("Dictionaries :");
                jDictsPathEditor.setToolTipText("Leave empty to use internal dictionaries");
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return jDictsPathEditor;
    }

    /**
     * Unlike the path editors, this getter has no try/catch, so a construction error here would
     * reach the caller.
     */
    private JCheckBox getJCheckBoxVerbose() {
        if (jCheckBoxVerbose == null) {
            jCheckBoxVerbose = new JCheckBox();
            jCheckBoxVerbose.setName("verbose");
            jCheckBoxVerbose.setText("verbose");
        }
        return jCheckBoxVerbose;
    }

    public JLabel getJLabelSpecialCode() {
        if(jLabelSpecialCode == null) {
            jLabelSpecialCode = new JLabel();
            jLabelSpecialCode.setText("Special : ");
        }
        return jLabelSpecialCode;
    }

    public JTextField getJTextFieldSpecialCode() {
        if(jTextFieldSpecialCode == null) {
            jTextFieldSpecialCode = new JTextField();
            // Twelve columns only sets the preferred width; weightx lets the field widen with the
            // panel.
            jTextFieldSpecialCode.setColumns(12);
        }
        return jTextFieldSpecialCode;
    }

    private JPanel getJPanelSpacer() {
        if (jPanelSpacer == null) {
            jPanelSpacer = new JPanel();
        }
        return jPanelSpacer;
    }

    /**
     * Main entrypoint for debuging purpose.
     */
    public static void main(String[] args) {

        try {
            JFrame frame = new JFrame();
            DummyBaseIdEditor aDummyBaseIdEditor;
            aDummyBaseIdEditor = new DummyBaseIdEditor();
            frame.setContentPane(aDummyBaseIdEditor);
            // The frame starts at the panel's size, which initialize set to 435 by 140.
            frame.setSize(aDummyBaseIdEditor.getSize());
            frame.addWindowListener(new WindowAdapter() {

                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                };

            });

            // The frame is then grown by its border insets so the content area, not the whole
            // window, matches the panel size.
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
