/*
 * Merges same-id materials from several categories into one Material. Datablock ids from every
 * material are pooled into a sorted set, presence holds if any material has the block, and
 * getDatablock looks the block up among the materials that report it and hands it back with this
 * union set as its parent.
 */
package janus.database.union;

import janus.database.BaseException;
import janus.database.Category;
import janus.database.DataBlock;
import janus.database.DataBlockId;
import janus.database.Material;
import janus.database.MaterialId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Implementation of a database level that aggregates others databases
 * @see Material
 */
public class UnionMaterial extends UnionDatabaseLevel implements Material {

    /**
       Contained materials
    */
    private List /* Material */ materialsList;
    
    /**
       Constructor
       @param id  : materialId
       @param materialsList : list of contained materials
    */
    public UnionMaterial(Category parent, MaterialId id, List materialsList) {
	super(id, parent);
	this.materialsList = materialsList;
    }
    
    public DataBlock getDatablock(DataBlockId datablockId)
	throws BaseException {
	List /* Datablock */ datablocksList =
	    new ArrayList();
	for (Iterator it = materialsList.iterator(); it.hasNext(); ) {
	    Material material = (Material) it.next();
	    if (material.isDatablockPresent(datablockId)) {
		DataBlock datablock = material.getDatablock(datablockId);
		// Each found block has its parent set to this union, so the returned block is attached
		// here rather than to the material it came from.
		datablock.setParent(this);
		datablocksList.add(datablock);
	    }
	}
	if (datablocksList.size() > 1) {
	    throw new BaseException("Datablock union not implemented");
	} else if (datablocksList.size() < 1) {
	    // When no material reports the block, a BaseException naming the id is thrown rather than
	    // returning null.
	    throw new BaseException("Datablock ["+datablockId+"] not found");
	} else {
	    return (DataBlock) datablocksList.get(0);
	}
    }
    public Set getDatablocksIds()
	throws BaseException
    {
	// A TreeSet sorts and deduplicates the ids, which requires them to be mutually comparable; the
	// sorted set is returned through the plain Set type.
	SortedSet/*<DatablockId>*/ datablocksIdsSet = new TreeSet();
	for (Iterator it = materialsList.iterator(); it.hasNext(); ) {
	    Material material = (Material) it.next();
	    datablocksIdsSet.addAll(material.getDatablocksIds());
	}
	return datablocksIdsSet;
    }
    /**
       Returns materialId
    */
    public MaterialId getMaterialId() {
	return (MaterialId) id;
    }

    public boolean isDatablockPresent(DataBlockId datablockId)
                    throws BaseException {
        for (Iterator it = materialsList.iterator(); it.hasNext(); ) {
            Material material = (Material) it.next();
	    if (material.isDatablockPresent(datablockId)) {
                return true;
	    }
	}
	return false;
    }

}
