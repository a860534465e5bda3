package janus.data;

/**
 * Code that can be mapped on an integer.
 */
public interface IntCode extends Code {
	/**
	 * mapping of the code on an integer.
	 * @return mapped integer
	 */
	public int getIntValue();
}
