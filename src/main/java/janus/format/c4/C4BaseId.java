/*
 * Identifies a C4 output destination by two paths, a C4 path and the path of the EXFOR14A.DAT
 * file, and uses them for identity, ordering and properties. Equality, hashing and ordering all
 * use both paths, so two ids built from the same pair are interchangeable. The id can only open a
 * format-filter output, a C4FilterOutput built from the two paths; opening a base throws.
 */
package janus.format.c4;

import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdVisitor;
import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseFormatFilterOutput;
import janus.database.BaseId;
import janus.database.BaseIdVisitor;

import java.util.Properties;

/** C4 EXFOR File base id.
  */
public class C4BaseId extends BaseId
{
    public static final long serialVersionUID = 5350643909130537284L;
    public static final String PREFIX = "C4";
    protected static final String KEY_C4_PATH = "c4Path";
    protected static final String KEY_EXFOR14ADAT_PATH = "exfor14aDatPath";

    private String c4Path;
    private String exfor14aDatPath;

    public C4BaseId(String c4Path, String exfor14aDatPath)
    {
        this.c4Path = c4Path;
        this.exfor14aDatPath = exfor14aDatPath;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof C4BaseId))
            return false;
        else
        {
            C4BaseId other = (C4BaseId) o;
            // Both paths must be non-null, here and in hashCode and compareToImpl, or a
            // NullPointerException is thrown.
            return c4Path.equals(other.c4Path) && exfor14aDatPath.equals(other.exfor14aDatPath);
        }

    }

    public int hashCode()
    {
        // Sum of the two path hashes, consistent with equals because equal ids have equal paths.
        return c4Path.hashCode() + exfor14aDatPath.hashCode();
    }

    protected int compareToImpl(JanisConnectionId id)
    {
        // Callers must pass a C4BaseId, since any other id type fails with ClassCastException;
        // ordering is by c4Path first, then by exfor14aDatPath.
        C4BaseId other = (C4BaseId) id;
        int rc;
        
        if (!c4Path.equals(other.c4Path))
        {
            rc = c4Path.compareTo(other.c4Path);
        }
        else
        {
            if (!exfor14aDatPath.equals(other.exfor14aDatPath))
            {
                rc = exfor14aDatPath.compareTo(other.exfor14aDatPath);
            }
            else
            {
                rc = 0;
            }
        }
        return rc;
    }

    public void accept(BaseIdVisitor visitor)
    {
        visitor.visitC4BaseId(this);
    }

    public void accept(JanisConnectionIdVisitor visitor)
    {
        visitor.visitC4BaseId(this);
    }

    public Base openBase() throws BaseException
    {
        // Always throws, so this id type supports output only.
        throw new UnsupportedOperationException();
    }

    public BaseFormatFilterOutput openBaseFormatFilterOutput() throws BaseException
    {
        return new C4FilterOutput(c4Path, exfor14aDatPath);
    }

    public String getExternalFormPrefix()
    {
        return PREFIX;
    }

    public Properties getProperties()
    {
        // Exposes both paths under the two key constants.
        Properties p = new Properties();
        p.setProperty(KEY_C4_PATH, c4Path);
        p.setProperty(KEY_EXFOR14ADAT_PATH, exfor14aDatPath);
        return p;
    }

}
