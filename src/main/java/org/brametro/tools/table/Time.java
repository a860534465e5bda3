package org.brametro.tools.table;

/**
 * Simple class wrapping a double that represents a number of seconds. 
 */
public class Time implements Comparable {
	private double seconds;

  /**
   * @param _seconds a number of seconds
   */
	public Time(double _seconds) {
		super();
		seconds = _seconds;
	}

  /* (non-Javadoc)
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  public int compareTo(Object o) {
    Time other = (Time) o;
    // Any comparison with NaN falls through to 0 here, while equals reports NaN unequal to itself.
    if (seconds<other.seconds) return -1;
    else if (seconds >other.seconds) return 1;
    else return 0;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof Time)) return false;
    Time other = (Time) obj;
    // Uses == so 0.0 and -0.0 are equal, although their hash codes differ.
    return seconds == other.seconds;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    // Folds the 64-bit pattern into 32 bits the same way Double.hashCode does.
    long hash = Double.doubleToLongBits(seconds);
    return (int) (hash^(hash>>32));
  }

  /**
   * @return the number of seconds
   */
  public double getSeconds() {
    return seconds;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return Double.toString(seconds);
  }

}
