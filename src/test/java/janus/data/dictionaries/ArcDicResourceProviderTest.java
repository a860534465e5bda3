package janus.data.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import janus.data.dictionaries.codes.DataUnitCode;
import janus.format.tools.FortranToolbox;

import org.junit.Test;

/**
 * The EXFOR/CINDA dictionaries of the class resources, as the parsers and the local bases read them.
 */
public class ArcDicResourceProviderTest {

    /**
     * The dictionaries that the local EXFOR and CINDA bases copy into tables, and those the typed
     * getters read.
     */
    private static final int[] USED = {
        2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
        30, 31, 32, 33, 34, 35, 37, 45, 47, 48, 52, 113, 144, 207, 209, 213, 235, 236 };

    @Test
    public void everyDictionaryLoadsWithOneColumnPerField() {
        ArcDicProvider provider = ArcDicResourceProvider.INSTANCE;
        for (int i = 0; i < USED.length; i++) {
            ArcDic dic = provider.getRawDictionary(USED[i]);
            // The local bases build table DIC_n with these column names from the record format
            int nbFields = FortranToolbox.parseFormatSpec(dic.getFormat()).length;
            // If the number of fields in the format and the number of column names differ, the
            // table of that dictionary cannot be filled.
            assertEquals("dic " + USED[i], ArcDicDics.getColumnsNames(USED[i]).length, nbFields);
        }
        // A dictionary number outside the list is not in the resources.
        assertFalse(provider.hasDictionary(124));
    }

    @Test
    public void headingsAndUnitsOfTheEXFORDataSectionAreKnown() {
        ArcDicProvider provider = ArcDicResourceProvider.INSTANCE;
        ArcDic headings = provider.getRawDictionary(ArcDicDics.DATA_HEADINGS);
        assertTrue(headings.containsKey("EN"));
        assertTrue(headings.containsKey("DATA-ERR"));
        // Data type, plotting flags and expansion come from their own columns of the record
        ArcDicEntry en = headings.getEntry("EN");
        // Fields are read by position in the record. An empty field reads as null.
        assertEquals(2, en.getFieldInt(0));
        assertEquals(null, en.getField(1));
        assertEquals("1000000", en.getFieldString(3));
        assertEquals("Incident energy", en.getFieldString(6));

        DataUnitCode mev = provider.getDataUnitCodes().getDataUnitCode("MEV");
        assertEquals("E", mev.getFamilyCode());
        // The conversion factor of MEV is 1 MeV = 1.0E6 eV, read as a Double.
        assertEquals(new Double(1.0E6), mev.entry.getField(2));
        assertFalse(mev.isObsolete());
    }

    @Test
    public void generalModifiersAreTheFlaggedOnes() {
        // REL carries the general-quantity flag and MXW does not.
        assertTrue(ArcDicResourceProvider.INSTANCE.getModifierCodes().getModifierCode("REL").isGeneralQuantityFlag());
        assertFalse(ArcDicResourceProvider.INSTANCE.getModifierCodes().getModifierCode("MXW").isGeneralQuantityFlag());
    }
}
