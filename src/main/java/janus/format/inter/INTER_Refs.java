/*
 * Holds the format-specific keys of one INTER record: the MAT number from the latest material line
 * and Z, A, LISO and MT from the data row. INTER_FileFilter fills a new one per record and passes
 * it to the output alongside the database refs.
 */
package janus.format.inter;

import janus.format.FormatRefs;
import janus.format.FormatRefsVisitor;

public class INTER_Refs extends FormatRefs {

  /**
   * Each key stays null until its setter runs.
   */
  private Integer MAT = null;
  private Integer Z = null;
  private Integer A = null;
  private Integer LISO = null;
  private Integer MT = null;

  public INTER_Refs() {
  }

  public void accept(FormatRefsVisitor visitor) {
    visitor.visitINTER(this);
  }

  /**
   * Copies field by field; sharing the Integer objects is harmless because Integer is immutable.
   */
  public Object clone() {
    INTER_Refs result = new INTER_Refs();
    result.MAT = MAT;
    result.Z = Z;
    result.A = A;
    result.LISO = LISO;
    result.MT = MT;
    return result;
  }

  public Integer getMAT() {
    return MAT;
  }

  public Integer getZ() {
    return Z;
  }

  public Integer getA() {
    return A;
  }

  public Integer getLISO() {
    return LISO;
  }

  public Integer getMT() {
    return MT;
  }
  
  public void setMAT(int newMAT) {
    MAT = new Integer(newMAT);
  }

  public void setZ(int newZ) {
    Z = new Integer(newZ);
  }

  public void setA(int newA) {
    A = new Integer(newA);
  }

  public void setLISO(int newLISO) {
    LISO = new Integer(newLISO);
  }

  public void setMT(int newMT) {
    MT = new Integer(newMT);
  }

  /**
   * Prints MAT, Z, A and LISO with null for any unset key, e.g. MAT=125,Z=1,A=1,LISO=0; MT is not
   * included.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("MAT=");
    sb.append(MAT);
    sb.append(",Z=");
    sb.append(Z);
    sb.append(",A=");
    sb.append(A);
    sb.append(",LISO=");
    sb.append(LISO);
    return sb.toString();
  }
}
