package janus.format.boxer.data;

import janus.data.PhysDimension;
import janus.math.units.Unit;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class BOXER_PhysDimensionFactory {

  /** the default logger */
  private static final Logger logger = Logger.getLogger(BOXER_PhysDimensionFactory.cachedClass==null
      ? (BOXER_PhysDimensionFactory.cachedClass=classForName("janus.format.boxer.data.BOXER_PhysDimensionFactory"))
      : BOXER_PhysDimensionFactory.cachedClass);

	private BOXER_PhysDimensionFactory() {
		// No need to create an instance
	}
	
	/**
	 * Builds a dimension from the "key.name" and "key.symbol" bundle entries; if either is
	 * missing, the error is logged and the key itself is used for both.
	 */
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

  /** lazily loaded class of this factory, used for the logger */
  static Class cachedClass;
  
  /**
   * A missing class is rethrown as an Error, since this only happens if the build is broken.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
	
}
