package janus.db;

import janus.data.DataId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Class RelativesRefs. 'Refs' are the famous stuffs that uniquely define objects
 * in Janis. RelativesRefs are for refs that can be computed thanks to absolute
 * refs given as a "seed". Indeed, you just need a absolute refs to know for
 * sure that some relative refs are "relative" to this seed. For example, if you
 * know the datatype you're wroking with, you know for sure there exists at
 * least a DataSet for this DataType. This is the core of factorization.
 * 
 * @see AbsoluteRefs
 * @see AbstractRefs
 * @see Refs
 */

public class RelativesRefs extends AbstractRefs implements Serializable {
    public final static long serialVersionUID = 5350643909130537284L;

    /**
     * Creates a new RelativesRefs.
     */

    public RelativesRefs() {
        super();
    }

    /**
     * Creates a new RelativesRefs copied on the one passed in parameter.
     */

    public RelativesRefs(AbstractRefs refs) {
        super(refs);
    }

    /**
     * Returns true if the specified absolute reference possibly contains this
     * relative reference. If it does contain this reference, it is definitely
     * returns true. However, it returns true even if it does not contain this
     * reference, as long as it possibly contains it.
     * 
     * @param absRefs
     *            The absolute refs you want to check.
     * 
     * @return <code>true</code> if this relative refs matches the beginning
     *         of the absolute refs passed in parameter.
     */

    public boolean absoluteMatchThis(AbsoluteRefs absRefs) {
        // A longer relative refs cannot be a prefix of a shorter absolute one.
        if (absRefs.length() < length()) {
            return false;
        }
        // absRefs is at least as long as this.
        if (connectionId != null
                && !connectionId.equals(absRefs.connectionId)) {
            return false;
        }
        if (datatypeId != null
                && !datatypeId.equals(absRefs.datatypeId)) {
            return false;
        }
        if (datasetId != null
                && !datasetId.equals(absRefs.datasetId)) {
            return false;
        }
        if (categoryId != null
                && !categoryId.equals(absRefs.categoryId)) {
            return false;
        }
        if (materialId != null
                && !materialId.equals(absRefs.materialId)) {
            return false;
        }
        if (datablockId != null
                && !datablockId.equals(absRefs.datablockId)) {
            return false;
        }

        // Data levels past the end of either list are not checked.
        for (int i = 0; i < dataIds.size() && i < absRefs.dataIds.size(); i++) {
            if (dataIds.get(i) != null
                    && !dataIds.get(i).equals(absRefs.dataIds.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true if these RelativesRefs can be completed with the given
     * absolute refs. In other words, you can merge them in an absolute
     * refs: every missing id must be present in the given refs.
     * 
     * @param refsOrigin
     *            The absolute refs to merge.
     * @see #computeAbsoluteRefs
     */

    public boolean canComputeAbsoluteRefs(AbsoluteRefs refsOrigin) {
        // Every null data level must be filled from the origin, so the origin needs at least i + 1
        // data ids.
        for (int i = dataIds.size() - 1; i >= 0; i--) {
            if (dataIds.get(i) == null) {
                if (i >= refsOrigin.dataIds.size()) {
                    return false;
                }
            }
        }
        // Each fixed level must come from one of the two refs.
        if (datablockId == null && refsOrigin.datablockId == null) {
            return false;
        }
        if (materialId == null && refsOrigin.materialId == null) {
            return false;
        }
        if (categoryId == null && refsOrigin.categoryId == null) {
            return false;
        }
        if (datasetId == null && refsOrigin.datasetId == null) {
            return false;
        }
        if (datatypeId == null && refsOrigin.datatypeId == null) {
            return false;
        }
        if (connectionId == null && refsOrigin.connectionId == null) {
            return false;
        }
        return true;
    }

    /**
     * Returns clone copy of this refs.
     * 
     * @return the clone copy of this relatives refs.
     */

    public Object clone() {
        final RelativesRefs result = new RelativesRefs();
        result.connectionId = (connectionId == null) ? null
                : connectionId;
        result.datatypeId = (datatypeId == null) ? null : datatypeId;
        result.datasetId = (datasetId == null) ? null : datasetId;
        result.categoryId = (categoryId == null) ? null : categoryId;
        result.materialId = (materialId == null) ? null : materialId;
        result.datablockId = (datablockId == null) ? null : datablockId;
        // The list is copied, but the ids inside are shared.
        result.dataIds = (dataIds == null) ? null
                : (ArrayList) (dataIds.clone());
        return result;
    }

    /**
     * Combines this RelativesRefs with an Absolute Refs. It "completes" the
     * relative refs to give an absolute refs using the seed referencied by the
     * 'refsOrigin' parameter.
     * 
     * @param refsOrigin
     *            the seed refs to use to compute an AbsoluteRefs.
     * @return The computed absolute reference from this relative reference.
     * @exception RuntimeException
     *                if a dataId level is missing in both refs.
     * @see #canComputeAbsoluteRefs
     */

    public AbsoluteRefs computeAbsoluteRefs(AbsoluteRefs refsOrigin) {
        // Each level from this refs wins; the origin fills only the null levels.
        AbsoluteRefs result = (connectionId != null) ? new AbsoluteRefs(
                connectionId) : new AbsoluteRefs(
                refsOrigin.connectionId);
        result
                .setDatatypeId((datatypeId != null) ? datatypeId
                        : refsOrigin.datatypeId);
        result.setDatasetId((datasetId != null) ? datasetId
                : refsOrigin.datasetId);
        result
                .setCategoryId((categoryId != null) ? categoryId
                        : refsOrigin.categoryId);
        result
                .setMaterialId((materialId != null) ? materialId
                        : refsOrigin.materialId);
        result
                .setDatablockId((datablockId != null) ? datablockId
                        : refsOrigin.datablockId);

        LinkedList dataIdsList = new LinkedList();

        // The result has exactly as many data levels as this refs; the origin's extra levels are
        // dropped.
        for (int i = 0; i < dataIds.size(); i++) {
            if (dataIds.get(i) != null) {
                dataIdsList.add(dataIds.get(i));
            } else {
                if (i < refsOrigin.dataIds.size()) {
                    dataIdsList.add(refsOrigin.dataIds.get(i));
                } else {
                    // Reached when canComputeAbsoluteRefs would return false for a data level.
                    throw new RuntimeException(
                            "Can't compute absolute refs : a dataId level is missing");
                }
            }
        }

        final DataId[] dataIds = (DataId[]) dataIdsList
                .toArray(new DataId[dataIdsList.size()]);
        result.setDataIds(dataIds);
        return result;
    }

    /**
     * Gets the absolute refs made of the defined leading part of this relative
     * refs: ids are taken from the connection level down, and stop at the
     * first missing one. This is a conveniency method that gives a "first
     * approximation" of this refs as a good candidate for its absolute refs.
     * 
     * @return The absolute refs that dummy define this refs.
     */

    public AbsoluteRefs getDefinedRootPart() {
        AbsoluteRefs result = new AbsoluteRefs();

        if (connectionId != null) {
            result = new AbsoluteRefs(result, connectionId);
            if (datatypeId != null) {
                result = new AbsoluteRefs(result, datatypeId);
                if (datasetId != null) {
                    result = new AbsoluteRefs(result, datasetId);
                    if (categoryId != null) {
                        result = new AbsoluteRefs(result, categoryId);
                        if (materialId != null) {
                            result = new AbsoluteRefs(result, materialId);
                            if (datablockId != null) {
                                result = new AbsoluteRefs(result,
                                        datablockId);
                                // Data ids are added only when all six fixed levels are set, and
                                // stop at the first null.
                                for (int i = 0; i < dataIds.size(); i++) {
                                    if (dataIds.get(i) == null) {
                                        return result;
                                    }
                                    result = new AbsoluteRefs(result,
                                            (DataId) dataIds.get(i));
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Intersects this RelativesRefs with an absolute refs. Every id of this
     * relative refs that differs from the matching id of the absolute refs is
     * set to null; only the ids shared with the absolute refs remain.
     * 
     * @param absRefs
     *            the absolute refs to intersect with.
     */

    public void intersectWith(AbsoluteRefs absRefs) {
        // The absolute refs is assumed to be non-null. Null levels stay null, and the data list
        // keeps its size.
        if (connectionId != null
                && !connectionId.equals(absRefs.connectionId)) {
            connectionId = null;
        }
        if (datatypeId != null
                && !datatypeId.equals(absRefs.datatypeId)) {
            datatypeId = null;
        }
        if (datasetId != null
                && !datasetId.equals(absRefs.datasetId)) {
            datasetId = null;
        }
        if (categoryId != null
                && !categoryId.equals(absRefs.categoryId)) {
            categoryId = null;
        }
        if (materialId != null
                && !materialId.equals(absRefs.materialId)) {
            materialId = null;
        }
        if (datablockId != null
                && !datablockId.equals(absRefs.datablockId)) {
            datablockId = null;
        }
        // Data levels beyond the absolute refs' list are kept unchanged.
        for (int i = 0; i < dataIds.size() && i < absRefs.dataIds.size(); i++) {
            if (dataIds.get(i) != null
                    && !dataIds.get(i).equals(absRefs.dataIds.get(i))) {
                dataIds.set(i, null);
            }
        }
    }
}
