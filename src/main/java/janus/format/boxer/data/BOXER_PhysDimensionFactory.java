/*
 * Builds a physical dimension whose name and symbol come from the BOXER_Strings resource bundle,
 * read under the keys key+".name" and key+".symbol", with the caller's unit attached.
 */
package janus.format.boxer.data;

import janus.data.PhysDimension;
import janus.math.units.Unit;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class BOXER_PhysDimensionFactory {

  /** the default logger */
  private static final Logger logger = Logger.getLogger(BOXER_PhysDimensionFactory.class);

	private BOXER_PhysDimensionFactory() {
		// No need to create an instance
	}
	
	public static PhysDimension get(String key, Unit unit) {
		try {
	    ResourceBundle bundle=ResourceBundle.getBundle("janus.format.boxer.data.BOXER_Strings");
	    String name=bundle.getString(key+".name");
	    String symbol=bundle.getString(key+".symbol");
	    PhysDimension result=new PhysDimension(name, symbol, unit);
	    return result;
		} catch (MissingResourceException e) {
      logger.error(e);
      return new PhysDimension(key, key, unit);
		}
	}

}
