/*
 * Collects statistics for a parse: extreme values, counted categories and running sums.
 */
package janus.format;

public interface FormatFilterStatistics {
	public void extrema(String keyType, double value, FormatRefs refs);
	public void statistic(String keyType, String keyDetail, FormatRefs refs);
	public void sum(String keyType, int delta);
}
