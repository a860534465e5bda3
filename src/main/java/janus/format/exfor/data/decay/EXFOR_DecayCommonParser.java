package janus.format.exfor.data.decay;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.codes.DataUnitCode;
import janus.data.dictionaries.codes.DicDataUnitCodes;
import janus.data.dictionaries.codes.DicParticlesCodes;
import janus.data.dictionaries.codes.ParticleCode;
import janus.database.MaterialId;
import janus.format.endf.filters.E11dot02;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.EXFOR_Units;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Prefix;
import janus.math.units.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.brametro.tools.StringToolbox;

/**
 * Static-only helper shared by the DECAY-DATA and DECAY-MON parsers.
 */
public class EXFOR_DecayCommonParser {
    private EXFOR_DecayCommonParser() {
        super();
    }
    
    /**
     * Parse the common part (all but the heading or flag) of a Decay code.
     *
     * @param dicProvider the dic provider
     * @param toParse the string to parse
     * @return the EXFOR_DecayCommon parsed
     * @throws EXFOR_Exception the EXFOR exception on syntax errrors
     */
    public static EXFOR_DecayCommon parse(ArcDicProvider dicProvider, String toParse)
        throws EXFOR_Exception {
        // Fields are positional: nuclide, half-life, then repeating groups of type, energy,
        // abundance; empty tokens mark skipped fields.
        String tokens[] = StringToolbox.split(toParse, ',', true); // might contain empty tokens
        for (int i = 0; i < tokens.length; i++)
            tokens[i] = StringToolbox.trimLeft(tokens[i]);
        
        // === Nuclide
        if (tokens.length < 1)
            throw new EXFOR_Exception("Bad Decay code : must start with nuclide field", toParse);
        // Surplus trailing blanks were removed only on the left, so right-side blanks reach the
        // ZSAX converter as they are.
        MaterialId nuclide =
            EXFOR_DatabaseIdConverter.ZSAXtoMaterialId(dicProvider, tokens[0], true, false,
                "Decay code Nuclide field" ); // throws EXFOR_Exception

        // Null when the field is missing or empty, as in "nuclide,,types".
        BigDecimalValue halfLife = null;
        if (tokens.length > 1 && tokens[1].length() > 0) {
            // === half life
            halfLife = parseHalfLife(dicProvider, tokens[1]);
        }

        // Each repeating group's field is chosen by position modulo 3 starting at token 2, e.g.
        // token 5 is the next group's type.
        DicParticlesCodes dicParticlesCodes = dicProvider.getParticlesCodes();
        // the Decay Type of Radiations (DR), Energy Of Radiation (EOR) and relative
        // Abundance (ABUND) field, which are repeatable for each DR, EOR, ABUND
        // group
        List radiationsList = new ArrayList(); // of EXFOR_DecayRadiation
        // parse the Decay Type of Radiation fields, taking into account the subtleties
        // of the "empty" Energy and Abundance fields are indicated by " , , " in the syntax
        int iCurrentRadiationField = 0; // See below
        // Null until a type field is seen, so an input with only nuclide and half-life yields an
        // empty radiations list.
        List currentRadiationTypesList = null; // might remain null if nothing...
        List currentRadiationEnergiesList = Collections.EMPTY_LIST;
        BigDecimal currentRadiationAbundance = null;
        // An empty last token means the text ended with a comma and is rejected, but empty tokens
        // elsewhere stand for omitted fields.
        for (int i = 2; i < tokens.length; i++) {
            // check for trailing comma(s)
            if (tokens[i].length() < 1 && i == tokens.length - 1)
                throw new EXFOR_Exception("Trailing comma(s) in Decay code", toParse);
            // parse this radiation field
            switch (iCurrentRadiationField) {
            // A new type field closes the group in progress before starting the next one.
            case 0:
                // First radiation data (from the previous if any)
                // -- save previous, if any
                if (currentRadiationTypesList != null) {
                    // previous found
                    EXFOR_DecayRadiation radiation =
                        new EXFOR_DecayRadiation(currentRadiationTypesList, currentRadiationEnergiesList,
                            currentRadiationAbundance);
                    radiationsList.add(radiation);
                    // this should implicitely reset the state for the next pass
                    currentRadiationTypesList = new ArrayList();
                    // Energies and abundance are reset here because a following group may omit
                    // them and must not inherit the previous values.
                    currentRadiationEnergiesList = new ArrayList();
                    currentRadiationAbundance = null;
                } // previous found or not...
                currentRadiationTypesList =
                    parseRadiationTypesList(dicParticlesCodes, tokens[i]);
                break;
            case 1:
                currentRadiationEnergiesList = parseRadiationEnergiesList( tokens[i]);
                break;
            case 2:
                currentRadiationAbundance = parseRadiationAbundance( tokens[i]);
                break;
            default:
                // Unreachable while the counter wraps at 3 below.
                throw new IllegalStateException("iCurrentRadiationField=" + iCurrentRadiationField);
            } // current token is ready to be parsed
            // Note that tokens of length zero were not detected before as syntax
            // errors because they actually are interpreted as missing fields in the
            // Decay Type of Raditation / Energy of Radiation / Abundance sequence
            // For example : ",,0,".
            if (++iCurrentRadiationField >= 3)
                iCurrentRadiationField = 0;
        }
        // add the last one, unless empty field's ...
        if (currentRadiationTypesList != null) {
            // previous found
            EXFOR_DecayRadiation radiation =
                new EXFOR_DecayRadiation(currentRadiationTypesList, currentRadiationEnergiesList,
                    currentRadiationAbundance);
            // Flushes the final group, which the loop only saves when another type field follows.
            radiationsList.add(radiation);
        } // if there is really a current field in progress... (not "....,,")
        return new EXFOR_DecayCommon(nuclide, halfLife, radiationsList);
    }

    /**
     * Parses the half life value with its unit.
     *
     * @param dicProvider the dictionary
     * @param halfLifeStr the half life EXFOR string
     * @return the half life value with its unit
     * @throws EXFOR_Exception the EXFOR exception
     */
    private static BigDecimalValue parseHalfLife(ArcDicProvider dicProvider, String halfLifeStr)
        throws EXFOR_Exception {
        // Scans back over trailing capital letters; for "5.3Y" the unit is "Y" and the value
        // "5.3".
        int iBeginUnit; // will point to the last char before the unit symbol
        // Stops at index 0, so the first character is never taken as part of the unit and the
        // value keeps at least one character.
        for (iBeginUnit = halfLifeStr.length() - 1; iBeginUnit > 0; iBeginUnit--) {
            if (!(halfLifeStr.charAt(iBeginUnit) >= 'A' && halfLifeStr.charAt(iBeginUnit) <= 'Z'))
                break;
        }
        // The index never goes below 0 for a non-empty field, so this only catches an empty
        // string.
        if (iBeginUnit < 0)
            throw new EXFOR_Exception("Bad Decay Half-Life field", halfLifeStr);
        String unitStr = halfLifeStr.substring(iBeginUnit + 1);
        String valueStr = halfLifeStr.substring(0, iBeginUnit + 1);

        DicDataUnitCodes dic = dicProvider.getDataUnitCodes();
        // An all-digit field gives an empty unit string, which fails here unless the dictionary
        // holds an empty key.
        if (!dic.containsKey(unitStr))
            throw new EXFOR_Exception("Bad Decay Half-Life field (unknown unit)", halfLifeStr);

        DataUnitCode dataUnitCode = dic.getDataUnitCode(unitStr);
        Unit unit = EXFOR_Units.getUnit(dataUnitCode); // throws EXFOR_Exception
        BigDecimal value;
        try {
            value = E11dot02.parseAsBigDecimal(valueStr);
        } catch (NumberFormatException e) {
            throw new EXFOR_Exception("Bad Decay Half-Life" +
                ((e.getMessage() != null) ? ", " + e.getMessage() : ""), halfLifeStr);
        }
        BigDecimalValue result = new BigDecimalValue(value, unit);
        return result;
    }

    /**
     * Parses the radiation types list.
     *
     * @param dicParticlesCodes the dictionary of particles codes
     * @param radiationsStr the EXFOR string of radiations
     * @return the list of radiation types as ParticleCode
     * @throws EXFOR_Exception the EXFOR exception on syntax errors
     */
    private static List parseRadiationTypesList(DicParticlesCodes dicParticlesCodes,
        String radiationsStr) throws EXFOR_Exception {
        // Types are separated by '/', as in "DG/DB"; each must be a particle code allowed for
        // decay.
        String tokens[] = StringToolbox.split(radiationsStr, '/', true);
        List result = new ArrayList(); // of ParticleCode
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            // Tokens made only of blanks pass this check and fail only at the dictionary lookup.
            if (token.length() < 1) // hum, cannot check '`/ /'
                throw new EXFOR_Exception("Empty Decay Type of Radiation code (empty token)",
                    radiationsStr);
            if (!dicParticlesCodes.containsKey(token))
                throw new EXFOR_Exception("Unknown Decay Type of Radiation code", token);
            ParticleCode particleCode = dicParticlesCodes.getParticleCode(token);
            if (!particleCode.isAllowedForDecay())
                throw new EXFOR_Exception("Code not allowed for Decay Type of Radiation", token);
            result.add(particleCode);
        }
        return result;
    }

    /**
     * An empty field gives the shared immutable empty list; otherwise each '/'-separated value is
     * taken in keV.
     */
    private static List parseRadiationEnergiesList(String energyStr)
        throws EXFOR_Exception {
        if(energyStr.length() <= 0)
            return Collections.EMPTY_LIST;
        String tokens[] = StringToolbox.split(energyStr, '/', true);
        if (tokens.length < 1)
            throw new EXFOR_Exception("Empty Decay Energy", energyStr);
        List result = new ArrayList(); // of BigDecimalValue in keV
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            if (token.length() < 1)
                throw new EXFOR_Exception("Empty Decay Energy (empty token)", energyStr);
            if (token.indexOf(' ') >= 0)
                throw new EXFOR_Exception("Bad Decay Energy (embedded spaces)", energyStr);
            BigDecimal value;
            try {
                value = E11dot02.parseAsBigDecimal(token);
            } catch (NumberFormatException e) {
                throw new EXFOR_Exception("Bad Decay Radiation Energy" +
                    ((e.getMessage() != null) ? ", " + e.getMessage() : ""), energyStr);
            }
            // Every energy is tagged keV regardless of the text, so a value of 1332.5 means 1332.5
            // keV.
            BigDecimalValue valueKev = new BigDecimalValue(value , Prefix.KILO.unit(NuclearUnit.ELECTRONVOLT));
            result.add(valueKev);
        }
        return result;
    }

    /**
     * Returns null for an empty field; unlike energies, the abundance is parsed as a plain
     * decimal, not in E11.2 form.
     */
    private static BigDecimal parseRadiationAbundance(String abundanceStr)
        throws EXFOR_Exception {
        if(abundanceStr.length() <= 0)
            return null;
        try {
            BigDecimal result = new BigDecimal(abundanceStr);
            return result; 
        } catch (NumberFormatException e) {
            throw new EXFOR_Exception("Bad Decay Radiation Abundance" +
                ((e.getMessage() != null) ? ", " + e.getMessage() : ""), abundanceStr );
        }
    }
}
