package janus.format.nubase.filters;

import janus.database.CategoryId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.Position;
import janus.format.nubase.NUBASE_Exception;
import janus.format.nubase.NUBASE_FilterContext;
import janus.format.nubase.NUBASE_Refs;
import janus.format.nubase.data.NubaseLine;

import java.io.IOException;

/**
 * Reads a NUBASE table line by line; each line gives one NubaseLine, put under the nuclear
 * properties of its nuclide state. A bad line is reported and skipped.
 * <p>
 * Columns of a line (NUBASE2003 layout): AAA 1-3, ZZZi 5-8 (i: 0 ground state, 1-2 isomers,
 * 3-4 levels, 5 resonance, 8-9 IAS), A El 12-17, mass excess 19-29, its uncertainty 30-38,
 * excitation energy 39-46, its uncertainty 47-54, origin flags 55-60, half-life 61-69, unit 70-71,
 * its uncertainty 72-78, spin and parity 80-93, ENSDF archival year 94-95, reference 97-105,
 * decay modes and intensities from 106. Blank lines and lines starting with '#' are skipped.
 */
public class NUBASE_FileFilter {
    /**
     * Volatile, so a stopImport call from another thread is seen by the read loop.
     */
    private volatile boolean proceed;

    public void stopImport() {
        proceed = false;
    }

    /**
     * @throws NUBASE_Exception if the stream holds no NUBASE line at all
     */
    public void parse(NUBASE_FilterContext ctx) throws IOException, NUBASE_Exception, FormatFilterOutputException {
        // Reset at the start of each parse, so a stopImport call made before this point has no
        // effect.
        proceed = true;
        boolean nubaseLineFound = false;
        while (proceed) {
            // The positions around readLine bound this line in the source for the Location stored
            // with its data.
            Position posBegin = ctx.in.getCurrentPosition();
            String line = ctx.in.readLine();
            Position posEnd = ctx.in.getCurrentPosition();
            // null marks the end of the stream.
            if (line == null)
                break;
            // Blank and comment lines do not count towards nubaseLineFound.
            if (line.trim().length() == 0 || line.startsWith("#"))
                continue;
            nubaseLineFound = true;
            try {
                NubaseLine nubaseLine = parseLine(ctx, line);
                AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
                refs.setDatatypeId(DataTypeId.NUCLEAR_PROPERTIES);
                refs.setCategoryId(CategoryId.BASIC);
                refs.setMaterialId(nubaseLine.getIsotopeId());
                refs.setDatablockId(MaterialDatablockId.NUBASE_INFO);
                // currentNUBASERefs was set by parseLine for this line.
                ctx.output.put(refs, nubaseLine, (NUBASE_Refs) ctx.currentNUBASERefs.clone(), new Location(posBegin, posEnd));
                ctx.newMaterial(nubaseLine.getIsotopeId());
            } catch (NUBASE_Exception e) {
                // The bad line is reported and the loop goes on. If AAA ZZZi was read,
                // currentNUBASERefs already names the nuclide.
                ctx.exception(e);
            }
        }
        // Raised also for a stream of only blank and comment lines. A line that failed to parse
        // still counts as found.
        if (proceed && !nubaseLineFound)
            throw new NUBASE_Exception("No NUBASE line found", null);
    }

    /**
     * Cuts one line into its fields. The refs of the context are set first, so that an error in a
     * field is reported with the nuclide.
     */
    private NubaseLine parseLine(NUBASE_FilterContext ctx, String line) throws NUBASE_Exception {
        int a, z, state;
        try {
            // field takes a 0-based begin and an exclusive end, so (0, 3) is columns 1-3.
            a = Integer.parseInt(field(line, 0, 3));
            z = Integer.parseInt(field(line, 4, 7));
            // The state is the single digit in column 8.
            state = Integer.parseInt(field(line, 7, 8));
        } catch (NumberFormatException e) {
            throw new NUBASE_Exception("Invalid AAA ZZZi", field(line, 0, 8));
        }
        ctx.currentNUBASERefs = new NUBASE_Refs();
        ctx.currentNUBASERefs.setA(a);
        ctx.currentNUBASERefs.setZ(z);
        ctx.currentNUBASERefs.setState(state);

        // The second argument is A - Z. For example, A 12 and Z 6 give 6.
        NubaseLine result = new NubaseLine(new IsotopeMaterialId(z, a - z, state));
        // A field that fails throws out of parseLine, so the whole line is dropped rather than
        // kept with some fields unset.
        result.setStrMassExcess(field(line, 18, 29));
        result.setStrMassExcessUncertainty(field(line, 29, 38));
        result.setStrExcitationEnergy(field(line, 38, 46));
        result.setStrExcitationEnergyUncertainty(field(line, 46, 54));
        result.setStrExcitationEnergyFlags(field(line, 54, 60));
        result.setStrHalfLife(field(line, 60, 69));
        result.setStrHalfLifeUnit(field(line, 69, 71));
        result.setStrHalfLifeUncertainty(field(line, 71, 78));
        result.setStrSpinParity(field(line, 79, 93));
        result.setStrENSDFArchivalYear(field(line, 93, 95));
        result.setStrReference(field(line, 96, 105));
        // Decay modes run to the end of the line, however long it is.
        result.setStrDecayModes(field(line, 105, line.length()));
        return result;
    }

    /**
     * @return the trimmed columns begin+1..end of the line; the part past its end counts as blank
     */
    private static String field(String line, int begin, int end) {
        // A short line gives "" for its missing columns, so trailing empty fields need no padding.
        if (begin >= line.length())
            return "";
        return line.substring(begin, Math.min(end, line.length())).trim();
    }
}
