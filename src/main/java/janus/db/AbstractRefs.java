package janus.db;

import janus.connection.JanisConnectionId;
import janus.data.DataId;
import janus.database.CategoryId;
import janus.database.DataBlockId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.debug.Assertion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class AbstractRefs to subclass if you just want to store ids. 'Refs' are the
 * list of ids that uniquely defined a object in Janis.
 */

public abstract class AbstractRefs implements Refs, Serializable {

	public final static long serialVersionUID = 5350643909130537284L;

	protected JanisConnectionId connectionId;

	protected DataTypeId datatypeId;

	protected DataSetId datasetId;

	protected CategoryId categoryId;

	protected MaterialId materialId;

	protected DataBlockId datablockId;

	protected ArrayList dataIds;

	/**
	 * Creates an "empty" AbstractRefs. It contains no Ids.
	 */

	public AbstractRefs() {
		connectionId = null;
		datatypeId = null;
		datasetId = null;
		categoryId = null;
		materialId = null;
		datablockId = null;
		dataIds = new ArrayList();
	}

	/**
	 * Creates a new AbstractRefs copied on the one passed in parameter.
	 */

	public AbstractRefs(AbstractRefs refs) {
		connectionId = refs.connectionId;
		datatypeId = refs.datatypeId;
		datasetId = refs.datasetId;
		categoryId = refs.categoryId;
		materialId = refs.materialId;
		datablockId = refs.datablockId;
		// The list is copied so that the two refs can gain or lose data levels separately; the ids
		// inside are shared.
		dataIds = new ArrayList(refs.dataIds);
	}

	/**
	 * Append a new level of Data.
	 * 
	 * @param newDataId
	 *            The DataId to append.
	 */

	public void appendDataId(DataId newDataId) {
		dataIds.add(newDataId);
	}

	/**
	 * @see Comparable#compareTo(java.lang.Object)
	 */

	public int compareTo(final Object o) {
		if (o == null || !(o instanceof AbstractRefs)) {
			return -1;
		}
		final AbstractRefs other = (AbstractRefs) o;
		// Only levels present in both refs are compared; a null at a shared level ranks that side
		// first.
		final int max = Math.min(length(), other.length());
		for (int i = 0; i < max; i++) {
			final JanisId thisId = getId(i);
			final JanisId otherId = other.getId(i);
			if (thisId == otherId) {
				continue;
			}
			if (thisId == null) {
				return -1;
			}
			if (otherId == null) {
				return 1;
			}
			final int r = thisId.compareTo(otherId);
			if (r != 0) {
				return r;
			}
		}
		// When every shared level is equal, the shorter refs sorts first.
		if (length() < other.length()) {
			return -1;
		}
		if (length() > other.length()) {
			return 1;
		}
		if (dataIds.size() != other.dataIds.size()) {
			return dataIds.size() < other.dataIds.size() ? -1 : 1;
		}
		// les deux doivent etre egaux
		if (!equals(other)) {
			Assertion
					.verify(false,
							"AbstractRefs.compareTo : no difference found and equals returns false ?? (this="
									+ toShortString() + ", other=" + other.toShortString() + ")");
		}
		return 0;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof AbstractRefs)) {
			return false;
		}
		AbstractRefs oRefs = (AbstractRefs) o;
		// Every level counts, including null data ids in the middle of the list, so that equal
		// refs have the same hashCode.
		return ((connectionId == null) ? oRefs.connectionId == null : connectionId.equals(oRefs.connectionId))
				&& ((datatypeId == null) ? oRefs.datatypeId == null : datatypeId.equals(oRefs.datatypeId))
				&& ((datasetId == null) ? oRefs.datasetId == null : datasetId.equals(oRefs.datasetId))
				&& ((categoryId == null) ? oRefs.categoryId == null : categoryId.equals(oRefs.categoryId))
				&& ((materialId == null) ? oRefs.materialId == null : materialId.equals(oRefs.materialId))
				&& ((datablockId == null) ? oRefs.datablockId == null : datablockId.equals(oRefs.datablockId))
				&& ((dataIds == null) ? oRefs.dataIds == null : dataIds.equals(oRefs.dataIds));
	}

	/**
	 * Get the categoryId of this AbstractRefs.
	 */

	public CategoryId getCategoryId() {
		return categoryId;
	}

	/**
	 * Get the connectionId of this AbstractRefs.
	 */

	public JanisConnectionId getConnectionId() {
		return connectionId;
	}

	/**
	 * Get the datablockId of this AbstractRefs.
	 */

	public DataBlockId getDatablockId() {
		return datablockId;
	}

	/**
	 * Get the dataId of the top most level of this AbstractRefs.
	 * 
	 * @return the DataId of the top most level of this AbstractRefs, or null if
	 *         no data ids.
	 */

	public DataId getDataId() {
		// Returns the last entry even when it is null.
		if (dataIds.size() <= 0) {
			return null;
		}
		return (DataId) dataIds.get(dataIds.size() - 1);
	}

	/**
	 * Get the dataId at a precise level of this AbstractRefs.
	 * 
	 * @return The dataId at the precise level.
	 */

	public DataId getDataId(int i) {
		return (DataId) dataIds.get(i);
	}

	/**
	 * Get all dataIds of this AbstractRefs.
	 * 
	 * @return an array containing all data ids of this AbstractRefs.
	 */

	public DataId[] getDataIds() {
		return (DataId[]) dataIds.toArray(new DataId[dataIds.size()]);
	}

	/**
	 * Get the datasetId of this AbstractRefs.
	 */

	public DataSetId getDatasetId() {
		return datasetId;
	}

	/**
	 * Get the datatypeId of this AbstractRefs.
	 */

	public DataTypeId getDatatypeId() {
		return datatypeId;
	}

	/**
	 * Get an Id at a certain level.
	 * 
	 * @param level
	 *            The level of the Id to return.
	 * 
	 * @return The Id at this level, or null if does not exist.
	 */

	public JanisId getId(int level) {
		if (level < 0) {
			throw new IndexOutOfBoundsException(Integer.toString(level));
		}

		// Levels 0 to 5 are the six fixed ids and data ids start at level 6. This test lets level
		// 6 + size pass, which then fails inside the list get.
		if (level - 6 > dataIds.size()) {
			throw new IndexOutOfBoundsException(Integer.toString(level));
		}

		switch (level) {
		case 0:
			return connectionId;
		case 1:
			return datatypeId;
		case 2:
			return datasetId;
		case 3:
			return categoryId;
		case 4:
			return materialId;
		case 5:
			return datablockId;
		default:
			// Data id level n is stored at index n - 6, so level 6 is the first data id.
			return (DataId) dataIds.get(level - 6);
		}
	}

	/**
	 * Get the materialId of this AbstractRefs.
	 */

	public MaterialId getMaterialId() {
		return materialId;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */

	public int hashCode() {
		// Built from the same fields as equals, so equal refs give equal hash codes.
		int result = 17;
		result = 37 * result + (connectionId == null ? 0 : connectionId.hashCode());
		result = 37 * result + (datatypeId == null ? 0 : datatypeId.hashCode());
		result = 37 * result + (datasetId == null ? 0 : datasetId.hashCode());
		result = 37 * result + (categoryId == null ? 0 : categoryId.hashCode());
		result = 37 * result + (materialId == null ? 0 : materialId.hashCode());
		result = 37 * result + (datablockId == null ? 0 : datablockId.hashCode());
		result = 37 * result + (dataIds == null ? 0 : dataIds.hashCode());
		return result;
	}

	/**
	 * @return <code>true</code> is this Refs is empty (no ids).
	 */

	public boolean isEmpty() {
		// Null data id entries still count, so a list holding only nulls is not empty.
		return connectionId == null && datatypeId == null && datasetId == null && categoryId == null
				&& materialId == null && datablockId == null && dataIds.size() <= 0;
	}

	/**
	 * @return the number of ids this Refs contains, taking care to the nulls at
	 *         the end.
	 */

	public int length() {
		// Trailing null data ids and trailing null fixed ids are not counted. For example, data
		// ids [a, null] give 7, and only a connection and a dataset give 3.
		int result = 0;
		if (dataIds.size() > 0) {
			for (int i = dataIds.size() - 1; i >= 0; i--) {
				if (dataIds.get(i) != null) {
					// Index i in dataIds is level i + 6, so the length is i + 1 + 6.
					return i + 1 + 6;
				}
			}
		}
		if (datablockId != null) {
			return 6;
		}
		if (materialId != null) {
			return 5;
		}
		if (categoryId != null) {
			return 4;
		}
		if (datasetId != null) {
			return 3;
		}
		if (datatypeId != null) {
			return 2;
		}
		if (connectionId != null) {
			return 1;
		}
		return 0;
	}

	/**
	 * Set the categoryId of this AbstractRefs.
	 */

	public void setCategoryId(CategoryId newCategoryId) {
		categoryId = newCategoryId;
	}

	/**
	 * Set the connectionId of this AbstractRefs.
	 */

	public void setConnectionId(JanisConnectionId newConnectionId) {
		connectionId = newConnectionId;
	}

	/**
	 * Set the datablockId of this AbstractRefs.
	 */

	public void setDatablockId(DataBlockId newDatablockId) {
		datablockId = newDatablockId;
	}

	/**
	 * Set the dataId at level i of this AbstractRefs. A null set on the last
	 * level removes that level; missing levels before i are filled with null.
	 */

	public void setDataId(int i, DataId dataId) {
		// Clearing the last level shrinks the list, so length stays correct. A null set at any
		// other index only blanks that entry.
		if (dataId == null && i == dataIds.size() - 1) {
			dataIds.remove(i);
		} else if (i < dataIds.size()) {
			dataIds.set(i, dataId);
		} else {
			// Gaps are padded with null. For example, with size 1, setDataId(3, x) gives [d0,
			// null, null, x].
			for (int j = dataIds.size(); j < i; j++) {
				dataIds.add(null);
			}
			dataIds.add(dataId);
		}
	}

	/**
	 * Set the dataIds from an array of DataId. From 0.
	 */

	public void setDataIds(DataId[] dataIds) {
		// The array is copied into a new list, so later changes to the array do not reach these
		// refs.
		this.dataIds = new ArrayList(dataIds.length);
		for (int i = 0; i < dataIds.length; i++) {
			this.dataIds.add(dataIds[i]);
		}
	}

	/**
	 * Set the datasetId of this AbstractRefs.
	 */

	public void setDatasetId(DataSetId newDatasetId) {
		datasetId = newDatasetId;
	}

	/**
	 * Set the datatypeId of this AbstractRefs.
	 */

	public void setDatatypeId(DataTypeId newDatatypeId) {
		datatypeId = newDatatypeId;
	}

	/**
	 * Set an Id at a certain level.
	 * 
	 * @param level
	 *            The level at which this id is at.
	 * @param id
	 *            The Id to set at level.
	 */

	public void setId(int level, JanisId id) {
		if (level < 0) {
			throw new IndexOutOfBoundsException(Integer.toString(level));
		}

		// The id must be of the class for its level, or the cast throws ClassCastException. Levels
		// 6 and above are handled by setDataId.
		switch (level) {
		case 0:
			connectionId = (JanisConnectionId) id;
			break;
		case 1:
			datatypeId = (DataTypeId) id;
			break;
		case 2:
			datasetId = (DataSetId) id;
			break;
		case 3:
			categoryId = (CategoryId) id;
			break;
		case 4:
			materialId = (MaterialId) id;
			break;
		case 5:
			datablockId = (DataBlockId) id;
			break;
		default:
			// Level 6 maps to data index 0.
			setDataId(level - 6, (DataId) id);
			break;
		}
	}

	/**
	 * Set the materialId of this AbstractRefs.
	 */

	public void setMaterialId(MaterialId newMaterialId) {
		materialId = newMaterialId;
	}

	/**
	 * Get a smaller representation of this AbstractRefs.
	 */

	public String toShortString() {
		// Null levels are skipped, so the text does not show which level each id comes from.
		StringBuffer sb = new StringBuffer();
		if (connectionId != null) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(connectionId.toShortString());
		}
		if (datatypeId != null) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(datatypeId.toShortString());
		}
		if (datasetId != null) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(datasetId.toShortString());
		}
		if (categoryId != null) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(categoryId.toShortString());
		}
		if (materialId != null) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(materialId.toShortString());
		}
		if (datablockId != null) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(datablockId.toShortString());
		}
		for (Iterator it = dataIds.iterator(); it.hasNext();) {
			DataId dataId = (DataId) it.next();
			if (dataId != null) {
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(dataId.toShortString());
			}
		}
		return sb.toString();
	}

	/**
	 * Get a String representation of this AbstractRefs.
	 */

	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (connectionId != null) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(connectionId);
		}
		if (datatypeId != null) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(datatypeId);
		}
		if (datasetId != null) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(datasetId);
		}
		if (categoryId != null) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(categoryId);
		}
		if (materialId != null) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(materialId);
		}
		if (datablockId != null) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(datablockId);
		}
		// Unlike toShortString, null data ids are printed here as "null".
		for (Iterator it = dataIds.iterator(); it.hasNext();) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(it.next());
		}
		return sb.toString();
	}

}
