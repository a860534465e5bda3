package janus.database.endf;

import janus.database.search.DoubleCriteria;
import janus.database.search.MaterialIdCriteria;
import janus.database.search.SearchParameters;
import janus.database.search.SearchType;
import janus.database.search.StringCriteria;
import janus.db.AbsoluteRefsSet;

import java.util.ArrayList;
import java.util.List;

import org.brametro.tools.StringToolbox;

public class LinesSearchParameters implements SearchParameters {
	public static final long serialVersionUID=5350643909130537284L;

	/**
	 * Line type values. fromCommandLine sets only these three. setType accepts any int, and
	 * toString shows an unknown value in brackets.
	 */
	public static final int SEARCH_ALL_LINES = 0;
	public static final int SEARCH_ALPHA_LINES = 1;
	public static final int SEARCH_PHOTONS_LINES = 2;

	private int type;
	private StringCriteria datasetCriteria;
	private DoubleCriteria energyCriteria;
	private DoubleCriteria intensityCriteria;
	private DoubleCriteria halfLifeCriteria;
	private MaterialIdCriteria materialCriteria;


	/**Constructs a new <code>LinesSearchParameters</code>.
	 */
	public LinesSearchParameters () { reset(); }


	/**Returns the type of this <code>SearchParameters</code>.
	 */
	public SearchType getSearchType () { return SearchType.DECAYLINES; }


	/**Resets this <code>LinesSearchParameters</code> to an identity state.
	 */
	public void reset () {
		type = SEARCH_ALL_LINES;
		datasetCriteria = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
		energyCriteria = new DoubleCriteria();
		intensityCriteria = new DoubleCriteria();
		halfLifeCriteria = new DoubleCriteria();
		materialCriteria = new MaterialIdCriteria();
	}


	/**Scans a list of command line arguments;
	 * any arguments which are recognized as specifying <code>LinesSearchParameters</code>
	 * are consumed and used to parameterize this <code>LinesSearchParameters</code>.
	 * The <code>argsToConsume</code> list is destructively modified
	 * to <em>remove</em> all consumed arguments.
	 * @param argsToConsume the list of arguments to search for information
	 * about this <code>LinesSearchParameters</code>.
	 */
	public void fromCommandLine (List argsToConsume) {
		// When arguments remain, the first one must name the line type (case-insensitive);
		// anything else throws before any criteria are read.
		if (argsToConsume.size()>0) {
			String firstArg = (String) argsToConsume.get(0);
			if ("all".equalsIgnoreCase(firstArg)) {
				type = SEARCH_ALL_LINES;
				argsToConsume.remove(0);
			} else if ("alpha".equalsIgnoreCase(firstArg)) {
				type = SEARCH_ALPHA_LINES;
				argsToConsume.remove(0);
			} else if ("photons".equalsIgnoreCase(firstArg)) {
				type = SEARCH_PHOTONS_LINES;
				argsToConsume.remove(0);
			} else {
				throw new IllegalArgumentException("Unknown line type [" + firstArg + "]");
			}
		}
		// Each criteria removes from the shared list the arguments it recognizes, so later calls
		// see only what earlier ones left.
		datasetCriteria.fromCommandLine("lib", argsToConsume);
		energyCriteria.fromCommandLine("e", argsToConsume);
		intensityCriteria.fromCommandLine("i", argsToConsume);
		halfLifeCriteria.fromCommandLine("hl", argsToConsume);
		materialCriteria.fromCommandLine(null, argsToConsume);
	}


	public boolean equals (Object o) {
		if (o==this) return true;
		if (!(o instanceof LinesSearchParameters)) return false;
		LinesSearchParameters other = (LinesSearchParameters) o;
		return type == other.type
		&& datasetCriteria.equals(other.datasetCriteria)
		&& energyCriteria.equals(other.energyCriteria)
		&& halfLifeCriteria.equals(other.halfLifeCriteria)
		&& intensityCriteria.equals(other.intensityCriteria)
		&& materialCriteria.equals(other.materialCriteria);
	}


	/**
	 * Combines the same fields that equals compares, with type entering as its int value.
	 */
	public int hashCode () {
		int result = 0;
		result = 37 * result + type;
		result = 37 * result + datasetCriteria.hashCode();
		result = 37 * result + energyCriteria.hashCode();
		result = 37 * result + intensityCriteria.hashCode();
		result = 37 * result + halfLifeCriteria.hashCode();
		result = 37 * result + materialCriteria.hashCode();
		return result;
	}


	/** Returns true if this <code>LinesSearchParameters</code> contains no searching criteria. */
	public boolean isEmpty () {
		// A type other than SEARCH_ALL_LINES counts as a criterion.
		return type == SEARCH_ALL_LINES
		&& datasetCriteria.isEmpty()
		&& energyCriteria.isEmpty()
		&& halfLifeCriteria.isEmpty()
		&& intensityCriteria.isEmpty()
		&& materialCriteria.isEmpty();
	}


	/**Sets up this <code>SearchParameters</code>
	 * with the factorizations contained in <code>absRefsSet</code>.
	 * @return true if this <code>LinesSearchParameters</code>
	 * is sufficiently precise to identify <code>absRefsSet</code> only,
	 * false if it identifies <code>absRefsSet</code> and maybe more.
	 */
	public boolean initializeWith (AbsoluteRefsSet absRefsSet) {
		if (absRefsSet.isEmpty()) {
			reset();
			return false;
		}

		boolean sufficientlyPrecise = false;

		// Also sets type back to SEARCH_ALL_LINES, so a type from an earlier search is never kept.
		reset();

		// The common dataset becomes a library name pattern; only a common material makes the
		// result count as sufficiently precise.
		if (absRefsSet.canFactorizeDataset()) {
			datasetCriteria.addPattern(absRefsSet.getCommonDatasetlId().getName());
		}

		if (absRefsSet.canFactorizeMaterial()) {
			materialCriteria.initWith(absRefsSet.getCommonMaterialId(), true);
			sufficientlyPrecise=true;
		}

		return sufficientlyPrecise;
	}


	/** Returns the type of search. */
	public int getType () { return type; }


	/** Returns the dataset Criteria. */
	public StringCriteria getDatasetCriteria () { return datasetCriteria; }


	/** Returns the energy Criteria. */
	public DoubleCriteria getEnergyCriteria () { return energyCriteria; }


	/** Returns the half-life Criteria. */
	public DoubleCriteria getHalfLifeCriteria () { return halfLifeCriteria; }


	/** Returns the intensity Criteria. */
	public DoubleCriteria getIntensityCriteria () { return intensityCriteria; }


	/** Returns the material Criteria. */
	public MaterialIdCriteria getMaterialCriteria () { return materialCriteria; }


	/** Sets the type of search. */
	public void setType (int type) { this.type = type; }


	public String toString () {
		List parts = new ArrayList();
		switch (type) {
			// All lines is no filter, so it adds nothing to the text.
			case SEARCH_ALL_LINES:
				break;
			case SEARCH_ALPHA_LINES:
				parts.add("[Alpha lines]");
				break;
			case SEARCH_PHOTONS_LINES:
				parts.add("[Photons]");
				break;
			default:
				parts.add("[" + type + "]");
		}
		if (!materialCriteria.isEmpty()) parts.add(materialCriteria.toString());
		if (!datasetCriteria.isEmpty()) parts.add(datasetCriteria.toString("Library"));
		if (!energyCriteria.isEmpty()) parts.add(energyCriteria.toString("E"));
		if (!intensityCriteria.isEmpty()) parts.add(intensityCriteria.toString("I"));
		if (!halfLifeCriteria.isEmpty()) parts.add(halfLifeCriteria.toString("half-life"));
		return StringToolbox.join(", ", parts);
	}
}
