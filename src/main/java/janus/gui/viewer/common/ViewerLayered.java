package janus.gui.viewer.common;

import janus.gui.viewer.common.layers.RenderDataLayerListener;

/**
 * Marker interface for a viewer that is layered
 */
public interface ViewerLayered extends Viewer2D, RenderDataLayeredListener, RenderDataLayerListener {

}
