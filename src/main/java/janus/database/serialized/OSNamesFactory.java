package janus.database.serialized;

import janus.database.CategoryId;
import janus.database.CompoundMaterialId;
import janus.database.DataBlockId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsomereCodesMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MATMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.SpecialMaterialId;
import janus.database.endf.ReactionId;
import janus.database.exfor.EXFORDatablockId;
import janus.database.gendf.DilutionId;
import janus.database.gendf.TemperatureId;

/**
 * This class provides static methods to generate OS-compatible names, files
 * for many types of objects, which are stored in serialized form and contain
 * some attributes that might break compatibility with the operating system file
 * naming conventions.
 */
public class OSNamesFactory {

    /**
     * private constructor -> static methods only
     */
    private OSNamesFactory() {

    }

    /**
     * generate an OS-compatible file name from a given plain text String by replacing 
     * any characters not allowed in the native file naming convention used with '_'.
     * For windows systems, the only known forbidden chars include :\/*?"<>|.
     * 
     * @param osName
     * @return
     */
    private static String safeOSName( String osName ) {
    	
        String result = osName;
        
        // Each of the nine characters maps to '_', so names differing only in them give the same
        // result: "a/b" and "a:b" both give "a_b".
        result = result.replace( '\\' , '_' );
        result = result.replace( '/' , '_' );
        result = result.replace( ':' , '_' );
        result = result.replace( '*' , '_' );
        result = result.replace( '?' , '_' );
        result = result.replace( '\"' , '_' );
        result = result.replace( '<' , '_' );
        result = result.replace( '>' , '_' );
        result = result.replace( '|' , '_' );
        
        return result;
    }


    /**
     * returns the OS name associated to the given category Id.
     * 
     * @param id    id of the category
     * @return  OS-compatible file name corresponding to id
     */
    public static String getOSName( CategoryId id ) {
        return safeOSName( id.getCode() );
    }

    /**
     * returns the OS name associated to the given datablock Id.
     * 
     * @param id    id of the datablock
     * @return  OS-compatible file name corresponding to id
     */
    public static String getOSName( DataBlockId id ) {
        
    	// The first matching instanceof wins, so a subtype of one of these classes must be tested
    	// before its supertype.
    	if ( id instanceof TemperatureId ) {
	        
            TemperatureId tempId = (TemperatureId) id;
	        
            // Built from Double.toString, so 300 gives "T300.0K" and large values use exponent
            // form, e.g. 1.0E10 gives "T1.0E10K".
            return "T" + Double.toString(tempId.getTemperature()) + "K";		
	    
        } else if ( id instanceof DilutionId ) {
	
    		DilutionId diluId = (DilutionId) id;

    		// Same number form as temperatures: a dilution of 1e10 gives "Sigma1.0E10".
    		return "Sigma" + Double.toString(diluId.getDilution());

	    } else if ( id instanceof MaterialDatablockId ) {

	        MaterialDatablockId matId = (MaterialDatablockId) id;

	        return "code" + matId.getCode();
	        
	    } else if ( id instanceof ReactionId ) {

	        ReactionId reacId = (ReactionId) id;

	        return "MT" + reacId.getMT();
	        
	    } else if ( id instanceof EXFORDatablockId ) {

	        EXFORDatablockId exforId = (EXFORDatablockId) id;

	        // The comma is kept, as safeOSName does not replace it.
	        return safeOSName( "X4_" + exforId.getSF3() + "," + exforId.getSF4() );
	        
	    } else {
	        // A new DataBlockId subtype needs its own branch here; otherwise naming it fails at
	        // run time.
	        throw new RuntimeException("Missing OS name conversion for DatablockId[" + id + "]");
	    }
    	
    }

    /**
     * returns the OS name associated to the given dataset Id.
     * 
     * @param id    id of the dataset
     * @return  OS-compatible file name corresponding to id
     */
    public static String getOSName( DataSetId id ) {
        return safeOSName( id.getName() );
    }

    /**
     * returns the OS name associated to the given data type Id.
     * 
     * @param id    id of the data type
     * @return  OS-compatible file name corresponding to id
     */
    public static String getOSName( DataTypeId id ) {
        return safeOSName( id.getCode() );
    }

    /**
     * returns the OS name associated to the given material Id.
     * 
     * @param id    id of the material
     * @return  file name corresponding to id
     */
    public static String getOSName( MaterialId id ) {

        // Each type code is tied to one identifier class; if getType disagrees with the actual
        // class, the cast throws ClassCastException. Codes outside 1 to 6 reach the default
        // branch.
        switch( id.getType() ) {
            case MaterialId.NATURAL :
                
                NaturalMaterialId natId = (NaturalMaterialId) id;
                
                return Integer.toString(natId.getZ()) + "_Nat";
                
            case MaterialId.ISOTOPIC :
                
                IsotopeMaterialId isoId = (IsotopeMaterialId) id;
                
                // Z and A joined by an underscore, e.g. Z=92, A=235 gives "92_235".
                return Integer.toString(isoId.getZ()) + "_" + Integer.toString(isoId.getA());
                
            case MaterialId.ISOMERECODES :
                
                IsomereCodesMaterialId isoCodesId = (IsomereCodesMaterialId) id;
                
                // Here '/' becomes 'd' and '+' becomes 'p', with no separator after Z, e.g. Z=95
                // with codes "m/g" gives "95mdg". Other forbidden characters are not replaced.
                return Integer.toString(isoCodesId.getZ()) + isoCodesId.getIsomericCodes().replace('/', 'd').replace('+', 'p');
                
            case MaterialId.COMPOUND :
                
                CompoundMaterialId compoundId = (CompoundMaterialId) id;
                
                return Integer.toString(compoundId.getZ()) + "_" + compoundId.getCompoundCode();
                
            case MaterialId.SPECIAL :
                
                SpecialMaterialId specialId = (SpecialMaterialId) id;
                
                // Returned as is, not passed through safeOSName.
                return specialId.getCode();
            
            case MaterialId.ENDF_MAT :
                
                MATMaterialId matId = (MATMaterialId) id;
                
                return "MAT" + matId.getMAT();
                
            default: 
                throw new RuntimeException("Missing OS name conversion for MaterialId[" + id + "]");
                
		}
    }

    /**
     * Generates a filename for the given identifier: the absolute path of its
     * file if set, otherwise its URL.
     * 
     * @param baseId	base identifier.
     * @return String	filename for this input.
     */
    public static String getOSName(SerializedBaseId baseId) {
        // A set file takes precedence over the URL; the result is a full path or URL, so unlike
        // the other overloads it may contain separators.
        if ( baseId.getFile() != null ) {
            return baseId.getFile().getAbsolutePath();
        } else {
            return baseId.getUrl().toString();
        }
    }

    
    /**
     * encodes a character into a string representation of the form _XX_,
     * where XX are the upper case hex digits of the character.
     * 
     * @param ch
     * @return
     */
    private static String hexEncode( char ch ) {
    	
        StringBuffer sb = new StringBuffer();
        
        sb.append('_');
        sb.append(Integer.toHexString(ch).toUpperCase());
        sb.append('_');
        
        return sb.toString();
    }

}
