package janus.database.search;

import janus.error.JanisException;

/**
* Exception thrown if a problem occurs on the search parameters.
*/
public class SearchParametersException extends JanisException  {
	
	public static final long serialVersionUID = 5350643909130537284L;
	
    public SearchParametersException(String msg) {
		super(msg);
	}
	
    public SearchParametersException(Throwable t) {
		super(t);
	}
	
}
