/*
 * Gives callers one visit method per reference class; each reference's accept calls its match, as
 * DicReferenceTWX calls visitReferenceTWX.
 */
package janus.data.references;

public interface DicReferenceVisitor {
	
	public void visitReferenceAC(DicReferenceAC reference);
	
	public void visitReferenceB(DicReferenceB reference);
	
	public void visitReferenceJK(DicReferenceJK reference);
	
	public void visitReferencePRS(DicReferencePRS reference);
	
	public void visitReferenceTWX(DicReferenceTWX reference);
	
	public void visitReferenceDataLibrary(DicReferenceDataLibrary reference);
	
}
