/*
 * Client-side connection error type. postObjects raises it with a message naming the servlet URL,
 * choosing the stream-corruption text for StreamCorruptedException and a general I/O text for
 * other IOExceptions.
 */
package janus.connection.http.client;

import janus.connection.JanisConnectionException;

import java.io.IOException;
import java.io.StreamCorruptedException;

public class HttpConnectionException extends JanisConnectionException {
	
	public static final long serialVersionUID = 5350643909130537284L;
	
    public HttpConnectionException(StreamCorruptedException sce) {
        super(sce);
    }

    public HttpConnectionException(Exception e) {
        super(e);
    }

    public HttpConnectionException(String message) {
        super(message);
    }

    public HttpConnectionException(String message, IOException ioe) {
        super(message,ioe);
    }
    
    
}
