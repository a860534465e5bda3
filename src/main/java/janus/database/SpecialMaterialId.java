/*
 * Provides a closed set of material ids for labels that aren't one nucleus; the private
 * constructor makes the public constants the only instances. Each pairs a code string with a
 * description that getLongName returns. A static set of all codes lets isKnownSpecialCode check a
 * raw string. Within its class, ordering and hashing depend only on the code.
 */
package janus.database;

import java.util.HashSet;
import java.util.Set;

/**
 * <p> MaterialId for special labels (e.g. EXFOR extra codes like 0-G-0) </p>
 * <p> Notice: don't put this object on charts !</p>
 */
public class SpecialMaterialId extends MaterialId {
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * <p>
     * Special MaterialId for CINDA references with many target elements (MNY).
     * </p>
     */
    public static final SpecialMaterialId CINDA_MANY = new SpecialMaterialId("MNY", "Reference with many target elements");

    /**
     * <p>
     * Special MaterialId for CINDA lumped fission products (LPF).
     * </p>
     */
    public static final SpecialMaterialId CINDA_FPROD = new SpecialMaterialId("LPF", "Lumped fission products");

    /**
     * Reference with variable Z and A
     */
    public static final SpecialMaterialId EXFOR_ELEM_MASS = new SpecialMaterialId("ELEM/MASS", "Variable nucleus");

    /**
     * Reference with variable Z
     */
    public static final SpecialMaterialId EXFOR_ELEM = new SpecialMaterialId("ELEM", "Variable nucleus (Z)");

    /**
     * Reference with variable A
     */
    public static final SpecialMaterialId EXFOR_MASS = new SpecialMaterialId("MASS", "Variable nucleus (A)");

    /**
     * Number of emitted particles
     */
    public static final SpecialMaterialId EXFOR_NPART = new SpecialMaterialId("NPART", "Number of particle emitted");

    /**
     * The constants below follow the same pattern: the first argument becomes the code, the second
     * the long name.
     */
    public static final SpecialMaterialId EXFOR_0_AK_1 = new SpecialMaterialId("0-AK-1", "Anti-kaon");

    public static final SpecialMaterialId EXFOR_0_AN_1 = new SpecialMaterialId("0-AN-1", "Anti-neutron");

    public static final SpecialMaterialId EXFOR_0_ET_0 = new SpecialMaterialId("0-ET-0", "eta");

    public static final SpecialMaterialId EXFOR_0_G_0 = new SpecialMaterialId("0-G-0", "Gamma-ray");

    public static final SpecialMaterialId EXFOR_0_K0_0 = new SpecialMaterialId("0-K0-0", "K0");

    public static final SpecialMaterialId EXFOR_0_LM_1 = new SpecialMaterialId("0-LM-1", "Lambda baryon");

    public static final SpecialMaterialId EXFOR_0_NN_1 = new SpecialMaterialId("0-NN-1", "Neutron");

    public static final SpecialMaterialId EXFOR_0_P0_0 = new SpecialMaterialId("0-P0-0", "pi0");

    public static final SpecialMaterialId EXFOR_0_ZN_0 = new SpecialMaterialId("0-ZN-0", "Z- boson");

    public static final SpecialMaterialId EXFOR_1_AP_1 = new SpecialMaterialId("1-AP-1", "Anti-proton");

    public static final SpecialMaterialId EXFOR_1_KN_0 = new SpecialMaterialId("1-KN-0", "K-");

    public static final SpecialMaterialId EXFOR_1_KP_0 = new SpecialMaterialId("1-KP-0", "K+");

    public static final SpecialMaterialId EXFOR_1_PN_0 = new SpecialMaterialId("1-PN-0", "pi-");

    public static final SpecialMaterialId EXFOR_1_PP_0 = new SpecialMaterialId("1-PP-0", "pi+");

    public static final SpecialMaterialId EXFOR_1_WN_0 = new SpecialMaterialId("1-WN-0", "W- boson");

    public static final SpecialMaterialId EXFOR_1_WP_0 = new SpecialMaterialId("1-WP-0", "W+ boson");

    /**
     * Filled by the static block below. The constants are declared earlier in the class, so they
     * already exist when getCode is called; a new constant must also be added here to be
     * recognised.
     */
    private static Set knownCodes = new HashSet();
    static {
        // Every code is stored in upper case, matching the upper-casing in isKnownSpecialCode.
        knownCodes.add(CINDA_FPROD.getCode());
        knownCodes.add(CINDA_MANY.getCode());
        knownCodes.add(EXFOR_ELEM_MASS.getCode());
        knownCodes.add(EXFOR_ELEM.getCode());
        knownCodes.add(EXFOR_MASS.getCode());
        knownCodes.add(EXFOR_NPART.getCode());

        knownCodes.add(EXFOR_0_AK_1.getCode());
        knownCodes.add(EXFOR_0_AN_1.getCode());
        knownCodes.add(EXFOR_0_ET_0.getCode());
        knownCodes.add(EXFOR_0_G_0.getCode());
        knownCodes.add(EXFOR_0_K0_0.getCode());
        knownCodes.add(EXFOR_0_LM_1.getCode());
        knownCodes.add(EXFOR_0_NN_1.getCode());
        knownCodes.add(EXFOR_0_P0_0.getCode());
        knownCodes.add(EXFOR_0_ZN_0.getCode());

        knownCodes.add(EXFOR_1_AP_1.getCode());
        knownCodes.add(EXFOR_1_KN_0.getCode());
        knownCodes.add(EXFOR_1_KP_0.getCode());
        knownCodes.add(EXFOR_1_PN_0.getCode());
        knownCodes.add(EXFOR_1_PP_0.getCode());
        knownCodes.add(EXFOR_1_WN_0.getCode());
        knownCodes.add(EXFOR_1_WP_0.getCode());
    }

    private String code;
    private String explanation;

    /**
     * Private so that no ids beyond the constants above can be made.
     */
    private SpecialMaterialId(String code, String explanation) {
        this.code = code;
        this.explanation = explanation;
    }

    public String getCode() {
        return code;
    }

    public int getType() {
        return SPECIAL;
    }

    protected int getClassOrder() {
        return ORDER_SPECIAL;
    }

    /**
     * Case-sensitive lexicographic order on the code: "ELEM" sorts before "ELEM/MASS" because it
     * is a prefix.
     */
    public int compareToSameClass(MaterialId id) {
        SpecialMaterialId other = (SpecialMaterialId) id;
        return this.code.compareTo(other.code);
    }

    public int hashCode() {
        // Derived from the code, in line with compareToSameClass.
        return code.hashCode();
    }

    public String getLongName() {
        return explanation;
    }

    public String toShortString() {
        return code;
    }

    public String toString() {
        return code;
    }

    /**
     * <p>
     * tells if the given string (case-insensitive) is one of the known special codes.
     * </p>
     *
     * @return <code>true</code> if the string is known to be a special code.
     */
    public static boolean isKnownSpecialCode(String specialCode) {
        // Upper-cases the input with the default locale, so "npart" matches NPART; a null argument
        // throws NullPointerException.
        return knownCodes.contains(specialCode.toUpperCase());
    }
}
