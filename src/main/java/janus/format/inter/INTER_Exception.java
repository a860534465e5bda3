/*
 * Checked error type for INTER parsing; besides a plain message it can carry a message type and
 * detail, and optionally an underlying cause, passed on to FormatException.
 */
package janus.format.inter;

import janus.format.FormatException;

public class INTER_Exception extends FormatException {
  public final static long serialVersionUID = 5350643909130537284L;

  public INTER_Exception(String message) {
    super(message);
  }

  public INTER_Exception(String messageType, String messageDetail) {
    super(messageType, messageDetail);
  }

  public INTER_Exception(String messageType, String messageDetail, Throwable cause) {
    super(messageType, messageDetail, cause);
  }
}
