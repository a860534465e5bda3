/*
 * Reads a DATA section of an EXFOR subentry, or the NODATA marker that replaces it. The DATA
 * header gives both the field count and the number of data lines, which size the result table
 * before the inherited numerical-table parser fills it up to the ENDDATA identifier (15). Missing
 * identifiers throw EXFOR_Exception, and a wrong record count in ENDDATA is only a warning.
 */
package janus.format.exfor.filters;

import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.EXFOR_FilterContext;
import janus.format.exfor.data.EXFOR_DATASection;
import janus.format.exfor.records.EXFOR_DATA;
import janus.format.exfor.records.EXFOR_ENDDATA;

import java.io.IOException;

public class EXFOR_SectionDATAFilter extends EXFOR_NumericalTableFilter {
    /**
     * Consumes only the NODATA line and returns the shared NODATA constant.
     */
    public EXFOR_DATASection parseNODATASection(EXFOR_FilterContext ctx) throws IOException, EXFOR_Exception {
        // 16: NODATA system identifier
        if (ctx.in.nextLineIs(16))
            ctx.in.parseNODATA();
        else
            throw new EXFOR_Exception("No DATA section indication must start with NODATA system identifier");

        return EXFOR_DATASection.NODATA;
    }

    public EXFOR_DATASection parseDATASection(EXFOR_FilterContext ctx) throws IOException, EXFOR_Exception {
        EXFOR_DATA data;

        // 14: DATA system identifier
        if (ctx.in.nextLineIs(14))
            data = ctx.in.parseDATA();
        else
            throw new EXFOR_Exception("DATA section must start with DATA system identifier");

        final int nbFields = data.getFieldsNumber();
        final int nbDataLines = data.getDataLinesNumber();

        // The table is sized from the header's declared counts before any value is read.
        EXFOR_DATASection result = new EXFOR_DATASection(nbFields, nbDataLines);

        // The table ends at the ENDDATA system identifier (15)
        int nbRecordsFound = parseNumericalTable(ctx, 15, result, nbFields, nbDataLines);

        if (ctx.in.nextLineIs(15)) {
            EXFOR_ENDDATA endData = ctx.in.parseENDDATA();

            // Only ENDDATA's N1 is checked against the records found; the header's counts are used
            // for sizing, not compared here.
            if (endData.getRecordsNumber() != nbRecordsFound)
                ctx.warning("ENDDATA : bad N1 (number of records within DATA section)",
                        "N1=" + endData.getRecordsNumber() + ", found " + nbRecordsFound);

        } else
            throw new EXFOR_Exception("DATA section must end with ENDDATA system identifier");

        return result;
    }
}
