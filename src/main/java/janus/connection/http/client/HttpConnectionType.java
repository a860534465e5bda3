package janus.connection.http.client;

import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionType;
import janus.connection.JanisConnectionTypeVisitor;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Singleton type of the connections to a data server over HTTP.
 */
public class HttpConnectionType extends JanisConnectionType {

	/**
	 * The only instance. The private constructor keeps it so.
	 */
	public static final JanisConnectionType instance = new HttpConnectionType();

	/** The server a new id points at until it is edited. */
	private static final String DEFAULT_URL = "http://localhost:8180/";

	private HttpConnectionType() {
	}

	public void accept(JanisConnectionTypeVisitor visitor) {
		visitor.visitHttpConnectionType(this);
	}

	public JanisConnectionId buildNewConnectionId() {
		try {
			// The URL is a constant literal, so the catch below is not expected to run. Each call
			// returns a new id.
			return new HttpConnectionId(new URL(DEFAULT_URL));
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * The same prefix as HttpConnectionId.
	 */
	public String toExternalForm() {
		return HttpConnectionId.HTTP_PREFIX;
	}

	public String toString() {
		return HttpConnectionId.HTTP_PREFIX;
	}

}
