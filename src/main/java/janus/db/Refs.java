package janus.db;

import janus.connection.JanisConnectionId;
import janus.data.DataId;
import janus.database.CategoryId;
import janus.database.DataBlockId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;

import java.io.Serializable;

/**
 * Interface Refs: the list of ids that defines an object in Janis, level by level (connection,
 * datatype, dataset, category, material, datablock, then the data ids).
 * 
 * @see AbstractRefs
 */

public interface Refs extends Serializable, Comparable {

	public CategoryId getCategoryId();

	public JanisConnectionId getConnectionId();

	public DataBlockId getDatablockId();

	/**
	 * This is the top most data level, not a data id at a given level.
	 */
	public DataId getDataId();

	public DataId[] getDataIds();

	public DataSetId getDatasetId();

	public DataTypeId getDatatypeId();

	/**
	 * Levels 0 to 5 are the fixed ids in the order listed above, and data ids start at level 6.
	 */
	public JanisId getId(int level);

	public MaterialId getMaterialId();

	public boolean isEmpty();

	/**
	 * Trailing null ids are not counted.
	 */
	public int length();

	public void setConnectionId(JanisConnectionId newConnectionId);

	public String toShortString();

}
