package janus.database.serialized;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdVisitor;
import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseFormatFilterOutput;
import janus.database.BaseId;
import janus.database.BaseIdVisitor;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * The BaseId class represents the unique identification of a database associated to a
 * repository based on a SERIALIZED format.
 *
 */
public class SerializedBaseId extends BaseId implements Serializable {

	/** Constant used for Serialization */
	public static final long serialVersionUID = 5350643909130537284L;
	/**
	 * This string is the external-form prefix of both this id and SerializedBaseType.
	 */
	public static final String SERIALIZED_PREFIX = "SERIALIZED";
	private static final String KEY_FILE = "file";
	private static final String KEY_URL = "url";
	private File file;
	private URL url;

	/**
	 * Default constructor, for absolute file
	 * @param path
	 */

	public SerializedBaseId(File path){
		super();
		this.file = path;
		try {
		    // If conversion fails, the error is only reported and url stays null.
		    url = file.toURL();
		} catch (MalformedURLException e) {
           JanisErrorHandler.catchError(e);
        }
	}

	/**
	 * Constructor from a URL
	 *
	 * @param url
	 */
	public SerializedBaseId(URL url){
		// A URL id has no file, so getLogPath throws and openBase opens the base through the URL.
		this.url = url;
		file = null;
	}

	/* (non-Javadoc)
	 * @see janus.database.BaseId#accept(janus.database.BaseIdVisitor)
	 */
	public void accept(BaseIdVisitor visitor) {
		visitor.visitSerializedBaseId (this);
	}

	/* (non-Javadoc)
	 * @see janus.connection.JanisConnectionId#accept(janus.connection.JanisConnectionIdVisitor)
	 */
	public void accept(JanisConnectionIdVisitor visitor) {
		visitor.visitSerializedBaseId(this);
	}

    /**
     * Method buildFromProperties.
     * @param p
     * @return SerializedBaseId
     */
    public static SerializedBaseId buildFromProperties(Properties p) {
        SerializedBaseId result = null;
        /*
		 * With properties file p you can either
		 * - create an URL of the links to the database
		 * - (if not applet), a new file directory pointing on a database
		 * You try first to create the URL, and if you can't, then you
		 * try to make a file directory
		 */
        String label = p.getProperty("label");
        // getParentFile() returns null for a path with no parent, such as "db". The resulting
        // NullPointerException ends in a null result.
        try{
            // Try to build the URL
            String s = p.getProperty(KEY_URL);
            // A url property wins over file. A malformed URL falls back to the file property.
            if(s!=null){
                try {
                    URL url = new URL(s);
                    result = new SerializedBaseId(url);
                    // Without a label property, the label is the property string itself.
                    if (label != null)
                        result.setLabel(label);
                    else
                        result.setLabel(s);
                } catch (MalformedURLException e) {
                    result = null;
                }
				if(result!=null)
					return result;
            }
            // Try to build the File (directory)
			s = p.getProperty(KEY_FILE);
			if(s==null)
				return null;
            File file = new File(s);
            // The path is accepted if it is an existing directory, or a missing path whose parent
            // is a directory. An existing plain file gives null.
            if (file.exists() && file.isDirectory())
                result = new SerializedBaseId(file);
            else if (!file.exists() && file.getParentFile().isDirectory())
                // tries to connect to a non existing database
                result = new SerializedBaseId(file);
            if (result == null)
                return null;
            else if (label != null)
                result.setLabel(label);
            else
                result.setLabel(s);
            return result;
        }catch(NullPointerException npe){
            return null;
        }
    }

	public int compareToImpl(JanisConnectionId id) {
		SerializedBaseId other = (SerializedBaseId) id;
		// Ordering uses toString(). Comparing with an id of another type throws
		// ClassCastException.
		return this.toString().compareTo(other.toString());
	}

	/**
	 *
	 * @param o
	 * @return boolean
	 */
	public boolean equals(Object o) {
		if (!(o instanceof SerializedBaseId)) {
			return false;
		}
		SerializedBaseId other = (SerializedBaseId) o;
		// hashCode uses only label and url, which equal ids always share.
		return ((label == null ? other.label == null : label.equals(other.label))
				&& (file == null ? other.file == null : file.equals(other.file))
				&& url.equals(other.url));
	}

	public String getExternalFormPrefix() {
		return SERIALIZED_PREFIX;
	}

	/**
	 * Method getFile.
	 * @return File
	 */
	public File getFile() {
		return file;
	}

	/**
	 * Method getLogPath.
	 * @return File
	 */
	public File getLogPath(){
		if(file!=null){
			return file;
		}
		throw new RuntimeException("Not opened for modification");
	}

    /**
     * Method getProperties.
     * @return Properties
     */
    public Properties getProperties() {
        Properties p = new Properties();
        // A file takes precedence over the url, and the label is not written.
        if(file!=null){
            p.setProperty(SerializedBaseId.KEY_FILE,file.getPath());
        }else{
            p.setProperty(SerializedBaseId.KEY_URL,url.toExternalForm());
        }
        return p;
    }

	/**
	 * Method getUrl.
	 * @return URL
	 */
	public URL getUrl() {
		return url;
	}

	/**
	 *
	 * @return int
	 */
	public int hashCode() {
		return (label == null ? 0 : label.hashCode()) + url.hashCode();	// Good enough
	}

	/**
	 * Method openBase.
	 * @return Base
	 * @throws BaseException
	 */
	public Base openBase()
		throws BaseException
	{
		// A file id opens a writable base on the directory. Otherwise the base is opened read-only
		// through the URL.
		if (getFile()!=null) {
			return new SerializedBase(this);
		} else {
			// The base makes its own id from the URL: it takes this id's label, so that refs built
			// on this id find the base.
			SerializedBase base = new SerializedBase(getUrl());
			base.getBaseId().setLabel(getLabel());
			return base;
		}
	}

	/**
	 * Method openBaseFormatFilterOutput.
	 * @return BaseFormatFilterOutput
	 * @throws BaseException
	 */
	public BaseFormatFilterOutput openBaseFormatFilterOutput()
		throws BaseException
	{
		return new SerializationFilterOutput ((SerializedBase)openBase());
	}
}
