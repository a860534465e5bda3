/*
 * Exception for an invalid base version; each constructor passes its message and cause unchanged
 * to BaseException.
 */
package janus.database;

public class InvalidBaseVersionException extends BaseException
{
	public static final long serialVersionUID = 5350643909130537284L;


	public InvalidBaseVersionException(String s)
	{
		super(s);
	}

	public InvalidBaseVersionException(String s, Throwable t)
	{
		super(s, t);
	}
	public InvalidBaseVersionException(Throwable t)
	{
		super(t);
	}
}
