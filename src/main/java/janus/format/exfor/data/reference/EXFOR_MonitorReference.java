package janus.format.exfor.data.reference;

import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;

/**
 * BIB-1.b References using monitors contain more data than others.
 */
public class EXFOR_MonitorReference extends EXFOR_BIBAbstractCodedInformation {
	
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Heading, accession, subaccession and author are null when the coded form left them out.
	 * Accession and subaccession are either both set or both null.
	 */
	private String heading;
    private String accessionNumber;
    private Integer subaccessionNumber;
    private String author;
    private boolean coAuthor;
    private EXFOR_AbstractReference reference;
    
    /**
     * Construct a MON reference, given its EXFOR string form.
     */
    public EXFOR_MonitorReference(String exforString,
                                  String heading,
                                  String accessionNumber, Integer subAccessionNumber,
                                  String author, boolean coAuthor,
                                  EXFOR_AbstractReference reference) {
        super(exforString);
        this.heading = heading;
        this.accessionNumber = accessionNumber;
        this.subaccessionNumber = subAccessionNumber;
        this.author = author;
        this.coAuthor = coAuthor;
        // All values are stored as given. No argument is checked here.
        this.reference = reference;
    }
    
    /**
     * Allow visitor to process MON reference
     */
    public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor) {
        visitor.visitMonitorReference(this);
    }
    
    /**
     * Accession number.
     * @return a String of five characters
     */
    public String getAccessionNumber() {
        // Null when no accession was coded.
        return accessionNumber;
    }
    
    /**
     * Main author or next author.
     */
    public String getAuthor() {
        return author;
    }
    
    /**
     * Shows if further author(s) exist.
     */
    public boolean isCoAuthor() {
        // True when the coded author ended with '+'. That '+' is not kept in the author.
        return coAuthor;
    }
    
    /**
     * Heading, if present.
     */
    public String getHeading() {
        return heading;
    }
    
    /**
     * Associated REFERENCE.
     */
    public EXFOR_AbstractReference getReference() {
        return reference;
    }
    
    /**
     * Subaccession number.
     * @return 0-999
     */
    public Integer getSubaccessionNumber() {
        // Null exactly when the accession number is null.
        return subaccessionNumber;
    }
}
