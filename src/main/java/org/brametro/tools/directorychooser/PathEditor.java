/*
 * A reusable panel for entering a path: a label, a text field and a "..." button that opens a
 * chooser dialog. The chooser starts from the current text, and its approved choice is written
 * back as an absolute path. The selection mode decides which dialog opens: a JFileChooser for
 * files, or files and directories, and a JDirectoryChooser for directories only. An optional file
 * filter and file view are applied to either dialog. Callers read the result as a trimmed string,
 * a File or a URL, and should call isURL first to know which of the last two they may ask for.
 */
package org.brametro.tools.directorychooser;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

import org.brametro.tools.JComponentTestBench;
import org.brametro.tools.NeaToolsGuiErrorHandler;

public class PathEditor extends JPanel {
    /**
     * These mirror JFileChooser's own constants, so they are compile-time constants the switch in
     * onBrowseButton can use as case labels.
     */
    public static final int FILE_ONLY = JFileChooser.FILES_ONLY;
    public static final int DIRECTORY_ONLY = JFileChooser.DIRECTORIES_ONLY;
    public static final int FILE_OR_DIRECTORY = JFileChooser.FILES_AND_DIRECTORIES;

    private JButton jButtonBrowse = null;
    private JLabel jLabelPath = null;
    private JTextField jTextFieldPath = null;

    /**
     * The label used when no labels are explicitely set.
     */
    private String label = "";

    /**
     * These stay null unless a caller sets them. Each chooser built in onBrowseButton only
     * receives them when they are non-null, so the dialog's defaults apply otherwise.
     */
    private FileView fileChooserFileView = null;
    private FileFilter fileChooserFileFilter = null;

    /**
     * The selection mode of the underlying FileChoser.
     * Can be one of FILE_ONLY, DIRECTORY_ONLY, FILE_OR_DIRECTORY
     * when unspecified the default is FILE_OR_DIRECTORY.
     */
    private int selectionMode;


    /**
     * A single listener shared by the browse button. It routes clicks to onBrowseButton.
     */
    private IvjEventHandler ivjEventHandler = new IvjEventHandler();

    public PathEditor() {
        // Defaults to FILE_OR_DIRECTORY, so both files and folders can be picked.
        this(FILE_OR_DIRECTORY);
    }

    public PathEditor(int selectionMode) {
        super();
        // The mode is stored before initialize so the field holds the caller's value as soon as
        // the components exist.
        this.selectionMode = selectionMode;
        initialize();
    }

    /**
     * Opens a modal chooser whose starting folder is the current text field content. Only an
     * approved result (APPROVE_OPTION) overwrites the text, so cancelling leaves the path as
     * typed.
     */
    private void onBrowseButton(ActionEvent e) {
        try {
            // setSelectionMode does not validate its argument. An unknown value only shows up
            // here, as the IllegalStateException from the default branch.
            switch (selectionMode) {
                case FILE_ONLY: {
                    JFileChooser fc = new JFileChooser(getJTextFieldPath().getText());
                    fc.setMultiSelectionEnabled(false);
                    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    if (getFileChooserFileFilter() != null) {
                        fc.setFileFilter(getFileChooserFileFilter());
                    }

                    if (getFileChooserFileView() != null) {
                        fc.setFileView(getFileChooserFileView());
                    }

                    int returnCode = fc.showDialog(this, "Select");
                    if (returnCode == JFileChooser.APPROVE_OPTION) {
                        getJTextFieldPath().setText(fc.getSelectedFile().getAbsolutePath());
                    }
                    break;
                }
                case DIRECTORY_ONLY: {
                    // Directory-only mode uses JDirectoryChooser and calls its one-argument
                    // showDialog, without the "Select" title the other two branches pass.
                    JDirectoryChooser dc = new JDirectoryChooser(getJTextFieldPath().getText());
                    dc.setMultiSelectionEnabled(false);
                    dc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

                    if (getFileChooserFileFilter() != null) {
                        dc.setFileFilter(getFileChooserFileFilter());
                    }

                    if (getFileChooserFileView() != null) {
                        dc.setFileView(getFileChooserFileView());
                    }

                    int returnCode = dc.showDialog(this);
                    if (returnCode == JFileChooser.APPROVE_OPTION) {
                        getJTextFieldPath().setText(dc.getSelectedFile().getAbsolutePath());
                    }
                    break;
                }
                case FILE_OR_DIRECTORY: {
                    JFileChooser fc = new JFileChooser(getJTextFieldPath().getText());
                    fc.setMultiSelectionEnabled(false);
                    fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                    if (getFileChooserFileFilter() != null) {
                        fc.setFileFilter(getFileChooserFileFilter());
                    }

                    if (getFileChooserFileView() != null) {
                        fc.setFileView(getFileChooserFileView());
                    }

                    int returnCode = fc.showDialog(this, "Select");
                    if (returnCode == JFileChooser.APPROVE_OPTION) {
                        getJTextFieldPath().setText(fc.getSelectedFile().getAbsolutePath());
                    }
                    break;
                }
                default: {
                    throw new IllegalStateException("Unexpected selection mode : " + selectionMode);
                }
            }

        } catch (Throwable t) {
            handleException(t);
        }
    }

    public boolean isURL() {
        String txt = getJTextFieldPath().getText().trim();
        try {
            new URL(txt);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Only valid when isURL is false. Otherwise it throws, so callers must branch on isURL first.
     * Relative text becomes a relative File.
     */
    public File getFile() {
        String txt = getJTextFieldPath().getText().trim();
        if (!isURL()) {
            return new File(txt);
        } else {
            throw new IllegalStateException("Call isURL before calling getFile() !");
        }
    }

    public URL getURL() {
        String txt = getJTextFieldPath().getText().trim();
        // isURL already parsed the same trimmed text, so the constructor below repeats that check
        // on identical input.
        if (isURL()) {
            try {
                return new URL(txt);
            } catch (MalformedURLException e) {
                throw new RuntimeException("[" + txt + "] is not a valid URL");
            }
        } else {
            throw new IllegalStateException("Call isURL before calling getURL() !");
        }
    }

    /**
     * Returns the raw trimmed text whatever it denotes, so it can be an empty string.
     */
    public String getPath() {
        return getJTextFieldPath().getText().trim();
    }


    /**
     * initialize the object.
     */
    private void initialize() {
        try {
            setName("PathEditor");
            setLayout(new java.awt.GridBagLayout());
            // Initial size only. The GridBagLayout places the label, the field and the button in
            // one row.
            setSize(471, 32);
            java.awt.GridBagConstraints constraintsJLabelPath = new java.awt.GridBagConstraints();
            java.awt.GridBagConstraints constraintsJTextFieldPath = new java.awt.GridBagConstraints();
            java.awt.GridBagConstraints constraintsJButtonBrowse = new java.awt.GridBagConstraints();

            constraintsJLabelPath.gridx = 0;
            constraintsJLabelPath.gridy = 0;
            constraintsJLabelPath.insets = new java.awt.Insets(0, 0, 0, 4);

            constraintsJTextFieldPath.gridx = 1;
            constraintsJTextFieldPath.gridy = 0;
            constraintsJTextFieldPath.fill = java.awt.GridBagConstraints.HORIZONTAL;
            // Only the text field takes horizontal weight, so extra width goes to it while the
            // label and the button keep their preferred widths.
            constraintsJTextFieldPath.weightx = 1.0D;
            constraintsJTextFieldPath.insets = new java.awt.Insets(0, 4, 0, 0);

            constraintsJButtonBrowse.gridx = 2;
            constraintsJButtonBrowse.gridy = 0;

            add(getJLabelPath(), constraintsJLabelPath);
            add(getJTextFieldPath(), constraintsJTextFieldPath);
            add(getJButtonBrowse(), constraintsJButtonBrowse);
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Handles an exception
     * @param exception java.lang.Throwable
     */
    private void handleException(Throwable exception) {
        // Every caught exception in this class is funnelled here to
        // NeaToolsGuiErrorHandler.dispatchError.
        NeaToolsGuiErrorHandler.dispatchError(exception);
    }

    /**
     * Lazily creates the button on first call. Later calls return the same instance, which the
     * event handler relies on for its identity comparison.
     */
    private javax.swing.JButton getJButtonBrowse() {
        if (jButtonBrowse == null) {
            try {
                jButtonBrowse = new javax.swing.JButton();
                jButtonBrowse.setName("JButtonBrowse");
                jButtonBrowse.setText("...");
                jButtonBrowse.setMargin(new Insets(2, 4, 2, 4));

                // The button keeps its natural width but is forced to the text field's preferred
                // height, so both line up in the row. This creates the text field if it does not
                // exist yet.
                int w = jButtonBrowse.getPreferredSize().width;
                int h = getJTextFieldPath().getPreferredSize().height;
                jButtonBrowse.setPreferredSize(new Dimension(w, h));

                jButtonBrowse.addActionListener(ivjEventHandler);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jButtonBrowse;
    }

    private javax.swing.JLabel getJLabelPath() {
        if (jLabelPath == null) {
            try {
                jLabelPath = new javax.swing.JLabel();
                jLabelPath.setName("JLabelPath");
                // Uses whatever label holds at creation time. Later changes come through setLabel.
                jLabelPath.setText(label);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jLabelPath;
    }

    /**
     * Public so callers can attach listeners or edit the field directly. Its text is the single
     * store of the path.
     */
    public javax.swing.JTextField getJTextFieldPath() {
        if (jTextFieldPath == null) {
            try {
                jTextFieldPath = new javax.swing.JTextField();
                jTextFieldPath.setName("JTextFieldPath");
                jTextFieldPath.setColumns(30);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jTextFieldPath;
    }

    /**
     * Manual test harness: registers buttons that call the named setters with the given argument
     * types and values on a PathEditor.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            JComponentTestBench tb = new JComponentTestBench(new PathEditor());
            tb.addButton("setLabel(null)", "setLabel", String.class, null);
            tb.addButton("setLabel(Text :)", "setLabel", String.class, "Text :");
            tb.addButton("setFile(null)", "setFile", File.class, null);
            tb.addButton("setFile(C:\\Folder\\file.ext)", "setFile", File.class, new File("C:\\Folder\\file.ext"));
            tb.addButton("setSelectionMode(DIRECTORY_ONLY)", "setSelectionMode", int.class, new Integer(DIRECTORY_ONLY));
            tb.addButton("setSelectionMode(FILE_ONLY)", "setSelectionMode", int.class, new Integer(FILE_ONLY));
            tb.addButton("setSelectionMode(FILE_OR_DIRECTORY)", "setSelectionMode", int.class, new Integer(FILE_OR_DIRECTORY));
            tb.go();
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
    }

    /**
     * A null file clears the field. Otherwise f.getPath() is shown as given, so it is not made
     * absolute here.
     */
    public void setFile(File f) {
        if (f == null) {
            getJTextFieldPath().setText("");
        } else {
            getJTextFieldPath().setText(f.getPath());
        }
    }

    /**
     * Each setter below stores the new value and then fires a bound property change with the old
     * and new values.
     */
    public void setFileChooserFileFilter(FileFilter newFileChooserFileFilter) {
        FileFilter old = fileChooserFileFilter;
        fileChooserFileFilter = newFileChooserFileFilter;
        firePropertyChange("fileChooserFileFilter", old, newFileChooserFileFilter);
    }


    public FileFilter getFileChooserFileFilter() {
        return fileChooserFileFilter;
    }

    public void setFileChooserFileView(FileView newFileChooserFileView) {
        FileView old = fileChooserFileView;
        fileChooserFileView = newFileChooserFileView;
        firePropertyChange("fileChooserFileView", old, newFileChooserFileView);
    }

    public FileView getFileChooserFileView() {
        return fileChooserFileView;
    }

    public void setSelectionMode(int newSelectionMode) {
        int old = selectionMode;
        selectionMode = newSelectionMode;
        // The int overload of firePropertyChange delivers no event when old and new are equal.
        firePropertyChange("selectionMode", old, newSelectionMode);
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public void setLabel(String newLabel) {
        String old = label;
        label = newLabel;
        firePropertyChange("label", old, newLabel);
        // The label component is updated after the event, so listeners see the new value in
        // getLabel before the text changes on screen.
        getJLabelPath().setText(label);
    }

    public String getLabel() {
        return label;
    }


    /**
     * Enablement is pushed down to the three children because disabling only the panel would not
     * stop typing in the field or clicks on the button.
     */
    public void setEnabled(boolean newState) {
        this.getJLabelPath().setEnabled(newState);
        this.getJTextFieldPath().setEnabled(newState);
        this.getJButtonBrowse().setEnabled(newState);
        super.setEnabled(newState);
    }

    /** inner class to handle events */
    class IvjEventHandler implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent e) {
            // The source check keeps the handler limited to the browse button, even though it is a
            // plain ActionListener.
            if (e.getSource() == PathEditor.this.getJButtonBrowse())
                PathEditor.this.onBrowseButton(e);
        }
    }
}
