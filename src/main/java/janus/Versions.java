/*
 * Reads version strings from a versions.properties resource beside this class. The resource is
 * loaded on the first request and cached in a static field. Each getter returns one key's value,
 * and getJanisString combines three of them into a display string. getVersionSettings also names
 * the persistent settings file.
 */
package janus;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

/**
 * Versions definitions.
 *
 */
public final class Versions {
	
	// ------------------------------------------------------------------------------------
	// PRIVATE CONSTANTS
	// ------------------------------------------------------------------------------------
    private static String RESOURCE_NAME = "versions.properties";

	// ------------------------------------------------------------------------------------
	// CLASS VARIABLES
	// ------------------------------------------------------------------------------------
	private static PropertyResourceBundle resource = null;
	
	// ------------------------------------------------------------------------------------
	// CONSTRUCTOR
	// ------------------------------------------------------------------------------------
	/**
	 * Constructor
	 */
	private Versions() {
	}
	
	// ------------------------------------------------------------------------------------
	// INTERNE
	// ------------------------------------------------------------------------------------
	
	private static PropertyResourceBundle getVersionsProperties() {
		if (resource==null)
		    try {
		        // The name is relative, so the lookup happens in the janus package alongside this
		        // class.
		        InputStream is = Versions.class.getResourceAsStream(RESOURCE_NAME);
		        // Create resource bundle
		        resource = new PropertyResourceBundle(is);
		        is.close();
		    } catch(IOException e) {
                System.err.println("CANNOT LOAD " + RESOURCE_NAME);
		        // Version data is treated as required, so a read failure ends the process with
		        // status -1.
		        System.exit(-1);			        
		    }

		return resource;
	}

	public static String getBuildDate() {
		// getString throws MissingResourceException when the key is absent.
		return getVersionsProperties().getString("janis.builddate");
	}

	public static String getVersionName() {
		return getVersionsProperties().getString("janis.version");
	}

	public static String getVersionSource() {
		return getVersionsProperties().getString("janis.version.source");
	}

	public static String getVersionServlet() {
		return getVersionsProperties().getString("janis.version.servlet");
	}

	public static String getVersionSettings() {
		return getVersionsProperties().getString("janis.version.settings");
	}

	public static String getJanisString() {
		// For example, version "2.0", source "17" and build date "D" give "Version 2.0 - build
		// 5.4.17 - (D)".
		return "Version " + getVersionName() + " - build 5.4." + getVersionSource() + " - (" + getBuildDate() + ")";
	}
}
