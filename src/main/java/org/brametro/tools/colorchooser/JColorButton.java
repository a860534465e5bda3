package org.brametro.tools.colorchooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.plaf.metal.MetalButtonUI;

import org.brametro.tools.ColorToolbox;
import org.brametro.tools.JComponentTestBench;

/**
 * Utilises un composant {@link javax.swing.JButton} pour realiser le choix d'une couleur.
 * La difference avec un composant {@link javax.swing.JColorChooser} reside dans la
 * bien plus faible surface occupee sur l'interface graphique. Ce composant a
 * pour vocation d'etre un editeur de couleurs, en remplacant un composant de
 * type {@link javax.swing.JComboBox}, par exemple.
 */
public class JColorButton extends JButton {
    /**
     * Event handler for this component.
     */
    private EventHandler eventHandler = new EventHandler();

    /**
     * Color chooser dialog for this component.
     */
    private JColorChooser colorChooser = null;

    /**
     * Selected color for this component.
     */
    private Color selectedColor;

    /**
     * JColorButton constructor
     */
    public JColorButton() {
        super();
        // The color is set before the button is shown, so background and contrasting foreground
        // start in step with selectedColor.
        setSelectedColor(Color.black);
        setOpaque(true);
        // A fixed Metal UI keeps the background fill visible; some system look and feels paint
        // buttons without using the background color.
        setUI(new MetalButtonUI());
        setBorder(new BevelBorder(BevelBorder.RAISED));
        // Minimum, preferred and maximum are all 20x20, so layouts keep the button square instead
        // of stretching it.
        setMinimumSize(new Dimension(20, 20));
        setPreferredSize(new Dimension(20, 20));
        setMaximumSize(new Dimension(20, 20));
        addActionListener(eventHandler);
    }

    /**
     * JColorButton main
     */
    public static void main(java.lang.String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            JColorButton jColorButton = new JColorButton();
            JComponentTestBench testBench = new JComponentTestBench(jColorButton);
            testBench.addButton("setSelectedColor(black)", "setSelectedColor",
                    Color.class, Color.black);
            testBench.addButton("setSelectedColor(red)", "setSelectedColor",
                    Color.class, Color.red);
            testBench.addButton("setText('')", "setText",
                    String.class, "");
            testBench.addButton("setText('Label')", "setText",
                    String.class, "Label");
            testBench.addButton("setSize(50x50)", "setSize",
                    new Class[] {Integer.TYPE, Integer.TYPE},
                    new Object[] {new Integer(50), new Integer(50)});
            testBench.go();
        }
        catch (Throwable exception) {
            exception.printStackTrace(System.out);
        }
    }

    /**
     * Returns the selected color for this component.
     */
    public Color getSelectedColor() {
        return selectedColor;
    }

    /**
     * Sets the newly selected color.
     */
    public void setSelectedColor(Color newValue) {
        // The old value is read before assignment so the property change event carries both
        // values; firePropertyChange sends nothing when old and new are equal.
        Color oldValue = selectedColor;
        selectedColor = newValue;
        setBackground(selectedColor);
        // The text color follows the selected color so a label stays readable on it.
        setForeground(ColorToolbox.getContrastColor(newValue));
        firePropertyChange("selectedColor", oldValue, newValue);
    }

    /**
     * Returns the color chooser dialog for this component.
     * The color chooser dialog is created on the first call.
     */
    private JColorChooser getColorChooser() {
        // Created lazily from the color at first call; later changes to selectedColor are not
        // pushed into this instance.
        if (colorChooser == null) {
            colorChooser = new JColorChooser(selectedColor);
        }
        return colorChooser;
    }

    /**
     * Permet de modifier le status de validation du composant. Le composant
     * desactive sera "grise".
     */
    public void setEnabled(boolean newValue) {
        super.setEnabled(newValue);
        // Enabling restores the selected color, since disabling overwrites the background with
        // light gray.
        if (newValue) {
            setBackground(selectedColor);
        }
        else {
            setBackground(Color.lightGray);
        }
    }

    /**
     * Inner class which handles some events.
     */
    private class EventHandler implements ActionListener {
        /**
         * Invoked when an action occurs.
         */
        public void actionPerformed(ActionEvent e) {
            Color choice = JColorChooser.showDialog(
                    JColorButton.this, "Choose color", getSelectedColor());
            // showDialog returns null when the dialog is cancelled, which leaves the current color
            // unchanged.
            if (choice != null) {
                setSelectedColor(choice);
            }
        }
    }
}
