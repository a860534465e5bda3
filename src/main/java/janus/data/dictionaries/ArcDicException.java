/*
 * Signals dictionary errors, such as the duplicate key that ArcDic.addEntry rejects.
 */
package janus.data.dictionaries;

import janus.error.JanisException;

public class ArcDicException extends JanisException {
	public static final long serialVersionUID = 5350643909130537284L;

    public ArcDicException(String s) {
        super(s);
    }

    public ArcDicException(String s, Throwable cause) {
        super(s, cause);
    }
}
