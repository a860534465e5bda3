package janus.gui.module.mframe;

/**
 * A menu item of a renderer tool that works without a selection.
 */
public interface RendererToolsMenuItem {

	/**
	 * Called with the context of the renderer whose menu launched the tool.
	 */
	public void launchTool(RendererToolsContext context);

}
