/*
 * Represents one CINDA search hit as a row of plain fields, filled through setters and read back
 * three ways. getValueAt serves table cells by the column indexes declared in CINDA_SearchResults.
 * getOpenObject turns the row's reference into a follow-up query: ENDF search parameters for
 * data-library references, EXFOR search parameters for EXFOR references, or the journal branch's
 * result. toCINDALineString writes the whole row back as one fixed-column CINDA text line,
 * followed by optional ";#" extensions. Nothing is checked when it is set, so the fields that the
 * line writer and the column reader use without null checks must be filled before those are
 * called.
 */
package janus.database.cinda;

import janus.data.dictionaries.cinda.CindaReaderCode;
import janus.data.dictionaries.cinda.NewCindaQuantityCode;
import janus.data.dictionaries.cinda.OldNewCindaQuantityCode;
import janus.data.dictionaries.cinda.WorkType;
import janus.data.dictionaries.institutes.InstituteCode;
import janus.data.dictionaries.quantities.WebQuantityCode;
import janus.data.references.DicReferenceJK;
import janus.database.CompoundMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.SpecialMaterialId;
import janus.database.endf.ENDFSearchParameters;
import janus.database.exfor.EXFOR_SearchParameters;
import janus.database.search.IntegerCriteria;
import janus.database.search.SearchResult;
import janus.format.cinda.data.CINDA_Author;
import janus.format.cinda.data.CINDA_Energy;
import janus.format.cinda.data.reference.CINDA_Reference;
import janus.format.cinda.data.reference.CINDA_ReferenceDataLibrary;
import janus.format.cinda.data.reference.CINDA_ReferenceDic;
import janus.format.cinda.data.reference.CINDA_ReferenceEXFOR;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;
import org.brametro.tools.StringToolbox;

/**
 * One search hit; its fields are mutable and are filled one at a time, so a row is only complete
 * once its producer has called every needed setter.
 */
public class CINDA_SearchResult implements SearchResult {

    public static final long serialVersionUID = 5350643909130537284l;
    private static final Logger logger = Logger.getLogger(CINDA_SearchResult.class);

    private String block;
    private int sequence;
    private MaterialId materialId;
    private String reactionIncident;
    private String reactionOutgoing;
    private NewCindaQuantityCode quantityCode;
    private InstituteCode instituteCode;
    private int hierarchy;
    private CindaReaderCode readerCode;
    private WorkType workType;
    private CINDA_Energy energyMin;
    private CINDA_Energy energyMax;
    private CINDA_Reference reference;
    private CINDA_Author author;
    private String comments;
    /**
     * Required by toCINDALineString, which feeds it to a Calendar without a null check; the row's
     * other readers never use it.
     */
    private Date modificationDate = null;
    private OldNewCindaQuantityCode oldQuantityCode;
    private String multipleLabs;
    private String multipleProducts;
    private String exforReaction;
    /**
     * Read only when building EXFOR search parameters; the table columns and the CINDA line use
     * quantityCode instead.
     */
    private WebQuantityCode webQuantityCode;

    /**
     * Maps a column index from CINDA_SearchResults to this row's value, so the cases must stay in
     * step with those constants and with columnsClasses. Most cases hand back the stored object,
     * and null stays null. The date and reference-type cases read through reference and give null
     * when it is missing. Any index outside the twelve constants throws IllegalArgumentException.
     */
    public Object getValueAt(int column) {

        switch (column) {
            case CINDA_SearchResults.COLUMN_AUTHOR_COMMENTS:
                    return comments;
            case CINDA_SearchResults.COLUMN_BLOCK:
                return block;
            case CINDA_SearchResults.COLUMN_DATE:
                return (reference == null ? null : reference.getReferenceDate());
            case CINDA_SearchResults.COLUMN_EMAX:
                return energyMax;
            case CINDA_SearchResults.COLUMN_EMIN:
                return energyMin;
            case CINDA_SearchResults.COLUMN_INSTITUTE:
                return instituteCode;
            case CINDA_SearchResults.COLUMN_MATERIAL:
                return materialId;
            case CINDA_SearchResults.COLUMN_QUANTITY:
                return quantityCode;
            case CINDA_SearchResults.COLUMN_REACTION:
                // StringBuffer.append writes a null String as the text "null", so a missing half
                // still yields a value; for example, incident "N" and outgoing "G" give "N,G".
                return new StringBuffer().append(reactionIncident).append(",").append(reactionOutgoing).toString();
            case CINDA_SearchResults.COLUMN_REFERENCE:
                return reference;
            case CINDA_SearchResults.COLUMN_REFERENCE_TYPE:
                return (reference == null ? null : reference.getReferenceType());
            case CINDA_SearchResults.COLUMN_WORK_TYPE:
                return workType;
            default: {
                throw new IllegalArgumentException(
                        new StringBuffer().append("invalid columnIndex [")
                                .append(column).append("]").toString());
            }
        }
    }

    /**
     * Rows are read-only in every column.
     */
    public boolean isCellEditable(int column) {
        return false;
    }

    /**
     * Chooses the follow-up query from the reference's one-character type code. The casts rely on
     * each code matching its reference subclass: '3' a data library, '0' or '4' EXFOR, 'J' or 'K'
     * a dictionary reference. A missing reference, a missing type or any other code returns null.
     */
    public Object getOpenObject() {
        if (reference != null && reference.getReferenceType() != null) {
            switch (reference.getReferenceType().getReferenceTypeCode()) {
                case '3': { //Data Library
                    return getOpenObjectDataLibrary((CINDA_ReferenceDataLibrary) reference);
                }
                case '0':
                case '4': { // EXFOR
                    return getOpenObjectEXFOR((CINDA_ReferenceEXFOR) reference);
                }
                case 'J':
                case 'K': {     //Journal
                    return getOpenObjectJournal((CINDA_ReferenceDic) reference);
                }
                default: {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Builds ENDF search parameters from three parts: the material, MF/MT patterns derived from
     * the quantity code, and a dataset pattern derived from the library code. Each part is added
     * only when its source is present.
     */
    private ENDFSearchParameters getOpenObjectDataLibrary(CINDA_ReferenceDataLibrary dataLibraryRef) {
        logger.debug("getOpenObjectDataLibrary");
        ENDFSearchParameters result = new ENDFSearchParameters();

        //	ENDF Material ID
        if (materialId != null) {
            // Restricts the ENDF material criteria to this row's material.
            result.getMaterialCriteria().initWith(materialId,false);
        }

        //	MF/MT Criteria
        if (quantityCode != null) {
            String quantity = quantityCode.getKey();
            IntegerCriteria mfCriteria = new IntegerCriteria();
            IntegerCriteria mtCriteria = new IntegerCriteria();
            // Each row lists a CINDA quantity key, then an MF pattern, then an MT pattern;
            // patterns are single numbers, ranges such as "3-6", or comma lists such as
            // "103,600-649". "RES" has an empty MT pattern.
            String [][] matchingTable = {
                    {"SEL","3","2"},
                    {"DEL","4","2"},
                    {"N2N","3-6","16"},
                    {"NXN", "3-6", "17,37"},
                    {"NG", "3-6", "102"},
                    {"NP", "3-6", "103,600-649"},
                    {"NNP", "3-6", "28"},
                    {"ND", "3-6", "104,650-699"},
                    {"NND", "3-6", "32"},
                    {"NT", "3-6", "105,700-749"},
                    {"NNT", "3-6", "33"},
                    {"NHE", "3-6", "106,750-799"},
                    {"NA", "3-6", "107,800-849"},
                    {"NNA", "3-6", "22"},
                    {"NF", "3-6", "18"},
                    {"NUD", "1", "455"},
                    {"NFY", "8", "454,459"},
                    {"TOT", "3-6", "1"},
                    {"SNE", "3-6", "3"},
                    {"ABS", "3-6", "27"},
                    {"RES", "2", ""},
            };
            // Keys are compared without regard to case, and the first match ends the search; a
            // quantity missing from the table leaves the MF and MT criteria untouched.
            for (int i=0;i<matchingTable.length;i++) {
                if (quantity.equalsIgnoreCase(matchingTable[i][0])) {
                    result.getMfCriteria().setPatterns(matchingTable[i][1]);
                    result.getMtCriteria().setPatterns(matchingTable[i][2]);
                    break;
                    }
            }
        }

        // The library name is the code cut at its last hyphen or space, whichever comes later. For
        // "CSISRS-2" the hyphen is at index 6, which gives "CSISRS"; "SG33" has neither, so it is
        // kept whole. A separator at index 0 is ignored, because the tests require an index above
        // 0.
        String libName;
//    	First divides with '-','space' as in CSISRS-2,SG33...
        String docStr = dataLibraryRef.getDataLibraryCindaCode().getKey();
        int iLastHyphen = docStr.lastIndexOf((int)'-');
        int iLastSpace = docStr.lastIndexOf((int)' ');
        if (iLastHyphen>0) {
            if (iLastSpace>0) {
                // With both separators present, the later one wins; for example, "A-B C" is cut at
                // the space (index 3) to give "A-B".
                libName = docStr.substring(0, Math.max(iLastHyphen, iLastSpace));
            }
            else libName = docStr.substring(0, iLastHyphen);
        }
        else
        if (iLastSpace>0) {
            libName = docStr.substring(0, iLastSpace);
        }
        else libName = docStr;
//    	Finally Dataset Criteria
        libName = libName.trim();
        // A name that is empty after trimming adds no dataset pattern, so the search is not
        // narrowed by library.
        if (libName.length()>0) result.getDatasetCriteria().addPattern(libName);
        return result;
    }

    /**
     * Builds EXFOR search parameters. The accession number is always set; subaccession, target
     * material, web quantity, institute and author are each added only when this row holds them.
     */
    private EXFOR_SearchParameters getOpenObjectEXFOR(CINDA_ReferenceEXFOR exforRef) {
        logger.debug("getOpenObjectEXFOR");
        EXFOR_SearchParameters params = new EXFOR_SearchParameters();

        //  Accession Number
        params.getAccessionNumberCriteria().addPattern(exforRef.getAccessionNumber());

        //  Subaccession Number (only added when beyond the first one)
        if (exforRef.getSubaccessionNumber()!=null && exforRef.getSubaccessionNumber().intValue()>1) params.getSubaccessionNumberCriteria().addPoint(exforRef.getSubaccessionNumber());

        //  Target Material ID
        if (materialId != null) {
            // Restricts the EXFOR target material criteria to this row's material.
            params.getTargetMaterialCriteria().initWith(materialId,false);
        }
        //  Quantity
        if (webQuantityCode!=null) {
            params.getQuantityCriteria().getWebQuantityCriteria().addPattern(webQuantityCode.getKey());
        }
        //  Institute
        if (instituteCode!=null) {
            // The institute code is split into the three EXFOR institute parts: the area code as a
            // point, and the country and lab codes as patterns.
            params.getInstituteCriteria().getAreaCodeCriteria().addPoint(instituteCode.getAreaCode());
            params.getInstituteCriteria().getCountryCodeCriteria().addPattern(instituteCode.getCountryCode());
            params.getInstituteCriteria().getLabCodeCriteria().addPattern(instituteCode.getInstituteCode());
        }
        // 	Author
        if (author != null && author.isKnownAuthor()) {
            params.getAuthorCriteria().addPattern(author.getAuthor());
        }
        return params;

    }

    /**
     * Casts the dictionary reference's entry to DicReferenceJK, which matches the 'J' and 'K'
     * codes that route here.
     */
    private URL getOpenObjectJournal(CINDA_ReferenceDic dicReference) {
        DicReferenceJK journalRef = (DicReferenceJK) dicReference.getDicReference();
        return null;
    }

    public CINDA_Author getAuthor() {
        return author;
    }

    public String getBlockNumber() {
        return block;
    }

    public String getComments() {
        return comments;
    }

    public CINDA_Energy getEnergyMax() {
        return energyMax;
    }

    public CINDA_Energy getEnergyMin() {
        return energyMin;
    }

    public String getExforReaction() {
        return exforReaction;
    }

    public int getHierarchy() {
        return hierarchy;
    }

    public InstituteCode getInstituteCode() {
        return instituteCode;
    }

    public MaterialId getMaterialId() {
        return materialId;
    }

    public String getMultipleLabs() {
        return multipleLabs;
    }

    public String getMultipleProducts() {
        return multipleProducts;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public NewCindaQuantityCode getQuantityCode() {
        return quantityCode;
    }

    public OldNewCindaQuantityCode getOldQuantityCode() {
        return oldQuantityCode;
    }

    public String getReactionIncident() {
        return reactionIncident;
    }

    public String getReactionOutgoing() {
        return reactionOutgoing;
    }

    public CindaReaderCode getReaderCode() {
        return readerCode;
    }

    public CINDA_Reference getReference() {
        return reference;
    }

    public int getSequenceNumber() {
        return sequence;
    }

    public WorkType getWorkType() {
        return workType;
    }

    public void setAuthor(CINDA_Author author) {
        this.author = author;
    }

    public void setBlockNumber(String block) {
        this.block = block;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setEnergyMax(CINDA_Energy energyMax) {
        this.energyMax = energyMax;
    }

    public void setEnergyMin(CINDA_Energy energyMin) {
        this.energyMin = energyMin;
    }

    public void setExforReaction(String exforReaction) {
        this.exforReaction = exforReaction;
    }

    public void setHierarchy(int hierarchy) {
        this.hierarchy = hierarchy;
    }

    public void setInstituteCode(InstituteCode instituteCode) {
        this.instituteCode = instituteCode;
    }

    public void setMaterialId(MaterialId newMaterialId) {
        materialId = newMaterialId;
    }

    public void setMultipleLabs(String multipleLabs) {
        this.multipleLabs = multipleLabs;
    }

    public void setMultipleProducts(String multipleProducts) {
        this.multipleProducts = multipleProducts;
    }

    public void setModificationDate(Date value) {
        this.modificationDate = value;
    }

    public void setQuantityCode(NewCindaQuantityCode quantityCode) {
        this.quantityCode = quantityCode;
    }

    public void setOldQuantityCode(OldNewCindaQuantityCode oldQuantityCode) {
        this.oldQuantityCode = oldQuantityCode;
    }

    public void setReactionIncident(String reactionIncident) {
        this.reactionIncident = reactionIncident;
    }

    public void setReactionOutgoing(String reactionOutgoing) {
        this.reactionOutgoing = reactionOutgoing;
    }

    public void setReaderCode(CindaReaderCode readerCode) {
        this.readerCode = readerCode;
    }

    public void setReference(CINDA_Reference reference) {
        this.reference = reference;
    }

    public void setSequenceNumber(int sequenceNumber) {
        sequence = sequenceNumber;
    }

    public void setWorkType(WorkType workType) {
        this.workType = workType;
    }

    public WebQuantityCode getWebQuantityCode() {
        return webQuantityCode;
    }

    public void setWebQuantityCode(WebQuantityCode webQuantityCode) {
        this.webQuantityCode = webQuantityCode;
    }

    /**
     * Writes the row as one fixed-column CINDA line. The order is: material, reaction, quantity,
     * lab, block, sequence, hierarchy, work type, reader, two energies, reference type and text,
     * reference date, comments, modification date, old quantity code, then the optional
     * extensions. materialId, reactionIncident, reference with its type and date, and
     * modificationDate must be non-null, because they are dereferenced unchecked. A material type
     * outside the four handled throws RuntimeException.
     */
    public String toCINDALineString() {
        StringBuffer cindaLine = new StringBuffer();
        switch (materialId.getType()) {
            // Each material prefix is seven characters wide. A natural element writes Z in three
            // columns, then "  0 " for a zero mass and a blank state; Z=26 gives " 26  0 ".
            case MaterialId.NATURAL: {
                NaturalMaterialId naturalId = (NaturalMaterialId) materialId;
                cindaLine.append(StringToolbox.rightJustisfy(naturalId.getZ(), 3, ' '));
                cindaLine.append("  0 ");
                break;
            }
            case MaterialId.ISOTOPIC: {
                IsotopeMaterialId isotopeId = (IsotopeMaterialId) materialId;
                cindaLine.append(StringToolbox.rightJustisfy(isotopeId.getZ(), 3, ' '));
                cindaLine.append(StringToolbox.rightJustisfy(isotopeId.getA(), 3, ' '));
                // The state indexes into " MN": 0 gives a blank, 1 gives 'M' and 2 gives 'N'.
                int state = isotopeId.getState();
                cindaLine
                        .append(" MN".charAt(state));
                break;
            }
            case MaterialId.COMPOUND: {
                CompoundMaterialId compoundId = (CompoundMaterialId) materialId;
                cindaLine.append(StringToolbox.rightJustisfy(compoundId.getZ(), 3, ' '));
                cindaLine.append(StringToolbox.rightJustisfy(compoundId.getCompoundCode(), 3, ' '));
                cindaLine.append(' ');
                break;
            }
            case MaterialId.SPECIAL: {
                SpecialMaterialId specialId = (SpecialMaterialId) materialId;
                // A special material writes a zero Z field, then its code, then a blank.
                cindaLine.append("  0");
                cindaLine.append(specialId.getCode());
                cindaLine.append(' ');
                break;
            }
            default: {
                throw new RuntimeException(
                        new StringBuffer()
                                .append("unexpected materialId in CINDA [")
                                .append(materialId).append("]").toString());
            }
        }
        cindaLine.append(reactionIncident);
        cindaLine.append(',');
        // The width 15 minus the incident's length minus 1 sizes the outgoing part so that
        // incident, comma and outgoing fill 15 columns. For incident "N", the outgoing part gets
        // 13 columns, so 1+1+13=15.
        cindaLine.append(StringToolbox.leftJustisfy(reactionOutgoing, 15 - reactionIncident.length() - 1, ' '));
        // Missing codes are written as blanks of the field width, which keeps every later column
        // in place.
        cindaLine.append(StringToolbox.leftJustisfy(quantityCode != null ? quantityCode.getKey() : "", 4, ' '));
        cindaLine.append(StringToolbox.leftJustisfy(instituteCode != null ? instituteCode.getKey() : "", 7, ' '));
        cindaLine.append(StringToolbox.rightJustisfy(block, 5, ' '));
        cindaLine.append(StringToolbox.rightJustisfy(sequence, 4, ' '));
        // The hierarchy is appended as a bare int with no padding, so the layout only holds for a
        // single digit.
        cindaLine.append(hierarchy);
        cindaLine.append(workType != null ? workType.getKey() : " ");
        cindaLine.append(StringToolbox.leftJustisfy(readerCode != null ? readerCode.getKey() : "", 2, ' '));
        // Seven blanks fill an energy field when that bound is absent.
        if (energyMin != null) {
            cindaLine.append(energyMin.getCINDAString());
        } else {
            cindaLine.append("       ");
        }
        if (energyMax != null) {
            cindaLine.append(energyMax.getCINDAString());
        } else {
            cindaLine.append("       ");
        }
        // The reference part is the type code and a comma, then the reference text padded to 21
        // columns and its date padded to 6.
        cindaLine.append(reference.getReferenceType().getReferenceTypeCode());
        cindaLine.append(',');
        cindaLine.append(StringToolbox.leftJustisfy(reference.getCINDAString(), 21, ' '));
        cindaLine.append(StringToolbox.leftJustisfy(reference.getReferenceDate().getCINDAString(), 6, ' '));
        cindaLine.append(StringToolbox.leftJustisfy(comments, 38, ' '));
        Calendar cal = new GregorianCalendar();
        cal.setTime(modificationDate);
        // The modification date is written as year, then month and day zero-padded to two digits.
        // Calendar.MONTH counts from 0, so the +1 turns index 2 into "03".
        cindaLine.append(cal.get(Calendar.YEAR));
        cindaLine.append(StringToolbox.rightJustisfy(cal.get(Calendar.MONTH) + 1, 2, '0'));
        cindaLine.append(StringToolbox.rightJustisfy(cal.get(Calendar.DAY_OF_MONTH), 2, '0'));
        cindaLine.append(StringToolbox.leftJustisfy(oldQuantityCode != null ? oldQuantityCode.getKey() : "", 3, ' '));
        // Each extension is appended only when its field is non-null, as a ";#KEY=value" tail
        // after the fixed columns.
        cindaLine.append(multipleLabs != null ? ";#LAB=" + multipleLabs : "");
        cindaLine.append(multipleProducts != null ? ";#PROD=" + multipleProducts : "");
        cindaLine.append(exforReaction != null ? ";#REAC=" + exforReaction : "");
        return cindaLine.toString();
    }
}
