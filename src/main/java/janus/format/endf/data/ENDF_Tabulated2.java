package janus.format.endf.data;

import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.ParametersSet;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_TAB2;
import janus.format.endf.records.ENDF_TabulableRecord;
import janus.math.DoubleRange;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.brametro.tools.ArraysToolbox;

/**
 * ENDF function y=f(x,z) where z is tabulated and f_m(x) are also tabulated.
 */
public class ENDF_Tabulated2 extends Function implements ENDF_TabulableFunction {

    static final public long serialVersionUID = 5350643909130537284L;

    private static final Logger logger = Logger.getLogger( ENDF_Tabulated2.class );

    /**
     * Domain of second variables : the index designate the associated
     * tabulated function.
     * 
     * Z[0] < Z[1] < ... < Z[Z.length - 1]
     */
    protected double[] Z;

    /**
     * Tabulated functions : X=f(under valuable).
     */
    private ENDF_TabulableFunction[] functions;

    /**
     * Records' limits definition.
     */
    private int[] NBT;

    /**
     * Interpolation law for each record (see ENDF_InterpolatorChooser for
     * correspondance between ENDF law and Interpolator).
     */
    private int[] INT;

    /**
     * Constructor.
     * 
     * @param variables
     *            This function variables.
     * @param tab2
     *            ENDF representation of the tabulated distribution.
     * @param underFunctionClasses
     *            Familly of Y=f(X,*) functions.
     * @param specificFunctionsConstructorParams
     *            Parameters for subclass constructor (concatenating variables
     *            and tabulable record).
     * @throws ENDF_Exception
     *             If this function cannot be constructed using a fail.
     */
    public ENDF_Tabulated2(Variable[] variables, ENDF_TAB2 tab2,
            Class[] underFunctionClasses,
            Object[] specificFunctionsConstructorParams) throws ENDF_Exception {
        super(variables);

        ENDF_TabulableRecord[] distributions = tab2.getDistributions();
        int nz = distributions.length;
        Z = new double[nz];
        functions = new ENDF_TabulableFunction[nz];
        // The argument layout is built once from the first distribution, so at least one
        // distribution is required; an empty TAB2 fails here with an index error. The first
        // record's runtime class also fixes which constructor is looked up for every record.
        Object[] functionsConstructorParams = getSubFunctionConstructorParameters(
                this.getUnderVariables(),
                distributions[0], underFunctionClasses,
                specificFunctionsConstructorParams);
        Class[] functionConstrParamClass = new Class[functionsConstructorParams.length];
        for ( int i = 0 ; i < functionsConstructorParams.length ; i++ ) {
            // getConstructor matches declared parameter types exactly, so each slot is keyed by
            // the runtime class of its argument. A constructor declared with a supertype would not
            // be found.
            Class cl = functionsConstructorParams[i].getClass();
            functionConstrParamClass[i] = cl;

            // Polynomial bases are matched by their base type.
            if ( PolynomialBase.class.isAssignableFrom(cl) ) {
                // The remap lets a constructor declared with PolynomialBase be found whatever
                // concrete base is passed. Without it the lookup throws NoSuchMethodException.
                functionConstrParamClass[i] = PolynomialBase.class;
            }

        }
        Constructor functionsConstructor;
        try {
            // Only the first class is instantiated at this level. The remaining classes travel
            // inside the arguments to the deeper ENDF_Tabulated2 levels.
            functionsConstructor = underFunctionClasses[0].getConstructor(functionConstrParamClass);
        } catch ( NoSuchMethodException e ) {
            throw new ENDF_Exception("ENDF_Tabulated2 : NoSuchMethodException : " + e.getMessage());
        }
        try {
            ENDF_TabulableRecord record;
            for ( int i = 0 ; i < nz ; i++ ) {
                record = distributions[i];
                // The record is the second constructor parameter.
                functionsConstructorParams[1] = record;
                ENDF_TabulableFunction newFunction = (ENDF_TabulableFunction) functionsConstructor.newInstance(functionsConstructorParams);
                functions[i] = newFunction;
                // Z[i] is the C2 value of record i and pairs with functions[i]. The records must
                // already be in ascending C2 order for the binary search in getConcernedDistribs.
                Z[i] = record.getC2().doubleValue();
            }
        } catch ( InstantiationException e ) {
            throw new ENDF_Exception("ENDF_Tabulated2 : " + e);
        } catch ( IllegalAccessException e ) {
            throw new ENDF_Exception("ENDF_Tabulated2 : " + e);
        } catch ( InvocationTargetException e ) {
            // The message carries the exception thrown by the sub-function constructor rather than
            // the reflection wrapper.
            throw new ENDF_Exception("ENDF_Tabulated2 : InvocationTargetException : " + e.getTargetException());
        }

        // NBT and INT are parallel arrays: INT[j] is the law for the j-th range of intervals,
        // which ends at point NBT[j].
        INT = tab2.getINT();
        NBT = tab2.getNBT();
    }

    /**
     * Return the interpolation law suitable for variable iX.
     * 
     * @param iX
     *            variable index.
     * @return The interpolation law (corresponding to ENDF codes).
     */
    private int getINTforIndex(int iX) {
        // The last NBT entry is the point count, so valid interval indices run from 0 to
        // NBT[last]-2. For NBT={3,5} that is 0 to 3.
        if ( iX < 0 || iX >= NBT[NBT.length - 1] - 1 )
            throw new IllegalArgumentException("iX out of [0," + NBT[NBT.length - 1] + "]");
        for ( int j = 0 ; j < NBT.length ; j++ ) {
            // NBT holds ENDF range ends as 1-based point counts, while iX is the 0-based interval
            // between points iX and iX+1. Range j therefore covers the intervals from NBT[j-1]-1
            // up to NBT[j]-2. Example: with NBT={3,5} and INT={2,5}, intervals 0 and 1 (points 1
            // to 3) use law 2, and intervals 2 and 3 (points 3 to 5) use law 5.
            int firstIncludedIndex = (j == 0) ? 0 : (NBT[j - 1] - 1);
            int firstExcludedIndex = NBT[j] - 1;
            if ( firstIncludedIndex <= iX && iX < firstExcludedIndex )
                return INT[j];
        }
        throw new IllegalStateException("interpolation range not found for i="
                + iX + "(last NBT value=" + NBT[NBT.length - 1] + ")");
    }

    /**
     * The concerned distributions are Z[iZ1] and Z[iZ2] with interpolation rule
     * INTvalue.
     */
    private static class ConcernedDistribs {

        private int iZ1;

        private int iZ2;

        private int INTvalue;

        /**
         * Constructor for the only one distribution located in iZ.
         * 
         * @param iZ
         *            index of the distribution in definition variable Z.
         */
        public ConcernedDistribs(int iZ) {
            super();
            this.iZ2 = iZ;
            this.iZ1 = iZ;
            // -1 stands for no law. Callers read INTvalue only when onlyOne() is false.
            this.INTvalue = -1;
        }

        /**
         * Constructor for distribution located between iZ1 and iZ2, with
         * interpolation rule INTvalue.
         * 
         * iZ1 < iZ2.
         * 
         * @param iZ1
         *            First index.
         * @param iZ2
         *            Second index.
         * @param INTvalue
         *            ENDF interpolation rule.
         */
        public ConcernedDistribs(int iZ1, int iZ2, int INTvalue) {
            super();
            this.iZ1 = iZ1;
            this.iZ2 = iZ2;
            this.INTvalue = INTvalue;
        }

        /**
         * Test multiplicity of the only one distribution.
         * 
         * @return
         *         <ul>
         *         <li>true if there is only one distribution</li>
         *         <li>false if there is two distributions</li>
         *         </ul>
         */
        public boolean onlyOne() {
            return iZ1 == iZ2;
        }
    }

    /**
     * Return the concerned distribution(s) for given Z value.
     * 
     * @param zValue
     *            Z variable value to interpolate.
     * @return an instance of ConcernedDistribs containing index of the
     *         concerned distribution of the interpolation rule used between
     *         concerned distributions.
     */
    private ConcernedDistribs getConcernedDistribs(double zValue) {
        // Callers check isZDefined first so they can return NaN or an empty result instead of
        // reaching this exception.
        if ( !isZDefined(zValue))
            throw new IllegalArgumentException("zValue=" + zValue + " not in [" + Z[0] + ", " + Z[Z.length - 1] + "]");
        // Arrays.binarySearch needs Z in ascending order, and equal entries are allowed. Z is
        // filled from the record C2 values and is not sorted anywhere.
        int i = Arrays.binarySearch(Z,
                zValue);
        if ( i >= 0 ) { // Z value is already in the set.
            // Among equal entries the search result is arbitrary, so step back to the first of the
            // run before testing the next one.
            while ( i > 0 ) {
                if ( Z[i - 1] == zValue ) i--;
                else break;
            }
            // A repeated Z value marks a step in the table. When the value sits on such a pair,
            // the later distribution is used: Z={1,2,2,3} with z=2 gives index 2.
            if ( i < Z.length - 1 && Z[i + 1] == zValue ) return new ConcernedDistribs(i + 1);
            else return new ConcernedDistribs(i);
        } else {
            // The isZDefined check puts the insertion point between 1 and Z.length-1. So Z[i-1]
            // and Z[i] both exist and Z[i-1] < zValue < Z[i].
            i = -i - 1;
            double z1 = Z[i - 1];
            double z2 = Z[i];
            // The law for interval i-1, between distributions i-1 and i, is read from the NBT/INT
            // ranges.
            int INTvalue = getINTforIndex(i - 1);
            return new ConcernedDistribs(i - 1, i, INTvalue);
        }
    }

    /**
     * Test is the zValue is in the Z variable definition domain.
     * 
     * @param zValue
     *            Variable value to test.
     * @return true if the value is included.
     */
    private boolean isZDefined(double zValue) {
        return (zValue >= Z[0] && zValue <= Z[Z.length - 1]);
    }

    /*
     * @see janus.data.Function#isDefined(janus.data.Parameters)
     */
    public boolean isDefined(Parameters p) {
        double zValue = p.getValue(variables[0]);
        // This is checked before getConcernedDistribs, which throws outside the domain.
        if ( !isZDefined(zValue)) return false;

        Parameters underParameters = p.constructUnder(variables[0]);
        ConcernedDistribs cd = getConcernedDistribs(zValue);
        // At a tabulated z, that distribution alone decides.
        if ( cd.onlyOne() ) return functions[cd.iZ1].isDefined(underParameters);
        else return functions[cd.iZ1].interpolatedIsDefined(Z[cd.iZ1],
                functions[cd.iZ1], Z[cd.iZ2], functions[cd.iZ2],
                zValue, cd.INTvalue, underParameters);
    }

    /**
     * Interpolate between two points using one of two functions.
     * 
     * @param z1
     *            Primary variable value of k-1 point.
     * @param tf1
     *            Function at point k-1.
     * @param z2
     *            Primary variable value of k point.
     * @param tf2
     *            Function at point k
     * @param zValue
     *            requested value of primary variable.
     * @param INTcode
     *            Interpolation law code between tf1 & tf2 (according to ENDF
     *            recommendations).
     * @param p
     *            Second(s) variable(s) values on which computing function
     *            interpolation.
     * @return true if the point is defined.
     */
    public boolean interpolatedIsDefined( double z1,
            ENDF_TabulableFunction tf1,
            double z2,
            ENDF_TabulableFunction tf2,
            double zValue,
            int INTcode,
            Parameters p ) {
        // When reached from isDefined, Z[i-1] < zValue < Z[i], so z2 - z1 is never zero below.
        if ( zValue < z1 || zValue > z2 ) throw new IllegalArgumentException("z=" + zValue
                + " must be in [" + z1 + "," + z2 + "]");
        // Both neighbours must be ENDF_Tabulated2 whatever the law, because the casts run before
        // the switch. Their Z arrays are the grids of the next variable.
        ENDF_Tabulated2 f1 = (ENDF_Tabulated2) tf1;
        ENDF_Tabulated2 f2 = (ENDF_Tabulated2) tf2;

        // getType groups the codes: type 1 is a plain law between the distributions, type 2 uses
        // corresponding points and type 3 uses the unit base.
        switch ( ENDF_InterpolatorChooser.getType(INTcode) ) {
            case ENDF_InterpolatorChooser.CARTESIAN:

                // Under a plain law both neighbours are evaluated at the same inner point, so it
                // must be defined in both.
                if ( !tf1.isDefined(p) || !tf2.isDefined(p) ) return false;
                else return true;
            case ENDF_InterpolatorChooser.CORRESPONDING_POINTS: {
                // The first grid point moves linearly with z. Example: z1=1, z2=3, zValue=2,
                // f1.Z={0,10} and f2.Z={2,20} give low=1, and the matching upper bound is 15.
                double low = f1.Z[0] + ((zValue - z1) / (z2 - z1))
                        * (f2.Z[0] - f1.Z[0]);
                // Only indices present in both grids correspond, so the upper bound uses the last
                // common index. For grid lengths 4 and 6 that is index 3.
                int iUpr = Math.min(f1.Z.length, f2.Z.length) - 1;
                double upr = f1.Z[iUpr] + ((zValue - z1) / (z2 - z1))
                        * (f2.Z[iUpr] - f1.Z[iUpr]);
                double v = p.getValue(f1.variables[0]);
                return (v >= low && v <= upr);
            }
            case ENDF_InterpolatorChooser.UNIT_BASED: {
                // Unit base uses the first and last point of each grid, whatever the grid lengths.
                double low = f1.Z[0] + ((zValue - z1) / (z2 - z1))
                        * (f2.Z[0] - f1.Z[0]);
                double upr = f1.Z[f1.Z.length - 1]
                        + ((zValue - z1) / (z2 - z1))
                        * (f2.Z[f2.Z.length - 1] - f1.Z[f1.Z.length - 1]);
                double v = p.getValue(f1.variables[0]);
                return (v >= low && v <= upr);
            }
            default:
                throw new IllegalStateException("Unexpected interpolation : "
                        + INTcode);
        }
    }

    /**
     * Interpolate the Y value between two distributions.
     * 
     * @param z1
     *            Primary variable value of k-1 point.
     * @param tf1
     *            Function at point k-1.
     * @param z2
     *            Primary variable value of k point.
     * @param tf2
     *            Function at point k
     * @param zValue
     *            requested value of primary variable.
     * @param INTcode
     *            Interpolation law code between tf1 & tf2 (according to ENDF
     *            recommendations).
     * @param p
     *            All variable(s) values on which computing function
     *            interpolation and subfunctions.
     * @return Y value for the requested point.
     */
    public double interpolatedGetY( double z1,
            ENDF_TabulableFunction tf1,
            double z2,
            ENDF_TabulableFunction tf2,
            double zValue,
            int INTcode,
            Parameters p ) {

        if ( zValue < z1 || zValue > z2 ) throw new IllegalArgumentException("z=" + zValue
                + " must be in [" + z1 + "," + z2 + "]");

        ENDF_Tabulated2 f1 = (ENDF_Tabulated2) tf1;
        ENDF_Tabulated2 f2 = (ENDF_Tabulated2) tf2;

        switch ( ENDF_InterpolatorChooser.getType(INTcode) ) {
            case ENDF_InterpolatorChooser.CARTESIAN: {
                // Plain law: both distributions are taken at the same inner parameters, and the
                // two results are interpolated in z with the law of INTcode.
                double v1 = f1.getY(p);
                double v2 = f2.getY(p);
                return (ENDF_InterpolatorChooser.choose(INTcode).interpolate(
                        z1,
                        v1,
                        z2,
                        v2,
                        zValue));
            }
            case ENDF_InterpolatorChooser.CORRESPONDING_POINTS: {
                double v = p.getValue(f1.variables[0]);
                // These are the weights of the two distributions and they sum to 1. For z1=1, z2=3
                // and zValue=2 both are 0.5.
                double bary1 = (z2 - zValue) / (z2 - z1);
                double bary2 = (zValue - z1) / (z2 - z1);

                // Corresponding points pair grid entries by index, so only the prefix common to
                // both grids is scanned.
                int kMax = Math.min(f1.Z.length, f2.Z.length);
                int k = -1;
                double yk = Double.NaN;
                // searching index of Z values.
                for ( int ik = 0 ; ik < kMax ; ik++ ) {
                    // barycenter method
                    yk = bary1 * f1.Z[ik] + bary2 * f2.Z[ik];
                    if ( yk >= v ) {
                        k = ik;
                        break;
                    }
                }
                // v lies beyond every interpolated grid point, so no corresponding pair brackets
                // it and the result is NaN.
                if ( k < 0 ) return Double.NaN;

                // computing k is zero & extrapolation required
                if ( k == 0 && yk > v ) return Double.NaN;

                // Codes in this group are ten above the law applied between the two distributions.
                ENDF_Interpolator interpolator = ENDF_InterpolatorChooser.choose(INTcode - 10);
                // Special case : v = yk
                if ( v == yk ) {
                    // v falls exactly on an interpolated grid point, so each distribution is
                    // evaluated at its own k-th point and no weights inside the cell are needed.
                    // This also covers k=0, where there is no k-1 point.
                    Parameters p1 = new Parameters(p);
                    p1.setValue(f1.variables[0], f1.Z[k]);
                    double y1 = f1.getY(p1);
                    Parameters p2 = new Parameters(p);
                    p2.setValue(f2.variables[0], f2.Z[k]);
                    double y2 = f2.getY(p2);
                    return interpolator.interpolate(z1, y1, z2, y2, zValue);
                } else {
                    if ( k <= 0 ) throw new IllegalStateException("k <= 0 !");
                    // Case general v != yk
                    double yk_m1 = bary1 * f1.Z[k - 1] + bary2 * f2.Z[k - 1];
                    // This is the position of v inside the interpolated cell [yk_m1, yk], carried
                    // over to each distribution's own grid. Example: weights 0.5/0.5 with
                    // f1.Z={0,10} and f2.Z={0,20} give the interpolated grid {0,15}. Then v=6
                    // gives k=1, bary_k=0.4, y_x1=4 and y_x2=8.
                    double bary_k = (v - yk_m1) / (yk - yk_m1);
                    double bary_k_m1 = (yk - v) / (yk - yk_m1);
                    double y_x1 = bary_k * f1.Z[k] + bary_k_m1 * f1.Z[k - 1];
                    double y_x2 = bary_k * f2.Z[k] + bary_k_m1 * f2.Z[k - 1];
                    Parameters p1 = new Parameters(p);
                    p1.setValue(f1.variables[0], y_x1);
                    double y1 = f1.getY(p1);
                    Parameters p2 = new Parameters(p);
                    p2.setValue(f2.variables[0], y_x2);
                    double y2 = f2.getY(p2);
                    return interpolator.interpolate(z1, y1, z2, y2, zValue);
                }
            }
            case ENDF_InterpolatorChooser.UNIT_BASED: {
                // Unit base: v is located by its fraction x of the interpolated span [low, upr],
                // and each distribution is evaluated at the same fraction of its own span.
                // Example: z1=1, z2=3, zValue=2 with f1 spanning 0..10 and f2 spanning 2..20 give
                // low=1 and upr=15. Then v=8 gives x=0.5, v1l=5 and v2l=11.
                double low = f1.Z[0] + ((zValue - z1) / (z2 - z1))
                        * (f2.Z[0] - f1.Z[0]);
                double upr = f1.Z[f1.Z.length - 1]
                        + ((zValue - z1) / (z2 - z1))
                        * (f2.Z[f2.Z.length - 1] - f1.Z[f1.Z.length - 1]);
                double v = p.getValue(f1.variables[0]);

                // v is in the range
                double x = (v - low) / (upr - low); // x \in [0,1]
                double v1l = f1.Z[0] + x * (f1.Z[f1.Z.length - 1] - f1.Z[0]);
                double v2l = f2.Z[0] + x * (f2.Z[f2.Z.length - 1] - f2.Z[0]);
                Parameters p1 = new Parameters(p);
                p1.setValue(f1.variables[0], v1l);
                double y1 = f1.getY(p1);
                Parameters p2 = new Parameters(p);
                p2.setValue(f2.variables[0], v2l);
                double y2 = f2.getY(p2);

                // Codes in this group are twenty above the law applied between the two
                // distributions.
                return ENDF_InterpolatorChooser.choose(INTcode - 20).interpolate(z1,
                        y1,
                        z2,
                        y2,
                        zValue);
            }
            default:
                throw new IllegalStateException("Unexpected interpolation : "
                        + INTcode);
        }

    }

    /*
     * @see janus.data.Function#getY(janus.data.Parameters)
     */
    public double getY(Parameters p) {
        double zValue = p.getValue(variables[0]);
        // Outside [Z[0], Z[last]] the value is NaN rather than the exception getConcernedDistribs
        // would raise.
        if ( !isZDefined(zValue)) return Double.NaN;

        // Sub-functions see only the remaining variables, with variables[0] removed.
        Parameters underParameters = p.constructUnder(variables[0]);
        ConcernedDistribs cd = getConcernedDistribs(zValue);
        // The interpolated form is invoked on the lower distribution, which also receives itself
        // as tf1.
        if ( cd.onlyOne() ) return functions[cd.iZ1].getY(underParameters);
        else return functions[cd.iZ1].interpolatedGetY(Z[cd.iZ1],
                functions[cd.iZ1], Z[cd.iZ2], functions[cd.iZ2],
                zValue, cd.INTvalue, underParameters);
    }

    /*
     * @see janus.data.Function#getYs(janus.data.ParametersSet)
     */
    public double[] getYs(ParametersSet ps) {
        // There is one slot per combination in iterator order. Out-of-domain points get NaN, so
        // positions stay aligned with the combinations.
        double[] result = new double[ps.getCombinationsCount()];
        int iResult = 0;

        double lastZValue = Double.NaN;
        ConcernedDistribs cd = null;
        ParametersSet.ParametersSetIterator it = ps.iteratorParameters(variables);
        while ( it.hasNext() ) {
            Parameters p = it.nextParameters();
            Parameters underParameters = p.constructUnder(variables[0]);
            double zValue = p.getValue(variables[0]);
            if ( !isZDefined(zValue)) {
                result[iResult++] = Double.NaN;
                continue;
            }
            // The lookup is redone only when z differs from the previous point. The NaN start
            // value never compares equal, and cd==null also covers the first point.
            if ( cd == null || lastZValue != zValue ) {
                cd = getConcernedDistribs(zValue);
                lastZValue = zValue;
            }
            if ( cd.onlyOne() ) result[iResult++] = functions[cd.iZ1].getY(underParameters);
            else result[iResult++] = functions[cd.iZ1].interpolatedGetY(Z[cd.iZ1],
                    functions[cd.iZ1], Z[cd.iZ2], functions[cd.iZ2],
                    zValue, cd.INTvalue, underParameters);
        }
        return result;
    }

    /**
     * Return the local extrema for the query (see
     * Function#getLocalExtrema(VariableValuesFunctionQuery, DoubleRange)).
     * 
     * @param query
     *            Query to perform.
     * @param range
     *            Searched domain.
     * @return An array containing the X values of local extrema in the
     *         requested domain.
     */
    public double[] getLocalExtrema(VariableValuesFunctionQuery query,
            DoubleRange range) {
        if ( query.getRequestedVariable().equals(variables[0]) ) {
            return getLocalExtremaFirstVariable(query, range);
        } else {
            return getLocalExtremaAnotherVariable(query, range);
        }
    }

    /**
     * Return the local extrema for the query, in the case where Z variable
     * (variables[0]) is requested (see ENDF_Tabulated2#getLocalExtrema(query,
     * range)).
     * 
     * @param query
     *            Query to perform.
     * @param range
     *            Searched domain.
     * @return An array containing the X values of local extrema in the
     *         requested domain.
     */
    private double[] getLocalExtremaFirstVariable(
            VariableValuesFunctionQuery query, DoubleRange range) {
        if ( !query.getRequestedVariable().equals(variables[0]) ) throw new IllegalArgumentException("query.getRequestedVariable() != variables[0]");

        if ( range.isEmpty() ) return new double[0];

        double rMin = range.getMin();
        double rMax = range.getMax();

        // The tabulated Z values inside the range are returned as candidates, in ascending Z
        // order. An empty range has already returned an empty array.
        double[] tmp = new double[Z.length];
        int iTmp = 0;
        for ( int i = 0 ; i < Z.length ; i++ ) {
            if ( range.isInRange(Z[i])) tmp[iTmp++] = Z[i];
        }
        double[] result = new double[iTmp];
        System.arraycopy(tmp, 0, result, 0, iTmp);
        return result;
    }

    /**
     * Return the local extrema for the query, in the case where Z variable
     * (variables[0]) is not requested (see ENDF_Tabulated2#getLocalExtrema(query,
     * range)).
     * 
     * @param query
     *            Query to perform.
     * @param range
     *            Searched domain.
     * @return An array containing the X values of local extrema in the
     *         requested domain.
     */
    private double[] getLocalExtremaAnotherVariable(
            VariableValuesFunctionQuery query, DoubleRange range) {
        if ( query.getRequestedVariable().equals(variables[0]) ) throw new IllegalArgumentException("query.getRequestedVariable() == variables[0]");
        // The underquery contains variables[0] fixed value.
        VariableValuesFunctionQuery underQuery = query.constructUnder(variables[0]);
        // variables[0] must be fixed in the query, because its value selects the distribution or
        // distributions.
        double zValue = query.getFixedValue(variables[0]);
        if ( !isZDefined(zValue)) return new double[0];

        ConcernedDistribs cd = getConcernedDistribs(zValue);
        // If only one function is defined for this value.
        if ( cd.onlyOne() ) return functions[cd.iZ1].getLocalExtrema(underQuery,
                range);
        else {
            double[] r1 = functions[cd.iZ1].getLocalExtrema(underQuery,
                    range);
            double[] r2 = functions[cd.iZ2].getLocalExtrema(underQuery,
                    range);
            // Between two distributions, the candidates of both are kept and merged in order.
            return ArraysToolbox.mergeSortedArrays(r1, r2);
        }
    }

    /**
     * Return the discontinuities for the query (see
     * Function#getDiscontinuities(VariableValuesFunctionQuery, DoubleRange)).
     * 
     * @param query
     *            Query to perform.
     * @param range
     *            Searched domain.
     * @return An array containing the X values of discontinuities in the
     *         requested domain.
     */
    public double[] getDiscontinuities(VariableValuesFunctionQuery query,
            DoubleRange range) {
        if ( query.getRequestedVariable().equals(variables[0]) ) {
            return getDiscontinuitiesFirstVariable(query, range);
        } else {
            return getDiscontinuitiesAnotherVariable(query, range);
        }
    }

    /**
     * Return the discontinuities for the query, in the case where Z variable
     * (variables[0]) is requested (see
     * ENDF_Tabulated2#getDiscontinuities(query, range)).
     * 
     * @param query
     *            Query to perform.
     * @param range
     *            Searched domain.
     * @return An array containing the X values of discontinuities in the
     *         requested domain.
     */
    private double[] getDiscontinuitiesFirstVariable(
            VariableValuesFunctionQuery query, DoubleRange range) {
        if ( !query.getRequestedVariable().equals(variables[0]) ) throw new IllegalArgumentException("query.getRequestedVariable() != variables[0]");

        if ( range.isEmpty() ) return new double[0];

        double rMin = range.getMin();
        double rMax = range.getMax();

        // The tabulated Z values inside the range are reported along z, in ascending order.
        double[] tmp = new double[Z.length];
        int iTmp = 0;
        for ( int i = 0 ; i < Z.length ; i++ ) {
            if ( range.isInRange(Z[i])) tmp[iTmp++] = Z[i];
        }
        double[] result = new double[iTmp];
        System.arraycopy(tmp, 0, result, 0, iTmp);
        return result;
    }

    /**
     * Return the discontinuities for the query, in the case where Z variable
     * (variables[0]) is not requested (see
     * ENDF_Tabulated2#getDiscontinuities(query, range)).
     * 
     * @param query
     *            Query to perform.
     * @param range
     *            Searched domain.
     * @return An array containing the X values discontinuities in the requested
     *         domain.
     */
    private double[] getDiscontinuitiesAnotherVariable(
            VariableValuesFunctionQuery query, DoubleRange range) {
        if ( query.getRequestedVariable().equals(variables[0]) ) throw new IllegalArgumentException("query.getRequestedVariable() == variables[0]");
        // The underquery contains variables[0] fixed value.
        VariableValuesFunctionQuery underQuery = query.constructUnder(variables[0]);
        double zValue = query.getFixedValue(variables[0]);
        if ( !isZDefined(zValue)) return new double[0];

        ConcernedDistribs cd = getConcernedDistribs(zValue);
        // If only one function is defined for this value.
        if ( cd.onlyOne() ) return functions[cd.iZ1].getDiscontinuities(underQuery,
                range);
        else {
            double[] r1 = functions[cd.iZ1].getDiscontinuities(underQuery,
                    range);
            double[] r2 = functions[cd.iZ2].getDiscontinuities(underQuery,
                    range);
            // Between two distributions, the points of both are kept and merged in order.
            return ArraysToolbox.mergeSortedArrays(r1, r2);
        }
    }

    /*
     * @see janus.data.Function#getVariableRange(
     *      janus.data.VariableValuesFunctionQuery)
     */
    public DoubleRange getVariableRange(VariableValuesFunctionQuery query) {
        if ( query.getRequestedVariable().equals(variables[0]) ) {
            return getVariableRangeFirstVariable(query);
        } else {
            return getVariableRangeAnotherVariable(query);
        }
    }

    /**
     * Return the domain of definition of variables[0].
     * 
     * @param query
     *            The query to perform (potentially containing some fixed values
     *            on other variable(s)).
     * @return The range were variables[0] is defined in function of condition
     *         of query.
     */
    private DoubleRange getVariableRangeFirstVariable(
            VariableValuesFunctionQuery query) {
        if ( !query.getRequestedVariable().equals(variables[0]) ) throw new IllegalArgumentException("query.getRequestedVariable() != variables[0]");
        Parameters fixedValues = new Parameters(
                getUnderVariables());
        // allOtherFixed stays true when every other variable is fixed, including when there are no
        // other variables. anotherFixed records whether at least one is fixed.
        boolean allOtherFixed = true;
        boolean anotherFixed = false;
        for ( int i = 1 ; i < variables.length ; i++ ) {
            if ( query.isFixed(variables[i])) {
                fixedValues.setValue(variables[i],
                        query.getFixedValue(variables[i]));
                anotherFixed = true;
            } else allOtherFixed = false;
        }

        if ( allOtherFixed ) {
            // All 'other' variable are fixed.
            // So the result is combination of range of Z0
            // Only one function => variable range given by function 0
            if ( Z.length == 1 && functions[0].isDefined(fixedValues) ) return new DoubleRange(
                    Z[0]);

            // Only the ends of each interval's defined z span are added to the builder.
            DoubleRange.Builder builder = new DoubleRange.Builder();

            DoubleRange dr;

            for ( int i = 0 ; i < Z.length - 1 ; i++ ) {
                int INTCode = getINTforIndex(i);
                // The range depends only on the arguments, so calling it on functions[0] serves
                // every pair. Each neighbour must be an ENDF_Tabulated2.
                dr = functions[0].interpolatedGetTAB2Range(Z[i],
                        functions[i], Z[i + 1], functions[i + 1], INTCode,
                        fixedValues);
                if ( !dr.isEmpty() ) {
                    builder.addInRange(dr.getMin());
                    builder.addInRange(dr.getMax());
                }
            }
            // if the last z value is defined, we add it
            // (all others are included in continuous interpolations
            // of the previous intervals).
            if ( functions[Z.length - 1].isDefined(fixedValues) ) builder.addInRange(Z[Z.length - 1]);

            return builder.getResult();

        } else {
            // When any other variable is left free, the whole tabulated span [Z[0], Z[last]] is
            // returned.
            if ( anotherFixed ) {
                // one or more 'other' variable is fixed
                // Not the same interpolation rule between tabulated
                // points
                // So result is always [Zmin, Zmax]
                return new DoubleRange(Z[0], Z[Z.length - 1]);
            } else {
                // No other variable is fixed => result is [Zmin, Zmax]
                return new DoubleRange(Z[0], Z[Z.length - 1]);
            }
        }
    }

    /**
     * Return the TAB2 if it is continuous by intermediate points (the rule must
     * be different of linear-linear).
     * 
     * We consider that the area between x1 and x2 on the boundary is
     * rectangular whith the top of the bell the point X2m.
     * 
     * We define x11, x21, x12, X1M, x2m, X2M such that
     * 
     * 
     * x11 x1 x12 x21 x2 x2
     * ---+---+---+---+----+---+---+---+----+---+--+
     * \ / /
     * \ / /
     * \ / /
     * +---+ /
     * \_____+---+___________________/
     * <--------------------dx------------------->
     * <-------------dx1----------><---dx2------>
     * <-xr1->
     * <-xr2->
     * 
     * @param z1
     *            Lower value of Z.
     * @param xRangeLeft
     *            Range of interpolation variable at this lower value.
     * @param z2
     *            Upper value of Z.
     * @param xRangeRight
     *            Range of interpolation variable at this upper value.
     * @param x
     *            Main variable value in function.
     * @return The range of dependant variable (result of interpolate between f1
     *         and f2).
     */
    static public DoubleRange interpolatedGetTAB2RangeNonCartesian(double z1,
            DoubleRange xRangeLeft,
            double z2,
            DoubleRange xRangeRight,
            double x) {

        // P1 : (x1i, z1)
        double x1i = xRangeLeft.getMin();
        // P2 : (x2i, z2)
        double x2i = xRangeRight.getMin();
        // Zi
        double zi = x1i != x2i ? (x1i * z2 - z1 * x2i + x * (z1 - z2))
                / (x1i - x2i) : Double.NaN;

        // A1 (x1a, z1)
        double x1a = xRangeLeft.getMax();
        // A2 (x2a, z2)
        double x2a = xRangeRight.getMax();
        // Za
        double za = x1a != x2a ? (x1a * z2 - z1 * x2a + x * (z1 - z2))
                / (x1a - x2a) : Double.NaN;

        // x > x1a
        if ( x > x1a ) {
            // zi is the z at which the lower-bound line through (x1i, z1) and (x2i, z2) reaches x.
            // za is the same for the upper-bound line through (x1a, z1) and (x2a, z2). Each is NaN
            // when its two x bounds are equal. Example: z1=0, z2=10, x1i=2, x2i=4 and x=3 give
            // zi=5. The branches first place x against the left range, then against the right
            // range; here x is above the left range.
            if ( x > x2a ) {
                // Case a
                // xr1 = [>A1, <A2[
                // xr2 = null
                // Return no values
                return DoubleRange.EMPTY;
            } else if ( x == x2a ) {
                // X = A2
                // xr1 = [>A1, =A2[
                // xr2 = [<, =A2[
                // Return A2
                return new DoubleRange(z2);
            } else if ( x >= x2i && x < x2a ) {
                // >= = C2 && < A2
                // xr1 = [> A1, <= C2[
                // xr2 = [>= C2, <A2[
                // Return [Za, Z2]
                return new DoubleRange(za, z2);
            } else if ( x < x2i ) {
                // < C2
                // xr1 = [> A1, <C1[
                // xr2 = nothing
                // Return [Zi, Za] (because this case is always
                // containing C1 and A1).
                return new DoubleRange(za, zi);
            } else {
                throw new IllegalStateException("Unexpected state : x=" + x
                        + " xr1=" + xRangeLeft.toString() + " xr2="
                        + xRangeRight.toString());
            }
        } else if ( x == x1a ) {
            // x equals the upper end of the left range, so z1 belongs to every non-throwing result
            // here.
            if ( x > x2a ) {
                // > A2
                // xr1 = {= A1}
                // xr2 = null
                // Return Z1
                return new DoubleRange(z1);
            } else if ( x >= x2i && x <= x2a ) {
                // >= C2 && <= A2
                // xr1 = {A1}
                // xr2 = [C2, A2]
                // Return [Z1, z2]
                return new DoubleRange(z1, z2);
            } else if ( x < x2i ) {
                // < C2
                // Return [Z1, Zi]
                // xr1 = {A1}
                // xr2 = nothing
                return new DoubleRange(z1, zi);
            } else {
                throw new IllegalStateException("Unexpected state : x=" + x
                        + " xr1=" + xRangeLeft.toString() + " xr2="
                        + xRangeRight.toString());
            }
        } else if ( x > x1i && x < x1a ) {
            // x is strictly inside the left range, so every result here starts at z1.
            if ( x > x2a ) {
                // Return [Z1, Za]
                // xr1 = [C1, A1]
                // xr2 = {A2}
                return new DoubleRange(z1, za);

            } else if ( x >= x2i && x <= x2a ) {
                // >= C2 && <= A2
                // xr1 = [C1, A1]
                // xr2 = [C2, A2]
                return new DoubleRange(z1, z2);
            } else if ( x < x2i ) {
                // xr1 = [C1, A1]
                // xr2 = nothing
                return new DoubleRange(z1, zi);
            } else {
                throw new IllegalStateException("Unexpected state : x=" + x
                        + " xr1=" + xRangeLeft.toString() + " xr2="
                        + xRangeRight.toString());
            }
        } else if ( x == x1i ) {
            // = C1
            if ( x > x2a ) {
                // > A2
                // Return [Z1, Za]
                // xr1 = {C1}
                // xr2 = {A2}
                return new DoubleRange(z1, za);
            } else if ( x >= x2i && x <= x2a ) {
                // >= C2 && <= A2
                // xr1 = {C2}
                // xr2 = [C2, A2]
                // Return [Z1, z2]
                return new DoubleRange(z1, z2);
            } else if ( x < x2i ) {
                // < C2
                // xr1 = {C1}
                // xr2 = nothing
                return new DoubleRange(z1);
            } else {
                throw new IllegalStateException("Unexpected state : x=" + x
                        + " xr1=" + xRangeLeft.toString() + " xr2="
                        + xRangeRight.toString());
            }
        } else if ( x < x1i ) {
            // < C1
            if ( x > x2a ) {
                // > A2
                // Return [Zi, Za]
                // xr1 = nothing
                // xr2 = [C2, A2]
                return new DoubleRange(zi, za);
            } else if ( x > x2i && x <= x2a ) {
                // > C2 && <= A2
                // Return [Zi, z2]
                // xr1 = nothing
                // xr2 = [C2, A2]
                return new DoubleRange(zi, z2);
            } else if ( x == x2i ) {
                // = C2
                // xr1 = nothing
                // xr2 = {C2}
                return new DoubleRange(z2);
            } else if ( x < x2i ) {
                // < C2
                // Return empty
                // xr1 = nothing
                // xr2 = nothing
                return DoubleRange.EMPTY;
            } else {
                throw new IllegalStateException("Unexpected state : x=" + x
                        + " xr1=" + xRangeLeft.toString() + " xr2="
                        + xRangeRight.toString());
            }
        } else {
            // A NaN x fails every comparison above and ends here.
            throw new IllegalStateException("Unexpected state : x=" + x
                    + " xr1=" + xRangeLeft.toString() + " xr2="
                    + xRangeRight.toString());
        }
    }

    /**
     * Return the range of variable for which this function is defined, when no
     * variables[0] are requested.
     * 
     * @param query
     *            Query to perform (containing variable to fix and its value).
     * @return The range containing variables[0], which can be empty but not
     *         null neither infinite.
     */
    private DoubleRange getVariableRangeAnotherVariable(
            VariableValuesFunctionQuery query) {

        if ( query.getRequestedVariable().equals(variables[0]) ) throw new IllegalArgumentException("query.getRequestedVariable() == variables[0]");
        // The underquery contains variables[0] fixed value.
        VariableValuesFunctionQuery underQuery = query.constructUnder(variables[0]);

        // With z fixed, the range comes from the distribution or distributions around that z. A z
        // outside the domain gives an empty range.
        if ( query.isFixed(variables[0]) ) {
            double zValue = query.getFixedValue(variables[0]);
            if ( !isZDefined(zValue)) return DoubleRange.EMPTY;

            ConcernedDistribs cd = getConcernedDistribs(zValue);
            // If only one function is defined for this value.
            if ( cd.onlyOne() ) return functions[cd.iZ1].getVariableRange(underQuery);
            else return functions[cd.iZ1].interpolatedGetVariableRange( Z[cd.iZ1],
                    functions[cd.iZ1], Z[cd.iZ2], functions[cd.iZ2], zValue,
                    cd.INTvalue, underQuery);

        } else {
            // variable 0 is not fixed, so the value is the union of all other
            // values.
            DoubleRange result = DoubleRange.EMPTY;
            DoubleRange dr;
            // With z free, the result is the union of every distribution's range.
            for ( int i = 0 ; i < Z.length ; i++ ) {
                dr = functions[i].getVariableRange(underQuery);
                result = result.union(dr);
            }
            return result;
        }
    }

    /**
     * The value of the function is fixed to one of an adjacent distribution.
     * 
     * @param z1
     *            Lower Z value (variables[0]).
     * @param tf1
     *            Distribution Y=f(X,z1)
     * @param z2
     *            Upper Z value (variables[0]).
     * @param tf2
     *            Distribution Y=f(X,z2)
     * @param INTCode
     *            Interpolation rule (ENDF standard)
     * @param fixedValues
     *            Value of ulower variables (others than variables[0]) to
     *            compute intermediary points.
     * @return The range of the points (coordinate) where at least one point of
     *         the concerned range is defined.
     */
    public DoubleRange interpolatedGetTAB2Range(double z1,
            ENDF_TabulableFunction tf1,
            double z2,
            ENDF_TabulableFunction tf2,
            int INTCode,
            Parameters fixedValues) {

        ENDF_Tabulated2 f1 = (ENDF_Tabulated2) tf1;
        ENDF_Tabulated2 f2 = (ENDF_Tabulated2) tf2;

        switch ( ENDF_InterpolatorChooser.getType(INTCode) ) {
            case ENDF_InterpolatorChooser.CARTESIAN:
                // Plain law: the whole interval counts when the point is defined at both ends,
                // otherwise only the defined end counts.
                if ( f1.isDefined(fixedValues) ) {
                    if ( f2.isDefined(fixedValues) ) return new DoubleRange(z1, z2);
                    else return new DoubleRange(z1);
                } else {
                    if ( f2.isDefined(fixedValues) ) return new DoubleRange(z2);
                    else return DoubleRange.EMPTY;
                }

            // The default sits before cases 2 and 3, but a switch matches by value and every
            // branch returns, so nothing falls through.
            default:
                throw new IllegalStateException("Unexpected INT code : "
                        + INTCode);

            case ENDF_InterpolatorChooser.CORRESPONDING_POINTS :
                // Corresponding-point and unit-base codes are logged and then handled like the
                // plain law.
                logger.error("TAB2TAB2 & corresponding points/unit base interpolations not implemented");
                if ( f1.isDefined(fixedValues) ) {
                    if ( f2.isDefined(fixedValues) ) return new DoubleRange(z1, z2);
                    else return new DoubleRange(z1);
                } else {
                    if ( f2.isDefined(fixedValues) ) return new DoubleRange(z2);
                    else return DoubleRange.EMPTY;
                }
            case ENDF_InterpolatorChooser.UNIT_BASED :
                logger.error("TAB2TAB2 & corresponding points/unit base interpolations not implemented");
                if ( f1.isDefined(fixedValues) ) {
                    if ( f2.isDefined(fixedValues) ) return new DoubleRange(z1, z2);
                    else return new DoubleRange(z1);
                } else {
                    if ( f2.isDefined(fixedValues) ) return new DoubleRange(z2);
                    else return DoubleRange.EMPTY;
                }
        }
    }

    /*
     * @see
     * janus.data.Function#getYRange(janus.data.VariableValuesFunctionQuery,
     * janus.math.DoubleRange)
     */
    public DoubleRange getYRange(VariableValuesFunctionQuery query,
            DoubleRange xRange) {
        if ( query.getRequestedVariable().equals(variables[0]) ) {
            return getYRangeFirstVariable(query, xRange);
        } else {
            return getYRangeAnotherVariable(query, xRange);
        }
    }

    /**
     * Return the range of variable for which this function is defined, when
     * Z-variable (variables[0]) variable is requested.
     * 
     * @param query
     *            Query to perform (containing variable to fix and its value).
     * @param xRange
     *            Range of the domain of this function.
     * @return The range containing variables[0], which can be empty but not
     *         null neither infinite.
     */
    private DoubleRange getYRangeFirstVariable(VariableValuesFunctionQuery query,
            DoubleRange xRange) {
        if ( !query.getRequestedVariable().equals(variables[0]) ) throw new IllegalArgumentException("query.getRequestedVariable() != variables[0]");

        Parameters fixedValues = new Parameters(
                getUnderVariables());
        boolean allOtherFixed = true;
        boolean anotherFixed = false;
        for ( int i = 1 ; i < variables.length ; i++ ) {
            if ( query.isFixed(variables[i])) {
                fixedValues.setValue(variables[i],
                        query.getFixedValue(variables[i]));
                anotherFixed = true;
            } else allOtherFixed = false;
        }

        // Query on the sub functions, without variables[0].
        VariableValuesFunctionQuery underQuery = query.constructUnder(variables[0]);

        // With every other variable fixed, Y is taken only at the tabulated z values where the
        // point is defined. Values between distributions are not evaluated.
        if ( allOtherFixed ) {
            // The sub function is evalutated at all z values.
            DoubleRange.Builder builder = new DoubleRange.Builder();
            for ( int i = 0 ; i < Z.length ; i++ ) {
                if ( functions[i].isDefined(fixedValues) ) {
                    builder.addInRange(functions[i].getY(fixedValues));
                }
            }
            return builder.getResult();
        } else {
            // One or more 'other' variable is fixed
            if ( anotherFixed ) {
                // Otherwise the Y ranges of all distributions over xRange are united. Both
                // sub-branches do the same.
                DoubleRange unionYRanges = DoubleRange.EMPTY;
                DoubleRange dr;
                for ( int i = 0 ; i < Z.length ; i++ ) {
                    dr = functions[i].getYRange(underQuery,
                            xRange);
                    unionYRanges = unionYRanges.union(dr);
                }
                return unionYRanges;
            } else {
                // No other variable is fixed
                DoubleRange unionYRanges = DoubleRange.EMPTY;
                DoubleRange dr;
                for ( int i = 0 ; i < Z.length ; i++ ) {
                    dr = functions[i].getYRange(underQuery,
                            xRange);
                    unionYRanges = unionYRanges.union(dr);
                }
                return unionYRanges;
            }
        }
    }

    /**
     * Return the range of variable for which this function is defined, when no
     * other variables[0] variable are requested.
     * 
     * @param query
     *            Query to perform (containing variable to fix and its value).
     * @param xRange
     *            Range of the domain of this function.
     * @return The range containing other variables, which can be empty but not
     *         null neither infinite.
     */
    private DoubleRange getYRangeAnotherVariable(
            VariableValuesFunctionQuery query,
            DoubleRange xRange) {

        if ( query.getRequestedVariable().equals(variables[0]) ) throw new IllegalArgumentException("query.getRequestedVariable() == variables[0]");
        // The underquery contains variables[0] fixed value.
        VariableValuesFunctionQuery underQuery = query.constructUnder(variables[0]);

        // With z fixed, a z between two distributions is delegated to the lower one's interpolated
        // form. With z free, all Y ranges are united.
        if ( query.isFixed(variables[0]) ) {
            double zValue = query.getFixedValue(variables[0]);
            if ( !isZDefined(zValue)) return DoubleRange.EMPTY;

            ConcernedDistribs cd = getConcernedDistribs(zValue);
            // If only one function is defined for this value.
            if ( cd.onlyOne() ) return functions[cd.iZ1].getYRange(underQuery,
                    xRange);
            else return functions[cd.iZ1].interpolatedGetYRange( Z[cd.iZ1],
                    functions[cd.iZ1], Z[cd.iZ2], functions[cd.iZ2], zValue,
                    cd.INTvalue, underQuery, xRange);

        } else {
            // variable 0 is not fixed, so the value is the union of all other
            // values.
            DoubleRange unionYRanges = DoubleRange.EMPTY;
            DoubleRange dr;
            for ( int i = 0 ; i < Z.length ; i++ ) {
                dr = functions[i].getYRange(underQuery,
                        xRange);
                unionYRanges = unionYRanges.union(dr);
            }
            return unionYRanges;
        }
    }

    /*
     * @see janus.data.Function#getVariableAvailableValues(
     *      janus.data.VariableValuesFunctionQuery)
     */
    public FunctionVariableValues getVariableAvailableValues(
            VariableValuesFunctionQuery query) {
        if ( query.getRequestedVariable().equals(variables[0]) ) return getVariableAvailableValuesFirstVariable(query);
        else return getVariableAvailableValuesAnotherVariable(query);
    }

    /**
     * Return the possible value of variables, when Z variable is required.
     * 
     * @param query
     *            Query to perform.
     * @return Possible Z values.
     */
    private FunctionVariableValues getVariableAvailableValuesFirstVariable(
            VariableValuesFunctionQuery query) {
        if ( !query.getRequestedVariable().equals(variables[0]) ) throw new IllegalArgumentException("query.getRequestedVariable() != variables[0]");
        Parameters fixedValues = new Parameters(
                getUnderVariables());
        boolean allOtherFixed = true;
        boolean anotherFixed = false;
        for ( int i = 1 ; i < variables.length ; i++ ) {
            if ( query.isFixed(variables[i])) {
                fixedValues.setValue(variables[i],
                        query.getFixedValue(variables[i]));
                anotherFixed = true;
            } else allOtherFixed = false;
        }

        if ( allOtherFixed ) {
            // the result is not a range: only the z values whose sub function
            // is defined are kept.
            double[] retainedPoints = new double[Z.length];
            int iRetainedPoints = 0;
            for ( int i = 0 ; i < Z.length ; i++ ) {
                if ( functions[i].isDefined(fixedValues) ) {
                    retainedPoints[iRetainedPoints++] = Z[i];
                }
            }
            // When no tabulated z keeps the point defined, the result is EMPTY.
            if ( iRetainedPoints > 0 ) {
                double[] points = new double[iRetainedPoints];
                System.arraycopy(retainedPoints, 0, points, 0, iRetainedPoints);
                // The min and max are the first and last retained points, which follow Z order.
                return new FunctionVariableValues(points[0],
                        points[points.length - 1], points);
            } else return FunctionVariableValues.EMPTY;
        } else {
            // One or more 'other' variable is fixed
            if ( anotherFixed ) {
                // Not the same interpolation rule between tabulated
                // points
                // So result is always [Zmin, Zmax]
                return new FunctionVariableValues(new DoubleRange(Z[0],
                        Z[Z.length - 1]), Z);
            } else {
                // No other variable is fixed => result is [Zmin, Zmax]
                return new FunctionVariableValues(new DoubleRange(Z[0],
                        Z[Z.length - 1]), Z);
            }
        }

    }

    /**
     * Return the possible value of variables, when Z variable is not
     * requested.
     * 
     * @param query
     *            Query to perform (containing variable to fix and its value).
     * @return Possible values.
     */
    private FunctionVariableValues getVariableAvailableValuesAnotherVariable(
            VariableValuesFunctionQuery query) {

        if ( query.getRequestedVariable().equals(variables[0]) ) throw new IllegalArgumentException("query.getRequestedVariable() == variables[0]");
        // The underquery contains variables[0] fixed value.
        VariableValuesFunctionQuery underQuery = query.constructUnder(variables[0]);

        if ( query.isFixed(variables[0]) ) {
            double zValue = query.getFixedValue(variables[0]);
            if ( !isZDefined(zValue)) return FunctionVariableValues.EMPTY;

            ConcernedDistribs cd = getConcernedDistribs(zValue);
            // If only one function is defined for this value.
            if ( cd.onlyOne() ) return functions[cd.iZ1].getVariableAvailableValues(underQuery);
            else return functions[cd.iZ1].interpolatedGetVariableAvailableValues( Z[cd.iZ1],
                    functions[cd.iZ1], Z[cd.iZ2], functions[cd.iZ2], zValue,
                    cd.INTvalue, underQuery);

        } else {
            // variable 0 is not fixed, so the value is the union of all other
            // values.
            FunctionVariableValues unionPossibleValues = FunctionVariableValues.EMPTY;
            FunctionVariableValues vv;
            for ( int i = 0 ; i < Z.length ; i++ ) {
                vv = functions[i].getVariableAvailableValues(underQuery);
                unionPossibleValues = unionPossibleValues.union(vv);

            }
            return unionPossibleValues;
        }
    }

    /**
     * Interpolate the available values for queried variable, when the value of
     * primary variable is zValue. This function is called when the value of
     * primary variable is between two tabulate ones.
     * 
     * @param z1
     *            Lower tabulated value of z around zValue.
     * @param tf1
     *            Y=f(x,z1)
     * @param z2
     *            Upper tabulated value of z around zValue.
     * @param tf2
     *            Y=f(x,z2)
     * @param zValue
     *            Requested value of primary variable.
     * @param INTcode
     *            Interpolation rule.
     * @param query
     *            Query to perform.
     * @return FunctionVariableValues for requested variable.
     */
    public FunctionVariableValues interpolatedGetVariableAvailableValues(double z1,
            ENDF_TabulableFunction tf1,
            double z2,
            ENDF_TabulableFunction tf2,
            double zValue,
            int INTcode,
            VariableValuesFunctionQuery query) {
        if ( zValue < z1 || zValue > z2 ) throw new IllegalArgumentException("z=" + zValue
                + " must be in [" + z1 + "," + z2 + "]");

        ENDF_Tabulated2 f1 = (ENDF_Tabulated2) tf1;
        ENDF_Tabulated2 f2 = (ENDF_Tabulated2) tf2;

        FunctionVariableValues values1;
        // Only the exact code 1 uses the lower distribution alone, since ENDF law 1 holds the
        // lower value across the interval. Codes such as 11 or 21 do not match and take the union.
        values1 = f1.getVariableAvailableValues(query);

        // If INTcode = 1, the result is exactly the same at the
        // value for f1 only.
        if ( INTcode == ENDF_InterpolatorChooser.CONSTANT ) return values1;

        // If INT != 1, the result is equivalent to a
        // union of values at x1 & x2.
        FunctionVariableValues values2;
        values2 = f2.getVariableAvailableValues(query);
        // The result is the union of values.
        return values1.union(values2);
    }

    /**
     * Variable range of the function at zValue between the tabulated z1 and z2: that of f1 alone
     * for INT=1 (histogram along z), else the union of the ranges at z1 and z2.
     */
    public DoubleRange interpolatedGetVariableRange(double z1,
            ENDF_TabulableFunction tf1,
            double z2,
            ENDF_TabulableFunction tf2,
            double zValue,
            int INTcode,
            VariableValuesFunctionQuery query) {
        if ( zValue < z1 || zValue > z2 ) throw new IllegalArgumentException("z=" + zValue
                + " must be in [" + z1 + "," + z2 + "]");
        DoubleRange range1 = ((ENDF_Tabulated2) tf1).getVariableRange(query);
        if ( INTcode == ENDF_InterpolatorChooser.CONSTANT ) return range1;
        return range1.union(((ENDF_Tabulated2) tf2).getVariableRange(query));
    }

    /**
     * Interpolate the Y range for the queried values of variables, when the
     * primary variable is zValue. This function is called when the zValue of
     * primary variable is between two tabulate ones.
     * 
     * @param z1
     *            Lower tabulated value of z around zValue.
     * @param tf1
     *            Y=f(x,z1)
     * @param z2
     *            Upper tabulated value of z around zValue.
     * @param tf2
     *            Y=f(x,z2)
     * @param zValue
     *            Requested value of primary variable.
     * @param INTcode
     *            Interpolation rule.
     * @param query
     *            Query to perform.
     * @param xRange
     *            Range of the X values to compute the Y range.
     * @return The Y range for requested variable.
     */
    public DoubleRange interpolatedGetYRange(double z1,
            ENDF_TabulableFunction tf1,
            double z2,
            ENDF_TabulableFunction tf2,
            double zValue,
            int INTcode,
            VariableValuesFunctionQuery query,
            DoubleRange xRange) {
        if ( zValue < z1 || zValue > z2 ) throw new IllegalArgumentException("z=" + zValue
                + " must be in [" + z1 + "," + z2 + "]");

        ENDF_Tabulated2 f1 = (ENDF_Tabulated2) tf1;
        ENDF_Tabulated2 f2 = (ENDF_Tabulated2) tf2;

        // As above, only the exact code 1 keeps the lower distribution's range alone.
        DoubleRange yRange1 = f1.getYRange(query,
                xRange);

        // If INTcode = 1, the result is exactly the same at the
        // value for f1 only.
        if ( INTcode == ENDF_InterpolatorChooser.CONSTANT ) return yRange1;

        // If INT != 1, the result is equivalent to a
        // union of values at x1 & x2.
        // The result is the union of ranges.
        DoubleRange yRange2 = f2.getYRange(query,
                xRange);
        return yRange1.union(yRange2);
    }

    /**
     * Given definition points of dependant variable (called x as name in ENDF
     * formalism) this method return value of points existing around zValue.
     * 
     * @param z1
     *            Lower value of z.
     * @param tf1
     *            Y=f(x)
     * @param z2
     *            Upper value of z.
     * @param tf2
     *            Y=f(x)
     * @param zValue
     *            Value of the primary variable.
     * @param INTcode
     *            Interpolation rule.
     * @param query
     *            Query to perform.
     * @param range
     *            Range of X in function.
     * @return An array of unique valued sorted of X values corresponding to the
     *         range, and localized around the requested zValue.
     */
    public double[] interpolatedGetDefinedXs(double z1,
            ENDF_TabulableFunction tf1,
            double z2,
            ENDF_TabulableFunction tf2,
            double zValue,
            int INTcode,
            VariableValuesFunctionQuery query,
            DoubleRange range) {

        if ( zValue < z1 || zValue > z2 ) throw new IllegalArgumentException("z=" + zValue
                + " must be in [" + z1 + "," + z2 + "]");

        ENDF_Tabulated2 f1 = (ENDF_Tabulated2) tf1;
        ENDF_Tabulated2 f2 = (ENDF_Tabulated2) tf2;
        // As above, only the exact code 1 keeps the lower distribution's points alone; otherwise
        // both sorted arrays are merged.
        double[] xs1 = f1.getDefinedXs(query, range);
        // Just xs for INT 1
        if ( INTcode == ENDF_InterpolatorChooser.CONSTANT ) return xs1;

        // We must return the union of both xs array.
        double[] xs2 = f2.getDefinedXs(query, range);
        return ArraysToolbox.mergeSortedArrays(xs1, xs2);
    }

    public double[] getDefinedXs(VariableValuesFunctionQuery query,
            DoubleRange xRange) {
        if ( query.getRequestedVariable().equals(variables[0]) ) return getDefinedXsFirstVariable(query, xRange);
        else return getDefinedXsAnotherVariable(query, xRange);

    }

    public double[] getDefinedXsFirstVariable(VariableValuesFunctionQuery query,
            DoubleRange xRange) {
        if ( !query.getRequestedVariable().equals(variables[0]) ) throw new IllegalArgumentException("query.getRequestedVariable() != variables[0]");
        Parameters fixedValues = new Parameters(
                getUnderVariables());
        boolean allOtherFixed = true;
        boolean anotherFixed = false;
        for ( int i = 1 ; i < variables.length ; i++ )
            if ( query.isFixed(variables[i])) {
                fixedValues.setValue(variables[i],
                        query.getFixedValue(variables[i]));
                anotherFixed = true;
            } else allOtherFixed = false;

        // This holds when some other variable is fixed or when there are none. Z points are then
        // kept only where the sub-function is defined at the fixed values.
        if ( allOtherFixed || anotherFixed ) {
            // Keep the z values in range whose sub function is defined.
            double[] tmp = new double[Z.length];
            int iTmp = 0;
            for ( int i = 0 ; i < Z.length ; i++ ) {
                if ( xRange.isInRange(Z[i]) && functions[i].isDefined(fixedValues) ) tmp[iTmp++] = Z[i];
            }
            double[] result = new double[iTmp];
            System.arraycopy(tmp, 0, result, 0, iTmp);
            return result;
        } else {
            // Selection of points in range.
            double[] tmp = new double[Z.length];
            int iTmp = 0;
            // With all other variables free, every tabulated Z in range is returned.
            for ( int i = 0 ; i < Z.length ; i++ ) {
                if ( xRange.isInRange(Z[i])) tmp[iTmp++] = Z[i];
            }
            double[] result = new double[iTmp];
            System.arraycopy(tmp, 0, result, 0, iTmp);
            return result;

        }

    }

    public double[] getDefinedXsAnotherVariable(
            VariableValuesFunctionQuery query, DoubleRange xRange) {
        if ( query.getRequestedVariable().equals(variables[0]) ) throw new IllegalArgumentException("query.getRequestedVariable() == variables[0]");
        // The underquery contains variables[0] fixed value.
        VariableValuesFunctionQuery underQuery = query.constructUnder(variables[0]);

        if ( query.isFixed(variables[0]) ) {
            double zValue = query.getFixedValue(variables[0]);
            if ( !isZDefined(zValue)) return new double[0];

            ConcernedDistribs cd = getConcernedDistribs(zValue);
            // If only one function is defined for this value.
            if ( cd.onlyOne() ) return functions[cd.iZ1].getDefinedXs( underQuery,
                    xRange);
            else return functions[cd.iZ1].interpolatedGetDefinedXs(Z[cd.iZ1],
                    functions[cd.iZ1], Z[cd.iZ2], functions[cd.iZ2], zValue,
                    cd.INTvalue, underQuery, xRange);

        } else {
            // variable [0] is not fixed, so the value is the union of all other
            // values.
            double[] result = new double[0];
            for ( int i = 0 ; i < Z.length ; i++ ) {
                double[] xs = functions[i].getDefinedXs( underQuery,
                        xRange);
                // Starting from an empty array, each distribution's sorted points are merged in
                // turn.
                result = ArraysToolbox.mergeSortedArrays(result, xs);
            }
            return result;

        }
    }

    /**
     * Prepare the parameters array suitable to the constructor of sub
     * functions.
     * 
     * @param underVariables
     *            Variables used in sub-functions.
     * @param subRecord
     *            Under ENDF record (TAB1 or TAB2).
     * @param subfunctionClasses
     *            sub-function classes.
     * @param specificParameters
     *            specific parameters of sub functions.
     * @return Concatenating previous information (see constructor API doc).
     *         <p>
     *         Then it call a new instance of the class detailed in corresponding
     *         element in subfunctionClasses[0]. Last elements in
     *         subfunctionClasses () and specificParameters are the last
     *         elements for constructor of any function.
     */
    private Object[] getSubFunctionConstructorParameters(
            Variable[] underVariables,
            ENDF_TabulableRecord subRecord,
            Class[] subfunctionClasses,
            Object[] specificParameters ) {
        Vector constructorParameters = new Vector();
        // If sub-functions require also TAB2 sub-sub-functions,
        // we build a TAB2 container for those sub-functions.
        if ( subfunctionClasses[0] == ENDF_Tabulated2.class ) {
            // This nested layout matches this class's constructor: variables, record, remaining
            // classes, then specific parameters. Each ENDF_Tabulated2 level removes one class, so
            // the array needs one class per level plus the leaf class.
            constructorParameters.add(underVariables);
            constructorParameters.add(subRecord);
            Class[] subsubFunctionClasses = new Class[subfunctionClasses.length - 1];
            for ( int i = 0 ; i < subsubFunctionClasses.length ; i++ ) {
                subsubFunctionClasses[i] = subfunctionClasses[i + 1];
            }
            constructorParameters.add(subsubFunctionClasses);
            constructorParameters.add(specificParameters);
        } else {
            // Leaf layout: the single next variable, the record, then each specific parameter as
            // its own argument. The record stays at index 1, as in the nested layout.
            constructorParameters.add(underVariables[0]);
            constructorParameters.add(subRecord);
            for ( int i = 0 ; i < specificParameters.length ; i++ ) {
                constructorParameters.add(specificParameters[i]);
            }
        }
        // The runtime classes of these elements become the constructor lookup key.
        return constructorParameters.toArray();
    }

    /**
     * @return variables used for sub-functions.
     */
    private Variable[] getUnderVariables() {
        // This is a copy of variables without variables[0], in the same order. Sub-functions are
        // built and queried over these.
        Variable[] result = new Variable[variables.length - 1];
        System.arraycopy(variables, 1, result, 0, result.length);
        return result;
    }

}
