/*
 * Wraps an incident projectile given as an EXFOR code string paired with the material it names.
 * getStringValue returns the raw code, while the list and table texts and tooltips all come from
 * the material. Equality and hashing use both the code and the material, and ordering against
 * other projectile codes is inherited from IncidentProjectileCode.
 */
package janus.database.exfor;

import janus.database.MaterialId;

/**
 * <code>IncidentHeavyParticleCode</code> contains long EXFOR code names (like HE-3)
 * beginning with a heavy nucleus prefix.
 *
 */
public final class IncidentHeavyParticleCode extends IncidentProjectileCode {

	public static final long serialVersionUID = 5350643909130537284L;

	private String exforCode;
	private MaterialId materialId;

	public IncidentHeavyParticleCode(String exforCode, MaterialId materialId) {
		this.exforCode = exforCode;
		this.materialId = materialId;
	}

	public String getStringValue() {
		return exforCode;
	}


	/**
	 * Heavy particle codes are never flagged as rarely used.
	 */
	public boolean isRarelyUsed() {
		return false;
	}


	public String getListString() {
		return materialId.toString();
	}


	public String getListTooltip() {
		return materialId.getLongName();
	}


	public String getTableString() {
		return materialId.toShortString();
	}


	public String getTableTooltip() {
		return materialId.getLongName();
	}


	/**
	 * Both fields must be non-null, because hashCode and equals call methods on them directly.
	 */
	public int hashCode() {
		return exforCode.hashCode() + 37 * materialId.hashCode();
	}


	public boolean equals(Object o) {
		if (!(o instanceof IncidentHeavyParticleCode)) return false;

		IncidentHeavyParticleCode other = (IncidentHeavyParticleCode) o;
		return exforCode.equals(other.exforCode) && materialId.equals(other.materialId);
	}


	/**
	 * Read by IncidentProjectileCode.compareTo to order two heavy projectiles by material.
	 */
	public MaterialId getMaterialId() {
		return materialId;
	}
	/**
	 * Returns the short name of the material.
	 */
	public String toString() {
		return materialId.toShortString();
	}

	
	
}
