package janus.view.decaypath;

import janus.database.IsotopeMaterialId;
import janus.math.bd.BigDecimal;

import java.util.Arrays;

/**
 * A decay between two nuclides of a decay path, with its decay types (RTYP digits) and its
 * branching ratio. Two arrows are equal when they join the same nuclides by the same decay
 * types.
 */
public class DecayPathArrow {

  private IsotopeMaterialId parentId;
  private IsotopeMaterialId productId;
  private int[] decayTypes;
  private BigDecimal branchingRatio;
  private BigDecimal deltaBranchingRatio;

  public DecayPathArrow(IsotopeMaterialId parentId, IsotopeMaterialId productId,
                        int[] decayTypes, BigDecimal branchingRatio,
                        BigDecimal deltaBranchingRatio) {
    this.parentId = parentId;
    this.productId = productId;
    // Kept, not copied; changing this array later changes equals and hashCode, which breaks an
    // arrow already held in a hash set.
    this.decayTypes = decayTypes;
    this.branchingRatio = branchingRatio;
    this.deltaBranchingRatio = deltaBranchingRatio;
  }

  public IsotopeMaterialId getParentId() {
    return parentId;
  }

  public IsotopeMaterialId getProductId() {
    return productId;
  }

  public int[] getDecayTypes() {
    return decayTypes;
  }

  public BigDecimal getBranchingRatio() {
    return branchingRatio;
  }

  public BigDecimal getDeltaBranchingRatio() {
    return deltaBranchingRatio;
  }

  /**
   * Branching ratios and their deltas are ignored, so arrows that differ only by ratio are equal.
   */
  public boolean equals(Object o) {
    if (!(o instanceof DecayPathArrow)) return false;
    DecayPathArrow other = (DecayPathArrow) o;
    return parentId.equals(other.parentId) && productId.equals(other.productId)
        && Arrays.equals(decayTypes, other.decayTypes);
  }

  public int hashCode() {
    // Uses only fields that equals compares; equal decay type arrays have equal lengths, so equal
    // arrows hash alike.
    return parentId.hashCode() + 27 * productId.hashCode() + decayTypes.length;
  }

  public String toString() {
    return "DecayPathArrow[" + parentId + " -> " + productId + "]";
  }
}
