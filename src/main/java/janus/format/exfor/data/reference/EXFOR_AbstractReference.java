package janus.format.exfor.data.reference;

import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;

import java.util.List;

/**
 * *NN CODED REFERENCE. Root class for all *NN codes.
 */
public abstract class EXFOR_AbstractReference extends EXFOR_BIBAbstractCodedInformation {
	
	/**
	 * Every reference class shown here declares this same serialVersionUID.
	 */
	public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Construct a *NN reference (abstract), given its EXFOR string form.
     */
    public EXFOR_AbstractReference(String exforString) {
        super(exforString);
    }
    
    /**
     * Get all reference components: even for "simple" *NN, there is exactly one component.
     */
    public abstract List getComponents();
}
