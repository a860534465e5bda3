package janus.database.endf;

import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;

import java.io.Serializable;

/**
 * The material of a resonance and the isotope it belongs to: for a natural element the isotope
 * differs from the material, for an isotope both are the same.
 */
public class ResonanceMaterialId implements Serializable, Comparable {
	public static final long serialVersionUID = 5350643909130537284L;

	private MaterialId materialId;
	private IsotopeMaterialId isotopeId;

	public ResonanceMaterialId(MaterialId materialId, IsotopeMaterialId isotopeId) {
		this.materialId = materialId;
		this.isotopeId = isotopeId;
	}

	public MaterialId getMaterialId() { return materialId; }
	public IsotopeMaterialId getIsotopeId() { return isotopeId; }

	/**
	 * A null isotope counts as the material itself, so toString and getLongName then show only the
	 * material.
	 */
	private boolean isIsotopeOwnMaterial() {
		return isotopeId == null || isotopeId.equals(materialId);
	}

	/**
	 * Orders by material, then by isotope.
	 */
	public int compareTo(Object o) {
		ResonanceMaterialId other = (ResonanceMaterialId) o;
		int result = materialId.compareTo(other.materialId);
		if (result != 0)
			return result;
		// A null isotope sorts before a set one, and two nulls compare equal. For example, null
		// against a set isotope gives 0 - 1 = -1.
		if (isotopeId == null || other.isotopeId == null)
			return (isotopeId == null ? 0 : 1) - (other.isotopeId == null ? 0 : 1);
		return isotopeId.compareTo(other.isotopeId);
	}

	public boolean equals(Object o) {
		if (!(o instanceof ResonanceMaterialId))
			return false;
		// Equality goes through compareTo, so materialId must not be null. hashCode uses the same
		// two fields.
		return compareTo(o) == 0;
	}

	public int hashCode() {
		// A null isotope adds 0.
		return materialId.hashCode() * 37 + (isotopeId == null ? 0 : isotopeId.hashCode());
	}

	/**
	 * For example "Fe (Fe56)" for a resonance of Fe56 in natural iron, "U235" for U235.
	 */
	public String toString() {
		if (isIsotopeOwnMaterial())
			return materialId.toString();
		return materialId.toString() + " (" + isotopeId.toString() + ")";
	}

	public String getLongName() {
		if (isIsotopeOwnMaterial())
			return materialId.getLongName();
		return materialId.getLongName() + " (" + isotopeId.getLongName() + ")";
	}
}
