/*
 * Works out the nucleus a single-component reaction leaves behind, as a packed Z*1000+A value,
 * from an isotopic target, an incident particle and the emitted particles. The table particlesZA
 * maps particle codes to Z and A. isSupportedParticle and isIsotope recognise codes, and
 * getParticleZA and getIsotopeZA turn them into packed values. canDetermineExpectedProductZA runs
 * the same checks as determineExpectedProductZA but returns false instead of throwing. Callers can
 * test with it first to avoid the IllegalArgumentException.
 */
package janus.format.exfor.data.reaction;

import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;

import java.util.StringTokenizer;

/**
 * Static utilities to determine the expected product of a reaction.
 */
public class EXFOR_ReactionProduct {
    
    /**
     * Each row holds a code, its Z and its A. Matching is exact and case-sensitive, so "n" is not
     * recognised.
     */
    private static Object[][] particlesZA = {
            { "A", new Integer(2), new Integer(4) },
            { "D", new Integer(1), new Integer(2) },
            { "G", new Integer(0), new Integer(0) },
            { "HE2", new Integer(2), new Integer(2) },
            { "HE3", new Integer(2), new Integer(3) },
            { "N", new Integer(0), new Integer(1) },
            { "P", new Integer(1), new Integer(1) },
            { "T", new Integer(1), new Integer(3) }
    };
    
    // Private constructor: this is a static utility class
    private EXFOR_ReactionProduct() {
    }
    
    /**
     * Can we determine the product for the reaction passed as a parameter?
     */
    public static boolean canDetermineExpectedProductZA(EXFOR_ReactionImpl component) {
        // Returns true only when determineExpectedProductZA would not throw: the target is
        // isotopic, the incident code is in the table, and every '+'-separated token of the third
        // SF is a known particle or a Z-symbol-A isotope, optionally preceded by a count.
        String precompoundSF = component.getSF(1);
        String incidentParticleSF = component.getSF(2);
        String residueSF = component.getSF(3);
        // Only isotope targets are supported
        if (component.getTargetMaterialId().getType() != MaterialId.ISOTOPIC)
            return false;
        if (!isSupportedParticle(incidentParticleSF))
            return false;
        // StringTokenizer drops empty pieces, so "N++P" is read as the two tokens "N" and "P".
        StringTokenizer st = new StringTokenizer(residueSF, "+");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            int nbParticles = 1;
            String particle = token;
            int i = 0;
            // The scan stops one short of the end so at least one character stays as the particle.
            // "2N" gives count 2 and particle "N"; an all-digit token such as "12" stays whole and
            // then fails both particle and isotope checks.
            while ((i < (token.length() - 1)) &&
                    (token.charAt(i) >= '0') && (token.charAt(i) <= '9')) {
                // While leading characters are digits...
                i++;
            }
            if (i > 0) {
                // A count too large for an int makes parseInt fail, which is reported as
                // undeterminable.
                try {
                    // Something like 2N
                    nbParticles = Integer.parseInt(token.substring(0, i));
                    particle = token.substring(i);
                } catch (NumberFormatException e) {
                    return false;
                }
            }
            if (!isSupportedParticle(particle) && !isIsotope(particle))
                return false;
        }
        return true;
    }
    
    /**
     * Compute the product of a single-component reaction.
     */
    public static int determineExpectedProductZA(EXFOR_ReactionImpl component) {
        String precompoundSF = component.getSF(1);
        String incidentParticleSF = component.getSF(2);
        String residueSF = component.getSF(3);
        // Only isotope targets are supported
        if (component.getTargetMaterialId().getType() != MaterialId.ISOTOPIC)
            throw new IllegalArgumentException("Cannot determine expected product for reaction [" + component.getExforString() + "]");
        // The ISOTOPIC check just above is what makes this cast hold.
        IsotopeMaterialId targetMatId = (IsotopeMaterialId)component.getTargetMaterialId();
        int targetZ = targetMatId.getZ();
        int targetA = targetMatId.getA();
        if (!isSupportedParticle(incidentParticleSF)) {
            throw new IllegalArgumentException("Cannot determine expected product for reaction [" + component.getExforString() + "]");
        }
        int incidentParticleZA = getParticleZA(incidentParticleSF);
        // The incident particle is added to the target, so the running offset starts at its Z and
        // A; for N (0,1) that is offsetZ 0 and offsetA 1.
        int offsetZ = incidentParticleZA / 1000;
        int offsetA = incidentParticleZA % 1000;
        StringTokenizer st = new StringTokenizer(residueSF, "+");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            int nbParticles = 1;
            String particle = token;
            int i = 0;
            while ((i < (token.length() - 1)) &&
                    (token.charAt(i) >= '0') && (token.charAt(i) <= '9')) {
                // While leading characters are digits...
                i++;
            }
            if (i > 0) {
                try {
                    // Something like 2N
                    nbParticles = Integer.parseInt(token.substring(0, i));
                    particle = token.substring(i);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Cannot determine expected product for reaction [" + component.getExforString() + "]");
                }
            }
            int partZA;
            if (isSupportedParticle(particle)) {
                partZA = getParticleZA(particle);
            } else if (isIsotope(particle)) {
                // An isotope coded as Z-S-A
                partZA = getIsotopeZA(particle);
            } else {
                throw new IllegalArgumentException("Cannot determine expected product for reaction [" + component.getExforString() + "]");
            }
            int partZ = partZA / 1000;
            int partA = partZA % 1000;
            // Each emitted particle, times its count, is taken away from the offset.
            offsetZ -= (nbParticles * partZ);
            offsetA -= (nbParticles * partA);
        }
        // Example: target Z=26 A=56 with incident N and residue "2N" gives offsetA 1 - 2 = -1, so
        // the result is 26*1000 + 55 = 26055.
        return ((targetZ + offsetZ) * 1000 + (targetA + offsetA));
    }

    /**
     * Is it one of our supported particles?
     */
    private static boolean isSupportedParticle(String particle) {
        // Linear scan of the small table, comparing only the code column.
        for (int i = 0; i < particlesZA.length; i++) {
            if (particlesZA[i][0].equals(particle))
                return true;
        }
        return false;
    }
    
    /**
     * Return Z,A value for particle SF (MUST)
     */
    private static int getParticleZA(String particle) {
        for (int i = 0; i < particlesZA.length; i++) {
            if (particlesZA[i][0].equals(particle))
                return ( ((Integer)particlesZA[i][1]).intValue() * 1000 + ((Integer)particlesZA[i][2]).intValue() );
        }
        throw new IllegalArgumentException("Cannot determine particle Z,A numbers [" + particle + "]");
    }

    /**
     * An isotope laid out like <Z>-<symbol>-<A>?
     */
    private static boolean isIsotope(String zsa) {
        // Accepts two or three '-'-separated tokens where the first and any third are integers.
        // The second token is not checked, so "2-HE-4" and "2-XX-4" both pass.
        StringTokenizer st = new StringTokenizer(zsa, "-");
        int iToken = 0;
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            switch (iToken) {
                case 0:
                    // Z?
                    try {
                        Integer.parseInt(token);
                    } catch (NumberFormatException e) {
                        // Nope...
                        return false;
                    }
                    break;
                case 1:
                    // Symbol?
                    break;
                case 2:
                    // A?
                    try {
                        Integer.parseInt(token);
                    } catch (NumberFormatException e) {
                        // Nope...
                        return false;
                    }
                    break;
                default:
                    return false;
            }
            iToken++;
        }
        // One token, such as "4", is not an isotope; a fourth token was already rejected by the
        // default case.
        if (iToken < 2)
            return false;
        return true;
    }

    /**
     * Return Z,A value for isotope SF (MUST)
     */
    private static int getIsotopeZA(String zsa) {
        // z and a start at 0, so a two-token code such as "26-FE" packs to 26000 with A left at 0.
        int z = 0;
        int a = 0;
        StringTokenizer st = new StringTokenizer(zsa, "-");
        int iToken = 0;
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            switch (iToken) {
                case 0:
                    // Z?
                    try {
                        z = Integer.parseInt(token);
                    } catch (NumberFormatException e) {
                        // Nope...
                        throw new IllegalArgumentException("Cannot determine isotope Z,A numbers [" + zsa + "]");
                    }
                    break;
                case 1:
                    // Symbol?
                    break;
                case 2:
                    // A?
                    try {
                        a = Integer.parseInt(token);
                    } catch (NumberFormatException e) {
                        // Nope...
                        throw new IllegalArgumentException("Cannot determine isotope Z,A numbers [" + zsa + "]");
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Cannot determine isotope Z,A numbers [" + zsa + "]");
            }
            iToken++;
        }
        if (iToken < 2)
            throw new IllegalArgumentException("Cannot determine isotope Z,A numbers [" + zsa + "]");
        // Same packing as getParticleZA, so callers decode both kinds with the same division and
        // remainder.
        return (z * 1000 + a);
    }
}
