/*
 * Checks one search result row against the parameters that produced it, as a visitor whose visit
 * method is picked by the search type's accept call. Each visit method casts the stored result and
 * parameters to the classes for its search type, then reads columns by fixed index with
 * getValueAt. The CINDA and EXFOR methods compare those values with the matching criteria and send
 * every mismatch to the outputter as an error message. The other three visit methods read their
 * columns and fetch criteria without reporting anything. All state is set once in the constructor
 * and only read afterwards.
 */
package janus.test.searches;

import janus.data.IntCode;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.data.dictionaries.cinda.NewCindaQuantityCode;
import janus.data.dictionaries.cinda.WorkType;
import janus.data.dictionaries.institutes.InstituteCode;
import janus.data.dictionaries.quantities.NewQuantityCode;
import janus.data.dictionaries.quantities.WebQuantityCode;
import janus.data.dictionaries.references.ReferenceType;
import janus.data.labs.LabId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.database.cinda.CINDA_SearchParameters;
import janus.database.cinda.CINDA_SearchResult;
import janus.database.endf.ENDFSearchParameters;
import janus.database.endf.ENDFSearchResult;
import janus.database.endf.HalfLifeBound;
import janus.database.endf.LinesSearchParameters;
import janus.database.endf.LinesSearchResult;
import janus.database.endf.MTCode;
import janus.database.endf.ResonanceMaterialId;
import janus.database.endf.ResonancesSearchParameters;
import janus.database.endf.ResonancesSearchResult;
import janus.database.exfor.EXFOR_SearchParameters;
import janus.database.exfor.EXFOR_SearchResult;
import janus.database.search.DoubleCriteria;
import janus.database.search.IntegerCriteria;
import janus.database.search.IntegerRangeCriteria;
import janus.database.search.LabCriteria;
import janus.database.search.MaterialIdCriteria;
import janus.database.search.QuantityCriteria;
import janus.database.search.ReferenceCriteria;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResult;
import janus.database.search.SearchTypeVisitor;
import janus.database.search.StringCriteria;
import janus.format.cinda.data.CINDA_Energy;
import janus.format.cinda.data.reference.CINDA_Reference;
import janus.format.cinda.data.reference.CINDA_ReferenceDate;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.data.EXFOR_DataId;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;
import janus.format.exfor.data.reaction.EXFOR_ReactionParser;
import janus.format.exfor.data.reference.EXFOR_Reference;
import janus.format.exfor.data.reference.EXFOR_ReferenceDate;
import janus.gui.tools.renderers.LongString;
import janus.math.DoubleRange;
import janus.math.units.NuclearUnit;
import janus.math.units.Value;

/**
 * Checks a single SearchResult against the SearchParameters used to obtain it.
 * <p>
 * Every mismatch found is reported through the given Outputter.
 */
public class SearchResultChecker implements SearchTypeVisitor {

	/**
	 * Receives every mismatch as an error line; an EXFOR reaction string that cannot be parsed
	 * goes to its exception method instead.
	 */
	private Outputter outputter;
	
	/**
	 * Both objects are cast to concrete types inside each visit method, so calling a visit method
	 * for a different search type than the data came from throws ClassCastException.
	 */
	private SearchResult result;
	private SearchParameters parameters;
	
	/**
	 * Used to turn CINDA reference type strings into ReferenceType values and to parse EXFOR
	 * reaction strings.
	 */
	private ArcDicProvider dicProvider = ArcDicResourceProvider.INSTANCE;
	
	public SearchResultChecker (Outputter outputter, SearchResult result, SearchParameters parameters) {
		this.outputter = outputter;
		this.result = result;
		this.parameters = parameters;
	}

	/**
	 * Reads twelve columns, indices 0 to 11, so this order must match the CINDA result layout. No
	 * check stops the method, so one row can produce several error messages.
	 */
	public void visitCINDA() {
		CINDA_SearchResult cindaResult = (CINDA_SearchResult) result;
		CINDA_SearchParameters cindaParameters = (CINDA_SearchParameters) parameters;
		
		MaterialId materialId = (MaterialId) cindaResult.getValueAt(0);
		NewCindaQuantityCode quantityCode = (NewCindaQuantityCode) cindaResult.getValueAt(1);
		String reactionStr = (String) cindaResult.getValueAt(2);
		CINDA_Energy energyMin = (CINDA_Energy) cindaResult.getValueAt(3);
		CINDA_Energy energyMax = (CINDA_Energy) cindaResult.getValueAt(4);
		InstituteCode instituteCode = (InstituteCode) cindaResult.getValueAt(5);
		String blockNumber = (String) cindaResult.getValueAt(6);
		WorkType workType = (WorkType) cindaResult.getValueAt(7);
		String referenceTypeStr = (String) cindaResult.getValueAt(8);
		CINDA_Reference reference = (CINDA_Reference) cindaResult.getValueAt(9);
		CINDA_ReferenceDate date = (CINDA_ReferenceDate) cindaResult.getValueAt(10);
		String comments = (String) cindaResult.getValueAt(11);
		
		String cindaId = "";
		
		MaterialIdCriteria materialIdCriteria = cindaParameters.getMaterialCriteria();
		// The material criterion is checked for every row, with no null guard on the material
		// column.
		if (!materialIdCriteria.materialIdMatch(materialId))
			outputter.error(cindaId + ": [" + materialIdCriteria + "] does not match [" + materialId + "] !");
		
		StringCriteria quantityCriteria = cindaParameters.getQuantityCriteria();
		// A null quantity code is skipped. The match uses the code's key, with true as the second
		// argument; the free-text comments check passes false.
		if ( (quantityCode != null) && !quantityCriteria.stringMatch(quantityCode.getKey(), true))
			outputter.error(cindaId + ": [" + quantityCriteria + "] does not match [" + quantityCode + "] !");
		
		cindaParameters.getReactionIncidentCriteria();
		cindaParameters.getReactionOutgoingCriteria();
		DoubleCriteria energyRangeCriteria = cindaParameters.getEnergyRangeCriteria();
		// Both bounds are converted with getEquivalentEnergy. The range test runs only when
		// neither is NaN and min <= max, so a row with bounds 1.0 and 0.5 is never reported.
		double energyMinValue = energyMin.getEquivalentEnergy();
		double energyMaxValue = energyMax.getEquivalentEnergy();
		if (!Double.isNaN(energyMinValue) && !Double.isNaN(energyMaxValue) && (energyMinValue <= energyMaxValue)) {
			DoubleRange dr = new DoubleRange(energyMinValue, energyMaxValue);
			if (!energyRangeCriteria.rangeIntersect(dr))
				outputter.error(cindaId + ": [" + energyRangeCriteria + "] does not match [" + dr + "] !");
		}
		LabCriteria instituteCriteria = cindaParameters.getInstituteCriteria();
		// The institute code is wrapped in a LabId so the lab criterion can compare it; a null
		// institute is skipped.
		if ((instituteCode != null) && !instituteCriteria.labIdMatch(new LabId(instituteCode.getInstituteCode()))) {			
			outputter.error(cindaId + ": [" + instituteCriteria + "] does not match [" + instituteCode + "] !");
		}
		
		ReferenceCriteria referenceCriteria = cindaParameters.getReferenceCriteria();
		// Year and month for the match come from the reference object's own date, and the day
		// argument is passed as null.
		CINDA_ReferenceDate referenceDate = reference.getReferenceDate();
		// XXX Possibility of NullPointer Exception here, but shouldn't happen if data is ok
		ReferenceType referenceType = dicProvider.getReferenceTypes().getReferenceType(referenceTypeStr); 
		if (!referenceCriteria.referenceCodeMatch(referenceType, reference.getCINDAReferenceCode(), 
				referenceDate.getYear(), referenceDate.getMonth(), null))
			outputter.error(cindaId + ": [" + referenceCriteria + "] does not match [" + reference + "] !");

		StringCriteria workTypeCriteria = cindaParameters.getWorkTypeCriteria();
		// A null work type is skipped; otherwise its key is matched with true, the same way as the
		// quantity code.
		if ((workType != null) && !workTypeCriteria.stringMatch(workType.getKey(), true))
			outputter.error(cindaId + ": [" + workTypeCriteria + "] does not match [" + workType + "] !");
		
		StringCriteria commentsCriteria = cindaParameters.getCommentsCriteria();
		// Comments are always checked, with false as the second argument.
		if (!commentsCriteria.stringMatch(comments, false))
			outputter.error(cindaId + ": [" + commentsCriteria + "] does not match [" + comments + "] !");
		
	}

	/**
	 * Reads eight decay-line columns in this order: dataset, energy, energy error, intensity,
	 * intensity error, line type, material and half-life bound.
	 */
	public void visitDecayLines(){
		LinesSearchResult decayLinesResult = (LinesSearchResult)result;
		LinesSearchParameters decayLinesParameters = (LinesSearchParameters)parameters;
		
		DataSetId dataSetId= (DataSetId)decayLinesResult.getValueAt(0);
		Double energy= (Double) decayLinesResult.getValueAt(1);
		Double energyError= (Double) decayLinesResult.getValueAt(2);
		Double intensity= (Double) decayLinesResult.getValueAt(3);
		Double intensityError= (Double) decayLinesResult.getValueAt(4);
		String decayLineType= (String) decayLinesResult.getValueAt(5);
		MaterialId materialId= (MaterialId) decayLinesResult.getValueAt(6);
		HalfLifeBound halfLifeBound= (HalfLifeBound) decayLinesResult.getValueAt(7);
		
		decayLinesParameters.getDatasetCriteria();
		decayLinesParameters.getEnergyCriteria();
		decayLinesParameters.getIntensityCriteria();
		decayLinesParameters.getType();
		decayLinesParameters.getMaterialCriteria();
		decayLinesParameters.getHalfLifeCriteria();

	}
	
	/**
	 * Reads five ENDF columns in this order: data type, dataset, material, MF code and MT code.
	 */
	public void visitENDF() {
		ENDFSearchResult endfResult = (ENDFSearchResult) result;
		ENDFSearchParameters endfParameters = (ENDFSearchParameters) parameters;

		DataTypeId datatypeId = (DataTypeId) endfResult.getValueAt(0);
		DataSetId datasetId = (DataSetId) endfResult.getValueAt(1);
		MaterialId materialId = (MaterialId) endfResult.getValueAt(2);
		IntCode mfCode = (IntCode) endfResult.getValueAt(3);
		MTCode mtCode = (MTCode) endfResult.getValueAt(4);

		endfParameters.getDatatypeCriteria();
		endfParameters.getDatasetCriteria();
		endfParameters.getMaterialCriteria();
		endfParameters.getMfCriteria();
		endfParameters.getMtCriteria();

	}
	
	/**
	 * Reads columns 0 to 13 in separate steps, each followed by its own check, and reports
	 * mismatches prefixed with the data id.
	 */
	public void visitEXFOR() {
		EXFOR_SearchResult exforResult = (EXFOR_SearchResult) result;
		EXFOR_SearchParameters exforParameters = (EXFOR_SearchParameters) parameters;
		
		// Test Accession Number
		
		EXFOR_DataId exforId = (EXFOR_DataId) exforResult.getValueAt(0);
		int subaccessionNumber = exforId.getSubaccessionNumber();
		StringCriteria accessionNumberCriteria = exforParameters.getAccessionNumberCriteria();
		IntegerCriteria subaccessionNumberCriteria = exforParameters.getSubaccessionNumberCriteria();
		// The accession criterion is applied only when it holds a single value. It is then trimmed
		// and tested as a prefix of the combined accession and subaccession string. The
		// subaccession criterion is always tested with intMatch, and either failure gives one
		// combined message.
		if ((accessionNumberCriteria.isSingleValue() &&
				!exforId.getAccSubaccNumberString().startsWith(accessionNumberCriteria.getSingleValue().trim())) || 
			!subaccessionNumberCriteria.intMatch(subaccessionNumber)) 
			outputter.error(exforId + 
					": [" + accessionNumberCriteria + "," + subaccessionNumberCriteria + "] " +
					"does not match [" + exforId + "] !");

		// Test Target Material Id

		MaterialId targetMaterialId = (MaterialId) exforResult.getValueAt(1);
		MaterialIdCriteria targetMaterialIdCriteria = exforParameters.getTargetMaterialCriteria();
		if (!targetMaterialIdCriteria.materialIdMatch(targetMaterialId)) 
			outputter.error(exforId + 
					": [" + targetMaterialIdCriteria + "] " +
					"does not match [" + targetMaterialId + "] !");

		// Test Product Material Id
		
		MaterialId productMaterialId = (MaterialId) exforResult.getValueAt(2);
		MaterialIdCriteria productMaterialIdCriteria = exforParameters.getProductMaterialCriteria();
		// A null product material is skipped; the target material is checked unconditionally.
		if (productMaterialId != null && !productMaterialIdCriteria.materialIdMatch((MaterialId)exforResult.getValueAt(2))) 
			outputter.error(exforId + 
					": [" + productMaterialIdCriteria + "] " +
					"does not match [" + productMaterialId + "] !");
		
		
		// Test Quantity Code
		
		WebQuantityCode webQuantityCode = (WebQuantityCode) exforResult.getValueAt(4);
		NewQuantityCode newQuantityCode = (NewQuantityCode) exforResult.getValueAt(5);
		QuantityCriteria quantityCriteria = exforParameters.getQuantityCriteria(); 
		// The criterion receives both the web code and the new code and decides the match itself;
		// the message shows only the new code.
		if (!quantityCriteria.quantityCodeMatch(webQuantityCode, newQuantityCode)) 
			outputter.error(exforId + 
					": [" + quantityCriteria + "] " +
					"does not match [" + newQuantityCode + "] !");
	
		// Test reaction
		
		String reactionStr = (String) exforResult.getValueAt(3);
		try {
			// The reaction string is parsed with the dictionary provider, and only an
			// EXFOR_ReactionImpl result is cross-checked. A parse failure is reported through
			// exception, and the checks after this block still run.
			EXFOR_Reaction reaction = EXFOR_ReactionParser.parse(dicProvider, reactionStr);
			if (reaction instanceof EXFOR_ReactionImpl) {
				EXFOR_ReactionImpl reactionImpl = (EXFOR_ReactionImpl) reaction;

				// The target material from the result column must equal the one parsed from the
				// reaction string.
				if (!targetMaterialId.equals(reactionImpl.getTargetMaterialId()))
					outputter.error(exforId +
							": [" + reactionStr + "] " +
							"does not match [" + targetMaterialId + "] !");
				
				// Two null product ids count as a match. A null on one side only counts as a
				// mismatch.
				if (( (productMaterialId != null) && !productMaterialId.equals(reactionImpl.getProductMaterialId()) ) ||
					( (productMaterialId == null) && (reactionImpl.getProductMaterialId() != null) )) 
					outputter.error(exforId + 
							": [" + reactionStr + "] " +
							"does not match [" + productMaterialId + "] !");
				
				String generalModifiers = reactionImpl.getGeneralModifiers();
				// The quantity is compared only when the reaction has no general modifiers, either
				// null or empty. The comparison is against the parsed quantity without modifiers,
				// treating nulls as in the product check.
				if (( (generalModifiers == null) || (generalModifiers.length() == 0)) &&
					(( (newQuantityCode != null) && !newQuantityCode.equals(reactionImpl.getQuantityWithoutGlModifiers()) ) ||
					( (newQuantityCode == null) && (reactionImpl.getQuantityWithoutGlModifiers() != null) ))) 
					outputter.error(exforId + 
							": [" + reactionStr + "] " +
							"does not match [" + newQuantityCode + "] !");
			}
		} catch (EXFOR_Exception e) {
			outputter.exception(e);
		}
		
		// Nb of points test
		
		Integer nbPoints = (Integer) exforResult.getValueAt(6);
		IntegerRangeCriteria nbPointsCriteria = exforParameters.getNbPointsCriteria(); 
		// A null point count is skipped; otherwise the range criterion tests the unboxed value.
		if ( (nbPoints != null) && !nbPointsCriteria.intMatch(nbPoints)) 
			outputter.error(exforId + 
					": [" + nbPointsCriteria + "] " +
					"does not match [" + nbPoints + "] !");

		// Energy range test
		
		// XXX Needs to have a single DoubleRangeCriteria object with
		// an EXFOR_Value impl (Number + Units)
		Value energyMin = (Value) exforResult.getValueAt(7);
		Value energyMax = (Value) exforResult.getValueAt(8);
		// Both bounds are converted to electronvolts, so a stored 2 keV becomes 2000.0. A missing
		// bound becomes NaN and the range is still passed to rangeIntersect, so DoubleCriteria
		// decides how NaN is handled.
		DoubleRange dr = new DoubleRange(energyMin != null ? energyMin.doubleValue(NuclearUnit.ELECTRONVOLT) : Double.NaN, 
				energyMax != null ? energyMax.doubleValue(NuclearUnit.ELECTRONVOLT) : Double.NaN);
		DoubleCriteria energyRangeCriteria = exforParameters.getEnergyRangeCriteria();
		if (!energyRangeCriteria.rangeIntersect(dr)) 
			outputter.error(exforId + 
					": [" + energyRangeCriteria + "] " +
					"does not match [" + dr + "] !");
		
		
		// Author criteria test
		
		LongString author = (LongString) exforResult.getValueAt(9);
		StringCriteria authorCriteria = exforParameters.getAuthorCriteria(); 
		// The full text behind the LongString is matched, with false as the second argument, as
		// for the title below.
		if (!authorCriteria.stringMatch(author.getLongString(), false)) 
			outputter.error(exforId + 
					": [" + authorCriteria + "] " +
					"does not match [" + author + "] !");

		// Title criteria test
		
		LongString title = (LongString)exforResult.getValueAt(10);
		StringCriteria titleCriteria = exforParameters.getTitleCriteria(); 
		if (!titleCriteria.stringMatch(title.getLongString(), false)) 
			outputter.error(exforId + 
					": [" + titleCriteria + "] " +
					"does not match [" + title + "] !");
		
		// Institute Criteria Test
		
		InstituteCode instituteCode = (InstituteCode) exforResult.getValueAt(11);
		LabCriteria instituteCriteria = exforParameters.getInstituteCriteria(); 
		// This uses the same LabId wrapping and null skip as the CINDA institute check.
		if ((instituteCode != null) && !instituteCriteria.labIdMatch(new LabId(instituteCode.getInstituteCode()))) 
			outputter.error(exforId + 
					": [" + instituteCriteria + "] " +
					"does not match [" + instituteCode + "] !");

		// Reference Code Test
		
		ReferenceType referenceType = (ReferenceType) exforResult.getValueAt(12);
		EXFOR_Reference reference = (EXFOR_Reference) exforResult.getValueAt(13);
		ReferenceCriteria referenceCriteria = exforParameters.getReferenceCriteria();
		EXFOR_ReferenceDate referenceDate = reference.getReferenceDate();
		// Unlike CINDA, the reference type is taken directly from column 12 rather than looked up
		// in the dictionary, and the day is passed along with year and month.
		if (!referenceCriteria.referenceCodeMatch(referenceType, reference.getReferenceCodeString(), 
				referenceDate.getYear(), referenceDate.getMonth(), referenceDate.getDay()))
			outputter.error(exforId + 
					": [" + referenceCriteria + "] " +
					"does not match [" + reference + "] !");
		
	}

	/**
	 * Reads four resonance columns in this order: data type, dataset, resonance material id and a
	 * Double at index 3.
	 */
	public void visitResonances(){
		ResonancesSearchResult resonancesResult = (ResonancesSearchResult)result;
		ResonancesSearchParameters resonancesParameters = (ResonancesSearchParameters)parameters;
		
		DataTypeId datatypeId = (DataTypeId) resonancesResult.getValueAt(0);
		DataSetId datasetId = (DataSetId) resonancesResult.getValueAt(1);
		ResonanceMaterialId materialId = (ResonanceMaterialId) resonancesResult.getValueAt(2);
		Double mfCode = (Double) resonancesResult.getValueAt(3);
		
		resonancesParameters.getDatatypeCriteria();
		resonancesParameters.getDatasetCriteria();
		resonancesParameters.getMaterialCriteria();
		resonancesParameters.getEnergyCriteria();
		
		
	}

}
