/*
 * Collects the distinct values seen for five search dimensions: datatypes, libraries, materials,
 * MF numbers and MT numbers. Each add method merges a given set into the matching accumulated set,
 * so repeated values collapse into one. The getters return the live sets, so a caller that
 * modifies one changes this object. unionWith builds a fresh instance from both operands and
 * leaves each operand unchanged.
 */
package janus.database.endf;

import janus.database.search.MaterialIdLookups;
import janus.database.search.SearchLookupValues;

import java.util.HashSet;
import java.util.Set;

public class ENDFSearchLookupValues implements SearchLookupValues {
	public static final long serialVersionUID=5350643909130537284L;
	private Set datatypes;
	private Set libraries;
	private MaterialIdLookups materials;
	private Set mfs;
	private Set mts;


	public ENDFSearchLookupValues () {
		datatypes = new HashSet();
		libraries = new HashSet();
		materials = new MaterialIdLookups();
		mfs = new HashSet();
		mts = new HashSet();
	}


	public void addDatatypes (Set otherDatatypes) {
		datatypes.addAll(otherDatatypes);
	}

	public void addLibraries (Set otherLibraries) {
		libraries.addAll(otherLibraries);
	}

	public void addMaterials (Set otherMaterials) {
		materials.addAll(otherMaterials);
	}

	public void addMFs (Set otherMFs) {
		mfs.addAll(otherMFs);
	}

	public void addMTs (Set otherMTs) {
		mts.addAll(otherMTs);
	}


	public Set getDatatypes () { return datatypes; }

	public Set getLibraries () { return libraries; }

	public MaterialIdLookups getMaterials () { return materials; }

	public Set getMFs () { return mfs; }

	public Set getMTs () { return mts; }


	/**
	 * The argument must be an ENDFSearchLookupValues, or the cast throws ClassCastException.
	 * Materials are passed through getMaterialIds into the result's own new MaterialIdLookups, so
	 * the result does not share that object with either operand.
	 */
	public SearchLookupValues unionWith (SearchLookupValues other) {
		ENDFSearchLookupValues otherENDF = (ENDFSearchLookupValues) other;
		ENDFSearchLookupValues result = new ENDFSearchLookupValues();
		result.addLibraries(getLibraries());
		result.addMaterials(getMaterials().getMaterialIds());
		result.addDatatypes(getDatatypes());
		result.addMFs(getMFs());
		result.addMTs(getMTs());
		result.addLibraries(otherENDF.getLibraries());
		result.addMaterials(otherENDF.getMaterials().getMaterialIds());
		result.addDatatypes(otherENDF.getDatatypes());
		result.addMFs(otherENDF.getMFs());
		result.addMTs(otherENDF.getMTs());
		return result;
	}
}
