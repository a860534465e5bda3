/*
 * Mutable record of which BOXER table is being read: its type, library id, description and two
 * MAT/MT pairs. Every field starts null and stays null until it is set. The filter context fills
 * the fields from each table header, and clone copies them field by field, so a copy keeps its
 * values after the context moves on to the next table.
 */
package janus.format.boxer;

import janus.format.FormatRefs;
import janus.format.FormatRefsVisitor;

/**
 * Reference to a BOXER part.
 */
public class BOXER_Refs extends FormatRefs {
  private Integer ITYPE = null;
  private String HLIBID = null;
  private String HDESCR = null;
  private Integer MAT = null;
  private Integer MT = null;
  private Integer MAT1 = null;
  private Integer MT1 = null;

  /**
   * Constructor.
   */
  public BOXER_Refs() {
  }

  public void accept(FormatRefsVisitor visitor) {
    visitor.visitBOXER(this);
  }

  public Object clone() {
    BOXER_Refs result = new BOXER_Refs();

    result.ITYPE = ITYPE;
    result.HLIBID = HLIBID;
    result.HDESCR = HDESCR;
    result.MAT = MAT;
    result.MT = MT;
    result.MAT1 = MAT1;
    result.MT1 = MT1;

    return result;
  }

  public Integer getITYPE() {
    return ITYPE;
  }
  /**
   * Takes a primitive int, so once ITYPE is set it cannot be cleared back to null, unlike the MAT
   * and MT setters, which accept null.
   */
  public void setITYPE(int type) {
    this.ITYPE = new Integer(type);
  }

  public String getHLIBID() {
    return HLIBID;
  }
  public void setHLIBID(String libid) {
    this.HLIBID = libid;
  }

  public String getHDESCR() {
    return HDESCR;
  }
  public void setHDESCR(String descr) {
    this.HDESCR = descr;
  }

  public Integer getMAT() {
    return MAT;
  }
  public void setMAT(Integer mat) {
    this.MAT = mat;
  }

  public Integer getMT() {
    return MT;
  }
  public void setMT(Integer mt) {
    this.MT = mt;
  }

  public Integer getMAT1() {
    return MAT1;
  }
  public void setMAT1(Integer mat1) {
    MAT1 = mat1;
  }

  public Integer getMT1() {
    return MT1;
  }
  public void setMT1(Integer mt1) {
    this.MT1 = mt1;
  }
  
  /**
   * Unset fields print as "null"; for example, an unset MAT1 appears as "MAT1=null".
   */
  public String toString() {
  	StringBuffer sb = new StringBuffer();
  	sb.append("ITYPE=").append(ITYPE).append(',');
  	sb.append("HLIBID=").append(HLIBID).append(',');
  	sb.append("HDESCR=").append(HDESCR).append(',');
  	sb.append("MAT=").append(MAT).append(',');
  	sb.append("MT=").append(MT).append(',');
  	sb.append("MAT1=").append(MAT1).append(',');
  	sb.append("MT1=").append(MT1);
  	return sb.toString();
  }
}
