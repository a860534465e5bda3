package janus.database.dummy;

import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdVisitor;
import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseFormatFilterOutput;
import janus.database.BaseId;
import janus.database.BaseIdVisitor;

import java.util.Properties;

import org.brametro.tools.Java14Helper;

/**
 * Dummy Id for a dummy Base
 * 
 */
public class DummyBaseId extends BaseId {
  
  /**
   * The fixed serialVersionUID keeps serialized ids readable. Changing it breaks deserializing
   * stored instances.
   */
  public static final long serialVersionUID= 5350643909130537284L;

  public static final String DUMMY_PREFIX = "DUMMY";

  /** specific log path */
  protected static final String KEY_LOGPATH = "logpath";
  
  /** specific dictionaries path for dummy rewriting purposes */
  protected static final String KEY_DICTSPATH = "dictspath";
  
  /** specific be verbose */
  protected static final String KEY_VERBOSE = "verbose";
  
  /** specific to dummy special code */
  protected static final String KEY_SPECIAL = "special";

  
  /** The name for this dummy Base */
  private String name;
  /** an URL-like Path for specific control */
  private String logPath = null;  
  /** an URL-like Path for specific control */
  private String dictsPath = null;
  /** Ask to be verbose */
  private boolean verbose = false;
  /** A 'special' code */
  private String specialCode = null;
  
  
  /**
   * Build a new dummy Base Id.
   * @param name a name
   */
  public DummyBaseId(String name, 
      String logPath, 
      String dictsPath, 
      boolean verbose) {
    // Builds an id with no special code.
    this(name, logPath, dictsPath, verbose, null);
  }
  

  /**
   * Build a new dummy Base Id.
   * @param name a name
   */
  public DummyBaseId(String name, 
      String logPath, 
      String dictsPath, 
      boolean verbose,
      String specialCode) {
    setLabel(name);
    this.name = name;
    this.logPath = logPath;
    this.dictsPath = dictsPath;
    this.verbose = verbose;
    this.specialCode = specialCode;
  }

  /* (non-Javadoc)
   * @see janus.database.BaseId#accept(janus.database.BaseIdVisitor)
   */
  public void accept(BaseIdVisitor visitor) {
    visitor.visitDummyBaseId(this);
  }

  /* (non-Javadoc)
   * @see janus.connection.JanisConnectionId#accept(janus.connection.JanisConnectionIdVisitor)
   */
  public void accept(JanisConnectionIdVisitor visitor) {
    visitor.visitDummyBaseId(this);
  }

  /**
   * Return a new DummyBaseId from a set of properties
   * @param p the properties: label, dictspath,logpath,verbose,special
   * @return an DummyBaseId
   */
  public static BaseId buildFromProperties(Properties p) {
    // Without a label, the whole property set's string form is used as the name, for example
    // "{logpath=out}".
    String label = p.getProperty("label");
    if (label == null) {
      label = p.toString();
    }
    String logPath = p.getProperty(KEY_LOGPATH);
    String dictsPath = p.getProperty(KEY_DICTSPATH);
    boolean verbose = false;
    String strVerbose = p.getProperty(KEY_VERBOSE);
    if (strVerbose != null) {
      // Boolean.valueOf gives true only for "true" in any case. Values such as "yes" or "1" give
      // false.
      verbose = Boolean.valueOf(strVerbose).booleanValue();
    }
    String specialCode = p.getProperty(KEY_SPECIAL);
    return new DummyBaseId(label, logPath, dictsPath, verbose, specialCode);
  }

  /**
   * Returns a set of properties that description this object
   * @return a set of properties: logpath, dictspath, verbose
   */
  public Properties getProperties () {
    // Label and special code are not included, so an id rebuilt from these properties gets a label
    // from the properties' string form and no special code.
    Properties p = new Properties();
    if (logPath != null) {
      p.setProperty(KEY_LOGPATH, logPath);
    }
    if (dictsPath != null) {
      p.setProperty(KEY_DICTSPATH, dictsPath);
    }
    p.setProperty(KEY_VERBOSE, Java14Helper.Boolean_toString(verbose));
    return p;
  }
  
  /* (non-Javadoc)
   * @see janus.connection.JanisConnectionId#compareToImpl(
   *  janus.connection.JanisConnectionId)
   * Compare my name
   */
  public int compareToImpl(JanisConnectionId id) {
    // The argument must be a DummyBaseId, otherwise the cast throws. The order depends only on
    // name, which must not be null.
    DummyBaseId other = (DummyBaseId)id;
    return name.compareTo(other.name);
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   * Full equals
   */
  public boolean equals(Object o) {
    if(!(o instanceof DummyBaseId)) return false;
    DummyBaseId other = (DummyBaseId)o;
    return (label==null ? other.label==null : label.equals(other.label)) &&
           (logPath==null ? other.logPath==null : logPath.equals(other.logPath)) &&
           (dictsPath==null ? other.dictsPath==null : dictsPath.equals(other.dictsPath)) &&
           verbose == other.verbose &&
           (specialCode==null ? other.specialCode==null : specialCode.equals(other.specialCode));
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    // The hash uses only name, so name must not be null.
    return name.hashCode();
  }

  /* (non-Javadoc)
   * @see janus.database.BaseId#getExternalFormPrefix()
   */
  public String getExternalFormPrefix() {
    return DUMMY_PREFIX;
  }

  /* (non-Javadoc)
   * @see janus.database.BaseId#openBase()
   */
  public Base openBase() throws BaseException {
    // A dummy base cannot be opened for reading. Only openBaseFormatFilterOutput is supported.
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see janus.database.BaseId#openBaseFormatFilterOutput()
   */
  public BaseFormatFilterOutput openBaseFormatFilterOutput() 
  throws BaseException {
    // This check ignores case, while the output's constructor checks the exact lower-case code. So
    // "slowopen" sleeps twice, 5 s in all, and other casings sleep once.
    if ("slowopen".equalsIgnoreCase(specialCode)) {
      try {
        Thread.sleep(2500);
      }
      catch(InterruptedException e) {}
    }
    return new ConsoleFormatFilterOutput(verbose, 
        logPath,
        dictsPath,
        specialCode);
  }

}
