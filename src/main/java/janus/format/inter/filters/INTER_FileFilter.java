/*
 * Reads an INTER text listing line by line in two phases. First it scans header lines for the
 * program version and stops at the first material line, which supplies the MAT number. Then each
 * remaining line is a material switch, a skipped banner or note, or a data row parsed by
 * INTER_LineFilter and sent to the output with database refs, INTER refs and its location. The
 * proceed flag, set at the start of parse and cleared by stopImport, ends either phase between
 * lines.
 */
package janus.format.inter.filters;

import janus.database.CategoryId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.Position;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.inter.INTER_Exception;
import janus.format.inter.INTER_FilterContext;
import janus.format.inter.INTER_Refs;
import janus.format.inter.data.INTER_Line;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class INTER_FileFilter {
  /**
   * Matchers are built once against an empty string and reset per line; group 1 is the version
   * token, e.g. 6.12 from a line containing PROGRAM INTER VERSION 6.12.
   */
  private Matcher matINTERVersion = Pattern.compile("^.*PROGRAM\\s+INTER\\s+VERSION\\s+(\\S+).*$", Pattern.CASE_INSENSITIVE).matcher("");
  /**
   * Matches lines such as Material number = 125 and captures the digits; nothing but spaces may
   * follow them.
   */
  private Matcher matMaterialLine = Pattern.compile("^\\s*Material\\s+number.*=\\s*([0-9]+)\\s*$", Pattern.CASE_INSENSITIVE).matcher("");
  private INTER_LineFilter lineFilter = new INTER_LineFilter();

  /**
   * Volatile so a stopImport call from another thread is seen by the parsing loops.
   */
  private volatile boolean proceed;

  public INTER_FileFilter() {
  }

  public void stopImport() {
    proceed = false;
  }

  public void parse(INTER_FilterContext ctx)
      throws INTER_Exception, IOException, FormatFilterOutputException {
    proceed = true; // Start import process.

    Integer currentMAT = null;

    // Get MAT number, must be defined once before data records.
    String interVersion = "unknown";
    boolean endReached = false;
    StringBuffer sb = new StringBuffer();
    while(!endReached && proceed) {
      String line = ctx.in.readLine();
      // End of input before any material line aborts the whole parse.
      if( line == null )
        throw new INTER_Exception("Haven't found data section");

      matINTERVersion.reset(line);
      // Checked on every header line, so a later version line overrides an earlier one.
      if (matINTERVersion.matches()) {
        // The captured version later selects the column layout in INTER_LineFilter; if no version
        // line precedes the material line it stays unknown, and every data row then fails there
        // and ends up only as a warning.
        interVersion = matINTERVersion.group(1);
      }

      matMaterialLine.reset(line);
      if(matMaterialLine.matches()) {
        try {
          // The pattern guarantees digits, so this only fails when they exceed int range, e.g.
          // 99999999999.
          currentMAT = new Integer(matMaterialLine.group(1));
          endReached = true;
        }
        catch(NumberFormatException e) {
          throw new INTER_Exception("Cannot extract MAT number", new StringBuffer().append("Line=[").append(line).append("]").toString());
        }
      }
      else {
        // Header lines preceding the first material line.
        sb.append(new StringBuffer().append(line.trim()).append("\n").toString());
      }
    }
    // Leaves quietly when stopped during the header scan.
    if(!proceed)  // Stop import process.
      return;
    boolean hasMoreLines = true;

    // Get all records.
    while(hasMoreLines && proceed) {
      // Positions taken around readLine so the Location spans exactly this line.
      Position posBegin = ctx.in.getCurrentPosition();
      String line = ctx.in.readLine();
      Position posEnd = ctx.in.getCurrentPosition();
      if(line == null) {
        hasMoreLines = false;
        continue;
      }

      matMaterialLine.reset(line);
      // A new material line changes the MAT used for all following records; the line itself is not
      // a record.
      if(matMaterialLine.matches()) {
        try {
          currentMAT = new Integer(matMaterialLine.group(1));
        }
        catch(NumberFormatException e) {
          // Unlike a bad data row, this aborts the parse; INTER_Filter then logs it.
          throw new INTER_Exception("Cannot extract MAT number", new StringBuffer().append("Line=[").append(line).append("]").toString());
        }
        continue;
      }

      // Lowercased so the prefix checks below ignore case.
      String lineTL = line.trim().toLowerCase();
      // Skip obvious non data lines
      if(lineTL.length() > 0 && !lineTL.equals("\f") &&
         !lineTL.equals("1") &&
         !lineTL.startsWith("z") &&
         !lineTL.startsWith("temperature from endf file redefined to") &&
         !lineTL.startsWith("maxwellian spectrum at temperature") &&
         !lineTL.startsWith("integration limits from") &&
         !lineTL.startsWith("integral of spectrum") &&
         !lineTL.startsWith("integration 1 not converged from ") &&
         !lineTL.startsWith("integration 2 not converged from ") &&
         !lineTL.startsWith("integration 3 not converged from ")) {
        if( currentMAT == null )
          throw new INTER_Exception("MAT unknown");

        // ******************* Try to parse a data record **************************
        try {
          // Throws INTER_Exception for an unsupported version or unreadable fields, which is
          // caught below.
          INTER_Line il = lineFilter.parseLine(ctx, line, interVersion);
          // Z, A and LISO map to the database material, and MT becomes the reaction id under which
          // the row is stored.
          MaterialId materialId = ENDF_DatabaseIdConverter.ZA2MaterialId(il.getZ(), il.getA(), il.getLISO());
          ReactionId reactionId = new ReactionId(il.getMT());

          // Built from ctx.currentRefs, then given the INTER neutron datatype, the cross-section
          // category, the material and the reaction.
          AbsoluteRefs refs = new AbsoluteRefs(
              ctx.currentRefs);
          refs.setDatatypeId(DataTypeId.INTER_NEUTRON);
          refs.setCategoryId(CategoryId.CROSS);
          refs.setMaterialId(materialId);
          refs.setDatablockId(reactionId);

          INTER_Refs interRefs = new INTER_Refs();
          // MAT comes from the latest material line, not from the data row.
          interRefs.setMAT(currentMAT);
          interRefs.setZ(il.getZ());
          interRefs.setA(il.getA());
          interRefs.setLISO(il.getLISO());
          interRefs.setMT(il.getMT());

          Location location = new Location(posBegin, posEnd);
          ctx.output.put(refs, il, interRefs, location);
        }
        catch(INTER_Exception e) {
          // A bad data row becomes an INTER warning and is skipped, so later rows still load;
          // other exception types are not caught here.
          ctx.warning("INTER", e.getMessage());
        }
      }
    }
  }
}
