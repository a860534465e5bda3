/*
 * Keeps two lazily built lists of connection type singletons: a general list and a smaller list
 * used for loading. Every type in the load list also appears in the general list.
 * buildConnectionTypeFromString searches only the general list, comparing external forms without
 * regard to case, and returns null when nothing matches.
 */
package janus.connection;

import janus.connection.http.client.HttpConnectionType;
import janus.database.dummy.DummyBaseType;
import janus.database.local.LocalBaseType;
import janus.database.local.cinda.CINDABaseType;
import janus.database.local.endf.ENDFBaseType;
import janus.database.local.exfor.EXFORBaseType;
import janus.database.serialized.SerializedBaseType;

import java.util.Iterator;
import java.util.Vector;

/**
 * JanisConnectionType.
 */
public abstract class JanisConnectionType {
    
    /**
     * Both lists are built on the first call to their synchronized getter. The getters return the
     * shared Vector itself, so a caller that modifies it changes the list for every later caller.
     */
    private static Vector availables;

    private static Vector availablesForLoad;
    
    /**
     * @param visitor
     */
    public abstract void accept(JanisConnectionTypeVisitor visitor);

    /**
     * @param s
     * @return a JanisConnectionType, matching s (ignoring case)
     */
    public static JanisConnectionType buildConnectionTypeFromString(String s) {
        // Walks the list in insertion order and returns the first type whose external form
        // matches.
        Iterator it = getAvailables().iterator();
        while (it.hasNext()) {
            JanisConnectionType ct = (JanisConnectionType)it.next();
            if (ct.toExternalForm().equalsIgnoreCase(s)) {
                return ct;
            }
        }
        return null;
    }
    
    /**
     * @return a new JanisConnectionId, associated with this type
     */
    public abstract JanisConnectionId buildNewConnectionId();
    
    /**
     * @return available connection types
     */
    public static synchronized Vector getAvailables() {
        // Insertion order here is the order callers see when they iterate.
        if (availables == null) {
            availables = new Vector();
            availables.add(HttpConnectionType.instance);
            availables.add(DummyBaseType.instance);
            availables.add(LocalBaseType.instance);
            availables.add(EXFORBaseType.instance);
            availables.add(ENDFBaseType.instance);
            availables.add(CINDABaseType.instance);
            availables.add(SerializedBaseType.instance);
        }
        return availables;
    }
    
    /**
     * @return available connection types
     */
    public static synchronized Vector getAvailablesForLoad() {
        // Holds four types, in a different order from the general list.
        if (availablesForLoad == null) {
            availablesForLoad = new Vector();
            availablesForLoad.add(LocalBaseType.instance);
            availablesForLoad.add(SerializedBaseType.instance);
            availablesForLoad.add(HttpConnectionType.instance);
            availablesForLoad.add(CINDABaseType.instance);
        }
        return availablesForLoad;
    }

    /**
     * @return String form that this type
     */
    public abstract String toExternalForm();

    /**
     * @return string form
     */
    @Override
    public abstract String toString();
    
}
