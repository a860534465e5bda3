package janus.database.endf;

import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.database.search.SearchResult;
import janus.db.RefsHashSet;
import janus.db.RelativesRefs;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.problems.ENDF_Exception;

import org.apache.log4j.Logger;

/**
 * One ENDF section found by a search (datatype, library, material, MF, MT), shown as a table row.
 */
public class ENDFSearchResult implements SearchResult {
	public static final long serialVersionUID = 5350643909130537284L;
	private static final Logger logger = Logger.getLogger(ENDFSearchResult.class);

	private DataTypeId datatypeId;
	private DataSetId datasetId;
	private MaterialId materialId;
	private MFCode mf;
	private MTCode mt;

	/**
	 * The int MF and MT are wrapped once here. getMF and getMT return these same objects on every
	 * call.
	 */
	public ENDFSearchResult(DataTypeId datatypeId, DataSetId datasetId, MaterialId materialId, int mf, int mt) {
		this.datatypeId = datatypeId;
		this.datasetId = datasetId;
		this.materialId = materialId;
		this.mf = new MFCode(mf);
		this.mt = new MTCode(mt);
	}

	public DataTypeId getDatatypeId() { return datatypeId; }
	public DataSetId getDatasetId() { return datasetId; }
	public MaterialId getMaterialId() { return materialId; }
	public MFCode getMF() { return mf; }
	public MTCode getMT() { return mt; }

	/**
	 * Returns the refs of the data block(s) holding this section: one RelativesRefs per category
	 * and block the MF/MT maps to (MF1/MT451 is in every category), or null if the MF/MT has no
	 * place in a base.
	 */
	public Object getOpenObject() {
		ENDF_DatabaseIdConverter.CategoryIdDatablockId[] ids;
		try {
			ids = ENDF_DatabaseIdConverter.MfMt2CategoryIdDatablockId(mf.getMf(), mt.getMt());
		} catch (ENDF_Exception e) {
			logger.warn("Cannot open " + this + " : " + e.getMessage());
			return null;
		}
		// Every entry shares this result's datatype, dataset and material, and only category and
		// datablock vary. An empty conversion array gives an empty set, not null.
		RefsHashSet result = new RefsHashSet();
		for (int i = 0; i < ids.length; i++) {
			RelativesRefs refs = new RelativesRefs();
			refs.setDatatypeId(datatypeId);
			refs.setDatasetId(datasetId);
			refs.setCategoryId(ids[i].getCategoryId());
			refs.setMaterialId(materialId);
			refs.setDatablockId(ids[i].getDatablockId());
			result.add(refs);
		}
		return result;
	}

	/**
	 * Column order: datatype, library, material, MF, MT. Any other index throws.
	 */
	public Object getValueAt(int columnIndex) {
		switch (columnIndex) {
			case 0: return datatypeId;
			case 1: return datasetId;
			case 2: return materialId;
			case 3: return mf;
			case 4: return mt;
			default:
				throw new RuntimeException(getClass() + ".getValueAt(" + columnIndex + ") : bad value for columnIndex");
		}
	}

	/**
	 * All columns are read-only.
	 */
	public boolean isCellEditable(int columnIndex) { return false; }

	public String toString() {
		return datatypeId + " " + datasetId + " " + materialId + " " + mf + " " + mt;
	}
}
