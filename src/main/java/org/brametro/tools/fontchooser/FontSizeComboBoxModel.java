package org.brametro.tools.fontchooser;

import javax.swing.DefaultComboBoxModel;

/**
*
* <code>FontSizeComboBoxModel</code> implements a list of elements
* which allows for the selection of the size of a Font.
*
* @see java.awt.Font
*/
class FontSizeComboBoxModel extends DefaultComboBoxModel
{

    /**
    * Creates a new FontSizeComboBoxModel instance
    *
    */
    public FontSizeComboBoxModel()
    {
        super();

        // create individual values from 8..11
        for ( int i=8; i<12; i++ ) {
            this.addElement ( new Integer (i));
        }

        // then multiples of 2 from 12..28
        for ( int i=12; i<30; i+=2 ) {
            this.addElement ( new Integer (i));
        }

        // then 36, 48, 72
        this.addElement ( new Integer (36));
        this.addElement ( new Integer (48));
        this.addElement ( new Integer (72));
    }
}
