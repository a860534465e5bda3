/*
 * Accumulates the distinct materials and datasets seen for decay-line searches; adding merges
 * whole sets, so repeated values collapse. unionWith returns a new instance holding the values of
 * both operands and leaves each of them unchanged.
 */
package janus.database.endf;

import janus.database.search.MaterialIdLookups;
import janus.database.search.SearchLookupValues;

import java.util.HashSet;
import java.util.Set;

public class LinesSearchLookupValues implements SearchLookupValues {
	public static final long serialVersionUID=5350643909130537284L;
	private MaterialIdLookups materials = new MaterialIdLookups();
	private Set datasets = new HashSet();


	public void addDatasets (Set newDatasets) {
		datasets.addAll(newDatasets);
	}

	public void addMaterials (Set newMaterials) {
		materials.addAll(newMaterials);
	}

	public Set getDatasets () { return datasets; }

	public MaterialIdLookups getMaterials () { return materials; }


	/**
	 * Throws ClassCastException unless other is a LinesSearchLookupValues. The other operand's
	 * fields are read directly rather than through its getters.
	 */
	public SearchLookupValues unionWith (SearchLookupValues other) {
		LinesSearchLookupValues otherLS = (LinesSearchLookupValues) other;
		LinesSearchLookupValues result = new LinesSearchLookupValues();
		result.addMaterials(getMaterials().getMaterialIds());
		result.addDatasets(getDatasets());
		result.addMaterials(otherLS.materials.getMaterialIds());
		result.addDatasets(otherLS.datasets);
		return result;
	}
}
