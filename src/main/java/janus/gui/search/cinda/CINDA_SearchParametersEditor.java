/*
 * Shows a Swing panel for entering CINDA search criteria and converts it to and from
 * CINDA_SearchParameters. Nine sub-editors, placed in a grid by initialize, each own one slice of
 * the criteria. buildParameters copies every editor's state into a fresh parameters object.
 * initParametersWith loads a saved object back into the same editors after a reset.
 * setLookupValues feeds choice lists to the editors that offer them. Each editor is created lazily
 * by its private getter, so layout, building, loading and lookups all work on one shared instance
 * per editor.
 */
package janus.gui.search.cinda;

import janus.JanisErrorHandler;
import janus.database.cinda.CINDA_SearchLookupValues;
import janus.database.cinda.CINDA_SearchParameters;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchParametersException;
import janus.gui.EditorException;
import janus.gui.search.DoubleRangeCriteriaEditor;
import janus.gui.search.IntegerRangeCriteriaEditor;
import janus.gui.search.LabCriteriaEditor;
import janus.gui.search.MaterialIdCriteriaEditor;
import janus.gui.search.ReferenceCriteriaEditor;
import janus.gui.search.SearchParametersPanel;
import janus.gui.search.StringCodeCriteriaEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.brametro.tools.JComponentTestBench;

/**
 * Implements SearchParametersPanel so that generic search code can drive this CINDA-specific form
 * through newSearchParametersInstance, buildParameters, reset, initParametersWith and
 * setLookupValues.
 */
public class CINDA_SearchParametersEditor extends JPanel implements SearchParametersPanel {
	/**
	 * Each field that the methods use starts null and is created and configured by its getter on
	 * the first call; later calls return the same object.
	 */
	private IntegerRangeCriteriaEditor dateCriteriaEditor;
	private DoubleRangeCriteriaEditor energyCriteriaEditor;
	private JLabel jLabelDate;
	private JLabel jLabelDocumentation;
	private JLabel jLabelReferenceType;
	private LabCriteriaEditor labCriteriaEditor;
	private MaterialIdCriteriaEditor materialCriteriaEditor;
	private StringCodeCriteriaEditor quantityCriteriaEditor;
	private StringCodeCriteriaEditor incidentReactionCriteriaEditor;
	private StringCodeCriteriaEditor outgoingReactionCriteriaEditor;
	private JLabel jLabelAuthor;
	private JLabel jLabelWorkType;
	private JPanel jPanelWork;
	private StringCodeCriteriaEditor authorCriteriaEditor;
	private StringCodeCriteriaEditor refDocCriteriaEditor;
	private ReferenceCriteriaEditor referenceCriteriaEditor;
	private StringCodeCriteriaEditor workTypeCriteriaEditor;
	private JPanel jPanelQuantity;
	
public CINDA_SearchParametersEditor() {
	// initialize calls the getters, which build the sub-editors and place them in the layout
	// before any public method can run.
	super();
	initialize();
}
public SearchParameters newSearchParametersInstance() {
	// Returns an empty object of the concrete type that initParametersWith casts its argument to.
	return new CINDA_SearchParameters();
}
/**
 * Build the search parameters based on the current values entered in
 *  the editors for this panel.
 * @throws SearchParametersException an error occurred during the processing or validation of the values
 */
public SearchParameters buildParameters() throws SearchParametersException{
	// Each editor writes into the matching criteria object that the new result already holds. The
	// calls run in order, and the first EditorException skips the remaining editors and discards
	// the partly filled result.
	try {
		CINDA_SearchParameters result = new CINDA_SearchParameters();
	
		getMaterialCriteriaEditor().updateCriteria(result.getMaterialCriteria());
		getEnergyCriteriaEditor().updateCriteria(result.getEnergyRangeCriteria());
		getQuantityCriteriaEditor().updateCriteria(result.getQuantityCriteria());
		getReactionIncidentCriteriaEditor().updateCriteria(result.getReactionIncidentCriteria());
		getReactionOutgoingCriteriaEditor().updateCriteria(result.getReactionOutgoingCriteria());
		getReferenceCriteriaEditor().updateCriteria(result.getReferenceCriteria());
		// Pairs the lab editor with the institute criteria and the author editor with the comments
		// criteria; initParametersWith uses the same pairs, so values built here load back into
		// the same fields.
		getLabCriteriaEditor().updateCriteria(result.getInstituteCriteria());
		getWorkTypeCriteriaEditor().updateCriteria(result.getWorkTypeCriteria());
		getAuthorCriteriaEditor().updateCriteria(result.getCommentsCriteria());

		return result; 
	}catch (EditorException e) {
		// Invalid input produces a warning dialog instead of an exception. Focus moves to the
		// component named by the exception, when there is one, and the method returns null, so
		// callers must check for null before searching.
		JOptionPane.showMessageDialog(this, e.getMessage(), "CINDA Search", JOptionPane.WARNING_MESSAGE);
		if (e.getFocus() != null) e.getFocus().requestFocus();
		return null;
	}
}
/**
 * Reset the editor to its default values.
 */
public void reset() {
	
	// Resets the same nine editors that buildParameters reads, so a build right after reset gives
	// each editor's default criteria.
	getMaterialCriteriaEditor().reset();
	getEnergyCriteriaEditor().reset();
	getQuantityCriteriaEditor().reset();
	getReactionIncidentCriteriaEditor().reset();
	getReactionOutgoingCriteriaEditor().reset();
	getReferenceCriteriaEditor().reset();
	getLabCriteriaEditor().reset();
	getWorkTypeCriteriaEditor().reset();
	getAuthorCriteriaEditor().reset();

}
	/**
	 * Initialize the panel with the values from given SearchParameters.
	 * @param searchParameters
	 */
	
	public void initParametersWith(SearchParameters searchParameters) {
		// Passing a SearchParameters of another subtype fails here with ClassCastException;
		// passing null gets through the cast but fails with NullPointerException on the first
		// getter.
		CINDA_SearchParameters sp = (CINDA_SearchParameters) searchParameters;
		
		// Resets before loading, so any editor state that a setter does not overwrite falls back
		// to its default and not to earlier input.
		reset();
		
		getMaterialCriteriaEditor().setMaterialIdCriteria(sp.getMaterialCriteria());
		getEnergyCriteriaEditor().setDoubleCriteria(sp.getEnergyRangeCriteria());
		getQuantityCriteriaEditor().setCriteria(sp.getQuantityCriteria());
		getReactionIncidentCriteriaEditor().setCriteria(sp.getReactionIncidentCriteria());
		getReactionOutgoingCriteriaEditor().setCriteria(sp.getReactionOutgoingCriteria());
		getReferenceCriteriaEditor().setCriteria(sp.getReferenceCriteria());
		// Loads institute criteria into the lab editor and comments criteria into the author
		// editor, matching the pairs that buildParameters writes.
		getLabCriteriaEditor().setLabCriteria(sp.getInstituteCriteria());
		getWorkTypeCriteriaEditor().setCriteria(sp.getWorkTypeCriteria());
		getAuthorCriteriaEditor().setCriteria(sp.getCommentsCriteria());
		
	}
	/**
	 * Set search lookup values
	 * @param searchLookupValues lookup values for the CINDA search criteria
	 */
	public void setLookupValues(SearchLookupValues searchLookupValues){
		// The cast needs CINDA_SearchLookupValues. Only editors that have choice lists get
		// lookups; the energy and author editors get none.
		CINDA_SearchLookupValues lookups = (CINDA_SearchLookupValues)searchLookupValues;
		
		getMaterialCriteriaEditor().setLookupMaterialIds(lookups.getMaterials());
		getQuantityCriteriaEditor().setLookups(lookups.getQuantities());
		getReactionIncidentCriteriaEditor().setLookups(lookups.getReactionIns());
		getReactionOutgoingCriteriaEditor().setLookups(lookups.getReactionOuts());
		// The reference editor takes five separate lists: reference types, books, conference
		// codes, journals and reports.
		getReferenceCriteriaEditor().setLookupRefTypes(lookups.getReferenceTypes());
		getReferenceCriteriaEditor().setLookupBooks(lookups.getBooks());
		getReferenceCriteriaEditor().setLookupConferences(lookups.getConferenceCodes());
		getReferenceCriteriaEditor().setLookupJournals(lookups.getJournals());
		getReferenceCriteriaEditor().setLookupReports(lookups.getReports());
	    
		// The lab editor takes both the institute list and the country list.
		getLabCriteriaEditor().setLookupLabs(lookups.getInstitutes());
		getLabCriteriaEditor().setLookupCountries(lookups.getCountries());
	    getWorkTypeCriteriaEditor().setLookups(lookups.getWorkTypes());		
	}
	/**
	 * Stand-alone test harness: shows the panel in a JComponentTestBench with one button that
	 * calls reset and one that calls buildParameters and expects a SearchParameters result.
	 */
	public static void main(String[] args) {
		try {

			// Switches to the platform look and feel before any component is built, so the panel
			// and its sub-editors use it from the start.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());	
			CINDA_SearchParametersEditor aCINDA_SearchParametersEditor;
			aCINDA_SearchParametersEditor = new CINDA_SearchParametersEditor();

			JComponentTestBench bench = new JComponentTestBench(aCINDA_SearchParametersEditor);
			bench.addButton("reset", "reset");
			bench.addButton("buildParameters", SearchParameters.class, "buildParameters");

			bench.go();

		} catch (Throwable exception) {
			// Any failure, including one from the look-and-feel switch, is printed to standard
			// output, and the harness does not start.
			exception.printStackTrace(System.out);
		}
	}
	/**
	 * Initialize the user interface for this component.
	 * Any error is passed to the error handler.
	 */
	private void initialize() {

		try {
			// Builds a three-row grid: material and energy on row 0, the reaction and quantity
			// panel and the reference editor on row 1, and the work panel across both columns on
			// row 2.
			setName("CindaSearchParametersEditor");
			setLayout(new GridBagLayout());
			setSize(505, 237);

			GridBagConstraints gbc  = new java.awt.GridBagConstraints();
			gbc.gridx = 0; 
			gbc.gridy = 0; 
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			// Every cell gets 4 pixels of space on its left and right, except the quantity panel,
			// which has no right inset.
			gbc.insets = new Insets(0, 4, 0, 4);
			add(getMaterialCriteriaEditor(), gbc);
			gbc = new java.awt.GridBagConstraints();
			gbc.gridx = 1; 
			gbc.gridy = 0; 
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.insets = new Insets(0, 4, 0, 4);
			add(getEnergyCriteriaEditor(), gbc);
			gbc = new java.awt.GridBagConstraints();
			gbc.gridx = 0; 
			gbc.gridy = 1; 
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.insets = new Insets(0, 4, 0, 0);
			add(getJPanelQuantity(), gbc);
			gbc = new java.awt.GridBagConstraints();
			gbc.gridx = 1; 
			gbc.gridy = 1; 
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.insets = new Insets(0, 4, 0, 4);
			add(getReferenceCriteriaEditor(), gbc);
			gbc = new java.awt.GridBagConstraints();
			gbc.gridx = 0; 
			gbc.gridy = 2; 
			// The work panel spans both columns. It fills only horizontally, so it stretches in
			// width, while weighty 1.0 still gives its row a share of extra height.
			gbc.gridwidth = 2;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.insets = new Insets(0, 4, 0, 4);
			add(getJPanelWork(), gbc);
		} catch (Throwable exception) {
			// A failure part-way through leaves the panel partly built; it goes to the application
			// handler and is not rethrown to the caller of the constructor.
			handleException(exception);
		}
	}
	/**
	 * Pass an uncaught exception to the application error handler.
	 */
	private void handleException(Throwable exception) {
	
		// Sends the exception to JanisErrorHandler.catchError, the handler shared by the
		// application.
		JanisErrorHandler.catchError(exception);
	}
	/**
	 * Return the EnergyCriteriaEditor property value.
	 * @return DoubleRangeCriteriaEditor
	 */
	private DoubleRangeCriteriaEditor getEnergyCriteriaEditor() {
		if (energyCriteriaEditor == null) {
			energyCriteriaEditor = new DoubleRangeCriteriaEditor();
			energyCriteriaEditor.setName("energyCriteriaEditor");
			// Labels the energy range with the symbol E and the unit eV in the range editor.
			energyCriteriaEditor.setVariableSymbol("E");
			energyCriteriaEditor.setVariableUnit("eV");
			energyCriteriaEditor.setTitle("Energy");
		}
		return energyCriteriaEditor;
	}

	private JLabel getJLabelAuthor() {
		if (jLabelAuthor == null) {
			jLabelAuthor = new JLabel();
			jLabelAuthor.setName("JLabelAuthor");
			// Caption for the author editor, placed just left of it on the work panel's second
			// row.
			jLabelAuthor.setText("1st author : ");
		}
		return jLabelAuthor;
	}
	/**
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelWorkType() {
		if (jLabelWorkType == null) {
			jLabelWorkType = new JLabel();
			jLabelWorkType.setName("JLabelWorkType");
			// Caption for the work type editor, placed in the first column of the work panel's
			// second row.
			jLabelWorkType.setText("Work type : ");
		}
		return jLabelWorkType;
	}
	/**
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelQuantity() {
		if (jPanelQuantity == null) {
			jPanelQuantity = new JPanel();
			jPanelQuantity.setName("JPanelQuantity");
			// Lays out three rows inside a titled border: the quantity editor across both columns,
			// then two captions, then the incident and outgoing reaction editors each under its
			// caption.
			jPanelQuantity.setBorder(new TitledBorder("Reaction and Quantity"));
			jPanelQuantity.setLayout(new GridBagLayout());
			
			GridBagConstraints gbc  = new java.awt.GridBagConstraints();
			gbc.gridx = 0; gbc.gridy = 0; 
			gbc.gridwidth = 2;
			gbc.fill = GridBagConstraints.HORIZONTAL; gbc.weightx = 1.0; gbc.weighty = 1.0;
			gbc.insets = new Insets(4, 4, 4, 4);
			jPanelQuantity.add(getQuantityCriteriaEditor(), gbc);
			gbc = new java.awt.GridBagConstraints();
			gbc.gridx = 0; gbc.gridy = 1; 
			// The captions use default constraints, with no fill and no weight, so they stay at
			// their preferred size and are centred in their cells.
			jPanelQuantity.add(new JLabel("Incident Particle"), gbc);
			gbc = new java.awt.GridBagConstraints();
			gbc.gridx = 1; gbc.gridy = 1; 
			jPanelQuantity.add(new JLabel("Products/Processes"), gbc);
			gbc = new java.awt.GridBagConstraints();
			gbc.gridx = 0; gbc.gridy = 2; 
			// The two reaction editors have equal weightx, so they share extra width equally.
			gbc.fill = GridBagConstraints.HORIZONTAL; gbc.weightx = 1.0; gbc.weighty = 1.0;
			gbc.insets = new Insets(4, 4, 4, 4);
			jPanelQuantity.add(getReactionIncidentCriteriaEditor(), gbc);
			gbc = new java.awt.GridBagConstraints();
			gbc.gridx = 1; gbc.gridy = 2; 
			gbc.fill = GridBagConstraints.HORIZONTAL; gbc.weightx = 1.0; gbc.weighty = 1.0;
			gbc.insets = new Insets(4, 4, 4, 4);
			jPanelQuantity.add(getReactionOutgoingCriteriaEditor(), gbc);
		}
		return jPanelQuantity;
	}
	/**
	 * @return JPanelWork
	 */
	private JPanel getJPanelWork() {
		if (jPanelWork == null) {
			jPanelWork = new JPanel();
			jPanelWork.setName("JPanelWork");
			jPanelWork.setBorder(new TitledBorder("Work"));
			jPanelWork.setLayout(new GridBagLayout());

			java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
			gbc.gridx = 0; gbc.gridy = 0; 
			// The lab editor spans all four columns. Row 1 holds the work type label and editor,
			// then the author label and editor.
			gbc.gridwidth = 4;
			gbc.fill = GridBagConstraints.HORIZONTAL; 
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			jPanelWork.add(getLabCriteriaEditor(), gbc);
			java.awt.GridBagConstraints gbc1 = new java.awt.GridBagConstraints();
			gbc1.gridx = 0; gbc1.gridy = 1; 
			gbc1.insets = new Insets(4, 4, 4, 4);
			jPanelWork.add(getJLabelWorkType(), gbc1);
			java.awt.GridBagConstraints gbc2 = new java.awt.GridBagConstraints();
			gbc2.gridx = 1; gbc2.gridy = 1; 
			gbc2.fill = GridBagConstraints.HORIZONTAL;
			// The work type and author editors both have weightx 1.0, so they split extra width
			// equally, while the labels stay at their preferred width.
			gbc2.weightx = 1.0;
			gbc2.weighty = 1.0;
			gbc2.insets = new Insets(4, 4, 4, 4);
			jPanelWork.add(getWorkTypeCriteriaEditor(), gbc2);
			java.awt.GridBagConstraints gbc3 = new java.awt.GridBagConstraints();
			gbc3.gridx = 2; gbc3.gridy = 1; 
			gbc3.insets = new Insets(4, 4, 4, 4);
			jPanelWork.add(getJLabelAuthor(), gbc3);
			java.awt.GridBagConstraints gbc4 = new java.awt.GridBagConstraints();
			gbc4.gridx = 3; gbc4.gridy = 1; 
			gbc4.fill = GridBagConstraints.HORIZONTAL;
			gbc4.weightx = 1.0;
			// The author editor has a right inset of 2 instead of 4 and no vertical weight, unlike
			// the work type editor beside it.
			gbc4.insets = new Insets(4, 4, 4, 2);
			jPanelWork.add(getAuthorCriteriaEditor(), gbc4);
		}
		return jPanelWork;
	}
	/**
	 * Return the authorCriteriaEditor property value.
	 * @return StringCodeCriteriaEditor
	 */
	private StringCodeCriteriaEditor getAuthorCriteriaEditor() {
		if (authorCriteriaEditor == null) {
			authorCriteriaEditor = new StringCodeCriteriaEditor();
			authorCriteriaEditor.setName("JTextFieldAuthor");
			// Input is trimmed and upper-cased before it becomes criteria, so entries that differ
			// only in case or in surrounding spaces give the same value.
			authorCriteriaEditor.setTrimmed(true);
			authorCriteriaEditor.setUpperCase(true);
		  }
		return authorCriteriaEditor;
	}
	/**
	 * Gets the LabCriteriaEditor property (LabCriteriaEditor) value.
	 * @return LabCriteriaEditor
	 */
	private LabCriteriaEditor getLabCriteriaEditor() {
		if (labCriteriaEditor == null) {
			labCriteriaEditor = new LabCriteriaEditor();
			labCriteriaEditor.setName("LabCriteriaEditor");
			// The lab editor uses the HORIZONTAL layout, unlike the material editor, which uses COMPACT.
			labCriteriaEditor.setLayoutMode(LabCriteriaEditor.HORIZONTAL);
		}
		return labCriteriaEditor;
	}
	/**
	 * Return the MaterialCriteriaEditor property value.
	 * @return MaterialIdCriteriaEditor
	 */
	private MaterialIdCriteriaEditor getMaterialCriteriaEditor() {
		if (materialCriteriaEditor == null) {
			materialCriteriaEditor = new MaterialIdCriteriaEditor();
			materialCriteriaEditor.setName("MaterialCriteriaEditor");
			// COMPACT layout mode, titled Target Material, with the state option turned on.
			materialCriteriaEditor.setLayoutMode(MaterialIdCriteriaEditor.COMPACT);
			materialCriteriaEditor.setTitle("Target Material");
			materialCriteriaEditor.setStateAvailable(true);
		}
		return materialCriteriaEditor;
	}

	/**
	 * Gets the QuantityCriteriaEditor property (janus.gui.search.StringCodeCriteriaEditor) value.
	 * @return janus.gui.search.StringCodeCriteriaEditor
	 */
	private StringCodeCriteriaEditor getQuantityCriteriaEditor() {
		if (quantityCriteriaEditor == null) {
			quantityCriteriaEditor = new StringCodeCriteriaEditor();
			quantityCriteriaEditor.setName("QuantityCriteriaEditor");
			// The three reaction and quantity editors share the TEXTFIELD_COMBO style, trimming and
			// upper-casing; the author and work type editors leave the style at its default.
			quantityCriteriaEditor.setStyle(StringCodeCriteriaEditor.TEXTFIELD_COMBO);
			quantityCriteriaEditor.setTrimmed(true);
			quantityCriteriaEditor.setUpperCase(true);
		}
		return quantityCriteriaEditor;
	}
	/**
	 * Gets the ReactionIncidentCriteriaEditor property (janus.gui.search.StringCodeCriteriaEditor) value.
	 * @return janus.gui.search.StringCodeCriteriaEditor
	 */
	private StringCodeCriteriaEditor getReactionIncidentCriteriaEditor() {
		if (incidentReactionCriteriaEditor == null) {
			incidentReactionCriteriaEditor = new StringCodeCriteriaEditor();
			incidentReactionCriteriaEditor.setName("IncidentReactionCriteriaEditor");
			// Configured the same way as the quantity editor: TEXTFIELD_COMBO style, trimmed and
			// upper-cased.
			incidentReactionCriteriaEditor.setStyle(StringCodeCriteriaEditor.TEXTFIELD_COMBO);
			incidentReactionCriteriaEditor.setTrimmed(true);
			incidentReactionCriteriaEditor.setUpperCase(true);
		}
		return incidentReactionCriteriaEditor;
	}
	/**
	 * Gets the ReactionOutgoingCriteriaEditor property (janus.gui.search.StringCodeCriteriaEditor) value.
	 * @return janus.gui.search.StringCodeCriteriaEditor
	 */
	private StringCodeCriteriaEditor getReactionOutgoingCriteriaEditor() {
		if (outgoingReactionCriteriaEditor == null) {
			outgoingReactionCriteriaEditor = new StringCodeCriteriaEditor();
			outgoingReactionCriteriaEditor.setName("OutgoingReactionCriteriaEditor");
			// Configured the same way as the incident editor, so the two reaction columns behave
			// alike.
			outgoingReactionCriteriaEditor.setStyle(StringCodeCriteriaEditor.TEXTFIELD_COMBO);
			outgoingReactionCriteriaEditor.setTrimmed(true);
			outgoingReactionCriteriaEditor.setUpperCase(true);
		}
		return outgoingReactionCriteriaEditor;
	}
	/**
	 * Return the referenceCriteriaEditor property value.
	 * @return ReferenceCriteriaEditor
	 */
	private ReferenceCriteriaEditor getReferenceCriteriaEditor() {
		if (referenceCriteriaEditor == null) {
			referenceCriteriaEditor = new ReferenceCriteriaEditor();
			// Only the name is set; the editor's other settings keep their defaults, and its
			// choice lists arrive later through setLookupValues.
			referenceCriteriaEditor.setName("ReferenceCriteriaEditor");
		}
		return referenceCriteriaEditor;
	}
	/**
	 * @return StringCodeCriteriaEditor
	 */
	private StringCodeCriteriaEditor getWorkTypeCriteriaEditor() {
		if (workTypeCriteriaEditor == null) {
			workTypeCriteriaEditor = new StringCodeCriteriaEditor();
			workTypeCriteriaEditor.setName("WorkTypeCriteriaEditor");
			// Trimmed and upper-cased like the author editor, with no style set, unlike the
			// quantity and reaction editors.
			workTypeCriteriaEditor.setTrimmed(true);
			workTypeCriteriaEditor.setUpperCase(true);
		}
		return workTypeCriteriaEditor;
	}
}
