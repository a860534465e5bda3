/*
 * Implements the read-connection operations as HTTP calls to a Janis servlet. Each call posts a
 * method code and one argument through postObjects, reads a delay and a payload with
 * getInstrumentedResult, logs local and server timings, and casts the payload to the expected
 * type. Refs are sent with their connection id cleared, and refs or Data coming back are tied to
 * this connection again. search instead hands the open stream to HttpSearchResults, which reads
 * results on demand.
 */
package janus.connection.http.client;

import janus.JanisObjectInputStream;
import janus.Versions;
import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisReadConnection;
import janus.connection.JanisReadConnectionVisitor;
import janus.connection.http.HttpConnectionInterface;
import janus.connection.http.InstrumentedResult;
import janus.data.Data;
import janus.database.MiniMaterialMatrix;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;
import janus.db.JanisNode;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.brametro.tools.JavaInfo;
import org.brametro.tools.StringToolbox;

/**
 * Client access to a JanisServer over HTTP
 * 
 *
 */
public class HttpConnection extends JanisServletClient implements
		JanisReadConnection,HttpConnectionInterface {
	
	/**
	 * Receives one info line per remote call from logCall.
	 */
	private static final Logger logger = Logger.getLogger(HttpConnection.class
			.getName());

	/**
	 * Used to answer empty-level requests locally, and stamped on the refs returned by
	 * getChildrenTree.
	 */
	private HttpConnectionId id;

	/**
	 * Servlet address, resolved once in the constructor and shared by every request.
	 */
	private URL url;

	public HttpConnection(HttpConnectionId id)
			throws JanisConnectionException {
		super();
		this.id = id;
		try {
			url = new URL(id.getRootUrl(), "janis" + Versions.getVersionServlet()+ "/" + SERVLET_NAME);
			logger.debug("URL = " + url.toString());
		} catch (MalformedURLException e) {
			// A bad root URL fails here, when the connection is created, not on the first call.
			throw new JanisConnectionException(e);
		}
	}

	/* (non-Javadoc)
	 * @see janus.connection.JanisReadConnection#accept(janus.connection.JanisReadConnectionVisitor)
	 */
	public void accept(JanisReadConnectionVisitor visitor) {
		// Double dispatch: the visitor receives this connection through its HTTP-specific method.
		visitor.visitHttpConnection(this);		
	}

	/* (non-Javadoc)
	 * @see janus.connection.JanisReadConnection#hello()
	 */
	public String hello() throws JanisConnectionException {
		// Sends the Janis, OS and Java descriptions joined by | and returns the String the server
		// answers with.
		StringBuffer sbClientInfo = new StringBuffer();
		
		sbClientInfo.append(Versions.getJanisString());
		sbClientInfo.append("|");
		sbClientInfo.append(JavaInfo.getOSString());
		sbClientInfo.append("|");
		sbClientInfo.append(JavaInfo.getJavaString());
		
		String clientInfo = sbClientInfo.toString();
		
		long start, delay;
		// The measured time covers posting the request and reading the whole reply, so it includes
		// the server time reported in the result.
		start = System.currentTimeMillis();
		JanisObjectInputStream is = postObjects(url, HELLO , clientInfo);		
		InstrumentedResult instrumentedResult = getInstrumentedResult(is);
		
		delay = System.currentTimeMillis() - start;					
		logCall(delay,instrumentedResult.getDelay(),"hello("+clientInfo+")");
		
		// A reply that is not a String fails here with ClassCastException.
		String result = (String) instrumentedResult.getSerializable();
		return result;
	}

	/**
	 * Sends a separate AbsoluteRefs object whose connection id is set to null, so setConnectionId
	 * never touches the caller's refs object.
	 */
	private AbsoluteRefs transformRefsClientToServer(AbsoluteRefs refs) {
		AbsoluteRefs result = new AbsoluteRefs(refs);
		result.setConnectionId(null);
		return result;
	}
		
	/* (non-Javadoc)
	 * @see janus.connection.JanisReadConnection#getChildren(janus.db.AbsoluteRefs)
	 */
	public JanisIdSet getChildren(AbsoluteRefs levelRefs) throws JanisConnectionException {
		// A zero-length ref path is answered locally with a JanisIdHashSet built from this
		// connection's id, with no server call.
		if(levelRefs.length() == 0) {
			return new JanisIdHashSet(id);
		} else {
			long start, delay;
			start = System.currentTimeMillis();
			JanisObjectInputStream is = postObjects(url, GET_CHILDREN
					, transformRefsClientToServer(levelRefs));		
			InstrumentedResult instrumentedResult = getInstrumentedResult(is);
					
			delay = System.currentTimeMillis() - start;					
			logCall(delay,instrumentedResult.getDelay(),"getChildren("+levelRefs.toShortString()+")");
			
			JanisIdSet result = (JanisIdSet) instrumentedResult.getSerializable();
			return result;
		}
	}
	
	/* (non-Javadoc)
	 * @see janus.connection.JanisReadConnection#getChildrenTree(janus.db.AbsoluteRefs)
	 */
	public AbsoluteRefsSet getChildrenTree(AbsoluteRefs levelRefs) throws JanisConnectionException {
		long start, delay;
		start = System.currentTimeMillis();
		JanisObjectInputStream is = postObjects(url, GET_CHILDRENTREE
				, transformRefsClientToServer(levelRefs));				
		InstrumentedResult instrumentedResult = getInstrumentedResult(is);
				
		delay = System.currentTimeMillis() - start;					
		logCall(delay,instrumentedResult.getDelay(),"getChildrenTree("+levelRefs.toShortString()+")");
		
		AbsoluteRefsSet result = (AbsoluteRefsSet) instrumentedResult.getSerializable();
		
		// Each returned ref is given this connection's id, the reverse of
		// transformRefsClientToServer.
		Iterator it = result.iterator();
		while(it.hasNext()) {
			AbsoluteRefs r = (AbsoluteRefs) it.next();
			r.setConnectionId(id);
		}
		
		return result;
	}

	/* (non-Javadoc)
	 * @see janus.connection.JanisReadConnection#getConnectionId()
	 */
	public JanisConnectionId getConnectionId() {
		return id;
	}

	/* (non-Javadoc)
	 * @see janus.connection.JanisReadConnection#getJanisNode(janus.db.AbsoluteRefs)
	 */
	public JanisNode getJanisNode(AbsoluteRefs refs)
			throws JanisConnectionException {
		long start, delay;
		start = System.currentTimeMillis();
		JanisObjectInputStream is = postObjects(url, GET_JANISNODE
				, transformRefsClientToServer(refs));				
		InstrumentedResult instrumentedResult = getInstrumentedResult(is);
				
		delay = System.currentTimeMillis() - start;					
		logCall(delay,instrumentedResult.getDelay(),"getJanisNode("+refs.toShortString()+")");
				
		JanisNode result = (JanisNode) instrumentedResult.getSerializable();
				
		// Data nodes record this connection and the caller's refs, not the stripped copy, as their
		// origin.
		if(result instanceof Data) {
			((Data) result).setOrigin(this,refs);			
		}		
		return result;	
	}

	/* (non-Javadoc)
	 * @see janus.connection.JanisReadConnection#getMiniMaterialMatrix(janus.db.AbsoluteRefs)
	 */
	public MiniMaterialMatrix getMiniMaterialMatrix(AbsoluteRefs categoryRefs)
			throws JanisConnectionException {
		long start, delay;
		start = System.currentTimeMillis();
		JanisObjectInputStream is = postObjects(url, GET_MINIMATERIALMATRIX
				, transformRefsClientToServer(categoryRefs));				
		InstrumentedResult instrumentedResult = getInstrumentedResult(is);
				
		delay = System.currentTimeMillis() - start;					
		logCall(delay,instrumentedResult.getDelay(),"getMinimaterialMatrix("+categoryRefs.toShortString()+")");
				
		MiniMaterialMatrix result = (MiniMaterialMatrix) instrumentedResult.getSerializable();			
		return result;
	}

	/* (non-Javadoc)
	 * @see janus.connection.JanisReadConnection#getSearchLookupValues(janus.database.search.SearchType)
	 */
	public SearchLookupValues getSearchLookupValues(SearchType searchType)
			throws JanisConnectionException {
		long start,delay;
		start = System.currentTimeMillis();
		// The search type is posted as it is, since only refs carry a connection id to strip.
		JanisObjectInputStream is = postObjects(url, GET_SEARCHLOOKUPVALUES
				, searchType);
		InstrumentedResult instrumentedResult = getInstrumentedResult(is);
				
		delay = System.currentTimeMillis() - start;					
		logCall(delay,instrumentedResult.getDelay(),"getSearchLookupValues("+searchType.toString()+")");
		
		SearchLookupValues result = (SearchLookupValues) instrumentedResult.getSerializable();
		return result;
	}	

	/* (non-Javadoc)
	 * @see janus.connection.JanisReadConnection#isJanisNodePresent(janus.db.AbsoluteRefs)
	 */
	public boolean isJanisNodePresent(AbsoluteRefs refs)
			throws JanisConnectionException {
		long start, delay;
		start = System.currentTimeMillis();
		JanisObjectInputStream is = postObjects(url, IS_JANISNODE_PRESENT
				, transformRefsClientToServer(refs));				
		InstrumentedResult instrumentedResult = getInstrumentedResult(is);
				
		delay = System.currentTimeMillis() - start;					
		logCall(delay,instrumentedResult.getDelay(),"isJanisNodePresent("+refs.toShortString()+")");
		Boolean result = (Boolean) instrumentedResult.getSerializable();
		return result.booleanValue();
	}

	/* (non-Javadoc)
	 * @see janus.connection.JanisReadConnection#isSearchPresent(janus.database.search.SearchType)
	 */
	public boolean isSearchPresent(SearchType searchType)
			throws JanisConnectionException {
		long start, delay;
		start = System.currentTimeMillis();
		JanisObjectInputStream is = postObjects(url, IS_SEARCHPRESENT
				, searchType);				
		InstrumentedResult instrumentedResult = getInstrumentedResult(is);
				
		delay = System.currentTimeMillis() - start;					
		logCall(delay,instrumentedResult.getDelay(),"isSearchPresent("+searchType.toString()+")");
		Boolean result = (Boolean) instrumentedResult.getSerializable();	
		return result.booleanValue();
	}

	/**
	 * Logs the local time and the local time minus the server time, passing widths 5 and 4 to
	 * StringToolbox. For 120 ms local and 80 ms server, the line shows 120 and 40, the 40 being
	 * time spent outside the server's reported delay.
	 */
	private void logCall(long localDelay,long distantDelay,String s) {		
		long roundTrip = localDelay-distantDelay;
		logger.info(StringToolbox.rightJustisfy(Long.toString(localDelay),5) + " " + StringToolbox.rightJustisfy(Long.toString(roundTrip),4) + " " + s);
	}
	
	/* (non-Javadoc)
	 * @see janus.connection.JanisReadConnection#search(janus.database.search.SearchParameters)
	 */
	public SearchResults search(SearchParameters searchParameters)
			throws JanisConnectionException, SearchException {	
		long start,delay;
		start = System.currentTimeMillis();
		// Unlike the other calls, the reply stream stays open. HttpSearchResults reads the delay
		// and the first result now and the rest as the caller iterates, so the logged time covers
		// only the first result, and closing the results closes the stream.
		JanisObjectInputStream is = postObjects(url, SEARCH, searchParameters);		
		HttpSearchResults httpSearchResults = new HttpSearchResults(searchParameters.getSearchType(),is);		
		delay = System.currentTimeMillis() - start;					
		logCall(delay,httpSearchResults.getDelay(),"search("+searchParameters.toString()+")");
		return httpSearchResults;	
	}

	/* (non-Javadoc)
	 * @see janus.connection.JanisReadConnection#shutdown()
	 */
	public void shutdown() throws JanisConnectionException {
		// Sends nothing to the server; it only writes a log line with zero timings.
		logCall(0,0,"shutdown");
	}

}
