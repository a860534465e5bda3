package janus.data.calculus;

import janus.data.DataFunction;
import janus.data.Function;

/**
 * constant + coefs[0]*f0 + ... + coefs[n-1]*fn-1 of data functions of one unit.
 */
public class DataFunctionLinearCombination extends DataFunctionComputed {

    public static final long serialVersionUID = 5350643909130537284L;

    private double constant;

    /**
     * For example, constant 1 with coefs {2, 3} gives 1 + 2*f0 + 3*f1.
     */
    private double[] coefs;

    /**
     * @throws janus.math.units.UnitException if the operands have different units
     */
    public DataFunctionLinearCombination(String name, double constant, DataFunction[] operands, double[] coefs) {
        super(new Id(name), operands);
        this.constant = constant;
        this.coefs = coefs;
    }

    public Function getFunction() throws MissingOperandException {
        if (function == null) {
            // If an operand is missing, the exception leaves function null, so the next call tries
            // again. Once built, the function is cached.
            function = new LinearCombinationFunction(constant, getOperandsFunctions(), coefs);
        }
        return function;
    }
}
