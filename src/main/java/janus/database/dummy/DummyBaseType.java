package janus.database.dummy;

import janus.connection.JanisConnectionTypeVisitor;
import janus.database.BaseId;
import janus.database.BaseType;
import janus.database.BaseTypeVisitor;

/**
 * A dummy implementation for a newDataBase factory.
 * 
 */
public class DummyBaseType extends BaseType {

  /** The (unique) instance of this {@link BaseType}. */
  public static final BaseType instance = new DummyBaseType();
    
  /**
   * Private constructor
   */
  private DummyBaseType() {
  }
  
  /* (non-Javadoc)
   * @see janus.connection.JanisConnectionType#accept(
   *  janus.connection.JanisConnectionTypeVisitor)
   */
  public void accept(JanisConnectionTypeVisitor visitor) {
    // Dispatches to the dummy-specific visit method.
    visitor.visitDummyBaseType(this);
  }

  /* (non-Javadoc)
   * @see janus.database.BaseType#accept(janus.database.BaseTypeVisitor)
   */
  public void accept(BaseTypeVisitor visitor) {
    visitor.visitDummyBaseType(this);
  }

  /* (non-Javadoc)
   * @see janus.database.BaseType#buildNewBaseId()
   * Return a unique fixed Dummy name
   */
  public BaseId buildNewBaseId() {
    // Every call gives an id named "Dummy" that logs to the current working directory, with no
    // dictionaries path, no verbosity and no special code.
    return new DummyBaseId(
        "Dummy",
        System.getProperty("user.dir"),
        null,
        false);
  }

  /* (non-Javadoc)
   * @see janus.connection.JanisConnectionType#isWritable()
   */
  public boolean isWritable() {
    // Reports the type as writable. Output goes through openBaseFormatFilterOutput, while openBase
    // is unsupported.
    return true;
  }

  /* (non-Javadoc)
   * @see janus.connection.JanisConnectionType#toExternalForm()
   */
  public String toExternalForm() {
    return toString();
  }

  /* (non-Javadoc)
   * @see janus.connection.JanisConnectionType#toString()
   */
  public String toString() {
    // The external form is the same prefix that DummyBaseId uses, "DUMMY".
    return DummyBaseId.DUMMY_PREFIX;
  }

}
