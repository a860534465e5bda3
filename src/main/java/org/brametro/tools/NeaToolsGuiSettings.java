package org.brametro.tools;

import java.util.HashMap;
import java.util.Map;

/**
 * This class collects the settings that are used by the GUI programs. The
 * access is delegated to a replaceable implementation; the default one keeps
 * the values in memory.
 * 
 */
public class NeaToolsGuiSettings implements NeaToolsGuiSettingsInterface
{

    private static NeaToolsGuiSettingsInterface impl = new NeaToolsGuiSettings();

    /**
     * Values live only for the life of this instance; sync() persists nothing.
     */
    private Map map = new HashMap();

    public static void setImplementation(NeaToolsGuiSettingsInterface newImpl)
    {
        impl = newImpl;
    }

    public static String staticGetPrefix()
    {
        return impl.getPrefix();
    }

    public static boolean staticHasValue(String key)
    {
        return impl.hasValue(key);
    }

    public static int staticGetInt(String key)
    {
        return impl.getInt(key);
    }

    public static void staticSetInt(String key, int value)
    {
        impl.setInt(key, value);
    }

    public static void staticSync()
    {
        impl.sync();
    }

    //
    // implementation
    // 

    public String getPrefix()
    {
        return "";
    }

    public boolean hasValue(String key)
    {
        return map.containsKey(key);
    }

    public int getInt(String key)
    {
        // Calling this for an unset key throws NullPointerException; check hasValue first.
        return ((Integer) map.get(key)).intValue();
    }

    public void setInt(String key, int value)
    {
        map.put(key, new Integer(value));
    }

    public void sync()
    {
        // nothing
    }

}
