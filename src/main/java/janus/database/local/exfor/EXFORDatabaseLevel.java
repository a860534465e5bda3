package janus.database.local.exfor;

import janus.database.DatabaseLevelId;
import janus.database.local.LocalDatabaseLevel;

/**
 * Base class for all EXFOR Database levels (Base,Datatype,Dataset,Category,Material)
 */
public class EXFORDatabaseLevel extends LocalDatabaseLevel
{
    protected EXFORDicProvider dicProvider;
    
    /**
     * Root-level constructor with no parent. The provider given here is the one every descendant
     * reuses.
     */
    public EXFORDatabaseLevel(DatabaseLevelId id,EXFORDicProvider dicProvider)
    {
        super(id,null);
        this.dicProvider=dicProvider;
    }

    /**
     * Builds a level sharing the dictionary provider of its parent.
     * @param id the id of this level
     * @param parent the parent level
     */
    public EXFORDatabaseLevel(DatabaseLevelId id, EXFORDatabaseLevel parent)
    {
        super(id, parent);
        // Copies the parent's reference, so the whole level tree shares one provider.
        this.dicProvider=parent.dicProvider;
    }

}
