package org.brametro.tools.colorchooser;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.brametro.tools.JComponentTestBench;
import org.brametro.tools.NeaToolsGuiErrorHandler;

/**
 * ColorChooser composant permettant de choisir une couleur. Le composant utilise un
 * JPalette pour choisir une couleur et un JLightColorChooserPreview pour
 * afficher la couleur selectionnee. Cela offre la possibilite de choisir une couleur parmi
 * les nombreuses proposees, mais aussi d'utiliser le JColorChooser classique pour pouvoir
 * choisir parmi la palette standard.
 */
public class JLightColorChooser extends JPanel {
    /**
     * Color chooser selected color.
     */
    private Color fieldSelectedColor = new Color(0x000000);

    /**
     * Event handler for this component.
     */
    IvjEventHandler ivjEventHandler = new IvjEventHandler();

    /**
     * More button for this component.
     */
    private JButton ivjJButtonMore = null;

    /**
     * Palette for this component.
     */
    private JPalette ivjPalette = null;

    /**
     * Preview for this component.
     */
    private JLightColorChooserPreview ivjPreview = null;

    /**
     * Assist flag for connPtoP1 connection.
     */
    private boolean ivjConnPtoP1Aligning = false;

    /**
     * JLightColorChooser constructor
     */
    public JLightColorChooser() {
        // Only the no-argument constructor calls initialize; the other constructors build an empty
        // panel with no palette, preview, button or listeners.
        super();
        initialize();
    }

    /**
     * JLightColorChooser constructor
     */
    public JLightColorChooser(LayoutManager layout) {
        super(layout);
    }

    /**
     * JLightColorChooser constructor
     */
    public JLightColorChooser(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }

    /**
     * JLightColorChooser constructor
     */
    public JLightColorChooser(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    /**
     * Connection for the pair of mutually symetric
     * events ActionListener.actionPerformed() <--> JLightColorChooser.onButtonMore()
     */
    private void connEtoC1() {
        try {
            onButtonMore();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Connection for the pair of mutually symetric
     * events PropertyChangeListener.propertyChange() <--> JLightColorChooser.setSelectedColor()
     */
    private void connEtoM1(PropertyChangeEvent evt) {
        try {
            // The palette's color is copied into this chooser; its own selectedColor event then
            // reaches the preview through connPtoP1SetSource.
            setSelectedColor(getPalette().getSelectedColor());
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Copies the selected color to the preview, guarded against re-entry.
     */
    private void connPtoP1SetSource() {
        try {
            // The flag stops re-entry if updating the preview leads back here through a property
            // change.
            if (!ivjConnPtoP1Aligning) {
                ivjConnPtoP1Aligning = true;
                getPreview().setColor(getSelectedColor());
                ivjConnPtoP1Aligning = false;
            }
        } catch (Throwable ivjExc) {
            // The flag is cleared on failure as well, otherwise every later update of the preview
            // would be skipped.
            ivjConnPtoP1Aligning = false;
            handleException(ivjExc);
        }
    }

    /**
     * Return the JButtonMore property value.
     * @return JButton
     */
    private JButton getJButtonMore() {
        // Built on first use so initialize, initConnections and the event handler all get the same
        // instance; if creation fails the error is dispatched and null is returned.
        if (ivjJButtonMore == null) {
            try {
                ivjJButtonMore = new JButton();
                ivjJButtonMore.setName("JButtonMore");
                ivjJButtonMore.setText("...");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJButtonMore;
    }

    /**
     * Return the Palette property value.
     * @return JPalette
     */
    private JPalette getPalette() {
        // Lazy creation, as for the button: every caller shares this single palette.
        if (ivjPalette == null) {
            try {
                ivjPalette = new JPalette();
                ivjPalette.setName("Palette");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjPalette;
    }

    /**
     * Return the Preview property value.
     * @return JLightColorChooserPreview
     */
    private JLightColorChooserPreview getPreview() {
        if (ivjPreview == null) {
            try {
                ivjPreview = new JLightColorChooserPreview();
                ivjPreview.setName("Preview");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjPreview;
    }

    /**
     * Getter for the selected color.
     */
    public Color getSelectedColor() {
        return fieldSelectedColor;
    }

    /**
     * Handle an exception occured somewhere in the class.
     */
    private void handleException(Throwable exception) {
        NeaToolsGuiErrorHandler.dispatchError(exception);
    }

    /**
     * Initializes connections
     * @exception java.lang.Exception The exception description.
     */
    private void initConnections() throws java.lang.Exception {
        // Listeners are added after the child components are placed; the event handler compares
        // sources against these same lazily built instances.
        getJButtonMore().addActionListener(ivjEventHandler);
        getPalette().addPropertyChangeListener(ivjEventHandler);
        getPreview().addPropertyChangeListener(ivjEventHandler);
        // The chooser listens to itself so every selectedColor change, from the palette or the
        // dialog, reaches the preview.
        this.addPropertyChangeListener(ivjEventHandler);
    }

    /**
     * Initializes the component.
     */
    private void initialize() {
        try {
            setName("JLightColorChooser");
            setLayout(new GridBagLayout());
            setSize(343, 73);
            GridBagConstraints constraintsJLightColorChooserPalette = new GridBagConstraints();
            constraintsJLightColorChooserPalette.gridx = 0;
            constraintsJLightColorChooserPalette.gridy = 0;
            // The palette spans both rows of the right column and takes all spare width.
            constraintsJLightColorChooserPalette.gridheight = 2;
            constraintsJLightColorChooserPalette.fill = GridBagConstraints.HORIZONTAL;
            constraintsJLightColorChooserPalette.weightx = 1.0;
            constraintsJLightColorChooserPalette.weighty = 1.0;
            constraintsJLightColorChooserPalette.insets = new Insets(4, 4, 4, 0);
            add(getPalette(), constraintsJLightColorChooserPalette);

            GridBagConstraints constraintsJLightColorChooserPreview = new GridBagConstraints();
            // The preview sits top right and the "..." button below it, both in column 1.
            constraintsJLightColorChooserPreview.gridx = 1;
            constraintsJLightColorChooserPreview.gridy = 0;
            constraintsJLightColorChooserPreview.fill = GridBagConstraints.BOTH;
            constraintsJLightColorChooserPreview.anchor = GridBagConstraints.NORTHEAST;
            constraintsJLightColorChooserPreview.weighty = 1.0;
            constraintsJLightColorChooserPreview.insets = new Insets(4, 4, 4, 4);
            add(getPreview(), constraintsJLightColorChooserPreview);

            GridBagConstraints constraintsJButton1 = new GridBagConstraints();
            constraintsJButton1.gridx = 1;
            constraintsJButton1.gridy = 1;
            constraintsJButton1.fill = GridBagConstraints.HORIZONTAL;
            constraintsJButton1.anchor = GridBagConstraints.SOUTHEAST;
            constraintsJButton1.insets = new Insets(0, 4, 4, 4);
            add(getJButtonMore(), constraintsJButton1);
            initConnections();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * JLightColorChooser main
     */
    public static void main(java.lang.String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            JLightColorChooser jColorChooser = new JLightColorChooser();
            JComponentTestBench testBench = new JComponentTestBench(jColorChooser);
            testBench.addButton("setSelectedColor(black)", "setSelectedColor",
                    Color.class, Color.black);
            testBench.addButton("setSelectedColor(red)", "setSelectedColor",
                    Color.class, Color.red);
            testBench.go();
        } catch (Throwable exception) {
            exception.printStackTrace(System.out);
        }
    }

    /**
     * Opens the standard color chooser dialog and selects the chosen color, if any.
     */
    public void onButtonMore() {
        // The dialog opens on the current color; a cancel returns null and leaves the selection as
        // is.
        Color selection = JColorChooser.showDialog(this, "Choose a color...", fieldSelectedColor);
        if (selection != null) {
            setSelectedColor(selection);
        }
    }

    /**
     * Setter for the selected color.
     */
    public void setSelectedColor(Color newValue) {
        Color oldValue = fieldSelectedColor;
        // firePropertyChange sends nothing when old and new are equal, so selecting the same color
        // again does not refresh the preview.
        fieldSelectedColor = newValue;
        firePropertyChange("selectedColor", oldValue, newValue);
    }

    /**
     * Change the opacity property of the component, and its
     * inner components as well.
     */
    public void setOpaque(boolean isOpaque) {
        super.setOpaque(isOpaque);
        // Child components are created here if needed, so this works even before initialize has
        // placed them.
        getPalette().setOpaque(isOpaque);
        getPreview().setOpaque(isOpaque);
    }

    /**
     * Inner class to handle some events occured.
     */
    private class IvjEventHandler implements ActionListener, PropertyChangeListener {
        /**
         * Invoked when an action occurs.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == JLightColorChooser.this.getJButtonMore()) {
                connEtoC1();
            }
        }

        /**
         * The selected color has changed.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            // Property name and source are both checked, since this handler also receives
            // unrelated property events from the palette, preview and this panel.
            if (evt.getSource() == JLightColorChooser.this.getPalette() && (evt.getPropertyName().equals("selectedColor"))) {
                connEtoM1(evt);
            }
            if (evt.getSource() == JLightColorChooser.this && evt.getPropertyName().equals("selectedColor")) {
                connPtoP1SetSource();
            }
        }
    }
}
