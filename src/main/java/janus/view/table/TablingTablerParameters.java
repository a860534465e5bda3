package janus.view.table;

import janus.math.units.AbstractValue;
import janus.math.units.Unit;
import janus.math.units.ValueRange;
import janus.view.RenderingViewer2DParameters;
import janus.view.RenderingViewerParameters;

import java.util.Arrays;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Adds to the 2D viewer parameters the x range of the table, its sampler and the x values taken
 * from the data.
 */
public class TablingTablerParameters extends RenderingViewer2DParameters {

  private ValueRange range;
  private Sampler xSampler;
  private AbstractValue[] xValues;

  public TablingTablerParameters() {
    super();
    // With these defaults, getAllXValues gives an empty array.
    range = ValueRange.EMPTY;
    xSampler = NullSampler.INSTANCE;
    xValues = new AbstractValue[0];
  }

  public TablingTablerParameters(TablingTablerParameters toCopy) {
    super(toCopy);
    range = toCopy.range;
    xSampler = toCopy.xSampler;
    // The x values array is shared with the original, not copied.
    xValues = toCopy.xValues;
  }

  public RenderingViewerParameters newInstance() {
    return new TablingTablerParameters(this);
  }

  public boolean equals(Object o) {
    if (!(o instanceof TablingTablerParameters)) return false;
    TablingTablerParameters other = (TablingTablerParameters) o;
    return super.equals(o) && range.equals(other.range) && xSampler.equals(other.xSampler)
        && Arrays.equals(xValues, other.xValues);
  }

  public int hashCode() {
    // Length stands in for the x values, since arrays equal by Arrays.equals have equal lengths.
    return 27 * super.hashCode() + range.hashCode() + xSampler.hashCode() + xValues.length;
  }

  public ValueRange getRange() {
    return range;
  }

  public void setRange(ValueRange newRange) {
    this.range = newRange;
  }

  public Sampler getXSampler() {
    return xSampler;
  }

  public void setXSampler(Sampler newXSampler) {
    this.xSampler = newXSampler;
  }

  /**
   * The x values of the data shown in the table, besides the samples.
   */
  public void setXValues(AbstractValue[] newXValues) {
    this.xValues = newXValues;
  }

  /**
   * The samples of the range and the x values of the data (both ends of a range value), in
   * ascending order and without duplicates, in the given unit.
   */
  public double[] getAllXValues(Unit unit) throws TooManySamplesException {
    // A TreeSet of Doubles sorts the values ascending and merges a sample equal to a data value.
    SortedSet set = new TreeSet();
    // Sampler limits are enforced here, before any data value is added.
    double[] samples = xSampler.getSamples(range, unit);
    for (int i = 0; i < samples.length; i++) {
      set.add(new Double(samples[i]));
    }
    for (int i = 0; i < xValues.length; i++) {
      AbstractValue v = xValues[i];
      // Null and empty values add nothing.
      if (v == null || v.isEmpty()) {
        continue;
      }
      // A range contributes both of its ends as separate x values.
      if (v.isRange()) {
        set.add(new Double(v.getRange().getMin().doubleValue(unit)));
        set.add(new Double(v.getRange().getMax().doubleValue(unit)));
      } else {
        set.add(new Double(v.getValue().doubleValue(unit)));
      }
    }
    double[] result = new double[set.size()];
    int i = 0;
    for (Iterator it = set.iterator(); it.hasNext();) {
      result[i++] = ((Double) it.next()).doubleValue();
    }
    return result;
  }

  public String toString() {
    return "xVariable=" + getXVariable() + " range=" + range + " sampler=" + xSampler
        + " xValues=" + xValues.length;
  }
}
