/*
 * Exception type used by the local ENDF database code to wrap SQL and I/O failures, with each
 * constructor passing its message and cause on to LocalBaseException.
 */
package janus.database.local.endf;

import janus.database.local.LocalBaseException;

/**
 * 
 * Top-level class for ENDF Exception
 * 
 */
public class ENDFBaseException extends LocalBaseException {
	/** serial version UID */
	public final static long serialVersionUID = 5350643909130537284L;

	public ENDFBaseException(String msg) {
		super(msg);
	}

	public ENDFBaseException(String msg, Throwable nested) {
		super(msg, nested);
	}

	public ENDFBaseException(Throwable nested) {
		super(nested);
	}
}
