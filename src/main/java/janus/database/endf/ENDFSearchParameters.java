package janus.database.endf;

import janus.database.CategoryId;
import janus.database.DataBlockId;
import janus.database.MaterialDatablockId;
import janus.database.exfor.EXFORDatablockId;
import janus.database.search.IntegerCriteria;
import janus.database.search.MaterialIdCriteria;
import janus.database.search.SearchParameters;
import janus.database.search.SearchType;
import janus.database.search.StringCriteria;
import janus.db.AbsoluteRefsSet;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.exfor.EXFOR_DatabaseIdConverter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.brametro.tools.StringToolbox;

public class ENDFSearchParameters implements SearchParameters {

	public static final long serialVersionUID=5350643909130537284L;
	private static final Logger logger = Logger.getLogger(ENDFSearchParameters.class);


	/**Constructs a new <code>ENDFSearchParameters</code>.
	 */
	public ENDFSearchParameters () { reset(); }


	/**Returns the type of this <code>SearchParameters</code>.
	 */
	public SearchType getSearchType () { return SearchType.ENDF; }


	/**Resets this <code>ENDFSearchParameters</code> to an identity state.
	 */
	public void reset () {
		// Each criteria object is replaced, not cleared, so criteria fetched earlier through the
		// getters keep their old content.
		datatypeCriteria = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
		datasetCriteria = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
		materialCriteria = new MaterialIdCriteria();
		mfCriteria = new IntegerCriteria();
		mtCriteria = new IntegerCriteria();
	}


	/**Scans a list of command line arguments;
	 * any arguments which are recognized as specifying <code>ENDFSearchParameters</code>
	 * are consumed and used to parameterize this <code>ENDFSearchParameters</code>.
	 * The <code>argsToConsume</code> list is destructively modified
	 * to <em>remove</em> all consumed arguments.
	 * @param argsToConsume the list of arguments to search for information
	 * about this <code>ENDFSearchParameters</code>.
	 */
	public void fromCommandLine (List argsToConsume) {
		// Each criteria removes from the shared list the arguments it recognizes, so later calls
		// see only what earlier ones left.
		datatypeCriteria.fromCommandLine("inc", argsToConsume);
		datasetCriteria.fromCommandLine("lib", argsToConsume);
		materialCriteria.fromCommandLine(null, argsToConsume);
		mfCriteria.fromCommandLine("mf", argsToConsume);
		mtCriteria.fromCommandLine("mt", argsToConsume);
	}


	public boolean equals (Object o) {
		if (o==this) return true;
		if (!(o instanceof ENDFSearchParameters)) return false;
		ENDFSearchParameters other = (ENDFSearchParameters) o;
		return
		datatypeCriteria.equals(other.datatypeCriteria)
		&& datasetCriteria.equals(other.datasetCriteria)
		&& materialCriteria.equals(other.materialCriteria)
		&& mfCriteria.equals(other.mfCriteria)
		&& mtCriteria.equals(other.mtCriteria);
	}


	/**
	 * Combines the same five criteria that equals compares; a criteria added to one must be added
	 * to the other.
	 */
	public int hashCode () {
		int result = 0;
		result = 37 * result + datatypeCriteria.hashCode();
		result = 37 * result + datasetCriteria.hashCode();
		result = 37 * result + materialCriteria.hashCode();
		result = 37 * result + mfCriteria.hashCode();
		result = 37 * result + mtCriteria.hashCode();
		return result;
	}


	/** Returns true if this <code>ENDFSearchParameters</code> contains no searching criteria. */
	public boolean isEmpty () {
		return datatypeCriteria.isEmpty()
		&& datasetCriteria.isEmpty()
		&& materialCriteria.isEmpty()
		&& mfCriteria.isEmpty()
		&& mtCriteria.isEmpty();
	}


	/**Sets up this <code>ENDFSearchParameters</code>
	 * with the factorizations contained in <code>absRefsSet</code>.
	 * @return true if this <code>ENDFSearchParameters</code>
	 * is sufficiently precise to identify <code>absRefsSet</code> only,
	 * false if it identifies <code>absRefsSet</code> and maybe more.
	 */
	public boolean initializeWith (AbsoluteRefsSet absRefsSet) {
		// An empty set yields empty criteria and is never reported as precise.
		if (absRefsSet.isEmpty()) {
			reset();
			return false;
		}

		boolean sufficientlyPrecise = false;

		// Clears criteria from any earlier initialization before the common values are applied.
		reset();

		if (absRefsSet.canFactorizeDatatype()) {
			datatypeCriteria.addPattern(absRefsSet.getCommonDatatypeId().getCode());
		}

		// Only a common material makes the result count as sufficiently precise; datatype and
		// MF/MT criteria narrow the search but never set it.
		if (absRefsSet.canFactorizeMaterial()) {
			materialCriteria.initWith(absRefsSet.getCommonMaterialId(), true);
			sufficientlyPrecise=true;
		}

		// MF/MT criteria are only derived when both the datablock and the category are common to
		// the whole set.
		if (absRefsSet.canFactorizeDatablock() && absRefsSet.canFactorizeCategory()) {
			CategoryId categoryId = absRefsSet.getCommonCategoryId();
			DataBlockId datablockId = absRefsSet.getCommonDatablockId();
			if (datablockId instanceof ReactionId || datablockId instanceof MaterialDatablockId) {
				try {
					// One category and datablock may map to several MF/MT pairs. MF and MT go into
					// separate criteria, so the pairing between them is not kept here.
					ENDF_DatabaseIdConverter.MfMt[] mfmts = ENDF_DatabaseIdConverter.CategoryIdDatablockId2MfMt(categoryId, datablockId);
					mfCriteria = new IntegerCriteria();
					mtCriteria = new IntegerCriteria();
					for (int i=0; i<mfmts.length; i++) {
						mfCriteria.addPoint(mfmts[i].getMf());
						mtCriteria.addPoint(mfmts[i].getMt());
					}
				} catch (ENDF_Exception e) {
					logger.warn("initParametersWith(" + absRefsSet.toString() + ")", e);
				}
			} else if (datablockId instanceof EXFORDatablockId) {
				EXFORDatablockId exforId = (EXFORDatablockId) datablockId;
				Integer mt;
				
				mfCriteria = new IntegerCriteria();
				// Categories other than these four leave MF unconstrained.
				if (CategoryId.CROSS.equals(categoryId))
					mfCriteria.addPoint(3);
				else if (CategoryId.ANGULAR.equals(categoryId))
					mfCriteria.addPoint(4);
				else if (CategoryId.ENERGETIC.equals(categoryId))
					mfCriteria.addPoint(5);
				else if (CategoryId.ENERGYANGLE.equals(categoryId))
					mfCriteria.addPoint(6);
				
				mtCriteria = new IntegerCriteria();
				String sf3 = exforId.getSF3();
				mt= EXFOR_DatabaseIdConverter.SF3ToENDFMT(sf3);
				// An SF3 with no ENDF MT gives null and leaves MT unconstrained.
				if(mt!=null)mtCriteria.addPoint(mt.intValue());
			}
		}

		return sufficientlyPrecise;
	}

	/**Returns the <CODE>StringCriteria</CODE> for the datatype codes.
	 */
	public StringCriteria getDatatypeCriteria () { return datatypeCriteria; }


	/**Returns the <CODE>StringCriteria</CODE> for the datataset.
	 */
	public StringCriteria getDatasetCriteria () { return datasetCriteria; }


	/**Returns the material Criteria.
	 */
	public MaterialIdCriteria getMaterialCriteria () { return materialCriteria; }


	/**Returns the MF Criteria. */
	public IntegerCriteria getMfCriteria () { return mfCriteria; }


	/**Returns the MT Criteria. */
	public IntegerCriteria getMtCriteria () { return mtCriteria; }


	private StringCriteria datatypeCriteria;
	private StringCriteria datasetCriteria;
	private MaterialIdCriteria materialCriteria;
	private IntegerCriteria mfCriteria;
	private IntegerCriteria mtCriteria;


	/**
	 * Lists only non-empty criteria, material first, joined with ", ".
	 */
	public String toString () {
		List parts = new ArrayList();
		if (!materialCriteria.isEmpty()) parts.add(materialCriteria.toString());
		if (!datasetCriteria.isEmpty()) parts.add(datasetCriteria.toString("Library"));
		if (!datatypeCriteria.isEmpty()) parts.add(datatypeCriteria.toString("Particle"));
		if (!mfCriteria.isEmpty()) parts.add(mfCriteria.toString("MF"));
		if (!mtCriteria.isEmpty()) parts.add(mtCriteria.toString("MT"));
		return StringToolbox.join(", ", parts);
	}
}
