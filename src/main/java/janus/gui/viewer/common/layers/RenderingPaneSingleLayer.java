package janus.gui.viewer.common.layers;

import janus.JanisErrorHandler;
import janus.data.Variable;
import janus.data.VariableEvent;
import janus.data.VariableListener;
import janus.gui.viewer.common.RenderDataLayered;
import janus.gui.viewer.common.Viewer2D;
import janus.gui.viewer.common.ViewerEvent;
import janus.gui.viewer.common.ViewerListener;
import janus.view.RenderingDataParameters;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JPanel;

import sun.awt.VerticalBagLayout;

/**
 * Pane with one editor per variable; editors for variables on the current plot axes are hidden,
 * and edited values are fixed in the first layer.
 */
public class RenderingPaneSingleLayer extends JPanel implements
	ViewerListener,
	VariableListener {

	/* reference to whole rendering pane */
	private RenderDataLayered renderDataLayered = null;

	/* variables and their value editors */
	private HashMap variableEditorsMap;

	/**
	 * Creates the pane with one value editor per variable.
	 * 
	 * @param renderDataLayered
	 */
	public RenderingPaneSingleLayer(
			final RenderDataLayered renderDataLayered) {
		super();
		this.renderDataLayered = renderDataLayered;
		this.variableEditorsMap = new HashMap();
		this.initialize();
	}
	
	/**
	 * Only visible editors count, so hiding axis variables shrinks the pane: for example editors
	 * of heights 20 and 30 with one hidden give a height of 20.
	 */
	public Dimension getPreferredSize() {
		final Dimension result = new Dimension(0, 0);
		for(final Iterator it =   this.variableEditorsMap.keySet().iterator(); it.hasNext();) {
			final VariablePropertyEditor ed = 
				(VariablePropertyEditor)  this.variableEditorsMap.get(it.next());
			if (ed.isVisible()) {
				final Dimension edPref = ed.getPreferredSize();
				result.height += edPref.height;
				result.width = Math.max(result.width, edPref.width);
			}
		}
		return result;
	}
	
	/**
	 * @param exception
	 *            java.lang.Throwable
	 */
	private void handleException(final java.lang.Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}

	private void initConnections() throws java.lang.Exception {
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		try {
			this.setName("PlottingDataParametersPropertyEditor");
			this.setLayout(new VerticalBagLayout());
			this.setSize(157, 391);
			// Editors must exist before setAxisVariables runs, since it only changes the
			// visibility of editors in the map.
			this.initVariableEditors();
			final Viewer2D viewer = this.renderDataLayered.getViewer2D();

			this.setAxisVariables(viewer.getAxisVariables());

			viewer.addViewerListener(this);
			this.initConnections();
		} catch (final java.lang.Throwable ivjExc) {
			this.handleException(ivjExc);
		}
	}

	/**
	 * Creates a value editor for each variable of the rendering data.
	 */
	private void initVariableEditors() {

		try {
			final Variable[] variables = this.renderDataLayered.getVariables();
			for (int i = 0; i < variables.length; i++) {
				final Variable v = variables[i];
				final VariablePropertyEditor editor = new VariablePropertyEditor(v);

				/* add listener to set values for variables in rendering panel */
				editor.addVariableListener(this);

				/* initialize editor with the first layer's fixed value */
				final RenderingDataParameters dataParams = this.renderDataLayered
					.getLayer(0)
					.getRenderingDataParameters();
				editor.setValue(dataParams.getVariableFixedValue(v));

				this.variableEditorsMap.put(v, editor);
				this.add(editor, v.getName());
			}
		} catch (final Throwable t) {
			this.handleException(t);
		}
	}

	/**
	 * This method is invoked when a variable editor reports a new value;
	 * the value is fixed in the first layer's rendering parameters.
	 * 
	 * @param e
	 */
	public void onVariableEvent(final VariableEvent e) {
		// Edits always apply to layer 0 only, whatever layer is selected elsewhere.
		final RenderingDataParameters dataParams = this.renderDataLayered
			.getLayer(0)
			.getRenderingDataParameters();
		dataParams.fixVariableValue(e.getVariable(), e.getValue());
	}

	/**
	 * This method is invoked when RenderPropertyEditor receives
	 * VariablesViewerEvent. Method hides variables used in current plot type
	 * 
	 * @param e
	 */
	public void onViewerEvent(final ViewerEvent e) {
		switch (e.getType()) {
			// Only viewer events of type 1 carry a new set of axis variables; every other type is
			// ignored.
			case ViewerEvent.AXIS_VARIABLES_CHANGED:
				this.setAxisVariables(e.getVariablesArray());
				break;
			default:
				break;
		}
	}

	private void setAxisVariables(final Variable[] axisVariables) {
		final Set axisVariablesSet = new HashSet();
		for (int i = 0; i < axisVariables.length; i++) {
			axisVariablesSet.add(axisVariables[i]);
		}

		for (final Iterator it = this.variableEditorsMap.keySet().iterator(); it
			.hasNext();) {
			final Variable v = (Variable) it.next();
			final VariablePropertyEditor variableEditor = (VariablePropertyEditor) this.variableEditorsMap
				.get(v);
			// Every editor is reset each time, so a variable that leaves the axes shows again.
			final boolean visible = !axisVariablesSet.contains(v);
			variableEditor.setVisible(visible);
		}
	}

}
