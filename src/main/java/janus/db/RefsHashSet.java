package janus.db;

import janus.connection.JanisConnectionId;
import janus.data.DataId;
import janus.database.CategoryId;
import janus.database.DataBlockId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.debug.Assertion;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Set of refs. This implementation uses an extended {@link HashSet}.
 */

public class RefsHashSet extends HashSet implements RefsSet {

	public final static long serialVersionUID = 5350643909130537284L;

	/**
	 * Creates a RefsHashSet that uses no reference.
	 */

	public RefsHashSet() {
		super();
	}

	/**
	 * Creates a RefsHashSet that uses one reference.
	 */

	public RefsHashSet(AbstractRefs ref) {
		super();
		this.add(ref);
	}

	/**
	 * Creates a RefsHashSet that uses the references copied on the one passed
	 * in parameter.
	 */

	public RefsHashSet(RefsSet set) {
		super(set);
	}

	/**
	 * Returns true if this refs set is suitable to be factorized on categories.
	 * By factorized, we mean that the actual root of this set could be replaced
	 * by the category part of its refs. It means, in a set, all refs have the
	 * same category part.
	 */

	public boolean canFactorizeCategory() {
		// An empty set gives null here, so it cannot be factorized.
		return getCommonCategoryId() != null;
	}

	/**
	 * Returns true if this refs set is suitable to be factorized on
	 * connections. By factorized, we mean that the actual root of this set
	 * could be replaced by the connection part of its refs. It means, in a set,
	 * all refs have the same connection part.
	 */

	public boolean canFactorizeConnection() {
		return getCommonConnectionId() != null;
	}

	/**
	 * Returns true if this refs set is suitable to be factorized on datablocks.
	 * By factorized, we mean that the actual root of this set could be replaced
	 * by the datablock part of its refs. It means, in a set, all refs have the
	 * same datablock part.
	 */

	public boolean canFactorizeDatablock() {
		return getCommonDatablockId() != null;
	}

	/**
	 * Returns true if this refs set is suitable to be factorized on datasets.
	 * By factorized, we mean that the actual root of this set could be replaced
	 * by the dataset part of its refs. It means, in a set, all refs have the
	 * same dataset part.
	 */

	public boolean canFactorizeDataset() {
		return getCommonDatasetlId() != null;
	}

	/**
	 * Returns true if this refs set is suitable to be factorized on datatypes.
	 * By factorized, we mean that the actual root of this set could be replaced
	 * by the datatype part of its refs. It means, in a set, all refs have the
	 * same datatype part.
	 */

	public boolean canFactorizeDatatype() {
		return getCommonDatatypeId() != null;
	}

	/**
	 * Returns true if this refs set is suitable to be factorized on materials.
	 * By factorized, we mean that the actual root of this set could be replaced
	 * by the material part of its refs. It means, in a set, all refs have the
	 * same material part.
	 */

	public boolean canFactorizeMaterial() {
		return getCommonMaterialId() != null;
	}

	/**
	 * Get the CategoryId level common in all Refs.
	 * 
	 * @return The CategoryId of all refs of this set, or null.
	 */

	public CategoryId getCommonCategoryId() {
		Iterator it = this.iterator();
		CategoryId commonId = null;
		while (it.hasNext()) {
			AbstractRefs sr = (AbstractRefs) it.next();
			if (sr.getCategoryId() != null) {
				if (commonId == null) {
					commonId = sr.getCategoryId();
				} else if (!sr.getCategoryId().equals(commonId)) {
					// A single differing id at this level means there is no common value.
					return null;
				}
			} else {
				// A refs without this level means there is no common value, so factorizing is not
				// possible.
				return null;
			}
		}
		// An empty set gives null.
		return commonId;
	}

	/**
	 * Get the JanisConnectionId level common in all Refs.
	 * 
	 * @return The JanisConnectionId of all refs of this set, or null.
	 */

	public JanisConnectionId getCommonConnectionId() {
		Iterator it = this.iterator();
		JanisConnectionId commonId = null;
		while (it.hasNext()) {
			AbstractRefs sr = (AbstractRefs) it.next();
			if (sr.getConnectionId() != null) {
				if (commonId == null) {
					commonId = sr.getConnectionId();
				} else if (!sr.getConnectionId().equals(commonId)) {
					return null;
				}
			} else {
				return null;
			}
		}
		return commonId;
	}

	/**
	 * Get the DataBlockId level common in all Refs.
	 * 
	 * @return The DataBlockId of all refs of this set, or null.
	 */

	public DataBlockId getCommonDatablockId() {
		Iterator it = this.iterator();
		DataBlockId commonId = null;
		while (it.hasNext()) {
			AbstractRefs sr = (AbstractRefs) it.next();
			if (sr.getDatablockId() != null) {
				if (commonId == null) {
					commonId = sr.getDatablockId();
				} else if (!sr.getDatablockId().equals(commonId)) {
					return null;
				}
			} else {
				return null;
			}
		}
		return commonId;
	}

	/**
	 * Get the DataId level to which all Refs contains the same DataId.
	 * 
	 * @return The DataId of all refs of this set, or null.
	 */

	public DataId getCommonDataId(int i) {
		Iterator it = this.iterator();
		DataId commonId = null;
		while (it.hasNext()) {
			AbstractRefs sr = (AbstractRefs) it.next();
			// Throws ArrayIndexOutOfBoundsException if any refs has i or fewer data ids. Callers
			// keep i below the shortest length.
			if (sr.getDataIds()[i] != null) {
				if (commonId == null) {
					commonId = sr.getDataIds()[i];
				} else if (!sr.getDataIds()[i].equals(commonId)) {
					return null;
				}
			} else {
				return null;
			}
		}
		return commonId;
	}

	/**
	 * Get the DataSetId level common in all Refs.
	 * 
	 * @return The DataSetId of all refs of this set, or null.
	 */

	public DataSetId getCommonDatasetlId() {
		Iterator it = this.iterator();
		DataSetId commonId = null;
		while (it.hasNext()) {
			AbstractRefs sr = (AbstractRefs) it.next();
			if (sr.getDatasetId() != null) {
				if (commonId == null) {
					commonId = sr.getDatasetId();
				} else if (!sr.getDatasetId().equals(commonId)) {
					return null;
				}
			} else {
				return null;
			}
		}
		return commonId;
	}

	/**
	 * Get the DataTypeId level common in all Refs.
	 * 
	 * @return The DataTypeId of all refs of this set, or null.
	 */

	public DataTypeId getCommonDatatypeId() {
		Iterator it = this.iterator();
		DataTypeId commonId = null;
		while (it.hasNext()) {
			AbstractRefs sr = (AbstractRefs) it.next();
			if (sr.getDatatypeId() != null) {
				if (commonId == null) {
					commonId = sr.getDatatypeId();
				} else if (!sr.getDatatypeId().equals(commonId)) {
					return null;
				}
			} else {
				return null;
			}
		}
		return commonId;
	}

	/**
	 * Get the MaterialId level common in all Refs.
	 * 
	 * @return The MaterialId of all refs of this set, or null.
	 */

	public MaterialId getCommonMaterialId() {
		Iterator it = this.iterator();
		MaterialId commonId = null;
		while (it.hasNext()) {
			AbstractRefs sr = (AbstractRefs) it.next();
			if (sr.getMaterialId() != null) {
				if (commonId == null) {
					commonId = sr.getMaterialId();
				} else if (!sr.getMaterialId().equals(commonId)) {
					return null;
				}
			} else {
				return null;
			}
		}
		return commonId;
	}

	/**
	 * Get the common relatives refs among the set. It can be used to get a
	 * simpler root which factorize many relatives refs in this set. Each id
	 * level is kept only if it is the same in all refs of the set; data id
	 * levels are compared up to the shortest list of data ids, and trailing
	 * levels that are not common are dropped.
	 * 
	 * @return the common relatives refs among the set.
	 */

	public RelativesRefs getCommonRelativesRefs() {
		if (isEmpty()) {
			return new RelativesRefs();
		}
		RelativesRefs refs = new RelativesRefs();
		refs.setConnectionId(getCommonConnectionId());
		refs.setDatatypeId(getCommonDatatypeId());
		refs.setDatasetId(getCommonDatasetlId());
		refs.setCategoryId(getCommonCategoryId());
		refs.setMaterialId(getCommonMaterialId());
		refs.setDatablockId(getCommonDatablockId());
		// The data levels are limited to the shortest data id list in the set, so getCommonDataId
		// never indexes past an array.
		int iMax = Integer.MAX_VALUE;
		for (Iterator it = iterator(); it.hasNext();) {
			AbstractRefs r = (AbstractRefs) it.next();
			iMax = Math.min(iMax, r.getDataIds().length);
		}
		boolean discardNull = true;
		// The loop runs from the deepest level down, so trailing non-common levels are skipped.
		// Once a common level is found, lower non-common levels are set to null and kept as holes.
		for (int i = iMax - 1; i >= 0; i--) {
			DataId dId = getCommonDataId(i);
			if (dId != null) {
				// The first call pads the list with nulls up to i, and later calls fill in lower
				// indexes.
				refs.setDataId(i, dId);
				discardNull = false;
			} else if (!discardNull) {
				refs.setDataId(i, null);
			}
		}
		return refs;
	}

	/**
	 * Gets all ids at a level in all refs (models or data).
	 * 
	 * @param level
	 *            The level of id to get.
	 * @return A JanisIdSet holding the ids found at this level.
	 */

	public JanisIdSet getIds(int level) {
		final JanisIdSet result = new JanisIdHashSet();
		for (Iterator it = iterator(); it.hasNext();) {
			final AbstractRefs refs = (AbstractRefs) it.next();
			// getId throws for a level beyond a refs' own data ids, but returns null for a missing
			// fixed level.
			result.add(refs.getId(level));
		}
		return result;
	}

	/**
	 * Gets this refs set as a simple AbstractRefs. This is a conveniency method
	 * used when size()==1.
	 * 
	 * @return The simple AbstractRefs contained by this refs set.
	 */

	public AbstractRefs getSimpleRefs() {
		// Only meaningful when the set holds exactly one refs.
		Assertion.verify(size() == 1, "Not simple");
		return (AbstractRefs) iterator().next();
	}

	/**
	 * Returns true if this is simple (size() == 1).
	 */

	public boolean isSimple() {
		return size() == 1;
	}

	/**
	 * Get the maximum length between every refs in this List of refs.
	 * 
	 * @return The maximum length.
	 */

	public int maxLength() {
		int result = 0;
		for (Iterator it = iterator(); it.hasNext();) {
			AbstractRefs refs = (AbstractRefs) it.next();
			result = Math.max(result, refs.length());
		}
		return result;
	}

	/**
	 * Get a smaller representation of this RefsHashSet.
	 */

	public String toShortString() {
		final StringBuffer result = new StringBuffer();
		result.append("[");
		final Iterator i = this.iterator();
		boolean hasNext = i.hasNext();
		while (hasNext) {
			Refs r = (Refs) i.next();
			result.append(r.toShortString());
			hasNext = i.hasNext();
			if (hasNext) {
				result.append(", ");
			}
		}
		result.append("]");
		return result.toString();
	}

}
