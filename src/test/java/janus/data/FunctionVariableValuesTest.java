/*
 * Checks union and intersection of value sets when one set holds NaN, and when discrete values
 * meet a list of ranges.
 */
package janus.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.math.DoubleRange;

import java.util.Arrays;

import org.junit.Test;

/**
 * Unions and intersections of the sets of values a variable can take.
 */
public class FunctionVariableValuesTest {

    /**
     * The 5 s timeout makes a merge that never ends fail the test instead of blocking the run.
     */
    @Test(timeout = 5000)
    public void undefinedValueEndsUnionAndIntersection() {
        FunctionVariableValues withNaN = new FunctionVariableValues(new double[] {1, Double.NaN});
        FunctionVariableValues other = new FunctionVariableValues(new double[] {1, 2});
        double[] union = withNaN.union(other).getValues();
        // Union of {1, NaN} and {1, 2}: the shared 1 once, then 2, then NaN last, three values.
        assertEquals(3, union.length);
        assertEquals(2.0, union[1], 0.0);
        assertTrue(Double.isNaN(union[2]));
        assertTrue(Arrays.equals(new double[] {1}, withNaN.intersection(other).getValues()));
    }

    @Test
    public void valuesInALaterRangeAreKept() {
        FunctionVariableValues ranges = new FunctionVariableValues(new DoubleRange[] {
                new DoubleRange(0, 1), new DoubleRange(5, 6), new DoubleRange(10, 11)});
        FunctionVariableValues values = new FunctionVariableValues(new double[] {3, 5.5});
        // 3 lies in no range, 5.5 in the second, [5, 6], so only 5.5 is kept though the first
        // range doesn't hold it.
        assertTrue(Arrays.equals(new double[] {5.5}, values.intersection(ranges).getValues()));
    }
}
