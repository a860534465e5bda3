package janus.data.calculus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import janus.data.Function;
import janus.data.HistogramFunction;
import janus.data.Parameters;
import janus.data.ParametersSet;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.math.DoubleRange;

import org.junit.Test;

/**
 * Sums, products and ratios of two group-wise tabulated functions whose energy grids differ:
 * f on [1, 2, 4] and g on [1.5, 3, 5]; and their integrals.
 */
public class CompositeFunctionsTest {

    /**
     * Bins [1,2) at 2 and [2,4] at 3: n + 1 edges for n values.
     */
    private final Function f = new HistogramFunction(Variable.E, new double[] {1, 2, 4}, new double[] {2, 3});

    /**
     * Bins [1.5,3) at 10 and [3,5] at 20.
     */
    private final Function g = new HistogramFunction(Variable.E, new double[] {1.5, 3, 5}, new double[] {10, 20});

    static double y(Function function, double e) {
        Parameters p = new Parameters(new Variable[] {Variable.E});
        p.setValue(Variable.E, e);
        return function.getY(p);
    }

    private static boolean defined(Function function, double e) {
        Parameters p = new Parameters(new Variable[] {Variable.E});
        p.setValue(Variable.E, e);
        return function.isDefined(p);
    }

    private static VariableValuesFunctionQuery queryE() {
        VariableValuesFunctionQuery query = new VariableValuesFunctionQuery(new Variable[] {Variable.E});
        query.setRequestedVariable(Variable.E);
        return query;
    }

    /** The values of a whole grid at once, as plots ask for them, must match the point values. */
    private static void assertGridMatchesPoints(Function function, double[] es) {
        ParametersSet ps = new ParametersSet(new Variable[] {Variable.E});
        ps.setMultipleValues(Variable.E, es);
        double[] ys = function.getYs(ps);
        for (int i = 0; i < es.length; i++) {
            // JUnit treats two NaN as equal, so points where the function is undefined must give
            // NaN both ways.
            assertEquals("E=" + es[i], y(function, es[i]), ys[i], 1e-12);
        }
    }

    @Test
    public void linearCombinationOnTheIntersectionOfTheGrids() {
        // 1 + 2 f - g
        Function sum = new LinearCombinationFunction(1.0, new Function[] {f, g}, new double[] {2.0, -1.0});
        // 1 + 2*2 - 10 = -5 at 1.75; 1 + 2*3 - 10 = -3 at 2.5; 1 + 2*3 - 20 = -13 at 3.5.
        assertEquals(-5.0, y(sum, 1.75), 1e-12);
        assertEquals(-3.0, y(sum, 2.5), 1e-12);
        assertEquals(-13.0, y(sum, 3.5), 1e-12);
        // below g (1.2) or above f (4.5) the sum is undefined
        assertFalse(defined(sum, 1.2));
        assertTrue(Double.isNaN(y(sum, 1.2)));
        assertFalse(defined(sum, 4.5));
        // The intersection of [1,4] and [1.5,5].
        assertEquals(new DoubleRange(1.5, 4.0), sum.getVariableRange(queryE()));
        assertGridMatchesPoints(sum, new double[] {1.2, 1.75, 2.5, 3.5, 4.5});
    }

    @Test
    public void linearCombinationOnTheUnionTakesTheOutsideValue() {
        // f + g, with 0 where one of them is undefined
        Function sum = new LinearCombinationFunction(0.0, new Function[] {f, g}, new double[] {1.0, 1.0}, true, 0.0);
        // At 1.2 g counts 0: 2 + 0; at 4.5 f counts 0: 0 + 20; at 6 both are undefined, giving
        // NaN.
        assertEquals(2.0, y(sum, 1.2), 1e-12);
        assertEquals(20.0, y(sum, 4.5), 1e-12);
        assertTrue(Double.isNaN(y(sum, 6.0)));
        // The union of [1,4] and [1.5,5].
        assertEquals(new DoubleRange(1.0, 5.0), sum.getVariableRange(queryE()));
    }

    @Test
    public void unionIntegralWhereOneOperandIsUndefined() {
        // f + g on the union, 1 where one is undefined: on [4.5, 5] f counts 1 and g is 20
        Function sum = new LinearCombinationFunction(0.0, new Function[] {f, g}, new double[] {1.0, 1.0}, true, 1.0);
        assertEquals(21.0, y(sum, 4.75), 1e-12);
        // 21 over a width of 0.5 gives 10.5.
        assertEquals(10.5, sum.getIntegral(queryE(), new DoubleRange(4.5, 5.0), Integral.DEFAULT_PRECISION), 1e-9);
    }

    @Test
    public void yRangeWithinOneBinIsThatBinsValue() {
        // [1.2, 1.8] lies inside the first bin of f (2); the next bin (3) is out of it
        assertEquals(new DoubleRange(2.0, 2.0), f.getYRange(queryE(), new DoubleRange(1.2, 1.8)));
        assertEquals(new DoubleRange(2.0, 3.0), f.getYRange(queryE(), new DoubleRange(1.2, 2.5)));
    }

    @Test
    public void productAndRatio() {
        Function product = new ProductFunction(new Function[] {f, g}, 0.5);
        // 0.5 * 3 * 10 = 15 at 2.5; 0.5 * 3 * 20 = 30 at 3.5.
        assertEquals(15.0, y(product, 2.5), 1e-12);
        assertEquals(30.0, y(product, 3.5), 1e-12);
        assertFalse(defined(product, 4.5));
        assertGridMatchesPoints(product, new double[] {1.75, 2.5, 3.5, 4.5});

        Function ratio = new RatioFunction(f, g, 2.0);
        // 2 * 2 / 10 = 0.4 at 1.75; 2 * 3 / 20 = 0.3 at 3.5.
        assertEquals(0.4, y(ratio, 1.75), 1e-12);
        assertEquals(0.3, y(ratio, 3.5), 1e-12);
        assertFalse(defined(ratio, 1.2));
        assertGridMatchesPoints(ratio, new double[] {1.2, 1.75, 2.5, 3.5});

        // with one operand undefined, a product on the union takes the outside value for it
        Function onUnion = new ProductFunction(new Function[] {f, g}, 1.0, 1.0);
        // At 1.2 g is undefined and counts 1: 2 * 1 = 2.
        assertEquals(2.0, y(onUnion, 1.2), 1e-12);
    }

    @Test
    public void integralsToTheRequestedPrecision() {
        // Each tolerance below is the precision times the expected value, so the precision is
        // relative.
        double precision = Integral.DEFAULT_PRECISION;
        // f: 2 on [1,2] and 3 on [2,4]; from 1.5 to 3.5: 2*0.5 + 3*1.5
        assertEquals(5.5, f.getIntegral(queryE(), new DoubleRange(1.5, 3.5), precision), 5.5 * precision);
        // f.g, integrated over its own range [1.5, 4] only: 2*10*0.5 + 3*10*1 + 3*20*1
        Function product = new ProductFunction(new Function[] {f, g}, 1.0);
        assertEquals(100.0, product.getIntegral(queryE(), new DoubleRange(0.0, 10.0), precision), 100.0 * precision);
        // a smooth function: sqrt(E) from 0 to 4 gives 16/3
        assertEquals(16.0 / 3.0, new SqrtEFunction().getIntegral(queryE(), new DoubleRange(0.0, 4.0), 1e-8), 1e-6);
    }
}
