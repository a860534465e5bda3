package janus.format.exfor;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.codes.DicCompoundCodes;
import janus.data.dictionaries.codes.DicElementCodes;
import janus.data.dictionaries.codes.DicParticlesCodes;
import janus.data.dictionaries.codes.ElementCode;
import janus.data.dictionaries.codes.ParticleCode;
import janus.data.dictionaries.quantities.DicNewQuantityCodes;
import janus.data.dictionaries.quantities.DicNewReactionTypeCodes;
import janus.data.dictionaries.quantities.DicWebQuantityCodes;
import janus.data.dictionaries.quantities.NewQuantityCode;
import janus.data.dictionaries.quantities.NewReactionTypeCode;
import janus.data.dictionaries.quantities.WebQuantityCode;
import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.CompoundMaterialId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsomereCodesMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.SpecialMaterialId;
import janus.database.exfor.EXFORDatablockId;
import janus.database.exfor.IncidentHeavyParticleCode;
import janus.database.exfor.IncidentParticleCode;
import janus.database.exfor.IncidentProjectileCode;
import janus.db.AbsoluteRefs;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * <p>This class handles the EXFOR SF conversions from/to JANIS database Ids and MaterialId/IncidentProjectileCode/EXFOR_SUBENT.
 * <ul>
 * <li>conversion SFx to JanisId</li>
 * <li>conversion JanisId to SFx</li>
 * </ul>
 * </p>
 */

public class EXFOR_DatabaseIdConverter
{
    private EXFOR_DatabaseIdConverter()
    {
    }
    
    /**
     * This is a simple wrapper over a CategoryId and a WebQuantity (code).
     */
    public static class CategoryIdWebQuantity
    {
        public CategoryIdWebQuantity(CategoryId categoryId, String webQuantity)
        {
            this.categoryId = categoryId;
            this.webQuantityCode = webQuantity;
        }
        public CategoryId getCategoryId() { return this.categoryId; }
        public String getWebQuantityCode() { return this.webQuantityCode; }
        
        /**
         * Equality and hashCode use only categoryId. Two wrappers with different web quantity
         * codes are equal, and a HashSet keeps only the first one.
         */
        public boolean equals(Object o) {
            if (!(o instanceof CategoryIdWebQuantity))
                return false;
            CategoryIdWebQuantity other = (CategoryIdWebQuantity)o;
            return categoryId.equals(other.categoryId);
        }
        public int hashCode() {
            return categoryId.hashCode();
        }
        
        private CategoryId categoryId;
        private String webQuantityCode;
    }
    
    //======================================================================================
    // SF nn code (mostly dictionaries lookups) elsewhere (within the EXFOR plug-in)
    //======================================================================================
    
    private static boolean validateCompound(DicCompoundCodes dicCompounds,
            String symbol)
    {
        return (dicCompounds.containsKey(symbol));
    }
    
    /**
     * To check that a symbol (in Z-S-A-X like fields) is a known element symbol
     * @param dicElements the EXFOR dictionary for elements
     * @param symbol the symbol (in Z-S-A-X fields)
     * @return true if some element of the dictionary has this symbol
     */
    private static boolean validateElement(DicElementCodes dicElements,
            String symbol)
    {
        boolean valid = false;
        for (Iterator it = dicElements.keyIterator(); it.hasNext();) {
            String key = (String)it.next();
            ElementCode elementCode = dicElements.getElementCode(key);
            if (symbol.equals(elementCode.getSymbol())) {
                valid = true;
                break;
            }
        }
        return (valid);
    }

    //======================================================================================
    // Conversion of multiple SFx codes to IDs
    //======================================================================================
    
     /**
     * To convert a minimal set of SFx to a Janis reference
     * @throws EXFOR_Exception if incorrect conversion
     */
    public static AbsoluteRefs reactionToDatablockRefs(ArcDicProvider dicProvider, EXFOR_ReactionImpl reaction)
        throws EXFOR_Exception
    {
        AbsoluteRefs refs = new AbsoluteRefs();
        refs.setDatatypeId(SF2toDatatypeId(dicProvider, reaction.getSF(2)));
        refs.setDatasetId(DataSetId.EXFOR);
        refs.setCategoryId(quantitytoCategoryId(dicProvider, reaction.getQuantityWithoutGlModifiersString()).getCategoryId());
        refs.setMaterialId(SF1toMaterialId(dicProvider, reaction.getSF(1)));
        refs.setDatablockId(new EXFORDatablockId(reaction.getSF(3), reaction.getSF(4)));  
        return refs;
    }
    
    
    public static final String SF2_HEAVY_CODE = "Z-S-A"; 
    
    /**
     * ONLY for the SF.
     */
    public static String DatatypeIdtoSF2(DataTypeId datatypeId)
    {
        if (DataTypeId.INTER_HEAVY.equals(datatypeId))
            return SF2_HEAVY_CODE;
        if (DataTypeId.RADIO.equals(datatypeId))
            return "0";
        if (DataTypeId.NUCLEAR_PROPERTIES.equals(datatypeId))
            return null;
        return datatypeId.getCode(); // for everything else, it is immediate
    }
    
    /**
     * ONLY for the SF
     */
    public static DataTypeId SF2toDatatypeId(ArcDicProvider dicProvider, String sf2)
        throws EXFOR_Exception
    {
        // The returned dictionary is not used here. The call only asks the provider for the
        // element codes before parsing.
        dicProvider.getElementCodes();

        if (sf2.equals("0"))
            return DataTypeId.RADIO; // looks strange than the SF2 does not follow the existing Janis code
        
        // Reserved codes known to DataTypeId are returned before any syntactic test, so they never
        // reach the Z-S-A-X or particle branches.
        DataTypeId  result = DataTypeId.getInstance(sf2);
        if (result != null) 
            return result;
        
        // not a reserved code like 0 or 102
        // but not a heavy particle either!
        
        // to use a quick-and-dirty syntactic check to distinguish between regular sf2 and heavy particles
        int iFirstDash = sf2.indexOf('-');
        int iLastDash  = sf2.lastIndexOf('-');
        // Dash positions decide whether sf2 is read as Z-S-A-X. For "6-C-12", first dash is 1,
        // last is 3 (gap 2), and one character follows. For "4HE" there is no dash, so it goes to
        // the particle dictionary.
        if (    iFirstDash > 0 && iFirstDash <= 3      // perhaps some optional 2-digit number in front with various characters...
             && (iLastDash - iFirstDash) >= 2  && (iLastDash - iFirstDash) <= 7 // what is in between (minimum 1 and max 2 for Z and A number)
             && iLastDash < sf2.length()-1          // and at least 1 character is present after 
           ) 
        {
            // Z-S-A-X
            try {
                if (sf2.endsWith("-G"))
                    throw new EXFOR_Exception("Z-S-A-X SF2 : X may not have than value G", sf2);
                // allowIsomericCodes is true but combinations are false, so a single isomeric code
                // is accepted as X while combinations such as IT+LM1 are rejected.
                MaterialId matId = ZSAXtoMaterialId(dicProvider, sf2, true, false, "SF2"); // do not allow isomeric code combinations !
                if (matId instanceof IsotopeMaterialId) {
                    IsotopeMaterialId isoId = (IsotopeMaterialId)matId;
                    // A nucleus with A <= 4 must be given as a particle code, not Z-S-A-X. For
                    // "2-HE-4", A is 4, so it is rejected.
                    if (isoId.getA() <= 4)
                        throw new EXFOR_Exception("Z-S-A-X SF2 is only allowed for particles heavier than an alpha", sf2);
                }
                return DataTypeId.INTER_HEAVY;
            } catch (EXFOR_Exception e) {
                // Every EXFOR_Exception from the Z-S-A-X branch, including the "-G" and
                // light-particle checks, is replaced here by a generic "Cannot decode SF2" message
                // carrying the raw sf2.
                throw new EXFOR_Exception("Cannot decode SF2", sf2);
            }
            
        }
 
        // if not found, check if the symbol is a standard projectile
        // e.g., N, NG, 3HE, 4HE
        DicParticlesCodes dic = dicProvider.getParticlesCodes();
        if (dic.containsKey(sf2)) {
            ParticleCode particleCode = dic.getParticleCode(sf2);
            String name = particleCode.getExpansion();
            String janisShortName = sf2;
            // Lower-cases only the first character of the expansion. An empty expansion would make
            // charAt(0) throw StringIndexOutOfBoundsException.
            String janisLongName = "Incident "+Character.toLowerCase(name.charAt(0))+name.substring(1);
            if (particleCode.isAllowedForSF2())
                return DataTypeId.getInstance(sf2, janisShortName, janisLongName, 999);
            else
                throw new EXFOR_Exception("Particle code not allowed for SF2 (dic 33)", sf2);
        }
        throw new EXFOR_Exception("Unknown SF2 to DatatypeId conversion", sf2);
    }
    
    /**
     * Mostly duplicated with the previous one!
     * for the datastore names and manager
     */
    public static IncidentProjectileCode SF2toIncidentProjectileCode(ArcDicProvider dicProvider, String sf2)
        throws EXFOR_Exception
    {
        // to use a quick-and-dirty syntactic check to distinguish between regular sf2 and heavy particles
        int iFirstDash = sf2.indexOf('-');
        int iLastDash  = sf2.lastIndexOf('-');
        if (    iFirstDash > 0 && iFirstDash <= 3      // perhaps some optional 2-digit number in front with various characters...
             && (iLastDash - iFirstDash) >= 2  && (iLastDash - iFirstDash) <= 7 // what is in between (minimum 1 and max 2 for Z and A number)
             && iLastDash < sf2.length()-1          // and at least 1 character is present after 
           ) 
        {
            // Z-S-A-X
            try {
                if (sf2.endsWith("-G"))
                    throw new EXFOR_Exception("Z-S-A-X SF2 : X may not have than value G", sf2);
                MaterialId matId = ZSAXtoMaterialId(dicProvider, sf2, true, false, "SF2"); // do not allow isomeric code combinations
                if (matId instanceof IsotopeMaterialId) {
                    IsotopeMaterialId isoId = (IsotopeMaterialId)matId;
                    if (isoId.getA() <= 4)
                        throw new EXFOR_Exception("Z-S-A-X SF2 is only allowed for particles heavier than an alpha", sf2);
                }
                return new IncidentHeavyParticleCode(sf2, matId);
            } catch (NumberFormatException e) {
                throw new EXFOR_Exception("Cannot decode SF2", sf2);
            }
            
        }
        else {
            // must be an elementary particle
            DicParticlesCodes dicParticlesCodes = dicProvider.getParticlesCodes();
            if (dicParticlesCodes.containsKey(sf2))  {
                ParticleCode particleCode = dicParticlesCodes.getParticleCode(sf2);
                if (particleCode.isAllowedForSF2())
                    return new IncidentParticleCode(particleCode);
                else
                    throw new EXFOR_Exception("Particle code not allowed in SF2 (dic 33)", sf2);
            }
        }
        throw new EXFOR_Exception("Incident projectile is not valid", sf2);
    }

    //======================================================================================
    // Conversion of quantities to CategoryId
    //======================================================================================
    
    /**
     * Get the JanisId from the SF8 or SF4. Assumes no gl-modifiers and further (multiple modifiers) codes.
     * @throws EXFOR_Exception if cannot get category id
     */
    public static CategoryIdWebQuantity quantitytoCategoryId(ArcDicProvider dicProvider, String quantityWithoutGlModifiers) throws EXFOR_Exception
    {
        WebQuantityCode webQuantity = quantityToWebQuantity(dicProvider, quantityWithoutGlModifiers);
        
        // Only the five fixed web quantities map to predefined categories. Any other code gets a
        // CategoryId built from the web quantity code and its expansion.
        CategoryId catId = webQuantityToCategoryId(webQuantity.getWebQuantityCode());
        if (catId != null)
            return new CategoryIdWebQuantity(catId, webQuantity.getWebQuantityCode());

        catId = CategoryId.getInstance(webQuantity.getWebQuantityCode(), webQuantity.getExpansion(), 999);
        return new CategoryIdWebQuantity(catId, webQuantity.getWebQuantityCode());

    }
    
    /**
     * Get the web quantity from the SF8 or SF4. Assumes no gl-modifiers and further (multiple modifiers) codes.
     * @throws EXFOR_Exception if cannot get web quantity
     */
    public static WebQuantityCode quantityToWebQuantity(ArcDicProvider dicProvider, String quantityWithoutGlModifiersStr) 
        throws EXFOR_Exception
    {
        DicNewQuantityCodes dicNewQuantities = dicProvider.getNewQuantityCodes();
        DicNewReactionTypeCodes dicNewReactionTypes = dicProvider.getNewReactionTypeCodes();
        DicWebQuantityCodes dicWebQuantities = dicProvider.getWebQuantityCodes();
        
        // quantity -> reaction type -> web quantity
        if (dicNewQuantities.containsKey(quantityWithoutGlModifiersStr)) {
            NewQuantityCode quantity = dicNewQuantities.getNewQuantityCode(quantityWithoutGlModifiersStr);
            String reactionTypeCode = quantity.getReactionTypeCode();
            if (dicNewReactionTypes.containsKey(reactionTypeCode)) {
                NewReactionTypeCode reactionType = dicNewReactionTypes.getNewReactionTypeCode(reactionTypeCode);
                String webQuantityCode = reactionType.getWebQuantity();
                if (dicWebQuantities.containsKey(webQuantityCode)) {
                    WebQuantityCode webQuantity = dicWebQuantities.getWebQuantityCode(webQuantityCode);
                    return webQuantity;
                } else
                    throw new EXFOR_Exception("Unknown WebQuantity", webQuantityCode);
            } else
                throw new EXFOR_Exception("Unknown Reaction Type", reactionTypeCode);
        } else
            throw new EXFOR_Exception("Unknown Quantity", quantityWithoutGlModifiersStr);
    }
    
    
    private static CategoryId webQuantityToCategoryId(String webQuantity)
    {
        if (webQuantity.equals("CS"))
            return CategoryId.CROSS;
        if (webQuantity.equals("DA"))
            return CategoryId.ANGULAR;
        if (webQuantity.equals("DE"))
            return CategoryId.ENERGETIC;
        if (webQuantity.equals("DAE"))
            return CategoryId.ENERGYANGLE;
        if (webQuantity.equals("FY"))
            return CategoryId.FISSION;
        return null;
    }
    
    public static String CategoryIdtoWebQuantity(CategoryId categoryId) throws EXFOR_Exception
    {
        if (categoryId.equals(CategoryId.CROSS))
            return "CS";
        if (categoryId.equals(CategoryId.ANGULAR))
            return "DA";
        if (categoryId.equals(CategoryId.ENERGETIC))
            return "DE";
        if (categoryId.equals(CategoryId.ENERGYANGLE))
            return "DAE";
        if (categoryId.equals(CategoryId.FISSION))
            return "FY";
        // BASIC has no web quantity and throws. Any other category not listed returns its own
        // code, which mirrors how quantitytoCategoryId builds unknown categories.
        if (categoryId.equals(CategoryId.BASIC))
            throw new EXFOR_Exception("No web quantity for category ", categoryId.toString());
        else
            return categoryId.getCode();
    }
    
    //======================================================================================
    // Conversion of various SFx to MaterialId
    //======================================================================================

    /**
     * General purpose Z-S-A and Z-S-A-M/G conversion. Used also by the SF2 conversion.
     * If allowIsomericCodesCombinations is true, allowIsomericCodes should logically be true.
     * @param zsax a Z-S-A, Z-S-A-M/G or Z-S-A-I (I being a new EXFOR isomeric code) string
     * @param allowIsomericCodes true if isomeric codes (such as IT) can be used
     * @param allowIsomericCodesCombinations to allow special combinations of I and LMN codes in SF4 (e.g., IT+LM1) 
     * @param exceptionLabel SF1-SF2-SF3-SF4 field prefix to be used in exceptions
     * @return the material id
     * @throws EXFOR_Exception if parsing fails
     */
    public static MaterialId ZSAXtoMaterialId(ArcDicProvider dicProvider, 
            String zsax, 
            boolean allowIsomericCodes, 
            boolean allowIsomericCodesCombinations,
            String exceptionLabel)
    throws EXFOR_Exception
    {
        // Combinations imply isomeric codes. The reverse mix is a caller error, not bad data, so
        // it throws IllegalArgumentException instead of EXFOR_Exception.
        if (allowIsomericCodesCombinations && !allowIsomericCodes)
            throw new IllegalArgumentException("allowSF4IsomericCodesCombinations=true with allowSF4IsomericCodes=false");
        dicProvider.getElementCodes();
        DicCompoundCodes dicCompounds = dicProvider.getCompoundCodes();
        
        String exceptionMessage = "Cannot decode "+exceptionLabel+" ";
        
        int z = 0, a = 0;
        String compound = null;
        String state = null; int stateInt = 0;
        // StringTokenizer drops empty tokens, so "6--12" gives only two tokens and is decoded as
        // if A were missing.
        StringTokenizer st = new StringTokenizer(zsax, "-");
        int iToken = 0;
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            switch (iToken) {
                case 0:
                    // Z
                    try {
                        z = Integer.parseInt(token);
                    } catch (NumberFormatException e) {
                        throw new EXFOR_Exception(exceptionMessage+"(Z)", zsax);
                    }
                    break;
                case 1:
                    // The symbol is read but never checked against Z or against the element
                    // dictionary.
                    String symbol = token; // not checked against Z
                    break;
                case 2:
                    // we may have a natural material with a compound code, in which case A is different
                    try {
                        a = Integer.parseInt(token);
                    } catch (NumberFormatException e) {
                        // A non-numeric A of up to 3 characters is taken as a compound code. The
                        // whole zsax string must be a key of the compound dictionary.
                        if (token.length() <= 3) {
                            compound = token;
                            if (!validateCompound(dicCompounds, zsax)) // we check zsa as it is, not zs and c
                                throw new EXFOR_Exception(exceptionMessage+"(compound code)", zsax);
                        } else
                            throw new EXFOR_Exception(exceptionMessage+"(A)", zsax);
                    }
                    break;
                case 3:
                    // A compound code cannot carry a state, so a fourth token after a compound is
                    // rejected.
                    if (compound != null)
                        throw new EXFOR_Exception(exceptionMessage+"(compound with state ?)", zsax);
                    state = token; // G, M, M1 or isomeric codes
                    if (state.equals("G"))
                        stateInt = 0;
                    else if (state.equals("M"))
                        stateInt = 1;
                    else if (IsomereCodesMaterialId.isKnownIsomerCodes(state, allowIsomericCodesCombinations) && allowIsomericCodes)
                        stateInt = -1; // isomeric codes
                    else if (state.startsWith("M") && state.length() > 1) {
                        try {
                            // "M2" gives state 2. A non-numeric tail such as "MX" throws. A
                            // negative number such as "M-1" cannot get here, because '-' splits
                            // tokens.
                            stateInt = Integer.parseInt(state.substring(1));
                        } catch (NumberFormatException e) {
                            throw new EXFOR_Exception(exceptionMessage+"(S)", zsax);
                        }
                    } else
                        throw new EXFOR_Exception(exceptionMessage+"(S)", zsax);
                    break;
                default:
                    throw new EXFOR_Exception(exceptionMessage+"(too many tokens)", zsax);
            }
            iToken++;
        }
        // One token, such as "26", is rejected. Z-S with no A gives a = 0 and is read as natural.
        if (iToken < 2) // at least 2 tokens
            throw new EXFOR_Exception(exceptionMessage+"(not enough tokens)", zsax);
        if (compound != null) {
            return new CompoundMaterialId(z, compound);
        } else {
            // standard Z-A number or natural
            if (a == 0) {
                if (state == null)
                    return new NaturalMaterialId(z);
                else
                    throw new EXFOR_Exception(exceptionMessage+"(natural with state ?)", zsax);
            } else {
                // either an isomeric code (stateInt = -1), or G/M and 1...n
                MaterialId matId = stateInt >= 0 ? (MaterialId)new IsotopeMaterialId(z, a-z, stateInt) : 
                                                   (MaterialId)new IsomereCodesMaterialId(z, a, state);
                return matId;
            }
        }
    }
    
    /**
     * @throws EXFOR_Exception if cannot be done
     */
    public static MaterialId SF1toMaterialId(ArcDicProvider dicProvider, String sf1)
        throws EXFOR_Exception
    {
        // ELEM/MASS is checked before parsing. SF1 never allows isomeric codes.
        if (sf1.equals("ELEM/MASS"))
            return SpecialMaterialId.EXFOR_ELEM_MASS;
        else
            return ZSAXtoMaterialId(dicProvider, sf1, false, false, "SF1");
   }
    
    private static Map sf4SpecialMaterialIdMap = null;

    /**
     * Built lazily under the class lock, so concurrent first calls create the map only once.
     */
    private static final synchronized Map getSF4SpecialMaterialIdMap()
    {
        if (sf4SpecialMaterialIdMap == null) {
            sf4SpecialMaterialIdMap = new HashMap();
            sf4SpecialMaterialIdMap.put("ELEM/MASS",SpecialMaterialId.EXFOR_ELEM_MASS);
            sf4SpecialMaterialIdMap.put("ELEM",     SpecialMaterialId.EXFOR_ELEM);
            sf4SpecialMaterialIdMap.put("MASS",     SpecialMaterialId.EXFOR_MASS);
            sf4SpecialMaterialIdMap.put("NPART",    SpecialMaterialId.EXFOR_NPART);
            sf4SpecialMaterialIdMap.put("0-AK-1",   SpecialMaterialId.EXFOR_0_AK_1);
            sf4SpecialMaterialIdMap.put("0-AN-1",   SpecialMaterialId.EXFOR_0_AN_1);
            sf4SpecialMaterialIdMap.put("0-ET-0",   SpecialMaterialId.EXFOR_0_ET_0);
            sf4SpecialMaterialIdMap.put("0-G-0",    SpecialMaterialId.EXFOR_0_G_0);
            sf4SpecialMaterialIdMap.put("0-K0-0",   SpecialMaterialId.EXFOR_0_K0_0);
            sf4SpecialMaterialIdMap.put("0-LM-1",   SpecialMaterialId.EXFOR_0_LM_1);
            sf4SpecialMaterialIdMap.put("0-P0-0",   SpecialMaterialId.EXFOR_0_P0_0);
            sf4SpecialMaterialIdMap.put("0-ZN-0",   SpecialMaterialId.EXFOR_0_ZN_0);
            sf4SpecialMaterialIdMap.put("1-AP-1",   SpecialMaterialId.EXFOR_1_AP_1);
            sf4SpecialMaterialIdMap.put("1-KN-0",   SpecialMaterialId.EXFOR_1_KN_0);
            sf4SpecialMaterialIdMap.put("1-KP-0",   SpecialMaterialId.EXFOR_1_KP_0);
            sf4SpecialMaterialIdMap.put("1-PN-0",   SpecialMaterialId.EXFOR_1_PN_0);
            sf4SpecialMaterialIdMap.put("1-PP-0",   SpecialMaterialId.EXFOR_1_PP_0);
            sf4SpecialMaterialIdMap.put("1-WN-0",   SpecialMaterialId.EXFOR_1_WN_0);
            sf4SpecialMaterialIdMap.put("1-WP-0",   SpecialMaterialId.EXFOR_1_WP_0);
        }
        return (sf4SpecialMaterialIdMap);
    }
        
    /**
     * @throws EXFOR_Exception if cannot be done
     */
    public static MaterialId SF4toMaterialId(ArcDicProvider dicProvider, String sf4)
        throws EXFOR_Exception
    {
        // besides Z-S-A-X codes, one may find special words like ELEM and MASS (ELEM/MASS),
        // "number of particles" (NPART) or special particles such as 0-G-0 or 1-AP-1
        
        // allows isomeric codes and their combinations
            
        if ("0-NN-1".equals(sf4))
            return new IsotopeMaterialId(0, 1, 0); // convert it to the neutron
        // Special words are looked up before Z-S-A-X parsing. Entries such as "0-G-0" would
        // otherwise be parsed as natural Z=0 material.
        if (getSF4SpecialMaterialIdMap().containsKey(sf4))
            return (MaterialId)getSF4SpecialMaterialIdMap().get(sf4);
        else
            return ZSAXtoMaterialId(dicProvider, sf4, true, true, "SF4");
    }

    public static String[] MaterialIdtoSF1(ArcDicProvider dicProvider, MaterialId materialId)
        throws EXFOR_Exception
    {
        DicElementCodes dicElements = dicProvider.getElementCodes();
        DicCompoundCodes dicCompounds = dicProvider.getCompoundCodes();
        
        if (materialId instanceof ChartableMaterialId) {
            ChartableMaterialId chartableId = (ChartableMaterialId)materialId;
            int z = chartableId.getZ();
            StringBuffer sbZS = new StringBuffer();
            String zStr = Integer.toString(z);
            sbZS.append(zStr);
            sbZS.append("-");
            // The element is looked up by the decimal Z string. A Z missing from the dictionary
            // gives a null element here.
            ElementCode element = dicElements.getElementCode(zStr);
            String symbol = element.getSymbol();
            sbZS.append(symbol);
            sbZS.append("-");
            String zs = sbZS.toString();
            
            if (materialId instanceof IsotopeMaterialId) {
                IsotopeMaterialId isotopeId = (IsotopeMaterialId)materialId;
                int a = isotopeId.getA();
                int state = isotopeId.getState();
                String zsa = zs + Integer.toString(a);
                switch (state) {
                    case 0:
                        return new String[] {zsa};
                    case 1:
                        // State 1 has four equivalent spellings (M, L, M1, L1), so all of them are
                        // returned for matching. Higher states give only M<n> and L<n>.
                        return new String[] {zsa+"-M", zsa+"-L", zsa+"-M1", zsa+"-L1"};
                    default:
                        return new String[] {zsa+"-M"+Integer.toString(state), zsa+"-L"+Integer.toString(state)};
                }
            } else if (materialId instanceof NaturalMaterialId) {
                // Natural material is written with A = 0, the inverse of the a == 0 rule in
                // ZSAXtoMaterialId.
                String zsa = zs + "0";
                return new String[]{zsa};
            } else if (materialId instanceof CompoundMaterialId) {
                CompoundMaterialId compoundId = (CompoundMaterialId)materialId;
                String cmp = compoundId.getCompoundCode();
                // The compound is checked against the full "Z-S-code" key, the same way
                // ZSAXtoMaterialId checks the whole string.
                if (!validateCompound(dicCompounds, zs+cmp))
                    throw new EXFOR_Exception("Bad compound code!", cmp);
                return new String[] {zs+cmp};
            }
            else {
                // An empty array, not an exception, signals that no SF1 form exists.
                return new String[0];
            }
        } else if (materialId.equals(SpecialMaterialId.EXFOR_ELEM_MASS))
            return new String[] {"ELEM/MASS"};
        else // should never occur at present with the current material ids
            return new String[0];
    }
    
    //======================================================================================
    // Conversion of SF3 to ENDF MT
    //======================================================================================
    
    private static Map sf3_ENDF_MT_Map = null;
    
    /**
     * Same lazy, synchronized building as the SF4 map.
     */
    private static final synchronized Map getSF3_ENDF_MT_Map()
    {
        if (sf3_ENDF_MT_Map == null) {
            sf3_ENDF_MT_Map = new HashMap();
            sf3_ENDF_MT_Map.put("TOT",    new Integer(1));
            sf3_ENDF_MT_Map.put("EL",     new Integer(2));
            sf3_ENDF_MT_Map.put("NON",    new Integer(3));
            sf3_ENDF_MT_Map.put("ABS",    new Integer(27));
            sf3_ENDF_MT_Map.put("2N+D",   new Integer(11));
            sf3_ENDF_MT_Map.put("2N",     new Integer(16));
            sf3_ENDF_MT_Map.put("3N",     new Integer(17));
            sf3_ENDF_MT_Map.put("F",      new Integer(18));
            sf3_ENDF_MT_Map.put("N+A",    new Integer(22));
            sf3_ENDF_MT_Map.put("N+3A",   new Integer(23));
            sf3_ENDF_MT_Map.put("2N+A",   new Integer(24));
            sf3_ENDF_MT_Map.put("3N+A",   new Integer(25));
            sf3_ENDF_MT_Map.put("N+P",    new Integer(28));
            sf3_ENDF_MT_Map.put("N+2A",   new Integer(29));
            sf3_ENDF_MT_Map.put("2N+2A",  new Integer(30));
            sf3_ENDF_MT_Map.put("N+D",    new Integer(32));
            sf3_ENDF_MT_Map.put("N+T",    new Integer(33));
            sf3_ENDF_MT_Map.put("N+HE3",  new Integer(34));
            sf3_ENDF_MT_Map.put("N+D+2A", new Integer(35));
            sf3_ENDF_MT_Map.put("N+T+2A", new Integer(36));
            sf3_ENDF_MT_Map.put("4N",     new Integer(37));
            sf3_ENDF_MT_Map.put("2N+P",   new Integer(41));
            sf3_ENDF_MT_Map.put("3N+P",   new Integer(42));
            sf3_ENDF_MT_Map.put("N+2P",   new Integer(44));
            sf3_ENDF_MT_Map.put("N+P+A",  new Integer(45));
            sf3_ENDF_MT_Map.put("G",      new Integer(102));
            sf3_ENDF_MT_Map.put("P",      new Integer(103));
            sf3_ENDF_MT_Map.put("D",      new Integer(104));
            sf3_ENDF_MT_Map.put("T",      new Integer(105));
            sf3_ENDF_MT_Map.put("HE3",    new Integer(106));
            sf3_ENDF_MT_Map.put("A",      new Integer(107));
            sf3_ENDF_MT_Map.put("2A",     new Integer(108));
            sf3_ENDF_MT_Map.put("3A",     new Integer(109));
            sf3_ENDF_MT_Map.put("2P",     new Integer(111));
            sf3_ENDF_MT_Map.put("P+A",    new Integer(112));
            sf3_ENDF_MT_Map.put("T+2A",   new Integer(113));
            sf3_ENDF_MT_Map.put("D+2A",   new Integer(114));
            sf3_ENDF_MT_Map.put("P+D",    new Integer(115));
            sf3_ENDF_MT_Map.put("P+T",    new Integer(116));
            sf3_ENDF_MT_Map.put("D+A",    new Integer(117));
        }
        return (sf3_ENDF_MT_Map);
    }
    

    /**
     * We assume it is a standard SF3 and not, say, ELEM/MASS.
     * @param sf3 Sub-reaction field (SF3) (E.g., in the SUBENT x4 line, fields are: Z-S-A/SF3/DATA)
     * @returns an ENDF MT or NULL if not supported
     */
    public static Integer SF3ToENDFMT(String sf3) {
        // The lookup ignores case, so "el" maps to 2. An unknown SF3 returns null, and a null sf3
        // throws NullPointerException.
        return (Integer)getSF3_ENDF_MT_Map().get(sf3.toUpperCase());
    }
    

}
