/*
 * Reads a COMMON section of an EXFOR subentry, or the NOCOMMON marker that replaces it, through
 * the context's line reader. parseCOMMONSection reads the COMMON header to get the field count. It
 * then hands the value records to the inherited numerical-table parser, which stops at the
 * ENDCOMMON identifier (12). Finally it checks the records it found against the counts declared in
 * both the header and ENDCOMMON. A missing opening or closing identifier throws EXFOR_Exception,
 * but a count mismatch only adds a warning to the context.
 */
package janus.format.exfor.filters;

import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.EXFOR_FilterContext;
import janus.format.exfor.data.EXFOR_COMMONSection;
import janus.format.exfor.records.EXFOR_COMMON;
import janus.format.exfor.records.EXFOR_ENDCOMMON;

import java.io.IOException;

public class EXFOR_SectionCOMMONFilter extends EXFOR_NumericalTableFilter {
    /**
     * Consumes only the NOCOMMON line and returns the shared NOCOMMON constant, so callers can
     * test for it by identity.
     */
    public EXFOR_COMMONSection parseNOCOMMONSection(EXFOR_FilterContext ctx) throws IOException, EXFOR_Exception {
        // 13: NOCOMMON system identifier
        if (ctx.in.nextLineIs(13))
            ctx.in.parseNOCOMMON();
        else
            throw new EXFOR_Exception("No COMMON section indication must start with NOCOMMON system identifier");

        return EXFOR_COMMONSection.NOCOMMON;
    }

    public EXFOR_COMMONSection parseCOMMONSection(EXFOR_FilterContext ctx) throws IOException, EXFOR_Exception {
        EXFOR_COMMON common;

        // 11: COMMON system identifier
        if (ctx.in.nextLineIs(11))
            common = ctx.in.parseCOMMON();
        else
            throw new EXFOR_Exception("COMMON section must start with COMMON system identifier");

        final int nbCommonFields = common.getCommonDataFieldsNumber();
        // COMMON holds a single row of values, so the table parser is told to expect one data
        // line, where DATA reads that count from its header.
        final int nbDataLines = 1;

        EXFOR_COMMONSection result = new EXFOR_COMMONSection(nbCommonFields);

        // The table ends at the ENDCOMMON system identifier (12)
        int nbRecordsFound = parseNumericalTable(ctx, 12, result, nbCommonFields, nbDataLines);

        // The terminator is checked here rather than trusted, so a table that stopped on anything
        // other than ENDCOMMON rejects the whole section.
        if (ctx.in.nextLineIs(12)) {
            EXFOR_ENDCOMMON endCommon = ctx.in.parseENDCOMMON();

            // If the header says N2=3 but 2 records were counted, a warning is recorded and the
            // parsed section is still returned.
            if (common.getRecordsNumber() != nbRecordsFound)
                ctx.warning("COMMON : bad N2 (number of records within COMMON section)",
                        "N2=" + common.getRecordsNumber() + ", found " + nbRecordsFound);

            if (endCommon.getRecordsNumber() != nbRecordsFound)
                ctx.warning("ENDCOMMON : bad N1 (number of records within COMMON section)",
                        "N1=" + endCommon.getRecordsNumber() + ", found " + nbRecordsFound);

        } else
            throw new EXFOR_Exception("COMMON section must end with ENDCOMMON system identifier");

        return result;
    }
}
