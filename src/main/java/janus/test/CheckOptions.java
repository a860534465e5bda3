package janus.test;

import janus.db.AbsoluteRefs;

/**
 * Options of a check run: the node under which every node is checked, and the number of times
 * the whole tree is checked.
 */
public abstract class CheckOptions {

    private AbsoluteRefs startRefs;

    /**
     * Defaults to one pass over the tree. A value of zero or less makes run() check no node at
     * all.
     */
    private int nbIterations = 1;

    public AbsoluteRefs getStartRefs() {
        return startRefs;
    }

    public void setStartRefs(AbsoluteRefs startRefs) {
        this.startRefs = startRefs;
    }

    public int getNbIterations() {
        return nbIterations;
    }

    public void setNbIterations(int nbIterations) {
        this.nbIterations = nbIterations;
    }

}
