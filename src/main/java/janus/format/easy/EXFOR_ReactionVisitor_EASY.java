package janus.format.easy;

import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;
import janus.format.exfor.data.reaction.EXFOR_ReactionVisitor;

/** Visitor reconstructing the EASY representation of a sub/main key from the parsing tree
 */
public class EXFOR_ReactionVisitor_EASY implements EXFOR_ReactionVisitor {
    /**
     * Only brackets and operator symbols are recorded, because visitComponent appends nothing. The
     * text is never cleared, so each instance accumulates every key it visits.
     */
    private StringBuffer sb;

    /**
     * Constructor
     */
    public EXFOR_ReactionVisitor_EASY() {
        this.sb = new StringBuffer();
    }
    
    /**
     * getDebugString
     */
    public String getDebugString() {
        return(sb.toString());
    }

    /**
     * Implementation of the visitor pattern
     */
    public void visitCombinationBegin() {
        sb.append('(');
    }
    
    
    /**
     * Implementation of the visitor pattern
     */
    public void visitCombinationEnd() {
        sb.append(')');
    }
    
    /**
     * Implementation of the visitor pattern
     * @param reactionComponent the visited component
     */
    public void visitComponent(EXFOR_ReactionImpl reactionComponent) {
    }

    /**
     * Implementation of the visitor pattern
     */
    public void visitDifference() {
        sb.append('-');
    }

    /**
     * Implementation of the visitor pattern
     */
    public void visitObsoleteOperator() {
        // The obsolete operator is written as a comma.
        sb.append(',');
    }


    /**
     * Implementation of the visitor pattern
     */
    public void visitProduct() {
        sb.append('*');
    }


    /**
     * Implementation of the visitor pattern
     */
    public void visitRatio() {
        sb.append('/');
    }


    /**
     * Implementation of the visitor pattern
     */
    public void visitRatioIndepVars() {
        // The ratio of independent variables is written as a double slash, unlike '/' for a plain
        // ratio.
        sb.append("//");
    }

    /**
     * Implementation of the visitor pattern
     */
    public void visitSum() {
        sb.append('+');
    }


    /**
     * Implementation of the visitor pattern
     */
    public void visitTautology() {
        // A tautology is written as '='.
        sb.append('=');
    }    
}
