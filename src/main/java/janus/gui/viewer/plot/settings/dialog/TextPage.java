/*
 * Builds a panel with an orientation selector and an "Alignment" box of three toggle buttons side
 * by side in one row, and a JManagedText spanning both columns. initWithSettings stores the given
 * TextBoxSettings, passes its orientation to the selector and selects the toggle that matches its
 * alignment. The getters return the live child components, so callers read or change the user's
 * choices directly on them. The alignment toggles are created disabled and no shown code enables
 * them.
 */
package janus.gui.viewer.plot.settings.dialog;

import janus.gui.viewer.common.settings.TextBoxSettings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Class representing the pane to change the text, orientation and alignment of a text box.
 * 
 */
public class TextPage
extends
    JPanel
{
    /**
     * Keeps at most one alignment toggle selected, so setSelected(true) in initWithSettings clears
     * whichever was selected before.
     */
    private ButtonGroup buttonGroupAlignment;
    private ButtonGroup buttonGroupText;
    private JManagedText jManagedText;
    private JPanel jPanelTextAlignment;
    private JTextOrientation jTextOrientation;
    private JToggleButton jToggleButtonCenter;
    private JToggleButton jToggleButtonLeft;
    private JToggleButton jToggleButtonRight;
    
    /**
     * Holds the settings from the most recent initWithSettings call, null before that. Nothing in
     * this class reads it.
     */
    private TextBoxSettings textBoxSettings;

    /**
     * Constructs a new instance of TextPage.
     */
    public TextPage() {
        super();
        initComponents();
    }

    /*
     * Initializes the components of the panel.
     */
    private void initComponents() {
        buttonGroupText = new ButtonGroup();
        buttonGroupAlignment = new ButtonGroup();
        jTextOrientation = new JTextOrientation();
        jPanelTextAlignment = new JPanel();
        jToggleButtonLeft = new JToggleButton();
        jToggleButtonCenter = new JToggleButton();
        jToggleButtonRight = new JToggleButton();
        jManagedText = new JManagedText();

        setLayout(new GridBagLayout());
        jTextOrientation.setBorder(BorderFactory.createTitledBorder("Orientation"));
        // Non-opaque children let the panel's own background show through their titled borders.
        jTextOrientation.setOpaque(false);

        GridBagConstraints gridBagConstraintsJTextOrientation = new GridBagConstraints();

        gridBagConstraintsJTextOrientation.gridx = 0;
        gridBagConstraintsJTextOrientation.gridy = 1;
        gridBagConstraintsJTextOrientation.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraintsJTextOrientation.weightx = 1.0;
        // Outer edges get 10 pixels and the inner side 5; the alignment box uses the mirror
        // insets, so the gap between the two boxes is 5 + 5 = 10, matching the outer margins.
        gridBagConstraintsJTextOrientation.insets = new Insets(5, 10, 10, 5);
        add(jTextOrientation, gridBagConstraintsJTextOrientation);

        jPanelTextAlignment.setBorder(BorderFactory.createTitledBorder("Alignment"));
        // The box and its three toggles start disabled, so the current alignment is shown but
        // clicks are not accepted.
        jPanelTextAlignment.setEnabled(false);
        jPanelTextAlignment.setOpaque(false);
        buttonGroupAlignment.add(jToggleButtonLeft);
        jToggleButtonLeft.setText("Left");
        jToggleButtonLeft.setEnabled(false);
        jPanelTextAlignment.add(jToggleButtonLeft);

        buttonGroupAlignment.add(jToggleButtonCenter);
        jToggleButtonCenter.setText("Center");
        jToggleButtonCenter.setEnabled(false);
        jPanelTextAlignment.add(jToggleButtonCenter);

        buttonGroupAlignment.add(jToggleButtonRight);
        jToggleButtonRight.setText("Right");
        jToggleButtonRight.setEnabled(false);
        jPanelTextAlignment.add(jToggleButtonRight);

        GridBagConstraints gridBagConstraintsJPanelTextAlignment = new GridBagConstraints();

        gridBagConstraintsJPanelTextAlignment.gridx = 1;
        gridBagConstraintsJPanelTextAlignment.gridy = 1;
        // Fill BOTH stretches the box to the full row height, which follows the taller of the two
        // boxes in the row.
        gridBagConstraintsJPanelTextAlignment.fill = GridBagConstraints.BOTH;
        gridBagConstraintsJPanelTextAlignment.weightx = 1.0;
        gridBagConstraintsJPanelTextAlignment.insets = new Insets(5, 5, 10, 10);
        add(jPanelTextAlignment, gridBagConstraintsJPanelTextAlignment);

        jManagedText.setOpaque(false);

        GridBagConstraints gridBagConstraintsJManagedText = new GridBagConstraints();

        // Spans both columns. Being the only component with weighty, it receives all extra
        // vertical space when the panel grows.
        gridBagConstraintsJManagedText.gridwidth = 2;
        gridBagConstraintsJManagedText.fill = GridBagConstraints.BOTH;
        gridBagConstraintsJManagedText.weighty = 1.0;

        add(jManagedText, gridBagConstraintsJManagedText);
    }

    /**
     * Initialises the panel with specified settings.
     * 
     * @param   textBoxSettings
     *          the settings to be used.
     */
    public void initWithSettings(TextBoxSettings textBoxSettings) {
        // The settings must not be null, or getOrientation throws NullPointerException. They are
        // stored and the orientation applied before the alignment is checked, so a bad alignment
        // still leaves both updated.
        this.textBoxSettings = textBoxSettings;
        jTextOrientation.setSelectedOrientation(textBoxSettings.getOrientation());
        // 1 = left, 2 = center, 3 = right
        switch (textBoxSettings.getAlignment()) {
            case TextBoxSettings.ALIGNMENT_LEFT :
                jToggleButtonLeft.setSelected(true);
                break;
            case TextBoxSettings.ALIGNMENT_CENTER :
                jToggleButtonCenter.setSelected(true);
                break;
            case TextBoxSettings.ALIGNMENT_RIGHT :
                jToggleButtonRight.setSelected(true);
                break;
            // Any alignment other than the three constants throws, leaving the previous toggle
            // selection untouched.
            default :
                throw new IllegalArgumentException("Unexpected text alignment : " + textBoxSettings.getAlignment());
        }
    }

    /**
     * Gets the text controller.
     * 
     * @return Returns the current JManagedText.
     */
    public JManagedText getJManagedText() {
        // The returned component is the one shown in this panel, so changes made through it appear
        // on screen immediately.
        return jManagedText;
    }

    /**
     * Gets the text orientation controller.
     * 
     * @return Returns the current JTextOrientation.
     */
    public JTextOrientation getJTextOrientation() {
        return jTextOrientation;
    }

    /**
     * Gets the align-to-center button.
     * 
     * @return Returns a JToggleButton.
     */
    public JToggleButton getJToggleButtonCenter() {
        return jToggleButtonCenter;
    }

    /**
     * Gets the align-to-left button.
     * 
     * @return Returns a JToggleButton.
     */
    public JToggleButton getJToggleButtonLeft() {
        return jToggleButtonLeft;
    }

    /**
     * Gets the align-to-right button.
     * 
     * @return Returns a JToggleButton.
     */
    public JToggleButton getJToggleButtonRight() {
        return jToggleButtonRight;
    }
}
