package janus.format.exfor.data.codes;

import janus.data.dictionaries.codes.IncidentSourceCode;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Object representation of an INC-SOURCE coded information from the BIB section
 * of an EXFOR subentry.
 */
public class EXFOR_IncSource extends EXFOR_BIBAbstractCodedInformation {
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * A source, coded either through a dictionary 19 code
     * or as a monoenergetic photons ('MPH=') source.
     */
    public abstract static class Source implements Serializable {
	    public static final long serialVersionUID = 5350643909130537284L;
    }
    
    /**
     * Describes a source coded through a dictionary 19 code.
     */
    public static class Dic19Source extends Source {
	    public static final long serialVersionUID = 5350643909130537284L;

	    /**
	     * Dictionary 19 code.
	     */
	    private IncidentSourceCode incidentSourceCode;
	    
	    /**
	     * Constructor.
	     */
	    public Dic19Source(IncidentSourceCode incidentSourceCode) {
	    	this.incidentSourceCode = incidentSourceCode;
	    }
	    
	    /**
	     * Gets the code.
	     */
	    public IncidentSourceCode getIncidentSourceCode() {
	    	return incidentSourceCode;
	    }
	}

    /**
     * A monoenergetic photons source, coded with 'MPH=' followed by
     * a reaction and optional annotations.
     */
    public static class MonoenergeticPhotonsSource extends Source {
	    public static final long serialVersionUID = 5350643909130537284L;
        
	    /**
	     * Part of the complete string between 'MPH=(' and the closing ')'.
	     */
	    private String sf1sf4Str;

	    /**
	     * Constructor.
	     * @param sf1sf4
	     */
	    public MonoenergeticPhotonsSource(String sf1sf4) {
	    	// The text is stored as given; its reaction syntax is checked by
	    	// EXFOR_IncSourceParser.
	    	this.sf1sf4Str = sf1sf4;
	    }
	    
	    /**
	     * Gets the reaction and annotations, that is the string
	     * between 'MPH=(' and the closing ')'.
	     */
	    public String getReaction() {
	    	return sf1sf4Str;
	    }
	}
    
    /**
     * A list of sources.
     * The list might contain a polarized source (POLNS)
     * when there are more than one source coded through dictionary 19.
     * In this case (only), POLNS will be the first source of the list.
     */
    private List sourcesList;
    
    /**
     * Constructor.
     * When sources are coded through dictionary 19 codes,
     * POLNS must be first.
     * @param exforString EXFOR full string coding
     * @param sourcesList list of Sources
     */
    public EXFOR_IncSource(String exforString, List sourcesList) {
        super(exforString);
        // Every element must be a Source, and an empty list is accepted. The list is stored
        // without a copy, so later changes to the caller's list show through.
        for (Iterator it = sourcesList.iterator(); it.hasNext(); ) {
        	if (!(it.next() instanceof Source)) 
        		throw new IllegalArgumentException
	    			("sourcesList should be a list of Source");    		
        }
        this.sourcesList = sourcesList;
    }
    
    /**
     * Constructor for a single source.
     * @param exforString EXFOR full string coding
     * @param source the source
     */
    public EXFOR_IncSource(String exforString, Source source) {
    	// The single-source list is immutable.
    	this(exforString, Collections.singletonList(source));
    }

    /**
     * Visitor accept() method.
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation#accept(janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor)
     */
    public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor) {
        visitor.visitIncSource(this);
    }


	/**
	 * Gets the source list.
	 */
	public List getSourcesList() {
		// This returns the stored list itself, not a copy.
		return sourcesList;
	}
}
