/*
 * Holds the fields of one NUBASE line for one nuclide state, named by the IsotopeMaterialId given
 * at construction. NUBASE_FileFilter.parseLine calls each setStr setter with the trimmed column
 * text, and the setter wraps that text in the field's own type, whose constructor may parse it and
 * throw NUBASE_Exception. A field stays null until its setter runs, so every getter except
 * getIsotopeId may return null. getInfoHTML lists each set, non-empty field under its label, and
 * the nested Id is the leaf id passed to the DataLeaf constructor.
 */
package janus.format.nubase.data;

import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.database.IsotopeMaterialId;
import janus.format.nubase.NUBASE_Exception;
import janus.view.text.Info;
import janus.view.text.InfoProducer;

/**
 * One NUBASE line: the properties of one nuclide state, each kept as its NUBASE field. The
 * setters parse the field text; each field is null until set.
 * 
 * 
 */
public class NubaseLine extends DataLeaf implements InfoProducer {
    /**
     * ID of the class for serialization.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Shared by every line, and since Id.equals accepts any Id, two NubaseLine leaves always carry
     * equal ids whatever their nuclide.
     */
    public static final Id ID = new Id();

    /**
     * Set only by the constructor; toString and getInfoHTML print it, and NUBASE_FileFilter uses
     * it as the material id under which the line is put.
     */
    private IsotopeMaterialId isotopeId;

    /**
     * Built by setStrMassExcess; its getValue is NaN for an empty field, and a '#' is read as the
     * decimal point, so "1234#5" gives 1234.5.
     */
    private NubaseMassExcess massExcess;

    /**
     * Kept as plain text: NubaseStringCode does no parsing, so this setter cannot fail.
     */
    private NubaseStringCode massExcessUncertainty;

    private NubaseExcitationEnergy excitationEnergy;

    private NubaseExcitationEnergyUncertainty excitationEnergyUncertainty;

    private NubaseExcitationEnergyFlags excitationEnergyFlags;

    private NubaseHalfLife halfLife;

    private NubaseHalfLifeUnit halfLifeUnit;

    private NubaseHalfLifeUncertainty halfLifeUncertainty;

    /**
     * Parsed without any exception: "(3/2-)" gives spin 1.5 and parity -1, while a field with no
     * leading digits gives spin NaN.
     */
    private NubaseSpinParity spinParity;

    private NubaseENSDFArchivalYear ensdfArchivalYear;

    private NubaseStringCode reference;

    private NubaseDecayModes decayModes;

    /**
     * Constructor of NubaseLine.
     * 
     * @param isotopeId
     *        the nuclide state of the line
     */
    public NubaseLine(IsotopeMaterialId isotopeId) {
        // Passes the shared ID, so the leaf id says nothing about the nuclide; only isotopeId
        // tells lines apart.
        super(ID);
        this.isotopeId = isotopeId;
    }

    public IsotopeMaterialId getIsotopeId() {
        return this.isotopeId;
    }

    public NubaseMassExcess getMassExcess() {
        return this.massExcess;
    }

    public NubaseStringCode getMassExcessUncertainty() {
        return this.massExcessUncertainty;
    }

    public NubaseExcitationEnergy getExcitationEnergy() {
        return this.excitationEnergy;
    }

    public NubaseExcitationEnergyUncertainty getExcitationEnergyUncertainty() {
        return this.excitationEnergyUncertainty;
    }

    public NubaseExcitationEnergyFlags getExcitationEnergyFlags() {
        return this.excitationEnergyFlags;
    }

    public NubaseHalfLife getHalfLife() {
        return this.halfLife;
    }

    public NubaseHalfLifeUnit getHalfLifeUnit() {
        return this.halfLifeUnit;
    }

    public NubaseHalfLifeUncertainty getHalfLifeUncertainty() {
        return this.halfLifeUncertainty;
    }

    public NubaseSpinParity getSpinParity() {
        return this.spinParity;
    }

    public NubaseENSDFArchivalYear getENSDFArchivalYear() {
        return this.ensdfArchivalYear;
    }

    public NubaseStringCode getNubaseReference() {
        return this.reference;
    }

    public NubaseDecayModes getDecayModes() {
        return this.decayModes;
    }

    /**
     * On a value that is not a number once '#' is read as '.', the constructor throws before the
     * assignment, so the field keeps its previous value.
     */
    public void setStrMassExcess(String str) throws NUBASE_Exception {
        this.massExcess = new NubaseMassExcess(str);
    }

    public void setStrMassExcessUncertainty(String str) {
        this.massExcessUncertainty = new NubaseStringCode(str);
    }

    public void setStrExcitationEnergy(String str) throws NUBASE_Exception {
        this.excitationEnergy = new NubaseExcitationEnergy(str);
    }

    public void setStrExcitationEnergyUncertainty(String str) throws NUBASE_Exception {
        this.excitationEnergyUncertainty = new NubaseExcitationEnergyUncertainty(str);
    }

    public void setStrExcitationEnergyFlags(String str) throws NUBASE_Exception {
        this.excitationEnergyFlags = new NubaseExcitationEnergyFlags(str);
    }

    public void setStrHalfLife(String str) throws NUBASE_Exception {
        this.halfLife = new NubaseHalfLife(str);
    }

    public void setStrHalfLifeUnit(String str) throws NUBASE_Exception {
        this.halfLifeUnit = new NubaseHalfLifeUnit(str);
    }

    public void setStrHalfLifeUncertainty(String str) throws NUBASE_Exception {
        this.halfLifeUncertainty = new NubaseHalfLifeUncertainty(str);
    }

    public void setStrSpinParity(String str) {
        this.spinParity = new NubaseSpinParity(str);
    }

    public void setStrENSDFArchivalYear(String str) throws NUBASE_Exception {
        this.ensdfArchivalYear = new NubaseENSDFArchivalYear(str);
    }

    public void setStrReference(String str) {
        this.reference = new NubaseStringCode(str);
    }

    public void setStrDecayModes(String str) throws NUBASE_Exception {
        this.decayModes = new NubaseDecayModes(str);
    }

    public String toString() {
        return "NUBASE " + this.isotopeId;
    }

    /**
     * The fields of the line, one text line each; fields not set or empty are left out.
     */
    public Info getInfoHTML() {
        // Parallel to fields: label i names field i, so both arrays must keep the same order and
        // length.
        String[] labels = {"Mass excess (keV)", "Mass excess uncertainty (keV)", "Excitation energy (keV)",
            "Excitation energy uncertainty (keV)", "Excitation energy flags", "Half-life", "Half-life unit",
            "Half-life uncertainty", "Spin and parity", "ENSDF archival year", "References", "Decay modes"};
        // Compiles because every field type extends NubaseStringCode, which supplies the isEmpty
        // and getNubaseString used below.
        NubaseStringCode[] fields = {this.massExcess, this.massExcessUncertainty, this.excitationEnergy,
            this.excitationEnergyUncertainty, this.excitationEnergyFlags, this.halfLife, this.halfLifeUnit,
            this.halfLifeUncertainty, this.spinParity, this.ensdfArchivalYear, this.reference, this.decayModes};
        Info info = new Info(this.isotopeId + " NUBASE properties");
        info.addString(this.isotopeId + " NUBASE properties", "bold");
        info.addSpace();
        for (int i = 0; i < fields.length; i++) {
            // Null means the setter never ran and empty means the column was blank; both are left
            // out, so a line with no fields set gives only the title.
            if (fields[i] != null && !fields[i].isEmpty()) {
                // Shows the raw field text rather than a parsed value, so a mass excess prints
                // with its '#' as read.
                info.addString(labels[i] + " : " + fields[i].getNubaseString() + "\n", "normal");
            }
        }
        return info;
    }

    /**
     * Id of the NUBASE line of a material; all its instances are equal.
     */
    public static class Id extends DataLeafId {
        public static final long serialVersionUID = 5350643909130537284L;

        /**
         * True when producerInterface is NubaseLine or a supertype of it, e.g. InfoProducer.class,
         * which NubaseLine implements.
         */
        public boolean isProducer(Class producerInterface) {
            return producerInterface.isAssignableFrom(NubaseLine.class);
        }

        /**
         * Any Id equals any other, in line with the single shared ID instance.
         */
        public boolean equals(Object o) {
            return o instanceof Id;
        }

        public String toString() {
            return "NUBASE";
        }
    }
}
