/*
 * Collects the criteria of one EXFOR search, one criterion object per searchable field, all empty
 * after construction and after reset. Criteria can be filled from command-line arguments, from a
 * set of absolute references through initializeWith, or through the getters, which hand out the
 * live criterion objects for callers to edit. equals and hashCode cover all fifteen criteria.
 * isEmpty reports whether any criterion constrains the search, and toString lists the non-empty
 * ones under readable labels.
 */
package janus.database.exfor;

import janus.database.CategoryId;
import janus.database.DataBlockId;
import janus.database.DataTypeId;
import janus.database.endf.ReactionId;
import janus.database.search.BooleanCriteria;
import janus.database.search.DoubleCriteria;
import janus.database.search.IntegerCriteria;
import janus.database.search.IntegerRangeCriteria;
import janus.database.search.LabCriteria;
import janus.database.search.MaterialIdCriteria;
import janus.database.search.QuantityCriteria;
import janus.database.search.ReferenceCriteria;
import janus.database.search.SearchParameters;
import janus.database.search.SearchType;
import janus.database.search.StringCriteria;
import janus.db.AbsoluteRefsSet;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.brametro.tools.StringToolbox;

public class EXFOR_SearchParameters implements SearchParameters {
	public static final long serialVersionUID=5350643909130537284L;

	private static final Logger logger = Logger.getLogger(EXFOR_SearchParameters.class);

	/**
	 * Every criterion field is non-null from construction on, because the constructor calls reset.
	 * equals, hashCode, isEmpty and toString dereference them without checks.
	 */
	private StringCriteria accessionNumberCriteria;
	private IntegerCriteria subaccessionNumberCriteria;
	private StringCriteria authorCriteria;
	private BooleanCriteria firstAuthorCriteria;
	private QuantityCriteria quantityCriteria;
	private MaterialIdCriteria targetMaterialCriteria;
	private MaterialIdCriteria productMaterialCriteria;
	private ReferenceCriteria referenceCriteria;
	private LabCriteria instituteCriteria;
	private DoubleCriteria energyRangeCriteria;
	private StringCriteria titleCriteria;
	private KeywordsCriteria keywordsCriteria;

	private IntegerRangeCriteria nbPointsCriteria;
	private StringCriteria incidentParticleCriteria;
	private StringCriteria processCriteria;

	public EXFOR_SearchParameters() {
		reset();
	}

	public SearchType getSearchType() {
		return SearchType.EXFOR;
	}

	/**
	 * Replaces every criterion with a new empty object rather than clearing the existing one.
	 * Criterion objects handed out earlier by the getters stop affecting this instance after a
	 * reset.
	 */
	public void reset() {
		// The arguments are passed as they stand: separators ",;", CASE_UPPERCASE, and true. Title
		// is the only criterion that passes CASE_LOWERCASE instead.
		accessionNumberCriteria = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
		subaccessionNumberCriteria = new IntegerCriteria();
		authorCriteria = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
		firstAuthorCriteria = new BooleanCriteria();
		quantityCriteria = new QuantityCriteria();
		targetMaterialCriteria = new MaterialIdCriteria();
		productMaterialCriteria = new MaterialIdCriteria();
		referenceCriteria = new ReferenceCriteria();
		instituteCriteria = new LabCriteria();
		energyRangeCriteria = new DoubleCriteria();
		titleCriteria = new StringCriteria(",;", StringCriteria.CASE_LOWERCASE, true);
		keywordsCriteria = new KeywordsCriteria();
		nbPointsCriteria = new IntegerRangeCriteria();
		incidentParticleCriteria = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
		processCriteria = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
	}

	/**
	 * Passes one shared argument list to each criterion in turn, with its option name, or with
	 * null for four criteria. Because the list is shared, whatever one criterion does to it is
	 * seen by every criterion called after it, so the call order matters.
	 */
	public void fromCommandLine(List argsToConsume) {
		accessionNumberCriteria.fromCommandLine("acc", argsToConsume);
		subaccessionNumberCriteria.fromCommandLine("subacc", argsToConsume);
		authorCriteria.fromCommandLine("author", argsToConsume);
		firstAuthorCriteria.fromCommandLine("1st_author", argsToConsume);

		// Quantity, target, reference and institute criteria get a null name here, unlike the
		// others.
		quantityCriteria.fromCommandLine(null, argsToConsume);
		targetMaterialCriteria.fromCommandLine(null, argsToConsume);
		productMaterialCriteria.fromCommandLine("product", argsToConsume);
		referenceCriteria.fromCommandLine(null, argsToConsume);
		instituteCriteria.fromCommandLine(null, argsToConsume);
		energyRangeCriteria.fromCommandLine("e", argsToConsume);
		titleCriteria.fromCommandLine("title", argsToConsume);
		keywordsCriteria.fromCommandLine("keyword", argsToConsume);
		nbPointsCriteria.fromCommandLine("nb_pts", argsToConsume);
		incidentParticleCriteria.fromCommandLine("inc", argsToConsume);
		processCriteria.fromCommandLine("reac", argsToConsume);
	}

	/**
	 * Compares criterion by criterion with each criterion's own equals, in the same order hashCode
	 * folds them.
	 */
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (o instanceof EXFOR_SearchParameters == false) {
			return false;
		}

		EXFOR_SearchParameters other = (EXFOR_SearchParameters)o;

		return
			accessionNumberCriteria.equals(other.accessionNumberCriteria)
			&& subaccessionNumberCriteria.equals(other.subaccessionNumberCriteria)
			&& authorCriteria.equals(other.authorCriteria)
			&& firstAuthorCriteria.equals(other.firstAuthorCriteria)
			&& quantityCriteria.equals(other.quantityCriteria)
			&& targetMaterialCriteria.equals(other.targetMaterialCriteria)
			&& productMaterialCriteria.equals(other.productMaterialCriteria)
			&& referenceCriteria.equals(other.referenceCriteria)
			&& instituteCriteria.equals(other.instituteCriteria)
			&& energyRangeCriteria.equals(other.energyRangeCriteria)
			&& titleCriteria.equals(other.titleCriteria)
			&& keywordsCriteria.equals(other.keywordsCriteria)
			&& nbPointsCriteria.equals(other.nbPointsCriteria)
			&& incidentParticleCriteria.equals(other.incidentParticleCriteria)
			&& processCriteria.equals(other.processCriteria)
		;
	}

	/**
	 * Folds the fifteen hash codes in the same order as equals with multiplier 37, so equal
	 * parameters hash alike; int overflow just wraps. Example with two criteria hashing 1 and 2:
	 * 0*37+1 = 1, then 1*37+2 = 39.
	 */
	public int hashCode() {
		int result = 0;
		result = result*37+accessionNumberCriteria.hashCode();
		result = result*37+subaccessionNumberCriteria.hashCode();
		result = result*37+authorCriteria.hashCode();
		result = result*37+firstAuthorCriteria.hashCode();
		result = result*37+quantityCriteria.hashCode();
		result = result*37+targetMaterialCriteria.hashCode();
		result = result*37+productMaterialCriteria.hashCode();
		result = result*37+referenceCriteria.hashCode();
		result = result*37+instituteCriteria.hashCode();
		result = result*37+energyRangeCriteria.hashCode();
		result = result*37+titleCriteria.hashCode();
		result = result*37+keywordsCriteria.hashCode();
		result = result*37+nbPointsCriteria.hashCode();
		result = result*37+incidentParticleCriteria.hashCode();
		result = result*37+processCriteria.hashCode();
		return result;
	}

	/**
	 * Checks every criterion except the first-author flag, so a set flag with nothing else still
	 * counts as empty.
	 */
	public boolean isEmpty() {
		return
			accessionNumberCriteria.isEmpty()
			&& subaccessionNumberCriteria.isEmpty()
			&& authorCriteria.isEmpty()
			&& quantityCriteria.isEmpty()
			&& targetMaterialCriteria.isEmpty()
			&& productMaterialCriteria.isEmpty()
			&& referenceCriteria.isEmpty()
			&& instituteCriteria.isEmpty()
			&& energyRangeCriteria.isEmpty()
			&& titleCriteria.isEmpty()
			&& keywordsCriteria.isEmpty()
			&& nbPointsCriteria.isEmpty()
			&& incidentParticleCriteria.isEmpty()
			&& processCriteria.isEmpty()
		;
	}

	/**
	 * Resets, then derives criteria from what all references in the set have in common. It returns
	 * true only when a common material id was found; quantity, incident particle and process
	 * patterns alone do not count as precise. An empty set just resets and returns false.
	 */
	public boolean initializeWith(AbsoluteRefsSet absRefsSet) {
		if (absRefsSet.isEmpty()) {
			reset();
			return false;
		}

		boolean sufficientlyPrecise = false;

		// Resetting first keeps criteria from an earlier search out of the derived ones.
		reset();

		if (absRefsSet.getCommonMaterialId() != null) {
			// This is the only branch that sets the precision flag.
			targetMaterialCriteria.initWith(absRefsSet.getCommonMaterialId(), true);
			sufficientlyPrecise = true;
		}

		if (absRefsSet.getCommonCategoryId() != null) {
			CategoryId categoryId = absRefsSet.getCommonCategoryId();
			// If the converter throws EXFOR_Exception, the error is only logged and the quantity
			// criterion gets no pattern. The remaining steps still run.
			try {
				String webQuantity = EXFOR_DatabaseIdConverter.CategoryIdtoWebQuantity(categoryId);
				quantityCriteria.getWebQuantityCriteria().addPattern(webQuantity);
			}
			catch (EXFOR_Exception e) {
				logger.error(e);
			}
		}

		if (absRefsSet.getCommonDatatypeId() != null) {
			DataTypeId datatypeId = absRefsSet.getCommonDatatypeId();
			String sf2 = EXFOR_DatabaseIdConverter.DatatypeIdtoSF2(datatypeId);
			// A null SF2 or the value "Z-S-A" adds no incident-particle pattern; any other SF2
			// string becomes one.
			if (sf2 != null && sf2.equals("Z-S-A") == false) {
				incidentParticleCriteria.addPattern(sf2);
			}
		}

		if (absRefsSet.getCommonDatablockId() != null) {
			DataBlockId datablockId = absRefsSet.getCommonDatablockId();
			// Reaction ids are mapped from their MT number to an SF3 process pattern, which is
			// skipped when the mapping gives null. EXFOR ids give their SF3 directly, which their
			// constructor keeps non-null. Any other DataBlockId type adds no process pattern.
			if (datablockId instanceof ReactionId) {
				ReactionId reactionId = (ReactionId)datablockId;
				String sf3 = ReactionId.getMTExforSF3(reactionId.getMT());
				if (sf3 != null) {
					processCriteria.addPattern(sf3);
				}
			}
			else if (datablockId instanceof EXFORDatablockId) {
				EXFORDatablockId exforDatablockId = (EXFORDatablockId)datablockId;
				String sf3 = exforDatablockId.getSF3();
				processCriteria.addPattern(sf3);
			}
		}

		return sufficientlyPrecise;
	}

	public StringCriteria getAccessionNumberCriteria() {
		return accessionNumberCriteria;
	}

	public StringCriteria getAuthorCriteria() {
		return authorCriteria;
	}

	public BooleanCriteria getFirstAuthorCriteria() {
		return firstAuthorCriteria;
	}

	public LabCriteria getInstituteCriteria() {
		return instituteCriteria;
	}

	public QuantityCriteria getQuantityCriteria() {
		return quantityCriteria;
	}

	public ReferenceCriteria getReferenceCriteria() {
		return referenceCriteria;
	}

	public IntegerCriteria getSubaccessionNumberCriteria() {
		return subaccessionNumberCriteria;
	}

	public StringCriteria getTitleCriteria() {
		return titleCriteria;
	}

	public MaterialIdCriteria getProductMaterialCriteria() {
		return productMaterialCriteria;
	}

	public MaterialIdCriteria getTargetMaterialCriteria() {
		return targetMaterialCriteria;
	}

	public DoubleCriteria getEnergyRangeCriteria() {
		return energyRangeCriteria;
	}

	public KeywordsCriteria getKeywordsCriteria() {
		return keywordsCriteria;
	}

	public IntegerRangeCriteria getNbPointsCriteria() {
		return nbPointsCriteria;
	}

	public StringCriteria getIncidentParticleCriteria() {
		return incidentParticleCriteria;
	}

	public StringCriteria getProcessCriteria() {
		return processCriteria;
	}

	/**
	 * Joins the labelled text of each non-empty criterion with ", " in a fixed order that differs
	 * from the field order; title comes right after subaccession. Quantity, reference, institute
	 * and keyword criteria supply their own labels through toString().
	 */
	public String toString() {
		List parts = new ArrayList();

		if (accessionNumberCriteria.isEmpty() == false) {
			parts.add(accessionNumberCriteria.toString("Acc"));
		}

		if (subaccessionNumberCriteria.isEmpty() == false) {
			parts.add(subaccessionNumberCriteria.toString("Subacc"));
		}

		if (titleCriteria.isEmpty() == false) {
			parts.add(titleCriteria.toString("Title"));
		}

		if (authorCriteria.isEmpty() == false) {
			parts.add(authorCriteria.toString("Author"));
		}

		// Unlike isEmpty, this includes the first-author flag whenever that flag is not empty.
		if (firstAuthorCriteria.isEmpty() == false) {
			parts.add(firstAuthorCriteria.toString("First Author Only"));
		}

		if (quantityCriteria.isEmpty() == false) {
			parts.add(quantityCriteria.toString());
		}

		if (targetMaterialCriteria.isEmpty() == false) {
			parts.add(targetMaterialCriteria.toString("Target"));
		}

		if (productMaterialCriteria.isEmpty() == false) {
			parts.add(productMaterialCriteria.toString("Product"));
		}

		if (referenceCriteria.isEmpty() == false) {
			parts.add(referenceCriteria.toString());
		}

		if (instituteCriteria.isEmpty() == false) {
			parts.add(instituteCriteria.toString());
		}

		if (energyRangeCriteria.isEmpty() == false) {
			parts.add(energyRangeCriteria.toString("E"));
		}

		if (keywordsCriteria.isEmpty() == false) {
			parts.add(keywordsCriteria.toString());
		}

		if (nbPointsCriteria.isEmpty() == false) {
			parts.add(nbPointsCriteria.toString("NbPoints"));
		}

		if (incidentParticleCriteria.isEmpty() == false) {
			parts.add(incidentParticleCriteria.toString("IncidentParticle"));
		}

		if (processCriteria.isEmpty() == false) {
			parts.add(processCriteria.toString("Process"));
		}

		return StringToolbox.join(", ", parts);
	}
}
