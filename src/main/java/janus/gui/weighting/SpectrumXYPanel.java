/*
 * Builds a Swing form where the user picks an XY file and an interpolation law, and turns those
 * two choices into an XYSpectrum through createSpectrum. Components are created lazily by their
 * getters on first call. The no-argument constructor runs initialize, which lays them out on a
 * grid, wires the Browse button, sets up the file chooser, fills the interpolation list and loads
 * the last file name and interpolator index from Settings. saveValues writes those two values
 * back, while the Browse action stores the chooser state under its own key.
 */
package janus.gui.weighting;

import janus.JanisErrorHandler;
import janus.format.endf.data.ENDF_ConstantInterpolator;
import janus.format.endf.data.ENDF_Interpolator;
import janus.format.endf.data.ENDF_LinLinInterpolator;
import janus.format.endf.data.ENDF_LinLogInterpolator;
import janus.format.endf.data.ENDF_LogLinInterpolator;
import janus.format.endf.data.ENDF_LogLogInterpolator;
import janus.format.endf.data.weighting.BadSpectrumException;
import janus.format.endf.data.weighting.ENDF_Spectrum;
import janus.format.endf.data.weighting.XYSpectrum;
import janus.gui.tools.JanusFileFilter;
import janus.help.HelpBroker;
import janus.math.DoubleRange;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.brametro.settings.Settings;

/**
 * Panel containing the interface to create a spectrum from an XY file,
 * with a chosen interpolation law.
 */

public class
SpectrumXYPanel extends JPanel implements SpectrumProducer, HelpBroker {
    /**
     * Routes action events to handlers; only events whose source is the Browse button are acted
     * on, and any other source is ignored.
     */
    class IvjEventHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == SpectrumXYPanel.this.getJButtonBrowse()) {
                SpectrumXYPanel.this.connEtoC1(e);
            }
        }
    }

    /**
     * One listener instance, registered by initConnections; only the Browse button is attached to
     * it.
     */
    IvjEventHandler ivjEventHandler = new IvjEventHandler();
    private JButton ivjJButtonBrowse = null;
    private JLabel ivjJLabel = null;
    private JTextField ivjJTextFieldFileName = null;
    private JFileChooser fileChooser;
    private JComboBox ivjJComboBoxInterpolation = null;
    private JLabel ivjJLabelInterpolation = null;
    private JPanel ivjJPanelInterpolation = null;
    private FlowLayout ivjJPanelInterpolationFlowLayout = null;

    public SpectrumXYPanel() {
        super();
        initialize();
    }

    public SpectrumXYPanel(java.awt.LayoutManager layout) {
        super(layout);
    }

    public SpectrumXYPanel(java.awt.LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }

    public SpectrumXYPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    /**
     * Runs the Browse handler inside a catch-all so that any Throwable it raises goes to
     * handleException instead of propagating out of the event dispatch.
     */
    private void connEtoC1(ActionEvent arg1) {
        try {
            this.jButtonBrowse_ActionPerformed(arg1);
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Takes the file name exactly as typed, with no check here, and the selected interpolator; the
     * cast holds because fillInterpolationCombo is the only code that adds items, and all of them
     * are interpolator instances.
     */
    public ENDF_Spectrum createSpectrum(DoubleRange dr)
            throws BadSpectrumException {
        try {
            return new XYSpectrum(
                    getJTextFieldFileName().getText(),
                    (ENDF_Interpolator) getJComboBoxInterpolation().getSelectedItem()
            );
        } catch (BadSpectrumException bse) {
            // On a bad spectrum the file name is highlighted and focused so the user can correct
            // it, then the same exception is rethrown unchanged.
            ivjJTextFieldFileName.selectAll();
            ivjJTextFieldFileName.grabFocus();
            throw bse;
        }
    }


    /**
     * Item order defines the index saved by saveValues and restored by initialValues: 0 constant,
     * 1 lin-lin, 2 lin-log, 3 log-lin, 4 log-log. Reordering or inserting entries changes which
     * law an already stored index selects.
     */
    private void fillInterpolationCombo() {
        getJComboBoxInterpolation().addItem(ENDF_ConstantInterpolator.INSTANCE);
        getJComboBoxInterpolation().addItem(ENDF_LinLinInterpolator.INSTANCE);
        getJComboBoxInterpolation().addItem(ENDF_LinLogInterpolator.INSTANCE);
        getJComboBoxInterpolation().addItem(ENDF_LogLinInterpolator.INSTANCE);
        getJComboBoxInterpolation().addItem(ENDF_LogLogInterpolator.INSTANCE);
    }

    public String getHelpId() {
        return "spectrum_xy_panel";
    }

    /**
     * Creates the button on first call and returns the same instance afterwards; if construction
     * throws, the error goes to handleException and the field may stay null. Equal minimum,
     * preferred and maximum sizes pin it at 87x25.
     */
    private JButton getJButtonBrowse() {
        if (ivjJButtonBrowse == null) {
            try {
                ivjJButtonBrowse = new javax.swing.JButton();
                ivjJButtonBrowse.setName("JButtonBrowse");
                ivjJButtonBrowse.setAlignmentY(0.5F);
                ivjJButtonBrowse.setText("Browse...");
                ivjJButtonBrowse.setMaximumSize(new java.awt.Dimension(87, 25));
                ivjJButtonBrowse.setPreferredSize(new java.awt.Dimension(87, 25));
                ivjJButtonBrowse.setAlignmentX(0.5F);
                ivjJButtonBrowse.setMinimumSize(new java.awt.Dimension(87, 25));
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJButtonBrowse;
    }

    private JComboBox getJComboBoxInterpolation() {
        if (ivjJComboBoxInterpolation == null) {
            try {
                ivjJComboBoxInterpolation = new JComboBox();
                ivjJComboBoxInterpolation.setName("JComboBoxInterpolation");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJComboBoxInterpolation;
    }

    /**
     * Same lazy pattern; the prompt label is pinned at 231x25 by identical minimum, preferred and
     * maximum sizes.
     */
    private JLabel getJLabel() {
        if (ivjJLabel == null) {
            try {
                ivjJLabel = new javax.swing.JLabel();
                ivjJLabel.setName("JLabel");
                ivjJLabel.setText("Choose an XY file defining the spectrum :");
                ivjJLabel.setMaximumSize(new java.awt.Dimension(231, 25));
                ivjJLabel.setPreferredSize(new java.awt.Dimension(231, 25));
                ivjJLabel.setAlignmentX(0.0F);
                ivjJLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
                ivjJLabel.setMinimumSize(new java.awt.Dimension(231, 25));
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJLabel;
    }

    private JLabel getJLabelInterpolation() {
        if (ivjJLabelInterpolation == null) {
            try {
                ivjJLabelInterpolation = new JLabel();
                ivjJLabelInterpolation.setName("JLabelInterpolation");
                ivjJLabelInterpolation.setText("Interpolation : ");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJLabelInterpolation;
    }

    /**
     * Builds the row holding the interpolation label and combo box, placed left to right by a
     * left-aligned FlowLayout.
     */
    private JPanel getJPanelInterpolation() {
        if (ivjJPanelInterpolation == null) {
            try {
                ivjJPanelInterpolation = new JPanel();
                ivjJPanelInterpolation.setName("JPanelInterpolation");
                ivjJPanelInterpolation.setLayout(getJPanelInterpolationFlowLayout());
                ivjJPanelInterpolation.add(getJLabelInterpolation());
                // The getter call here returns the field assigned a few lines above, since it is
                // no longer null, so the combo is added to that same panel rather than recursing.
                getJPanelInterpolation().add(
                        getJComboBoxInterpolation(), getJComboBoxInterpolation().getName()
                );
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJPanelInterpolation;
    }

    /**
     * Unlike the other getters it caches nothing and builds a new left-aligned FlowLayout on each
     * call; getJPanelInterpolation calls it once.
     */
    private FlowLayout getJPanelInterpolationFlowLayout() {
        FlowLayout ivjJPanelInterpolationFlowLayout = null;
        try {
            ivjJPanelInterpolationFlowLayout = new FlowLayout();
            ivjJPanelInterpolationFlowLayout.setAlignment(FlowLayout.LEFT);
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
        return ivjJPanelInterpolationFlowLayout;
    }

    /**
     * The 250x25 sizes set here do not cap the width in this panel: GridBagLayout ignores maximum
     * size, and the HORIZONTAL fill with weightx 1.0 from initialize stretches the field across
     * spare width.
     */
    private JTextField getJTextFieldFileName() {
        if (ivjJTextFieldFileName == null) {
            try {
                ivjJTextFieldFileName = new JTextField();
                ivjJTextFieldFileName.setName("JTextFieldFileName");
                ivjJTextFieldFileName.setPreferredSize(new Dimension(250, 25));
                ivjJTextFieldFileName.setAlignmentX(0.5F);
                ivjJTextFieldFileName.setMaximumSize(new Dimension(250, 25));
                ivjJTextFieldFileName.setMinimumSize(new Dimension(250, 25));
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJTextFieldFileName;
    }

    /**
     * Caught Throwables from the getters, initialize and the Browse handler end here and are
     * passed to the application's error handler.
     */
    private void handleException(Throwable exception) {
        JanisErrorHandler.catchError(exception);
    }

    /**
     * Runs as the last step of initialize's try block, after the button has been added to the
     * panel.
     */
    private void initConnections() throws Exception {
        getJButtonBrowse().addActionListener(ivjEventHandler);
    }

    /**
     * Everything up to initConnections runs inside one try, so a failure there skips the remaining
     * layout steps; the file chooser and saved values are set up after the catch and run
     * regardless.
     */
    private void initialize() {
        try {
            setName("SpectrumXYPanel");
            // Row 0 holds the prompt label spanning both columns. The 360x70 sizes guide layout,
            // while setSize(360, 200) sets the actual size that main copies to its frame.
            setLayout(new java.awt.GridBagLayout());
            setAlignmentY(0.5F);
            setMaximumSize(new java.awt.Dimension(360, 70));
            setPreferredSize(new java.awt.Dimension(360, 70));
            setAlignmentX(0.5F);
            setSize(360, 200);
            setMinimumSize(new java.awt.Dimension(360, 70));
            java.awt.GridBagConstraints constraintsJLabel = new java.awt.GridBagConstraints();
            constraintsJLabel.gridx = 0;
            constraintsJLabel.gridy = 0;
            constraintsJLabel.gridwidth = 2;
            constraintsJLabel.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsJLabel.anchor = GridBagConstraints.NORTH;
            constraintsJLabel.insets = new java.awt.Insets(4, 4, 4, 4);
            add(getJLabel(), constraintsJLabel);

            // Row 1, column 0: weightx 1.0 gives the text field all extra width, leaving the
            // Browse button in column 1 at its own size.
            java.awt.GridBagConstraints constraintsJTextFieldFileName = new java.awt.GridBagConstraints();
            constraintsJTextFieldFileName.gridx = 0;
            constraintsJTextFieldFileName.gridy = 1;
            constraintsJTextFieldFileName.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsJTextFieldFileName.anchor = GridBagConstraints.NORTH;
            constraintsJTextFieldFileName.weightx = 1.0;
            constraintsJTextFieldFileName.insets = new java.awt.Insets(4, 4, 4, 4);
            add(getJTextFieldFileName(), constraintsJTextFieldFileName);

            java.awt.GridBagConstraints constraintsJButtonBrowse = new java.awt.GridBagConstraints();
            constraintsJButtonBrowse.gridx = 1;
            constraintsJButtonBrowse.gridy = 1;
            constraintsJButtonBrowse.anchor = GridBagConstraints.NORTH;
            constraintsJButtonBrowse.insets = new java.awt.Insets(4, 4, 4, 4);
            add(getJButtonBrowse(), constraintsJButtonBrowse);

            // Row 2: the interpolation row spans both columns, and weighty 1.0 gives it all extra
            // height; NORTH anchoring keeps its components at the top of that space.
            GridBagConstraints gridBagConstraints;
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = GridBagConstraints.NORTH;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            add(getJPanelInterpolation(), gridBagConstraints);
            initConnections();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }

        // The chooser is built after the layout, its starting state restored from the last_path
        // key, and it accepts a single file only, filtered to spectrum files.
        fileChooser = new JFileChooser();
        Settings.restoreJFileChooserState(
                "weighting.spectrum.xy.last_path",
                fileChooser
        );
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setFileFilter(JanusFileFilter.SPECTRUM_FILE_FILTER);

        // The combo must be filled before initialValues, since setSelectedIndex on an empty combo
        // rejects any index other than -1.
        fillInterpolationCombo();
        initialValues();
    }

    /**
     * Restores the last file name and interpolator index from Settings. JComboBox throws
     * IllegalArgumentException for an index below -1 or above 4, and nothing here catches it; -1
     * clears the selection.
     */
    public void initialValues() {
        getJTextFieldFileName().setText(
                Settings.getString("weighting.spectrum.xy.last_file_name")
        );
        getJComboBoxInterpolation().setSelectedIndex(
                Settings.getInt("weighting.spectrum.xy.last_interpolator")
        );
    }

    /**
     * Opens the chooser over this panel; on approval the absolute path replaces the text field and
     * the chooser state is stored under last_path. On cancel the field and stored state stay as
     * they were.
     */
    public void jButtonBrowse_ActionPerformed(ActionEvent actionEvent) {
        if (fileChooser.showOpenDialog(SpectrumXYPanel.this) == JFileChooser.APPROVE_OPTION) {
            ivjJTextFieldFileName.setText(
                    fileChooser.getSelectedFile().getAbsolutePath()
            );
            Settings.storeJFileChooserState(
                    "weighting.spectrum.xy.last_path",
                    fileChooser
            );
        }
    }

    /**
     * Shows the panel alone in a frame sized to the panel's 360x200, and exits the JVM when the
     * window closes.
     */
    public static void main(java.lang.String[] args) {
        try {
            JFrame frame = new JFrame();
            SpectrumXYPanel aSpectrumXYPanel = new SpectrumXYPanel();
            frame.setContentPane(aSpectrumXYPanel);
            frame.setSize(aSpectrumXYPanel.getSize());
            frame.addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(java.awt.event.WindowEvent e) {
                    System.exit(0);
                }
            });
            frame.setVisible(true);
        } catch (Throwable exception) {
            System.err.println("Exception occurred in main() of javax.swing.JPanel");
            exception.printStackTrace(System.out);
        }
    }

    /**
     * Writes the current file name text and combo index back to the keys read by initialValues;
     * the chooser state is stored separately by the Browse handler. With no selection the saved
     * index is -1.
     */
    public void saveValues() {
        Settings.setString(
                "weighting.spectrum.xy.last_file_name",
                getJTextFieldFileName().getText()
        );
        Settings.setInt(
                "weighting.spectrum.xy.last_interpolator",
                getJComboBoxInterpolation().getSelectedIndex()
        );
    }

    /**
     * Fixed text naming this kind of spectrum source, independent of the chosen file or law.
     */
    public String toString() {
        return "XY spectrum";
    }
}
