/*
 * Holds a reference as a chain of levels, from a connection id down through data type, data set,
 * category, material and data block ids to an ordered list of data ids, and converts between forms
 * of that chain. A constructor extends a parent chain by one id, getParentAbsoluteRefs strips the
 * deepest set level, and isChildOf and isDescendantOf build on that stripping.
 * computeRelativesRefs blanks the levels this chain shares with an anchor, overwriteWith lays a
 * partial RelativesRefs over a copy, and substractRelativesRefs keeps only the levels a
 * RelativesRefs leaves null.
 */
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

public class AbsoluteRefs
        extends AbstractRefs
        implements Serializable {

    /** Version id for serialization */
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Starts with no level set and an empty data id list; clone relies on this and then copies
     * every field over.
     */
    public AbsoluteRefs()
    {
        super();

        connectionId = null;
        datatypeId = null;
        datasetId = null;
        categoryId = null;
        materialId = null;
        datablockId = null;
        dataIds = new ArrayList();
    }

    /**
     * Starts a chain rooted at the given connection with every lower level unset.
     */
    public AbsoluteRefs(JanisConnectionId connectionId)
    {
        super();

        this.connectionId = connectionId;
        datatypeId = null;
        datasetId = null;
        categoryId = null;
        materialId = null;
        datablockId = null;
        dataIds = new ArrayList();
    }

    /** Extending an absolute References */
    public AbsoluteRefs(AbsoluteRefs parentRefs, JanisId id) {
        super();

        // Copies the parent's levels; dataIds gets its own list so that appending below never
        // changes the parent's list.
        connectionId = parentRefs.connectionId;
        datatypeId = parentRefs.datatypeId;
        datasetId = parentRefs.datasetId;
        categoryId = parentRefs.categoryId;
        materialId = parentRefs.materialId;
        datablockId = parentRefs.datablockId;
        dataIds = new ArrayList(parentRefs.dataIds);

        // Each branch fills a slot only while that slot is empty, so an id whose slot is already
        // taken falls through to the later tests and reaches the exception if none of them accepts
        // it.
        if ((id instanceof JanisConnectionId) &&
            (connectionId == null)) {
            connectionId = (JanisConnectionId)id;

        } else if ((id instanceof DataTypeId) &&
            (datatypeId == null)) {
            datatypeId = (DataTypeId)id;

        } else if ((id instanceof DataSetId) &&
            (datasetId == null)) {
            datasetId = (DataSetId)id;

        } else if ((id instanceof CategoryId) &&
            (categoryId == null)) {
            categoryId = (CategoryId)id;

        } else if ((id instanceof MaterialId) &&
            (materialId == null)) {
            materialId = (MaterialId)id;

        } else if ((id instanceof DataBlockId) &&
            (datablockId == null)) {
            datablockId = (DataBlockId)id;
                
        } else if (id instanceof DataId) {
            // A DataId is appended at index size(), so extending a chain holding data ids [d1]
            // with d2 gives [d1, d2].
            setDataId(dataIds.size(), (DataId)id);

        } else {
            throw new IllegalArgumentException
                    ("Cannot extend [" + toShortString()
                     + "] with [" + id.toShortString() + "]");
        }
    }

    /**
     * Builds from any AbstractRefs through the AbstractRefs constructor; the methods below use it
     * to get a working instance before changing its fields.
     */
    public AbsoluteRefs(AbstractRefs refs) {
        super(refs);
    }

    /**
     * The ids are shared with this object, while the data id list is cloned so that adding or
     * removing entries on the copy leaves this list untouched; a null list stays null.
     */
    public Object clone() {
        AbsoluteRefs result = new AbsoluteRefs();

        result.connectionId = connectionId;
        result.datatypeId = datatypeId;
        result.datasetId = datasetId;
        result.categoryId = categoryId;
        result.materialId = materialId;
        result.datablockId = datablockId;
        result.dataIds =
                (dataIds == null ? null : (ArrayList)(dataIds.clone()));

        return result;
    }

    /**
     * Every level of this object must be non-null, since equals is called on it; a level equal to
     * the anchor's becomes null and a differing one is kept.
     */
    public RelativesRefs computeRelativesRefs(AbsoluteRefs anchor) {
        RelativesRefs result = new RelativesRefs();

        result.connectionId =
                (connectionId.equals(anchor.connectionId) ?
                     null : connectionId);
        result.datatypeId =
                (datatypeId.equals(anchor.datatypeId) ? 
                     null : datatypeId);
        result.datasetId =
                (datasetId.equals(anchor.datasetId) ? 
                     null : datasetId);
        result.categoryId =
                (categoryId.equals(anchor.categoryId) ?
                     null : categoryId);
        result.materialId =
            (materialId.equals(anchor.materialId) ? 
                  null : materialId);
        result.datablockId =
                (datablockId.equals(anchor.datablockId) ? 
                     null : datablockId);
        result.dataIds = new ArrayList();

        // Data ids are compared by position: this [a, b, c] against anchor [a, x] gives [null, b,
        // c], and positions past the end of the anchor's list are always kept.
        for(int i=0; i<dataIds.size(); i++) {
            if (i >= anchor.dataIds.size()) {
                result.dataIds.add(dataIds.get(i));
            }
            else {
                DataId thisId = (DataId)dataIds.get(i);
                DataId anchorId = (DataId)anchor.dataIds.get(i);
                if (thisId.equals(anchorId)) {
                    result.dataIds.add((DataId)null);
                }
                else {
                    result.dataIds.add(thisId);
                }
            }
        }

        return result;
    }
   
    /**
     * Lists every level in a fixed order, so two chains with the same ids give the same string; an
     * unset level prints as null through StringBuffer.append, and data ids follow as /d1/d2.
     */
    public String getHashString() {
        StringBuffer sb = new StringBuffer();

        sb.append("Connection[");
        sb.append(connectionId);
        sb.append("] DataType[");
        sb.append(datatypeId);
        sb.append("] DataSet[");
        sb.append(datasetId);
        sb.append("] Category[");
        sb.append(categoryId);
        sb.append("] Material[");
        sb.append(materialId);
        sb.append("] DataBlock[");
        sb.append(datablockId);
        sb.append("] Data");
        for(Iterator it=dataIds.iterator(); it.hasNext(); ) {
            sb.append("/");
            sb.append(it.next());
        }

        return sb.toString();
    }
    
    /**
     * Removes exactly one level, checked in this order: the last data id, then data block,
     * material, category, data set, data type and finally connection; a chain with none of these
     * set throws.
     */
    public AbsoluteRefs getParentAbsoluteRefs() {
        AbsoluteRefs result = new AbsoluteRefs(this);

        if (!result.dataIds.isEmpty()) {
            result.dataIds.remove(result.dataIds.size()-1);
            return result;
        }
        if (result.datablockId != null) {
            result.datablockId = null;
            return result;
        }
        if (result.materialId != null) {
            result.materialId = null;
            return result;
        }
        if (result.categoryId != null) {
            result.categoryId = null;
            return result;
        }
        if (result.datasetId != null) {
            result.datasetId = null;
            return result;
        }
        if (result.datatypeId != null) {
            result.datatypeId = null;
            return result;
        }
        if (result.connectionId != null) {
            result.connectionId = null;
            return result;
        }

        throw new RuntimeException(toString() + " has no parent");
    }

    /**
     * A child has a length one greater than the given chain and a parent equal to it; the
     * zero-length test and the length comparison answer before any parent is built.
     */
    public boolean isChildOf(AbsoluteRefs absRefs) {
        if (this.equals(absRefs)) {
            return false;
        }
        if (length() == 0) {
            return false;
        }
        if (length() != (absRefs.length() + 1)) {
            return false;
        }
        return getParentAbsoluteRefs().equals(absRefs);
    }

    public boolean isDescendantOf(AbsoluteRefs absRefs) {
        if (this.equals(absRefs)) {
            return false;
        }
        // A zero-length chain counts as the ancestor of every chain not equal to it.
        if (absRefs.length() == 0) {
            return true;
        }
        if (length() < absRefs.length()) {
            return false;
        }

        // Walks up one level at a time starting from the parent and stops with false once isEmpty
        // holds; for example, a chain of connection C, data type T and data set S is compared with
        // C plus T, then with C alone.
        AbsoluteRefs r = getParentAbsoluteRefs();
        while (!r.isEmpty()) {
            if (r.equals(absRefs)) {
                return true;
            }
            else {
                r = r.getParentAbsoluteRefs();
            }
        }
        
        return false;
    }

    /** Returns a copy of this reference overwritten with a partially filled <i>RelativesRefs</i> */
    public AbsoluteRefs overwriteWith(RelativesRefs rel) {
        // Only the levels rel sets are replaced and the rest stay as they are; for example,
        // connection C with data ids [a, b], overwritten by a rel with data ids [null, x], gives C
        // with [a, x].
        AbsoluteRefs result = new AbsoluteRefs(this);

        if (rel.connectionId != null) {
            result.connectionId = rel.connectionId;
        }
        if (rel.datatypeId != null) {
            result.datatypeId = rel.datatypeId;
        }
        if (rel.datasetId != null) {
            result.datasetId = rel.datasetId;
        }
        if (rel.categoryId != null) {
            result.categoryId = rel.categoryId;
        }
        if (rel.materialId != null) {
            result.materialId = rel.materialId;
        }
        if (rel.datablockId != null) {
            result.datablockId = rel.datablockId;
        }

        // Null entries in rel.dataIds mark positions to keep, so only the non-null ones go through
        // setDataId.
        for(int i=0; i<rel.dataIds.size(); i++) {
            if (rel.getDataId(i) != null) {
                result.setDataId(i, rel.getDataId(i));
            }
        }

        return result;
    }

    /**
     * Requires rel to agree with this object wherever rel holds an id; the result then holds this
     * object's ids exactly where rel is null, so the levels rel names are dropped.
     */
    public RelativesRefs substractRelativesRefs(RelativesRefs rel) {
        RelativesRefs result = new RelativesRefs();

        if (rel.connectionId != null) {
            Assertion.verify(rel.connectionId.equals(connectionId),
                                           "connectionId incoherence");
        }
        if (rel.datatypeId != null) {
            Assertion.verify(rel.datatypeId.equals(datatypeId),
                                           "datatypeId incoherence");
        }
        if (rel.datasetId != null) {
            Assertion.verify(rel.datasetId.equals(datasetId),
                                           "datasetId incoherence");
        }
        if (rel.categoryId != null) {
            Assertion.verify(rel.categoryId.equals(categoryId),
                                           "categoryId incoherence");
            }
        if (rel.materialId != null) {
            Assertion.verify(rel.materialId.equals(materialId),
                                           "materialId incoherence");
        }
        if (rel.datablockId != null) {
            Assertion.verify(rel.datablockId.equals(datablockId),
                                           "datablockId incoherence");
        }
        // rel may list fewer data ids than this object but not more, and each non-null one must
        // equal the id at the same position.
        Assertion.verify(rel.dataIds.size() <= dataIds.size(),
                                       "dataIds length incoherences");
        for(int i=0; i<rel.dataIds.size(); i++) {
            if (rel.getDataId(i) != null) {
                Assertion.verify(rel.getDataId(i).equals(getDataId(i)),
                                               "dataId["+i+"] incoherence");
            }
        }

        // For example, this object with connection C and data type T, minus a rel holding
        // connection C only, gives a result with connection null and data type T.
        if (rel.connectionId == null) {
            result.connectionId = connectionId;
        }
        if (rel.datatypeId == null) {
            result.datatypeId = datatypeId;
        }
        if (rel.datasetId == null) {
            result.datasetId = datasetId;
        }
        if (rel.categoryId == null) {
            result.categoryId = categoryId;
        }
        if (rel.materialId == null) {
            result.materialId = materialId;
        }
        if (rel.datablockId == null) {
            result.datablockId = datablockId;
        }
        // Positions past the end of rel's list have nothing to subtract, so this object's ids
        // there are always copied; positions where rel holds an id are not set. For example, this
        // [a, b, c] minus rel [a] sets positions 1 and 2 to b and c.
        int relDataIdsSize = rel.dataIds.size();
        for(int i=0; i<dataIds.size(); i++) {
            if (i < relDataIdsSize) {
                if (rel.getDataId(i) == null) {
                    result.setDataId(i, getDataId(i));
                }
            }
            else {
                result.setDataId(i, getDataId(i));
            }
        }

        return result;
    }
}
