/*
 * Provides a Swing panel for editing the criteria of a decay-line search: line type, material,
 * half-life, library, energy and normalized intensity. Each child editor is created by its getter
 * on first use and placed on a three-row grid in initialize, after which the type combo is filled.
 * buildParameters copies each editor's input into a fresh LinesSearchParameters.
 * initParametersWith goes the other way, resetting the panel and then loading every criterion from
 * a given parameters object. setLookupValues feeds the library and material choices, and getType
 * and setType map the combo's three labels to and from the LinesSearchParameters type codes.
 */
package janus.gui.search.decaylines;

import janus.JanisErrorHandler;
import janus.database.DataSetId;
import janus.database.MiniMaterialMatrix;
import janus.database.endf.LinesSearchLookupValues;
import janus.database.endf.LinesSearchParameters;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchParametersException;
import janus.gui.EditorException;
import janus.gui.search.DoubleRangeCriteriaEditor;
import janus.gui.search.MaterialIdCriteriaEditor;
import janus.gui.search.SearchParametersPanel;
import janus.gui.search.StringCodeCriteriaEditor;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.brametro.tools.JComponentTestBench;

/**
 * Implements SearchParametersPanel for the lines search; callers must pass LinesSearchParameters
 * and LinesSearchLookupValues, as the casts below require.
 */
public class LinesSearchParametersEditor extends JPanel implements SearchParametersPanel {
	
	private JPanel jPanelLineType = null;

	private JLabel jLabelLineType = null;

	/**
	 * Holds only the three String labels added by fillFixedCombos; getType and setType translate
	 * them to and from type codes.
	 */
	private JComboBox jComboBoxLineType = null;

	private MaterialIdCriteriaEditor materialCriteriaEditor = null;

	private HalfLifeCriteriaEditor halfLifeCriteriaEditor = null;

	private StringCodeCriteriaEditor datasetCriteriaEditor = null;

	private DoubleRangeCriteriaEditor energyCriteriaEditor = null;

	private DoubleRangeCriteriaEditor intensityCriteriaEditor = null;

	//----------------------------------------
	public LinesSearchParametersEditor() {
		super();
		// initialize fills the combo, so every public method can rely on the combo holding its
		// three items.
		initialize();	
	}
	
	//----------------------------------------
	// implements SearchParametersPanel
	
	/*
	 * return a new instance.
 	 */
	public SearchParameters newSearchParametersInstance() {
		// Returns the same concrete type that initParametersWith casts to, so an instance from
		// here can be passed back to it.
		return new LinesSearchParameters();
	}
	
	/*
	 * @see SearchParametersPanel#buildParameters()
	 */
	public SearchParameters buildParameters() throws SearchParametersException
	{
		// Any EditorException raised by a child editor is shown to the user as a warning and turns
		// into a null result, so callers must check for null before using the parameters.
		try {
			LinesSearchParameters result = new LinesSearchParameters();
		
			// getType throws IllegalStateException when the selection matches none of the three
			// labels; that exception is not caught here and reaches the caller.
			result.setType(getType());
			// Each updateCriteria call writes the editor's current input into the matching
			// criteria object owned by result; the first editor that rejects its input stops the
			// build.
			getEnergyCriteriaEditor().updateCriteria(result.getEnergyCriteria());
			getIntensityCriteriaEditor().updateCriteria(result.getIntensityCriteria());
			getHalfLifeCriteriaEditor().updateCriteria(result.getHalfLifeCriteria());
			getMaterialIdCriteriaEditor().updateCriteria(result.getMaterialCriteria());
			getDatasetCriteriaEditor().updateCriteria(result.getDatasetCriteria());
			return result;
		}
		catch (EditorException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "Search", JOptionPane.WARNING_MESSAGE);
			// Moves focus to the component carried by the exception, if there is one, so the user
			// lands on the field to correct.
			if (e.getFocus() != null)
				e.getFocus().requestFocus();
			return null;
		}
	}

	/*
	 * @see SearchParameterPanel#reset
	 */
	public void reset()
	{
		// Index 0 is "All lines", the first item fillFixedCombos adds, so reset selects the
		// all-lines type.
		getJComboBoxType().setSelectedIndex(0);
		getEnergyCriteriaEditor().reset();
		getIntensityCriteriaEditor().reset();
		getMaterialIdCriteriaEditor().reset();
		getDatasetCriteriaEditor().reset();
		getHalfLifeCriteriaEditor().reset();
	}

	/*
	 * @see SearchParametersPanel#initParametersWith
	 */
	public void initParametersWith(SearchParameters searchParameters)
	{
		// A parameters object of any other class fails this cast with ClassCastException before
		// the panel changes.
		LinesSearchParameters sp = (LinesSearchParameters)searchParameters;
		// Clearing first puts every editor in its reset state before the stored values are
		// applied.
		reset();
		// setType throws IllegalArgumentException for an unknown code; by then the editors have
		// already been reset.
		setType(sp.getType());
		getDatasetCriteriaEditor().setStringCriteria(sp.getDatasetCriteria());
		getEnergyCriteriaEditor().setDoubleCriteria(sp.getEnergyCriteria());
		getHalfLifeCriteriaEditor().setDoubleCriteria(sp.getHalfLifeCriteria());
		getIntensityCriteriaEditor().setDoubleCriteria(sp.getIntensityCriteria());
		getMaterialIdCriteriaEditor().setMaterialIdCriteria(sp.getMaterialCriteria());
	}
	
	public void setLookupValues(SearchLookupValues searchLookupValues)
	{
		// Only the library and material editors receive lookup values here; a lookup object of
		// another class fails this cast.
		LinesSearchLookupValues lookups = (LinesSearchLookupValues)searchLookupValues;
		getDatasetCriteriaEditor().setLookups(lookups.getDatasets());
		getMaterialIdCriteriaEditor().setLookupMaterialIds(lookups.getMaterials());
	}//-----------------------------------------
	
	private void fillFixedCombos() 
	{
		// Order matters: reset selects index 0, so "All lines" must stay first, and these strings
		// must match the literals used in getType and setType.
		getJComboBoxType().addItem("All lines");
		getJComboBoxType().addItem("Alpha lines");
		getJComboBoxType().addItem("Photon lines");
	}
	//-----------------------------------------
	public static void main(java.lang.String[] args) {
		// Shows the editor in a JComponentTestBench, using sample library ids and the material ids
		// of MiniMaterialMatrix.EMPTY_MATRIX, with buttons that call setLookupValues, reset and
		// buildParameters.
		try {
			javax.swing.UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			Set<DataSetId> libraries = new HashSet<DataSetId>();
			libraries.add(new DataSetId("JEF-2.2"));
			libraries.add(new DataSetId("JEFF-3.0"));
			libraries.add(new DataSetId("JEFF-3.1"));
			libraries.add(new DataSetId("JEFF-3.1.1"));
			libraries.add(new DataSetId("ENDF/B-VI.8"));
			libraries.add(new DataSetId("ENDF/B-VII.0"));
			Set materials = MiniMaterialMatrix.EMPTY_MATRIX.getMaterialIds();

			LinesSearchLookupValues lookups = new LinesSearchLookupValues();
			lookups.addDatasets(libraries);
			lookups.addMaterials(materials);

			LinesSearchParametersEditor editor = new LinesSearchParametersEditor();
			
			JComponentTestBench js = new JComponentTestBench(editor);
			js.addButton("setLookupValues", "setLookupValues", SearchLookupValues.class, lookups);
			js.addButton("reset", "reset");
			js.addButton("buildParameters", SearchParameters.class, "buildParameters");
			
			js.go();

		} catch (Throwable exception) {
			// Any failure, including look-and-feel setup, is only printed to standard output.
			exception.printStackTrace(System.out);
		}
	}

	//-----------------------------------------
	/**
	 * Lays out the editor components and fills the type combo.
	 */
	@SuppressWarnings("deprecation")
	private void initialize() {
		try {
			setName("LinesSearchParametersEditor");
			// The grid has four columns: the type panel spans all four in row 0. Row 1 holds
			// material in column 0, half-life across columns 1 and 2, and library in column 3. Row
			// 2 gives energy and intensity two columns each.
			setLayout(new GridBagLayout());
			setSize(552, 198);
			GridBagConstraints constraints;
			
			constraints = new GridBagConstraints();
			constraints.gridx = 0; constraints.gridy = 0;
			constraints.gridwidth = 4;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 0.0D;
			constraints.weighty = 0.0D;
			constraints.insets = new Insets(0, 4, 0, 4);
			add(getJPanelLineType(), constraints);
			
			constraints = new GridBagConstraints();
			constraints.gridx = 0; constraints.gridy = 1;
			constraints.fill = GridBagConstraints.BOTH;
			// Material and library both take weightx 1.0, so extra width goes to them while the
			// half-life editor, with weightx 0 and vertical fill only, keeps its preferred width.
			constraints.weightx = 1.0D;
			constraints.weighty = 1.0D;
			constraints.insets = new Insets(0, 4, 0, 0);
			add(getMaterialIdCriteriaEditor(), constraints);
			
			constraints = new GridBagConstraints();
			constraints.gridx = 1; constraints.gridy = 1;
			constraints.gridwidth = 2;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.weightx = 0.0D;
			constraints.weighty = 1.0D;
			constraints.insets = new Insets(0, 0, 0, 0);			
			add(getHalfLifeCriteriaEditor(), constraints);
			
			constraints = new GridBagConstraints();
			constraints.gridx = 3; constraints.gridy = 1;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.weightx = 1.0D;
			constraints.weighty = 1.0D;
			constraints.insets = new Insets(0, 0, 0, 4);			
			add(getDatasetCriteriaEditor(), constraints);
			
			constraints = new GridBagConstraints();
			constraints.gridx = 0; constraints.gridy = 2;
			constraints.gridwidth = 2;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			// Energy and intensity carry equal weights and equal spans, so neither is favoured in
			// the bottom row.
			constraints.weightx = 0.5D;
			constraints.weighty = 0.0D;
			constraints.insets = new Insets(0, 4, 0, 0);			
			add(getEnergyCriteriaEditor(), constraints);
			
			constraints = new GridBagConstraints();
			constraints.gridx = 2; constraints.gridy = 2;
			constraints.gridwidth = 2;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 0.5D;
			constraints.weighty = 0.0D;
			constraints.insets = new Insets(0, 0, 0, 4);
			add(getIntensityCriteriaEditor(), constraints);
		} catch (Throwable ivjExc) {
			// A failure during layout goes to the error handler instead of escaping the
			// constructor, and fillFixedCombos below still runs.
			handleException(ivjExc);
		}
		fillFixedCombos();
	}
	/**
	 * Passes exceptions raised while building the GUI to the error handler.
	 */
	private void handleException(Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}
	/**
	 * Return the DatasetCriteriaEditor property value.
	 * @return janus.gui.search.StringCodeCriteriaEditor
	 */
	private StringCodeCriteriaEditor getDatasetCriteriaEditor() {
		if (datasetCriteriaEditor == null) {
			datasetCriteriaEditor = new StringCodeCriteriaEditor();
			datasetCriteriaEditor.setName("DatasetCriteriaEditor");
			// The LIST style and the wildcard label configure the library editor; the wildcard entry
			// stands for no restriction on library.
			datasetCriteriaEditor.setStyle(StringCodeCriteriaEditor.LIST);
			datasetCriteriaEditor.setWildcardLabel("Any library");
			datasetCriteriaEditor.setBorder(new TitledBorder("Library"));
		}
		return datasetCriteriaEditor;
	}
	/**
	 * Return the EnergyCriteriaEditor property value.
	 * @return janus.gui.search.DoubleRangeCriteriaEditor
	 */
	private DoubleRangeCriteriaEditor getEnergyCriteriaEditor() {
		if (energyCriteriaEditor == null) {
			energyCriteriaEditor = new DoubleRangeCriteriaEditor();
			energyCriteriaEditor.setName("EnergyCriteriaEditor");
			energyCriteriaEditor.setVariableSymbol("E");
			energyCriteriaEditor.setVariableUnit("in eV");
			energyCriteriaEditor.setTitle("Energy");
		}
		return energyCriteriaEditor;
	}
	/**
	 * Return the HalfLifeCriteriaEditor property value.
	 * @return janus.gui.search.decaylines.HalfLifeCriteriaEditor
	 */
	private HalfLifeCriteriaEditor getHalfLifeCriteriaEditor() {
		if (halfLifeCriteriaEditor == null) {
			halfLifeCriteriaEditor = new HalfLifeCriteriaEditor();
			halfLifeCriteriaEditor.setName("HalfLifeCriteriaEditor");
			halfLifeCriteriaEditor.setTitle("Half-life");	
		}
		return halfLifeCriteriaEditor;
	}
	/**
	 * Return the IntensityCriteriaEditor property value.
	 * @return janus.gui.search.DoubleRangeCriteriaEditor
	 */
	private DoubleRangeCriteriaEditor getIntensityCriteriaEditor() {
		if (intensityCriteriaEditor == null) {
			intensityCriteriaEditor = new DoubleRangeCriteriaEditor();
			intensityCriteriaEditor.setName("IntensityCriteriaEditor");
			intensityCriteriaEditor.setVariableSymbol("I");
			intensityCriteriaEditor.setVariableUnit("");
			intensityCriteriaEditor.setTitle("Intensity (normalized)");
		}
		return intensityCriteriaEditor;
	}

	/**
	 * Return the JComboBoxType property value.
	 * @return javax.swing.JComboBox
	 */
	private javax.swing.JComboBox getJComboBoxType() {
		if (jComboBoxLineType == null) {
			// The items are plain String labels from fillFixedCombos, which getType compares by
			// identity.
			jComboBoxLineType = new javax.swing.JComboBox<Object>();
			jComboBoxLineType.setName("JComboBoxType");
		}
		return jComboBoxLineType;
	}
	/**
	 * Return the JLabelLineType property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabelLineType() {
		if (jLabelLineType == null) {
			jLabelLineType = new javax.swing.JLabel();
			jLabelLineType.setName("JLabelLineType");
			jLabelLineType.setText("Type : ");
			jLabelLineType.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
		}
		return jLabelLineType;
	}
	/**
	 * Return the JPanelType property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanelLineType() {
		if (jPanelLineType == null) {
			jPanelLineType = new javax.swing.JPanel();
			jPanelLineType.setName("JPanelType");
			jPanelLineType.setLayout(new FlowLayout(FlowLayout.LEFT));
			// The field is already set by this point, so these nested getJPanelLineType calls
			// return it without re-entering the creation branch; FlowLayout places the label and
			// then the combo left to right.
			getJPanelLineType().add(getJLabelLineType(), getJLabelLineType().getName());
			getJPanelLineType().add(getJComboBoxType(), getJComboBoxType().getName());
		}
		return jPanelLineType;
	}
	/**
	 * Return the MaterialIdCriteriaEditor property value.
	 * @return janus.gui.search.MaterialIdCriteriaEditor
	 */
	private MaterialIdCriteriaEditor getMaterialIdCriteriaEditor() {
		if (materialCriteriaEditor == null) {
			materialCriteriaEditor = new MaterialIdCriteriaEditor();
			materialCriteriaEditor.setName("MaterialIdCriteriaEditor");
			// The vertical layout and the state flag set up the material editor for this panel.
			materialCriteriaEditor.setStateAvailable(true);
			materialCriteriaEditor.setLayoutMode(MaterialIdCriteriaEditor.VERTICAL);
			materialCriteriaEditor.setTitle("Material");
		}
		return materialCriteriaEditor;
	}
	
	// identity comparison works because the combo holds the same string literals
	private int getType()
	{
		int result ;
		// Each test re-reads the selected item; for example, choosing "Photon lines" fails the
		// first two tests and yields SEARCH_PHOTONS_LINES.
		if (getJComboBoxType().getSelectedItem() == "All lines") 
			result = LinesSearchParameters.SEARCH_ALL_LINES;
		else if (getJComboBoxType().getSelectedItem() == "Alpha lines")	
			result = LinesSearchParameters.SEARCH_ALPHA_LINES;
		else if (getJComboBoxType().getSelectedItem() == "Photon lines") 
			result = LinesSearchParameters.SEARCH_PHOTONS_LINES;
		else 
			throw new IllegalStateException("Unexpected selectedItem in type combo"); 
		return result;
	}

	private void setType(int linesType)
	{
		// The three codes mirror getType, so a value returned by getType always round-trips
		// through here. Any other code throws rather than leaving the previous selection in place.
		switch(linesType)
		{
		case LinesSearchParameters.SEARCH_ALL_LINES :
			// JComboBox.setSelectedItem matches by equals against the combo's items, so the same
			// literal selects the existing entry.
			getJComboBoxType().setSelectedItem("All lines");
			break;
		case LinesSearchParameters.SEARCH_ALPHA_LINES :
			getJComboBoxType().setSelectedItem("Alpha lines");
			break;
		case LinesSearchParameters.SEARCH_PHOTONS_LINES :	
			getJComboBoxType().setSelectedItem("Photon lines");
			break;
		default :
			throw new IllegalArgumentException("Unexpected linesType : "+linesType);
		}				
	}
}
