/*
 * Extends the generic layers table panel for plots: it supplies a PlotPropertyCellRenderer for the
 * property column and one extra "Gradient" button. The button takes the layers in table order that
 * report themselves valid. It then recolours them by interpolating between the colours of the
 * first and last of those layers, and it needs at least three such layers.
 */
package janus.gui.viewer.plot.layers;

import janus.JanisErrorHandler;
import janus.gui.viewer.common.layers.RenderDataLayersPanel;
import janus.gui.viewer.plot.PlotPropertyCellRenderer;
import janus.view.plot.PlotProperty;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;
import org.brametro.tools.ColorToolbox;

public class PlotDataLayersPanel
  extends RenderDataLayersPanel {

  private static final Logger logger =
    Logger.getLogger(PlotDataLayersPanel.class);

  /**
   * Created lazily by getJButtonGradient and then reused.
   */
  private JButton jButtonGradient = null;

  public PlotDataLayersPanel() {
    super();
    setName("PlotDataLayersPanel");
  }

  @Override
  protected List getCustomLayersButtons() {
    // singletonList is immutable, so the base panel receives exactly this one button.
    return Collections.singletonList(getJButtonGradient());
  }
  @Override
  protected TableCellRenderer getRenderPropertyCellRenderer() {
    return new PlotPropertyCellRenderer(true);
  }

  /**
   * This method initializes jButtonGradient	
   *
   * @return javax.swing.JButton
   */
  private JButton getJButtonGradient() {
    if (jButtonGradient == null) {
      try {
        // The anonymous action only forwards to onButtonGradient; its name is the button's text.
        jButtonGradient = new JButton(new AbstractAction("Gradient") {
          public void actionPerformed(ActionEvent e) {
            onButtonGradient();
          }
        }
        );
        jButtonGradient.setName("JButtonGradient");
      }
      catch (Throwable exception) {
        handleException(exception);
      }
    }
    return jButtonGradient;
  }

  private void handleException(Throwable exception) {
    JanisErrorHandler.catchError(exception);
  }


  final void onButtonGradient() {
    // Collects the indexes of the valid layers, then interpolates the
    // colors of the first and last valid layers over all valid layers.

    int layersCount = layersTableModel.getRowCount();
    LinkedList validLayers = new LinkedList();
    for (int i = 0; i < layersCount; i++) {
      if (layersTableModel.getLayerAt(i).isValid())
        validLayers.add(new Integer(i));
    }

    // With fewer than three valid layers there is no layer between the two endpoints, so the user
    // is told and no colour changes.
    if (validLayers.size() < 3) {
      JOptionPane.showMessageDialog(
          this,
          "Gradient can be used only if at least 3 layers are drawn");
      return;
    }

    // The endpoint colours are read from the first and last valid rows before any layer is
    // recoloured.
    PlotDataLayer layer1 = (PlotDataLayer)layersTableModel.getLayerAt(((Integer)validLayers.getFirst()).intValue());
    PlotDataLayer layer2 = (PlotDataLayer)layersTableModel.getLayerAt(((Integer)validLayers.getLast()).intValue());

    Color c1 = layer1.getPlotProperty().getColor();
    Color c2 = layer2.getPlotProperty().getColor();

    Iterator it = validLayers.iterator();
    int i = 0;
    // Positions run from 0 to max. With five valid layers, max is 4 and the layers get positions
    // 0, 1, 2, 3 and 4, so the endpoints sit at positions 0 and max.
    double max = validLayers.size() - 1;
    while (it.hasNext()) {
      Integer iLayer = (Integer)it.next();
      Color c =
        ColorToolbox.rgbGradient(
          0,
          c1,
          max,
          c2,
          i);
      PlotDataLayer layer = (PlotDataLayer)layersTableModel.getLayerAt(iLayer.intValue());
      PlotProperty pp = layer.getPlotProperty();
      // The new colour is set directly on each layer's property object.
      pp.setColor(c);

      i++;
    }
  }
}
