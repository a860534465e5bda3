/*
 * Keeps refs in a TreeSet, so iteration follows the natural order of the refs, which are
 * Comparable. Every common-level question is answered by copying this set into a RefsHashSet and
 * asking that copy. The questions are the canFactorize and getCommon methods, getIds,
 * getSimpleRefs and maxLength. Only isSimple and toShortString are computed here.
 */
package janus.db;

import janus.connection.JanisConnectionId;
import janus.data.DataId;
import janus.database.CategoryId;
import janus.database.DataBlockId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;

import java.util.TreeSet;

/**
 * Sorted set of refs. This implementation uses an extended {@link TreeSet}; the answers on the
 * common levels are those of a {@link RefsHashSet} of the same refs.
 */

public class RefsTreeSet extends TreeSet implements RefsSortedSet {

	public final static long serialVersionUID = 5350643909130537284L;

	public RefsTreeSet() {
		super();
	}

	public RefsTreeSet(AbstractRefs ref) {
		super();
		this.add(ref);
	}

	/**
	 * The refs of the given set are added and sorted in natural order, whatever order the source
	 * iterates in.
	 */
	public RefsTreeSet(RefsSet set) {
		super(set);
	}

	/**
	 * A new RefsHashSet is built on each call and nothing is cached, so each answer reflects the
	 * current content and costs one full copy.
	 */
	private RefsHashSet asHashSet() {
		return new RefsHashSet(this);
	}

	public boolean canFactorizeCategory() {
		return asHashSet().canFactorizeCategory();
	}

	public boolean canFactorizeConnection() {
		return asHashSet().canFactorizeConnection();
	}

	public boolean canFactorizeDatablock() {
		return asHashSet().canFactorizeDatablock();
	}

	public boolean canFactorizeDataset() {
		return asHashSet().canFactorizeDataset();
	}

	public boolean canFactorizeDatatype() {
		return asHashSet().canFactorizeDatatype();
	}

	public boolean canFactorizeMaterial() {
		return asHashSet().canFactorizeMaterial();
	}

	public CategoryId getCommonCategoryId() {
		return asHashSet().getCommonCategoryId();
	}

	public JanisConnectionId getCommonConnectionId() {
		return asHashSet().getCommonConnectionId();
	}

	public DataBlockId getCommonDatablockId() {
		return asHashSet().getCommonDatablockId();
	}

	public DataId getCommonDataId(int i) {
		return asHashSet().getCommonDataId(i);
	}

	public DataSetId getCommonDatasetlId() {
		return asHashSet().getCommonDatasetlId();
	}

	public DataTypeId getCommonDatatypeId() {
		return asHashSet().getCommonDatatypeId();
	}

	public MaterialId getCommonMaterialId() {
		return asHashSet().getCommonMaterialId();
	}

	public RelativesRefs getCommonRelativesRefs() {
		return asHashSet().getCommonRelativesRefs();
	}

	public JanisIdSet getIds(int level) {
		return asHashSet().getIds(level);
	}

	public AbstractRefs getSimpleRefs() {
		return asHashSet().getSimpleRefs();
	}

	/**
	 * Counted directly instead of through a copy, so an empty set is not simple.
	 */
	public boolean isSimple() {
		return size() == 1;
	}

	public int maxLength() {
		return asHashSet().maxLength();
	}

	/**
	 * Unlike a RefsHashSet, the refs are listed in their sorted order.
	 */
	public String toShortString() {
		final StringBuffer result = new StringBuffer();
		result.append("[");
		// The separator goes only between refs: three refs give [a, b, c] and an empty set gives
		// [].
		for (java.util.Iterator it = iterator(); it.hasNext();) {
			result.append(((Refs) it.next()).toShortString());
			if (it.hasNext()) {
				result.append(", ");
			}
		}
		result.append("]");
		return result.toString();
	}

}
