/*
 * Collects the settings for a file import (source paths, input format, target base, evaluation
 * name and a single-thread flag) and starts the import on a background thread. Each widget is
 * built lazily by a getter that caches it in a field, so the first call creates and configures the
 * component and later calls return the same instance. initialize assembles the component tree
 * once, hooks one shared event handler to the controls and restores the previous entries from
 * Settings. The handler sends clicks, focus loss and format changes to the connEto methods, which
 * pass any Throwable to JanisErrorHandler. Import saves the entries, validates them through
 * buildParameters and ImportParametersChecker, gives an Import engine to a progress frame and a
 * new thread, then disposes the dialog.
 */
package janus.gui.database;

import janus.JanisErrorHandler;
import janus.database.BaseId;
import janus.format.FormatId;
import janus.format.tools.AvailableFormatIds;
import janus.format.tools.Import;
import janus.format.tools.ImportFileParameters;
import janus.format.tools.ImportFileParametersFile;
import janus.format.tools.ImportParameters;
import janus.format.tools.ImportParametersChecker;
import janus.help.HelpBroker;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.brametro.settings.Settings;
import org.brametro.tools.Frames;
import org.brametro.tools.Java14Helper;

/**
 * Dialog for choosing what to import and where; as a HelpBroker it reports the help id used for
 * this window.
 */
public class ImportDialog extends JDialog implements HelpBroker {
    private static final Logger logger = Logger.getLogger(ImportDialog.class);
    private JButton ivjJButtonBrowseSource = null;
    private JButton ivjJButtonCancel = null;
    private JButton ivjJButtonImport = null;
    private JLabel ivjJLabelSource = null;
    private JLabel ivjJLabelTarget = null;
    private JPanel ivjJPanelActions = null;
    private FlowLayout ivjJPanelActionsFlowLayout = null;
    private JPanel ivjJPanelFiles = null;
    private JTextField ivjJTextFieldSource = null;
    private JPanel ivjJPanelConfig = null;
    private BoxLayout ivjJPanelConfigBoxLayout = null;
    private JComboBox ivjJComboBoxLibrary = null;
    private JLabel ivjJLabelLibrary = null;
    private JPanel ivjJPanelBaseInfo = null;
    private JPanel ivjImportFrameContentPane1 = null;
    private BorderLayout ivjImportFrameContentPane1BorderLayout = null;
    /**
     * One listener instance serves every control; it tells the event sources apart by comparing
     * them against the cached components.
     */
    IvjEventHandler ivjEventHandler = new IvjEventHandler();
    private FormatChooserComponent ivjFormatChooser = null;
    private BaseChooserComponent ivjTargetChooser = null;
    /**
     * Created without the try/catch guard the other getters use; see getJCheckBoxMonoThreaded.
     */
    private JCheckBox jCheckBoxMonoThreaded = null;

    /**
     * Both constructors finish by calling initialize, so the dialog is fully built and filled with
     * the saved values once construction returns.
     */
    public ImportDialog() {
        super();
        initialize();
    }

    public ImportDialog(Frame owner) {
        super(owner);
        initialize();
    }

    private void browseSourcesFiles() {
        File[] sourceFiles;
        StringBuffer newTextFieldContent;

        JFileChooser fc = new JFileChooser();
        // The chooser reopens where the last approved selection was made, using the same key that
        // is written back at the end of this method.
        Settings.restoreJFileChooserState("import.last_sources_rep", fc);

        fc.setDialogType(JFileChooser.OPEN_DIALOG);
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        // Multi-selection is turned off only when the java.version string equals "1.2" (ignoring
        // case); any other version string enables it.
        if (System.getProperty("java.version").compareToIgnoreCase("1.2") == 0) {
            fc.setMultiSelectionEnabled(false);
        } else {
            fc.setMultiSelectionEnabled(true);
        }
        int returnValue = fc.showDialog(this, "Select");
        // Cancelling returns before any change, so the text field keeps its old paths and the
        // chooser state is not stored.
        if (returnValue != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // Both branches produce an array so the rest of the method handles one or many files the
        // same way.
        if (fc.isMultiSelectionEnabled()) {
            sourceFiles = fc.getSelectedFiles();
        } else {
            sourceFiles = new File[1];
            sourceFiles[0] = fc.getSelectedFile();
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Selected files");
            for (int i = 0; i < sourceFiles.length; i++) {
                logger.debug(sourceFiles[i].toString());
            }
        }
        // An approved selection that returns no files leaves the current text unchanged.
        if (sourceFiles.length < 1) {
            return;
        }
        newTextFieldContent = new StringBuffer();
        // Each path is followed by ';', so picking a and b gives "a;b;". The trailing separator
        // does no harm because the StringTokenizer in buildParameters skips empty tokens.
        for (int i = 0; i < sourceFiles.length; i++) {
            newTextFieldContent.append(sourceFiles[i] + ";");
        }
        // The new list replaces the whole field rather than adding to it.
        getJTextFieldSource().setText(newTextFieldContent.toString());

        // Focus moves to the target chooser, the next input the user normally fills in.
        getTargetChooser().requestFocus();
        // The chooser state is stored and Settings saved only after an approved, non-empty
        // selection.
        Settings.storeJFileChooserState("import.last_sources_rep", fc);
        Settings.save();
    }

    // Returns null after warning the user when the input is incomplete
    private ImportParameters buildParameters() {
        ImportParameters parameters = new ImportParameters();

        // On machines where the checkbox is hidden it stays unselected, so this is false there.
        parameters.setMonoThreaded(getJCheckBoxMonoThreaded().isSelected());
        
        // The format is read once and reused below to decide whether an evaluation name is needed.
        FormatId format = getFormatChooser().getSelectedFormat();
        parameters.setCommonFormat(format);

        int nbFiles = 0;
        // The field is split on ';' and each token is trimmed. For example "a.dat; b.dat;" gives
        // "a.dat" and "b.dat", which is two files, while ";;" or empty text gives no token and
        // nbFiles stays 0.
        StringTokenizer strTok = new StringTokenizer(getJTextFieldSource().getText(), ";");
        while (strTok.hasMoreTokens()) {
            File file = new File(strTok.nextToken().trim());
            ImportFileParameters param = new ImportFileParametersFile(file);
            parameters.addFile(param);
            nbFiles++;
        }
        if (nbFiles <= 0) {
            JOptionPane.showMessageDialog(this, "You should select one or more source file(s)", getTitle(),
                    JOptionPane.WARNING_MESSAGE);
            getJTextFieldSource().requestFocus();
            return null;
        }
        try {
            // The target editor either returns a BaseId, returns null when nothing is chosen, or
            // throws BaseIdEditorException carrying a message and possibly the component to focus.
            BaseId baseId = getTargetChooser().getBaseId();

            if (baseId == null) {
                JOptionPane.showMessageDialog(this, "You should select a target", getTitle(),
                        JOptionPane.WARNING_MESSAGE);
                return null;
            }
            parameters.setBaseId(baseId);
        } catch (BaseIdEditorException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.WARNING_MESSAGE);
            if (e.getFocus() != null) {
                e.getFocus().requestFocus();
            }
            return null;
        }
        // Formats that need an evaluation take the name from the editable combo, and any spelling
        // of "exfor" is rejected there. Formats that do not need one always use the fixed name
        // "exfor".
        String evaluationName = "";
        if (format.needEvaluation()) {
            if (getJComboBoxLibrary().getSelectedItem() != null) {
                evaluationName = getJComboBoxLibrary().getSelectedItem().toString();
            }
            if (evaluationName.equalsIgnoreCase("exfor")) {
                JOptionPane.showMessageDialog(this,
                        "You should select another name for evaluation.\nIf you want to import EXFOR file(s) change format",
                        getTitle(), JOptionPane.WARNING_MESSAGE);
                getJComboBoxLibrary().requestFocus();
                return null;
            }
        } else {
            evaluationName = "exfor";
        }
        // Only reachable with an empty name for formats that need an evaluation, because the else
        // branch above always sets a non-empty name; a null combo selection ends here.
        if (evaluationName.length() <= 0) {
            JOptionPane.showMessageDialog(this, "You should select an existing evaluation or enter a name for a new one",
                    getTitle(), JOptionPane.WARNING_MESSAGE);
            getJComboBoxLibrary().requestFocus();
            return null;
        }
        parameters.setCommonEvaluationsName(evaluationName);
        return parameters;
    }

    private void cancel() {
        dispose();
    }

    /**
     * Each connEto wrapper catches Throwable so that a failure inside a handler is reported
     * through JanisErrorHandler instead of escaping into the Swing event thread.
     */
    private void connEtoC1(ActionEvent e) {
        try {
            browseSourcesFiles();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Runs when the source text field loses focus.
     */
    private void connEtoC4(java.awt.event.FocusEvent arg1) {
        try {
            sourceChanged();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * The format is read back from the chooser rather than from the event's new value.
     */
    private void connEtoC5(java.beans.PropertyChangeEvent e) {
        try {
            formatChanged(getFormatChooser().getSelectedFormat());
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    private void connEtoC6(ActionEvent e) {
        try {
            cancel();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Runs for the Import button, which initialize also makes the root pane's default button, so
     * Enter reaches here too.
     */
    private void connEtoC7(ActionEvent e) {
        try {
            runImport();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Shows the library label and combo only for formats that need an evaluation, moves focus to
     * the next useful control, and records the format code under the key initialValues reads.
     */
    public void formatChanged(FormatId newFormat) {
        setVisibleEvaluationFields(newFormat.needEvaluation());
        if (newFormat.needEvaluation()) {
            getJComboBoxLibrary().requestFocus();
        } else {
            getJButtonImport().requestFocus();
        }
        Settings.setString("import.format", newFormat.code());
    }

    private FormatChooserComponent getFormatChooser() {
        // Lazy-creation pattern shared by the component getters: if construction throws, the error
        // is reported and the field stays null, so this returns null and the next call tries
        // again.
        if (ivjFormatChooser == null) {
            try {
                ivjFormatChooser = new janus.gui.database.FormatChooserComponent();
                ivjFormatChooser.setName("FormatChooser");
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjFormatChooser;
    }

    public String getHelpId() {
        return "import_frame";
    }

    /**
     * Root panel of the dialog, with the Cancel/Import bar at the bottom and the configuration
     * panels in the centre.
     */
    private JPanel getImportFrameContentPane1() {
        if (ivjImportFrameContentPane1 == null) {
            try {
                ivjImportFrameContentPane1 = new JPanel();
                ivjImportFrameContentPane1.setName("ImportFrameContentPane1");
                ivjImportFrameContentPane1.setLayout(getImportFrameContentPane1BorderLayout());
                ivjImportFrameContentPane1.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
                ivjImportFrameContentPane1.setMinimumSize(new java.awt.Dimension(277, 182));
                // The field is already assigned at this point, so calling the getter here returns
                // the same panel instead of recursing.
                getImportFrameContentPane1().add(getJPanelActions(), "South");
                getImportFrameContentPane1().add(getJPanelConfig(), "Center");
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjImportFrameContentPane1;
    }

    /**
     * Builds a new layout on every call, with no horizontal or vertical gap.
     */
    private BorderLayout getImportFrameContentPane1BorderLayout() {
        BorderLayout ivjImportFrameContentPane1BorderLayout = null;
        try {
            ivjImportFrameContentPane1BorderLayout = new BorderLayout();
            ivjImportFrameContentPane1BorderLayout.setVgap(0);
            ivjImportFrameContentPane1BorderLayout.setHgap(0);
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
        return ivjImportFrameContentPane1BorderLayout;
    }

    private JButton getJButtonBrowseSource() {
        if (ivjJButtonBrowseSource == null) {
            try {
                ivjJButtonBrowseSource = new JButton();
                ivjJButtonBrowseSource.setName("JButtonBrowseSource");
                ivjJButtonBrowseSource.setText("Browse...");
                ivjJButtonBrowseSource.setMaximumSize(new java.awt.Dimension(87, 27));
                ivjJButtonBrowseSource.setMinimumSize(new java.awt.Dimension(87, 27));
                ivjJButtonBrowseSource.setActionCommand("Browse...");
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJButtonBrowseSource;
    }

    private JButton getJButtonCancel() {
        if (ivjJButtonCancel == null) {
            try {
                ivjJButtonCancel = new JButton();
                ivjJButtonCancel.setName("JButtonCancel");
                ivjJButtonCancel.setText("Cancel");
                ivjJButtonCancel.setMaximumSize(new java.awt.Dimension(73, 27));
                ivjJButtonCancel.setMinimumSize(new java.awt.Dimension(73, 27));
                ivjJButtonCancel.setActionCommand("Cancel");
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJButtonCancel;
    }

    private JButton getJButtonImport() {
        if (ivjJButtonImport == null) {
            try {
                ivjJButtonImport = new JButton();
                ivjJButtonImport.setName("JButtonImport");
                ivjJButtonImport.setText("Import");
                ivjJButtonImport.setMaximumSize(new java.awt.Dimension(71, 27));
                ivjJButtonImport.setMinimumSize(new java.awt.Dimension(71, 27));
                ivjJButtonImport.setActionCommand("Import");
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJButtonImport;
    }

    /**
     * Editable so the user can type a new evaluation name as well as pick one restored from
     * Settings.
     */
    private JComboBox getJComboBoxLibrary() {
        if (ivjJComboBoxLibrary == null) {
            try {
                ivjJComboBoxLibrary = new JComboBox<>();
                ivjJComboBoxLibrary.setName("JComboBoxLibrary");
                ivjJComboBoxLibrary.setEditable(true);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJComboBoxLibrary;
    }

    /**
     * Shown and hidden together with the library combo by setVisibleEvaluationFields.
     */
    private JLabel getJLabelLibrary() {
        if (ivjJLabelLibrary == null) {
            try {
                ivjJLabelLibrary = new JLabel();
                ivjJLabelLibrary.setName("JLabelLibrary");
                ivjJLabelLibrary.setText("Library :");
                ivjJLabelLibrary.setMaximumSize(new java.awt.Dimension(46, 17));
                ivjJLabelLibrary.setMinimumSize(new java.awt.Dimension(46, 17));
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJLabelLibrary;
    }

    private JLabel getJLabelSource() {
        if (ivjJLabelSource == null) {
            try {
                ivjJLabelSource = new JLabel();
                ivjJLabelSource.setName("JLabelSource");
                ivjJLabelSource.setText("Source files :");
                ivjJLabelSource.setMaximumSize(new java.awt.Dimension(74, 17));
                ivjJLabelSource.setMinimumSize(new java.awt.Dimension(74, 17));
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJLabelSource;
    }

    private JLabel getJLabelTarget() {
        if (ivjJLabelTarget == null) {
            try {
                ivjJLabelTarget = new JLabel();
                ivjJLabelTarget.setName("JLabelTarget");
                ivjJLabelTarget.setText("Target :");
                ivjJLabelTarget.setMaximumSize(new java.awt.Dimension(43, 17));
                ivjJLabelTarget.setMinimumSize(new java.awt.Dimension(43, 17));
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJLabelTarget;
    }

    /**
     * Right-aligned flow bar. Cancel is added before Import, so Import ends up as the rightmost
     * button.
     */
    private JPanel getJPanelActions() {
        if (ivjJPanelActions == null) {
            try {
                ivjJPanelActions = new JPanel();
                ivjJPanelActions.setName("JPanelActions");
                ivjJPanelActions.setLayout(getJPanelActionsFlowLayout());
                ivjJPanelActions.setMinimumSize(new java.awt.Dimension(159, 37));
                getJPanelActions().add(getJButtonCancel(), getJButtonCancel().getName());
                getJPanelActions().add(getJButtonImport(), getJButtonImport().getName());
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJPanelActions;
    }

    private FlowLayout getJPanelActionsFlowLayout() {
        FlowLayout ivjJPanelActionsFlowLayout = null;
        try {
            ivjJPanelActionsFlowLayout = new FlowLayout();
            ivjJPanelActionsFlowLayout.setAlignment(FlowLayout.RIGHT);
            ivjJPanelActionsFlowLayout.setVgap(5);
            ivjJPanelActionsFlowLayout.setHgap(5);
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
        return ivjJPanelActionsFlowLayout;
    }

    /**
     * Grid layout: row 0 holds the format chooser in columns 0-1, the library label in column 2
     * and the combo in column 3. Row 1 holds the single-thread checkbox across columns 1-3.
     */
    private JPanel getJPanelBaseInfo() {
        if (ivjJPanelBaseInfo == null) {
            try {
                // These constraints are created first but only filled in further down, just before
                // the checkbox is added.
                GridBagConstraints constraintsMonoThreaded = new GridBagConstraints();
                ivjJPanelBaseInfo = new JPanel();
                ivjJPanelBaseInfo.setName("JPanelBaseInfo");
                ivjJPanelBaseInfo.setLayout(new GridBagLayout());
                ivjJPanelBaseInfo.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
                ivjJPanelBaseInfo.setMinimumSize(new java.awt.Dimension(277, 71));
                GridBagConstraints constraintsJLabelLibrary = new GridBagConstraints();
                constraintsJLabelLibrary.gridx = 2;
                constraintsJLabelLibrary.gridy = 0;
                constraintsJLabelLibrary.insets = new java.awt.Insets(4, 4, 4, 4);
                getJPanelBaseInfo().add(getJLabelLibrary(), constraintsJLabelLibrary);
                GridBagConstraints constraintsJComboBoxLibrary = new GridBagConstraints();
                constraintsJComboBoxLibrary.gridx = 3;
                constraintsJComboBoxLibrary.gridy = 0;
                constraintsJComboBoxLibrary.anchor = GridBagConstraints.WEST;
                constraintsJComboBoxLibrary.weightx = 1.0;
                constraintsJComboBoxLibrary.insets = new java.awt.Insets(4, 4, 4, 4);
                getJPanelBaseInfo().add(getJComboBoxLibrary(), constraintsJComboBoxLibrary);
                GridBagConstraints constraintsFormatChooser = new GridBagConstraints();
                constraintsFormatChooser.gridx = 0;
                constraintsFormatChooser.gridy = 0;
                constraintsFormatChooser.gridwidth = 2;
                constraintsFormatChooser.anchor = GridBagConstraints.WEST;
                constraintsFormatChooser.weightx = 1.0;
                constraintsFormatChooser.weighty = 1.0;
                constraintsFormatChooser.insets = new java.awt.Insets(4, 4, 4, 4);
                constraintsMonoThreaded.gridx = 1; constraintsMonoThreaded.gridy = 1;
                constraintsMonoThreaded.gridwidth = 3;
                constraintsMonoThreaded.anchor = GridBagConstraints.WEST;
                constraintsMonoThreaded.fill = GridBagConstraints.HORIZONTAL;
                getJPanelBaseInfo().add(getFormatChooser(), constraintsFormatChooser);
                // Adds through the field rather than the getter, which is the same panel because
                // the field was assigned above.
                ivjJPanelBaseInfo.add(getJCheckBoxMonoThreaded(), constraintsMonoThreaded);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJPanelBaseInfo;
    }

    /**
     * Stacks the files panel above the base-info panel.
     */
    private JPanel getJPanelConfig() {
        if (ivjJPanelConfig == null) {
            try {
                ivjJPanelConfig = new JPanel();
                ivjJPanelConfig.setName("JPanelConfig");
                ivjJPanelConfig.setAlignmentX(0.49819493F);
                // The field must be assigned before this call, because building the BoxLayout
                // calls getJPanelConfig, which then returns this panel instead of starting a
                // second construction.
                ivjJPanelConfig.setLayout(getJPanelConfigBoxLayout());
                ivjJPanelConfig.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
                ivjJPanelConfig.setMinimumSize(new java.awt.Dimension(277, 145));
                getJPanelConfig().add(getJPanelFiles(), getJPanelFiles().getName());
                getJPanelConfig().add(getJPanelBaseInfo(), getJPanelBaseInfo().getName());
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJPanelConfig;
    }

    private BoxLayout getJPanelConfigBoxLayout() {
        BoxLayout ivjJPanelConfigBoxLayout = null;
        try {
            // A BoxLayout is tied to the container passed here and rejects being used by any other
            // container, so it must receive the panel it will lay out.
            ivjJPanelConfigBoxLayout = new BoxLayout(getJPanelConfig(), BoxLayout.Y_AXIS);
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
        return ivjJPanelConfigBoxLayout;
    }

    /**
     * Grid layout: row 0 holds the source label, the stretching text field and the Browse button.
     * Row 1 holds the target label, anchored top-left, and the target chooser across columns 1-2,
     * which fills both ways and takes the extra height.
     */
    private JPanel getJPanelFiles() {
        if (ivjJPanelFiles == null) {
            try {
                ivjJPanelFiles = new JPanel();
                ivjJPanelFiles.setName("JPanelFiles");
                ivjJPanelFiles.setLayout(new GridBagLayout());
                ivjJPanelFiles.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
                ivjJPanelFiles.setMinimumSize(new java.awt.Dimension(185, 74));
                GridBagConstraints constraintsJLabelSource = new GridBagConstraints();
                constraintsJLabelSource.gridx = 0;
                constraintsJLabelSource.gridy = 0;
                constraintsJLabelSource.anchor = GridBagConstraints.WEST;
                constraintsJLabelSource.insets = new java.awt.Insets(4, 4, 4, 4);
                getJPanelFiles().add(getJLabelSource(), constraintsJLabelSource);
                GridBagConstraints constraintsJLabelTarget = new GridBagConstraints();
                constraintsJLabelTarget.gridx = 0;
                constraintsJLabelTarget.gridy = 1;
                constraintsJLabelTarget.anchor = GridBagConstraints.NORTHWEST;
                constraintsJLabelTarget.insets = new java.awt.Insets(4, 4, 4, 4);
                getJPanelFiles().add(getJLabelTarget(), constraintsJLabelTarget);
                GridBagConstraints constraintsJTextFieldSource = new GridBagConstraints();
                constraintsJTextFieldSource.gridx = 1;
                constraintsJTextFieldSource.gridy = 0;
                constraintsJTextFieldSource.fill = GridBagConstraints.HORIZONTAL;
                constraintsJTextFieldSource.weightx = 1.0;
                constraintsJTextFieldSource.insets = new java.awt.Insets(4, 0, 0, 0);
                getJPanelFiles().add(getJTextFieldSource(), constraintsJTextFieldSource);
                GridBagConstraints constraintsJButtonBrowseSource = new GridBagConstraints();
                constraintsJButtonBrowseSource.gridx = 2;
                constraintsJButtonBrowseSource.gridy = 0;
                constraintsJButtonBrowseSource.insets = new java.awt.Insets(4, 4, 4, 4);
                getJPanelFiles().add(getJButtonBrowseSource(), constraintsJButtonBrowseSource);
                GridBagConstraints constraintsTargetChooser = new GridBagConstraints();
                constraintsTargetChooser.gridx = 1;
                constraintsTargetChooser.gridy = 1;
                constraintsTargetChooser.gridwidth = 2;
                constraintsTargetChooser.fill = GridBagConstraints.BOTH;
                constraintsTargetChooser.weightx = 1.0;
                constraintsTargetChooser.weighty = 1.0;
                getJPanelFiles().add(getTargetChooser(), constraintsTargetChooser);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJPanelFiles;
    }

    private JTextField getJTextFieldSource() {
        if (ivjJTextFieldSource == null) {
            try {
                ivjJTextFieldSource = new JTextField();
                ivjJTextFieldSource.setName("JTextFieldSource");
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJTextFieldSource;
    }

    private BaseChooserComponent getTargetChooser() {
        if (ivjTargetChooser == null) {
            try {
                ivjTargetChooser = new janus.gui.database.BaseChooserComponent();
                ivjTargetChooser.setName("TargetChooser");
                // Configured before initialValues restores the last target into it.
                ivjTargetChooser.setOnlyWritables(true);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjTargetChooser;
    }

    /**
     * Single sink for every caught Throwable in the dialog.
     */
    private void handleException(Throwable e) {
        JanisErrorHandler.catchError(e);
    }

    /**
     * Registers the shared handler on the Browse, Cancel and Import buttons, on the focus events
     * of the source field and on the format chooser's property changes.
     */
    private void initConnections() throws java.lang.Exception {
        getJButtonBrowseSource().addActionListener(ivjEventHandler);
        getJTextFieldSource().addFocusListener(ivjEventHandler);
        getJButtonCancel().addActionListener(ivjEventHandler);
        getJButtonImport().addActionListener(ivjEventHandler);
        getFormatChooser().addPropertyChangeListener(ivjEventHandler);
    }

    private void initialize() {
        try {
            setTitle("Import");
            setName("ImportDialog");
            // Closing the window calls dispose, so the overridden dispose runs on every close
            // path.
            setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
            // setSize runs after setBounds, so the dialog starts at 480 by 340 until pack below fits
            // it to its content.
            setBounds(new java.awt.Rectangle(0, 0, 438, 227));
            setSize(480, 340);
            // Building the content pane creates every lazily built component, so the listeners
            // registered next attach to the instances already placed in the layout.
            setContentPane(getImportFrameContentPane1());
            initConnections();
            getRootPane().setDefaultButton(getJButtonImport());
            // Runs after initConnections, so a selectedFormat change raised while restoring the
            // format reaches formatChanged and sets the library fields' visibility.
            initialValues();
            pack();
            Frames.initializeJDialog(this);
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Frames.saveValues runs before the window is released, whether the dialog closes through
     * Cancel, the window close button or after an import starts.
     */
    public void dispose() {
        Frames.saveValues(this);
        super.dispose();
    }

    /**
     * Reads back the keys that saveValues writes: source text, last target, format code and
     * evaluation names.
     */
    private void initialValues() {
        getJTextFieldSource().setText(Settings.getString("import.files_in"));
        getTargetChooser().initialValues("import.last_target");
        try {
            // decode throws IllegalArgumentException for a stored code it cannot match; that
            // failure is logged and the chooser keeps its current selection.
            getFormatChooser().setSelectedFormat(AvailableFormatIds.decode(Settings.getString("import.format")));
        } catch (IllegalArgumentException e) {
            logger.error("Can't restore format", e);
        }
        Settings.restoreJComboBoxStrings("import.last_evaluations", getJComboBoxLibrary());
    }

    /**
     * Standalone entry point that shows the dialog as a modal window and ends the process when the
     * window is closed.
     */
    public static void main(String[] args) {
        try {
            ImportDialog aImportDialog;
            aImportDialog = new ImportDialog();
            aImportDialog.setModal(true);
            aImportDialog.addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(java.awt.event.WindowEvent e) {
                    System.exit(0);
                };
            });
            aImportDialog.setVisible(true);
        } catch (Throwable exception) {
            System.err.println("Exception occurred in main() of ImportDialog");
            exception.printStackTrace(System.out);
        }
    }

    private void runImport() {
        // Values are saved before validation, so the user's entries persist even when the import
        // is refused and the dialog stays open.
        saveValues();
        ImportParameters parameters = buildParameters();
        if (parameters == null) {
            return;
        }
        logger.debug(parameters.toString());
        ImportParametersChecker checker = new ImportParametersChecker();
        // The checker returns null when the parameters are acceptable, and otherwise a message
        // that is shown to the user before returning.
        String problems = checker.check(parameters);
        if (problems != null) {
            JOptionPane.showMessageDialog(this, problems, "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        ImportProgressFrame importProgressFrame = new ImportProgressFrame();
        Import engine = new Import();
        engine.setParameters(parameters);
        // The progress frame is registered as a listener before the thread starts, so it can
        // receive the engine's events from the start.
        engine.addListener(importProgressFrame);
        Thread importThread = new Thread(engine, "ImportEngine");
        // One step below normal priority, so the import thread runs at lower priority than threads
        // at normal priority, such as the event thread that redraws the UI.
        importThread.setPriority(Thread.NORM_PRIORITY - 1);
        importProgressFrame.setImportEngine(importThread, engine);
        importProgressFrame.start();
        importThread.start();
        // The dialog closes while the import carries on under the progress frame.
        dispose();
    }

    private void saveValues() {
        Settings.setString("import.files_in", getJTextFieldSource().getText());
        getTargetChooser().saveValues("import.last_target");
        // The format code is stored here as well as by formatChanged, so an unchanged default
        // selection is also saved.
        Settings.setString("import.format", getFormatChooser().getSelectedFormat().code());
        Settings.storeJComboBoxStrings("import.last_evaluations", getJComboBoxLibrary());
        Settings.save();
    }

    private void setVisibleEvaluationFields(boolean newState) {
        getJLabelLibrary().setVisible(newState);
        getJComboBoxLibrary().setVisible(newState);
    }

    private void sourceChanged() {
    }

    private void targetChanged() {
    }

    /**
     * Replaces the combo items with the toString of each element of v, so a vector holding "a" and
     * "b" leaves exactly those two items. removeAllItems is skipped when the combo is already
     * empty.
     */
    private void updateLibraryCombo(Vector v) {
        if (getJComboBoxLibrary().getItemCount() > 0) {
            getJComboBoxLibrary().removeAllItems();
        }
        for (java.util.Iterator it = v.iterator(); it.hasNext();) {
            getJComboBoxLibrary().addItem(it.next().toString());
        }
    }

    /**
     * Each source check is independent, and identity comparison works because every getter returns
     * its cached component.
     */
    class IvjEventHandler implements java.awt.event.ActionListener, java.awt.event.FocusListener, java.beans.PropertyChangeListener {
        public void actionPerformed(java.awt.event.ActionEvent e) {
            if (e.getSource() == ImportDialog.this.getJButtonBrowseSource()) {
                connEtoC1(e);
            }
            if (e.getSource() == ImportDialog.this.getJButtonCancel()) {
                connEtoC6(e);
            }
            if (e.getSource() == ImportDialog.this.getJButtonImport()) {
                connEtoC7(e);
            }
        }

        public void focusGained(java.awt.event.FocusEvent e) {
        }

        public void focusLost(java.awt.event.FocusEvent e) {
            if (e.getSource() == ImportDialog.this.getJTextFieldSource()) {
                connEtoC4(e);
            }
        }

        /**
         * Only selectedFormat changes from the format chooser are forwarded; other property
         * changes are ignored.
         */
        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            if (evt.getSource() == ImportDialog.this.getFormatChooser() && (evt.getPropertyName().equals("selectedFormat")))
                connEtoC5(evt);
        }
    }

    private JCheckBox getJCheckBoxMonoThreaded() {
        if (jCheckBoxMonoThreaded == null) {
            jCheckBoxMonoThreaded = new JCheckBox();
            jCheckBoxMonoThreaded.setText("Single thread");
            jCheckBoxMonoThreaded.setToolTipText("Use a single processor on multiprocessor machines");
            // Shown only when more than one processor is reported. Otherwise it stays hidden and
            // unselected, so imports use the default threading.
            jCheckBoxMonoThreaded.setVisible(Java14Helper.Runtime_availableProcessors() > 1);
        }
        return jCheckBoxMonoThreaded;
    }
}
