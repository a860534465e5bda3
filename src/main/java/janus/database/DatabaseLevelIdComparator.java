/*
 * Orders identifiers across database levels by a fixed level rank, and ids on the same level by
 * their own compareTo.
 */
package janus.database;

import java.util.Comparator;

public class DatabaseLevelIdComparator implements Comparator {

    public static int compare(DatabaseLevelId id1, DatabaseLevelId id2) {
        int level1 = getLevelIndex(id1) ;
        int level2 = getLevelIndex(id2) ;
        // Ranks are subtracted, e.g. DataTypeId (2) against MaterialId (5) gives -3; only equal
        // ranks fall through to compareTo.
        int d = level1 - level2 ;
        if (d == 0)
            return id1.compareTo(id2) ;
        else
            return d ;
    }

    public int compare(Object o1, Object o2) {
        DatabaseLevelId id1 = (DatabaseLevelId) o1 ;
        DatabaseLevelId id2 = (DatabaseLevelId) o2 ;
        return compare(id1, id2) ;
    }

    public boolean equals(Object obj) {
        return obj == this ;
    }
    
    
    /**
     * Checks run in this order, and any other class throws RuntimeException.
     */
    private static int getLevelIndex(DatabaseLevelId id) {
        if (id instanceof BaseId)
            return 1 ;
        if (id instanceof DataTypeId)
            return 2 ;
        if (id instanceof DataSetId)
            return 3 ;
        if (id instanceof CategoryId)
            return 4 ;
        if (id instanceof MaterialId)
            return 5 ;
        if (id instanceof DataBlockId)
            return 6 ;
        else
            throw new RuntimeException("DatabaseLevelIdComparator.getLevelIndex : unknown level class ! ["+id.getClass()+"]") ;
    }
    
}
