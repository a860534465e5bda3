/*
 * Exception raised by format parsing that keeps a message type apart from an optional detail, so
 * callers can group errors by type.
 */
package janus.format;

import janus.error.JanisException;

public class FormatException extends JanisException {

	public static final long serialVersionUID = 5350643909130537284L;

	private String messageType;
	private String messageDetail;

	public FormatException(String message) {
		super(message);
		// With the single-message constructors the whole message becomes the type and the detail
		// stays null.
		messageType = message;
		messageDetail = null;
	}

	public FormatException(String message, Throwable cause) {
		super(message, cause);
		messageType = message;
		messageDetail = null;
	}

	public FormatException(String messageType, String messageDetail) {
		// Example: type "Bad record" with detail "x" gives the message "Bad record[x]", and a null
		// detail gives just "Bad record".
		super(messageType + (messageDetail == null ? "" : "[" + messageDetail + "]"));
		this.messageType = messageType;
		this.messageDetail = messageDetail;
	}

	public FormatException(String messageType, String messageDetail, Throwable cause) {
		super(messageType + (messageDetail == null ? "" : "[" + messageDetail + "]"), cause);
		this.messageType = messageType;
		this.messageDetail = messageDetail;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getMessageDetail() {
		return messageDetail;
	}
}
