package janus.view.plot;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The type of an axis scale: linear or logarithmic. Only the two constants exist; a deserialized
 * instance resolves to the constant of the same name.
 */
public class ScaleType implements Serializable {
  public static final long serialVersionUID = 5350643909130537284L;

  public static final ScaleType LIN_SCALE = new ScaleType("Linear");
  public static final ScaleType LOG_SCALE = new ScaleType("Logarithmic");

  private final String name;

  private ScaleType(String name) {
    this.name = name;
  }

  /**
   * Equality is by name, so an instance is equal to the constant of the same name even before it
   * is resolved.
   */
  public boolean equals(Object o) {
    if (!(o instanceof ScaleType)) {
      return false;
    }
    return name.equals(((ScaleType) o).name);
  }

  public int hashCode() {
    return name.hashCode();
  }

  public String toString() {
    return name;
  }

  private Object readResolve() throws ObjectStreamException {
    // Any name other than the logarithmic one resolves to LIN_SCALE.
    return LOG_SCALE.name.equals(name) ? LOG_SCALE : LIN_SCALE;
  }
}
