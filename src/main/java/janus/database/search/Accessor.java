/*
 * Holds one reflected method together with the distinct values gathered for it.
 */
package janus.database.search;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

class Accessor
{
	public Method method;
	public Set values;

	/**
	 * @param method
	 */
	public Accessor(Method method)
	{
		this.method = method;
		values = new HashSet();
	}

	/**
	 * @param value
	 */
	public void addValue(Object value)
	{
		// Duplicates are ignored by the set.
		values.add(value);
	}
	
}
