package janus.format.endf.data;

import janus.data.PhysDimension;
import janus.math.units.Unit;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
<br>This class define a factory for creating <CODE>PhysDimension</CODE> elements 
 * 		defined in <CODE>ENDF_Strings</CODE>.
 
 **/
public class ENDF_PhysDimensionFactory{

    private static final Logger logger = Logger.getLogger(
            ENDF_PhysDimensionFactory.class);
	/**
	<br>Private contructor.
	 
	 **/
	private ENDF_PhysDimensionFactory(){}
	
	/**
	<br>Build a new PhysDimension using the name and the symbol specified 
	 * 		in <CODE>ENDF_Strings</CODE> witch keyword <CODE>key</CODE>.
	 * <br>The unit used for the built <CODE>PhysDimension</CODE> is the
	 * 		one submitted as parameter. If the keyword is missing, the key
	 * 		itself is used as name and symbol.
	 *
	 * @param key  The keyword defining the <CODE>PhysDimension</CODE>.
	 * @param unit The unit to use for the built <CODE>PhysDimension</CODE>.
	 * @return 	   The built <CODE>PhysDimension</CODE>.
	 **/
	public static PhysDimension get(String key,Unit unit){
		try{
			// getBundle throws MissingResourceException when the bundle itself is absent, so a
			// missing file also falls through to the key-based fallback.
			ResourceBundle bundle=ResourceBundle.getBundle(
				"janus.format.endf.data.ENDF_Strings");
			String name = bundle.getString(key+".name");
			String symbol = bundle.getString(key+".symbol");
			PhysDimension result=new PhysDimension(name,symbol,unit);
			return result;
			} catch(MissingResourceException ex){
            // Both keys must be present. If only the symbol is missing, the name already read is
            // dropped and the key is used for both name and symbol.
            logger.error(ex);
			return new PhysDimension(key,key,unit);
			}
	}
}
