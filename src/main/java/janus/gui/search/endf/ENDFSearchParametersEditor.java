/*
 * A Swing panel for choosing ENDF search criteria: incident particle, library, material, and the
 * MF and MT section codes. Five sub-editors each handle one criterion. setLookupValues loads their
 * choices. buildParameters copies each editor's selection into a fresh ENDFSearchParameters.
 * initParametersWith clears the editors and then loads them from a given parameters object. Every
 * editor is created once by its lazy getter, so the instance placed in the layout is the same one
 * later read from and written to; main shows the panel on a test bench with sample lookups.
 */
package janus.gui.search.endf;

import janus.JanisErrorHandler;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MiniMaterialMatrix;
import janus.database.endf.ENDFSearchLookupValues;
import janus.database.endf.ENDFSearchParameters;
import janus.database.endf.MFCode;
import janus.database.endf.MTCode;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchParametersException;
import janus.gui.EditorException;
import janus.gui.search.IntCodeCriteriaEditor;
import janus.gui.search.MaterialIdCriteriaEditor;
import janus.gui.search.SearchParametersPanel;
import janus.gui.search.StringCodeCriteriaEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.brametro.tools.JComponentTestBench;

/**
 * The Search Parameters Editor for the search form of the ENDF Database
 * search
 * 
 * @see ENDFSearchParameters
 */
public class ENDFSearchParametersEditor extends JPanel implements SearchParametersPanel {

    private static final Logger logger = Logger.getLogger(ENDFSearchParametersEditor.class);

    /**
     * Code reaches these components only through their getters, which create and configure each
     * one on first use; reading a field directly may see null.
     */
    private StringCodeCriteriaEditor datatypeCriteriaEditor;
    private StringCodeCriteriaEditor datasetCriteriaEditor;
    private MaterialIdCriteriaEditor materialCriteriaEditor;
    private JPanel jPanelMfMt;
    private JLabel jLabelMf;
    private JLabel jLabelMt;
    /**
     * The MF and MT editors follow the same lazy rule and live inside the "Section" sub-panel, not
     * directly on this panel.
     */
    private IntCodeCriteriaEditor mfCriteriaEditor = null;
    private IntCodeCriteriaEditor mtCriteriaEditor = null;

    /**
     * This is the default constructor
     */
    public ENDFSearchParametersEditor() {
        super();
        // Builds the grid layout; the getters called there create all five sub-editors, so they
        // exist once construction ends.
        initialize();
    }

    /**
     * Returns a new instance of a search parameters object (for the ENDF
     * database) as appropriate for this Editor.
     *
     * @return a new ENDFSearchParameters instance (cannot be null)
     */
    public SearchParameters newSearchParametersInstance() {
        // Unlike buildParameters, this returns an unfilled instance and reads nothing from the
        // editors.
        return new ENDFSearchParameters();
    }

    /**
     * Create a new searchParameters object and update its criteria with
     * selections from the UI. If there is a problem building the parameters,
     * then displays a "popup" message dialog to the user and returns null.
     * 
     * @return the new ENDFSearchParameters object or null if there was a problem
     *  building the parameters.
     */
    public SearchParameters buildParameters() throws SearchParametersException {
        try {
            // A new object per call, so parameters returned earlier are never changed by later
            // edits.
            ENDFSearchParameters result = new ENDFSearchParameters();
            // The five editors are read in a fixed order. An EditorException from any of them
            // skips the rest, and the partly filled result is discarded.
            getDatatypeCriteriaEditor().updateCriteria( result.getDatatypeCriteria() );
            getDatasetCriteriaEditor().updateCriteria( result.getDatasetCriteria() );
            getMaterialCriteriaEditor().updateCriteria( result.getMaterialCriteria() );
            getMFCriteriaEditor().updateCriteria( result.getMfCriteria() );
            getMTCriteriaEditor().updateCriteria( result.getMtCriteria() );
            return result;
        }
        catch (EditorException e) {
            // The dialog is parented to this panel and shows the exception's own message as a
            // warning.
            JOptionPane.showMessageDialog( this,
                    e.getMessage(),
                    "Search",
                    JOptionPane.WARNING_MESSAGE );
            // Focus moves to the component named by the exception, if any, so the user lands on
            // the field to correct.
            if( e.getFocus() != null )
                e.getFocus().requestFocus();
        }
        // Reached only after an EditorException was caught and shown, so callers must treat null
        // as "input rejected, already reported".
        return null;
    }

    /**
     * Reset this editor to initial blank state.
     */
    public void reset() {
        // Clears each criterion editor. Lookup lists are set separately, through setLookupValues.
        getDatatypeCriteriaEditor().reset();
        getDatasetCriteriaEditor().reset();
        getMaterialCriteriaEditor().reset();
        getMFCriteriaEditor().reset();
        getMTCriteriaEditor().reset();
    }

    /**
     * Display selection and criteria for the given parameters.
     * 
     * @param searchParameters
     *            the ENDFSearchParameters specifying the selections and
     *            criteria to be used to initialise the editor.
     */
    public void initParametersWith(SearchParameters searchParameters) {
        // A SearchParameters of any other class throws ClassCastException here, before any editor
        // is touched.
        ENDFSearchParameters sp = (ENDFSearchParameters) searchParameters;
        // Clearing first means no selection from an earlier search survives alongside the criteria
        // copied from sp.
        reset();
        getDatatypeCriteriaEditor().setStringCriteria( sp.getDatatypeCriteria() );
        getDatasetCriteriaEditor().setStringCriteria( sp.getDatasetCriteria() );
        getMaterialCriteriaEditor().setMaterialIdCriteria( sp.getMaterialCriteria() );
        getMFCriteriaEditor().setIntegerCriteria( sp.getMfCriteria() );
        getMTCriteriaEditor().setIntegerCriteria( sp.getMtCriteria() );
    }

    /**
     * Set up this Editor to provide selection from the list (pre-selected) of
     * lookup data contained in the given instance.
     * 
     * @param searchLookupValues
     *            the ENDFSearchLookupValues object specifying the catalogue of
     *            texts and codes needed from which the search can be specified
     */
    public void setLookupValues(SearchLookupValues searchLookupValues) {
        // Same cast rule as initParametersWith. Datatypes feed the incident-particle editor and
        // libraries feed the dataset editor.
        ENDFSearchLookupValues lookups = (ENDFSearchLookupValues) searchLookupValues;
        getDatatypeCriteriaEditor().setLookups( lookups.getDatatypes() );
        getDatasetCriteriaEditor().setLookups( lookups.getLibraries() );
        getMaterialCriteriaEditor().setLookupMaterialIds( lookups.getMaterials() );
        getMFCriteriaEditor().setLookups( lookups.getMFs() );
        getMTCriteriaEditor().setLookups( lookups.getMTs() );
    }

    /**
     * Shows this editor with sample lookup values in a test bench
     */
    public static void main(String[] args) {
        try {
            // Uses the platform's native look and feel for the demo window.
            UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );

            Set datatypes = new HashSet();
            datatypes.add( DataTypeId.RADIO );
            datatypes.add( DataTypeId.INTER_NEUTRON );
            datatypes.add( DataTypeId.INTER_PROTON );
            datatypes.add( DataTypeId.INTER_HE3 );
            datatypes.add( DataTypeId.INTER_HEAVY );
            Set libraries = new HashSet();
            libraries.add( new DataSetId("JEF-2.2") );
            libraries.add( new DataSetId("JEFF-3.0") );
            libraries.add( new DataSetId("JEFF-3.1") );
            libraries.add( new DataSetId("JEFF-3.1.1") );
            libraries.add( new DataSetId("ENDF/B-VI.8") );
            libraries.add( new DataSetId("ENDF/B-VII.0") );
            // Materials come from MiniMaterialMatrix.EMPTY_MATRIX rather than from sample values
            // built here.
            Set materials = MiniMaterialMatrix.EMPTY_MATRIX.getMaterialIds();
            Set mfs = new HashSet();
            // The loop bound is exclusive, giving MF codes 1 through 34, which is 34 entries.
            for( int i=1; i<35; i++ )
                mfs.add( new MFCode(i) );
            Set mts = new HashSet();
            // The bound is inclusive, giving MT codes 1 through 900, which is 900 entries.
            for( int i=1; i<=900; i++ )
                mts.add( new MTCode(i) );
            ENDFSearchLookupValues lookups = new ENDFSearchLookupValues();
            lookups.addDatatypes( datatypes );
            lookups.addLibraries( libraries );
            lookups.addMaterials( materials );
            lookups.addMFs( mfs );
            lookups.addMTs( mts );

            ENDFSearchParametersEditor editor = new ENDFSearchParametersEditor();
            JComponentTestBench bench = new JComponentTestBench(editor);
            // Adds bench buttons by method name. The lookups built above are supplied as the
            // SearchLookupValues argument for setLookupValues.
            bench.addButton("setLookupValues", "setLookupValues", SearchLookupValues.class, lookups);
            bench.addButton("reset", "reset");
            bench.addButton("buildParameters", SearchParameters.class, "buildParameters");

            bench.go();

        }
        catch (Throwable exception) {
            // Any failure while building or showing the demo is printed to standard output and the
            // method returns.
            exception.printStackTrace( System.out );
        }
    }

    /**
     * Sets up the layout of this panel.
     */
    private void initialize() {
        try {
            this.setName( "ENDFSearchParametersEditor" );
            GridBagLayout gbl = new GridBagLayout();
            this.setLayout( gbl );
            // Initial size of 484 by 185 pixels; the layout manager still places children from the
            // constraints below.
            this.setSize( 484, 185 );
            GridBagConstraints gbc = null;
            // A switch on the constant 0 with only a default branch runs its body exactly once; it
            // acts purely as a block.
            switch (0) {
                default:
                // Column 0 holds the particle list and column 1 the library list, each spanning
                // rows 0 and 1. Column 2 holds the material editor in row 0 and the MF/MT panel in
                // row 1. Spare width is split by column weights 0.30, 0.30 and 0.20. For example,
                // 80 extra pixels give 30, 30 and 20.
                gbc = new GridBagConstraints();
                gbc.gridx = 0;
                gbc.gridy = 0;
                gbc.gridheight = 2;
                gbc.fill = GridBagConstraints.BOTH;
                gbc.weightx = 0.30;
                this.add( getDatatypeCriteriaEditor(), gbc );
                gbc = new GridBagConstraints();
                gbc.gridx = 1;
                gbc.gridy = 0;
                gbc.gridheight = 2;
                gbc.fill = GridBagConstraints.BOTH;
                gbc.weightx = 0.30;
                this.add( getDatasetCriteriaEditor(), gbc );
                gbc = new GridBagConstraints();
                gbc.gridx = 2;
                gbc.gridy = 0;
                gbc.fill = GridBagConstraints.BOTH;
                gbc.weightx = 0.20;
                this.add( getMaterialCriteriaEditor(), gbc );
                gbc = new GridBagConstraints();
                gbc.gridx = 2;
                gbc.gridy = 1;
                gbc.fill = GridBagConstraints.BOTH;
                gbc.weightx = 0.20;
                this.add( getJPanelMfMt(), gbc );
            }
        }
        catch (Throwable exc) {
            // Any throwable during layout is passed to the shared handler instead of escaping the
            // constructor.
            handleException( exc );
        }
    }

    private void handleException(Throwable exception) {
        // Delegates to JanisErrorHandler.catchError, so reporting of layout failures is decided
        // there.
        JanisErrorHandler.catchError( exception );
    }

    /**
     * This method initializes datatypeCriteriaEditor 
     * 
     * @return janus.gui.search.StringCodeCriteriaEditor
     */
    private StringCodeCriteriaEditor getDatatypeCriteriaEditor() {
        // Configured only on the first call; later calls return the same instance, whose lookups
        // and selections persist.
        if (datatypeCriteriaEditor == null) {
            datatypeCriteriaEditor = new StringCodeCriteriaEditor();
            datatypeCriteriaEditor.setName( "datatypeCriteriaEditor" );
            // Shown as a list, with its own wildcard label and a titled border naming the
            // criterion.
            datatypeCriteriaEditor.setStyle( StringCodeCriteriaEditor.LIST );
            datatypeCriteriaEditor.setWildcardLabel( "Any incident particle" );
            datatypeCriteriaEditor.setBorder( new TitledBorder("Incident particle") );
        }
        return datatypeCriteriaEditor;
    }

    /**
     * This method initializes datasetCriteriaEditor	
     * 
     * @return janus.gui.search.StringCodeCriteriaEditor	
     */
    private StringCodeCriteriaEditor getDatasetCriteriaEditor() {
        // Same lazy pattern and list style as the particle editor, titled "Library".
        if (datasetCriteriaEditor == null) {
            datasetCriteriaEditor = new StringCodeCriteriaEditor();
            datasetCriteriaEditor.setName( "datasetCriteriaEditor" );
            datasetCriteriaEditor.setStyle( StringCodeCriteriaEditor.LIST );
            datasetCriteriaEditor.setWildcardLabel( "Any library" );
            datasetCriteriaEditor.setBorder( new TitledBorder("Library") );
        }
        return datasetCriteriaEditor;
    }

    /**
     * This method initializes materialCriteriaEditor	
     * 
     * @return janus.gui.search.MaterialIdCriteriaEditor	
     */
    private MaterialIdCriteriaEditor getMaterialCriteriaEditor() {
        if (materialCriteriaEditor == null) {
            materialCriteriaEditor = new MaterialIdCriteriaEditor();
            materialCriteriaEditor.setName( "materialCriteriaEditor" );
            // Uses the compact layout mode because it shares column 2 with the MF/MT panel.
            materialCriteriaEditor.setLayoutMode( MaterialIdCriteriaEditor.COMPACT );
            materialCriteriaEditor.setStateAvailable( true );
            materialCriteriaEditor.setTitle( "Material" );
        }
        return materialCriteriaEditor;
    }

    /**
     * This method initializes jPanelMfMt	
     * 
     * @return javax.swing.JPanel	
     */
    private JPanel getJPanelMfMt() {
        // A two-row grid: each row has a right-aligned label in column 0 and a criterion editor in
        // column 1. The editor stretches horizontally with weight 1 and gets 2-pixel vertical and
        // 5-pixel horizontal insets.
        if (jPanelMfMt == null) {
            jPanelMfMt = new JPanel();
            jPanelMfMt.setName( "jPanelMfMt" );
            jPanelMfMt.setBorder( new TitledBorder("Section") );
            jPanelMfMt.setLayout( new GridBagLayout() );
            GridBagConstraints gbc0 = new GridBagConstraints();
            gbc0.gridx = 0;
            gbc0.gridy = 0;
            gbc0.anchor = GridBagConstraints.EAST;
            jPanelMfMt.add( getJLabelMf(), gbc0 );
            GridBagConstraints gbc1 = new GridBagConstraints();
            gbc1.gridx = 1;
            gbc1.gridy = 0;
            gbc1.fill = GridBagConstraints.HORIZONTAL;
            gbc1.weightx = 1.0D;
            gbc1.insets = new Insets(2, 5, 2, 5);
            // Calling the getter here is what first creates the MF editor during initialize.
            jPanelMfMt.add( getMFCriteriaEditor(), gbc1 );
            GridBagConstraints gbc2 = new GridBagConstraints();
            gbc2.gridx = 0;
            gbc2.gridy = 1;
            gbc2.anchor = GridBagConstraints.EAST;
            jPanelMfMt.add( getJLabelMt(), gbc2 );
            GridBagConstraints gbc3 = new GridBagConstraints();
            gbc3.gridx = 1;
            gbc3.gridy = 1;
            gbc3.fill = GridBagConstraints.HORIZONTAL;
            gbc3.weightx = 1.0D;
            gbc3.insets = new Insets(2, 5, 2, 5);
            jPanelMfMt.add( getMTCriteriaEditor(), gbc3 );
        }
        return jPanelMfMt;
    }

    /**
     * This method initializes jlabelMf	
     * 	
     * @return javax.swing.JLabel	
     */
    private JLabel getJLabelMf() {
        // Created on first use; only the label text is set.
        if (jLabelMf == null) {
            jLabelMf = new JLabel();
            jLabelMf.setText( "MF : " );
        }
        return jLabelMf;
    }

    /**
     * This method initializes jlabelMt	
     * 	
     * @return javax.swing.JLabel	
     */
    private JLabel getJLabelMt() {
        if (jLabelMt == null) {
            jLabelMt = new JLabel();
            jLabelMt.setText( "MT : " );
        }
        return jLabelMt;
    }

    /**
     * This method initializes mfCriteriaEditor	
     * 	
     * @return janus.gui.search.IntCodeCriteriaEditor	
     */
    private IntCodeCriteriaEditor getMFCriteriaEditor() {
        // Only named here; its choices arrive later through setLookupValues from the lookups' MF
        // set.
        if (mfCriteriaEditor == null) {
            mfCriteriaEditor = new IntCodeCriteriaEditor();
            mfCriteriaEditor.setName( "mfCriteriaEditor" );
        }
        return mfCriteriaEditor;
    }

    /**
     * This method initializes mtCriteriaEditor 
     * 
     * @return janus.gui.search.IntCodeCriteriaEditor	
     */
    private IntCodeCriteriaEditor getMTCriteriaEditor() {
        // Like the MF editor, it receives its choices only through setLookupValues, from the
        // lookups' MT set.
        if (mtCriteriaEditor == null) {
            mtCriteriaEditor = new IntCodeCriteriaEditor();
            mtCriteriaEditor.setName( "mtCriteriaEditor" );
        }
        return mtCriteriaEditor;
    }
}
