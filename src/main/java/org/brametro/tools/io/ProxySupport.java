/*
 * Holds string constants naming proxy-related property keys. The private constructor keeps the
 * class from being instantiated.
 */
package org.brametro.tools.io;

public class ProxySupport
{
    public static final String SET = "proxySet";
    public static final String HOST = "http.proxyHost";
    public static final String PORT = "http.proxyPort";
    public static final String USER = "http.proxyUser";
    public static final String PASSWORD = "http.proxyPassword";

    private ProxySupport()
    {
    }
}
