package janus.format.easy;

import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdVisitor;
import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseFormatFilterOutput;
import janus.database.BaseId;
import janus.database.BaseIdVisitor;

import java.util.Properties;

/**
 * Identification of EXFOR stored in EASY format.
 */
public class EASYBaseId
        extends BaseId {
    /**
     * static constants
     */
    public static final long     serialVersionUID = 5350643909130537284L;
    /**
     * Written as the external-form prefix by getExternalFormPrefix; it matches
     * EASYBaseType.toString.
     */
    public static final String   PREFIX           = "EASY";
    static protected final String KEY_EASY_PATH    = "easyPath";
    static protected final String KEY_REAC3_FILEPATH = "reac3FilePath";
    private String easyPath;
    private String reac3FilePath;


    /**
     * Constructor
     *
     * @param easyPath    path to EASY data
     * @param reac3FilePath path to the REAC3 dictionary file
     */
    public EASYBaseId(String easyPath, String reac3FilePath) {
        // Both paths must be non-null: equals, hashCode, compareToImpl and getProperties all
        // dereference them.
        this.easyPath = easyPath;
        this.reac3FilePath = reac3FilePath;
    }


    /**
     * Test for equality.
     *
     * @param o the Object to compare to
     *
     * @return true if the objects are equal, false otherwise
     */
    public boolean equals(Object o) {
        if (!(o instanceof EASYBaseId))
            return false;
        EASYBaseId other = (EASYBaseId) o;
        // Two ids are equal only when both paths match, which keeps this consistent with hashCode
        // and compareToImpl.
        return (easyPath.equals(other.easyPath) && reac3FilePath.equals(other.reac3FilePath));
    }


    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
      return easyPath.hashCode()+reac3FilePath.hashCode()  ;
    }


    /**
     * @see janus.connection.JanisConnectionId#compareToImpl(janus.connection.JanisConnectionId)
     */
    protected int compareToImpl(JanisConnectionId id) {
        // The argument must be an EASYBaseId, or the cast throws ClassCastException. Ids sort by
        // easyPath first and then by reac3FilePath.
        EASYBaseId o = (EASYBaseId) id;
        if (!this.easyPath.equals(o.easyPath))
            return this.easyPath.compareTo(o.easyPath);
        if (!this.reac3FilePath.equals(o.reac3FilePath))
            return this.reac3FilePath.compareTo(o.reac3FilePath);
        return 0;
    }


    /**
     * Visitor broadcast
     *
     * @param visitor      the visitor
     */
    public void accept(BaseIdVisitor visitor) {
        visitor.visitEASYBaseId(this);
    }


    /**
     * Visitor broadcast
     *
     * @param visitor      the visitor
     */
    public void accept(JanisConnectionIdVisitor visitor) {
        visitor.visitEASYBaseId(this);
    }


    /**
     * Opening an EASY database is not supported.
     *
     * @throws UnsupportedOperationException always
     */
    public Base openBase() throws BaseException {
        // This always throws, so an EASY id can only be used as a filter output target.
        throw new UnsupportedOperationException();
    }


    /**
     * @see janus.database.BaseId#openBaseFormatFilterOutput()
     */
    public BaseFormatFilterOutput openBaseFormatFilterOutput() throws BaseException {
        // Each call builds a new output from the two stored paths.
        return new EASYFilterOutput(easyPath, reac3FilePath);
    }
    
    
    /**
     * @see janus.connection.JanisConnectionId#getExternalFormPrefix()
     */
    public String getExternalFormPrefix() {
        return PREFIX;
    }


    /**
     * @see janus.connection.JanisConnectionId#getProperties()
     */
    public Properties getProperties() {
        // A new Properties object is built on each call, so callers may modify it without
        // affecting this id.
        Properties p = new Properties();
        p.setProperty(KEY_EASY_PATH, easyPath);
        p.setProperty(KEY_REAC3_FILEPATH, reac3FilePath);
        return p;
    }
}
