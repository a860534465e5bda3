/*
 * Callback set for SearchType.accept, with one method per search kind.
 */
package janus.database.search;

public interface SearchTypeVisitor {

	public void visitDecayLines();

	public void visitENDF();

	public void visitResonances();

	public void visitEXFOR();

	public void visitCINDA();

}
