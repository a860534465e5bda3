/*
 * Holds one CINDA energy field in one of four forms, keeping the raw 7-character text alongside
 * it: meaningless, an alphabetic energy code, an explicit value, or an approximate order of
 * magnitude. Each constructor fixes the form and derives a sorting value in eV. compareTo and the
 * range checks in CINDA_EnergyParser use that value, and toString and getTooltip render the field
 * by form.
 */
package janus.format.cinda.data;

import janus.data.dictionaries.cinda.AlphabeticEnergyCode;
import janus.math.JMath;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.ValueFormat;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CINDA_Energy implements Serializable, Comparable {

    public static final long serialVersionUID = 5350643909130537284L;
    
    private String cindaString;
    protected static final int TYPE_MEANINGLESS = 1;
    protected static final int TYPE_CODE        = 2;
    protected static final int TYPE_VALUE       = 3;
    protected static final int TYPE_APPROX      = 4;
    private int type;
    private AlphabeticEnergyCode code;
    private BigDecimalValue value;
    private Integer approxMagnitude;
    private double sortingValue;

    /**
     * Fixed eV equivalents let codes be ordered against numeric energies; NDG is present with
     * null, which gives NaN.
     */
    private static Map equivalentEnergies = null;
    static {
        equivalentEnergies = new HashMap();
        equivalentEnergies.put("NDG", null);
        equivalentEnergies.put("SPON", new Double(0.0));
        equivalentEnergies.put("COLD", new Double(0.001));
        equivalentEnergies.put("MAXW", new Double(0.025));
        equivalentEnergies.put("PILE", new Double(0.05));
        equivalentEnergies.put("FAST", new Double(500000));
        equivalentEnergies.put("FISS", new Double(1000000));
        equivalentEnergies.put("TR", new Double(500000));
        equivalentEnergies.put("TR UP", new Double(10000000));
    }
    
    public CINDA_Energy(String cindaString) {
        this.cindaString = cindaString;
        type = TYPE_MEANINGLESS;
        code = null;
        value = null;
        approxMagnitude = null;
        // NaN sorts above every number under Double.compare, so meaningless energies come last in
        // sorted order.
        sortingValue = Double.NaN;        
    }

    public CINDA_Energy(String cindaString, AlphabeticEnergyCode energyCode) {
        this.cindaString = cindaString;
        type = TYPE_CODE;
        code = energyCode;
        value = null;
        approxMagnitude = null;
        // A code missing from the map leaves sortingValue at its default 0.0, so it sorts like
        // SPON.
        if(equivalentEnergies.containsKey(energyCode.getKey())) {
            Double equivalentValue = (Double) equivalentEnergies.get(energyCode.getKey());
            sortingValue = (equivalentValue==null ? Double.NaN : equivalentValue.doubleValue());
        }
    }

    public CINDA_Energy(String cindaString, BigDecimalValue value) {
        this.cindaString = cindaString;
        type = TYPE_VALUE;
        code = null;
        this.value = value;
        approxMagnitude = null;
        sortingValue = value.doubleValue(NuclearUnit.ELECTRONVOLT);        
    }

    public CINDA_Energy(String cindaString, int approxMagnitude, boolean isMaxField) {
        this.cindaString = cindaString;
        type = TYPE_APPROX;
        code = null;
        value = null;
        this.approxMagnitude = new Integer(approxMagnitude);
        // A max field covers the whole decade, so magnitude 3 sorts at 9990 eV as a maximum but at
        // 1000 eV as a minimum.
        if(isMaxField) {
            sortingValue = 9.99 * JMath.pow10(approxMagnitude);
        } else {
            sortingValue = JMath.pow10(approxMagnitude);
        }
    }

    /**
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object o) {
        CINDA_Energy other = (CINDA_Energy) o;
        // Orders by sortingValue only, so two different fields with the same eV equivalent compare
        // as equal.
        return Double.compare(sortingValue, other.sortingValue);
    }
    
    public String getCINDAString() {
        return cindaString;
    }

    protected int getType() {
        return type;
    }

    public AlphabeticEnergyCode getEnergyCode() {
        return code;
    }

    public BigDecimalValue getEnergy() {
        return value;
    }

    public double getEquivalentEnergy() {
        return sortingValue;
    }

    /**
     * @see Object#toString()
     */
    public String toString() {
        switch(type) {
        case TYPE_MEANINGLESS:
            return "";
        case TYPE_CODE:
            return code.getEnergyCode();
        case TYPE_VALUE:
            return ValueFormat.formatBestUnit(value);
        case TYPE_APPROX:
            // Shows the decade start, 10^magnitude eV in its best unit, prefixed with a tilde,
            // whether or not the field was a maximum.
            return "~" + ValueFormat.formatBestUnit(
                new BigDecimalValue(
                    BigDecimal.ONE.scaleByPowerOfTen(approxMagnitude.intValue()),
                    NuclearUnit.ELECTRONVOLT)
                );
        default:
            throw new IllegalStateException("Unexpected type : " + type);
        }
    }
    
    public String getTooltip() {
        switch(type) {
        case TYPE_MEANINGLESS:
            return "Energy is meaningless for this quantity";
        case TYPE_CODE:
            return code.getExpansion();
        case TYPE_VALUE:
            return null;
        case TYPE_APPROX:
            return "Approximate order of magnitude";
        default:
            throw new IllegalStateException("Unexpected type : " + type);
        }
    }

}
