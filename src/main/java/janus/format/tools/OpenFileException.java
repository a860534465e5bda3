/*
 * Checked exception for file-opening failures; catchIO converts an IOException into one, using its
 * message prefixed with "I/O : ", or its class name when the message is null.
 */
package janus.format.tools;

import java.io.IOException;

/**
* Exception pouvant survenir lors de l'ouverture d'un fichier.<br>
*/
public class OpenFileException extends Exception {
	
	public static final long serialVersionUID = 5350643909130537284L;

  public OpenFileException(String s) { super(s); }
	public static OpenFileException catchIO(IOException e) {
		if (e.getMessage() != null) return new OpenFileException("I/O : " + e.getMessage());
		else return new OpenFileException(e.getClass().toString());
	}
}
