/*
 * Adapts a ParticleCode dictionary entry to the projectile code type by passing every StringCode
 * call through to it; getStringValue returns the entry key. Equality, hashing and ordering
 * (through IncidentProjectileCode.compareTo) also rest on the wrapped code alone.
 */
package janus.database.exfor;

import janus.data.dictionaries.codes.ParticleCode;

/**
 * <code>IncidentParticleCode</code> encapsulates codes for general particles
 * like N or D-G.
 *
 */
public final class IncidentParticleCode extends IncidentProjectileCode {

	public static final long serialVersionUID = 5350643909130537284L;

	private ParticleCode particleCode;


	/**
	 * The particle code must not be null, because every method calls through to it.
	 */
	public IncidentParticleCode(ParticleCode particleCode) {
		this.particleCode = particleCode;
	}


	public String getStringValue() {
		return particleCode.getKey();
	}


	public boolean isRarelyUsed() {
		return particleCode.isRarelyUsed();
	}


	public String getListString() {
		return particleCode.getListString();
	}


	public String getListTooltip() {
		return particleCode.getListTooltip();
	}


	public String getTableString() {
		return particleCode.getTableString();
	}


	public String getTableTooltip() {
		return particleCode.getTableTooltip();
	}


	public int hashCode() {
		return particleCode.hashCode();
	}


	public boolean equals(Object o) {
		if (!(o instanceof IncidentParticleCode)) return false;

		IncidentParticleCode other = (IncidentParticleCode) o;
		return particleCode.equals(other.particleCode);
	}


	/**
	 * Read by IncidentProjectileCode.compareTo to order two light particles.
	 */
	public ParticleCode getParticleCode() {
		return particleCode;
	}


	/**
	 * Returns the same text as getListString, so a printed code reads the way it does in lists.
	 */
	public String toString() {
		return particleCode.getListString();
	}

}
