/*
 * Holds render data for a map plot: the superclass receives the data references, viewer and
 * variables, and this class adds the map plot property whose events it listens to. Replacing the
 * property through the setter moves the listener registration from the old property to the new
 * one.
 */
package janus.gui.viewer.map;

import janus.data.Variable;
import janus.db.AbsoluteRefs;
import janus.gui.viewer.common.RenderData;
import janus.gui.viewer.common.Viewer2D;
import janus.view.RenderPropertyEvent;
import janus.view.RenderPropertyListener;
import janus.view.map.MapPlotProperty;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class MapPlotData extends RenderData implements RenderPropertyListener {
  private MapPlotProperty mapPlotProperty;

  public MapPlotData(AbsoluteRefs dataRefs, Viewer2D viewer, 
                     Variable[] variables, MapPlotProperty mapPlotProperty) 
  {
    super(dataRefs, viewer, variables);
    this.mapPlotProperty = mapPlotProperty;
  }

  public MapPlotProperty getMapPlotProperty() {
    return mapPlotProperty;
  }
  /**
   * Unregisters from the previous property before storing and listening to the new one, so events
   * from a replaced property no longer reach this object; the constructor stores its property
   * without registering.
   */
  public void setMapPlotProperty(MapPlotProperty mapPlotProperty) {
    // petit truc pour eviter d ecouter les evenements de l'ancienne mapPlotProperty
    if (this.mapPlotProperty != null) {
      this.mapPlotProperty.removeListener(this);
    }
    
    this.mapPlotProperty = mapPlotProperty;
    // et on ecoute les évènements de la nouvelle mapPlotProperty
    
    this.mapPlotProperty.addListener(this);
  }
  
  public JPanel getRenderingPane() {
      JPanel debug = new JPanel();
      debug.setLayout(new BorderLayout());
      return debug;
  }
    
  public void onRenderPropertyEvent(RenderPropertyEvent e) {
  } 
}
