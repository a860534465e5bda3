/*
 * Identifies a Janis repository reachable over HTTP by its root URL plus the label held by
 * JanisConnectionId. It can be rebuilt from Properties, though getProperties writes back only the
 * url key. Ordering uses the URL's string form, while equality and hashing use the label too.
 * openConnection turns the id into an HttpConnection.
 */
package janus.connection.http.client;

import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdVisitor;
import janus.connection.JanisReadConnection;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * <p>This represent an URL to a Janis Repository over the Web
 */
public class HttpConnectionId extends JanisConnectionId {
	
	public static final long serialVersionUID = 5350643909130537284L;
	
	private final static Logger logger = Logger.getLogger(HttpConnectionId.class.getName());
	
	public static final String HTTP_PREFIX = "HTTP";

	private static final String KEY_URL = "url";
		
	private URL rootUrl;	
	
	public HttpConnectionId(URL rootUrl) {
		this.rootUrl = rootUrl;
	}

	/**
	 * Returns null rather than throwing when the url key is missing or its value is not a valid
	 * URL, logging a warning only for the latter. A missing label falls back to the URL text, so
	 * getProperties output, which holds no label, comes back labelled by its URL.
	 */
	public static HttpConnectionId buildFromProperties(Properties p) {
		String urlStr = p.getProperty(KEY_URL);
		if(urlStr == null) {
			return null;
		}
		
		URL rootUrl;
		try {
			rootUrl = new URL(urlStr);
		} catch (MalformedURLException e) {
			logger.warn(e);
			return null;
		}
		
		String label = p.getProperty("label");
		
		if(label == null) {
			label = urlStr;
		}
		
		HttpConnectionId result = new HttpConnectionId(rootUrl);
		result.setLabel(label);
		return result;
	}
		
	/**
	 * The argument must be an HttpConnectionId or the cast fails; ids are ordered by plain string
	 * comparison of their root URLs.
	 */
	protected int compareToImpl(JanisConnectionId id) {
		HttpConnectionId other = (HttpConnectionId) id;
		return rootUrl.toString().compareTo(other.rootUrl.toString());
	}
	
	/**
	 * Compares URL string forms rather than using URL.equals, which can resolve host names; two
	 * ids with the same URL but different labels are unequal.
	 */
	public boolean equals(Object o) {
		if(!(o instanceof HttpConnectionId)) {
			return false;
		} else {
			HttpConnectionId other = (HttpConnectionId)o;
			return (label == null ? other.label == null : label.equals(other.label)) &&
					rootUrl.toString().equals(other.rootUrl.toString());
		}
	}
	
	/**
	 * Sums the same two parts that equals compares, so equal ids hash alike.
	 */
	public int hashCode() {
		return (label == null ? 0 : label.hashCode()) + rootUrl.toString().hashCode();
	}	
	
	/* (non-Javadoc)
	 * @see janus.connection.JanisConnectionId#accept(janus.connection.JanisConnectionIdVisitor)
	 */
	public void accept(JanisConnectionIdVisitor visitor) {
		visitor.visitHttpConnectionId(this);
	}

	/* (non-Javadoc)
	 * @see janus.connection.JanisConnectionId#getExternalFormPrefix()
	 */
	public String getExternalFormPrefix() {
		return HTTP_PREFIX;
	}
	
	/* (non-Javadoc)
	 * @see janus.connection.JanisConnectionId#getProperties()
	 */
	public Properties getProperties() {
		Properties p = new Properties();		
		p.setProperty(KEY_URL, rootUrl.toExternalForm());
		return p;
	}
	
	/**
	 * @return the rootUrl
	 */
	public URL getRootUrl() {
		return rootUrl;
	}

	/* (non-Javadoc)
	 * @see janus.connection.JanisConnectionId#openConnection()
	 */
	public JanisReadConnection openConnection() throws JanisConnectionException {
		return new HttpConnection(this);
	}
}
