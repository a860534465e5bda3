package janus.database.union;

import janus.database.DatabaseLevel;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.JanisNode;

/**
 * Base class of the levels of a union base: an id and the parent level.
 */
public class UnionDatabaseLevel implements DatabaseLevel {

    /**
       Id of this level
    */
    protected JanisId id;

    /**
       Parent level, null for the union base
    */
    protected JanisNode parent;

    /**
     * The parent may be null only for the union base, which overrides getRefs.
     */
    public UnionDatabaseLevel(JanisId id, JanisNode parent) {
	this.id = id;
	this.parent = parent;
    }

    public JanisId getId() {
	return id;
    }

    /**
       The refs of the parent extended by the id of this level; the base overrides this.
    */
    public AbsoluteRefs getRefs() {
	// Requires a non-null parent, since the parent's refs are dereferenced.
	return new AbsoluteRefs(parent.getRefs(), id);
    }

    public void setParent(JanisNode parent) {
	this.parent = parent;
    }

    public String toString() {
	// A null id prints as "null" instead of failing.
	return String.valueOf(id);
    }
}
