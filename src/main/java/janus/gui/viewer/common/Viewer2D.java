package janus.gui.viewer.common;

import janus.data.Variable;
import janus.gui.module.mframe.TabbedComponentStringsManager;
import janus.view.RenderingDataParameters;

/**
 * Interface Viewer2D
 * 
 * Define a viewer with 2 axis
 */
public interface Viewer2D extends Viewer {
    /**
     * Give the variable displayed on each axis
     * 
     * @return Variable[] : Array of Variable, the first for the x axis , second for the y
     *         axis
     */
    public Variable[] getAxisVariables();

    /**
     * Tells if the current model allows (is sufficient agains) the rendering mode passed
     * as argument
     * 
     * @param renderingDataParameters
     * @return boolean
     */
    public boolean isRenderingDataParametersValid(RenderingDataParameters renderingDataParameters);

    /**
     * Adds a viewer listener
     * 
     * @param listener
     */
    public void addViewerListener(ViewerListener listener);

    /**
     * Removes a viewer listener
     * 
     * @param listener
     */
    public void removeViewerListener(ViewerListener listener);
    
    /**
     * 
     * @return a strings manager
     */
    public TabbedComponentStringsManager getStringsManager();
    
}
