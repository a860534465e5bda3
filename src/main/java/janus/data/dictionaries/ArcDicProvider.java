/*
 * Maps each dictionary number defined in ArcDicDics to a typed wrapper around a raw ArcDic.
 * Subclasses supply only hasDictionary and getRawDictionary. Every typed getter passes its fixed
 * ArcDicDics constant to getRawDictionary and wraps the result in a new object of the matching Dic
 * class. getDictionary dispatches a number known only at runtime to one of those getters, so it
 * returns exactly what the getter would. No wrapper is cached here, so each call builds a fresh
 * one; any caching of raw dictionaries is left to the implementation of getRawDictionary.
 */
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
        // ArcDicProviderException extends RuntimeException, so these getters need no throws
        // clause. A failed load or an unknown number still surfaces here as an unchecked exception
        // from getRawDictionary.
        return new DicKeywordCodes(getRawDictionary(ArcDicDics.KEYWORDS));
    }

    /**
     * Returns the institute dictionary.
     */
    public DicInstituteCodes getInstituteCodes() {
        // A new wrapper is built on every call. When the provider caches raw dictionaries, as
        // ArcDicProviderAbstract does, successive wrappers share the same ArcDic instance.
        return new DicInstituteCodes(getRawDictionary(ArcDicDics.INSTITUTES));
    }

    /**
     * Returns the reference type dictionary.
     */
    public DicReferenceTypes getReferenceTypes() {
        // The raw dictionary is fetched before the wrapper is constructed, so a missing dictionary
        // fails here without creating any wrapper.
        return new DicReferenceTypes(getRawDictionary(ArcDicDics.REFERENCE_TYPES));
    }

    /**
     * Returns the journal dictionary.
     */
    public DicJournalCodes getJournalCodes() {
        return new DicJournalCodes(getRawDictionary(ArcDicDics.JOURNALS));
    }

    /**
     * Returns the report dictionary.
     */
    public DicReportCodes getReportCodes() {
        return new DicReportCodes(getRawDictionary(ArcDicDics.REPORTS));
    }

    /**
     * Returns the conference codes dictionary.
     */
    public DicConferenceCodes getConferenceCodes() {
        return new DicConferenceCodes(getRawDictionary(ArcDicDics.CONFERENCES));
    }

    /**
     * Returns the element dictionary.
     */
    public DicElementCodes getElementCodes() {
        // This class does no validation: whatever ArcDic the implementation returns is passed
        // unchanged to the wrapper constructor.
        return new DicElementCodes(getRawDictionary(ArcDicDics.ELEMENTS));
    }

    /**
     * Returns the CINDA quantity dictionary.
     */
    public DicCindaQuantityCodes getCindaQuantityCodes() {
        return new DicCindaQuantityCodes(getRawDictionary(ArcDicDics.CINDA_QUANTITIES));
    }

    /**
     * Returns the reaction type dictionary.
     */
    public DicReactionTypeCodes getReactionTypeCodes() {
        return new DicReactionTypeCodes(getRawDictionary(ArcDicDics.REACTION_TYPES));
    }

    /**
     * Returns the history dictionary.
     */
    public DicHistoryCodes getHistoryCodes() {
        return new DicHistoryCodes(getRawDictionary(ArcDicDics.HISTORY_CODES));
    }

    /**
     * Returns the status dictionary.
     */
    public DicStatusCodes getStatusCodes() {
        return new DicStatusCodes(getRawDictionary(ArcDicDics.STATUSES));
    }

    /**
     * Returns the related reference dictionary.
     */
    public DicRelatedReferenceCodes getRelatedReferenceCodes() {
        // With ArcDicProviderAbstract, the first call to any getter triggers loading of every
        // listed dictionary, not only the one requested.
        return new DicRelatedReferenceCodes(getRawDictionary(ArcDicDics.RELATED_REFERENCES));
    }

    /**
     * Returns the facility dictionary.
     */
    public DicFacilityCodes getFacilityCodes() {
        return new DicFacilityCodes(getRawDictionary(ArcDicDics.FACILITIES));
    }

    /**
     * Returns the incident source dictionary.
     */
    public DicIncidentSourceCodes getIncidentSourceCodes() {
        return new DicIncidentSourceCodes(getRawDictionary(ArcDicDics.INCIDENT_SOURCES));
    }

    /**
     * Returns the additional information dictionary.
     */
    public DicAdditionalResultCodes getAdditionalInformationCodes() {
        // The getter name and the wrapper type differ, but both are tied to the
        // ADDITIONAL_INFORMATION number, and getDictionary reaches this getter through that
        // constant.
        return new DicAdditionalResultCodes(getRawDictionary(ArcDicDics.ADDITIONAL_INFORMATION));
    }

    /**
     * Returns the method dictionary.
     */
    public DicMethodCodes getMethodCodes() {
        return new DicMethodCodes(getRawDictionary(ArcDicDics.METHODS));
    }

    /**
     * Returns the detector dictrionary.
     */
    public DicDetectorCodes getDetectorCodes() {
        // getDictionary calls through the getters rather than building wrappers itself, so a
        // subclass that overrides a getter also changes what getDictionary returns for that
        // number.
        return new DicDetectorCodes(getRawDictionary(ArcDicDics.DETECTORS));
    }

    /**
     * Returns the analysis dictionary.
     */
    public DicAnalysisCodes getAnalysisCodes() {
        return new DicAnalysisCodes(getRawDictionary(ArcDicDics.ANALYSES));
    }

    /**
     * Returns the data heading dictionary.
     */
    public DicDataHeadingCodes getDataHeadingCodes() {
        return new DicDataHeadingCodes(getRawDictionary(ArcDicDics.DATA_HEADINGS));
    }

    /**
     * Returns the data unit dictionary.
     */
    public DicDataUnitCodes getDataUnitCodes() {
        return new DicDataUnitCodes(getRawDictionary(ArcDicDics.DATA_UNITS));
    }

    /**
     * Returns the unit family dictionary.
     */
    public DicUnitFamilyCodes getUnitFamilyCodes() {
        return new DicUnitFamilyCodes(getRawDictionary(ArcDicDics.UNIT_FAMILY_CODES));
    }

    /**
     * Returns the compound dictionary.
     */
    public DicCompoundCodes getCompoundCodes() {
        return new DicCompoundCodes(getRawDictionary(ArcDicDics.COMPOUNDS));
    }

    /**
     * Returns the process codes dictionary.
     */
    public DicProcessCodes getProcessCodes() {
        return new DicProcessCodes(getRawDictionary(ArcDicDics.PROCESSES));
    }

    /**
     * Returns the branch dictionary.
     */
    public DicBranchCodes getBranchCodes() {
        // An absent number fails in whatever way the provider chooses: ArcDicProviderAbstract
        // throws IllegalArgumentException, and ArcDicProviderUnion throws ArcDicProviderException.
        return new DicBranchCodes(getRawDictionary(ArcDicDics.BRANCHES));
    }

    /**
     * Returns the paramater codes dictionary.
     */
    public DicParameterCodes getParameterCodes() {
        return new DicParameterCodes(getRawDictionary(ArcDicDics.PARAMETERS));
    }

    /**
     * Returns the particle/nucleus dictionary.
     */
    public DicParticlesCodes getParticlesCodes() {
        // Under ArcDicProviderUnion this resolves through its getRawDictionary, so when both
        // providers hold PARTICLES the wrapper gets the first provider's copy.
        return new DicParticlesCodes(getRawDictionary(ArcDicDics.PARTICLES));
    }

    /**
     * Returns the modifiers dictionary.
     */
    public DicModifierCodes getModifierCodes() {
        return new DicModifierCodes(getRawDictionary(ArcDicDics.MODIFIERS));
    }

    /**
     * Returns the result codes dictionary.
     */
    public DicResultCodes getResultCodes() {
        return new DicResultCodes(getRawDictionary(ArcDicDics.RESULTS));
    }

    /**
     * Returns the new CINDA quantity codes dictionary.
     */
    public DicNewCindaQuantityCodes getNewCindaQuantityCodes() {
        // The new CINDA and old/new CINDA quantity dictionaries use distinct numbers and distinct
        // wrapper types. Each getter reads only its own raw dictionary.
        return new DicNewCindaQuantityCodes(getRawDictionary(ArcDicDics.NEW_CINDA_QUANTITIES));
    }

    /**
     * Returns the old/new CINDA quantity codes dictionary.
     */
    public DicOldNewCindaQuantityCodes getOldNewCindaQuantityCodes() {
        return new DicOldNewCindaQuantityCodes(getRawDictionary(ArcDicDics.OLD_NEW_CINDA_QUANTITIES));
    }

    /**
     * Returns the CINDA alphabetic energy codes dictionary.
     */
    public DicAlphabeticEnergyCodes getAlphabeticEnergyCodes() {
        return new DicAlphabeticEnergyCodes(getRawDictionary(ArcDicDics.ALPHABETIC_ENERGIES));
    }

    /**
     * Returns the CINDA reader codes dictionary.
     */
    public DicCindaReaderCodes getCindaReaderCodes() {
        return new DicCindaReaderCodes(getRawDictionary(ArcDicDics.CINDA_READER_CODES));
    }

    /**
     * Returns the Web quantity dictionary.
     */
    public DicWebQuantityCodes getWebQuantityCodes() {
        // For the folder and ZIP providers, a missing or unreadable file for any listed dictionary
        // aborts the whole load, so even a getter for an unrelated dictionary throws.
        return new DicWebQuantityCodes(getRawDictionary(ArcDicDics.WEB_QUANTITIES));
    }

    /**
     * Returns the newCindaData dictionary.
     */
    public DicNewDataLibrariesCindaCodes getNewDataLibrariesCindaCodes() {
        return new DicNewDataLibrariesCindaCodes(getRawDictionary(ArcDicDics.NEW_DATA_LIBRARIES_CINDA));
    }

    /**
     * Returns the book dictionary.
     */
    public DicBookCodes getBookCodes() {
        return new DicBookCodes(getRawDictionary(ArcDicDics.BOOKS));
    }

    /**
     * Returns the rection type dictionary.
     */
    public DicNewReactionTypeCodes getNewReactionTypeCodes() {
        return new DicNewReactionTypeCodes(getRawDictionary(ArcDicDics.NEW_REACTION_TYPES));
    }

    /**
     * Returns the worktype dictionary.
     */
    public DicWorkTypes getWorkTypes() {
        return new DicWorkTypes(getRawDictionary(ArcDicDics.WORK_TYPES));
    }

    /**
     * Returns the new quantity dictionary.
     */
    public DicNewQuantityCodes getNewQuantityCodes() {
        // This is the last typed getter. Adding a dictionary means adding a getter like this one
        // and, if it should be reachable by number, a case in getDictionary.
        return new DicNewQuantityCodes(getRawDictionary(ArcDicDics.NEW_QUANTITIES));
    }

    /**
     * Returns the dictionary, associated to a type.
     */
    public ArcDicAdapter getDictionary(int dictionaryNumber) {
        // Each case returns the result of its getter widened to ArcDicAdapter, so every wrapper
        // type listed below must extend or implement ArcDicAdapter for this to compile.
        switch (dictionaryNumber) {
            // Case labels must be compile-time constants, so the ArcDicDics fields are constant
            // ints. Two constants with equal values would be a duplicate label and would not
            // compile.
            case ArcDicDics.KEYWORDS: return getKeywordCodes();
            case ArcDicDics.INSTITUTES: return getInstituteCodes();
            case ArcDicDics.REFERENCE_TYPES: return getReferenceTypes();
            case ArcDicDics.JOURNALS: return getJournalCodes();
            case ArcDicDics.REPORTS: return getReportCodes();
            case ArcDicDics.CONFERENCES: return getConferenceCodes();
            case ArcDicDics.ELEMENTS: return getElementCodes();
            case ArcDicDics.REACTION_TYPES: return getReactionTypeCodes();
            case ArcDicDics.HISTORY_CODES: return getHistoryCodes();
            case ArcDicDics.STATUSES: return getStatusCodes();
            case ArcDicDics.RELATED_REFERENCES: return getRelatedReferenceCodes();
            case ArcDicDics.FACILITIES: return getFacilityCodes();
            case ArcDicDics.INCIDENT_SOURCES: return getIncidentSourceCodes();
            case ArcDicDics.ADDITIONAL_INFORMATION: return getAdditionalInformationCodes();
            case ArcDicDics.METHODS: return getMethodCodes();
            case ArcDicDics.DETECTORS: return getDetectorCodes();
            case ArcDicDics.ANALYSES: return getAnalysisCodes();
            case ArcDicDics.DATA_HEADINGS: return getDataHeadingCodes();
            case ArcDicDics.DATA_UNITS: return getDataUnitCodes();
            case ArcDicDics.UNIT_FAMILY_CODES: return getUnitFamilyCodes();
            case ArcDicDics.COMPOUNDS: return getCompoundCodes();
            case ArcDicDics.PROCESSES: return getProcessCodes();
            case ArcDicDics.BRANCHES: return getBranchCodes();
            case ArcDicDics.PARAMETERS: return getParameterCodes();
            case ArcDicDics.PARTICLES: return getParticlesCodes();
            case ArcDicDics.MODIFIERS: return getModifierCodes();
            case ArcDicDics.RESULTS: return getResultCodes();
            case ArcDicDics.NEW_CINDA_QUANTITIES: return getNewCindaQuantityCodes();
            case ArcDicDics.OLD_NEW_CINDA_QUANTITIES: return getOldNewCindaQuantityCodes();
            case ArcDicDics.ALPHABETIC_ENERGIES: return getAlphabeticEnergyCodes();
            case ArcDicDics.CINDA_READER_CODES: return getCindaReaderCodes();
            case ArcDicDics.WEB_QUANTITIES: return getWebQuantityCodes();
            case ArcDicDics.NEW_DATA_LIBRARIES_CINDA: return getNewDataLibrariesCindaCodes();
            case ArcDicDics.BOOKS: return getBookCodes();
            case ArcDicDics.NEW_REACTION_TYPES: return getNewReactionTypeCodes();
            case ArcDicDics.WORK_TYPES: return getWorkTypes();
            case ArcDicDics.NEW_QUANTITIES: return getNewQuantityCodes();
            // A number with no case is rejected here before getRawDictionary is called. As a
            // result, hasDictionary can be true for a loaded number that this method still
            // refuses.
            default: throw new IllegalArgumentException("Unexpected dictionaryNumber : "+dictionaryNumber);
        }
    }

}
