/*
 * Builds a Swing panel for editing one plotted curve. It has a name box where the legend is either
 * typed by hand or left automatic, a panel for choosing among the curve's data layers, and an
 * editor for the chosen layer. The constructor lays out the three parts, then setPlotData reads
 * the current legend and its mode from the strings manager and fills the widgets. Radio-button
 * changes and layer-selection changes reach the editor through one shared inner handler, and the
 * swingEventsEnabled flag stops that handler from reacting while setNameMode moves the buttons
 * itself. Nothing is stored until a caller invokes updatePlotData, which writes the legend choice
 * back into the strings manager.
 */
package janus.gui.viewer.plot;

import janus.JanisErrorHandler;
import janus.commandline.CommandLineMode;
import janus.data.DataVariableValues;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.db.AbsoluteRefs;
import janus.gui.module.mframe.TabbedComponentStringsManager;
import janus.gui.viewer.plot.layers.PlotDataLayer;
import janus.gui.viewer.plot.layers.PlotDataLayerPanel;
import janus.gui.viewer.plot.layers.PlotDataLayersPanel;
import janus.math.units.AbstractValue;
import janus.math.units.Unit;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer2DParameters;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.brametro.tools.JComponentTestBench;
import org.brametro.tools.SwingToolbox;

/**
 * Éditeur des propriétés d'une courbe : nom (légende) et couches de données.
 */
public class PlotDataPropertyEditor extends JPanel {
    
    /** Logger log4j pour cette classe */
    private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger
            .getLogger(PlotDataPropertyEditor.class);
    
    /**
     * Child widgets are created on the first call to their getters, and the code reaches them
     * through those getters, so creation order never matters.
     */
    private JPanel jPanelName;
    private JRadioButton jRadioButtonNameAuto;
    private JRadioButton jRadioButtonNameManual;
    private JTextField jTextFieldName;
    private PlotDataLayersPanel layersPanel;
    private PlotDataLayerPanel layerPanel;
    /**
     * The curve being edited; it is set by the constructor and read again by updatePlotData.
     */
    private PlotData plotData;
    /**
     * Source and destination of the legend text and of the manual or automatic choice, both keyed
     * by the curve's data references.
     */
    private TabbedComponentStringsManager stringsManager;
    
    /**
     * False only while setNameMode is changing the radio buttons, so the ItemEvents those changes
     * fire are ignored instead of calling setNameMode again.
     */
    private boolean swingEventsEnabled = true;
    
    /**
     * Codes accepted by setNameMode; any other value is only logged.
     */
    private static final int NAME_MANUAL = 1;
    private static final int NAME_AUTO = 2;
    
    /**
     * One listener shared by both radio buttons and the layers panel; it dispatches on the event
     * source, and for property changes also on the property name.
     */
    private class IvjEventHandler implements java.awt.event.ItemListener, java.beans.PropertyChangeListener {
        public void itemStateChanged(java.awt.event.ItemEvent e) {
            // Sources are compared by identity with the getter results, which are the same
            // instances this listener was registered on.
            if (e.getSource() == PlotDataPropertyEditor.this.getJRadioButtonNameManual())
                onJRadioButtonNameManual(e);
            if (e.getSource() == PlotDataPropertyEditor.this.getJRadioButtonNameAuto())
                onJRadioButtonNameAuto(e);
        }
        
        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            // The layers panel reports every bound property to this listener, but only
            // "selectedLayer" is acted on.
            if (evt.getSource() == PlotDataPropertyEditor.this.getLayersPanel()
                    && (evt.getPropertyName().equals("selectedLayer")))
                onSelectedLayerChanged(evt);
        }
    }

    /**
     * Instance field initialisers run before the constructor body, so this handler already exists
     * when initialize creates the buttons and the panel that register it.
     */
    private IvjEventHandler eventHandler = new IvjEventHandler();

    
    /**
     * stringsManager is assigned before setPlotData, which reads the legend and its mode from it,
     * and initialize builds the widgets that setPlotData then fills.
     */
    public PlotDataPropertyEditor(PlotData plotData, TabbedComponentStringsManager stringsManager) {
        super();
        this.stringsManager = stringsManager;
        initialize();
        setPlotData(plotData);
    }
    
    /**
     * A null PlotData is stored as it is, and the widgets are then left untouched.
     */
    private void setPlotData(PlotData newPlotData) {
        
        plotData = newPlotData;
        if (plotData == null)
            return;
        
        AbsoluteRefs refs = plotData.getDataRefs();
        // The stored manual legend goes into the text field whatever the mode, so switching to
        // manual shows the earlier text; in automatic mode setNameMode only disables the field.
        getJTextFieldName().setText(stringsManager.getManualLegendForData(refs));
        if (stringsManager.isManualLegend(refs))
            setNameMode(NAME_MANUAL);
        else
            setNameMode(NAME_AUTO);
        
        //Le panel de choix des couches n'est montré que s'il y a
        //plusieurs couches.
        getLayersPanel().setVisible(plotData.getLayersCount() > 1);
        // The layers panel receives the data even when it is hidden; for example, a curve with 1
        // layer hides the chooser, but the panel is still given that curve.
        getLayersPanel().setRenderDataLayered(newPlotData);
    }
    
    /**
     * Copies the name choice back into the strings manager: manual mode stores the field text, and
     * automatic mode stores null for the same data references. Only the legend is written here;
     * nothing is read from the layer panels. It needs the editor to have been built with a
     * non-null PlotData.
     */
    public void updatePlotData() {
        AbsoluteRefs refs = plotData.getDataRefs();
        if (getJRadioButtonNameManual().isSelected())
            stringsManager.setManualLegendForData(refs, getJTextFieldName().getText());
        else
            stringsManager.setManualLegendForData(refs, null);
    }
    
    /**
     * Stand-alone demo that shows the editor for an empty curve inside a test bench, then prints
     * the component size tree.
     */
    public static void main(String[] args) {
        try {			
            {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                // Application settings are set up before any component or strings manager is
                // built.
                CommandLineMode.setupSettings();
                final PhysDimension yDimension = new PhysDimension("Y Dim", Unit.DIMENSIONLESS);
                // Stub producer in which only getPlotTypeNeeded returns a value: two X variables
                // (E and MU) over a dimensionless Y dimension. Every other method returns null, so
                // the editor is shown without any plot content.
                PlotProducer dummyPlotProducer = new PlotProducer() {
                    
                    public PlotType getPlotTypeNeeded() {
                        Variable xVariables[] = {Variable.E, Variable.MU};
                        return new PlotType(xVariables, yDimension);
                    }
                    
                    public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams,
                            RenderingDataParameters dataParams) throws PlottingException {
                        return null;
                    }
                    
                    public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams,
                            RenderingDataParameters dataParams, ValueRange plottingXRange) throws PlottingException {
                        return null;
                    }
                    
                    public PlotProperty getDefaultPlotProperty() throws PlottingException {
                        return null;
                    }
                    
                    public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams)
                    throws PlottingException {
                        return null;
                    }
                    
                    public ValueRange getYRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams,
                            ValueRange xRange) throws RenderingException {
                        return null;
                    }
                    
                    public DataVariableValues getVariableAvailableValues(RenderingDataParameters params, Variable v) {
                        return null;
                    }

                    public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v) {
                        return null;
                    }

                    public ValueRange getXRange(RenderingViewer2DParameters viewerParams,
                            RenderingDataParameters dataParams) throws RenderingException {
                        return null;
                    }
                };
                
                // The plotter is created from the stub's plot type, with null as its first
                // argument.
                Plotter dummyPlotter = new Plotter(null, dummyPlotProducer.getPlotTypeNeeded());
                
                PlotData tableData = new PlotData(dummyPlotter, dummyPlotProducer, new AbsoluteRefs());
                // A PlotterStringsManager for X variable E and the same Y dimension serves as the
                // editor's strings manager.
                PlotterStringsManager stringsManager = new PlotterStringsManager(Variable.E, yDimension);
                PlotDataPropertyEditor dpe = new PlotDataPropertyEditor(tableData, stringsManager);
                JComponentTestBench bench = new JComponentTestBench(dpe);
                bench.go();
                SwingToolbox.dumpSizesTree(dpe);
            }
        } catch (Throwable exception) {
            // Any failure in the demo, errors included, is printed to standard output rather than
            // rethrown.
            exception.printStackTrace(System.out);
        }		
    }
    
    /**
     * Lays the panel out as one column of three rows: the name box, the layers chooser and the
     * selected-layer editor. All three rows stretch to full width, but only row 1 has a vertical
     * weight, so all extra height goes to the layers chooser.
     */
    private void initialize() {
        try {
            setName("PlotDataPropertyEditor");
            setOpaque(false);
            setBorder(new EmptyBorder(4, 4, 4, 4));
            setLayout(new GridBagLayout());
            GridBagConstraints gc;
            gc = new GridBagConstraints();
            gc.gridx = 0;
            gc.gridy = 0;
            gc.fill = GridBagConstraints.HORIZONTAL;
            gc.weightx = 1.0;
            add(getJPanelName(), gc);
            
            gc = new GridBagConstraints();
            gc.gridx = 0;
            gc.gridy = 1;
            gc.fill = GridBagConstraints.BOTH;
            gc.weightx = 1.0;
            gc.weighty = 1.0;
            gc.insets = new Insets(4, 3, 4, 3);
            add(getLayersPanel(), gc);
            
            gc = new GridBagConstraints();
            gc.gridx = 0;
            gc.gridy = 2;
            gc.fill = GridBagConstraints.HORIZONTAL;
            gc.weightx = 1.0;
            add(getLayerPanel(), gc);
            
        } catch (Throwable ivjExc) {
            // Failures while building the layout go to the shared error handler, so construction
            // carries on with whatever was already added.
            handleException(ivjExc);
        }
    }
    
    /**
     * Every catch block in this class ends here, passing the throwable to
     * JanisErrorHandler.catchError.
     */
    private void handleException(Throwable exception) {
        JanisErrorHandler.catchError(exception);
    }
    
    /**
     * Builds the titled name box on the first call. The manual button and the text field share row
     * 0, with the field taking all extra width and keeping a 10-pixel right margin, and the auto
     * button sits alone on row 1. One constraints variable is rebuilt for each of the three cells.
     */
    private javax.swing.JPanel getJPanelName() {
        if (jPanelName == null) {
            try {
                jPanelName = new javax.swing.JPanel();
                jPanelName.setName("JPanelName");
                jPanelName.setOpaque(false);
                jPanelName.setBorder(new javax.swing.border.TitledBorder("Name"));
                jPanelName.setLayout(new GridBagLayout());
                java.awt.GridBagConstraints constraintsJTextFieldName;
                
                constraintsJTextFieldName = new GridBagConstraints();
                constraintsJTextFieldName.gridx = 0;
                constraintsJTextFieldName.gridy = 0;
                constraintsJTextFieldName.fill = GridBagConstraints.HORIZONTAL;
                constraintsJTextFieldName.weightx = 0;
                constraintsJTextFieldName.anchor = GridBagConstraints.WEST;
                jPanelName.add(getJRadioButtonNameManual(), constraintsJTextFieldName);
                
                constraintsJTextFieldName = new GridBagConstraints();
                constraintsJTextFieldName.gridx = 1;
                constraintsJTextFieldName.gridy = 0;
                constraintsJTextFieldName.fill = GridBagConstraints.HORIZONTAL;
                constraintsJTextFieldName.weightx = 1.0;
                constraintsJTextFieldName.insets = new Insets(0, 0, 0, 10);
                jPanelName.add(getJTextFieldName(), constraintsJTextFieldName);
                
                constraintsJTextFieldName = new GridBagConstraints();
                constraintsJTextFieldName.gridx = 0;
                constraintsJTextFieldName.gridy = 1;
                constraintsJTextFieldName.fill = GridBagConstraints.HORIZONTAL;
                constraintsJTextFieldName.weightx = 0;
                constraintsJTextFieldName.anchor = GridBagConstraints.WEST;
                jPanelName.add(getJRadioButtonNameAuto(), constraintsJTextFieldName);
                // The group is local, but ButtonGroup.add stores it in each button's model, so the
                // two buttons stay mutually exclusive after this method returns.
                ButtonGroup nameModeGroup = new ButtonGroup();
                nameModeGroup.add(getJRadioButtonNameManual());
                nameModeGroup.add(getJRadioButtonNameAuto());
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jPanelName;
    }
    
    /**
     * The two radio buttons share a ButtonGroup, so clicking the selected one leaves it selected.
     */
    private javax.swing.JRadioButton getJRadioButtonNameAuto() {
        if (jRadioButtonNameAuto == null) {
            try {
                jRadioButtonNameAuto = new javax.swing.JRadioButton();
                jRadioButtonNameAuto.setName("JRadioButtonNameAuto");
                jRadioButtonNameAuto.setText("Auto");
                jRadioButtonNameAuto.setOpaque(false);
                // The listener is registered once, at creation, and each selection change of this
                // button reaches onJRadioButtonNameAuto through the handler.
                jRadioButtonNameAuto.addItemListener(eventHandler);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jRadioButtonNameAuto;
    }
    
    private JRadioButton getJRadioButtonNameManual() {
        if (jRadioButtonNameManual == null) {
            try {
                jRadioButtonNameManual = new JRadioButton();
                jRadioButtonNameManual.setName("JRadioButtonNameManual");
                jRadioButtonNameManual.setText("Manual : ");
                jRadioButtonNameManual.setOpaque(false);
                // The listener is registered once, at creation, and each selection change of this
                // button reaches onJRadioButtonNameManual through the handler.
                jRadioButtonNameManual.addItemListener(eventHandler);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jRadioButtonNameManual;
    }
    
    private javax.swing.JTextField getJTextFieldName() {
        if (jTextFieldName == null) {
            try {
                jTextFieldName = new javax.swing.JTextField();
                jTextFieldName.setName("JTextFieldName");
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return jTextFieldName;
    }
    
    private PlotDataLayersPanel getLayersPanel() {
        if (layersPanel == null) {
            try {
                layersPanel = new PlotDataLayersPanel();
                // The handler is registered for all property names and filters on "selectedLayer"
                // itself.
                layersPanel.addPropertyChangeListener(eventHandler);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return layersPanel;
    }
    
    private PlotDataLayerPanel getLayerPanel() {
        if (layerPanel == null) {
            try {
                layerPanel = new PlotDataLayerPanel();
                layerPanel.setName("LayerPanel");
                layerPanel.setOpaque(false);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return layerPanel;
    }
    
    /**
     * Reacts to the user selecting the manual button. Events fired while setNameMode runs are
     * dropped, and so are DESELECTED events. A switch between buttons fires one DESELECTED and one
     * SELECTED event, so it calls setNameMode only once.
     */
    private void onJRadioButtonNameManual(java.awt.event.ItemEvent itemEvent) {
        try {
            if (!swingEventsEnabled)
                return;
            if (itemEvent.getStateChange() != java.awt.event.ItemEvent.SELECTED)
                return;
            
            setNameMode(NAME_MANUAL);
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    
    /**
     * Uses the same filtering as the manual handler, so only a SELECTED event on the auto button
     * switches the mode.
     */
    private void onJRadioButtonNameAuto(java.awt.event.ItemEvent itemEvent) {
        try {
            if (!swingEventsEnabled)
                return;
            if (itemEvent.getStateChange() != java.awt.event.ItemEvent.SELECTED)
                return;
            
            setNameMode(NAME_AUTO);
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    
    /**
     * Puts the buttons and the text field into the given mode. The guard flag is cleared first
     * because setSelected fires ItemEvents synchronously, and those would otherwise call back into
     * this method.
     */
    private void setNameMode(int newMode) {
        
        swingEventsEnabled = false;
        
        switch (newMode) {
            case NAME_MANUAL:
                getJRadioButtonNameManual().setSelected(true);
                getJRadioButtonNameAuto().setSelected(false);
                // Manual mode enables the field for typing; automatic mode disables it but keeps
                // its text, which updatePlotData then ignores.
                getJTextFieldName().setEnabled(true);
                break;
            case NAME_AUTO:
                getJRadioButtonNameManual().setSelected(false);
                getJRadioButtonNameAuto().setSelected(true);
                getJTextFieldName().setEnabled(false);
                break;
            default:
                // An unknown code changes nothing but the log, and the flag is still restored
                // below.
                logger.error("setNameMode : unknown mode !");
        }
        
        swingEventsEnabled = true;
    }
    
    /**
     * Shows the layer now selected in the chooser in the single-layer editor below it. A selection
     * that is not a PlotDataLayer fails the cast and is passed to handleException.
     */
    private void onSelectedLayerChanged(java.beans.PropertyChangeEvent evt) {
        try {
            getLayerPanel().setEditedLayer((PlotDataLayer) getLayersPanel().getSelectedLayer());
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
}
