package org.brametro.tools;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * A map for caches: its values are held by soft references, so the garbage collector may drop
 * them when memory runs short, and their entries go with them. The values most recently read or
 * put (hardSize of them) are also held strongly, so that they stay.
 */
public class SoftHashMap extends AbstractMap {

    /** key -> SoftValue */
    private Map hash = new HashMap();

    /** the values recently used, most recent first */
    private LinkedList hardCache = new LinkedList();

    /**
     * Zero or less keeps no value strongly, since each added value is removed again at once.
     */
    private int hardSize;

    /**
     * Receives each SoftValue once the collector has cleared its value; processQueue drains it.
     */
    private ReferenceQueue queue = new ReferenceQueue();

    private static class SoftValue extends SoftReference {
        /**
         * Kept so the entry can be found and removed after its value is gone.
         */
        private Object key;

        SoftValue(Object value, Object key, ReferenceQueue queue) {
            super(value, queue);
            this.key = key;
        }
    }

    public SoftHashMap() {
        this(100);
    }

    /**
     * @param hardSize number of recently used values held strongly
     */
    public SoftHashMap(int hardSize) {
        this.hardSize = hardSize;
    }

    /**
     * Every public method locks this map, which also guards hardCache and the draining of the
     * queue.
     */
    public synchronized Object get(Object key) {
        processQueue();
        SoftValue ref = (SoftValue) hash.get(key);
        if (ref == null) {
            return null;
        }
        Object value = ref.get();
        if (value != null) {
            // A value read again is added again, so a frequently read value can take several of
            // the hardSize places.
            keepHard(value);
        }
        return value;
    }

    public synchronized boolean containsKey(Object key) {
        processQueue();
        return hash.containsKey(key);
    }

    public synchronized Object put(Object key, Object value) {
        processQueue();
        if (value != null) {
            keepHard(value);
        }
        // A null value is stored as a reference to null: get returns null while containsKey stays
        // true, and it is never queued.
        SoftValue old = (SoftValue) hash.put(key, new SoftValue(value, key, queue));
        // The old value may already have been cleared, in which case null is returned as well.
        return old == null ? null : old.get();
    }

    public synchronized Object remove(Object key) {
        processQueue();
        SoftValue old = (SoftValue) hash.remove(key);
        return old == null ? null : old.get();
    }

    public synchronized void clear() {
        hardCache.clear();
        hash.clear();
        processQueue();
    }

    public synchronized int size() {
        processQueue();
        return hash.size();
    }

    /**
     * A copy of the entries whose values are still there.
     */
    public synchronized Set entrySet() {
        processQueue();
        Map copy = new HashMap();
        Iterator it = hash.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            // The copy is detached from this map; a value cleared after processQueue shows as null
            // in it.
            copy.put(e.getKey(), ((SoftValue) e.getValue()).get());
        }
        return copy.entrySet();
    }

    private void keepHard(Object value) {
        hardCache.addFirst(value);
        if (hardCache.size() > hardSize) {
            hardCache.removeLast();
        }
    }

    /**
     * Removes the entries whose values the garbage collector has dropped.
     */
    private void processQueue() {
        SoftValue sv;
        while ((sv = (SoftValue) queue.poll()) != null) {
            // The key may have been put again since; only an entry still holding this cleared
            // reference is removed.
            if (hash.get(sv.key) == sv) {
                hash.remove(sv.key);
            }
        }
    }
}
