/*
 * Provides the same member views as AbsoluteRefsHashSet, but over RefsTreeSet, so the sorted-set
 * behaviour comes from that base class and iteration follows its order. Each getPresent method
 * gathers the distinct values of one level across all members, including null where a member
 * leaves that level unset. iteratorRelativesRefs fetches the common RelativesRefs once and
 * subtracts it from each member in turn.
 */
package janus.db;

import janus.debug.Assertion;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AbsoluteRefsTreeSet
        extends RefsTreeSet
        implements AbsoluteRefsSortedSet {

    /** Version id for serialization */
    public static final long serialVersionUID = 5350643909130537284L;

    public AbsoluteRefsTreeSet()
    {
        super();
    }
    
    /**
     * Accepts any AbstractRefs, yet the methods below cast every member to AbsoluteRefs and fail
     * with ClassCastException on members of other types.
     */
    public AbsoluteRefsTreeSet(AbstractRefs ref) {
        super(ref);
    }
    
    public AbsoluteRefsTreeSet(RefsSet set) {
        super(set);
    }
    
    public Set getPresentCategoryId() {
        Set result = new HashSet();
        
        for(Iterator it=iterator(); it.hasNext(); ) {
            AbsoluteRefs sr = (AbsoluteRefs)it.next();
            result.add(sr.getCategoryId());
        }

        return result;
    }
    
    public Set getPresentConnectionId() {
        Set result = new HashSet();
        
        for(Iterator it=iterator(); it.hasNext(); ) {
            AbsoluteRefs sr = (AbsoluteRefs)it.next();
            result.add(sr.getConnectionId());
        }

        return result;
    }

    public Set getPresentDatablockId() {
        Set result = new HashSet();
        
        for(Iterator it=iterator(); it.hasNext(); ) {
            AbsoluteRefs sr = (AbsoluteRefs)it.next();
            result.add(sr.getDatablockId());
        }

        return result;
    }

    public Set getPresentDatasetId() {
        Set result = new HashSet();
        
        for(Iterator it=iterator(); it.hasNext(); ) {
            AbsoluteRefs sr = (AbsoluteRefs)it.next();
            result.add(sr.getDatasetId());
        }

        return result;
    }

    public Set getPresentDatatypeId() {
        Set result = new HashSet();
        
        for(Iterator it=iterator(); it.hasNext(); ) {
            AbsoluteRefs sr = (AbsoluteRefs)it.next();
            result.add(sr.getDatatypeId());
        }

        return result;
    }
    
    public Set getPresentMaterialId() {
        Set result = new HashSet();
        
        for(Iterator it=iterator(); it.hasNext(); ) {
            AbsoluteRefs sr = (AbsoluteRefs)it.next();
            result.add(sr.getMaterialId());
        }

        return result;
    }
    
    /**
     * Asserts that the set has exactly one member before returning it through getSimpleRefs.
     */
    public AbsoluteRefs getSimpleAbsoluteRefs() {
        Assertion.verify(size()==1, "Not simple");

        return (AbsoluteRefs)(getSimpleRefs());
    }
 
    public AbsoluteRefsSet.AbsoluteRefsIterator iteratorAbsoluteRefs() {
        return new AbsoluteRefsSet.AbsoluteRefsIteratorImpl(iterator());
    }
 
    /**
     * Every member must agree with the common RelativesRefs wherever that holds an id, since
     * substractRelativesRefs asserts this on each nextRelativesRefs call.
     */
    public AbsoluteRefsSet.RelativesRefsIterator iteratorRelativesRefs() {
        return new AbsoluteRefsSet.RelativesRefsIteratorImpl(
                                                 iterator(),
                                                 getCommonRelativesRefs());
    }
 }
