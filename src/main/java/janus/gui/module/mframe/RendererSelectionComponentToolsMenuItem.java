package janus.gui.module.mframe;

import janus.db.AbsoluteRefsSet;

/**
 * A menu item of a renderer tool that works on the selected data.
 */
public interface RendererSelectionComponentToolsMenuItem {

	/**
	 * Runs the tool with the renderer's tools context on the given selected refs.
	 */
	public void launchTool(RendererToolsContext context, AbsoluteRefsSet selectedRefs);

}
