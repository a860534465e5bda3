/*
 * Holds one cross-section block as read from a GENDF tape: the CONT record, plus the group index
 * (N2) and data array of each LIST record that follows it. The header values TEMP, NG2 and IG2L0
 * are taken from the first list. Every list is then checked against them, and a mismatch is only
 * logged, so the first list's values stay in place. Its Id keys the leaf by reaction number alone.
 */
package janus.format.gendf.data;

import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.database.endf.ReactionId;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class GENDF_RawSection extends DataLeaf {

  public static class Id extends DataLeafId {
    public static final long serialVersionUID = 5350643909130537284L;

    private ReactionId mt;

    public Id(ReactionId mt) {
      this.mt = mt;
    }

    /**
     * True when this class implements the given producer interface.
     */
    public boolean isProducer(Class producerInterface) {
      return producerInterface.isAssignableFrom(GENDF_RawSection.class);
    }

    /**
     * Two ids are equal when their reaction ids are equal, because the reaction id is the only
     * field an id holds.
     */
    public boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof Id)) return false;
      Id oId = (Id)o;
      if (!mt.equals(oId.mt)) return false;
      return true;
    }

    public String toString() {
      return "RAW " + mt.toString();
    }
  }

  private static final Logger logger = Logger.getLogger(GENDF_RawSection.class);

  public static final long serialVersionUID = 5350643909130537284L;

  private int MT;
  private ENDF_CONT cont;
  private BigDecimal TEMP;
  private int NG2;
  private int IG2L0;
  private int[] IGs;
  private double As[][];

  public GENDF_RawSection(int MT, ENDF_CONT cont, ArrayList lists) {
    super(new Id(new ReactionId(MT)));
    this.cont = cont;
    // lists must hold at least one element, each an ENDF_LIST: get(0) throws on an empty list, and
    // any other element type fails the cast.
    final ENDF_LIST firstList = (ENDF_LIST) lists.get(0);
    TEMP = firstList.getC1();
    NG2 = firstList.getL1();
    IG2L0 = firstList.getL2();
    final int nbLists = lists.size();
    IGs = new int[nbLists];
    As = new double[nbLists][];
    for (int i=0; i<nbLists; i++) {
      final ENDF_LIST list = (ENDF_LIST) lists.get(i);
      // IGs and As stay paired by index, so IGs[i] is the N2 of list i and As[i] is that same
      // list's data.
      IGs[i] = list.getN2();
      As[i] = list.getData();
      // A mismatch does not stop construction; the values read from list 0 are kept and only a
      // warning is logged.
      if (list.getC1() != TEMP)
        logger.warn("Different TEMP for list #"+i);
      if (list.getL1() != NG2)
        logger.warn("Different NG2 for list #"+i);
      if (list.getL2() != IG2L0)
        logger.warn("Different IG2L0 for list #"+i);
    }
  }

  public ENDF_CONT getCONT() {
    return cont;
  }

  /**
   * These getters hand back the stored arrays themselves, so any change a caller makes shows in
   * this section.
   */
  public double[][] getAs() {
    return As;
  }

  public int getIG2L0() {
    return IG2L0;
  }

  public int[] getIGs() {
    return IGs;
  }

  public int getNG2() {
    return NG2;
  }

  public BigDecimal getTEMP() {
    return TEMP;
  }
}
