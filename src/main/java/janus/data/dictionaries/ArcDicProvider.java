package janus.data.dictionaries;

import janus.data.dictionaries.cinda.DicAlphabeticEnergyCodes;
import janus.data.dictionaries.cinda.DicCindaReaderCodes;
import janus.data.dictionaries.cinda.DicNewCindaQuantityCodes;
import janus.data.dictionaries.cinda.DicNewDataLibrariesCindaCodes;
import janus.data.dictionaries.cinda.DicOldNewCindaQuantityCodes;
import janus.data.dictionaries.cinda.DicWorkTypes;
import janus.data.dictionaries.codes.DicAdditionalResultCodes;
import janus.data.dictionaries.codes.DicAnalysisCodes;
import janus.data.dictionaries.codes.DicCompoundCodes;
import janus.data.dictionaries.codes.DicDataHeadingCodes;
import janus.data.dictionaries.codes.DicDataUnitCodes;
import janus.data.dictionaries.codes.DicDetectorCodes;
import janus.data.dictionaries.codes.DicElementCodes;
import janus.data.dictionaries.codes.DicHistoryCodes;
import janus.data.dictionaries.codes.DicIncidentSourceCodes;
import janus.data.dictionaries.codes.DicKeywordCodes;
import janus.data.dictionaries.codes.DicMethodCodes;
import janus.data.dictionaries.codes.DicParticlesCodes;
import janus.data.dictionaries.codes.DicProcessCodes;
import janus.data.dictionaries.codes.DicResultCodes;
import janus.data.dictionaries.codes.DicStatusCodes;
import janus.data.dictionaries.codes.DicUnitFamilyCodes;
import janus.data.dictionaries.institutes.DicFacilityCodes;
import janus.data.dictionaries.institutes.DicInstituteCodes;
import janus.data.dictionaries.quantities.DicBranchCodes;
import janus.data.dictionaries.quantities.DicCindaQuantityCodes;
import janus.data.dictionaries.quantities.DicModifierCodes;
import janus.data.dictionaries.quantities.DicNewQuantityCodes;
import janus.data.dictionaries.quantities.DicNewReactionTypeCodes;
import janus.data.dictionaries.quantities.DicParameterCodes;
import janus.data.dictionaries.quantities.DicReactionTypeCodes;
import janus.data.dictionaries.quantities.DicWebQuantityCodes;
import janus.data.dictionaries.references.DicBookCodes;
import janus.data.dictionaries.references.DicConferenceCodes;
import janus.data.dictionaries.references.DicJournalCodes;
import janus.data.dictionaries.references.DicReferenceTypes;
import janus.data.dictionaries.references.DicRelatedReferenceCodes;
import janus.data.dictionaries.references.DicReportCodes;

/**
 * Class responsible for providing acces to dictionaries.
 */
public abstract class ArcDicProvider {

    /**
     * Returns <code>true</code> if the dictionary exists.
     */
    public abstract boolean hasDictionary(int dicNumber);

    /**
     * Returns the raw dictionary.
     */
    public abstract ArcDic getRawDictionary(int dicNumber)
        throws ArcDicProviderException;

    /**
     * Returns the keyword dictionary.
     */
    public DicKeywordCodes getKeywordCodes() {
        // Each typed getter builds a new wrapper around the raw dictionary on every call, so
        // callers that need it repeatedly should keep the result rather than call again.
        return new DicKeywordCodes(getRawDictionary(2));
    }

    /**
     * Returns the institute dictionary.
     */
    public DicInstituteCodes getInstituteCodes() {
        return new DicInstituteCodes(getRawDictionary(3));
    }

    /**
     * Returns the reference type dictionary.
     */
    public DicReferenceTypes getReferenceTypes() {
        return new DicReferenceTypes(getRawDictionary(4));
    }

    /**
     * Returns the journal dictionary.
     */
    public DicJournalCodes getJournalCodes() {
        return new DicJournalCodes(getRawDictionary(5));
    }

    /**
     * Returns the report dictionary.
     */
    public DicReportCodes getReportCodes() {
        return new DicReportCodes(getRawDictionary(6));
    }

    /**
     * Returns the conference codes dictionary.
     */
    public DicConferenceCodes getConferenceCodes() {
        return new DicConferenceCodes(getRawDictionary(7));
    }

    /**
     * Returns the element dictionary.
     */
    public DicElementCodes getElementCodes() {
        return new DicElementCodes(getRawDictionary(8));
    }

    /**
     * Returns the CINDA quantity dictionary.
     */
    public DicCindaQuantityCodes getCindaQuantityCodes() {
        // Dictionary 12 has a getter but no case in getDictionary, so getDictionary(12) throws
        // IllegalArgumentException while getCindaQuantityCodes still works.
        return new DicCindaQuantityCodes(getRawDictionary(12));
    }

    /**
     * Returns the reaction type dictionary.
     */
    public DicReactionTypeCodes getReactionTypeCodes() {
        return new DicReactionTypeCodes(getRawDictionary(13));
    }

    /**
     * Returns the history dictionary.
     */
    public DicHistoryCodes getHistoryCodes() {
        return new DicHistoryCodes(getRawDictionary(15));
    }

    /**
     * Returns the status dictionary.
     */
    public DicStatusCodes getStatusCodes() {
        return new DicStatusCodes(getRawDictionary(16));
    }

    /**
     * Returns the related reference dictionary.
     */
    public DicRelatedReferenceCodes getRelatedReferenceCodes() {
        return new DicRelatedReferenceCodes(getRawDictionary(17));
    }

    /**
     * Returns the facility dictionary.
     */
    public DicFacilityCodes getFacilityCodes() {
        return new DicFacilityCodes(getRawDictionary(18));
    }

    /**
     * Returns the incident source dictionary.
     */
    public DicIncidentSourceCodes getIncidentSourceCodes() {
        return new DicIncidentSourceCodes(getRawDictionary(19));
    }

    /**
     * Returns the additional information dictionary.
     */
    public DicAdditionalResultCodes getAdditionalInformationCodes() {
        return new DicAdditionalResultCodes(getRawDictionary(20));
    }

    /**
     * Returns the method dictionary.
     */
    public DicMethodCodes getMethodCodes() {
        return new DicMethodCodes(getRawDictionary(21));
    }

    /**
     * Returns the detector dictrionary.
     */
    public DicDetectorCodes getDetectorCodes() {
        return new DicDetectorCodes(getRawDictionary(22));
    }

    /**
     * Returns the analysis dictionary.
     */
    public DicAnalysisCodes getAnalysisCodes() {
        return new DicAnalysisCodes(getRawDictionary(23));
    }

    /**
     * Returns the data heading dictionary.
     */
    public DicDataHeadingCodes getDataHeadingCodes() {
        return new DicDataHeadingCodes(getRawDictionary(24));
    }

    /**
     * Returns the data unit dictionary.
     */
    public DicDataUnitCodes getDataUnitCodes() {
        return new DicDataUnitCodes(getRawDictionary(25));
    }

    /**
     * Returns the unit family dictionary.
     */
    public DicUnitFamilyCodes getUnitFamilyCodes() {
        return new DicUnitFamilyCodes(getRawDictionary(26));
    }

    /**
     * Returns the compound dictionary.
     */
    public DicCompoundCodes getCompoundCodes() {
        // The compound dictionary is number 209, not the next number in sequence; the same number
        // must be used in the getDictionary switch.
        return new DicCompoundCodes(getRawDictionary(209));
    }

    /**
     * Returns the process codes dictionary.
     */
    public DicProcessCodes getProcessCodes() {
        return new DicProcessCodes(getRawDictionary(30));
    }

    /**
     * Returns the branch dictionary.
     */
    public DicBranchCodes getBranchCodes() {
        return new DicBranchCodes(getRawDictionary(31));
    }

    /**
     * Returns the paramater codes dictionary.
     */
    public DicParameterCodes getParameterCodes() {
        return new DicParameterCodes(getRawDictionary(32));
    }

    /**
     * Returns the particle/nucleus dictionary.
     */
    public DicParticlesCodes getParticlesCodes() {
        return new DicParticlesCodes(getRawDictionary(33));
    }

    /**
     * Returns the modifiers dictionary.
     */
    public DicModifierCodes getModifierCodes() {
        return new DicModifierCodes(getRawDictionary(34));
    }

    /**
     * Returns the result codes dictionary.
     */
    public DicResultCodes getResultCodes() {
        return new DicResultCodes(getRawDictionary(37));
    }

    /**
     * Returns the new CINDA quantity codes dictionary.
     */
    public DicNewCindaQuantityCodes getNewCindaQuantityCodes() {
        return new DicNewCindaQuantityCodes(getRawDictionary(45));
    }

    /**
     * Returns the old/new CINDA quantity codes dictionary.
     */
    public DicOldNewCindaQuantityCodes getOldNewCindaQuantityCodes() {
        return new DicOldNewCindaQuantityCodes(getRawDictionary(47));
    }

    /**
     * Returns the CINDA alphabetic energy codes dictionary.
     */
    public DicAlphabeticEnergyCodes getAlphabeticEnergyCodes() {
        return new DicAlphabeticEnergyCodes(getRawDictionary(48));
    }

    /**
     * Returns the CINDA reader codes dictionary.
     */
    public DicCindaReaderCodes getCindaReaderCodes() {
        return new DicCindaReaderCodes(getRawDictionary(52));
    }

    /**
     * Returns the Web quantity dictionary.
     */
    public DicWebQuantityCodes getWebQuantityCodes() {
        // Numbers above 100 such as 113, 144, 207, 213, 235 and 236 are fetched the same way; each
        // getter throws if the provider did not load that number.
        return new DicWebQuantityCodes(getRawDictionary(113));
    }

    /**
     * Returns the newCindaData dictionary.
     */
    public DicNewDataLibrariesCindaCodes getNewDataLibrariesCindaCodes() {
        return new DicNewDataLibrariesCindaCodes(getRawDictionary(144));
    }

    /**
     * Returns the book dictionary.
     */
    public DicBookCodes getBookCodes() {
        return new DicBookCodes(getRawDictionary(207));
    }

    /**
     * Returns the rection type dictionary.
     */
    public DicNewReactionTypeCodes getNewReactionTypeCodes() {
        return new DicNewReactionTypeCodes(getRawDictionary(213));
    }

    /**
     * Returns the worktype dictionary.
     */
    public DicWorkTypes getWorkTypes() {
        return new DicWorkTypes(getRawDictionary(235));
    }

    /**
     * Returns the new quantity dictionary.
     */
    public DicNewQuantityCodes getNewQuantityCodes() {
        return new DicNewQuantityCodes(getRawDictionary(236));
    }

    /**
     * Returns the dictionary, associated to a type.
     */
    public ArcDicAdapter getDictionary(int dictionaryNumber) {
        // The case numbers here must match the numbers passed to getRawDictionary in the typed
        // getters above; adding a dictionary means adding both a getter and a case, or this method
        // throws for it.
        switch (dictionaryNumber) {
            case 2: return getKeywordCodes();
            case 3: return getInstituteCodes();
            case 4: return getReferenceTypes();
            case 5: return getJournalCodes();
            case 6: return getReportCodes();
            case 7: return getConferenceCodes();
            case 8: return getElementCodes();
            case 13: return getReactionTypeCodes();
            case 15: return getHistoryCodes();
            case 16: return getStatusCodes();
            case 17: return getRelatedReferenceCodes();
            case 18: return getFacilityCodes();
            case 19: return getIncidentSourceCodes();
            case 20: return getAdditionalInformationCodes();
            case 21: return getMethodCodes();
            case 22: return getDetectorCodes();
            case 23: return getAnalysisCodes();
            case 24: return getDataHeadingCodes();
            case 25: return getDataUnitCodes();
            case 26: return getUnitFamilyCodes();
            case 209: return getCompoundCodes();
            case 30: return getProcessCodes();
            case 31: return getBranchCodes();
            case 32: return getParameterCodes();
            case 33: return getParticlesCodes();
            case 34: return getModifierCodes();
            case 37: return getResultCodes();
            case 45: return getNewCindaQuantityCodes();
            case 47: return getOldNewCindaQuantityCodes();
            case 48: return getAlphabeticEnergyCodes();
            case 52: return getCindaReaderCodes();
            case 113: return getWebQuantityCodes();
            case 144: return getNewDataLibrariesCindaCodes();
            case 207: return getBookCodes();
            case 213: return getNewReactionTypeCodes();
            case 235: return getWorkTypes();
            case 236: return getNewQuantityCodes();
            // Only the listed numbers are accepted; any other number, including one that
            // hasDictionary reports as present, fails here rather than returning a raw wrapper.
            default: throw new IllegalArgumentException("Unexpected dictionaryNumber : "+dictionaryNumber);
        }
    }

}
