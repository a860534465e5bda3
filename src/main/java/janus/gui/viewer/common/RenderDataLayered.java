package janus.gui.viewer.common;

import janus.data.Variable;
import janus.db.AbsoluteRefs;
import janus.gui.viewer.common.layers.RenderDataLayer;
import janus.math.units.AbstractValue;
import janus.view.Producer2D;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public abstract class RenderDataLayered extends RenderData {
  private static final Logger logger = Logger.getLogger(RenderDataLayered.class);
  
  private Producer2D producer;
  protected ArrayList layers;
  
  protected RenderDataLayeredEventSender renderDataLayeredEventSender;

  /**
   * @param dataRefs les origines de données
   * @param viewerLayered le viewer associé (qui utilise cet Objet), inscrit comme écouteur des couches
   * @param producer le Producer2D utilisé
   * @param variables les variables utilisées
   */
  public RenderDataLayered(AbsoluteRefs dataRefs,ViewerLayered viewerLayered,Producer2D producer,Variable[] variables) {
    super (dataRefs,viewerLayered,variables);
    this.producer = producer;
    layers = new ArrayList();
    renderDataLayeredEventSender = new RenderDataLayeredEventSender(this);
    // The owning viewer is registered as the first listener, so it always hears layer additions
    // and removals.
    renderDataLayeredEventSender.addListener(viewerLayered);
  }
  /**
   * ajoute une couche contenant des donnees
   */
  public void addLayer(RenderDataLayer layer) {
    logger.debug("addLayer("+layer+")");
    layers.add(layer);
    // The event fires after the layer is in the list, so listeners already see it through getLayer
    // and getLayersCount.
    renderDataLayeredEventSender.fireLayerAdded(layer);
  }
  public void addRenderDataLayeredListener(RenderDataLayeredListener aListener) {
    renderDataLayeredEventSender.addListener(aListener);
  }
  /**
   * ajoute une couche vide
   */
  public void addEmptyLayer() throws RenderingException {
    logger.debug("addEmptyLayer()");
    addLayer(createLayer());
  }
  /** cree et ajoute une couche, puis fixe toutes les variables sauf <xAxisVariable> sur Producer2D.getVariablePreferredValue */
  public void createInitializedLayer(Variable xAxisVariable) {
    logger.debug("createInitializedLayer(xAxisVariable"+xAxisVariable+")");
    RenderDataLayer layer = createLayer();
    // The layer is added, and the event fired, before its parameters are initialised; listeners
    // see a layer whose variables are not fixed yet.
    addLayer(layer);
    RenderingDataParameters params = layer.getRenderingDataParameters() ;
    for (int i = 0; i < variables.length; i++) {
      Variable v = variables[i];
      // The x-axis variable stays free; every other variable is fixed to the producer's preferred
      // value when one exists, and left unset when that value is null.
      if ( ! v.equals(xAxisVariable) ) {
        AbstractValue value = producer.getVariablePreferredValue(params,v);
        if ( value != null ) {
          params.fixVariableValue(v,value);
        }
      }
    }
    // Parameters are written back explicitly, so the layer receives the fixed values even if
    // getRenderingDataParameters handed out a separate object.
    layer.setRenderingDataParameters(params);
  }
  abstract protected RenderDataLayer createLayer();
  /**
   * @param i index de la couche
   * @return la couche i de la vue
   */
  public RenderDataLayer getLayer(int i) {
    return (RenderDataLayer) layers.get(i);
  }
  /**
   * @return le nombre de couches de la vue
   */
  public int getLayersCount() {
    return layers.size();
  }
  /** @return le Producer2D utilisé 
    */
  public Producer2D getProducer2D() {
    return producer;
  }
  /** nombre de couches valides
   */
  public int getValidLayersCount() {
    int result = 0;
    for (Iterator it = layers.iterator(); it.hasNext();) {
      RenderDataLayer layer = (RenderDataLayer) it.next();
      // Only layers reporting isValid() are counted, so this can be lower than getLayersCount().
      if (layer.isValid()) {
        result++;
      }
    }
    return result;
  }
  public ViewerLayered getViewerLayered() {
    // The cast holds because the constructor only accepts a ViewerLayered as the viewer.
    return (ViewerLayered)this.getViewer2D();
  }
  /**
   * supprime une couche de la vue
   * @param layer la couche à supprimer
   */
  public void removeLayer(RenderDataLayer layer) {
    logger.debug("removeLayer("+layer+")");
    layers.remove(layer);
    // The removal event fires even when the layer was not in the list.
    renderDataLayeredEventSender.fireLayerRemoved(layer);
  }
  public void removeRenderDataLayeredListener(RenderDataLayeredListener aListener) {
    renderDataLayeredEventSender.removeListener(aListener);
  }

}
