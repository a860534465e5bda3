/*
 * Reports a reference-parsing failure as a short message type plus the offending text, kept apart
 * for callers and joined for the superclass message.
 */
package janus.data.references;

import janus.error.JanisException;

public class DicReferenceParsingException extends JanisException {

	private String messageType;
	private String messageDetail;
	
	public DicReferenceParsingException(String messageType, String messageDetail) {
		// The detail goes in square brackets, or is left out when null.
		super(
			messageType 
			+ (messageDetail == null ? "" : "[" + messageDetail + "]")
		);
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
