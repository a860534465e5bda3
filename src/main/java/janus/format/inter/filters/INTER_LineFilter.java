/*
 * Turns one fixed-column INTER data row into an INTER_Line. The version string found by
 * INTER_FileFilter picks one of two Fortran format layouts, FortranToolbox splits the line by
 * column width, and the values are copied into the line object by position.
 */
package janus.format.inter.filters;

import janus.format.inter.INTER_Exception;
import janus.format.inter.INTER_FilterContext;
import janus.format.inter.data.INTER_Line;
import janus.format.tools.FortranToolbox;

public class INTER_LineFilter {
  /**
   * Layouts are parsed once per filter; X entries are skipped columns, yet they still occupy a
   * slot in the value array, which the indices below rely on.
   */
  private FortranToolbox.Field[] fields_6_12 = FortranToolbox.parseFormatSpec("X1,I3,X1,I4,X3,I1,X6,I4,X2,A8,X2,E12,E12,E11,F8,E13,E12,E12");
  private FortranToolbox.Field[] fields_7_0 = FortranToolbox.parseFormatSpec("I3,X1,I4,X3,I1,X6,I4,X2,A8,X2,E12,E12,E11,F8,E13,E12,E12");

  public INTER_Line parseLine(INTER_FilterContext ctx, String line, String interVersion) throws INTER_Exception {
    FortranToolbox.Field[] fields;
    int fieldOffset;
    if("6.12".equals(interVersion) || "6.13".equals(interVersion)) {
      fields = fields_6_12;
      fieldOffset = 0;
    }
    else if("7.0".equals(interVersion) || "7.01".equals(interVersion)) {
      // Version 7 lines lack the leading blank column.
      fields = fields_7_0;
      // The 7.0 layout drops the leading X1, so every index shifts down by one: Z is values[1] for
      // 6.12 and values[0] for 7.0, and the last column is values[17] or values[16].
      fieldOffset = -1;
    }
    else {
      // Any version other than the four listed, including unknown, is rejected; INTER_FileFilter
      // turns this into a warning.
      throw new INTER_Exception("Unexpected format", interVersion);
    }

    Object[] values;
    try {
      values = FortranToolbox.parseFortran(fields, line, false, false);
    }
    catch(NumberFormatException e) {
      throw new INTER_Exception("Can't extract values", e.getMessage());
    }

    INTER_Line interLine = new INTER_Line();
    interLine.setZ(((Integer)values[fieldOffset+1]).intValue());
    interLine.setA(((Integer)values[fieldOffset+3]).intValue());
    interLine.setLISO(((Integer)values[fieldOffset+5]).intValue());
    interLine.setMT(((Integer)values[fieldOffset+7]).intValue());
    interLine.setReaction((String)values[fieldOffset+9]);
    interLine.setSig2200(((Double)values[fieldOffset+11]).doubleValue());
    interLine.setSigE0(((Double)values[fieldOffset+12]).doubleValue());
    interLine.setAvgSigma(((Double)values[fieldOffset+13]).doubleValue());
    interLine.setGFact(((Double)values[fieldOffset+14]).doubleValue());
    interLine.setResInteg(((Double)values[fieldOffset+15]).doubleValue());
    interLine.setSigFiss(((Double)values[fieldOffset+16]).doubleValue());
    interLine.setSigE14(((Double)values[fieldOffset+17]).doubleValue());
    return interLine;
  }
}
