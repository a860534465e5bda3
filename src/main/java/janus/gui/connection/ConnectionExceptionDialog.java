/*
 * Turns a JanisConnectionException into readable text and shows it in an error dialog that also
 * offers full details. buildMessage walks the cause chain recursively: each JanisException adds
 * its own message, and the first cause that is not a JanisException is described by
 * getClassMessage plus its own message. getClassMessage maps well-known java.io and java.net
 * exception types to fixed sentences through instanceof checks.
 */
package janus.gui.connection;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.error.JanisException;

import java.awt.Component;
import java.io.CharConversionException;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.InvalidClassException;
import java.io.InvalidObjectException;
import java.io.NotActiveException;
import java.io.NotSerializableException;
import java.io.ObjectStreamException;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.io.SyncFailedException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.io.WriteAbortedException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import javax.swing.JOptionPane;

public class ConnectionExceptionDialog {

	/**
	 * Example: own message "Cannot open" with a ConnectException cause whose message is
	 * "Connection refused" gives "Cannot open\nConnect problem : the connection was refused
	 * remotely (Connection refused)". The cause of a cause that is not a JanisException is not
	 * followed. If neither the own message nor a cause adds text, getMessage is used.
	 */
	private static String buildMessage(JanisException je){
		StringBuffer message=new StringBuffer();
		if (je.getOwnMessage()!=null){
			message.append(je.getOwnMessage());
		}
		if (je.getCause()!=null){
			Throwable t=je.getCause();
			// The newline is added only when text is already present, so a message never starts
			// with a blank line.
			if (message.length()>0){
				message.append("\n");
			}
			if (t instanceof JanisException){
				message.append(buildMessage(((JanisException)t)));
			}
			else{
				message.append(getClassMessage(t));
				if (t.getMessage()!=null){
					message.append(" ("+t.getMessage()+")");
				}
			}
		}
		if (message.length()==0){
			message.append(je.getMessage());
		}
		return message.toString();
	}
	/**
	 * Unlisted subclasses fall through to their parent's text. A SocketTimeoutException, being an
	 * InterruptedIOException, gives "An I/O operation has been interrupted". Within the
	 * ObjectStreamException and SocketException branches, an unmatched subtype returns its
	 * Class.toString, such as "class java.net.PortUnreachableException".
	 */
	private static String getClassMessage(Throwable t){
		if (t instanceof IOException){
			IOException ioe=(IOException)t;
			
			if (ioe instanceof CharConversionException){
				return "CharConversionException";
			}
			if (ioe instanceof EOFException){
				return 	"An end of file or end of stream has been reached unexpectedly";
			}
			if (ioe instanceof FileNotFoundException){
				return 	"An attempt to open a file has failed";
			}
			if (ioe instanceof InterruptedIOException){
				return 	"An I/O operation has been interrupted";
			}
			if (ioe instanceof ObjectStreamException){
				ObjectStreamException ose=(ObjectStreamException)ioe;
				if (ose instanceof InvalidClassException){
					return 	"Serialization detects one problem with a Class";
				}
				if (ose instanceof InvalidObjectException){
					return "One or more deserialized objects failed validation tests";
				}
				if (ose instanceof NotActiveException){
					return "Serialization or deserialization is not active";
				}
				if (ose instanceof NotSerializableException){
					return "A Class can't be serialized";
				}
				if (ose instanceof OptionalDataException){
					return "Failure of an object read operation due to unread primitive data,\n"+
							"or end of data belonging to a serialized object";
				}
				if (ose instanceof StreamCorruptedException){
					return "Control information that was read from an object stream violates internal consistency checks";
				}
				if (ose instanceof WriteAbortedException){
					return "ObjectStreamExceptions was thrown during a write operation";
				}
				return ose.getClass().toString();
			}
			if (ioe instanceof SyncFailedException){
				return "I/O Sync operation has failed";
			}
			if (ioe instanceof UnsupportedEncodingException){
				return "Unsupported character encoding";
			}
			if (ioe instanceof UTFDataFormatException){
				return "A malformed UTF-8 string has been read";
			}
			if (ioe instanceof MalformedURLException){
				return "Malformed URL. (don't forget protocol, e.g. http://)";
			}
			if (ioe instanceof ProtocolException){
				return "Error in network protocol";
			}
			if (ioe instanceof SocketException){
				SocketException se=(SocketException)ioe;
				if (se instanceof BindException){
					return "Bind problem : port is in use or the local address could not be assigned";
				}
				if (se instanceof ConnectException){
					return "Connect problem : the connection was refused remotely";
				}
				if (se instanceof NoRouteToHostException){
					return "The remote host cannot be reached";
				}
				return se.getClass().toString();
			}
			if (ioe instanceof UnknownHostException){
				return "IP address of a host could not be determined";
			}
			if (ioe instanceof UnknownServiceException){
				return "MIME problem ? Write to a read-only URL connection ?";
			}
			return ioe.getClass().toString();
		}
		// Any throwable outside IOException is named only by its class, as "class " followed by
		// the full class name.
		return t.getClass().toString();
	}
	public static void showConnectionException(Component owner,JanisConnectionException jce,String title){
		String message=buildMessage(jce);
		Object[] options={"Ok","Details..."};
		int choice=JOptionPane.showOptionDialog(owner,
												message,
												title,
												JOptionPane.YES_NO_OPTION,
												JOptionPane.ERROR_MESSAGE,
												null,
												options,
												options[0]);
		// Index 1 is "Details..."; "Ok" (0) and closing the dialog (-1) just return, while Details
		// hands the whole exception to JanisErrorHandler.
		if (choice==1){
			JanisErrorHandler.catchError(jce);
		}
	}
	
}
