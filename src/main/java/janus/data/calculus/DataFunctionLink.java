package janus.data.calculus;

import janus.connection.JanisConnectionException;
import janus.connection.JanisReadConnection;
import janus.data.DataFunction;
import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.VariableDimension;
import janus.db.AbsoluteRefs;
import janus.db.JanisNode;
import janus.db.RelativesRefs;
import janus.math.units.Unit;

/**
 * A data function standing for another one, found through relative refs from the origin of this
 * link (for an operand of a computed data, the origin of that data). The function is that of the
 * data found; its state is 2 once found, 3 when it can't be.
 */
public class DataFunctionLink extends DataFunctionVirtual {

    public static final long serialVersionUID = 5350643909130537284L;

    private RelativesRefs linkedRefs;

    public DataFunctionLink(RelativesRefs linkedRefs, VariableDimension[] xDimensions, Unit yUnit) {
        // The id wraps the same refs, so two links built on equal refs have equal ids whatever
        // their dimensions or unit.
        super(new Id(linkedRefs), xDimensions, yUnit);
        this.linkedRefs = linkedRefs;
    }

    public DataFunctionLink(RelativesRefs linkedRefs, VariableDimension xDimension, Unit yUnit) {
        this(linkedRefs, new VariableDimension[] {xDimension}, yUnit);
    }

    /**
     * @throws MissingOperandException if the link has no origin yet, or the linked data can't be
     *             read or is no data function
     */
    public Function getFunction() throws MissingOperandException {
        // The function is found once and cached. The field is transient, so a deserialized link
        // looks its data up again on the first call.
        if (function == null) {
            AbsoluteRefs originRefs = getOriginRefs();
            JanisReadConnection connection = getOriginConnection();
            // No state is set on this path, unlike the two failures below, which mark the link 3.
            if (originRefs == null || connection == null) {
                throw new MissingOperandException("No origin to find [" + linkedRefs.toShortString() + "]");
            }
            // The relative refs are resolved against the origin's absolute refs, so the same link
            // finds different data from different origins.
            AbsoluteRefs refs = linkedRefs.computeAbsoluteRefs(originRefs);
            JanisNode node;
            try {
                node = connection.getJanisNode(refs);
            } catch (JanisConnectionException e) {
                setState(3);
                throw new MissingOperandException("Can't find [" + refs.toShortString() + "]", e);
            }
            if (!(node instanceof DataFunction)) {
                setState(3);
                throw new MissingOperandException("[" + refs.toShortString() + "] is no data function");
            }
            function = ((DataFunction) node).getFunction();
            // If the found data has no function, the state is 3 and the field stays null, so the
            // next call searches again.
            setState(function != null ? 2 : 3);
        }
        return function;
    }

    // Id class
    public static class Id extends DataLeafId {

        public static final long serialVersionUID = 5350643909130537284L;

        private RelativesRefs linkedRefs;

        public Id(RelativesRefs linkedRefs) {
            this.linkedRefs = linkedRefs;
        }

        public boolean isProducer(Class producerInterface) {
            // True for this class and for every class or interface it extends or implements.
            return producerInterface.isAssignableFrom(DataFunctionLink.class);
        }

        public boolean equals(Object o) {
            // Ids compare by their refs alone.
            return (o instanceof Id) && linkedRefs.equals(((Id) o).linkedRefs);
        }

        public String toString() {
            return linkedRefs.toShortString();
        }
    }
}
