/*
 * Tests the AbsoluteRefs collections. It builds refs on one DummyBaseId that differ only in
 * dataset, material or reaction, adds them to both a hash-based and a tree-based RefsSet, and
 * checks several results: which levels factorize, the common RelativesRefs, level counts, tree
 * ordering and lookup. It also checks that refs on two differently named connections are not
 * descendants of one another.
 */
package janus.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.dummy.DummyBaseId;
import janus.database.endf.ReactionId;

import org.junit.Test;

/**
 * The common levels of a mixed set of refs, in hash and tree sets.
 */
public class RefsSetTest {

    /**
     * Builds refs filled on every level that this test uses: the connection, then the
     * interaction-neutron data type, the dataset, the cross-section category, the isotope (z, n)
     * with 0 as the third IsotopeMaterialId argument, and reaction mt. Two calls that differ only
     * in dataset, or only in n and mt, give refs that share every other level.
     */
    private static AbsoluteRefs refs(DummyBaseId conn, String dataset, int z, int n, int mt) {
        AbsoluteRefs r = new AbsoluteRefs(conn);
        r.setDatatypeId(DataTypeId.INTER_NEUTRON);
        r.setDatasetId(new DataSetId(dataset));
        r.setCategoryId(CategoryId.CROSS);
        r.setMaterialId(new IsotopeMaterialId(z, n, 0));
        r.setDatablockId(new ReactionId(mt));
        return r;
    }

    @Test
    public void mixedSetsKeepOnlyTheCommonLevels() {
        DummyBaseId conn = new DummyBaseId("base", null, null, false);
        AbsoluteRefs u235jeff = refs(conn, "JEFF-3.1", 92, 143, 102);
        AbsoluteRefs u235endf = refs(conn, "ENDF/B-VII.0", 92, 143, 102);
        AbsoluteRefs u238jeff = refs(conn, "JEFF-3.1", 92, 146, 18);
        // Both implementations run the same steps and assertions, so a hash set and a tree set
        // that disagree on the same input fail the same test.
        RefsSet[] sets = { new AbsoluteRefsHashSet(), new AbsoluteRefsTreeSet() };
        for (int i = 0; i < sets.length; i++) {
            RefsSet set = sets[i];
            set.add(u235jeff);
            set.add(u235endf);
            // The two refs share material 92/143 and reaction 102 but differ in dataset, so the
            // material level can be factorized and the dataset level cannot.
            assertTrue(set.canFactorizeMaterial());
            assertFalse(set.canFactorizeDataset());
            // The common part keeps what both members share (the connection and the material) and
            // leaves the differing dataset null.
            RelativesRefs common = set.getCommonRelativesRefs();
            assertEquals(conn, common.getConnectionId());
            assertNull(common.getDatasetId());
            assertEquals(new IsotopeMaterialId(92, 143, 0), common.getMaterialId());
            // Each refs computed back from the common part gives the member itself.
            assertTrue(set.contains(((AbsoluteRefs) set.iterator().next())
                    .substractRelativesRefs(common).computeAbsoluteRefs(u235jeff)));
            // The third refs differs from the first in material and in reaction, so neither level
            // factorizes any longer, while the category, equal in all three, still does.
            set.add(u238jeff);
            assertTrue(set.canFactorizeCategory());
            assertFalse(set.canFactorizeMaterial());
            assertFalse(set.canFactorizeDatablock());
            assertEquals(2, set.getIds(2).size());
            // Six is the connection plus the five levels that refs sets, which matches the length
            // of 1 that a connection-only refs gets in treeSetsSortByLevels.
            assertEquals(6, set.maxLength());
            assertFalse(set.isSimple());
        }
        // A tree set built from a single refs is simple and hands that refs back.
        assertEquals(u235jeff, new AbsoluteRefsTreeSet(u235jeff).getSimpleAbsoluteRefs());
    }

    @Test
    public void treeSetsSortByLevels() {
        DummyBaseId conn = new DummyBaseId("base", null, null, false);
        AbsoluteRefsTreeSet set = new AbsoluteRefsTreeSet();
        set.add(refs(conn, "JEFF-3.1", 92, 146, 18));
        set.add(refs(conn, "JEFF-3.1", 92, 143, 102));
        // Added last, the connection-only refs still comes first. The 92/146 refs comes last,
        // after 92/143, even though it was added before it.
        set.add(new AbsoluteRefs(conn));
        assertEquals(1, ((AbsoluteRefs) set.first()).length());
        assertEquals(new IsotopeMaterialId(92, 146, 0), ((AbsoluteRefs) set.last()).getMaterialId());
    }

    @Test
    public void refsWithoutDatatypeAreFoundInTreeSets() {
        // The refs has a dataset but no data type. Its copy must compare as 0 and must be found by
        // a tree set while that level is unset.
        AbsoluteRefs dataset = new AbsoluteRefs(new DummyBaseId("base", null, null, false));
        dataset.setDatasetId(new DataSetId("JEFF-3.1"));
        AbsoluteRefs same = new AbsoluteRefs(dataset);
        assertEquals(0, dataset.compareTo(same));
        assertTrue(new AbsoluteRefsTreeSet(dataset).contains(same));
    }

    @Test
    public void anotherBaseIsNoAncestor() {
        AbsoluteRefs base = new AbsoluteRefs(new DummyBaseId("base", null, null, false));
        // The only difference is the connection name ("base" against "other"), which is enough to
        // deny descent.
        assertFalse(base.isDescendantOf(new AbsoluteRefs(new DummyBaseId("other", null, null, false))));
    }
}
