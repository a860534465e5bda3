/*
 * Edits one plot property. A card panel shows the type-specific editor for continuous, ponctual or
 * rays properties, while a shared colour chooser and a normalization-factor field edit the values
 * common to all three. setPlotProperty stores the property, fires a plotProperty change, picks the
 * card by runtime type, and loads the colour and factor into the shared controls. Edits flow back
 * through one inner handler: a selectedColor change from the chooser writes the colour to the
 * property, and pressing Enter in the factor field parses the text and writes the factor. Child
 * components are built lazily by getters, so initialize, setOpaque and setPlotProperty all reach
 * the same instances.
 */
package janus.gui.viewer.plot.plots;

import janus.JanisErrorHandler;
import janus.math.bd.BigDecimal;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotProperty;
import janus.view.plot.PonctualPlotProperty;
import janus.view.plot.RaysPlotProperty;

import java.awt.CardLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.brametro.tools.JComponentTestBench;
import org.brametro.tools.colorchooser.JLightColorChooser;

public class PlotPropertyEditors extends JPanel {
/**
 * Property under edit. It stays null until setPlotProperty is called, and both edit handlers write
 * into it directly.
 */
private PlotProperty fieldPlotProperty = null;
private javax.swing.JPanel ivjJPanelEditors = null;
private ContinuousPlotPropertyEditor ivjContinuousEditor = null;
private PonctualPlotPropertyEditor ivjPonctualEditor = null;
private RaysPlotPropertyEditor ivjRaysEditor = null;
private JLightColorChooser ivjColorChooser = null;
private JLabel jLabelNormalizationFactor = null;
private JTextField jTextFieldNormalizationFactor = null;

/**
 * One listener serves both shared controls. It filters by event source and property name, so other
 * properties fired by the chooser are ignored.
 */
public class IvjEventHandler implements java.beans.PropertyChangeListener, java.awt.event.ActionListener {
		public void propertyChange(java.beans.PropertyChangeEvent evt) {
			if (evt.getSource() == PlotPropertyEditors.this.getColorChooser() && (evt.getPropertyName().equals("selectedColor")))
				connEtoC1(evt);
		};
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == PlotPropertyEditors.this.getJTextFieldNormalizationFactor()) 
				onNormalizationFactorChange();
		};
    };
/**
 * Created during field initialisation, which runs before the constructor calls initialize, so
 * initConnections can register it.
 */
private IvjEventHandler ivjEventHandler = new IvjEventHandler();
public PlotPropertyEditors() {
	super();
	initialize();
}
public PlotProperty getPlotProperty() {
	return fieldPlotProperty;
}


/**
 * Copies the chooser's current colour into the edited property. Any exception is routed to the
 * error handler instead of being thrown back to the event source.
 */
private void connEtoC1(java.beans.PropertyChangeEvent arg1) {
	try {
		getPlotProperty().setColor(getColorChooser().getSelectedColor());
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Runs when Enter is pressed in the field. The text is trimmed and then parsed. On success the
 * field is set back to white before the factor is stored. A NumberFormatException turns the field
 * yellow and leaves the property's factor unchanged. For example, " 2.5 " is stored as 2.5, while
 * "abc" only turns the field yellow.
 */
private void onNormalizationFactorChange() {
	try {
		String newText = getJTextFieldNormalizationFactor().getText().trim();
		BigDecimal newFactor = new BigDecimal(newText);
		getJTextFieldNormalizationFactor().setBackground(Color.white);
		fieldPlotProperty.setNormalizationFactor(newFactor);
	}
	catch(NumberFormatException nfe) {
		getJTextFieldNormalizationFactor().setBackground(Color.yellow);
	}
}
private JLightColorChooser getColorChooser() {
	if (ivjColorChooser == null) {
		try {
			ivjColorChooser = new JLightColorChooser();
			ivjColorChooser.setName("ColorChooser");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjColorChooser;
}
/**
 * Each card is keyed by the editor's name set in its getter, and setPlotProperty shows cards
 * through the same getName calls. The continuous editor, added first, is shown until another card
 * is chosen.
 */
private JPanel getJPanelEditors() {
	if (ivjJPanelEditors == null) {
		try {
			ivjJPanelEditors = new JPanel();
			ivjJPanelEditors.setName("JPanelEditors");
			ivjJPanelEditors.setLayout(new java.awt.CardLayout());
			getJPanelEditors().add(getContinuousEditor(),getContinuousEditor().getName());
			getJPanelEditors().add(getRaysEditor(),getRaysEditor().getName());
			getJPanelEditors().add(getPonctualEditor(),getPonctualEditor().getName());
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanelEditors;
}
private ContinuousPlotPropertyEditor getContinuousEditor() {
	if (ivjContinuousEditor == null) {
		try {
			ivjContinuousEditor = new ContinuousPlotPropertyEditor();
			ivjContinuousEditor.setName("ContinuousEditor");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjContinuousEditor;
}
private PonctualPlotPropertyEditor getPonctualEditor() {
	if (ivjPonctualEditor == null) {
		try {
			ivjPonctualEditor = new PonctualPlotPropertyEditor();
			ivjPonctualEditor.setName("PonctualEditor");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjPonctualEditor;
}
private RaysPlotPropertyEditor getRaysEditor() {
	if (ivjRaysEditor == null) {
		try {
			ivjRaysEditor = new RaysPlotPropertyEditor();
			ivjRaysEditor.setName("RaysEditor");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjRaysEditor;
}
private JLabel getJLabelNormalizationFactor() {
	if (jLabelNormalizationFactor == null) {
		jLabelNormalizationFactor = new JLabel("Normalization factor : ");
	}
	return jLabelNormalizationFactor;
}
private JTextField getJTextFieldNormalizationFactor() {
	if (jTextFieldNormalizationFactor == null) {
		jTextFieldNormalizationFactor = new JTextField();
		jTextFieldNormalizationFactor.setName("textFieldNormalizationFactor");
		jTextFieldNormalizationFactor.setColumns(8);
	}
	return jTextFieldNormalizationFactor;
}
private void handleException(Throwable exception) {

	JanisErrorHandler.catchError(exception);
}
private void initConnections() throws Exception {
	getColorChooser().addPropertyChangeListener(ivjEventHandler);
	getJTextFieldNormalizationFactor().addActionListener(ivjEventHandler);
}
/**
 * Lays out a two-column grid. The editor cards in row 0 and the colour chooser in row 1 each span
 * both columns and stretch horizontally. Row 2 holds the factor label and a left-anchored text
 * field. Listeners are attached last, once all components exist.
 */
private void initialize() {
	try {
		setName("PlotPropertyEditors");
		setLayout(new java.awt.GridBagLayout());
		setSize(378, 170);
		// This goes through the overridden setOpaque, which creates the chooser and the editor
		// cards through their getters before they are added below.
		setOpaque(false);

		java.awt.GridBagConstraints constraintsJPanelEditors = new java.awt.GridBagConstraints();
		constraintsJPanelEditors.gridx = 0; constraintsJPanelEditors.gridy = 0;
		constraintsJPanelEditors.gridwidth = 2;
		constraintsJPanelEditors.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsJPanelEditors.weightx = 1.0;
		constraintsJPanelEditors.insets = new java.awt.Insets(4, 0, 2, 0);
		add(getJPanelEditors(), constraintsJPanelEditors);

		java.awt.GridBagConstraints constraintsColorChooser = new java.awt.GridBagConstraints();
		constraintsColorChooser.gridx = 0; constraintsColorChooser.gridy = 1;
		constraintsColorChooser.gridwidth = 2;
		constraintsColorChooser.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsColorChooser.weightx = 1.0;
		constraintsColorChooser.insets = new java.awt.Insets(2, 0, 2, 0);
		add(getColorChooser(), constraintsColorChooser);
		
		java.awt.GridBagConstraints constraintsjLabelNormalizationFactor = new java.awt.GridBagConstraints();
		constraintsjLabelNormalizationFactor.gridx = 0; constraintsjLabelNormalizationFactor.gridy = 2;
		constraintsjLabelNormalizationFactor.fill = java.awt.GridBagConstraints.NONE;
		constraintsjLabelNormalizationFactor.insets = new java.awt.Insets(2, 4, 4, 4);
		add(getJLabelNormalizationFactor(), constraintsjLabelNormalizationFactor);
		
		java.awt.GridBagConstraints constraintsjTextFieldNormalizationFactor = new java.awt.GridBagConstraints();
		constraintsjTextFieldNormalizationFactor.gridx = 1; constraintsjTextFieldNormalizationFactor.gridy = 2;
		constraintsjTextFieldNormalizationFactor.fill = java.awt.GridBagConstraints.NONE;
		constraintsjTextFieldNormalizationFactor.anchor = java.awt.GridBagConstraints.WEST;
		constraintsjTextFieldNormalizationFactor.insets = new java.awt.Insets(2, 4, 4, 0);
		add(getJTextFieldNormalizationFactor(), constraintsjTextFieldNormalizationFactor);
		initConnections();
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Propagates opacity to the chooser, the card panel and each editor. The getters create any child
 * that has not been built yet.
 */
public void setOpaque(boolean newOpaque) {
	super.setOpaque(newOpaque);
	getColorChooser().setOpaque(newOpaque);
	getJPanelEditors().setOpaque(newOpaque);
	getContinuousEditor().setOpaque(newOpaque);
	getRaysEditor().setOpaque(newOpaque);
	getPonctualEditor().setOpaque(newOpaque);
}
/**
 * Test bench launch. It starts on a continuous property and offers buttons that call
 * setPlotProperty with each property kind, exercising the card switching.
 */
public static void main(String[] args) {
	try {
		javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
		org.brametro.tools.JComponentTestBench bench = null;
		ContinuousPlotProperty continuousProperty = new ContinuousPlotProperty();
		ContinuousPlotProperty continuousErrorProperty = new ContinuousPlotProperty();
		PonctualPlotProperty ponctualProperty = new PonctualPlotProperty(true,true);
		RaysPlotProperty raysProperty = new RaysPlotProperty(true,true);
		PlotPropertyEditors panel = new PlotPropertyEditors();
		panel.setPlotProperty(continuousProperty);
		bench = new JComponentTestBench(panel);
		bench.addButton("setPlotProperty(continous)","setPlotProperty",PlotProperty.class,continuousProperty);
		bench.addButton("setPlotProperty(continous error)","setPlotProperty",PlotProperty.class,continuousErrorProperty);
		bench.addButton("setPlotProperty(ponctual)","setPlotProperty",PlotProperty.class,ponctualProperty);
		bench.addButton("setPlotProperty(rays)","setPlotProperty",PlotProperty.class,raysProperty);
		bench.go();
	}
	catch (java.lang.Throwable t) {
		t.printStackTrace(System.out);
	}
}
/**
 * The field is replaced and the change is fired before the type check, so an unsupported subclass
 * throws IllegalArgumentException after listeners have already seen the new value. A null argument
 * ends in a NullPointerException from getClass.
 */
public void setPlotProperty(PlotProperty plotProperty) {
	PlotProperty oldPlotProperty = fieldPlotProperty;
	fieldPlotProperty = plotProperty;
	firePropertyChange("plotProperty", oldPlotProperty, plotProperty);
	// Each type's editor receives the property before its card is shown.
	CardLayout layout = (CardLayout)getJPanelEditors().getLayout();
	if (plotProperty instanceof ContinuousPlotProperty) {
		getContinuousEditor().setPlotProperty(plotProperty);
		layout.show(getJPanelEditors(),getContinuousEditor().getName());
	}
	else if (plotProperty instanceof PonctualPlotProperty) {
		getPonctualEditor().setPlotProperty(plotProperty);
		layout.show(getJPanelEditors(),getPonctualEditor().getName());
	}
	else if (plotProperty instanceof RaysPlotProperty) {
		getRaysEditor().setPlotProperty(plotProperty);
		layout.show(getJPanelEditors(),getRaysEditor().getName());
	}
	else
		throw new IllegalArgumentException("Unexpeted class for PlotProperty : "+plotProperty.getClass());
	// The shared controls are refreshed last, and only for the three accepted types.
	getColorChooser().setSelectedColor(plotProperty.getColor());
	getJTextFieldNormalizationFactor().setText(plotProperty.getNormalizationFactor().toString());
}

}
