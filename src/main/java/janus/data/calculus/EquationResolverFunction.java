/*
 * Builds a Function object tree from a compiled equation by evaluating it in postfix order on the
 * stack-based base visitor: constants become Double values, references become functions found
 * through findFunction, and each operator combines the values it receives. Two Double operands are
 * folded into one Double at once, so a result stays a plain number until a function enters. Once a
 * function is involved, the result is a RatioFunction, ProductFunction or
 * LinearCombinationFunction. rangesMethod decides how operand ranges are handled: method 3 wraps
 * each function operand through extendOp, method 2 passes outsideValue when two functions are
 * combined, and method 1 passes neither.
 */
package janus.data.calculus;

import janus.connection.pool.JanisReadConnections;
import janus.data.Function;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;

import java.util.Map;

/**
 * Operator methods receive the right operand first and the left second, so every body reads lhs as
 * the left side of the written expression.
 */
public class EquationResolverFunction extends EquationPostfixVisitorStack {
    // Ranges resolution method
    private int rangesMethod;

    /**
     * Handed unchanged to each ExtendedRangeFunction built by extendOp, so it is only read when
     * rangesMethod is 3.
     */
    private Map rangesMap;

    /**
     * Outside value for extended-range wrappers under method 3, and the value passed to
     * two-function combinations under method 2.
     */
    private double outsideValue;


    /**
     * rangesMethod is not checked here: a value other than 1, 2 or 3 only fails with a
     * RuntimeException once two function operands meet, while mixes of a constant and a function
     * take the non-3 branches.
     */
    public EquationResolverFunction(JanisReadConnections rConnections,
                               AbsoluteRefs anchorAbsoluteRefs,
                               int rangesMethod,
                               Map rangesMap,
                               double outsideValue) {
        super(rConnections, anchorAbsoluteRefs);
        this.rangesMethod = rangesMethod;
        this.rangesMap = rangesMap;
        this.outsideValue = outsideValue;
    }

    protected Object executeConstant(double value) throws EquationCompiler.NodeVisitorException {
        // Constants are boxed so that operators can tell them from functions with instanceof
        // Double.
        return new Double(value);
    }


    /**
     *
     * There are four possibilities :
     * Double / Double
     * Function / Double
     * Double / Function
     * Function / Function
     */
    protected Object executeDiv(Object rhs, Object lhs) {
        // lhs is the numerator. Any value that is not a Double is cast to Function, so another
        // kind of stack value raises ClassCastException.
        if (lhs instanceof Double) {
            double leftCoef = ((Double) lhs).doubleValue();
            if (rhs instanceof Double) {
                double rightCoef = ((Double)rhs).doubleValue();
                // Two constants fold at once: 6 / 2 gives Double 3.0, and a zero divisor follows
                // IEEE rules, giving infinity or NaN instead of an exception.
                return new Double(leftCoef / rightCoef);
            } else {
                Function rightOperand = (Function)rhs;
                if (rangesMethod == 3) {
                    // A constant over a function keeps the constant as the numerator coefficient,
                    // e.g. 2 / f becomes RatioFunction(2.0, f).
                    return new RatioFunction(leftCoef,
                                             extendOp(rightOperand));
                } else {
                    return new RatioFunction(leftCoef,
                                             rightOperand);
                }
            }
        } else {
            Function leftOperand = (Function) lhs;
            if (rhs instanceof Double) {
                double rightCoef = ((Double)rhs).doubleValue();
                if (rangesMethod == 3) {
                    // Dividing by a constant becomes multiplying by its reciprocal: f / 4 gives
                    // ProductFunction(f, 0.25), and a zero constant gives an infinite factor.
                    return new ProductFunction(extendOp(leftOperand), 1.0 / rightCoef);
                } else {
                    return new ProductFunction(leftOperand, 1.0 / rightCoef);
                }
            } else {
                Function rightOperand = (Function)rhs;
                // Two functions form a ratio with coefficient 1.0; only method 2 adds
                // outsideValue, and only method 3 wraps both operands.
                switch (rangesMethod) {
                    case 1 :
                        return new RatioFunction(leftOperand,
                                                 rightOperand,
                                                 1.0);
                    case 2 :
                        return new RatioFunction(leftOperand,
                                                 rightOperand,
                                                 1.0,
                                                 outsideValue);

                    case 3 :
                        return new RatioFunction(extendOp(leftOperand),
                                                 extendOp(rightOperand),
                                                 1.0);
                    default :throw new RuntimeException("Unexpected rangesMethod : "+rangesMethod);
                }
            }
        }
    }

    /**
     * Subtraction shares its logic with addition; the flag negates only the right operand.
     */
    protected Object executeMinus(Object rhs, Object lhs) {
        return executePlusMinus(rhs, lhs, true);
    }

    protected Object executeMult(Object rhs, Object lhs) {
        // Mirrors division, except a constant factor lands in the same place on either side: 3 * f
        // and f * 3 both give ProductFunction(f, 3.0).
        if (lhs instanceof Double) {
            double leftCoef = ((Double) lhs).doubleValue();
            if (rhs instanceof Double) {
                double rightCoef = ((Double)rhs).doubleValue();
                return new Double(leftCoef * rightCoef);
            } else {
                Function rightOperand = (Function)rhs;
                if (rangesMethod == 3) {
                    return new ProductFunction(extendOp(rightOperand), leftCoef);
                } else {
                    return new ProductFunction(rightOperand, leftCoef);
                }
            }
        } else {
            Function leftOperand = (Function)lhs;
            if (rhs instanceof Double) {
                double rightCoef = ((Double)rhs).doubleValue();
                if (rangesMethod == 3) {
                    return new ProductFunction(extendOp(leftOperand), rightCoef);
                } else {
                    return new ProductFunction(leftOperand, rightCoef);
                }
            } else {
                Function rightOperand = (Function)rhs;
                // Two function operands go into one array with factor 1.0, with the same
                // per-method choice as division.
                switch (rangesMethod) {
                    case 1 :
                        return new ProductFunction(new Function[]{leftOperand, rightOperand},
                                                   1.0);
                    case 2 :
                        return new ProductFunction(new Function[]{leftOperand, rightOperand},
                                                   1.0,
                                                   outsideValue);

                    case 3 :
                        return new ProductFunction(new Function[]{extendOp(leftOperand), extendOp(rightOperand)},
                                                   1.0);
                    default :throw new RuntimeException("Unexpected rangesMethod : "+rangesMethod);
                }
            }
        }
    }

    protected Object executeNeg(Object rhs) {
        // A constant folds to its negation; a function is multiplied by -1.0.
        if (rhs instanceof Double) {
            double rightCoef = ((Double)rhs).doubleValue();
            return new Double(-rightCoef);
        } else {
            Function rightOperand = (Function)rhs;
            if (rangesMethod == 3) {
                return new ProductFunction(extendOp(rightOperand), -1.0);
            } else {
                return new ProductFunction(rightOperand, -1.0);
            }
        }
    }

    protected Object executePlus(Object rhs, Object lhs) {
        return executePlusMinus(rhs, lhs, false);
    }

    /**
     * Every result that involves a function is a LinearCombinationFunction: a constant term plus
     * weighted operands.
     */
    private Object executePlusMinus(Object rhs, Object lhs, boolean minus) {
        if (lhs instanceof Double) {
            double leftCoef = ((Double) lhs).doubleValue();
            if (rhs instanceof Double) {
                double rightCoef = ((Double)rhs).doubleValue();
                if (minus) {
                    return new Double(leftCoef - rightCoef);
                } else {
                    return new Double(leftCoef + rightCoef);
                }
            } else {
                Function rightOperand = (Function)rhs;
                final Function[] operands;
                final double[] coeffs;
                if (rangesMethod == 3) {
                    operands = new Function[]{ extendOp(rightOperand) };
                } else {
                    operands = new Function[]{ rightOperand };
                }
                // Constant minus function: 5 - f gives constant term 5 with coefficient -1 on f.
                coeffs = new double[]{ (minus ? -1.0 : 1.0) };
                return new LinearCombinationFunction(leftCoef,
                                                     operands,
                                                     coeffs);
            }
        } else {
            Function leftOperand = (Function)lhs;
            if (rhs instanceof Double) {
                double rightCoef = ((Double)rhs).doubleValue();
                // TODO : YUCK !
                final Function[] operands;
                final double[] coeffs;
                if (rangesMethod == 3) {
                    operands = new Function[]{ extendOp(leftOperand) };
                    coeffs = new double[]{ 1 };
                } else {
                    operands = new Function[]{ leftOperand };
                    coeffs = new double[]{ 1 };
                }
                // For a function and a constant, the sign moves into the constant term: f - 2
                // gives constant -2 with f weighted 1.
                double k = minus ? -rightCoef : rightCoef;
                return new LinearCombinationFunction(k,
                                                     operands,
                                                     coeffs);
            } else {
                Function rightOperand = (Function)rhs;

                // Two functions use constant term 0 and coefficients {1, -1} for f - g, or {1, 1}
                // for f + g.
                final Function[] operands= new Function[2];
                final double[]   coeffs  = new double[2];
                coeffs[0] = 1;
                coeffs[1] = (minus) ? -1.0 : 1.0;

                // copyOutsideValuesAsIs is true only for method 2; methods 1 and 3 pass NaN as the
                // outside value.
                final boolean copyOutsideValuesAsIs;
                final double  outsideValue;
                switch (rangesMethod) {
                    case 1 : {
                        // TODO : c'est pas bo tout ça...
                        operands[0] = leftOperand;
                        operands[1] = rightOperand;
                        copyOutsideValuesAsIs = false;
                        outsideValue = Double.NaN;
                    } break;
                    case 2 : {
                        operands[0] = leftOperand;
                        operands[1] = rightOperand;
                        copyOutsideValuesAsIs = true;
                        outsideValue = this.outsideValue;
                    } break;
                    case 3 : {
                        operands[0] = extendOp(leftOperand);
                        operands[1] = extendOp(rightOperand);
                        copyOutsideValuesAsIs = false;
                        outsideValue = Double.NaN;
                    } break;
                    default :throw new RuntimeException("Unexpected rangesMethod : "+rangesMethod);
                }
                return new LinearCombinationFunction(0,
                                                     operands,
                                                     coeffs,
                                                     copyOutsideValuesAsIs,
                                                     outsideValue);
            }
        }
    }

    protected Object executeRelRefs(RelativesRefs relRefs) throws EquationCompiler.NodeVisitorException {
        // References resolve through the base class lookup, so they always push a Function.
        return findFunction(relRefs);
    }

    private Function extendOp(Function f) {
        // Called only when rangesMethod is 3; each call makes a new wrapper that shares rangesMap
        // and outsideValue.
        return new ExtendedRangeFunction(rangesMap,
                                         f,
                                         outsideValue);
    }
}
