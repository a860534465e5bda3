/*
 * Describes the GENDF kind of base through one shared instance. It routes both visitor types to
 * their GENDF handlers and reports the type as writable. Its external and string form is the GENDF
 * prefix. It builds fresh ids with new JDBC properties, rooted at the working directory.
 */
package janus.database.local.gendf;

import janus.connection.JanisConnectionTypeVisitor;
import janus.database.BaseId;
import janus.database.BaseType;
import janus.database.BaseTypeVisitor;

import org.brametro.jdbc.JDBCConnectionProperties;

/**
 * GENDF base type.
 */
public class GENDFBaseType extends BaseType {

    /** Single instance. */
    public static final GENDFBaseType instance = new GENDFBaseType();

    // -----------------------------------------------------------------------
    /**
     * Constructor.
     */
    private GENDFBaseType() {
        // Private, so the static instance field stays the only object of this type.
        super();
    }

    /* (non-Javadoc)
     * 
     * @see janus.database.BaseType#accept(janus.database.BaseTypeVisitor) 
     */
    public void accept(BaseTypeVisitor visitor) {
        visitor.visitGENDFBaseType( this );
    }

    /* (non-Javadoc)
     * 
     * @see janus.database.BaseType#accept(janus.connection.JanisConnectionTypeVisitor)
     */
    public void accept(JanisConnectionTypeVisitor visitor) {
        visitor.visitGENDFBaseType( this );
    }

    // -----------------------------------------------------------------------
    /* (non-Javadoc)
     * @see janus.database.AbstractBaseType#buildNewBaseId()
     */
    public BaseId buildNewBaseId() {
        // A new id starts from default JDBC properties, with the user.dir system property, the
        // process working directory, as its root path.
        return new GENDFBaseId( new JDBCConnectionProperties(), System.getProperty( "user.dir" ) );
    }

    // -----------------------------------------------------------------------
    /* (non-Javadoc)
     * @see janus.database.BaseType#isWritable()
     */
    public boolean isWritable() {
        // Writable; GENDFBaseId supplies the write path through openBaseFormatFilterOutput when
        // given JDBC properties.
        return true;
    }

    /* (non-Javadoc)
     * @see janus.database.AbstractBaseType#toExternalForm()
     */
    public String toExternalForm() {
        return GENDFBaseId.GENDF_PREFIX;
    }

    // -----------------------------------------------------------------------
    /* (non-Javadoc)
     * @see janus.database.AbstractBaseType#toString()
     */
    public String toString() {
        // toString and toExternalForm give the same text, the GENDF prefix.
        return toExternalForm();
    }
}
