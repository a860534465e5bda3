/*
 * Keeps, for each variable given at construction, a stack of earlier x-sampler and range pairs so
 * a view can step back to a previous state. pushOld records a pair unless it equals the one on
 * top. peekOld and popOld return the top entry, or null when the stack is empty. Each of these
 * three throws IllegalArgumentException for a variable not given to the constructor, and reset
 * empties every stack.
 */
package janus.gui.viewer.table;

import janus.data.Variable;
import janus.math.units.ValueRange;
import janus.view.table.Sampler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

/**
 * Maintains stacks of x samplers related to variables for
 * getting back on a previous screen (back reset).
 */
public class TablerSamplerStacks
{
	/**
	 * Maps variables that this tabler group handles to corresponding variables
	 * stacks
	 */
	private HashMap stacksMap;
	
	/**
	 * equals and hashCode read both fields, so sampler and range must be non-null; the hash is the
	 * sampler hash plus 27 times the range hash.
	 */
	public class Entry
	{
		private Sampler xSampler;
		private ValueRange range;
		
		public Entry(Sampler xSampler, ValueRange range)
		{
			this.xSampler = xSampler;
			this.range = range;
		}
		
		public Sampler getXSampler()
		{
			return xSampler;
		}
		
		public ValueRange getRange()
		{
			return range;
		}
		
		public boolean equals(Object o)
		{
			if (!(o instanceof Entry))
				return false;
			
			Entry other = (Entry)o;
			return (xSampler.equals(other.xSampler)) && (range.equals(other.range));
		}
		
		public int hashCode()
		{
			 return xSampler.hashCode() + 27 * range.hashCode();
		}
	}
	
	public TablerSamplerStacks(Variable[] variables)
	{
		stacksMap = new HashMap();
		for (int i = 0; i < variables.length; i++)
		{
			stacksMap.put(variables[i], new Stack());
		}
	}
	
	public Entry peekOld(Variable v)
	{
		if (!stacksMap.containsKey(v))
			throw new IllegalArgumentException("Unexpected variable : " + v);
		
		Stack s = (Stack)stacksMap.get(v);
		if (!s.isEmpty())
			return (Entry)s.peek();
		else
			return null;
	}
	
	public Entry popOld(Variable v)
	{
		if (!stacksMap.containsKey(v))
			throw new IllegalArgumentException("Unexpected variable : " + v);
		
		Stack s = (Stack)stacksMap.get(v);
		if (!s.isEmpty())
			return (Entry)s.pop();
		else
			return null;
	}
	
	public void pushOld(Variable v, Sampler oldXSampler, ValueRange oldRange)
	{
		if (!stacksMap.containsKey(v))
			throw new IllegalArgumentException("Unexpected variable : " + v);
		
		Entry newEntry = new Entry(oldXSampler, oldRange);
		
		Stack s = (Stack)stacksMap.get(v);
		if (!s.isEmpty())
		{
			Entry ranges = (Entry)s.peek();
			// Pushing an equal pair twice in a row leaves one entry, so each popOld steps back to
			// a different state.
			if (!ranges.equals(newEntry))
				s.push(newEntry);
		}
		else
			s.push(newEntry);
	}
	
	public void reset()
	{
		Iterator it = stacksMap.keySet().iterator();
		while (it.hasNext())
		{
			Variable v = (Variable)it.next();
			// Replacing the value of an existing key is not a structural change to the HashMap, so
			// it does not disturb this key-set iteration.
			stacksMap.put(v, new Stack());
		}
	}
}
