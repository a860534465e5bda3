/*
 * Holds Z, N, spin and parity for one stable nucleus, as read by StableMaterials. Equality and
 * hashing use only Z and N, so two records differing only in spin or parity count as equal.
 * keyString builds the "z|n" string under which StableMaterials stores each record.
 */
package janus.database;

import janus.math.bd.BigDecimal;

/**
 * A thin wrapper for information about stable nuclei : Z, N, spin and parity.
 */
public class StableMaterial {
    private int z;
    private int n;

    private janus.math.bd.BigDecimal spin;
    /**
     * 1 or -1 when known, 0 when stable.dat gives no sign.
     */
    private int parity;

    public StableMaterial(int z, int n, janus.math.bd.BigDecimal spin,
                          int parity) {
        this.z = z;
        this.n = n;
        this.spin = spin;
        this.parity = parity;

    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof StableMaterial)) {
            return false;
        }

        StableMaterial sm = (StableMaterial) o;

        // Spin and parity are ignored here.
        return (sm.z == z && sm.n == n);
    }

    public int hashCode() {
        // For z=26, n=30 this gives 37*26+30 = 992; distinct pairs such as (1,0) and (0,37) can
        // share a hash.
        return 37 * z + n;
    }

    // getters

    public int getZ() {
        return z;
    }

    public int getN() {
        return n;
    }

    public int getParity() {
        return parity;
    }

    public janus.math.bd.BigDecimal getSpin() {
        return spin;
    }

    /**
     * Builds a new id on each call from z and n.
     */
    public ChartableMaterialId getMaterialId() {
        return new IsotopeMaterialId(z, n, 0);
    }

    /**
     * Map key construction.
     */
    public static String keyString(int z, int n) {

        // For z=26, n=30 the key is "26|30"; the separator keeps (1,23) and (12,3) apart.
        StringBuffer buffer = new StringBuffer();

        buffer.append(z);
        buffer.append("|");
        buffer.append(n);

        return buffer.toString();

    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("z=");
        buffer.append(z);
        buffer.append(", n=");
        buffer.append(n);
        buffer.append(", spin=");
        buffer.append(spin);
        buffer.append(", parity=");
        buffer.append(parity);

        return buffer.toString();
    }
}
