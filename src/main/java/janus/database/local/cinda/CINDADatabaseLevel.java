/*
 * Level of a local CINDA database tree that hands its dictionary provider down from root to
 * children, so the whole tree shares one loaded set of dictionaries.
 */
package janus.database.local.cinda;

import janus.database.DatabaseLevelId;
import janus.database.local.LocalDatabaseLevel;

/**
 * Local database level sharing the dictionary provider of its root
 */
public class CINDADatabaseLevel extends LocalDatabaseLevel {

    protected CINDADicProvider dicProvider;

    public CINDADatabaseLevel(DatabaseLevelId id, CINDADicProvider dicProvider) {
        // A root level has no parent and takes the provider it is given.
        super(id, null);
        this.dicProvider = dicProvider;
    }
    public CINDADatabaseLevel(DatabaseLevelId id, CINDADatabaseLevel parent) {
        super(id, parent);
        // A child reuses its parent's provider instead of loading dictionaries again.
        this.dicProvider = parent.dicProvider;
    }
}
