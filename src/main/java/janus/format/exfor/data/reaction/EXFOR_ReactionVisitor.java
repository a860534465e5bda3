package janus.format.exfor.data.reaction;

/**
 * An EXFOR reaction will call this interface when it is accepted by a visitor.
 */
public interface EXFOR_ReactionVisitor {
    
    /**
     * Plain component (SF).
     */
    public void visitComponent(EXFOR_ReactionImpl component);
    
    // Special component: Operators
    public void visitSum();
    public void visitDifference();
    public void visitProduct();
    public void visitRatio();
    public void visitRatioIndepVars();
    public void visitTautology();
    /**
     * Implementors must provide every callback, even for operators they ignore.
     */
    public void visitObsoleteOperator();
    
    // Combinations
    public void visitCombinationBegin();
    /**
     * Combination markers come separately from the operator callbacks above.
     */
    public void visitCombinationEnd();
}
