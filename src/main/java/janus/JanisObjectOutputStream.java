/*
 * Writes serialized objects and warns about application classes whose declared serialVersionUID is
 * missing, unreadable or different from a fixed expected value. In compatibility mode it wraps
 * BigDecimal values that have a negative scale in Compatibility14BigDecimal, which
 * JanisObjectInputStream can unwrap on reading.
 */
package janus;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;

import org.apache.log4j.Logger;
import org.brametro.tools.io.Compatibility14BigDecimal;

public class JanisObjectOutputStream extends ObjectOutputStream {

	private static final Logger logger = Logger.getLogger(JanisObjectOutputStream.class);

	// ------------------------------------------------------------------------------------
	// VARIABLES
	// ------------------------------------------------------------------------------------
	private boolean bigDecimal14Compatibility;

	// ------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// ------------------------------------------------------------------------------------
	public JanisObjectOutputStream(OutputStream os) throws IOException {
		this(os, false);
	}

	public JanisObjectOutputStream(OutputStream os, boolean bigDecimal14Compatibility) throws IOException {
		super(os);
		this.bigDecimal14Compatibility = bigDecimal14Compatibility;
		// replaceObject is consulted only when this is enabled.
		enableReplaceObject(bigDecimal14Compatibility);
	}

	// ------------------------------------------------------------------------------------
	// METHODS
	// ------------------------------------------------------------------------------------
	protected void annotateClass(Class cl) throws IOException {
		// Called once for each class descriptor written to the stream, which is where the check
		// below runs.
		super.annotateClass(cl);

		String className = cl.getName();
		// Unlike on the input side, every class under the janus.math.bd prefix is skipped here,
		// not just two named ones.
		if (className.startsWith("janus") && !className.startsWith("janus.math.bd")) {
			try {
				Field field = cl.getDeclaredField("serialVersionUID");
				// The field is static, so no instance is needed; if the runtime refuses access,
				// control goes to the IllegalAccessException branch.
				long serial = field.getLong(null);
				if (serial != 5350643909130537284L) {
					logger.warn("Bad serialVersionUID for " + cl.getName());
				}
			} catch (NoSuchFieldException nsfe) {
				logger.warn("No serialVersionUID for " + cl.getName());
			} catch (IllegalAccessException iae) {
				logger.warn("Can't access serialVersionUID in " + cl.getName() + (iae.getMessage() != null ? " (" + iae.getMessage() + ")" : ""));
			}
		}
	}

	protected Object replaceObject(Object obj) throws IOException {
		if (bigDecimal14Compatibility && obj instanceof BigDecimal) {
			BigDecimal bd = (BigDecimal) obj;
			// Only negative scales are wrapped: new BigDecimal("1E+3") has scale -3 and is
			// replaced, while 1.50 with scale 2 is written unchanged.
			if (bd.scale() < 0) {
				return new Compatibility14BigDecimal(bd);
			}
		}
		return super.replaceObject(obj);
	}
}
