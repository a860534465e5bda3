/*
 * Fills a combo box model with the font family names found in the local graphics environment, one
 * entry per distinct family, in sorted order. The names are gathered once into a shared sorted
 * set, and each new model copies them in as its elements.
 */
package org.brametro.tools.fontchooser;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;

/**
*
* <code>FontFamilyComboBoxModel</code> holds a list of all Font families.
*
*/
class FontFamilyComboBoxModel extends DefaultComboBoxModel
{

    /**
     * Shared by all instances. It stays null until the first model is constructed, then holds the
     * sorted family names for the rest of the run.
     */
    private static SortedSet availableFamilies;

    /**
    * Creates a new <code>FontFamilyComboBoxModel</code> instance.
    *
    */
    public FontFamilyComboBoxModel()
    {
        super();
        Iterator i = getAvailableFamilies().iterator();
        while (i.hasNext()) {
            String familyName = (String)i.next();
            this.addElement(familyName);
        }
    }

    /**
     * Synchronized so that two first calls racing each other build the set only once. The TreeSet
     * keeps each family name once, so the plain and bold faces of one family give a single entry.
     */
    private static synchronized SortedSet getAvailableFamilies()
    {
        if ( availableFamilies == null ) {
            availableFamilies = new TreeSet();
            Font[] fonts =
                GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
            for ( int i=0; i < fonts.length; i++ ) {
                Font font = fonts[i];
                availableFamilies.add ( font.getFamily());
            }
        }
        return availableFamilies;
    }
}
