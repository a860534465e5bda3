package janus.data.calculus;

import janus.data.DataFunction;
import janus.data.Function;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.math.Rational;

/**
 * A data function of the incident energy E multiplied by sqrt(E), E taken in the unit of the
 * operand; the unit is that of the operand times the square root of the energy unit, e.g. b.eV^1/2.
 */
public class DataFunctionProductSqrtE extends DataFunctionComputed {

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * @throws IllegalArgumentException if the operand is no function of E
     */
    public DataFunctionProductSqrtE(DataFunction operand) {
        // The id is the operand's id with " x sqrt(E)" appended. The energy unit is raised to the
        // rational power 1/2, so b over E in eV gives b.eV^1/2.
        super(new Id(operand.getDataId() + " x sqrt(E)"), new DataFunction[] {operand},
                operand.getYUnit().multiply(
                        VariableDimension.getUnit(operand.getXDimensions(), Variable.E).pow(new Rational(1, 2))));
    }

    public Function getFunction() throws MissingOperandException {
        if (function == null) {
            // A coefficient of 1.0 keeps the plain product f(E) * sqrt(E). The operand's function
            // is the only entry returned by getOperandsFunctions.
            function = new ProductFunction(
                    new Function[] {getOperandsFunctions()[0], new SqrtEFunction(Variable.E)}, 1.0);
        }
        return function;
    }
}
