package janus.view.plot;

import janus.math.units.Value;
import janus.math.units.ValueFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Graduation class. Represents a graduation, which is an ordered set of
 * increasingly more detailed levels. Each level in itself is an ordered value
 * set from small to bigger. Each level is related to a previous one by a step
 * (which is Integer type).
 * 
 * @see DetailLevelValuesIterator
 */
public class Graduation {
  private List detailLevels;

  private List steps;

  /**
   * Iterator over the values of a level.<br>
   * Values that also appear in one of the levels before
   * fromDetailLevelIndex are skipped; with sameStepOnly, only levels
   * having the same step as the iterated level are checked.
   */
  public class DetailLevelValuesIterator implements Iterator {
    private int fromDetailLevelIndex;

    private int toDetailLevelIndex;

    private boolean sameStepOnly;

    private Iterator internalIterator;

    private Object nextValue;

    public DetailLevelValuesIterator(int fromDetailLevelIndex,
        int toDetailLevelIndex, boolean sameStepOnly) {
      this.fromDetailLevelIndex = fromDetailLevelIndex;
      this.toDetailLevelIndex = toDetailLevelIndex;
      this.sameStepOnly = sameStepOnly;

      // Only values of the target level are returned, in the set's sorted order.
      SortedSet setLevel = getLevel(toDetailLevelIndex);
      this.internalIterator = setLevel.iterator();

      // One value is fetched ahead so that hasNext only has to check for null.
      nextValue = findNextValue();
    }

    private Object findNextValue() {
      Object result = null;
      boolean found = false;

      while (!found && internalIterator.hasNext()) {
        Object o = internalIterator.next();
        // voir si o est dans une autre level
        found = true;
        // Only levels with an index below fromDetailLevelIndex are checked; a value found in one
        // of them is skipped.
        for (int i = 0; i < fromDetailLevelIndex; ++i) {
          // With sameStepOnly set, levels with a different step from the target level are ignored
          // in this check.
          if (!sameStepOnly
              || getDetailLevelStep(i) == getDetailLevelStep(toDetailLevelIndex)) {
            SortedSet lev = getLevel(i);
            if (lev.contains(o)) {
              found = false;
              break;
            }
          }
        }
        if (found) {
          result = o;
        }
      }
      // Null marks the end of the iteration, so a level holding null as a value would end it
      // early.
      return result;
    }

    public boolean hasNext() {
      return nextValue != null;
    }

    public Object next() {
      Object result = nextValue;
      nextValue = findNextValue();
      return result;
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * Both lists are kept as given; the index of a level in detailLevels must match the index of its
   * Integer step in steps.
   */
  public Graduation(List detailLevels, List steps) {
    this.detailLevels = detailLevels;
    this.steps = steps;
  }

  /**
   * Initialisiert das Graduation-Objekt fr nur 1 Wert (ein Detaillevel mit
   * Detaillevel-Step 1).
   * 
   * @param singleValue der einzige Wert
   */
  public Graduation(Value singleValue) {
    SortedSet set = new TreeSet();
    set.add(singleValue);
    this.detailLevels = new ArrayList();
    this.detailLevels.add(set);
    this.steps = new ArrayList();
    // A single value forms one level with step 1.
    this.steps.add(new Integer(1));
  }

  /**
   * Konstruktor fr eine leere Graduation.
   * 
   */
  public Graduation() {
    // The shared empty lists are immutable, and every index lookup on them throws.
    this.detailLevels = Collections.EMPTY_LIST;
    this.steps = Collections.EMPTY_LIST;
  }

  private SortedSet getLevel(int detailLevelIndex) {
    return (SortedSet) detailLevels.get(detailLevelIndex);
  }

  /**
   * Anzahl der Detaillevels zurckzugeben.
   * 
   * @return anzahl detaillevel
   */
  public int getDetailLevelsCount() {
    return detailLevels.size();
  }

  /**
   * Anzahl der Values fr ein detailLevel zurckzugeben.
   * 
   * @param detailLevelIndex
   * @return anzahl values
   */
  public int getValuesCount(int detailLevelIndex) {
    return getLevel(detailLevelIndex).size();
  }

  /**
   * Detaillevel step zurckzugeben.
   * 
   * @param detailLevelIndex
   * @return the Integer
   */
  public int getDetailLevelStep(int detailLevelIndex) {
    // Each entry in steps must be an Integer, or the cast fails.
    return ((Integer) steps.get(detailLevelIndex)).intValue();
  }

  /**
   * Detaillevel values zurckzugeben.
   * 
   * @param detailLevelIndex
   * @return set
   */
  public SortedSet getDetailLevelValues(int detailLevelIndex) {
    return (SortedSet) detailLevels.get(detailLevelIndex);
  }

  /**
   * Detaillevel values array zurckzugeben.
   * 
   * @param detailLevelIndex
   * @return the Value[]
   */
  public Value[] getDetailLevelValuesArray(int detailLevelIndex) {
    SortedSet s = getDetailLevelValues(detailLevelIndex);
    Value result[] = new Value[s.size()];
    int i = 0;
    // The array keeps the set's sorted order, from smallest to largest.
    for (Iterator it = s.iterator(); it.hasNext();) {
      Value v = (Value) it.next();
      result[i++] = v;
    }
    return result;
  }

 

  /**
   * Gibt eine String-Reprsentation dieses Objektes zurck, eine Zeile pro
   * Level im Format "level=n step=s : 1 2 3 "
   * 
   * @return string
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < detailLevels.size(); i++) {
      sb.append("level=");
      sb.append(i);
      sb.append(" step=");
      sb.append(steps.get(i));
      sb.append(" : ");
      Value[] values = getDetailLevelValuesArray(i);
      for (int j = 0; j < values.length; j++) {
        Value v = values[j];
        sb.append(ValueFormat.format(v));
        sb.append(" ");
      }
      sb.append("\n");
    }

    return sb.toString();
  }
}
