package janus.connection.http.client;

import janus.JanisObjectInputStream;
import janus.JanisObjectOutputStream;
import janus.connection.JanisConnectionException;
import janus.connection.http.InstrumentedResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

/**
 * Client half of the servlet exchange. A request is the method code, the object count and the
 * objects. A gzipped reply is a long delay followed by one object.
 */
public class JanisServletClient {
	
	/**
	 * A server-side failure arrives as a Throwable object. A JanisConnectionException is rethrown
	 * as is, and any other Throwable is wrapped.
	 */
	public InstrumentedResult getInstrumentedResult(JanisObjectInputStream is) throws JanisConnectionException {
		try {
			long delay = is.readLong();
			Serializable o = (Serializable) is.readObject();
			if(o instanceof JanisConnectionException) {
				throw (JanisConnectionException)o;
			} else if(o instanceof Throwable) {
				throw new JanisConnectionException("getResult - Throwable" ,(Throwable)o);				
			}
			return new InstrumentedResult(o,delay);
		} catch(ClassNotFoundException e) {
			throw new JanisConnectionException("getResult ClassNotFound",e);		
		} catch (IOException e) {
			throw new JanisConnectionException("getResult IO",e);
		}
	}	

	/**
	 * Serialize and post objects to an url
	 * 
	 * @param servletUrl the servlet url
	 * @param methodCode the servlet method code
	 * @param objs the objects to post
	 * @return the inputstream on the gzipped result data
	 * @throws HttpConnectionException failure to connect or corrupted stream
	 */
	public JanisObjectInputStream postObjects(URL servletUrl, int methodCode, Serializable[] objs) throws HttpConnectionException {
		try {
			URLConnection con = servletUrl.openConnection();
	
			con.setDoInput(true);
			con.setDoOutput(true);
			// With caches off, every post reaches the servlet.
			con.setUseCaches(false);
	
			/*
			* Specify the content type of the data being sent
			*/
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	
			/*
			* Send serialized objects to the servlet
			*/
			JanisObjectOutputStream out = new JanisObjectOutputStream(con.getOutputStream());
	
			
			// Write servlet method code
			out.writeInt(methodCode);						
						
			// Write number of objects
			int numObjects = objs.length;
			out.writeInt(numObjects);
						
			// Write objects
			for(int x = 0; x < numObjects; x++) {
				out.writeObject(objs[x]);					
			}								
				
			out.flush();
			// The request body must be complete before getInputStream, which sends it and waits
			// for the reply.
			out.close();
				
			/*
			* Read the result returned from the servlet
			*/				
			InputStream is = con.getInputStream();
				
			GZIPInputStream unzipperIs = new GZIPInputStream(is,32000);
			
			return new JanisObjectInputStream(unzipperIs,true);
		} catch (StreamCorruptedException sce) {
			// StreamCorruptedException is an IOException, so it must be caught before the general
			// handler.
			throw new HttpConnectionException("Stream corrupted with " + servletUrl.toString(),sce);
		} catch (IOException ioe) {
			throw new HttpConnectionException("I/O Error with " + servletUrl.toString(),ioe);			
		}
	}
	
	public JanisObjectInputStream postObjects(URL servletUrl, int methodCode, Serializable o) throws HttpConnectionException {
		return postObjects(servletUrl, methodCode, new Serializable[] {o});
	}
}
