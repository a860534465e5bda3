/*
 * Holds one decay line's values and exposes them in two ways: through getters and as table cells
 * through getValueAt. The column order is dataset, energy, energy error, intensity, intensity
 * error, radiation type, material and half-life. getOpenObject turns the line into references to
 * its decay spectrum, keyed by the same radiation type. No setters are present, so the values stay
 * as the constructor set them.
 */
package janus.database.endf;

import janus.data.DataId;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.database.search.SearchResult;
import janus.db.RelativesRefs;
import janus.format.endf.data.decay.DecayDiscreteSpectrum;

/**
 * <code>SearchResult</code> for one decay line, shown as a table row.
 */
public class LinesSearchResult implements SearchResult {
	public static final long serialVersionUID=5350643909130537284L;
	private DataSetId datasetId;
	private double energy;
	private double intensity;
	private double energyError;
	private double intensityError;
	private MaterialId materialId;
	private double halfLife;
	private int radiationType;


	public LinesSearchResult (
		DataSetId datasetId,
		double energy,
		double intensity,
		double energyError,
		double intensityError,
		MaterialId materialId,
		double halfLife,
		int radiationType) {
		this.datasetId = datasetId;
		this.energy = energy;
		this.intensity = intensity;
		this.energyError = energyError;
		this.intensityError = intensityError;
		this.materialId = materialId;
		this.halfLife = halfLife;
		this.radiationType = radiationType;
	}


	public DataSetId getDatasetId () { return datasetId; }

	public double getEnergy () { return energy; }

	public double getEnergyError () { return energyError; }

	/**
	 * Codes 0, 4 and 9 get names. Any other code is shown as a number; for example, 2 gives
	 * "Radiation type = 2".
	 */
	public String getFormattedRadiationType () {
		switch (radiationType) {
			case 0: return "Gamma";
			case 4: return "Alpha";
			case 9: return "X-rays";
			default: return "Radiation type = " + radiationType;
		}
	}

	public double getHalfLife () { return halfLife; }

	public double getIntensity () { return intensity; }

	public double getIntensityError () { return intensityError; }

	public MaterialId getMaterialId () { return materialId; }


	/**
	 * Returns a <code>RelativesRefs</code> identifying
	 * the decay spectrum this line belongs to.
	 */
	public Object getOpenObject () {
		RelativesRefs result = new RelativesRefs();
		result.setDatatypeId(DataTypeId.RADIO);
		result.setDatasetId(datasetId);
		result.setCategoryId(CategoryId.DECAY);
		result.setMaterialId(materialId);
		result.setDatablockId(MaterialDatablockId.DECAY);
		// The data id is built from radiationType, so the opened reference selects the spectrum
		// for this line's radiation code. For example, an alpha line (code 4) opens the spectrum
		// with id 4.
		result.setDataIds(new DataId[]{new DecayDiscreteSpectrum.Id(radiationType)});
		return result;
	}

	public int getRadiationType () { return radiationType; }


	public Object getValueAt (int columnIndex) {
		switch (columnIndex) {
			case 0: return datasetId;
			case 1: return new Double(energy);
			// A NaN error is returned as null instead of a Double holding NaN. Column 4 follows
			// the same rule for the intensity error.
			case 2: return Double.isNaN(energyError) ? null : new Double(energyError);
			case 3: return new Double(intensity);
			case 4: return Double.isNaN(intensityError) ? null : new Double(intensityError);
			case 5: return getFormattedRadiationType();
			case 6: return materialId;
			// Wrapping the half-life makes the cell comparable by value and shows it through
			// HalfLifeBound's toString; for example, 3600 shows as "1 hour".
			case 7: return new HalfLifeBound(halfLife);
			default:
				// Valid column indexes are 0 to 7.
				throw new RuntimeException(getClass() + ".getValueAt(" + columnIndex + ") : bad value for columnIndex");
		}
	}

	/**
	 * Every cell is read-only, whatever the column.
	 */
	public boolean isCellEditable (int columnIndex) { return false; }
}
