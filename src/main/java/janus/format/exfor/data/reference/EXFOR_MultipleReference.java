package janus.format.exfor.data.reference;

import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;

import java.util.List;

/**
 * *NN CODED REFERENCE. This is a composite of a main REFERENCE and further components.
 */
public class EXFOR_MultipleReference extends EXFOR_AbstractReference {
	
	public static final long serialVersionUID = 5350643909130537284L;

	private List components;
    
    /**
     * Construct a *NN reference, given its EXFOR string form.
     */
    public EXFOR_MultipleReference(String exforString, List components) {
        super(exforString);
        // Lists with fewer than two components are rejected. The list itself is kept, not copied,
        // so later changes by the caller show through.
        if (components.size() < 2) {
            throw new IllegalArgumentException("At least two components expected");
        }
        this.components = components;
    }
    
    /**
     * Get all reference components.
     */
    public List getComponents() {
        return components;
    }
    
    /**
     * Get main reference.
     */
    public EXFOR_Reference getMainReference() {
        // The first component must be an EXFOR_Reference, otherwise the cast throws
        // ClassCastException.
        return (EXFOR_Reference)components.get(0);
    }
    
    /**
     * Allow visitor to process multiple reference.
     */
    public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor) {
        visitor.visitMultipleReference(this);
    }
}
