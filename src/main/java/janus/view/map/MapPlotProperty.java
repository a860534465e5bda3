/*
 * Holds the colour mode that a map plot uses to turn z values into colours.
 */
package janus.view.map;

import janus.view.RenderProperty;

/**
 * The render property of a map plot: its colour mode.
 */
public class MapPlotProperty extends RenderProperty {

  private MapColorMode colorMode;

  public MapPlotProperty(MapColorMode colorMode) {
    super();
    this.colorMode = colorMode;
  }

  public MapPlotProperty(MapPlotProperty toCopy) {
    super(toCopy);
    // The copy shares the same colour mode object with the original.
    this.colorMode = toCopy.colorMode;
  }

  public RenderProperty newInstance() {
    return new MapPlotProperty(this);
  }

  public MapColorMode getColorMode() {
    return colorMode;
  }
}
