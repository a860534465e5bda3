/*
 * Reads serialized objects and logs a warning for each application class whose stream
 * serialVersionUID differs from a fixed expected value. In compatibility mode it also turns the
 * Compatibility14BigDecimal wrappers written by JanisObjectOutputStream back into BigDecimal
 * values.
 */
package janus;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import org.apache.log4j.Logger;
import org.brametro.tools.io.Compatibility14BigDecimal;

public class JanisObjectInputStream extends ObjectInputStream {

	private static final Logger logger = Logger.getLogger(JanisObjectInputStream.class);

	// ------------------------------------------------------------------------------------
	// VARIABLES
	// ------------------------------------------------------------------------------------
	private boolean bigDecimal14Compatibility;

	// ------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// ------------------------------------------------------------------------------------
	public JanisObjectInputStream(InputStream is) throws IOException {
		this(is, false);
	}

	public JanisObjectInputStream(InputStream is, boolean bigDecimal14Compatibility) throws IOException {
		super(is);
		this.bigDecimal14Compatibility = bigDecimal14Compatibility;
		// Object resolution is turned on only in compatibility mode, so otherwise resolveObject is
		// not called.
		enableResolveObject(bigDecimal14Compatibility);
	}

	// ------------------------------------------------------------------------------------
	// METHODS
	// ------------------------------------------------------------------------------------
	protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		// The class is resolved first, so an unknown class still fails with ClassNotFoundException
		// before any check runs.
		Class result = super.resolveClass(desc);

		// The prefix test covers every class name that starts with "janus"; the two named
		// big-number classes are exempt.
		if (desc.getName().startsWith("janus") && !desc.getName().equals("janus.math.bd.BigDecimal") && !desc.getName().equals("janus.math.bd.BigInteger")) {
			long serial = desc.getSerialVersionUID();
			if (serial != 5350643909130537284L) {
				// A mismatch is only logged; the class is still returned and deserialization goes
				// on.
				logger.warn("Bad serialVersionUID for " + desc.getName());
			}
		}
		return result;
	}

	protected Object resolveObject(Object obj) throws IOException {
		if (bigDecimal14Compatibility && obj instanceof Compatibility14BigDecimal) {
			Compatibility14BigDecimal cbd = (Compatibility14BigDecimal) obj;
			// Replaces the wrapper with the BigDecimal it holds, which reverses the output
			// stream's replacement.
			return cbd.getBigDecimal();
		}
		return super.resolveObject(obj);
	}
}
