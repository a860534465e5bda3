/*
 * Builds a settings panel for one text box as a tabbed pane that fills the whole panel, with
 * "Text", "Patterns" and "Font" tabs in that order. The Text tab offers three mutually exclusive
 * choices (None, Automatic, Custom), a text area beside Custom and a line-break check box beneath
 * it. The two other tabs hold a PatternsPage and a JFontChooser. The constructor builds every
 * component. The text box name is only stored and handed back through its getter and setter.
 */
package janus.gui.viewer.plot.settings.dialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.brametro.tools.fontchooser.JFontChooser;

/**
 * Class representing the pane to change the text, patterns and font of a text box.
 * 
 */
public class TextBoxPage
extends
    JPanel
{
    /**
     * Holds the None, Automatic and Custom radio buttons, so selecting one deselects the other
     * two.
     */
    private ButtonGroup buttonGroup;
    private JCheckBox jCheckBoxNoWrap;
    private JFontChooser jFontChooser;
    private JPanel jPanelText;
    private JRadioButton jRadioButtonAuto;
    private JRadioButton jRadioButtonManual;
    private JRadioButton jRadioButtonTextNone;
    private JScrollPane jScrollPaneManual;
    private JTabbedPane jTabbedPane;
    private JTextArea jTextAreaManual;
    private PatternsPage patternsPage;
    
    /**
     * Nothing in this class reads this value. It stays null until setTextBoxName is called.
     */
    private String textBoxName;

    /**
     * Constructs a new instance of TextBoxPage.
     */
    public TextBoxPage() {
        super();
        // Runs in the constructor, so every child component and tab exists before the instance is
        // returned.
        initComponents();
    }

    /*
     * Initializes the components of the panel.
     */
    private void initComponents() {
        // All components are created first, because the layout code below adds them to containers
        // and to the button group.
        buttonGroup = new ButtonGroup();
        jTabbedPane = new JTabbedPane();
        jPanelText = new JPanel();
        jRadioButtonTextNone = new JRadioButton();
        jRadioButtonAuto = new JRadioButton();
        jRadioButtonManual = new JRadioButton();
        jScrollPaneManual = new JScrollPane();
        jTextAreaManual = new JTextArea();
        jCheckBoxNoWrap = new JCheckBox();
        patternsPage = new PatternsPage();
        jFontChooser = new JFontChooser();

        setLayout(new GridBagLayout());

        jPanelText.setLayout(new GridBagLayout());

        jPanelText.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        buttonGroup.add(jRadioButtonTextNone);
        jRadioButtonTextNone.setText("None");
        jRadioButtonTextNone.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButtonTextNone.setMargin(new Insets(0, 0, 0, 0));
        // A fresh constraints object is created for each cell, so values such as weightx or
        // weighty set for one component do not carry over to the next.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Adds 10 pixels to the height of the row, which spaces the radio buttons apart since
        // their borders and margins are zeroed.
        gridBagConstraints.ipady = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanelText.add(jRadioButtonTextNone, gridBagConstraints);

        buttonGroup.add(jRadioButtonAuto);
        jRadioButtonAuto.setText("Automatic");
        jRadioButtonAuto.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButtonAuto.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanelText.add(jRadioButtonAuto, gridBagConstraints);

        buttonGroup.add(jRadioButtonManual);
        jRadioButtonManual.setText("Custom : ");
        jRadioButtonManual.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButtonManual.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipady = 10;
        // NORTHWEST keeps the "Custom" label level with the top line of the taller text area
        // beside it instead of centred against it.
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanelText.add(jRadioButtonManual, gridBagConstraints);

        // 20 columns by 3 rows sets the preferred size of the area; longer text scrolls inside
        // jScrollPaneManual.
        jTextAreaManual.setColumns(20);
        jTextAreaManual.setRows(3);
        jScrollPaneManual.setViewportView(jTextAreaManual);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        // Column 1 takes all extra width, while column 0 stays as wide as its widest radio button.
        gridBagConstraints.weightx = 1.0;
        jPanelText.add(jScrollPaneManual, gridBagConstraints);

        jCheckBoxNoWrap.setText("Preserve line breaks");
        jCheckBoxNoWrap.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBoxNoWrap.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        // The last row absorbs all spare height, and with NORTH anchoring the check box stays just
        // below the text area, keeping the rows packed at the top.
        gridBagConstraints.weighty = 1.0;
        jPanelText.add(jCheckBoxNoWrap, gridBagConstraints);

        jTabbedPane.addTab("Text", jPanelText);

        jTabbedPane.addTab("Patterns", patternsPage);

        jTabbedPane.addTab("Font", jFontChooser);

        GridBagConstraints gridBagConstraintsJTabbed = new GridBagConstraints();

        // Fill BOTH with both weights at 1.0 makes the tabbed pane occupy the entire panel as it
        // is resized.
        gridBagConstraintsJTabbed.fill = GridBagConstraints.BOTH;
        gridBagConstraintsJTabbed.weightx = 1.0;
        gridBagConstraintsJTabbed.weighty = 1.0;

        add(jTabbedPane, gridBagConstraintsJTabbed);
    }

    /**
     * Gets the text box name.
     * 
     * @return  the text box name.
     */
    public String getTextBoxName() {
        return textBoxName;
    }

    /**
     * Sets the text box name.
     * 
     * @param   textBoxName
     *          the text box name.
     */
    public void setTextBoxName(String textBoxName) {
        this.textBoxName = textBoxName;
    }
}
