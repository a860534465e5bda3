package janus.db;

import java.util.Iterator;
import java.util.Set;

/**
 * A set whose members are absolute paths, with access to the distinct ids at each level and to
 * iterators that give paths either whole or relative to what all members share.
 */
public interface AbsoluteRefsSet
        extends RefsSet {

    /** Version id for serialization */
    static final long serialVersionUID = 5350643909130537284L;

    Set getPresentCategoryId();
    
    Set getPresentConnectionId();

    Set getPresentDatablockId();

    Set getPresentDatasetId();

    Set getPresentDatatypeId();
    
    Set getPresentMaterialId();
    
    /** Computes the absolute reference. Fails if the set is not a singleton.
     * @return the single absolute reference */
    AbsoluteRefs getSimpleAbsoluteRefs();
    
    AbsoluteRefsIterator iteratorAbsoluteRefs();

    RelativesRefsIterator iteratorRelativesRefs();
    
    interface AbsoluteRefsIterator extends Iterator {

        /**
         * Returns the next element in the iteration.  Calling this method
         * repeatedly until the {@link #hasNext()} method returns false will
         * return each element in the underlying collection exactly once.
         *
         * @return the next element in the iteration.
         * @exception NoSuchElementException iteration has no more elements.
         */
        AbsoluteRefs nextAbsoluteRefs();
    }

    /**
     * Adapts a plain iterator; nextAbsoluteRefs casts, so every element must be an AbsoluteRefs.
     */
    class AbsoluteRefsIteratorImpl
            implements AbsoluteRefsSet.AbsoluteRefsIterator {

        public AbsoluteRefsIteratorImpl(Iterator internalIterator) {
            this.internalIterator = internalIterator;
        }

        public boolean hasNext() {
            return internalIterator.hasNext();
        }

        public Object next() {
            return internalIterator.next();
        }

        public AbsoluteRefs nextAbsoluteRefs() {
            return (AbsoluteRefs)(internalIterator.next());
        }
        
        /**
         * Removes from the underlying collection the reference returned by the
         * last call to {@link #nextAbsoluteRefs()} or {@link #next()}.  This
         * method can be called only once per call to nextAbsoluteRefs.
         *
         * @exception UnsupportedOperationException if the <tt>remove</tt>
         *     operation is not supported by this Iterator.
         * @exception IllegalStateException if the <tt>next</tt> method has not
         *     yet been called, or the <tt>remove</tt> method has already
         *     been called after the last call to the <tt>next</tt>
         *     method.
         */
        public void remove() {
            internalIterator.remove();
        }
        
        private Iterator internalIterator;
    }

    interface RelativesRefsIterator extends Iterator {

        /**
         * Returns the next element in the iteration.  Calling this method
         * repeatedly until the {@link #hasNext()} method returns false will
         * return each element in the underlying collection exactly once.
         *
         * @return the next element in the iteration.
         * @exception NoSuchElementException iteration has no more elements.
         */
        RelativesRefs nextRelativesRefs();
    }

    /**
     * The shared part is fixed when the iterator is built; changes to the set during iteration do
     * not update it.
     */
    class RelativesRefsIteratorImpl implements RelativesRefsIterator {
        public RelativesRefsIteratorImpl(Iterator internalIterator,
                                         RelativesRefs commonRelativesRefs) {
            this.internalIterator = internalIterator;
            this.commonRelativesRefs = commonRelativesRefs;

        }

        public boolean hasNext() {
            return internalIterator.hasNext();
        }

        public Object next() {
            return internalIterator.next();
        }

        public RelativesRefs nextRelativesRefs() {
            AbsoluteRefs abs = (AbsoluteRefs)(internalIterator.next());
            // Strips the levels common to all members, leaving only what sets this path apart.
            return abs.substractRelativesRefs(commonRelativesRefs);
        }

        /**
         * Removes from the underlying collection the reference returned by the
         * last call to {@link #next()}.  This
         * method can be called only once per call to nextRelativesRefs.
         *
         * @exception UnsupportedOperationException if the <tt>remove</tt>
         *     operation is not supported by this Iterator.
         * @exception IllegalStateException if the <tt>next</tt> method has not
         *     yet been called, or the <tt>remove</tt> method has already
         *     been called after the last call to the <tt>next</tt>
         *     method.
         */
        public void remove() {
            internalIterator.remove();
        }


        private Iterator internalIterator;
        private RelativesRefs commonRelativesRefs;
    }
}
