/*
 * Base type for incident projectile codes. It makes them case-insensitive StringCodes and gives
 * them one sort order across the light and heavy subclasses.
 */
package janus.database.exfor;

import janus.data.StringCode;

import java.io.Serializable;

/**
 * <code>IncidentProjectileCode</code> contains heavy particle or light particle (N, D-G, PBAR-L, etc.) codes.
 *
 */
public abstract class IncidentProjectileCode implements StringCode, Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	public boolean isCaseSensitive() {
		return false;
	}


	/**
	 * Light particles sort first and are compared by their ParticleCode; heavy particles come
	 * after and are compared by MaterialId. A light code compared with a heavy one returns -1, and
	 * the reverse returns 1.
	 */
	public int compareTo(Object o) {

		boolean isHeavy = false, otherIsHeavy = false;

		if (o instanceof IncidentHeavyParticleCode) otherIsHeavy = true;
		if (this instanceof IncidentHeavyParticleCode) isHeavy = true;

		// heavy ions after light particles
		if (isHeavy && otherIsHeavy) {
			IncidentHeavyParticleCode ihpc = (IncidentHeavyParticleCode) this;
			IncidentHeavyParticleCode ohipc = (IncidentHeavyParticleCode) o;
			return ihpc.getMaterialId().compareTo(ohipc.getMaterialId());
		} else if (!isHeavy && !otherIsHeavy) {
			IncidentParticleCode ipc = (IncidentParticleCode) this;
			IncidentParticleCode oipc = (IncidentParticleCode) o;
			return ipc.getParticleCode().compareTo(oipc.getParticleCode());
		} else if (!isHeavy && otherIsHeavy) {
			return -1;
		} else return 1;
	}

}
