/*
 * Data leaf carrying one parsed row of an INTER cross-section table: the nuclide identity Z, A and
 * LISO, the reaction MT and its label, and seven numeric columns. INTER_LineFilter fills it
 * through the setters and INTER_FileFilter sends it to the output. Every instance is built with
 * the same shared Id.
 */
package janus.format.inter.data;

import janus.data.DataLeaf;
import janus.data.DataLeafId;

public class INTER_Line extends DataLeaf {
  public static final long serialVersionUID = 5350643909130537284L;

  /**
   * One shared id for all rows; since Id.equals treats every Id as equal, a separately created Id
   * would match it as well.
   */
  public final static Id ID = new Id();

  /**
   * Primitive fields default to zero and the reaction label to null until the setters run.
   */
  private int Z;
  private int A;
  private int LISO;
  private int MT;
  private String reaction;
  private double sig2200;   // Sigma(energy=2200m/sec)
  private double sigE0;     // Sigma(energy=zero)
  private double avgSigma;  // Average Sigma
  private double gFact;     // Gfactor
  private double resInteg;  // Resonance Integral
  private double sigFiss;   // Sigma(Fission)
  private double sigE14;    // Sigma(Energy=14MeV)

  public INTER_Line() {
    super(ID);
  }

  public int getA() {
    return A;
  }

  public double getAvgSigma() {
    return avgSigma;
  }

  public double getGFact() {
    return gFact;
  }

  public int getLISO() {
    return LISO;
  }

  public int getMT() {
    return MT;
  }

  public String getReaction() {
    return reaction;
  }

  public double getResInteg() {
    return resInteg;
  }

  public double getSig2200() {
    return sig2200;
  }

  public double getSigE0() {
    return sigE0;
  }

  public double getSigE14() {
    return sigE14;
  }

  public double getSigFiss() {
    return sigFiss;
  }

  public int getZ() {
    return Z;
  }

  public void setA(int newA) {
    A = newA;
  }

  public void setAvgSigma(double newAvgSigma) {
    avgSigma = newAvgSigma;
  }

  public void setGFact(double newGFact) {
    gFact = newGFact;
  }

  public void setLISO(int newLISO) {
    LISO = newLISO;
  }

  /**
   * MT number
   */
  public void setMT(int newMT) {
    MT = newMT;
  }


  public void setReaction(String newReaction) {
    reaction = newReaction;
  }

  public void setResInteg(double newResInteg) {
    resInteg = newResInteg;
  }

  public void setSig2200(double newSig2200) {
    sig2200 = newSig2200;
  }

  public void setSigE0(double newSigE0) {
    sigE0 = newSigE0;
  }

  public void setSigE14(double newSigE14) {
    sigE14 = newSigE14;
  }

  public void setSigFiss(double newSigFiss) {
    sigFiss = newSigFiss;
  }

  public void setZ(int newZ) {
    Z = newZ;
  }

  /**
   * Lists the identity and all seven numeric columns but not the reaction label, e.g.
   * (Z,A,LISO)=(92,235,0) MT=18 followed by the sigma values.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("(Z,A,LISO)=(");
    sb.append(Z); sb.append(",");
    sb.append(A); sb.append(",");
    sb.append(LISO);
    sb.append(")");
    sb.append(" MT="); sb.append(MT);
    sb.append(" Sig(2200)="); sb.append(sig2200);  // Sigma(energy=2200m/sec)
    sb.append(" Sig(EZero)="); sb.append(sigE0);  // Sigma(energy=zero)
    sb.append(" Avg-Sigma="); sb.append(avgSigma);  // Average Sigma
    sb.append(" G-fact="); sb.append(gFact);  // Gfactor
    sb.append(" Res Integ="); sb.append(resInteg);  // Resonance Integral
    sb.append(" Sig(Fiss)="); sb.append(sigFiss);  // Sigma(Fission)
    sb.append(" Sig(E14)="); sb.append(sigE14);  // Sigma(Energy=14MeV)
    return sb.toString();
  }

  /**
   * Type tag for INTER_Line leaves; its text form is INTER.
   */
  public static class Id extends DataLeafId {
    public final static long serialVersionUID = 5350643909130537284L;

    /**
     * True when the given class or interface is INTER_Line itself or any of its supertypes, so a
     * consumer asking for DataLeaf or a parent interface is also matched.
     */
    public boolean isProducer(Class producerInterface) {
      return producerInterface.isAssignableFrom(INTER_Line.class);
    }

    /**
     * Any Id instance equals any other, because nothing is compared after the type check.
     */
    public boolean equals(Object o) {
      if(o==this)
        return true;
      if(!(o instanceof Id))
        return false;

      Id oId = (Id)o;
      return true;
    }

    public String toString() {
      return "INTER";
    }
  }
}
