package janus.format.easy;

import java.util.HashMap;
import java.util.Map;

/** This class holds an EXFOR to REAC3 code dictionary
 */
public class REAC3Dic {

    /**
     * Maps short x4 reaction codes to REAC3 strings. Only Strings are ever stored, so the cast on
     * lookup holds.
     */
    private Map x4ToReac3Map;


    /**
     * Constructor
     */
    public REAC3Dic() {
        x4ToReac3Map = new HashMap();
    }


    /**
     * addEntry
     *
     * @param x4ReactionShort        short x4 reaction code, non empty
     * @param reac3          REAC3 code, 1 to 3 characters
     */
    public void addEntry(String x4ReactionShort, String reac3) {
        
        if ( (x4ReactionShort.length() <= 0) ) {
            throw new IllegalArgumentException("Bad REAC3 code [" + reac3 + "]");
        }
        // After the length checks, every stored REAC3 code is 1 to 3 characters long.
        if ( (reac3.length() <= 0) || (reac3.length() > 3) ) {
            throw new IllegalArgumentException("Bad REAC3 code [" + reac3 + "]");
        }
        // Duplicate keys are rejected rather than overwritten, so the first entry for a code is
        // kept.
        if ( x4ToReac3Map.containsKey(x4ReactionShort) ) {
            throw new IllegalArgumentException("REAC3 dictionary already contains a value for [" + 
                    x4ReactionShort + "]");
        }
        x4ToReac3Map.put(x4ReactionShort, reac3);
    }


    /**
     * Returns the REAC3 code registered for the given short x4 reaction.
     *
     * @param x4ReactionShort short x4 reaction code
     * @return the REAC3 code, or null if none is registered
     */
    public String getREAC3(String x4ReactionShort) {
        // Returns null for any code that was never added.
        return((String) x4ToReac3Map.get(x4ReactionShort));
    }

}
