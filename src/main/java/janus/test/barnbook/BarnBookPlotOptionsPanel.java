/*
 * Builds a Swing form for plot options: an X axis group, a Y axis group and an image-size group,
 * stacked in one column of a GridBagLayout. Each axis group holds a scale-type combo box, an
 * auto-range check box and min and max text fields; the image group holds width and height fields.
 * The constructor builds everything through initComponents, and all fields and handlers are
 * private, so the class offers no way to read or set the values.
 */
package janus.test.barnbook;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BarnBookPlotOptionsPanel extends JPanel {
    private JCheckBox jCheckBoxXRangeAuto;
    private JCheckBox jCheckBoxYRangeAuto;
    private JComboBox jComboBoxXScaleType;
    private JComboBox jComboBoxYScaleType;
    private JLabel jLabelImageSize;
    private JLabel jLabelImageSizeX;
    private JLabel jLabelXRangeMax;
    private JLabel jLabelXRangeMin;
    private JLabel jLabelYRangeMax;
    private JLabel jLabelYRangeMin;
    private JPanel jPanelImage;
    private JPanel jPanelXAxis;
    private JPanel jPanelYAxis;
    private JTextField jTextFieldImageHeight;
    private JTextField jTextFieldImageWidth;
    private JTextField jTextFieldXRangeMax;
    private JTextField jTextFieldXRangeMin;
    private JTextField jTextFieldYRangeMax;
    private JTextField jTextFieldYRangeMin;
    /** Creates new form BarnBookPlotOptionsPanel */
    public BarnBookPlotOptionsPanel() {
        initComponents();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Every widget is created first and configured below, so each group and its children exist
        // before any add call.
        jPanelXAxis = new JPanel();
        jComboBoxXScaleType = new JComboBox<>();
        jCheckBoxXRangeAuto = new JCheckBox();
        jLabelXRangeMin = new JLabel();
        jTextFieldXRangeMin = new JTextField();
        jLabelXRangeMax = new JLabel();
        jTextFieldXRangeMax = new JTextField();
        jPanelYAxis = new JPanel();
        jComboBoxYScaleType = new JComboBox<>();
        jCheckBoxYRangeAuto = new JCheckBox();
        jLabelYRangeMin = new JLabel();
        jTextFieldYRangeMin = new JTextField();
        jLabelYRangeMax = new JLabel();
        jTextFieldYRangeMax = new JTextField();
        jPanelImage = new JPanel();
        jLabelImageSize = new JLabel();
        jTextFieldImageWidth = new JTextField();
        jLabelImageSizeX = new JLabel();
        jTextFieldImageHeight = new JTextField();

        // Replaces JPanel's default FlowLayout; the three groups go in column 0, rows 0 to 2.
        setLayout(new GridBagLayout());

        // Inside each titled group the children use JPanel's default FlowLayout, so they sit in
        // one row in add order and wrap if the group is too narrow.
        jPanelXAxis.setBorder(BorderFactory.createTitledBorder("X axis"));
        // Four fixed string labels; the first is selected at start, as with any non-empty
        // DefaultComboBoxModel.
        jComboBoxXScaleType.setModel(new DefaultComboBoxModel<>(new String[] {"Item 1", "Item 2", "Item 3", "Item 4" }));
        // Forwards every action event of the combo box, such as a new selection, to the private
        // handler below.
        jComboBoxXScaleType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxXScaleTypeActionPerformed(evt);
            }
        });

        jPanelXAxis.add(jComboBoxXScaleType);

        jCheckBoxXRangeAuto.setText("auto range");
        // The empty border and zero margin remove the check box's padding, so it sits tight
        // against its neighbours.
        jCheckBoxXRangeAuto.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBoxXRangeAuto.setMargin(new Insets(0, 0, 0, 0));
        jPanelXAxis.add(jCheckBoxXRangeAuto);

        jLabelXRangeMin.setText("min:");
        jPanelXAxis.add(jLabelXRangeMin);

        // With no column count set, the field's preferred width follows from this initial text.
        jTextFieldXRangeMin.setText("jTextField1");
        jPanelXAxis.add(jTextFieldXRangeMin);

        jLabelXRangeMax.setText("max:");
        jPanelXAxis.add(jLabelXRangeMax);

        jTextFieldXRangeMax.setText("jTextField2");
        jPanelXAxis.add(jTextFieldXRangeMax);

        // weightx stays 0, so extra width in this panel is not given to the cell, and the column
        // of groups is centred.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // HORIZONTAL fill widens each group to the column width, which is that of the widest
        // group, so the three borders line up.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(jPanelXAxis, gridBagConstraints);

        jPanelYAxis.setBorder(BorderFactory.createTitledBorder("Y axis"));
        jComboBoxYScaleType.setModel(new DefaultComboBoxModel<>(new String[] {"Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxYScaleType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxYScaleTypeActionPerformed(evt);
            }
        });

        jPanelYAxis.add(jComboBoxYScaleType);

        jCheckBoxYRangeAuto.setText("auto range");
        jCheckBoxYRangeAuto.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBoxYRangeAuto.setMargin(new Insets(0, 0, 0, 0));
        jPanelYAxis.add(jCheckBoxYRangeAuto);

        jLabelYRangeMin.setText("min:");
        jPanelYAxis.add(jLabelYRangeMin);

        jTextFieldYRangeMin.setText("jTextField1");
        jPanelYAxis.add(jTextFieldYRangeMin);

        jLabelYRangeMax.setText("max:");
        jPanelYAxis.add(jLabelYRangeMax);

        jTextFieldYRangeMax.setText("jTextField2");
        jPanelYAxis.add(jTextFieldYRangeMax);

        // A fresh constraints object for each group, so no setting from the previous add carries
        // over.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(jPanelYAxis, gridBagConstraints);

        jPanelImage.setBorder(BorderFactory.createTitledBorder("Image files"));
        jLabelImageSize.setText("size:");
        jPanelImage.add(jLabelImageSize);

        jTextFieldImageWidth.setText("jTextField1");
        jPanelImage.add(jTextFieldImageWidth);

        jLabelImageSizeX.setText("x");
        jPanelImage.add(jLabelImageSizeX);

        jTextFieldImageHeight.setText("jTextField2");
        jPanelImage.add(jTextFieldImageHeight);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 2 places the image group last, below the Y axis group.
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(jPanelImage, gridBagConstraints);

    }
    
    private void jComboBoxYScaleTypeActionPerformed(ActionEvent evt) {
    }
    
    private void jComboBoxXScaleTypeActionPerformed(ActionEvent evt) {
    }
    
}
