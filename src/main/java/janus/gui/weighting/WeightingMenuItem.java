/*
 * A renderer-tools menu entry: each launch builds a new WeightingDialog from the context's
 * renderer, connections and selection component, then shows it.
 */
package janus.gui.weighting;

import janus.gui.module.mframe.RendererToolsContext;
import janus.gui.module.mframe.RendererToolsMenuItem;

import javax.swing.JMenuItem;

/**
 * Opens a WeightingDialog on the data of a renderer.
 */
public class WeightingMenuItem extends JMenuItem implements RendererToolsMenuItem {

	public static final long serialVersionUID = 5350643909130537284L;

	public WeightingMenuItem() {
		super("Weighting...");
	}

	public void launchTool(RendererToolsContext context) {
		WeightingDialog dialog = new WeightingDialog(context.getRenderer(),
				context.getRwConnections(), context.getSelectionComponent());
		dialog.setVisible(true);
	}
}
