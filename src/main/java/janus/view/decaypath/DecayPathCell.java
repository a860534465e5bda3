package janus.view.decaypath;

import janus.database.IsotopeMaterialId;
import janus.format.endf.data.decay.DecayGeneralInfo;

/**
 * A nuclide of a decay path, at its place (N, Z) on the chart. Two cells are equal when they
 * hold the same nuclide.
 */
public class DecayPathCell {

  private boolean initial;
  private IsotopeMaterialId materialId;
  private boolean stable;
  private DecayGeneralInfo decayGeneralInfo;

  /**
   * A cell without decay data (stable, or not available).
   */
  public DecayPathCell(boolean initial, IsotopeMaterialId materialId, boolean stable) {
    // The decay data stays null, which getDecayGeneralInfo then returns.
    this(initial, materialId, stable, null);
  }

  public DecayPathCell(boolean initial, IsotopeMaterialId materialId, boolean stable,
                       DecayGeneralInfo decayGeneralInfo) {
    this.initial = initial;
    this.materialId = materialId;
    this.stable = stable;
    this.decayGeneralInfo = decayGeneralInfo;
  }

  public boolean isInitial() {
    return initial;
  }

  public IsotopeMaterialId getMaterialId() {
    return materialId;
  }

  public boolean isStable() {
    return stable;
  }

  /**
   * The decay data of the nuclide, null when the cell has none.
   */
  public DecayGeneralInfo getDecayGeneralInfo() {
    return decayGeneralInfo;
  }

  /**
   * Only the nuclide counts: initial, stable and decay data are ignored, so a hash set keeps one
   * cell per nuclide.
   */
  public boolean equals(Object o) {
    if (!(o instanceof DecayPathCell)) return false;
    return materialId.equals(((DecayPathCell) o).materialId);
  }

  /**
   * Matches equals, which compares materialId only.
   */
  public int hashCode() {
    return materialId.hashCode();
  }

  public String toString() {
    return "DecayPathCell[" + materialId + (stable ? ", stable" : "") + "]";
  }
}
