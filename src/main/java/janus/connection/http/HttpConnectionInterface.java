/*
 * Holds the servlet name that HttpConnection appends to its URL, and the integer codes sent first
 * in each request to pick the server operation; the codes are distinct but not contiguous.
 */
package janus.connection.http;

/**
 * HTTP connection method interface definition
 *
 */
public interface HttpConnectionInterface {
	
	public static final String SERVLET_NAME = "connection";

	public static final int HELLO = 11;
	public static final int GET_CHILDREN = 1;
	public static final int GET_JANISNODE  = 2;
	public static final int GET_MINIMATERIALMATRIX  = 4;
	public static final int SEARCH = 5;
	public static final int IS_JANISNODE_PRESENT = 6;
	public static final int IS_SEARCHPRESENT  = 7;
	public static final int GET_SEARCHLOOKUPVALUES  = 9;
	public static final int GET_CHILDRENTREE = 10;

}
