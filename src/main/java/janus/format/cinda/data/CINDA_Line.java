/*
 * Holds the fields of one CINDA record as a DataLeaf tagged with the shared ID, filled through
 * plain setters, and writes them back as a single fixed-width text line in getCINDAString. That
 * method reads the fields in column order and pads optional codes with blanks when they are null.
 * The energy, reference and reference-date columns come from those objects' own getCINDAString
 * methods, and the line ends with any keyword=value pairs kept in a sorted map. The nested
 * AdditionalInfo class is an ordered keyword/value pair, and the nested Id class marks leaves of
 * this kind and says whether this class satisfies a requested producer type.
 */
package janus.format.cinda.data;

import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.data.dictionaries.cinda.CindaReaderCode;
import janus.data.dictionaries.cinda.NewCindaQuantityCode;
import janus.data.dictionaries.cinda.OldNewCindaQuantityCode;
import janus.data.dictionaries.cinda.WorkType;
import janus.data.dictionaries.institutes.InstituteCode;
import janus.database.CompoundMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.SpecialMaterialId;
import janus.format.cinda.data.reference.CINDA_Reference;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.brametro.tools.StringToolbox;

/**
 * Mutable record whose setters only store their argument, so nothing is checked until
 * getCINDAString dereferences the fields.
 */
public class CINDA_Line extends DataLeaf {
    ///////////////////////////////////////////////////////////////////
    // class constants
    ///////////////////////////////////////////////////////////////////
    public static final long serialVersionUID = 5350643909130537284L;
    /**
     * Shared identifier passed to the DataLeaf constructor of every instance; Id.equals treats any
     * two Id objects as equal.
     */
    public static final CINDA_Line.Id ID = new CINDA_Line.Id();
    ///////////////////////////////////////////////////////////////////
    // member variables
    ///////////////////////////////////////////////////////////////////
    private int lineNumber;
    /**
     * Written unchanged as the first character of the output line.
     */
    private char operation;
    /**
     * Required by getCINDAString: its getType() selects one of four layouts, and the object must
     * be the subclass that matches that type or the cast fails.
     */
    private MaterialId materialId;
    /**
     * Required: its length sets how far reactionOut is padded, so that the pair joined by a comma
     * fills 15 columns.
     */
    private String reactionIn;
    private String reactionOut;
    private NewCindaQuantityCode quantityCode;
    private InstituteCode instituteCode;
    private String blockNumber;
    /**
     * Boxed so that it can be absent; null is written as four blanks.
     */
    private Integer sequenceNumber;
    /**
     * Appended as plain decimal with no padding, so it fills one column only while it is between 0
     * and 9.
     */
    private int hierarchy;
    private WorkType workType;
    private CindaReaderCode readerCode;
    /**
     * Required, like energyMax; each writes its own columns through CINDA_Energy.getCINDAString.
     */
    private CINDA_Energy energyMin;
    private CINDA_Energy energyMax;
    /**
     * Required: supplies the type code, a comma, a 21-column reference string and a 6-column date.
     */
    private CINDA_Reference reference;
    private String comments;
    /**
     * Required: written as the year followed by a two-digit month and a two-digit day.
     */
    private Date modificationDate;
    private OldNewCindaQuantityCode oldQuantityCode;
    /**
     * A TreeMap with natural String ordering, so the trailing pairs come out sorted by keyword
     * whatever order they were set in; putting a null keyword throws NullPointerException.
     */
    private Map additionalInfos = new TreeMap();
    ///////////////////////////////////////////////////////////////////
    // methods
    ///////////////////////////////////////////////////////////////////
    public CINDA_Line() {
        super(ID);
    }

    // getters and setters
    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public char getOperation() {
        return operation;
    }

    public void setOperation(char operation) {
        this.operation = operation;
    }

    public MaterialId getMaterialId() {
        return materialId;
    }

    public void setMaterialId(MaterialId materialId) {
        this.materialId = materialId;
    }

    public String getReactionIn() {
        return reactionIn;
    }

    public void setReactionIn(String reactionIn) {
        this.reactionIn = reactionIn;
    }

    public String getReactionOut() {
        return reactionOut;
    }

    public void setReactionOut(String reactionOut) {
        this.reactionOut = reactionOut;
    }

    public NewCindaQuantityCode getQuantityCode() {
        return quantityCode;
    }

    public void setQuantityCode(NewCindaQuantityCode quantityCode) {
        this.quantityCode = quantityCode;
    }

    public InstituteCode getInstituteCode() {
        return instituteCode;
    }

    public void setInstituteCode(InstituteCode instituteCode) {
        this.instituteCode = instituteCode;
    }

    public String getBlockNumber() {
        return blockNumber;
    }

    public void setBlockNumber(String blockNumber) {
        this.blockNumber = blockNumber;
    }

    public Integer getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(Integer sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(int hierarchy) {
        this.hierarchy = hierarchy;
    }

    public WorkType getWorkType() {
        return workType;
    }

    public void setWorkType(WorkType workType) {
        this.workType = workType;
    }

    public CindaReaderCode getReaderCode() {
        return readerCode;
    }

    public void setReaderCode(CindaReaderCode readerCode) {
        this.readerCode = readerCode;
    }

    public CINDA_Energy getEnergyMin() {
        return energyMin;
    }

    public void setEnergyMin(CINDA_Energy energyMin) {
        this.energyMin = energyMin;
    }

    public CINDA_Energy getEnergyMax() {
        return energyMax;
    }

    public void setEnergyMax(CINDA_Energy energyMax) {
        this.energyMax = energyMax;
    }

    public CINDA_Reference getReference() {
        return reference;
    }

    public void setReference(CINDA_Reference reference) {
        this.reference = reference;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    public OldNewCindaQuantityCode getOldQuantityCode() {
        return oldQuantityCode;
    }

    public void setOldQuantityCode(OldNewCindaQuantityCode oldQuantityCode) {
        this.oldQuantityCode = oldQuantityCode;
    }

    /**
     * Returns null when the keyword was never set.
     */
    public String getAdditionalValue(String keyword) {
        return (String) additionalInfos.get(keyword);
    }

    /**
     * Setting the same keyword again replaces its earlier value instead of adding a second pair.
     */
    public void setKeywordAndValue(String keyword, String value) {
        additionalInfos.put(keyword, value);
    }

    @Override
    public String toString() {
        // Short debugging form with only block, sequence and material; null fields print as the
        // text null.
        StringBuffer sb = new StringBuffer();
        sb.append("Block=");
        sb.append(blockNumber);
        sb.append(" seq=");
        sb.append(sequenceNumber);
        sb.append(" materialId=");
        sb.append(materialId);
        return sb.toString();
    }

    /**
     * Builds the line strictly left to right, so the order of the appends is the column layout,
     * and moving or dropping one shifts every later column. Null quantity, institute, sequence,
     * work-type, reader and old-quantity codes become blank padding.
     */
    public String getCINDAString() {
        StringBuffer cindaLine = new StringBuffer();
        cindaLine.append(operation);
        // Each of the first three layouts writes Z right-justified in 3 columns, then 3 more
        // columns, then one final column. For example, natural Z=26 gives " 26  0 ", and isotope
        // Z=26, A=56, state 0 gives " 26 56 ".
        switch (materialId.getType()) {
            case MaterialId.NATURAL:
                NaturalMaterialId naturalId = (NaturalMaterialId) materialId;
                cindaLine.append(StringToolbox.rightJustisfy(naturalId.getZ(), 3, ' '));
                cindaLine.append("  0 ");
                break;
            case MaterialId.ISOTOPIC:
                IsotopeMaterialId isotopeId = (IsotopeMaterialId) materialId;
                cindaLine.append(StringToolbox.rightJustisfy(isotopeId.getZ(), 3, ' '));
                cindaLine.append(StringToolbox.rightJustisfy(isotopeId.getA(), 3, ' '));
                // State 0 becomes a blank; any other state is appended as its number, which fits
                // the single column only for one-digit states.
                if (isotopeId.getState() == 0)
                    cindaLine.append(' ');
                else
                    cindaLine.append(isotopeId.getState());
                break;
            case MaterialId.COMPOUND:
                CompoundMaterialId compoundId = (CompoundMaterialId) materialId;
                cindaLine.append(StringToolbox.rightJustisfy(compoundId.getZ(), 3, ' '));
                cindaLine.append(StringToolbox.rightJustisfy(compoundId.getCompoundCode(), 3, ' '));
                cindaLine.append(' ');
                break;
            case MaterialId.SPECIAL:
                SpecialMaterialId specialId = (SpecialMaterialId) materialId;
                // Puts the literal digits 999 in the three Z columns, then the special code with
                // no padding.
                cindaLine.append(999);
                cindaLine.append(specialId.getCode());
                cindaLine.append(' ');
                break;
            // Any other material type stops the export with an unchecked exception.
            default:
                throw new RuntimeException("unexpected materialId in CINDA [" + materialId + "]");
        }
        cindaLine.append(reactionIn);
        cindaLine.append(',');
        // For example, with reactionIn "N" (length 1) reactionOut is padded to 13, giving 1 + 1 +
        // 13 = 15 columns.
        cindaLine.append(StringToolbox.leftJustisfy(reactionOut, 15 - reactionIn.length() - 1, ' '));
        //-------- 4+7+5+4+1+1+2=24 char ---------
        cindaLine.append(StringToolbox.leftJustisfy((quantityCode != null ? quantityCode.getKey() : ""), 4, ' '));
        // Institute key left-justified in 7 columns, then the block number right-justified in 5.
        cindaLine.append(StringToolbox.leftJustisfy((instituteCode != null ? instituteCode.getKey() : ""), 7, ' '));
        cindaLine.append(StringToolbox.rightJustisfy(blockNumber, 5, ' '));
        cindaLine.append(StringToolbox.rightJustisfy(
                (sequenceNumber != null ? String.valueOf(sequenceNumber) : ""), 4, ' '));
        // The work-type key, or a single blank when there is none, follows immediately; the reader
        // code is then left-justified in 2 columns.
        cindaLine.append(hierarchy);
        cindaLine.append(workType != null ? workType.getKey() : " ");
        cindaLine.append(StringToolbox.leftJustisfy((readerCode != null ? readerCode.getKey() : ""), 2, ' '));
        // Minimum energy then maximum energy, each formatted by CINDA_Energy.
        cindaLine.append(energyMin.getCINDAString());
        cindaLine.append(energyMax.getCINDAString());
        //-------- 1+1+ 21+6=29 char --------
        cindaLine.append(reference.getReferenceType().getReferenceTypeCode());
        cindaLine.append(',');
        // The reference string is left-justified in 21 columns after the type code and comma.
        cindaLine.append(StringToolbox.leftJustisfy(reference.getCINDAString(), 21, ' '));
        // A year-and-month date such as 198503 fills all 6 columns; a year-only date such as 1985
        // is followed by two blanks.
        cindaLine.append(StringToolbox.leftJustisfy(reference.getReferenceDate().getCINDAString(), 6, ' '));
        //-------- 38+8+3=49 char --------
        cindaLine.append(StringToolbox.leftJustisfy(comments, 38, ' '));
        // A GregorianCalendar in the JVM's default time zone interprets the date, so the day
        // written depends on that zone.
        Calendar cal = new GregorianCalendar();
        cal.setTime(modificationDate);
        cindaLine.append(cal.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, hence the +1; month index 2 becomes 03, and day 5 becomes
        // 05 on the next line.
        cindaLine.append(StringToolbox.rightJustisfy(cal.get(Calendar.MONTH) + 1, 2, '0'));
        cindaLine.append(StringToolbox.rightJustisfy(cal.get(Calendar.DAY_OF_MONTH), 2, '0'));
        // Old quantity key in 3 columns closes the fixed-width part.
        cindaLine.append(StringToolbox.leftJustisfy(
                (oldQuantityCode != null ? oldQuantityCode.getKey() : ""), 3, ' '));
        // Each extra pair is appended as ;#keyword=value after the fixed columns, in sorted key
        // order; with no pairs the line ends at the old quantity code.
        if (!additionalInfos.isEmpty()) {
            Iterator it = additionalInfos.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                cindaLine.append(";#");
                cindaLine.append(e.getKey());
                cindaLine.append('=');
                cindaLine.append(e.getValue());
            }
        }
        return cindaLine.toString();
    }

    /**
     * Keyword/value pair ordered by keyword, then by value. equals, hashCode and compareTo all use
     * both fields, so they agree with each other. A null keyword or value makes them throw
     * NullPointerException.
     */
    public static class AdditionalInfo implements Comparable {
        private String keyword;
        private String value;

        public AdditionalInfo(String keyword, String value) {
            this.keyword = keyword;
            this.value = value;
        }

        public boolean equals(Object o) {
            if (!(o instanceof AdditionalInfo))
                return false;
            AdditionalInfo other = (AdditionalInfo) o;
            return keyword.equals(other.keyword) && value.equals(other.value);
        }

        public int hashCode() {
            int multiplier = 37;
            // The keyword hash plus 37 times the value hash; int overflow simply wraps.
            int hash = keyword.hashCode() + multiplier * value.hashCode();
            return hash;
        }

        public int compareTo(Object o) {
            if (!(o instanceof AdditionalInfo))
                throw new IllegalArgumentException();
            AdditionalInfo other = (AdditionalInfo) o;
            int diff = keyword.compareTo(other.keyword);
            if (diff == 0)
                diff = value.compareTo(other.value);
            return diff;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * CINDA Id
     */
    public static class Id extends DataLeafId {
        public static final long serialVersionUID = 5350643909130537284L;

        /**
         * True when CINDA_Line is the requested type or a subtype of it, for example
         * DataLeaf.class or CINDA_Line.class itself.
         */
        public boolean isProducer(Class producerInterface) {
            return producerInterface.isAssignableFrom(CINDA_Line.class);
        }

        public Id() {
        }

        @java.lang.Override
        public boolean equals(Object o) {
            // Only the type test decides; Id has no fields, so any two Id instances are equal.
            if (o == this) return true;
            if (!(o instanceof Id)) return false;
            Id oId = (Id) o;
            return true;
        }

        /**
         * Fixed label used for every leaf of this kind.
         */
        public String toString() {
            return "CINDA";
        }
    }
}
