/*
 * Offers the four AWT style combinations as combo box entries. Each entry is wrapped in a
 * StyleItem, whose toString gives the label shown and whose getStyle gives the Font style bits to
 * use when deriving a font.
 */
package org.brametro.tools.fontchooser;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.DefaultComboBoxModel;

/**
*
* <code>FontStyleComboBoxModel</code> holds a list of possible font styles.
*
*/
class FontStyleComboBoxModel extends DefaultComboBoxModel
{

    /**
     * Creates a new <code>FontStyleComboBoxModel</code> instance.
     *
     */
    public FontStyleComboBoxModel()
    {
        super();
        // Entries are added in the order plain, italic, bold, bold italic. DefaultComboBoxModel
        // selects the first element added, so Regular starts out selected.
        this.addElement ( new StyleItem ( Font.PLAIN));
        this.addElement ( new StyleItem ( Font.ITALIC));
        this.addElement ( new StyleItem ( Font.BOLD));
        this.addElement ( new StyleItem ( Font.BOLD | Font.ITALIC));

    }

    private String fieldFamily="";

    /**
     * <code>StyleItem</code> represents an Item which can be used in the
     * JComboBox.
     */
    public static class StyleItem
    {
        private int style;

        public StyleItem ( int style )
        {
            super();
            this.style=style;
        }

        /**
         * Equality depends only on the style bits, so a freshly built StyleItem for Font.BOLD
         * matches the Bold entry already in the model and can be passed to setSelectedItem.
         */
        public boolean equals ( Object obj )
        {
            if ( !( obj instanceof StyleItem ))
                return false;
            StyleItem styleItem = (StyleItem) obj;
            return this.style==styleItem.style;
        }

        /**
         * Equal styles give equal hashes, which keeps hashCode consistent with equals.
         */
        public int hashCode()
        {
            return 37 * this.style;
        }

        public int getStyle()
        {
            return this.style;
        }

        public String toString()
        {
            switch ( this.style ) {
            case ( Font.PLAIN ):
                return "Regular";
            case ( Font.BOLD ):
                return "Bold";
            case ( Font.ITALIC ):
                return "Italic";
            case ( Font.BOLD | Font.ITALIC ):
                return "Bold Italic";
            // Any style outside the four known combinations is shown by its number, for example a
            // style of 5 prints as "Style=5".
            default:
                return "Style=" + this.style;
            }
        }
    }

    public void setFamily ( String family )
    {
        this.fieldFamily=family;
        this.removeAllElements();
        Font[] fonts =
        GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();

    }
}
