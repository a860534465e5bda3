package janus.view.decaypath;

import janus.database.MaterialId;

/**
 * A decay path: the cells of the nuclides reached from the initial nuclide, and the arrows of
 * the decays between them.
 */
public class DecayPath {

  private MaterialId initialMaterialId;
  private DecayPathCell[] cells;
  private DecayPathArrow[] arrows;

  /**
   * The arrays are kept, not copied, and the getters return them as is, so changes to them show in
   * this path.
   */
  public DecayPath(MaterialId initialMaterialId, DecayPathCell[] cells, DecayPathArrow[] arrows) {
    this.initialMaterialId = initialMaterialId;
    this.cells = cells;
    this.arrows = arrows;
  }

  public MaterialId getInitialMaterialId() {
    return initialMaterialId;
  }

  public DecayPathCell[] getCells() {
    return cells;
  }

  public DecayPathArrow[] getArrows() {
    return arrows;
  }
}
