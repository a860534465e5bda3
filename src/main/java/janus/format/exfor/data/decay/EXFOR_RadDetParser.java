/*
 * Parses the text after RAD-DET into an EXFOR_RadDet: an optional numeric flag in parentheses
 * joined to the nuclide field, the nuclide as a ZSAX code, then one or more radiation codes from
 * the particle dictionary. Fields are comma separated and checked in that order, and each syntax
 * or dictionary failure raises EXFOR_Exception.
 */
package janus.format.exfor.data.decay;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.codes.DicParticlesCodes;
import janus.data.dictionaries.codes.ParticleCode;
import janus.database.MaterialId;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Exception;

import java.util.ArrayList;
import java.util.List;

import org.brametro.tools.StringToolbox;

public class EXFOR_RadDetParser {
    private EXFOR_RadDetParser() {
        super();
    }
    
    /**
     * @return  EXFOR_RadDet parsed
     * @throws EXFOR_Exception
     */
    public static EXFOR_RadDet parse(ArcDicProvider dicProvider, String exforString) throws EXFOR_Exception {
        String tokens[] = StringToolbox.split(exforString, ',', true); // might contain empty tokens
        if (tokens.length <= 0)
            throw new EXFOR_Exception("Empty RAD-DET code");
        // At least one radiation code must follow the nuclide, which also keeps the list given to
        // EXFOR_RadDet non-empty as its constructor requires.
        if (tokens.length < 2)
            throw new EXFOR_Exception("RAD-DET code too short (at least 2 tokens)", exforString);
        DicParticlesCodes dicParticlesCodes = dicProvider.getParticlesCodes();
        // Nuclide field (1st token) and possible Flag (must be integer followed by '.')
        Integer flag = null;
        String nuclideToken = tokens[0];
        if (tokens[0].startsWith("(")) {
            // maybe a Flag
            if (tokens[0].length() < 2)
                throw new EXFOR_Exception("Flag in RAD-DET code too short", exforString);
            // The token starts with '(', so indexOf returns -1 when no ')' exists; 0 cannot occur.
            int iClosing = tokens[0].indexOf(')');
            if (iClosing <= 0)
                throw new EXFOR_Exception("No closing parenthesis for Flag in RAD-DET code", exforString);
            // A ')' in the last position would leave no nuclide text after the flag.
            if (iClosing >= tokens[0].length() - 1)
                throw new EXFOR_Exception("Empty Nuclide field in RAD-DET code", exforString);
            String flagStr = tokens[0].substring(1, iClosing);
            nuclideToken = tokens[0].substring(iClosing + 1);
            if (!flagStr.endsWith("."))
                throw new EXFOR_Exception("Flag of RAD-DET code should be of the form 'n.'", exforString);
            int flagValue = 0;
            // Reads the digits before the final '.' as a decimal number, e.g. "(12.)" gives
            // flagStr "12.", then 1 and 12; "(.)" has no digits and gives 0.
            for (int i = 0; i < flagStr.length() - 1; i++) {
                char ch = flagStr.charAt(i);
                if (ch < '0' || ch > '9')
                    throw new EXFOR_Exception("Flag of RAD-DET code should be of the form 'n.'", exforString);
                flagValue = 10 * flagValue + (ch - '0');
            }
            flag = new Integer(flagValue);

        } // Flag on Nuclide token
        MaterialId materialId =
            EXFOR_DatabaseIdConverter.ZSAXtoMaterialId(dicProvider, nuclideToken, true, false,
                "Nuclide field of RAD-DET code"); // throws EXFOR_Exception

        // Decator type parts
        List radiationsList = new ArrayList();
        // Each remaining field must have no surrounding blanks, be a known particle code and be
        // allowed for decay; the codes are kept as ParticleCode in input order.
        for (int i = 1; i < tokens.length; i++) {
            if (!tokens[i].equals(tokens[i].trim()))
                throw new EXFOR_Exception("Blanks in RAD-DET code(s)", exforString);
            if (!dicParticlesCodes.containsKey(tokens[i]))
                throw new EXFOR_Exception("Unnown code not in RAD-DET", tokens[i]);
            ParticleCode particleCode = dicParticlesCodes.getParticleCode(tokens[i]);
            if (!particleCode.isAllowedForDecay())
                throw new EXFOR_Exception("Particle code not allowed as RAD-DET code",
                    tokens[i]);
            radiationsList.add(particleCode);
        }
        return new EXFOR_RadDet(exforString, flag, materialId, radiationsList);
    }
}
