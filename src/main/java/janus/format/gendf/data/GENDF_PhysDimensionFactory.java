package janus.format.gendf.data;

import janus.data.PhysDimension;
import janus.math.units.Unit;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Provides a convenient access to {@link PhysDimension}s
 * storing several natural symbols
 */
public class GENDF_PhysDimensionFactory  {
	/* ---------------------- Logger ---------------------- */
	private static final Logger logger = Logger.getLogger(GENDF_PhysDimensionFactory.class);
	
	/* ---------------------- Object management ---------------------- */
	/**
	 * This class cannot be instanciated since each service is static
	 */
	private GENDF_PhysDimensionFactory() {
	}

	/**
	 * Returns the {@link PhysDimension}
	 * whose name and symbol are found under the given key
	 * in the GENDF strings bundle
	 */
	public static PhysDimension get(String key, Unit unit) {
		// The bundle is looked up on every call.
		try {
			ResourceBundle bundle = ResourceBundle.getBundle("janus.format.gendf.data.GENDF_Strings");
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
