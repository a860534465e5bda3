package janus.database.local;

import janus.database.DatabaseLevel;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.JanisNode;

/**
 * Base class of the levels of a local database (base, datatype, dataset, category, material).
 * Every level shares the connection of its parent; the root level sets it itself.
 */
public class LocalDatabaseLevel implements DatabaseLevel {

    /**
     * The id of this level
     */
    protected JanisId id;

    /**
     * The parent level, null for the base
     */
    protected JanisNode parent;

    /**
     * The connection to the local database, shared by all the levels of a base
     */
    protected LocalConnection connection;

    /**
     * Builds a level below parent, taking its connection. A null parent makes a root level,
     * whose connection is set by the subclass.
     */
    public LocalDatabaseLevel(JanisId id, LocalDatabaseLevel parent) {
        this.id = id;
        this.parent = parent;
        // A child copies the parent's connection once. If the parent's field changes later, this
        // level does not see it.
        if (parent != null)
            this.connection = parent.getConnection();
    }

    public LocalConnection getConnection() {
        return connection;
    }

    public JanisId getId() {
        return id;
    }

    /**
     * The refs of the parent extended by the id of this level; a root level overrides this.
     */
    public AbsoluteRefs getRefs() {
        // With a null parent this throws NullPointerException, which is why a root level must
        // override it.
        return new AbsoluteRefs(parent.getRefs(), id);
    }

    /**
     * Changing the parent does not change the connection taken in the constructor.
     */
    public void setParent(JanisNode parent) {
        this.parent = parent;
    }

    public String toString() {
        return String.valueOf(id);
    }
}
