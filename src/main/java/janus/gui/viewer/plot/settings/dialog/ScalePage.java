/*
 * Builds a form for a plot's scale. It holds a linear/logarithmic choice, min and max fields,
 * major and minor unit fields, and an "Auto" button beside each pair of fields. Everything is
 * placed in a GridBagLayout: labels in column 0, text fields in column 1 and buttons in column 2.
 * The two radio buttons take rows 0 and 1, min/max rows 2 and 3, major/minor rows 4 and 5, and a
 * spacer row 6. Only layout happens here: no listener is attached and no value is read or set
 * apart from the initial texts.
 */
package janus.gui.viewer.plot.settings.dialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Panel to edit the scale properties of a plot.
 */

public class ScalePage extends JPanel {
    /**
     * Holds both radio buttons so that selecting one deselects the other; neither is selected
     * initially.
     */
    private ButtonGroup buttonGroup;
    private JButton jButtonResetGraduation;
    private JButton jButtonResetScale;
    private JLabel jLabelMajor;
    private JLabel jLabelMax;
    private JLabel jLabelMin;
    private JLabel jLabelMinor;
    private JPanel jPanelSpacing;
    private JRadioButton jRadioButtonLin;
    private JRadioButton jRadioButtonLog;
    private JTextField jTextFieldMajor;
    private JTextField jTextFieldMax;
    private JTextField jTextFieldMin;
    private JTextField jTextFieldMinor;


    /**
     * Contructor method
     */
    public ScalePage() {
        // All components are created and placed here; the constructor does nothing else.
        initComponents();
    }





    //======= Initialisation ===============================================================

    /**
     * Initialize the components.
     */
    private void initComponents() {
        // Every component is created before any is configured or added, so the layout code below
        // can refer to all of them.
        buttonGroup = new ButtonGroup();
        jRadioButtonLin = new JRadioButton();
        jRadioButtonLog = new JRadioButton();
        jLabelMin = new JLabel();
        jLabelMax = new JLabel();
        jLabelMajor = new JLabel();
        jLabelMinor = new JLabel();
        jTextFieldMin = new JTextField();
        jTextFieldMax = new JTextField();
        jTextFieldMajor = new JTextField();
        jTextFieldMinor = new JTextField();
        jButtonResetScale = new JButton();
        jButtonResetGraduation = new JButton();
        jPanelSpacing = new JPanel();

        setLayout(new GridBagLayout());

        buttonGroup.add(jRadioButtonLin);
        jRadioButtonLin.setText("Linear scale");
        // An empty border, zero margin and no opacity make the radio button sit flush against its
        // insets and show the panel's background.
        jRadioButtonLin.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButtonLin.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jRadioButtonLin.setOpaque(false);
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        // A gridwidth of 3 spans the label, field and button columns, so the radio buttons are not
        // squeezed into column 0.
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(10, 10, 5, 0);
        add(jRadioButtonLin, gridBagConstraints1);

        buttonGroup.add(jRadioButtonLog);
        jRadioButtonLog.setText("Logarithmic scale");
        jRadioButtonLog.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButtonLog.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jRadioButtonLog.setOpaque(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 10, 10, 0);
        add(jRadioButtonLog, gridBagConstraints1);

        // Trailing alignment combined with horizontal fill pushes each label's text against the
        // field to its right, whatever the column width.
        jLabelMin.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelMin.setText("Min :");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(10, 10, 2, 5);
        add(jLabelMin, gridBagConstraints1);

        jLabelMax.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelMax.setText("Max :");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 10, 10, 5);
        add(jLabelMax, gridBagConstraints1);

        jLabelMajor.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelMajor.setText("Major unit :");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(10, 10, 2, 5);
        add(jLabelMajor, gridBagConstraints1);

        jLabelMinor.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelMinor.setText("Minor unit :");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        // NORTHEAST here, unlike the EAST anchor of the other labels, keeps the last label at the
        // top of its cell if that row gets extra height.
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 10, 10, 5);
        add(jLabelMinor, gridBagConstraints1);

        // Twelve columns sets the field's preferred width. The field has no fill, so it keeps that
        // width when the panel widens.
        jTextFieldMin.setColumns(12);
        jTextFieldMin.setText("jTextField1");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(10, 5, 2, 5);
        add(jTextFieldMin, gridBagConstraints1);

        jTextFieldMax.setColumns(12);
        jTextFieldMax.setText("jTextField2");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 5, 10, 5);
        add(jTextFieldMax, gridBagConstraints1);

        jTextFieldMajor.setColumns(12);
        jTextFieldMajor.setText("jTextField3");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(10, 5, 2, 5);
        add(jTextFieldMajor, gridBagConstraints1);

        jTextFieldMinor.setColumns(12);
        jTextFieldMinor.setText("jTextField4");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 5, 10, 5);
        add(jTextFieldMinor, gridBagConstraints1);

        jButtonResetScale.setText("Auto");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 2;
        // Spans rows 2 and 3, and vertical fill stretches the button to the combined height of the
        // min and max fields. Its weightx of 1 gives the extra width to column 2, so labels and
        // fields stay at their natural size on the left.
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(10, 5, 10, 10);
        add(jButtonResetScale, gridBagConstraints1);

        jButtonResetGraduation.setText("Auto");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        // Placed the same way as the first button, but spanning rows 4 and 5 beside the major and
        // minor unit fields.
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(10, 5, 10, 10);
        add(jButtonResetGraduation, gridBagConstraints1);

        // An empty transparent panel with a 20x20 preferred size. With weighty 1 in row 6 it takes
        // all the extra height, so the form stays packed at the top.
        jPanelSpacing.setLayout(null);
        jPanelSpacing.setOpaque(false);
        jPanelSpacing.setPreferredSize(new java.awt.Dimension(20, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weighty = 1.0;
        add(jPanelSpacing, gridBagConstraints1);

    }
}
