package janus.database;

import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionType;
import janus.database.dummy.DummyBaseType;
import janus.database.local.LocalBaseType;
import janus.database.local.cinda.CINDABaseType;
import janus.database.local.endf.ENDFBaseType;
import janus.database.local.exfor.EXFORBaseType;
import janus.database.local.gendf.GENDFBaseType;
import janus.database.local.nubase.NUBASEBaseType;
import janus.database.serialized.SerializedBaseType;
import janus.database.union.UnionBaseType;
import janus.format.c4.C4BaseType;
import janus.format.easy.EASYBaseType;

import java.util.Iterator;
import java.util.Vector;

/**
 * A static description of BaseId implementations.
 *
 * <p>A BaseType describe one kind of BaseId.</p>
 *
 * <p>The available BaseType instances can be retrieved using their String humanId.</p>
 * <p>They can be used to carry information about one type of BaseId or to be able to build some other concrete BaseId or derived classes out of BaseType.</p>
 *
 * <p>TODO : BaseType should be used for 2 purposes : storing general information to know about a BaseId type (for instance is it read only) and
 * giving a visitor api : in both case, they should remain only relevant to BaseId, hence in a documented way, to DatabaseId and to other JanisConnectionId.</p>
 *
 */
public abstract class BaseType extends JanisConnectionType
{
    /**
     * Built lazily by the synchronized static getters, so the class lock guards both lists.
     */
    private static Vector availables=null;

    private static Vector availablesForImport=null;

    /**
     * Dispatch on BaseTypeVisitor.
     *
     * @param baseTypeVisitor the visitor.
     */
    public abstract void accept(BaseTypeVisitor baseTypeVisitor);

    /**
     * Pick one recognized BaseType instance using its String humanId.
     *
     * @param  humanId the string humanId.
     * @return the instance, or null if none matches.
     */
    public static BaseType buildBaseTypeFromString(String humanId)
    {
        // Matches toExternalForm ignoring case and returns the first hit in getAvailables order. A
        // null humanId never matches, so the result is null.
        Iterator it=getAvailables().iterator();
        while (it.hasNext())
        {
            BaseType bt=(BaseType)it.next();
            if (bt.toExternalForm().equalsIgnoreCase(humanId))
                return bt;
        }
        return null;
    }

    public abstract BaseId buildNewBaseId();

    public JanisConnectionId buildNewConnectionId()
    {
        return buildNewBaseId();
    }

    /**
     * Pick all recognized BaseType instances.
     *
     * @return the list of all recognized BaseType instances.
     */
    public static synchronized Vector getAvailables()
    {
        // The list is created once, and the same Vector is returned on every call. Changes a
        // caller makes to it are seen by every later caller and by buildBaseTypeFromString.
        if (availables==null)
        {
            availables=new Vector();
            availables.add(DummyBaseType.instance);
            availables.add(LocalBaseType.instance);
            availables.add(ENDFBaseType.instance);
            availables.add(EXFORBaseType.instance);
            availables.add(GENDFBaseType.instance);
            availables.add(NUBASEBaseType.instance);
            availables.add(CINDABaseType.instance);
            availables.add(SerializedBaseType.instance);
            availables.add(UnionBaseType.instance);
            availables.add(C4BaseType.instance);
            availables.add(EASYBaseType.instance);
        }
        return availables;
    }

    /**
     * Pick BaseType instances to be used to import a local database.
     *
     * @return the list of available BaseType to be imported in a Janis database.
     */
    public static synchronized Vector getAvailablesForImport()
    {
        // A separate, shorter list: types absent here are only offered for reading, not for
        // import.
        if (availablesForImport==null)
        {
            availablesForImport=new Vector();
            availablesForImport.add(DummyBaseType.instance);
            availablesForImport.add(LocalBaseType.instance);
            availablesForImport.add(SerializedBaseType.instance);
            availablesForImport.add(C4BaseType.instance);
            availablesForImport.add(EASYBaseType.instance);
        }
        return availablesForImport;
    }

    /**
     * Check whether the underlying BaseId type could be used to
     * build writable Base.
     *
     * <p>If not the BaseId could be used only to read external Base</p>
     *
     * @return true if the BaseId is writable, false otherwise.
     */
    public abstract boolean isWritable();
}
