package janus.data;

import janus.math.units.Unit;

/**
 * A data function whose function is built when the data is read and stored with it.
 */
public abstract class DataFunctionStored extends DataFunction {

    public static final long serialVersionUID = 5350643909130537284L;

    /** Set by the subclass constructors. */
    protected Function function;

    public DataFunctionStored(DataLeafId id, VariableDimension[] xDimensions, Unit yUnit) {
        super(id, xDimensions, yUnit);
    }

    /**
     * Null until a subclass constructor sets function. DataFunction's range methods then report it
     * as a rendering or plotting exception.
     */
    public Function getFunction() {
        return function;
    }
}
