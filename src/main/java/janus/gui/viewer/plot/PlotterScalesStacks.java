package janus.gui.viewer.plot;

import janus.data.Variable;
import janus.math.units.ValueRange;
import janus.view.plot.ScaleType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

/**
 * Plotter scales memory stacks. 
 * Each axis variable have its own stack of ranges and scale types.
 */
public class PlotterScalesStacks {

	/**
	 * Internal entry class to memory plotter scales...
	 */
	public class Entry {
		/**
		 * None of the four fields may be null: equals and hashCode call methods on them directly.
		 */
		private ScaleType xScaleType;
		private ValueRange xRange;
		private ScaleType yScaleType;
		private ValueRange yRange;

		public Entry(ScaleType xScaleType, ValueRange xRange, ScaleType yScaleType, ValueRange yRange) {
			this.xScaleType = xScaleType;
			this.xRange = xRange;
			this.yScaleType = yScaleType;
			this.yRange = yRange;
		}

		public ScaleType getXScaleType() {
			return xScaleType;
		}

		public ValueRange getXRange() {
			return xRange;
		}

		public ScaleType getYScaleType() {
			return yScaleType;
		}

		public ValueRange getYRange() {
			return yRange;
		}

		/**
		 * Used by pushOld to drop an entry identical to the current top of the stack.
		 */
		public boolean equals(Object o) {
			if (!(o instanceof Entry))
				return false;

			Entry other = (Entry) o;

			return xScaleType.equals(other.xScaleType)
				&& xRange.equals(other.xRange)
				&& yScaleType.equals(other.yScaleType)
				&& yRange.equals(other.yRange);
		}

		/**
		 * Agrees with equals, since it is built only from the four fields that equals compares.
		 */
		public int hashCode() {
			return xScaleType.hashCode()
				+ 27 * xRange.hashCode()
				+ 27 * yScaleType.hashCode()
				+ 27 * yRange.hashCode();
		}
	}

	/** key: known potential variable, values: scales memory stacks*/
	private HashMap stacksMap;

	/**
	 * Creates plotter scales memory stacks with known potential horizontal variables (axis)
	 */
	public PlotterScalesStacks(Variable[] variables) {

		// Only the variables given here are ever valid keys. Every other method rejects any other
		// variable with IllegalArgumentException.
		stacksMap = new HashMap();
		for (int i = 0; i < variables.length; i++) {			
			stacksMap.put(variables[i], new Stack());
		}
	}

	/**
	 * Returns the previous scales memory for the specified variable.
	 * Does NOT remove the top stack element.
	 * If there is nothing in the stack, return null.
	 * Throws IllegalArgumentException if the var is unknown.
	 */
	public Entry peekOld(Variable v) {

		// An unknown variable is an error, while a known variable with nothing saved gives null.
		// Callers can tell the two apart.
		if (!stacksMap.containsKey(v))
			throw new IllegalArgumentException("Unexpected variable : " + v);

		Stack s = (Stack) stacksMap.get(v);
		if (!s.isEmpty()) {
			return (Entry) s.peek();
		}
		else {
			return null;
		}
	}

	/**
	 * Returns and removes the previous scales memory saved for the specified variable.
	 * If there is nothing in the stack, return null.
	 * Throws IllegalArgumentException if the var is unknown.
	 */
	public Entry popOld(Variable v) {

		if (!stacksMap.containsKey(v))
			throw new IllegalArgumentException("Unexpected variable : " + v);

		// An empty stack gives null rather than throwing EmptyStackException.
		Stack s = (Stack) stacksMap.get(v);		
		if (!s.isEmpty()) {
			return (Entry) s.pop();
		}
		else {
			return null;
		}
	}

	/**
	 * Saves the specified scales to the stack of old scales for the specified variable.
	 * If scale to push on the stack is the same as previous, NOT push.
	 * Throws IllegalArgumentException if the var is unknown. 
	 */
	public void pushOld(
		Variable v,
		ScaleType oldXScaleType,
		ValueRange oldXRange,
		ScaleType oldYScaleType,
		ValueRange oldYRange) {

		if (!stacksMap.containsKey(v))
			throw new IllegalArgumentException("Unexpected variable : " + v);
		
		// Built before the comparison because Entry.equals is used to detect a repeat.
		Entry scalesToPush = new Entry(oldXScaleType, oldXRange, oldYScaleType, oldYRange);

		Stack s = (Stack) stacksMap.get(v);
		if (!s.isEmpty()) {
			Entry ranges = (Entry) s.peek();
			// Only the top entry is compared. A, B, A pushed in turn keeps all three, but A, A
			// keeps one.
			if (!ranges.equals(scalesToPush)) {
				s.push(scalesToPush);
			}
			// else NOP, should not push same range+scaleType
		}
		else
			s.push(scalesToPush);
	}

	/**
	 * Empties all the old ranges stacks for all known potential variables.
	 */
	public void reset() {

		// Each stack is replaced rather than cleared. Replacing the value of an existing key does
		// not change the key set, so the iteration stays valid.
		for (Iterator it = stacksMap.keySet().iterator(); it.hasNext();) {
			Variable v = (Variable) it.next();
			stacksMap.put(v, new Stack());
		}
	}

}
