package janus.format.exfor;

/**
 * A dummy class, which provides constants for the valid keyword names of an EXFOR subentry and some static methods
 * to query the keywords for certaint properties.
 */
public class EXFOR_Keywords {

/**
 * Each constant holds the keyword exactly as it is written in a subentry, with hyphens; the Java
 * names use underscores instead.
 */
public static final String ADD_RES = "ADD-RES";

public static final String ANALYSIS = "ANALYSIS";

public static final String ASSUMED = "ASSUMED";

public static final String AUTHOR = "AUTHOR";

public static final String CMPD_QUANT = "CMPD-QUANT";

public static final String COMMENT = "COMMENT";

public static final String CORRECTION = "CORRECTION";

public static final String COVARIANCE = "COVARIANCE";

public static final String CRITIQUE = "CRITIQUE";

public static final String DECAY_DATA = "DECAY-DATA";

public static final String DECAY_MON = "DECAY-MON";

public static final String DETECTOR = "DETECTOR";

public static final String EMS_SEC = "EMS-SEC";

public static final String EN_SEC = "EN-SEC";

public static final String ERR_ANALYS = "ERR-ANALYS";

public static final String EXP_YEAR = "EXP-YEAR";

public static final String FACILITY = "FACILITY";

public static final String FLAG = "FLAG";

public static final String GEOMETRY = "GEOMETRY";

public static final String HALF_LIFE = "HALF-LIFE";

public static final String HISTORY = "HISTORY";

public static final String INC_SOURCE = "INC-SOURCE";

public static final String INC_SPECT = "INC-SPECT";

public static final String INSTITUTE = "INSTITUTE";

public static final String ISO_QUANT = "ISO-QUANT";

public static final String LEVEL_PROP = "LEVEL-PROP";

public static final String METHOD = "METHOD";

public static final String MISC_COL = "MISC-COL";

public static final String MOM_SEC = "MOM-SEC";

public static final String MONIT_REF = "MONIT-REF";

public static final String MONITOR = "MONITOR";

public static final String N_SOURCE = "N-SOURCE";

public static final String NUC_QUANT = "NUC-QUANT";

public static final String PART_DET = "PART-DET";

public static final String RAD_DET = "RAD-DET";

public static final String REACTION = "REACTION";

public static final String REFERENCE = "REFERENCE";

public static final String REL_REF = "REL-REF";

public static final String RESID_NUC = "RESID-NUC";

public static final String RESULT = "RESULT";

public static final String SAMPLE = "SAMPLE";

public static final String STANDARD = "STANDARD";

public static final String STATUS = "STATUS";

public static final String TABLE_NR = "TABLE-NR";

public static final String TITLE = "TITLE";

/**
 * Test wether the input string is a valid EXFOR keyword.
 *
 * @param keyword the input string to test
 * @return true, if the input string is a valid EXFOR keyword
 */
public static boolean isValid(String keyword) {
	// Comparison is exact and case-sensitive, so "author" returns false. A new keyword constant
	// must also be added here, or containsOnlyFreetext and mustContainCodedInformation will throw
	// for it.
	if (ADD_RES.equals(keyword))
		return true;
	if (ANALYSIS.equals(keyword))
		return true;
	if (ASSUMED.equals(keyword))
		return true;
	if (AUTHOR.equals(keyword))
		return true;
	if (CMPD_QUANT.equals(keyword))
		return true;
	if (COMMENT.equals(keyword))
		return true;
	if (CORRECTION.equals(keyword))
		return true;
	if (COVARIANCE.equals(keyword))
		return true;
	if (CRITIQUE.equals(keyword))
		return true;
	if (DECAY_DATA.equals(keyword))
		return true;
	if (DECAY_MON.equals(keyword))
		return true;
	if (DETECTOR.equals(keyword))
		return true;
	if (EMS_SEC.equals(keyword))
		return true;
	if (EN_SEC.equals(keyword))
		return true;
	if (ERR_ANALYS.equals(keyword))
		return true;
	if (EXP_YEAR.equals(keyword))
		return true;
	if (FACILITY.equals(keyword))
		return true;
	if (FLAG.equals(keyword))
		return true;
	if (GEOMETRY.equals(keyword))
		return true;
	if (HALF_LIFE.equals(keyword))
		return true;
	if (HISTORY.equals(keyword))
		return true;
	if (INC_SOURCE.equals(keyword))
		return true;
	if (INC_SPECT.equals(keyword))
		return true;
	if (INSTITUTE.equals(keyword))
		return true;
	if (ISO_QUANT.equals(keyword))
		return true;
	if (LEVEL_PROP.equals(keyword))
		return true;
	if (METHOD.equals(keyword))
		return true;
	if (MISC_COL.equals(keyword))
		return true;
	if (MOM_SEC.equals(keyword))
		return true;
	if (MONIT_REF.equals(keyword))
		return true;
	if (MONITOR.equals(keyword))
		return true;
	if (N_SOURCE.equals(keyword))
		return true;
	if (NUC_QUANT.equals(keyword))
		return true;
	if (PART_DET.equals(keyword))
		return true;
	if (RAD_DET.equals(keyword))
		return true;
	if (REACTION.equals(keyword))
		return true;
	if (REFERENCE.equals(keyword))
		return true;
	if (REL_REF.equals(keyword))
		return true;
	if (RESID_NUC.equals(keyword))
		return true;
	if (RESULT.equals(keyword))
		return true;
	if (SAMPLE.equals(keyword))
		return true;
	if (STANDARD.equals(keyword))
		return true;
	if (STATUS.equals(keyword))
		return true;
	if (TABLE_NR.equals(keyword))
		return true;
	if (TITLE.equals(keyword))
		return true;
	// Anything else, including null and the empty string, is not a keyword.
	return false;
}

/**
 * Test wether the given keyword is only followed by free-text information lines.
 *
 * @param keyword the keyword to query
 * @return true, if the keyword is followed by free-text information lines
 * @exception IllegalArgumentException if keyword is not a valid EXFOR keyword
 */
public static boolean containsOnlyFreetext(String keyword) {
	// Validation comes first, so an unknown keyword or null throws instead of returning false.
	if (!isValid(keyword))
		throw new IllegalArgumentException(keyword + " is not a valid keyword");
	// Six keywords take only free text. Every other valid keyword returns false here.
	if (COMMENT.equals(keyword))
		return true;
	if (CORRECTION.equals(keyword))
		return true;
	if (CRITIQUE.equals(keyword))
		return true;
	if (INC_SPECT.equals(keyword))
		return true;
	if (SAMPLE.equals(keyword))
		return true;
	if (TITLE.equals(keyword))
		return true;
	return false;
}

/**
 * Test wether the given keyword is always followed by coded information lines.
 *
 * @param keyword the keyword to query
 * @return true, if the keyword is always followed by coded information lines
 * @exception IllegalArgumentException if keyword is not a valid EXFOR keyword
 */
public static boolean mustContainCodedInformation(String keyword) {
	// Throws for unknown keywords, like containsOnlyFreetext. This set and the free-text set are
	// disjoint. A keyword false in both, such as METHOD, may carry coded lines but need not.
	if (!isValid(keyword))
		throw new IllegalArgumentException(keyword + " is not a valid keyword");
	if (AUTHOR.equals(keyword))
		return true;
	if (DECAY_MON.equals(keyword))
		return true;
	if (EXP_YEAR.equals(keyword))
		return true;
	if (FLAG.equals(keyword))
		return true;
	if (HISTORY.equals(keyword))
		return true;
	if (INSTITUTE.equals(keyword))
		return true;
	if (LEVEL_PROP.equals(keyword))
		return true;
	if (MONIT_REF.equals(keyword))
		return true;
	if (PART_DET.equals(keyword))
		return true;
	if (RAD_DET.equals(keyword))
		return true;
	if (REACTION.equals(keyword))
		return true;
	if (REFERENCE.equals(keyword))
		return true;
	if (REL_REF.equals(keyword))
		return true;
	if (RESULT.equals(keyword))
		return true;
	return false;
}

/**
 * Test wether the given keyword allows more than one information line.
 *
 * @param keyword the keyword to query
 * @return true, if the keyword allows more than one information line
 */
public static boolean allowsMultipleInformationLines(String keyword) {
	// Unlike the two queries above, this one does not validate: an unknown keyword or null returns
	// true. Only REACTION is limited to one line.
	if (REACTION.equals(keyword))
		return false;
	return true;
}

/**
 * The private constructor suppresses object creation.
 */
private EXFOR_Keywords() {
}

}
