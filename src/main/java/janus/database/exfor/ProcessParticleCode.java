/*
 * Represents one particle in a reaction process, with an optional count, and renders it as key,
 * list, table and plain text. A multiplicity of 1, the default, passes straight through to the
 * ParticleCode's own strings. Any other value puts the number in front of the particle code.
 * Equality and ordering use both the particle and the multiplicity. The hash uses the particle
 * alone, so equal objects still hash alike.
 */
package janus.database.exfor;

import janus.data.dictionaries.codes.ParticleCode;

public class ProcessParticleCode extends Process {

    public static final long serialVersionUID = 5350643909130537284L;
    private ParticleCode particleCode;
    /**
     * Defaults to 1, which every rendering method treats as "no prefix"; the second constructor
     * does not check the value, so 0 or a negative number would also be printed as a prefix.
     */
    private int multiplicity = 1;

    public ProcessParticleCode(ParticleCode particleCode) {
        this.particleCode = particleCode;
    }

    public ProcessParticleCode(ParticleCode particleCode, int multiplicity) {
        this(particleCode);
        this.multiplicity = multiplicity;
    }

    @Override
    public String getStringValue() {
        // For a particle whose key is K, multiplicity 2 gives "2K" and multiplicity 1 gives just
        // "K".
        if (multiplicity != 1)
            return new StringBuffer().append(Integer.toString(multiplicity)).append(particleCode.getKey()).toString();
        else
            return particleCode.getKey();
    }

    @Override
    public boolean isRarelyUsed() {
        return particleCode.isRarelyUsed();
    }

    @Override
    public String getListString() {
        // The prefixed form is built from getParticleCode(), not from the particle's list string,
        // so the two branches can draw on different parts of the ParticleCode.
        if (multiplicity != 1)
            return new StringBuffer().append(Integer.toString(multiplicity)).append(particleCode.getParticleCode()).toString();
        else
            return particleCode.getListString();
    }

    @Override
    public String getListTooltip() {
        return null;
    }

    @Override
    public String getTableString() {
        if (multiplicity != 1)
            return new StringBuffer().append(Integer.toString(multiplicity)).append(particleCode.getParticleCode()).toString();
        else
            return particleCode.getTableString();
    }

    @Override
    public String getTableTooltip() {
        return null;
    }

    @Override
    public int hashCode() {
        // Hashes only the particle; objects that differ only in multiplicity share a hash, while
        // equal objects still match.
        return particleCode.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ProcessParticleCode))
            return false;
        ProcessParticleCode other = (ProcessParticleCode) o;
        return particleCode.equals(other.particleCode) && multiplicity == other.multiplicity;
    }

    @Override
    protected int compareToSameType(Process o) {
        // The cast fails with ClassCastException unless o is also a ProcessParticleCode. A lower
        // multiplicity sorts first, and the particle order only breaks ties, so (1, any particle)
        // comes before (2, any particle).
        ProcessParticleCode other = (ProcessParticleCode) o;
        if (multiplicity < other.multiplicity)
            return -1;
        else if (multiplicity > other.multiplicity)
            return 1;
        else
            return particleCode.compareTo(other.particleCode);
    }

    @Override
    protected int getOrderCode() {
        return 2;
    }

    public ParticleCode getParticleCode() {
        return particleCode;
    }

    /**
     * Produces the same text as getListString, with the same multiplicity prefix.
     */
    public String toString() {
        if (multiplicity != 1)
            return new StringBuffer().append(Integer.toString(multiplicity)).append(particleCode.getParticleCode()).toString();
        else
            return particleCode.getListString();
    }

}
