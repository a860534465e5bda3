package janus.gui.module.mframe;

import janus.connection.pool.JanisReadWriteConnections;

/**
 * What a tool launched from a renderer menu works with: the renderer, its connections and its
 * selection component (null when the tool is not launched from a selection).
 */
public class RendererToolsContext {

	private Renderer renderer;
	private JanisReadWriteConnections rwConnections;
	private RendererSelectionComponent selectionComponent;

	/**
	 * Keeps the three values as given, with no checks. selectionComponent may be null.
	 */
	public RendererToolsContext(Renderer renderer, JanisReadWriteConnections rwConnections,
			RendererSelectionComponent selectionComponent) {
		this.renderer = renderer;
		this.rwConnections = rwConnections;
		this.selectionComponent = selectionComponent;
	}

	public Renderer getRenderer() {
		return renderer;
	}

	public JanisReadWriteConnections getRwConnections() {
		return rwConnections;
	}

	public RendererSelectionComponent getSelectionComponent() {
		return selectionComponent;
	}
}
