/*
 * Reads search results lazily from a server response stream. The constructor picks the column
 * headers and classes for the search type, reads the leading delay, then prefetches one object, so
 * hasNext only checks the buffered result. next returns that buffer and reads the following
 * object. A Boolean ends the stream, while exception objects sent by the server are rethrown.
 */
package janus.connection.http.client;

import janus.JanisObjectInputStream;
import janus.connection.JanisConnectionException;
import janus.database.cinda.CINDA_SearchResults;
import janus.database.endf.ENDFSearchResults;
import janus.database.endf.LinesSearchResults;
import janus.database.endf.ResonancesSearchResults;
import janus.database.exfor.EXFOR_SearchResults;
import janus.database.search.SearchException;
import janus.database.search.SearchResult;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.database.search.SearchTypeVisitor;

import java.io.IOException;
import java.io.Serializable;

public class HttpSearchResults implements SearchResults {

	private long delay;
	private JanisObjectInputStream is;	
	private String[] columnsHeaders;
	private Class[] columnsClasses;
	/**
	 * One-result look-ahead buffer; null means the end marker has been read.
	 */
	private SearchResult nextResult;
	
	/**
	 * Points the two column arrays at the static arrays of the results class for the visited
	 * search type; they are shared references, not copies.
	 */
	private class ColumnsSetter implements SearchTypeVisitor {
		public void visitENDF() {
			columnsHeaders = ENDFSearchResults.columnsHeaders;
			columnsClasses = ENDFSearchResults.columnsClasses;
		}
		public void visitEXFOR() {
			columnsHeaders = EXFOR_SearchResults.columnsHeaders;
			columnsClasses = EXFOR_SearchResults.columnsClasses;
		}
		public void visitCINDA() {
			columnsHeaders = CINDA_SearchResults.columnsHeaders;
			columnsClasses = CINDA_SearchResults.columnsClasses;
		}
		public void visitResonances() {
			columnsHeaders = ResonancesSearchResults.columnsHeaders;
			columnsClasses = ResonancesSearchResults.columnsClasses;
		}
		public void visitDecayLines() {
			columnsHeaders = LinesSearchResults.columnsHeaders;
			columnsClasses = LinesSearchResults.columnsClasses;
		}
	};
	
	public HttpSearchResults(SearchType searchType,JanisObjectInputStream is) throws SearchException , 
	JanisConnectionException {
		this.is = is;		
		
		// INIT columns headers
		searchType.accept(new ColumnsSetter());		
		
		try {
			// The delay long comes before any result object, so it must be read first to keep the
			// stream aligned.
			delay = is.readLong();
		} catch (IOException e) {
			throw new SearchException(e);
		}
		
		// Prefetching here means an empty result set, whose first object is the Boolean marker,
		// reports hasNext false before any next call.
		readNext();
	}
	
	/**
	 * @return the delay
	 */
	public long getDelay() {
		return delay;
	}

	/* (non-Javadoc)
	 * @see janus.database.search.SearchResults#close()
	 */
	public void close() throws SearchException {
		// Nulling the stream after a successful close makes later close calls do nothing.
		if(is != null) {
			try {
				is.close();
				is = null;
			} catch (IOException e) {
				throw new SearchException("Can't close search results",e);
			}			
		}
	}

	/* (non-Javadoc)
	 * @see janus.database.search.SearchResults#getColumnClass(int)
	 */
	public Class getColumnClass(int columnIndex) {
		return columnsClasses[columnIndex];
	}

	/* (non-Javadoc)
	 * @see janus.database.search.SearchResults#getColumnCount()
	 */
	public int getColumnCount() {
		return columnsClasses.length;
	}

	/* (non-Javadoc)
	 * @see janus.database.search.SearchResults#getColumnName(int)
	 */
	public String getColumnName(int columnIndex) {
		return columnsHeaders[columnIndex];
	}

	/* (non-Javadoc)
	 * @see janus.database.search.SearchResults#hasNext()
	 */
	public boolean hasNext() throws SearchException {
		return nextResult != null;
	}

	/* (non-Javadoc)
	 * @see janus.database.search.SearchResults#next()
	 */
	public SearchResult next() throws SearchException {
		// The buffered result is handed out only if reading the following object succeeds. For
		// results r1 and r2 followed by a server exception, the next call that would return r2
		// throws instead.
		SearchResult result = nextResult;
		try {
			readNext();		
			return result;
		} catch(JanisConnectionException e) {
			throw new SearchException(e);
		}
	}
	
	/**
	 * Throwables are checked before the data types so that server-sent errors surface.
	 * JanisConnectionException and SearchException are rethrown as sent, and any other Throwable
	 * is wrapped. An object that is neither a SearchResult nor a Boolean is a protocol error.
	 */
	private void readNext() throws SearchException , JanisConnectionException {
		try {
			Serializable o = (Serializable)is.readObject();
			if(o instanceof JanisConnectionException) {
				throw (JanisConnectionException)o;
			} else if(o instanceof SearchException) {
				throw (SearchException)o;
			} else if(o instanceof Throwable) {
				throw new JanisConnectionException("readNext - Throwable" ,(Throwable)o);				
			}
			if(o instanceof SearchResult) {
				nextResult = (SearchResult)o;
			} else if(o instanceof Boolean) {
				nextResult = null;
			} else {
				throw new JanisConnectionException("readNext : unexpected object : " + o.getClass());
			}			
		} catch(ClassNotFoundException e) {
			throw new JanisConnectionException("readNext ClassNotFound",e);		
		} catch (IOException e) {
			throw new JanisConnectionException("getResult IO",e);
		}
	}
	
}
