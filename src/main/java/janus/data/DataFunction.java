package janus.data;

import janus.data.calculus.MissingOperandException;
import janus.math.units.AbstractValue;
import janus.math.units.Unit;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer2DParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;

/**
 * A data leaf holding a function: its x dimensions (the variables with their units) and the unit
 * of its values. It answers the questions of the 2D views (ranges and values of the variables)
 * from its function, the variables not on the x axis taking the values fixed in the data
 * parameters; subclasses that are plot or table producers only add the plot and table.
 */
public abstract class DataFunction extends DataLeaf {

    public static final long serialVersionUID = 5350643909130537284L;

    protected VariableDimension[] xDimensions;

    protected Unit yUnit;

    public DataFunction(DataLeafId id, VariableDimension[] xDimensions, Unit yUnit) {
        super(id);
        this.xDimensions = xDimensions;
        this.yUnit = yUnit;
    }

    /**
     * A function of one variable.
     */
    public DataFunction(DataLeafId id, VariableDimension xDimension, Unit yUnit) {
        this(id, new VariableDimension[] {xDimension}, yUnit);
    }

    /**
     * The function; data that compute it from other data may throw MissingOperandException
     * (unchecked) when an operand can't be had.
     */
    public abstract Function getFunction();

    public VariableDimension[] getXDimensions() {
        return xDimensions;
    }

    public Unit getYUnit() {
        return yUnit;
    }

    /**
     * The variables of the x dimensions, in their order.
     */
    public Variable[] getXVariables() {
        Variable[] result = new Variable[xDimensions.length];
        for (int i = 0; i < xDimensions.length; i++) {
            result[i] = xDimensions[i].getVariable();
        }
        return result;
    }

    // -----------------------------------------------------------------
    // Producer2D and PlotProducer defaults
    // -----------------------------------------------------------------

    public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v) {
        // getFunction is called directly here, so a MissingOperandException reaches the caller
        // unwrapped, unlike in the range methods below.
        Function f = getFunction();
        return new DataVariableValues(f.getVariableAvailableValues(buildQuery(f, v, dataParams)),
                VariableDimension.getUnit(xDimensions, v));
    }

    /**
     * A value chosen among the available values of the variable.
     */
    public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v) {
        return getVariableAvailableValues(dataParams, v).chooseAValue();
    }

    public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams)
            throws RenderingException {
        Variable xVariable = viewerParams.getXVariable();
        // getRenderedFunction turns a null function or a missing operand into the
        // RenderingException this method declares.
        Function f = getRenderedFunction();
        return ValueRange.fromDoubleRange(f.getVariableRange(buildQuery(f, xVariable, dataParams)),
                VariableDimension.getUnit(xDimensions, xVariable));
    }

    public ValueRange getYRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams,
            ValueRange xRange) throws RenderingException {
        Variable xVariable = viewerParams.getXVariable();
        Function f = getRenderedFunction();
        Unit xUnit = VariableDimension.getUnit(xDimensions, xVariable);
        // The x range is turned into doubles in the unit of this data's x dimension before the
        // function sees it. The resulting y range is labelled with yUnit.
        return ValueRange.fromDoubleRange(
                f.getYRange(buildQuery(f, xVariable, dataParams), xRange.doubleRange(xUnit)), yUnit);
    }

    public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams)
            throws PlottingException {
        Variable xVariable = plotterParams.getXVariable();
        Function f = getPlottedFunction();
        // When the plotter asks for positive x values only, the function's positivePart of the
        // range is used.
        return ValueRange.fromDoubleRange(
                f.getAutomaticVariableRange(buildQuery(f, xVariable, dataParams),
                        plotterParams.displayOnlyPositiveXValues()),
                VariableDimension.getUnit(xDimensions, xVariable));
    }

    public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams,
            ValueRange xRange) throws PlottingException {
        Variable xVariable = plotterParams.getXVariable();
        Function f = getPlottedFunction();
        Unit xUnit = VariableDimension.getUnit(xDimensions, xVariable);
        return ValueRange.fromDoubleRange(
                f.getAutomaticYRange(buildQuery(f, xVariable, dataParams), xRange.doubleRange(xUnit),
                        plotterParams.displayOnlyPositiveYValues()),
                yUnit);
    }

    /**
     * The query on the requested variable, the other variables of the function taking the values
     * fixed in the data parameters, in the units of this data.
     */
    private VariableValuesFunctionQuery buildQuery(Function f, Variable requested, RenderingDataParameters dataParams) {
        // The query lists the function's own variables in their order, but units are still looked
        // up from xDimensions for each variable. A variable neither requested nor fixed stays
        // unset in the query.
        Variable[] variables = f.getVariables();
        VariableValuesFunctionQuery query = new VariableValuesFunctionQuery(variables);
        for (int i = 0; i < variables.length; i++) {
            Variable v = variables[i];
            if (v.equals(requested)) {
                query.setRequestedVariable(v);
            } else if (dataParams.isVariableFixed(v)) {
                Unit unit = VariableDimension.getUnit(xDimensions, v);
                // The function works on plain doubles, so the fixed value is converted to the unit
                // of this data's dimension for that variable.
                query.setFixedValue(v, dataParams.getVariableFixedValue(v).getValue().doubleValue(unit));
            }
        }
        return query;
    }

    /**
     * Both helpers turn a null function and the unchecked MissingOperandException into a checked
     * exception. getRenderedFunction serves the 2D ranges and getPlottedFunction the automatic
     * ranges.
     */
    private Function getRenderedFunction() throws RenderingException {
        try {
            Function f = getFunction();
            if (f == null) {
                throw new RenderingException("No function for " + getDataId());
            }
            return f;
        } catch (MissingOperandException e) {
            throw new RenderingException(e);
        }
    }

    private Function getPlottedFunction() throws PlottingException {
        try {
            Function f = getFunction();
            if (f == null) {
                throw new PlottingException("No function for " + getDataId());
            }
            return f;
        } catch (MissingOperandException e) {
            throw new PlottingException(e);
        }
    }
}
