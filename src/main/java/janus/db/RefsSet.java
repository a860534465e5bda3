/*
 * Declares a set of refs that also answers questions level by level: whether its refs can be
 * factorized at a level, and which id they have in common there. It also gives the ids found at a
 * level, the common relatives refs and the data ids in common. It reports its longest refs length
 * and whether it is simple, and gives its simple refs.
 */
package janus.db;

import janus.connection.JanisConnectionId;
import janus.data.DataId;
import janus.database.CategoryId;
import janus.database.DataBlockId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;

import java.io.Serializable;
import java.util.Set;

/**
 * A set of refs, with the levels they have in common.
 * 
 * @see RefsHashSet
 */

public interface RefsSet extends Set, Serializable {

	public boolean canFactorizeCategory();

	public boolean canFactorizeConnection();

	public boolean canFactorizeDatablock();

	public boolean canFactorizeDataset();

	public boolean canFactorizeDatatype();

	public boolean canFactorizeMaterial();

	public CategoryId getCommonCategoryId();

	public JanisConnectionId getCommonConnectionId();

	public DataBlockId getCommonDatablockId();

	public DataId getCommonDataId(int i);

	public DataSetId getCommonDatasetlId();

	public DataTypeId getCommonDatatypeId();

	public MaterialId getCommonMaterialId();

	public RelativesRefs getCommonRelativesRefs();

	public JanisIdSet getIds(int level);

	public AbstractRefs getSimpleRefs();

	public boolean isSimple();

	public int maxLength();

	public String toShortString();

}
