/*
 * Parses the text after PART-DET into an EXFOR_PartDet by splitting it on commas and turning each
 * field into a particle. A field whose right-trimmed text is a known particle code becomes a
 * dictionary particle, and any other field is converted as a ZSAX code. A blank, dictionary or
 * conversion error raises EXFOR_Exception.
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

public class EXFOR_PartDetParser {
    private EXFOR_PartDetParser() {
        super();
    }
    
    public static EXFOR_PartDet parse(ArcDicProvider dicProvider, String exforString) throws EXFOR_Exception {
        String tokens[] = StringToolbox.split(exforString, ',', true); // might contain empty tokens
        if (tokens.length < 1)
            throw new EXFOR_Exception("Empty PART-DET code");
        DicParticlesCodes dicParticlesCodes = dicProvider.getParticlesCodes();
        List particlesList = new ArrayList();
        for (int i = 0; i < tokens.length; i++) {
            EXFOR_PartDet.Particle particle;
            String tokenTrimRight = StringToolbox.trimRight( tokens[i]);
            // The dictionary is tried first, so a field that matches a particle code is never read
            // as ZSAX; trailing blanks are tolerated here, but a leading blank, as in " X", is
            // rejected by the next check.
            if (dicParticlesCodes.containsKey(tokenTrimRight)) {
                // Dictionary 33 code
                if ( !tokenTrimRight.equals(tokenTrimRight.trim()))
                    throw new EXFOR_Exception("Blanks in PART-DET code(s)", exforString);
                ParticleCode particleCode = dicParticlesCodes.getParticleCode(tokenTrimRight);
                if ( ! particleCode.isAllowedForDecay())
                    throw new EXFOR_Exception("Particle code not allowed as PART-DET code",
                        tokenTrimRight);
                particle = new EXFOR_PartDet.Dic33Particle(particleCode);
            } else {
                // That could be a ZSAX code
                if ( !tokens[i].equals(tokens[i].trim()))
                    throw new EXFOR_Exception("Blanks in PART-DET code(s)", exforString);
                MaterialId materialId =  EXFOR_DatabaseIdConverter.ZSAXtoMaterialId(
                    dicProvider, tokens[i],  true, false, "PART-DET");
                particle = new EXFOR_PartDet.ZSAXParticle(materialId);
            }
            particlesList.add(particle);
        }
 
        return new EXFOR_PartDet(exforString, particlesList);
    }
}
