/*
 * Holds the per-parse state for BOXER parsing: the input stream and the refs describing the table
 * being read. Callers go through each table in three steps: beginTable before reading it,
 * notifyTable once its header is parsed, and endTable afterwards to get its span. endTable pairs
 * the position saved by the last beginTable with the current one, so calling it without a
 * preceding beginTable gives a location with a null start.
 */
package janus.format.boxer;

import janus.format.FormatFilterContext;
import janus.format.FormatInputStream;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.boxer.data.BOXER_TableHeader;

/**
 * An extension to FilterContext class with features particular to BOXER format.
 * 
 */
public class BOXER_FilterContext extends FormatFilterContext {
  public FormatInputStream in;
  public BOXER_Refs currentBOXERRefs = new BOXER_Refs();
  private Position tableBeginPosition;

  public BOXER_FilterContext() {
  }

  public Position getCurrentFormatStreamPosition() {
    return in.getCurrentPosition();
  }

  public FormatRefs getCurrentFormatRefs() {
    return currentBOXERRefs;
  }

  public void beginTable() {
    tableBeginPosition = in.getCurrentPosition();
  }

  public void notifyTable(BOXER_TableHeader header) {
    currentBOXERRefs.setITYPE(header.getITYPE());
    currentBOXERRefs.setHLIBID(header.getHLIBID());
    currentBOXERRefs.setHDESCR(header.getHDESCR());
    // A zero MAT or MT in the header is stored as null, so the refs show no number rather than 0.
    currentBOXERRefs.setMAT(header.getMAT() == 0 ? null : new Integer(header.getMAT()));
    currentBOXERRefs.setMT(header.getMT() == 0 ? null : new Integer(header.getMT()));
    currentBOXERRefs.setMAT1(header.getMAT1() == 0 ? null : new Integer(header.getMAT1()));
    currentBOXERRefs.setMT1(header.getMT1() == 0 ? null : new Integer(header.getMT1()));

    if (notification != null) {
      notification.newPart("Table (MAT"+header.getMAT()+",MT"+header.getMT()+")-(MAT"+header.getMAT1()+",MT"+header.getMT1()+")");
    }
  }

  public Location endTable() {
    Position tableEndPosition = in.getCurrentPosition();
    Location location = new Location(tableBeginPosition, tableEndPosition);
    return location;
  }
}
