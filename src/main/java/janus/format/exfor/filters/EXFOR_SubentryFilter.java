/*
 * Parses one EXFOR subentry in a fixed order: SUBENT, then BIB or NOBIB, then COMMON or NOCOMMON,
 * then DATA or NODATA (skipped for the first subentry), then ENDSUBENT. Each section is delegated
 * to its own filter. The parse is bracketed by ctx.beginSubentry and ctx.endSubentry, which yields
 * the Location stored with the result in ctx.output. On any failure other than IOException, the
 * error is reported to the context and the reader is moved past the next ENDSUBENT. A null entry
 * is then written, so the caller can go on with the following subentry.
 */
package janus.format.exfor.filters;

import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.EXFOR_FilterContext;
import janus.format.exfor.data.EXFOR_BIBSection;
import janus.format.exfor.data.EXFOR_COMMONSection;
import janus.format.exfor.data.EXFOR_DATASection;
import janus.format.exfor.data.EXFOR_Subentry;
import janus.format.exfor.records.EXFOR_ENDSUBENT;
import janus.format.exfor.records.EXFOR_SUBENT;

import java.io.IOException;

public class EXFOR_SubentryFilter {
    /**
     * One filter for each section kind, created once and reused for every subentry this instance
     * parses.
     */
    private EXFOR_SectionBIBFilter bibFilter = new EXFOR_SectionBIBFilter();
    private EXFOR_SectionCOMMONFilter commonFilter = new EXFOR_SectionCOMMONFilter();
    private EXFOR_SectionDATAFilter dataFilter = new EXFOR_SectionDATAFilter();

    /**
     * Consumes only the NOSUBENT line; unlike parseSubentry, it neither brackets the context nor
     * writes output.
     */
    public void parseNoSubentry(EXFOR_FilterContext ctx) throws IOException, EXFOR_Exception {
        // 7: NOSUBENT system identifier
        if (ctx.in.nextLineIs(7))
            ctx.in.parseNOSUBENT();
        else
            throw new EXFOR_Exception("No subentry indication must start with NOSUBENT system identifier");
    }

    /**
     * Returns null when the subentry failed and was skipped; firstSubentry=true makes the parser
     * substitute NODATA instead of reading a DATA section.
     */
    public EXFOR_Subentry parseSubentry(EXFOR_FilterContext ctx, boolean firstSubentry) throws IOException, EXFOR_Exception,
            FormatFilterOutputException {
        EXFOR_Subentry returnValue = null;
        Location subentryLocation = null;
        // Called before any line is read, so that endSubentry on either the success or the error
        // path closes the span that was opened here.
        ctx.beginSubentry();
        try {
            EXFOR_SUBENT subent;
            // 5: SUBENT system identifier
            if (ctx.in.nextLineIs(5))
                subent = ctx.in.parseSUBENT();
            else
                throw new EXFOR_Exception("Subentry must start with SUBENT system identifier");

            // Line position just after SUBENT, the base for the record count checked at ENDSUBENT.
            final int startLine = ctx.in.getLineNumber();
            ctx.parsingSubentry(subent.getAccessionNumber(), subent.getSubaccessionNumber());
            EXFOR_BIBSection bibSection;
            // 8: BIB, 10: NOBIB
            if (ctx.in.nextLineIs(8))
                bibSection = bibFilter.parseBIBSection(ctx);
            else if (ctx.in.nextLineIs(10))
                bibSection = bibFilter.parseNOBIBSection(ctx);
            else
                throw new EXFOR_Exception("SUBENT must be followed by BIB or NOBIB");

            EXFOR_COMMONSection commonSection;
            // 11: COMMON, 13: NOCOMMON
            if (ctx.in.nextLineIs(11))
                commonSection = commonFilter.parseCOMMONSection(ctx);
            else if (ctx.in.nextLineIs(13))
                commonSection = commonFilter.parseNOCOMMONSection(ctx);
            else
                throw new EXFOR_Exception("ENDBIB or NOBIB must be followed by COMMON or NOCOMMON");

            EXFOR_DATASection dataSection;

            if (!firstSubentry) {
                // 14: DATA, 16: NODATA
                if (ctx.in.nextLineIs(14))
                    dataSection = dataFilter.parseDATASection(ctx);
                else if (ctx.in.nextLineIs(16))
                    dataSection = dataFilter.parseNODATASection(ctx);
                else
                    throw new EXFOR_Exception("COMMON or NOCOMMON must be followed by DATA or NODATA");
            } else
                // The first subentry carries no DATA section
                dataSection = EXFOR_DATASection.NODATA;

            // 6: ENDSUBENT system identifier
            if (ctx.in.nextLineIs(6)) {
                EXFOR_ENDSUBENT endSubent = ctx.in.parseENDSUBENT();

                // The -1 and the end-of-input increment adjust for how getLineNumber stands after
                // ENDSUBENT: startLine 10 and 20 after ENDSUBENT give 9 records, or 10 when the
                // input is at EOF.
                int nbRecordsParsed = ctx.in.getLineNumber() - startLine - 1;
                if (ctx.in.isEOF())
                    nbRecordsParsed++;

                if (endSubent.getNbRecords() != nbRecordsParsed)
                    ctx.warning("ENDSUBENT : bad N1 (number of records within the subentry)", "N1="
                            + endSubent.getNbRecords() + ", found " + nbRecordsParsed);
            } else
                throw new EXFOR_Exception("Subentry must end with ENDSUBENT system identifier");

            // Only reached on success; the error path makes its own endSubentry call below.
            subentryLocation = ctx.endSubentry();

            EXFOR_Subentry subentry = new EXFOR_Subentry(subent.getAccessionNumber(), subent.getSubaccessionNumber(),
                    bibSection, commonSection, dataSection);
            returnValue = subentry;

        } catch (IOException e) {
            // Stream failures are rethrown as they are, so the catch-all below never turns an I/O
            // error into a skipped subentry.
            throw e;
        } catch (Throwable e) {
            // Format and runtime errors are reported to the context instead of propagating, so one
            // bad subentry does not abort the file.
            ctx.exception(e);
            // Skip the rest of the subentry, up to and including ENDSUBENT
            while (!ctx.in.isEOF() && !ctx.in.nextLineIs(6)) {
                ctx.in.readNextLine();
            }
            if (ctx.in.nextLineIs(6)) {
                ctx.in.readNextLine();
            }

            Location location = ctx.endSubentry();
            // A null value is stored under the subentry's location, marking that this subentry
            // failed to parse.
            ctx.output.put(new AbsoluteRefs(), null, ctx.getCurrentFormatRefs(), location);
        }

        // This is outside the try, so a FormatFilterOutputException from storing a good subentry
        // propagates instead of being treated as a parse error.
        if (returnValue != null)
            ctx.output.put(new AbsoluteRefs(), returnValue, ctx.getCurrentFormatRefs(), subentryLocation);

        return returnValue;
    }
}
