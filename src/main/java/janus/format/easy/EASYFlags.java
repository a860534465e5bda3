package janus.format.easy;

/**
 * EASY internal flags
 */
public class EASYFlags {

    /**
     * Holds only 'L', 'C' or ' ', and ' ' means no frame has been set. It can change between 'L'
     * and 'C' but never returns to ' '.
     */
    private char angleReferenceFrame;
    private boolean dummyEnergy;
    private boolean energyRange;
    private boolean reactionRatio;
    private boolean relative;
    private boolean complete;

    /**
     * Constructor
     */
    public EASYFlags() {
        // Every flag starts cleared. dummyEnergy, energyRange and reactionRatio can only be set,
        // never cleared, so use a new EASYFlags for each data block.
        this.angleReferenceFrame = ' ';
        this.dummyEnergy = false;
        this.energyRange = false;
        this.reactionRatio = false;
        this.relative = false;
        this.complete = false;
    }


    /**
     * sets the ANG-LAB/CM flag to LAB
     */
    public void setAngleReferenceFrameLAB() {
        this.angleReferenceFrame = 'L';
    }


    /**
     * sets the ANG-LAB/CM flag to CM
     */
    public void setAngleReferenceFrameCM() {
        this.angleReferenceFrame = 'C';
    }


    /**
     * returns the ANG-LAB/CM flag
     * @return 'L' if set to LAB, 'C' if set to CM, ' ' otherwise
     */
    public char getAngleReferenceFrame() {
        return angleReferenceFrame;
    }


    /**
     * set dummy energy flag to true
     */
    public void setDummyEnergyFlag() {
        this.dummyEnergy = true;
    }


    /**
     * returns the dummy energy flag
     *
     * @return  the dummyEnergy
     */
    public boolean isDummyEnergy() {
        return dummyEnergy;
    }


    /**
     * sets the energy flag to be an energy range
     */
    public void setEnergyRange() {
        this.energyRange = true;
    }

    
    /**
     * returns true if the energy is an energy range, false if it is a single energy.
     *
     * @return  the energyRange
     */
    public boolean isEnergyRange() {
        return energyRange;
    }


    /**
     * sets the reaction ratio flag.
     */
    public void setReactionRatio() {
        reactionRatio = true;      
    }

    /**
     * returns true if the reaction ratio flag is set, false otherwise
     * @return the reactionRatio
     */
    public boolean isReactionRatio() {
        return reactionRatio;
    }


    /**
     * sets the relative flag.
     *
     * @param rel the new value of the relative flag
     */
    public void setRelative(boolean rel) {
        // Unlike the one-way setters above, relative and complete take an explicit value and can
        // be turned off again.
        this.relative =  rel;
    }


    /**
     * returns true if the relative flag is true.
     * @return the relative
     */
    public boolean isRelative() {
        return relative;
    }


    /**
     * set the complete flag to true (present in the data block) or false (missing in the data block)
     *
     * @param b the new value of the complete flag
     */
    public void setComplete(boolean b) {
        // true means the item is present in the data block and false means it is missing.
        complete = b;
    }


    /**
     * returns the complete flag.
     * @return the complete
     */
    public boolean isComplete() {
        return complete;
    }

}
