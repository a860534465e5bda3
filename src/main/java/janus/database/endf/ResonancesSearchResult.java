/*
 * Holds one resonance found by a search as a read-only table row of four cells: datatype, dataset,
 * material with isotope, and energy. Opening the row does not use the energy. It builds refs to
 * the resonances datablock, in the cross sections category, of the row's material.
 */
package janus.database.endf;

import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.database.search.SearchResult;
import janus.db.RelativesRefs;

/**
 * One resonance found by a search, shown as a table row.
 */
public class ResonancesSearchResult implements SearchResult {
	public static final long serialVersionUID = 5350643909130537284L;

	private DataTypeId datatypeId;
	private DataSetId datasetId;
	private ResonanceMaterialId materialId;
	private Double energy;

	public ResonancesSearchResult(DataTypeId datatypeId, DataSetId datasetId, MaterialId materialId,
			IsotopeMaterialId isotopeId, Double energy) {
		this.datatypeId = datatypeId;
		this.datasetId = datasetId;
		// The material and isotope are stored together so that column 2 shows both in one cell.
		// getOpenObject later takes back only the material part.
		this.materialId = new ResonanceMaterialId(materialId, isotopeId);
		this.energy = energy;
	}

	public DataTypeId getDatatypeId() { return datatypeId; }
	public DataSetId getDatasetId() { return datasetId; }
	public ResonanceMaterialId getMaterialId() { return materialId; }
	public Double getEnergy() { return energy; }

	/**
	 * Returns the refs of the resonances block of the material.
	 */
	public Object getOpenObject() {
		RelativesRefs result = new RelativesRefs();
		result.setDatatypeId(datatypeId);
		result.setDatasetId(datasetId);
		result.setCategoryId(CategoryId.CROSS);
		// Only the material half of the combined id goes into the refs. Rows of different isotopes
		// of one material therefore open the same resonances block.
		result.setMaterialId(materialId.getMaterialId());
		result.setDatablockId(MaterialDatablockId.RESONANCES);
		return result;
	}

	/**
	 * Column order: datatype, library, material, energy. Any other index throws.
	 */
	public Object getValueAt(int columnIndex) {
		// Indices 0 to 3 follow the order of columnsHeaders and columnsClasses in
		// ResonancesSearchResults. Changing one order without the others misaligns the columns.
		switch (columnIndex) {
			case 0: return datatypeId;
			case 1: return datasetId;
			case 2: return materialId;
			case 3: return energy;
			default:
				throw new RuntimeException(getClass() + ".getValueAt(" + columnIndex + ") : bad value for columnIndex");
		}
	}

	public boolean isCellEditable(int columnIndex) { return false; }
}
