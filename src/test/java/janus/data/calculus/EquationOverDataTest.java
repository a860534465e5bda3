/*
 * Compiles equation text over two tabulated barn functions, f and g, into either a constant or a
 * node tree, then resolves the tree's unit and x dimensions and builds a DataFunctionEquation from
 * them. Operands are written as symbols such as <f>, each mapped to relative refs that hold only a
 * data id. The proxy connection answers getJanisNode by that data id, so removing an entry from
 * datas makes later lookups fail. The tests cover folding of constants, precedence and grouping of
 * powers, rejected syntax, unit checks, and the state, plot and table of a result whose operand is
 * gone.
 */
package janus.data.calculus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisReadConnections;
import janus.data.DataFunction;
import janus.data.Function;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.view.plot.PlottingException;
import janus.view.table.TablingException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Equations over data functions, as the computation dialog compiles, checks and applies them:
 * operands are symbols standing for relative refs, resolved from the anchor of the result.
 */
public class EquationOverDataTest {

    /**
     * Three x bounds and two y values; the first test reads f as 2 between 1 and 2 and as 3
     * between 2 and 4.
     */
    private final DataFunctionComputedTest.Tabulated f = new DataFunctionComputedTest.Tabulated("f",
            new double[] {1, 2, 4}, new double[] {2, 3}, NuclearUnit.BARN);

    /**
     * Read the same way, g is 10 between 1.5 and 3 and 20 between 3 and 5, so at 1.75 and at 3.5
     * both operands are on different steps.
     */
    private final DataFunctionComputedTest.Tabulated g = new DataFunctionComputedTest.Tabulated("g",
            new double[] {1.5, 3, 5}, new double[] {10, 20}, NuclearUnit.BARN);

    /** The data under the anchor, by data id; any other refs are not found. */
    private final Map datas = new HashMap();

    /** The connections, answering only getJanisNode from the data above. */
    private final JanisReadConnections connections = (JanisReadConnections) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {JanisReadConnections.class}, new InvocationHandler() {
                // Every method but getJanisNode throws, so a test that needs any other call fails
                // at once; a data id missing from datas throws JanisConnectionException, which is
                // how the tests break an applied equation.
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (!method.getName().equals("getJanisNode")) {
                        throw new UnsupportedOperationException(method.getName());
                    }
                    Object node = datas.get(((AbsoluteRefs) args[0]).getDataId());
                    if (node == null) {
                        throw new JanisConnectionException("No data at " + args[0]);
                    }
                    return node;
                }
            });

    /**
     * Maps symbol text to relative refs for the node factory at compile time; a symbol not in this
     * map, such as <h>, makes the text invalid.
     */
    private final Map symbols = new HashMap();

    public EquationOverDataTest() {
        datas.put(f.getDataId(), f);
        datas.put(g.getDataId(), g);
        symbols.put("<f>", relativeRefs(f));
        symbols.put("<g>", relativeRefs(g));
    }

    /**
     * Refs holding only the data id, so they resolve relative to whatever anchor the result uses,
     * and the proxy finds them by that id alone.
     */
    private static RelativesRefs relativeRefs(DataFunction data) {
        RelativesRefs refs = new RelativesRefs();
        refs.appendDataId(data.getDataId());
        return refs;
    }

    /**
     * Returns a Double when the whole text is constant and an EquationCompiler.Node otherwise, as
     * the tests below expect.
     */
    private Object compile(String text) throws InvalidEquationException {
        return new EquationCompiler(text, new DataFunctionComputedNodeFactory(symbols)).evaluate();
    }

    /**
     * The equation applied under the anchor: its unit and x dimensions as the dialog resolves them,
     * then the data function of the result.
     */
    private DataFunctionEquation apply(String name, EquationCompiler.Node root) throws Exception {
        // An empty anchor: the operand refs are resolved against it, and the proxy looks up the
        // data id they end in.
        AbsoluteRefs anchor = new AbsoluteRefs();
        EquationResolverUnit unit = new EquationResolverUnit(connections, anchor);
        // Postfix visits leave each node's unit on the resolver's stack; the check below that
        // exactly one remains means the whole tree reduced to a single unit.
        root.acceptPostfix(unit);
        EquationResolverXDimensions dimensions = new EquationResolverXDimensions(connections, anchor);
        root.acceptPostfix(dimensions);
        assertEquals(1, unit.getStackSize());
        Equation equation = new Equation(name, (VariableDimension[]) dimensions.pop(), (Unit) unit.pop(), root,
                1, null, 0.0);
        DataFunctionEquation result = new DataFunctionEquation(equation);
        // The origin is the anchor plus the result's own data id, so the result resolves its
        // operands through the same proxy when its function is asked for.
        result.setOrigin(connections, new AbsoluteRefs(anchor, result.getDataId()));
        return result;
    }

    @Test
    public void equationOverTwoDataFunctions() throws Exception {
        DataFunctionEquation result = apply("2f-g/4", (EquationCompiler.Node) compile("2*<f> - <g>/4"));
        assertEquals(NuclearUnit.BARN, result.getYUnit());
        assertEquals(Variable.E, result.getXDimensions()[0].getVariable());
        Function function = result.getFunction();
        // at 1.75 eV: 2*2 - 10/4; at 3.5 eV: 2*3 - 20/4
        assertEquals(1.5, CompositeFunctionsTest.y(function, 1.75), 1e-12);
        assertEquals(1.0, CompositeFunctionsTest.y(function, 3.5), 1e-12);
        // The state read after a successful computation is 2; compare 3 when an operand is
        // missing.
        assertEquals(2, result.getState());
    }

    @Test
    public void constantEquationsAreComputedAtOnce() throws Exception {
        // Multiplication comes before addition, so 1 + 6 = 7; the unary minus applies to the
        // parenthesised 4.
        assertEquals(new Double(7.0), compile("1 + 2*3"));
        assertEquals(new Double(-4.0), compile("-(1+3)"));
        // a constant part next to data is folded into one constant node
        assertTrue(compile("(1+1)*<f>") instanceof EquationCompiler.Mult);
    }

    @Test
    public void invalidEquationsAreRejected() {
        // These are an unclosed parenthesis, two operands with no operator, a symbol not in the
        // map, a trailing operator and a stray dot. Each must raise InvalidEquationException, and
        // if compile returns instead, the call reaches fail.
        String[] invalid = {"2*(<f>+1", "<f> <g>", "<h>+1", "<f>*", ".+<f>"};
        for (int i = 0; i < invalid.length; i++) {
            try {
                compile(invalid[i]);
                fail("accepted [" + invalid[i] + "]");
            } catch (InvalidEquationException e) {
                // expected
            }
        }
    }

    @Test
    public void spacesAfterAPowerAreAccepted() throws Exception {
        // Power binds tighter than multiplication: 3^2 = 9, 2*9 = 18, and 1 + 18 - 1 = 18.
        assertEquals(new Double(18.0), compile("1 + 2*3^2 - 1"));
        // Powers group to the left here: (2^3)^2 = 64, where 2^(3^2) would give 512.
        assertEquals(new Double(64.0), compile("2^3 ^ 2"));
        // With left grouping of + and -, the last operator applied is the minus in (f + g*f^2) -
        // g, so it is the root.
        assertTrue(compile("<f> + <g>*<f>^2 - <g>") instanceof EquationCompiler.Minus);
    }

    @Test
    public void missingOperandsAndUnknownFunctionsAreRejected() {
        // These are a leading operator, two operators in a row, empty parentheses, a function the
        // compiler does not know, an unclosed symbol and a function with no argument.
        String[] invalid = {"*<f>", "<f>+*<g>", "()", "tan(<f>)", "<f", "2*sin"};
        for (int i = 0; i < invalid.length; i++) {
            try {
                compile(invalid[i]);
                fail("accepted [" + invalid[i] + "]");
            } catch (InvalidEquationException e) {
                // expected
            }
        }
    }

    @Test
    public void barnsAndElectronvoltsCannotBeAdded() throws Exception {
        DataFunctionComputedTest.Tabulated e = new DataFunctionComputedTest.Tabulated("e", new double[] {1, 2},
                new double[] {1}, NuclearUnit.ELECTRONVOLT);
        datas.put(e.getDataId(), e);
        symbols.put("<e>", relativeRefs(e));
        EquationResolverUnit unit = new EquationResolverUnit(connections, new AbsoluteRefs());
        try {
            ((EquationCompiler.Node) compile("<f>+<e>")).acceptPostfix(unit);
            fail("barn + eV resolved");
        } catch (EquationCompiler.NodeVisitorException expected) {
            // The unit error comes wrapped in the visitor's exception, so its nested cause is what
            // identifies it.
            assertTrue(expected.getNested() instanceof janus.math.units.UnitException);
        }
        // a product of them is fine: b.eV
        unit = new EquationResolverUnit(connections, new AbsoluteRefs());
        ((EquationCompiler.Node) compile("<f>*<e>")).acceptPostfix(unit);
        // A product of units in different dimensions resolves, and its unit matches barn times
        // electronvolt.
        assertTrue(((Unit) unit.pop()).isHomogeneous(NuclearUnit.BARN.multiply(NuclearUnit.ELECTRONVOLT)));
    }

    @Test
    public void missingOperandBreaksTheResult() throws Exception {
        DataFunctionEquation result = apply("f+g", (EquationCompiler.Node) compile("<f>+<g>"));
        // g is no longer found where the equation was applied
        datas.remove(g.getDataId());
        // The function is asked for only after g is removed, so resolving <g> fails; the result
        // then gives no function and state 3 instead of throwing.
        assertNull(result.getFunction());
        assertEquals(3, result.getState());
    }

    @Test
    public void brokenEquationIsNeitherPlottedNorTabled() throws Exception {
        DataFunctionEquation result = apply("f+g", (EquationCompiler.Node) compile("<f>+<g>"));
        datas.remove(g.getDataId());
        try {
            // Once an operand is gone, both views refuse the result: plotting throws
            // PlottingException and asking for a table type throws TablingException.
            result.getPlot(null, null);
            fail("plotted");
        } catch (PlottingException expected) {
            // the viewer logs it and draws the other layers
        }
        try {
            result.getTableTypeNeeded();
            fail("tabled");
        } catch (TablingException expected) {
            // expected
        }
    }
}
