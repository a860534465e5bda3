package janus.data.calculus;

import janus.data.DataFunction;
import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.VariableDimension;
import janus.math.units.Unit;

/**
 * A data function whose function is not stored with it but built when first asked for, from
 * other data (operands found through the origin of the data) or from an equation. Subclasses
 * build it in getFunction and keep it in {@link #function}, which is not serialized.
 */
public abstract class DataFunctionVirtual extends DataFunction {

    public static final long serialVersionUID = 5350643909130537284L;

    /** The function, once built. */
    protected transient Function function;

    /**
     * The function field starts null. Subclasses set it in getFunction, and after deserialization
     * it is null again and rebuilt when asked for.
     */
    public DataFunctionVirtual(DataLeafId id, VariableDimension[] xDimensions, Unit yUnit) {
        super(id, xDimensions, yUnit);
    }

    public DataFunctionVirtual(DataLeafId id, VariableDimension xDimension, Unit yUnit) {
        super(id, xDimension, yUnit);
    }
}
