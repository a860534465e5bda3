/*
 * Data tree node grouping BOXER covariance data. Every node carries the single shared ID.
 */
package janus.format.boxer.data;

import janus.data.DataNode;
import janus.data.DataNodeId;

/**
 * Data tree node for BOXER directory.
 */
public class BOXER_DataNode extends DataNode {
  public static final long serialVersionUID = 5350643909130537284L;

  public static final Id ID = new Id();

  public BOXER_DataNode() {
    super(ID);
  }

  //************************************************************
  // Inner classes.
  //************************************************************

  public static class Id extends DataNodeId {
	  public static final long serialVersionUID = 5350643909130537284L;

	  /**
	   * The private constructor makes ID the only instance of this Id class.
	   */
	  private Id() {}

    public boolean isProducer(Class producerInterface) {
      return producerInterface.isAssignableFrom(BOXER_DataNode.class);
    }

    /**
     * Equality reduces to the type check, because the class has no fields.
     */
    public boolean equals(Object o) {
      if (o == this) { return true; }
      if (!(o instanceof Id)) { return false; }
      Id oId = (Id)o;
      return true;
    }

    /**
     * The short label "BOXER" is used where the longer toString text would not fit.
     */
    public String toShortString() {
      return "BOXER";
    }

    public String toString() {
      return "Covariances data (BOXER)";
    }
  }
}
