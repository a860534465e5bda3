package janus.data;

/**
 * Marks the data functions that can be operands of computations (equations, sums, products and
 * ratios of functions).
 */
public interface ComputableData {
}
