/*
 * Maps each depth of the selection tree to one kind of identifier, so a tree position can be read
 * from an AbsoluteRefs or written into a RelativesRefs. The levels array holds the order. The
 * default constructor fills it from connection down to data, and a copy, or a list from asList,
 * builds another instance with the same order. getIdForLevel and setIdForLevel both look up the
 * level at the given depth and dispatch on it to the matching getter or setter.
 */
package janus.gui.module.selection.tree;

import janus.connection.JanisConnectionId;
import janus.data.DataId;
import janus.database.CategoryId;
import janus.database.DataBlockId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.RelativesRefs;

import java.util.ArrayList;
import java.util.List;

public class SelectionTreeOrder {

    /**
     * One entry per tree depth, indexed from zero at the root; every constructor sizes it to
     * LEVEL_MAX.
     */
    private SelectionTreeLevel[] levels;

    public SelectionTreeOrder() {

        levels = new SelectionTreeLevel[SelectionTreeLevel.LEVEL_MAX];

        int i = 0;
        // The seven assignments fill slots 0 to 6, root first.
        levels[i++] = SelectionTreeLevel.BASE_LEVEL;
        levels[i++] = SelectionTreeLevel.DATATYPE_LEVEL;
        levels[i++] = SelectionTreeLevel.DATASET_LEVEL;
        levels[i++] = SelectionTreeLevel.CATEGORY_LEVEL;
        levels[i++] = SelectionTreeLevel.MATERIAL_LEVEL;
        levels[i++] = SelectionTreeLevel.DATABLOCK_LEVEL;
        levels[i++] = SelectionTreeLevel.DATA_LEVEL;
    }

    public SelectionTreeOrder(SelectionTreeOrder toCopy) {
        this.levels = new SelectionTreeLevel[SelectionTreeLevel.LEVEL_MAX];
        // The new array holds the same level objects, so reordering the copy does not change the
        // original.
        System.arraycopy(toCopy.levels, 0, this.levels, 0, this.levels.length);
    }

    public SelectionTreeOrder(List list) {
        // Rejects a list of any other length; each element must be a SelectionTreeLevel or the
        // cast throws ClassCastException.
        if (list.size() != SelectionTreeLevel.LEVEL_MAX)
            throw new IllegalArgumentException("list.size != 7 [" + list.size() + "]");

        levels = new SelectionTreeLevel[SelectionTreeLevel.LEVEL_MAX];
        for (int i = 0; i < SelectionTreeLevel.LEVEL_MAX; i++) {
            levels[i] = (SelectionTreeLevel)list.get(i);
        }
    }

    public JanisId getIdForLevel( int iLevel,
                                  AbsoluteRefs refs) {
        // tres moche a revoir !

        SelectionTreeLevel level = levels[iLevel];

        // Compared with equals against each known constant; a level matching none of them falls
        // through to the RuntimeException.
        if (level.equals(SelectionTreeLevel.BASE_LEVEL)) {
            return refs.getConnectionId();
        } else if (level.equals(SelectionTreeLevel.DATATYPE_LEVEL)) {
            return refs.getDatatypeId();
        } else if (level.equals(SelectionTreeLevel.DATASET_LEVEL)) {
            return refs.getDatasetId();
        } else if (level.equals(SelectionTreeLevel.CATEGORY_LEVEL)) {
            return refs.getCategoryId();
        } else if (level.equals(SelectionTreeLevel.MATERIAL_LEVEL)) {
            return refs.getMaterialId();
        } else if (level.equals(SelectionTreeLevel.DATABLOCK_LEVEL)) {
            return refs.getDatablockId();
        } else if (level.equals(SelectionTreeLevel.DATA_LEVEL)) {
            // Only the first data id is returned, or null when refs holds none.
            DataId[] dataIds = refs.getDataIds();
            return dataIds.length > 0 ? dataIds[0] : null;
        } else {
            throw new RuntimeException(getClass().toString() + ".getIdForLevel : unexpected level !");
        }
    }

    public void setIdForLevel( int iLevel,
                               RelativesRefs refs,
                               JanisId id) {

        // tres moche a revoir !

        SelectionTreeLevel level = levels[iLevel];

        if (level.equals(SelectionTreeLevel.BASE_LEVEL)) {
            // The id is cast to the type the level expects, so an id of another kind throws
            // ClassCastException.
            refs.setConnectionId((JanisConnectionId)id);
        } else if (level.equals(SelectionTreeLevel.DATATYPE_LEVEL)) {
            refs.setDatatypeId((DataTypeId)id);
        } else if (level.equals(SelectionTreeLevel.DATASET_LEVEL)) {
            refs.setDatasetId((DataSetId)id);
        } else if (level.equals(SelectionTreeLevel.CATEGORY_LEVEL)) {
            refs.setCategoryId((CategoryId)id);
        } else if (level.equals(SelectionTreeLevel.MATERIAL_LEVEL)) {
            refs.setMaterialId((MaterialId)id);
        } else if (level.equals(SelectionTreeLevel.DATABLOCK_LEVEL)) {
            refs.setDatablockId((DataBlockId)id);
        } else if (level.equals(SelectionTreeLevel.DATA_LEVEL)) {
            // The data slot written is chosen by the level's own getDataLevel value, not by
            // iLevel.
            refs.setDataId(level.getDataLevel(),(DataId)id);
        } else {
            throw new RuntimeException(getClass().toString() + ".setIdForLevel : unexpected level !");
        }
    }

    public List asList() {
        // Builds a new list in depth order, which the List constructor accepts back to recreate
        // the same order.
        List result = new ArrayList();

        for (int i=0, len = levels.length; i<len; i++) {
            result.add(levels[i]);
        }

        return result;
    }

}
