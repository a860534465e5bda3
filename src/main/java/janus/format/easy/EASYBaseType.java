package janus.format.easy;

import janus.connection.JanisConnectionTypeVisitor;
import janus.database.BaseId;
import janus.database.BaseType;
import janus.database.BaseTypeVisitor;

/**
 * Type corresponding to the EASY format filter.
 * EASYized EXFOR data are stored in the directory specified by the
 * {@link janus.format.easy.EASYBaseId} easy path.
 */
public class EASYBaseType
        extends BaseType {
    /**
     * static constants
     */    
    public static final BaseType instance         = new EASYBaseType();
    

    
    /**
     * Constructor
     */
    private EASYBaseType() {
    }


    /**
     * Creates a new BaseId of the correct class
     * @return a baseId using the current working directory and the default REAC3 file
     */
    public BaseId buildNewBaseId() {
        // The data path is the JVM working directory. The REAC3 file is a bare relative name and
        // is not joined to that path here.
        return new EASYBaseId(System.getProperty("user.dir"), "EXFOR14A.DAT");
    }


    /**
     * Indicates if the Base corresponding to this type can change its contents.
     * @return true if the base can be modified (added, deleted, updated), false otherwise
     */
    public boolean isWritable() {
        // The constructor is private, so the static instance is the only EASYBaseType.
        return true;
    }


    /**
     * Visitor broadcast
     *
     * @param visitor      the visitor
     */
    public void accept(BaseTypeVisitor visitor) {
      visitor.visitEASYBaseType(this);
    }

    
    /**
     * Visitor broadcast
     *
     * @param visitor      the visitor
     */
    public void accept(JanisConnectionTypeVisitor visitor) {
      visitor.visitEASYBaseType(this);
    }

    
    /**
     * toExternalForm
     * @return the String description of this object
     */
    public String toExternalForm() {
        // The external form is the same "EASY" text that EASYBaseId uses as its prefix.
        return toString();
    }


    /**
     * toString
     * @return the description of the Base.
     */
    public String toString() {
        return "EASY";
    }
}
