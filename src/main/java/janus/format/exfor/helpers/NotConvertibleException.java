/*
 * Exception that carries the offending value string alongside its reason message and optional
 * cause, so a handler can read that value back with getValue.
 */
package janus.format.exfor.helpers;

import janus.error.JanisException;

public class NotConvertibleException extends JanisException
{
	private String value;
	
	public NotConvertibleException(String reason, String value)
	{
		super(reason);
		this.value=value;
	}
	
	public NotConvertibleException(String reason, String value, Throwable cause)
	{
		super(reason,cause);
		this.value=value;
	}

	public String getValue()
	{
		return value;
	}
}
