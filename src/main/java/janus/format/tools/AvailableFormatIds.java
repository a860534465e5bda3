package janus.format.tools;

import janus.format.FormatId;
import janus.format.boxer.BOXER_FormatId;
import janus.format.cinda.CINDA_FormatId;
import janus.format.endf.ENDF_FormatId;
import janus.format.errorr.ERRORR_FormatId;
import janus.format.exfor.EXFOR_FormatId;
import janus.format.gendf.GENDF_FormatId;
import janus.format.inter.INTER_FormatId;
import janus.format.nubase.NUBASE_FormatId;

/**
 * The formats that can be imported, and their codes.
 */
public class AvailableFormatIds {

    /**
     * This order is the order of getFormatIds and getFormatIdsCodes. decode returns the first
     * match in it.
     */
    private static final FormatId[] FORMAT_IDS = {
        ENDF_FormatId.INSTANCE,
        EXFOR_FormatId.INSTANCE,
        CINDA_FormatId.INSTANCE,
        GENDF_FormatId.INSTANCE,
        NUBASE_FormatId.INSTANCE,
        INTER_FormatId.INSTANCE,
        ERRORR_FormatId.INSTANCE,
        BOXER_FormatId.INSTANCE
    };

    private AvailableFormatIds() {
    }

    public static FormatId[] getFormatIds() {
        // A copy, so callers cannot reorder the shared array; the instances themselves are shared.
        return FORMAT_IDS.clone();
    }

    public static String[] getFormatIdsCodes() {
        String[] codes = new String[FORMAT_IDS.length];
        for (int i = 0; i < FORMAT_IDS.length; i++)
            codes[i] = FORMAT_IDS[i].code();
        return codes;
    }

    /**
     * @param code a format code, in any case
     * @return the format of that code
     * @throws IllegalArgumentException if no format has that code
     */
    public static FormatId decode(String code) {
        for (int i = 0; i < FORMAT_IDS.length; i++)
            if (FORMAT_IDS[i].code().equalsIgnoreCase(code))
                return FORMAT_IDS[i];
        // A null code matches nothing and also ends here.
        throw new IllegalArgumentException("Unknown format [" + code + "]");
    }
}
