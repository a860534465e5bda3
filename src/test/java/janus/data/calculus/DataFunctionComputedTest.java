/*
 * Builds two group-wise tabulated data functions f and g, in barns over energy in eV. Checks that
 * their product, ratio and linear combination take the expected units and values, and that adding
 * barns to eV is refused with a UnitException. A product whose operand is a link with no origin
 * must fail with MissingOperandException once its function is asked for.
 */
package janus.data.calculus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import janus.data.DataFunction;
import janus.data.DataFunctionStored;
import janus.data.DataLeafId;
import janus.data.HistogramFunction;
import janus.data.Parameters;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.db.RelativesRefs;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.math.units.UnitException;

import org.junit.Test;

/**
 * Data functions computed from other data: the units of the results, and operands that can't be
 * had.
 */
public class DataFunctionComputedTest {

    /** A data function tabulated by energy group. */
    static class Tabulated extends DataFunctionStored {
        /**
         * The single x dimension is energy in eV; the y unit is passed in, so tests can build
         * operands of different units.
         */
        Tabulated(String name, double[] bounds, double[] values, Unit yUnit) {
            super(new Id(name), new VariableDimension[] {new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT)},
                    yUnit);
            // Sets the inherited function to a histogram: one value per bin, so bounds has one
            // more entry than values.
            function = new HistogramFunction(Variable.E, bounds, values);
        }

        /**
         * A minimal id whose equality rests on the name alone, so two Tabulated made with the same
         * name have equal ids.
         */
        static class Id extends DataLeafId {
            private String name;

            Id(String name) {
                this.name = name;
            }

            /**
             * Always false: these ids claim no producer interface.
             */
            public boolean isProducer(Class producerInterface) {
                return false;
            }

            public boolean equals(Object o) {
                return (o instanceof Id) && name.equals(((Id) o).name);
            }

            public String toString() {
                return name;
            }
        }
    }

    private final Tabulated f = new Tabulated("f", new double[] {1, 2, 4}, new double[] {2, 3}, NuclearUnit.BARN);

    private final Tabulated g = new Tabulated("g", new double[] {1.5, 3, 5}, new double[] {10, 20}, NuclearUnit.BARN);

    @Test
    public void computedDataTakeTheUnitsOfTheirOperations() {
        DataFunction product = new DataFunctionProduct("f.g/2", new DataFunction[] {f, g}, 0.5);
        // barn times barn gives barn squared; the factor 0.5 has no unit.
        assertTrue(product.getYUnit().isHomogeneous(NuclearUnit.BARN.pow(2)));
        DataFunction ratio = new DataFunctionRatio("2f/g", f, g, 2.0);
        // barn over barn leaves no dimension.
        assertTrue(ratio.getYUnit().isDimensionLess());
        DataFunction sum = new DataFunctionLinearCombination("1+2f-g", 1.0, new DataFunction[] {f, g},
                new double[] {2.0, -1.0});
        // Both operands are in barns, so the sum stays in barns.
        assertEquals(NuclearUnit.BARN, sum.getYUnit());
        // the functions are those of the operations on the operands' functions: at 3.5 eV
        Parameters p = new Parameters(new Variable[] {Variable.E});
        p.setValue(Variable.E, 3.5);
        // At 3.5 eV f is 3 (bin [2, 4]) and g is 20 (bin [3, 5]): 0.5*3*20 = 30, 2*3/20 = 0.3 and
        // 1 + 2*3 - 20 = -13.
        assertEquals(30.0, product.getFunction().getY(p), 1e-12);
        assertEquals(0.3, ratio.getFunction().getY(p), 1e-12);
        assertEquals(-13.0, sum.getFunction().getY(p), 1e-12);
    }

    @Test
    public void operandsOfDifferentUnitsCannotBeAdded() {
        // h has one bin [1, 2] with y in eV, unlike the barns of f.
        Tabulated h = new Tabulated("h", new double[] {1, 2}, new double[] {1}, NuclearUnit.ELECTRONVOLT);
        try {
            // The unit check runs in the constructor, so the exception comes before any function
            // is built.
            new DataFunctionLinearCombination("f+h", 0.0, new DataFunction[] {f, h}, new double[] {1.0, 1.0});
            fail("barn and eV added");
        } catch (UnitException e) {
            // expected
        }
    }

    @Test
    public void linkWithoutOriginIsAMissingOperand() {
        // The refs name f's data id only, with nothing saying where to find that data.
        RelativesRefs refs = new RelativesRefs();
        refs.appendDataId(f.getDataId());
        // The link takes f's dimensions and unit, so the product can still be built; the failure
        // only comes when its function is needed.
        DataFunction link = new DataFunctionLink(refs, f.getXDimensions(), f.getYUnit());
        DataFunction product = new DataFunctionProduct("link.g", new DataFunction[] {link, g}, 1.0);
        try {
            // getFunction needs each operand's function, and the link can't be followed, so it
            // throws MissingOperandException.
            product.getFunction();
            fail("no origin to find the linked operand");
        } catch (MissingOperandException e) {
            // expected
        }
    }
}
