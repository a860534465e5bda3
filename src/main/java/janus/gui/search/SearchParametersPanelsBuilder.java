/*
 * A visitor over search types that creates the matching parameter editor panel. Each visit method
 * stores a new editor, replacing any earlier one. getResult returns null until a visit has run.
 */
package janus.gui.search;

import janus.database.search.SearchTypeVisitor;
import janus.gui.search.cinda.CINDA_SearchParametersEditor;
import janus.gui.search.decaylines.LinesSearchParametersEditor;
import janus.gui.search.endf.ENDFSearchParametersEditor;
import janus.gui.search.exfor.EXFOR_SearchParametersEditor;
import janus.gui.search.resonances.ResonancesSearchParametersEditor;

public class SearchParametersPanelsBuilder implements SearchTypeVisitor{

	private SearchParametersPanel result=null;
	public SearchParametersPanel getResult() {
		return result;
	}
	
	public void visitCINDA() {
		result=new CINDA_SearchParametersEditor();
	}

	public void visitDecayLines() {
		result=new LinesSearchParametersEditor();
	}

	public void visitENDF() {
		result=new ENDFSearchParametersEditor();
	}

	public void visitEXFOR() {
		result=new EXFOR_SearchParametersEditor();
	}

	public void visitResonances() {
		result=new ResonancesSearchParametersEditor();
	}

}
