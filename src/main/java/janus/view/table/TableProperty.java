package janus.view.table;

import janus.view.RenderProperty;

/**
 * The render property of a table layer; it holds no setting of its own.
 */
public class TableProperty extends RenderProperty {

  public TableProperty() {
    super();
  }

  public TableProperty(TableProperty toCopy) {
    super(toCopy);
  }

  /**
   * Copies through the copy constructor; there are no fields of its own to copy.
   */
  public RenderProperty newInstance() {
    return new TableProperty(this);
  }
}
