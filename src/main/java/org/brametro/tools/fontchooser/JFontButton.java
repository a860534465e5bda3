package org.brametro.tools.fontchooser;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * JFontButton is a JButton which is bound to a JFontChooser.
 * When the button is pressed, the JFontChooser dialog is displayed.
 *
 */
public class JFontButton extends JButton
{

    /**
     * Constructor.  Create a new JFontButton instance.
     */
    public JFontButton()
    {
        super();
        this.initialize();
    }

    /**
     * Constructor.
     *
     * @param icon a <code>Icon</code> value
     */
    public JFontButton(Icon icon)
    {
        super(icon);
        this.initialize();
    }

    private void initialize ()
    {
        // Uses the button's look-and-feel font as the starting selection, so the label shows a
        // font description from the start.
        this.setSelectedFont(this.getFont());

        // Initial button size
        this.setSize(280, 33);

        addActionListener(
            new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    showDialog();
                }
            });
    }

    private void showDialog()
    {
        // A null title and the current font are passed as given; the text color is fixed to black.
        // A null result means nothing was chosen and the current font is kept.
        JFontChooser.Result choice = JFontChooser.showDialog ( this, this.dialogTitle, this.selectedFont, Color.black);
        if ( choice != null )
            this.setSelectedFont(choice.getFont());
    }

    /**
     * Get the selected font.
     *
     * @return a <code>Font</code> value
     */
    public Font getSelectedFont()
    {
        return this.selectedFont;
    }

    private Font selectedFont;

    /**
     * Set the selected Font within the button.  The button text
     * is changed to display this font.
     *
     * @param selectedFont a <code>Font</code> value
     */
    public void setSelectedFont( Font selectedFont )
    {
        this.selectedFont = selectedFont;
        // A null font clears the selection and shows "None", but the button keeps drawing with its
        // previous font.
        if ( selectedFont != null ) {
            StringBuffer sb = new StringBuffer();
            sb.append ( selectedFont.getName());
            if ( selectedFont.isBold())
                sb.append ( " Bold");
            if ( selectedFont.isItalic())
                sb.append ( " Italic");
            sb.append ( ", ");
            // Builds labels like "Serif Bold Italic, 12" from name, style flags and point size.
            sb.append( Integer.toString ( selectedFont.getSize()));
            this.setText ( sb.toString());
            // The label is drawn in the chosen face and style but keeps the button's current point
            // size, so a large selected size does not enlarge the button.
            this.setFont ( selectedFont.deriveFont(this.getFont ().getSize2D ()));
        }
        else {
            this.setText ( "None");
        }
    }

    /**
     * Does the same as the action listener added in initialize and is not called from this class.
     */
    private void rootActionPerformed(java.awt.event.ActionEvent actionEvent)
    {
        this.showDialog();
    }

    /**
     * Starts as null until setDialogTitle is called, and is passed to the dialog unchanged.
     */
    private String dialogTitle;

    /**
     * Get the title of the JFontChooser when this button is pushed.
     *
     * @return a <code>String</code> value
     */
    public String getDialogTitle()
    {
        return this.dialogTitle;
    }
    
    /**
     * Set the title of the FontChooser when this button is pushed.
     *
     * @param title a <code>String</code> value
     */
    public void setDialogTitle(String title)
    {
        this.dialogTitle = title;
    }    
}
