/*
 * Identifies a data block by its dilution value (Sigma0, shown in barns), orders blocks
 * numerically by that value, and supplies short and long display labels.
 */
package janus.database.gendf;

import janus.database.DataBlockId;

import java.io.DataOutputStream;
import java.io.IOException;

public class DilutionId extends DataBlockId {

    public static final long serialVersionUID = 5350643909130537284L;

    private double dilution;

    public DilutionId(double dilution) {
        this.dilution = dilution;
    }

    @Override
    public int compareToDataBlockId(DataBlockId o) {
        DilutionId other = (DilutionId) o;
        // This is a plain numeric comparison; NaN is neither greater nor smaller than any value,
        // so it compares as 0.
        if (dilution > other.dilution)
            return 1;
        else if (dilution < other.dilution)
            return -1;
        else
            return 0;
    }

    public double getDilution() {
        return dilution;
    }

    @Override
    public int getType() {
        return 4;
    }

    public void streamSave(DataOutputStream out) throws IOException {
        throw new RuntimeException("NOT IMPLEMENTED");
    }

    @Override
    public String toShortString() {
        // For 1.0E10 this gives "Sigma0=1.0E10", while toString gives "Sigma0 = 1.0E10 barns".
        return new StringBuffer().append("Sigma0=").append(Double.toString(dilution)).toString();
    }

    @Override
    public String toString() {
        return new StringBuffer().append("Sigma0 = ").append(Double.toString(dilution)).append(" barns").toString();
    }

}
