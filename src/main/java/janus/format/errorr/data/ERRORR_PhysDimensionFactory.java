package janus.format.errorr.data;

import janus.data.PhysDimension;
import janus.math.units.Unit;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Builds physical dimensions whose name and symbol come from the
 * ERRORR_Strings resource bundle.
 */
public class ERRORR_PhysDimensionFactory {

    private static final Logger logger = Logger.getLogger(ERRORR_PhysDimensionFactory.class);

	/**
	 * The class holds only static methods, so it is never instantiated.
	 */
	private ERRORR_PhysDimensionFactory() {
		super();
	}

	/**
	 * Falls back to the key as name and symbol when it is missing from the bundle.
	 */
	public static PhysDimension get(String key, Unit unit) {
		// A missing bundle also throws MissingResourceException, which leads to the same key
		// fallback.
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(
				"janus.format.errorr.data.ERRORR_Strings");

			// If either the name or the symbol is missing, both fall back to the key.
			String name = bundle.getString(key + ".name");
			String symbol = bundle.getString(key + ".symbol");

			PhysDimension result = new PhysDimension(name, symbol, unit);

			return result;
		} catch (MissingResourceException e) {
			logger.error(e);
			return new PhysDimension(key, key, unit);
		}
	}

}
