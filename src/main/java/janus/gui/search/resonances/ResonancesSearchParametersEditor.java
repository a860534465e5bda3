/*
 * Collects resonance search parameters from four lazily built child editors: incident particle and
 * library as list-style code editors, a material editor, and a resonance energy range editor.
 * buildParameters creates fresh parameters and has each child write its criterion into them; on a
 * validation error it shows a warning dialog, focuses the component named by the error and returns
 * null. initParametersWith goes the other way after a reset. setLookupValues fills the children's
 * choices and shows the incident-particle editor only when more than one data type is offered.
 */
package janus.gui.search.resonances;

import janus.JanisErrorHandler;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MiniMaterialMatrix;
import janus.database.endf.ResonancesSearchLookupValues;
import janus.database.endf.ResonancesSearchParameters;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchParametersException;
import janus.gui.EditorException;
import janus.gui.search.DoubleRangeCriteriaEditor;
import janus.gui.search.MaterialIdCriteriaEditor;
import janus.gui.search.SearchParametersPanel;
import janus.gui.search.StringCodeCriteriaEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.brametro.tools.JComponentTestBench;

public class ResonancesSearchParametersEditor extends JPanel implements SearchParametersPanel {
	
	private StringCodeCriteriaEditor datatypeCriteriaEditor;
	private StringCodeCriteriaEditor datasetCriteriaEditor;	
	private DoubleRangeCriteriaEditor energyCriteriaEditor;	
	private MaterialIdCriteriaEditor materialCriteriaEditor;

	public ResonancesSearchParametersEditor() {
		super();
		initialize();
	}
	
	/**
	 * Returns an empty parameters object without reading any editor; buildParameters is the one
	 * that captures the user's input.
	 */
	public SearchParameters newSearchParametersInstance() {
		return new ResonancesSearchParameters();
	}
	
	/**
	 * Children are asked in a fixed order: data type, library, material, energy. The first
	 * EditorException stops the sequence, so later children are not validated in that pass.
	 */
	public SearchParameters buildParameters() throws SearchParametersException {
		try {
			ResonancesSearchParameters result = new ResonancesSearchParameters();
			getDatatypeCriteriaEditor().updateCriteria(result.getDatatypeCriteria());
			getDatasetCriteriaEditor().updateCriteria(result.getDatasetCriteria());
			getMaterialCriteriaEditor().updateCriteria(result.getMaterialCriteria());
			getEnergyCriteriaEditor().updateCriteria(result.getEnergyCriteria());
			return result;
		} catch (EditorException e) {
			// The exception's message is shown as a warning, and focus moves only when the
			// exception names a component.
			JOptionPane.showMessageDialog(this, e.getMessage(), "Search", JOptionPane.WARNING_MESSAGE);
			if (e.getFocus() != null) {
				e.getFocus().requestFocus();
			}
			// Null tells the caller that no parameters could be built, so callers must check for
			// it.
			return null;
		}		
		
	}
	
	public void reset() {
		getDatatypeCriteriaEditor().reset();
		getDatasetCriteriaEditor().reset();
		getMaterialCriteriaEditor().reset();
		getEnergyCriteriaEditor().reset();
	}
	
	/**
	 * Throws ClassCastException for other parameter types. All four children are cleared before
	 * the given criteria are copied into them.
	 */
	public void initParametersWith(SearchParameters searchParameters) {
		ResonancesSearchParameters sp = (ResonancesSearchParameters) searchParameters;
		reset();
		getDatatypeCriteriaEditor().setStringCriteria(sp.getDatatypeCriteria());
		getDatasetCriteriaEditor().setStringCriteria(sp.getDatasetCriteria());
		getMaterialCriteriaEditor().setMaterialIdCriteria(sp.getMaterialCriteria());
		getEnergyCriteriaEditor().setDoubleCriteria(sp.getEnergyCriteria());
	}
	
	/**
	 * The energy editor has no lookups. The data type editor is shown only when more than one data
	 * type is offered: one type keeps it hidden, while two make it visible. Because its getter
	 * starts it hidden, it stays hidden until such lookups arrive.
	 */
	public void setLookupValues(SearchLookupValues searchLookupValues) {
		ResonancesSearchLookupValues lookups = (ResonancesSearchLookupValues) searchLookupValues;
		getDatatypeCriteriaEditor().setLookups(lookups.getDatatypes());
		getDatasetCriteriaEditor().setLookups(lookups.getLibraries());
		getMaterialCriteriaEditor().setLookupMaterialIds(lookups.getMaterials());
		getDatatypeCriteriaEditor().setVisible(lookups.getDatatypes().size() > 1);
	}

	/**
	 * Manual test harness. Its two lookup sets differ only in holding one or two data types, so
	 * the bench buttons exercise the visibility rule in setLookupValues; reset and buildParameters
	 * are also wired to buttons.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			Set datatypes1 = new HashSet();
			datatypes1.add(DataTypeId.INTER_NEUTRON);
			Set datatypes2 = new HashSet();
			datatypes2.add(DataTypeId.INTER_NEUTRON);
			datatypes2.add(DataTypeId.INTER_PROTON);
			Set libraries = new HashSet();
			libraries.add(new DataSetId("JEF-2.2"));
			libraries.add(new DataSetId("JEFF-3.0"));
			libraries.add(new DataSetId("JEFF-3.1"));
			libraries.add(new DataSetId("JEFF-3.1.1"));
			libraries.add(new DataSetId("ENDF/B-VI.8"));
			libraries.add(new DataSetId("ENDF/B-VII.0"));
			Set materials = MiniMaterialMatrix.EMPTY_MATRIX.getMaterialIds();
			ResonancesSearchLookupValues lookups1 = new ResonancesSearchLookupValues();
			lookups1.addDatatypes(datatypes1);
			lookups1.addLibraries(libraries);
			lookups1.addMaterials(materials);			
			ResonancesSearchLookupValues lookups2 = new ResonancesSearchLookupValues();
			lookups2.addDatatypes(datatypes2);
			lookups2.addLibraries(libraries);
			lookups2.addMaterials(materials);			
			ResonancesSearchParametersEditor editor = new ResonancesSearchParametersEditor();
			JComponentTestBench bench = new JComponentTestBench(editor);
			bench.addButton("setLookupValues (1 datatype)", "setLookupValues", SearchLookupValues.class, lookups1);
			bench.addButton("setLookupValues (2 datatypes)", "setLookupValues", SearchLookupValues.class, lookups2);
			bench.addButton("reset", "reset");
			bench.addButton("buildParameters", SearchParameters.class, "buildParameters");
			bench.go();
		} catch (Throwable exception) {
			exception.printStackTrace(System.out);
		}		
	}
	
	/**
	 * The data type and library editors each span both rows in columns 0 and 1, while column 2
	 * stacks material over energy. An equal weightx of 0.3 splits extra width evenly across the
	 * three columns, and fill BOTH lets each child grow in both directions. Errors go to the
	 * shared error handler.
	 */
	private void initialize() {		
		try {
			setName("ResonancesSearchParametersEditor");
			setLayout(new GridBagLayout());
			// Sets only an initial size; a parent's layout manager can change it.
			setSize(608, 202);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0; gbc.gridy = 0;
			gbc.gridheight = 2;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 0.3;
			add(getDatatypeCriteriaEditor(), gbc);
			gbc = new GridBagConstraints();
			gbc.gridx = 1; gbc.gridy = 0;
			gbc.gridheight = 2;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 0.3;
			add(getDatasetCriteriaEditor(), gbc);			
			gbc = new GridBagConstraints();
			gbc.gridx = 2; gbc.gridy = 0;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 0.3;
			add(getMaterialCriteriaEditor(), gbc);
			gbc = new GridBagConstraints();
			gbc.gridx = 2; gbc.gridy = 1;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 0.3;
			add(getEnergyCriteriaEditor(), gbc);			
		} catch (Throwable exception) {
			handleException(exception);
		}		
	}	
	
	private void handleException(Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}	
	
	/**
	 * Built hidden; setLookupValues is the only place in this class that makes it visible.
	 */
	private StringCodeCriteriaEditor getDatatypeCriteriaEditor() {
		if (datatypeCriteriaEditor == null) {
			datatypeCriteriaEditor = new StringCodeCriteriaEditor();
			datatypeCriteriaEditor.setName("datatypeCriteriaEditor");
			datatypeCriteriaEditor.setStyle(StringCodeCriteriaEditor.LIST);
			datatypeCriteriaEditor.setWildcardLabel("Any incident particle");
			datatypeCriteriaEditor.setBorder(new TitledBorder("Incident particle"));
			datatypeCriteriaEditor.setVisible(false);
		}
		return datatypeCriteriaEditor;
	}
	
	private StringCodeCriteriaEditor getDatasetCriteriaEditor() {
		if (datasetCriteriaEditor == null) {
			datasetCriteriaEditor = new StringCodeCriteriaEditor();
			datasetCriteriaEditor.setName("datasetCriteriaEditor");
			datasetCriteriaEditor.setStyle(StringCodeCriteriaEditor.LIST);
			datasetCriteriaEditor.setWildcardLabel("Any library");
			datasetCriteriaEditor.setBorder(new TitledBorder("Library"));
		}
		return datasetCriteriaEditor;
	}	
	
	/**
	 * Uses the compact layout mode and enables its state option.
	 */
	private MaterialIdCriteriaEditor getMaterialCriteriaEditor() {
		if (materialCriteriaEditor == null) {
			materialCriteriaEditor = new MaterialIdCriteriaEditor();
			materialCriteriaEditor.setName("materialCriteriaEditor");
			materialCriteriaEditor.setLayoutMode(MaterialIdCriteriaEditor.COMPACT);
			materialCriteriaEditor.setStateAvailable(true);
			materialCriteriaEditor.setTitle("Material");
		}
		return materialCriteriaEditor;
	}

	/**
	 * Range editor for resonance energy, labelled with symbol E and unit eV.
	 */
	private DoubleRangeCriteriaEditor getEnergyCriteriaEditor() {
		if (energyCriteriaEditor == null) {
			energyCriteriaEditor = new DoubleRangeCriteriaEditor();
			energyCriteriaEditor.setName("energyCriteriaEditor");
                        energyCriteriaEditor.setTitle("Resonance energy");                        
                        energyCriteriaEditor.setVariableSymbol("E");
                        energyCriteriaEditor.setVariableUnit("eV");
		}
		return energyCriteriaEditor;
	}
}
