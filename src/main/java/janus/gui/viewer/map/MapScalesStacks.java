/*
 * Records a history of earlier scale states, each an x and y scale type and range, so a viewer can
 * step back through them. pushOld drops a state equal to the one on top, and peekOld and popOld
 * return null once the history is empty.
 */
package janus.gui.viewer.map;

import janus.math.units.ValueRange;
import janus.view.plot.ScaleType;

import java.util.Stack;

public class MapScalesStacks {

  public class Entry {
    private ScaleType xScaleType;
    private ValueRange xRange;
    private ScaleType yScaleType;
    private ValueRange yRange;
    
    public Entry(ScaleType xScaleType, ValueRange xRange, ScaleType yScaleType, ValueRange yRange) {
      this.xScaleType = xScaleType;
      this.xRange     = xRange;
      this.yScaleType = yScaleType;
      this.yRange     = yRange;
    }
    
    public ScaleType getXScaleType() { return xScaleType; }
    public ValueRange getXRange() { return xRange; }
    public ScaleType getYScaleType() { return yScaleType; }
    public ValueRange getYRange() { return yRange; }
    
    /**
     * Compares all four fields by calling equals on them directly, so entries compared here need
     * non-null fields.
     */
    public boolean equals(Object o) {
      if (! (o instanceof Entry)) { return false; }
      Entry other = (Entry) o;
      return xScaleType.equals(other.xScaleType) && xRange.equals(other.xRange)
      && yScaleType.equals(other.yScaleType) && yRange.equals(other.yRange);
    }
    
    public int hashCode() {
      // Built from the same four fields as equals, so equal entries share a hash.
      return xScaleType.hashCode() + 37 * xRange.hashCode() + 37 * yScaleType.hashCode() + 37 * yRange.hashCode(); 
    }
  }
  
  private Stack stack = new Stack();
  
  public Entry peekOld() {
    if (! stack.isEmpty()) {
      return (Entry) stack.peek();
    } else { return null; }
  }
  public Entry popOld() {
    if (! stack.isEmpty()) {
      return (Entry) stack.pop();
    } else { return null; }
  }
  
  /**
   * Only consecutive duplicates are skipped: pushing A, A, B leaves two entries, but A, B, A
   * leaves three.
   */
  public void pushOld(ScaleType oldXScaleType, ValueRange oldXRange, ScaleType oldYScaleType, ValueRange oldYRange) {
    Entry scalesToPush = new Entry(oldXScaleType, oldXRange, oldYScaleType, oldYRange);
    if (! stack.isEmpty()) {
      Entry ranges = (Entry) stack.peek();
      if (! ranges.equals(scalesToPush)) {
        stack.push(scalesToPush);
      }
    } else {
      stack.push(scalesToPush);
    }
  }
  public void reset() {
    stack = new Stack();
  }
}
