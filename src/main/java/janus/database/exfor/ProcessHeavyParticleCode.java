/*
 * Represents a process given as an EXFOR code string together with the material it names. The
 * string value is the raw code, while the list and table texts come from the material, and
 * equality and hashing use both fields. With order code 3, these codes sort after plain process
 * codes and before combinations, and among themselves by the code string alone.
 */
package janus.database.exfor;

import janus.database.MaterialId;

/**
 * <code>ProcessHeavyParticleCode</code> contains long EXFOR code names (like HE-3)
 * beginning with a heavy nucleus prefix.
 *
 */
public class ProcessHeavyParticleCode extends Process {

	public static final long serialVersionUID = 5350643909130537284L;

	private String exforCode;
	private MaterialId materialId;

	public ProcessHeavyParticleCode(String exforCode, MaterialId materialId) {
		this.exforCode = exforCode;
		this.materialId = materialId;
	}


	public String getStringValue() {
		return exforCode;
	}


	/**
	 * Heavy particle process codes are never flagged as rarely used.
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
	 * Uses the same scheme as IncidentHeavyParticleCode: the code's hash plus 37 times the
	 * material's hash. Both fields must be non-null.
	 */
	public int hashCode() {
		return exforCode.hashCode() + 37 * materialId.hashCode();
	}


	public boolean equals(Object o) {
		if (!(o instanceof ProcessHeavyParticleCode)) return false;

		ProcessHeavyParticleCode other = (ProcessHeavyParticleCode) o;
		return exforCode.equals(other.exforCode) && materialId.equals(other.materialId);
	}


	/**
	 * Only the code string decides the order among heavy particles. For example, "HE-3" sorts
	 * before "LI-7" by String comparison.
	 */
	protected int compareToSameType(Process process) {
		ProcessHeavyParticleCode other = (ProcessHeavyParticleCode) process;
		return exforCode.compareTo(other.exforCode);
	}


	protected int getOrderCode() {
		return ORDER_HEAVY_PARTICLE_CODE;
	}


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
