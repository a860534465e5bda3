package janus.test.searches;

import janus.data.IntCode;
import janus.data.StringCode;
import janus.database.MaterialId;
import janus.database.cinda.CINDA_SearchLookupValues;
import janus.database.cinda.CINDA_SearchParameters;
import janus.database.endf.ENDFSearchLookupValues;
import janus.database.endf.ENDFSearchParameters;
import janus.database.endf.LinesSearchLookupValues;
import janus.database.endf.LinesSearchParameters;
import janus.database.endf.ResonancesSearchLookupValues;
import janus.database.endf.ResonancesSearchParameters;
import janus.database.exfor.EXFOR_SearchLookupValues;
import janus.database.exfor.EXFOR_SearchParameters;
import janus.database.search.MaterialIdCriteria;
import janus.database.search.MaterialIdLookups;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchTypeVisitor;
import janus.database.search.StringCriteria;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Builds the SearchParameters of the visited SearchType from the values a base offers for it
 * (its SearchLookupValues).
 * <p>
 * The material criterion is always set to one material drawn at random among the lookup
 * materials; each other criterion gets, one time out of two, one value drawn at random among its
 * lookup values. Every new generator thus gives another search, and a search that only uses
 * values present in the base.
 * <p>
 * The lookup values must be those of the visited search type, otherwise the cast at the start of
 * the visit method throws ClassCastException.
 */
public class SearchParametersGenerator implements SearchTypeVisitor {

	private Outputter outputter;

	private SearchLookupValues lookupValues;

	/**
	 * The parameters built by the last visit, null before any visit.
	 */
	private SearchParameters parameters;

	/**
	 * Unseeded, so each new generator draws different parameters from the same lookup values.
	 */
	private Random random = new Random();

	/**
	 * The lookup values must match the search type later visited; the outputter receives the
	 * missing-material report.
	 */
	public SearchParametersGenerator(Outputter outputter, SearchLookupValues lookupValues) {
		this.outputter = outputter;
		this.lookupValues = lookupValues;
	}

	/**
	 * Null until a visit method has run; each visit replaces the previous parameters.
	 */
	public SearchParameters getParameters() {
		return parameters;
	}

	public void visitCINDA() {
		CINDA_SearchLookupValues lookups = (CINDA_SearchLookupValues) lookupValues;
		CINDA_SearchParameters cindaParameters = new CINDA_SearchParameters();
		initMaterial(cindaParameters.getMaterialCriteria(), lookups.getMaterials());
		maybeAddPattern(cindaParameters.getQuantityCriteria(), lookups.getQuantities());
		maybeAddPattern(cindaParameters.getReactionIncidentCriteria(), lookups.getReactionIns());
		maybeAddPattern(cindaParameters.getWorkTypeCriteria(), lookups.getWorkTypes());
		parameters = cindaParameters;
	}

	public void visitDecayLines() {
		LinesSearchLookupValues lookups = (LinesSearchLookupValues) lookupValues;
		LinesSearchParameters linesParameters = new LinesSearchParameters();
		initMaterial(linesParameters.getMaterialCriteria(), lookups.getMaterials());
		maybeAddPattern(linesParameters.getDatasetCriteria(), lookups.getDatasets());
		parameters = linesParameters;
	}

	public void visitENDF() {
		ENDFSearchLookupValues lookups = (ENDFSearchLookupValues) lookupValues;
		ENDFSearchParameters endfParameters = new ENDFSearchParameters();
		initMaterial(endfParameters.getMaterialCriteria(), lookups.getMaterials());
		maybeAddPattern(endfParameters.getDatasetCriteria(), lookups.getLibraries());
		maybeAddPattern(endfParameters.getDatatypeCriteria(), lookups.getDatatypes());
		// MF codes are int codes: the drawn one becomes a single point of the criterion
		IntCode mf = (IntCode) pick(lookups.getMFs());
		// An empty MF set gives null from pick, leaving the MF criterion empty, just as a lost
		// coin toss does.
		if (mf != null && random.nextBoolean())
			endfParameters.getMfCriteria().addPoint(mf.getIntValue());
		parameters = endfParameters;
	}

	public void visitEXFOR() {
		EXFOR_SearchLookupValues lookups = (EXFOR_SearchLookupValues) lookupValues;
		EXFOR_SearchParameters exforParameters = new EXFOR_SearchParameters();
		// EXFOR draws its material among the target materials, and its only other criterion is the
		// quantity.
		initMaterial(exforParameters.getTargetMaterialCriteria(), lookups.getTargetMaterials());
		// The quantity of a lookup pair can be null when the base holds a code unknown to the
		// dictionary; such a pair gives no quantity criterion.
		EXFOR_SearchLookupValues.QuantityWebQuantity quantity =
			(EXFOR_SearchLookupValues.QuantityWebQuantity) pick(lookups.getQuantityWebQuantities());
		// Only the quantity code of the pair becomes a criterion; the web quantity is not used.
		if (quantity != null && quantity.getQuantityCode() != null && random.nextBoolean())
			exforParameters.getQuantityCriteria().getQuantityCriteria().addPattern(quantity.getQuantityCode().getQuantityCode());
		parameters = exforParameters;
	}

	public void visitResonances() {
		ResonancesSearchLookupValues lookups = (ResonancesSearchLookupValues) lookupValues;
		ResonancesSearchParameters resonancesParameters = new ResonancesSearchParameters();
		initMaterial(resonancesParameters.getMaterialCriteria(), lookups.getMaterials());
		maybeAddPattern(resonancesParameters.getDatasetCriteria(), lookups.getLibraries());
		maybeAddPattern(resonancesParameters.getDatatypeCriteria(), lookups.getDatatypes());
		parameters = resonancesParameters;
	}

	/**
	 * Sets the criteria to one material of the lookups (state included). A base offering no
	 * material is reported, and the criteria is left empty.
	 */
	private void initMaterial(MaterialIdCriteria criteria, MaterialIdLookups materials) {
		MaterialId materialId = (MaterialId) pick(materials.getMaterialIds());
		if (materialId == null) {
			// Reported but not thrown, so the search still runs without a material criterion.
			outputter.error("no material in the lookup values, material criteria left empty");
			return;
		}
		criteria.initWith(materialId, true);
	}

	/**
	 * One time out of two, adds one of the lookup values as pattern of the criteria: a StringCode
	 * by its string value, anything else (e.g. a reaction string) by its text.
	 */
	private void maybeAddPattern(StringCriteria criteria, Set values) {
		// An empty lookup set adds no pattern and, unlike the material, is not reported.
		Object value = pick(values);
		if (value == null || !random.nextBoolean())
			return;
		if (value instanceof StringCode)
			criteria.addPattern(((StringCode) value).getStringValue());
		else
			criteria.addPattern(value.toString());
	}

	/**
	 * @return one element of the set drawn at random, null for an empty set
	 */
	private Object pick(Set values) {
		if (values.isEmpty())
			return null;
		// A Set has no index, so it is copied to a list to draw by position; e.g. a set of 3 gives
		// nextInt(3), in 0..2.
		List list = new ArrayList(values);
		return list.get(random.nextInt(list.size()));
	}

}
