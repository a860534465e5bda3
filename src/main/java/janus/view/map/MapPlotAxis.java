package janus.view.map;

import java.io.Serializable;

/**
 * What an axis of a map plot shows, as a long and a short text for titles and labels.
 */
public interface MapPlotAxis extends Serializable {

  /**
   * Text for titles; getShortString gives the text for labels.
   */
  public String getLongString();

  public String getShortString();

}
