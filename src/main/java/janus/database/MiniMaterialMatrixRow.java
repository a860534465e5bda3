/*
 * Holds one chart row for a single Z: isotope entries in a TreeMap keyed by N, plus an optional
 * natural entry shown one column left of the lowest isotope, or at column Z when the row has no
 * isotopes. setMiniMaterialState and addEmptyMiniMaterials fill the row. After each change they
 * call updateNPositions to move the natural entry, then clear the cached NMin/NMax so that
 * getChartNMin/getChartNMax recompute them on the next call. getChartPosition, getMiniMaterial,
 * iterator, search and getMaterialIds only read the row.
 */
package janus.database;

import janus.database.minimaterials.MiniMaterial;
import janus.database.minimaterials.MiniMaterialState;
import janus.debug.Assertion;

import java.awt.Point;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class MiniMaterialMatrixRow implements Serializable {

    public static final long serialVersionUID = 5350643909130537284L;

    private final static Logger logger =
        Logger.getLogger(MiniMaterialMatrixRow.class);

    /**
     * Atomic number shared by every entry in this row; every created MiniMaterial gets it, and
     * hashCode returns it.
     */
    private int Z;

    /**
     * Null until a natural material state is set; it never goes into isotopesMap.
     */
    private MiniMaterial natural;

    // keys are Integer objects ; values are MiniMaterial objects
    private TreeMap isotopesMap;

    /**
     * Lazily computed column bounds; null means stale. Being transient, both are null after
     * deserialization, so the getters recompute them.
     */
    private transient Integer NMin; // TOO BE DONE CLEANER
    private transient Integer NMax; // TOO BE DONE CLEANER

    public MiniMaterialMatrixRow(int Z) {
        this.Z = Z;
        this.isotopesMap = new TreeMap();
        this.natural = null;
        NMin = null;
        NMax = null;
    }

    /**
     * Creates an entry for each N from nMin to nMax inclusive that is missing and keeps existing
     * entries untouched; if nMin > nMax nothing is added.
     */
    void addEmptyMiniMaterials(int nMin, int nMax) {

        for (int n = nMin; n <= nMax; n++) {

            Integer N = new Integer(n);

            if (!isotopesMap.containsKey(N)) {
                isotopesMap.put(N, new MiniMaterial(Z, n));
            }

        }

        // A new lowest isotope moves the natural entry, so positions are refreshed before the
        // cached bounds are cleared.
        updateNPositions();
        NMax = null;
        NMin = null;

    }

    /**
     * Right column bound. An empty row with a natural entry gives Z; a fully empty row gives
     * Integer.MIN_VALUE, which is below any real column.
     */
    public int getChartNMax() {

        if (NMax == null) {

            if (isotopesMap.isEmpty()) {
                if (natural != null) {
                    NMax = new Integer(Z);
                } else {
                    NMax = new Integer(Integer.MIN_VALUE);
                }
            } else {

                // gets last isotope in the row (highest N)

                MiniMaterial lastIsotope = (MiniMaterial) (isotopesMap.get(isotopesMap.lastKey()));
                NMax = new Integer(lastIsotope.getChartN());

            }
        }

        return NMax.intValue();

    }

    /**
     * Left column bound, counting the natural column when present: a first isotope at chart N 6
     * with a natural entry gives 5. A fully empty row gives Integer.MAX_VALUE.
     */
    public int getChartNMin() {

        if (NMin == null) {

            if (isotopesMap.isEmpty()) {
                if (natural != null) {
                    NMin = new Integer(Z);
                } else {
                    NMin = new Integer(Integer.MAX_VALUE);
                }
            } else {

                // gets first isotope in the row (smallest N)

                MiniMaterial firstIsotope = (MiniMaterial) (isotopesMap.get(isotopesMap.firstKey()));

                if (natural != null) {
                    NMin = new Integer(firstIsotope.getChartN() - 1);
                } else {
                    NMin = new Integer(firstIsotope.getChartN());
                }

            }

        }

        return NMin.intValue();
    }

    /**
     * Returns (x = chart N, y = Z). Isotopes are scanned in ascending N and the first entry whose
     * ids include chartId wins. The natural entry is matched only against its first id.
     */
    public Point getChartPosition(ChartableMaterialId chartId) {

        int firstN = Integer.MAX_VALUE;

        Iterator it = isotopesMap.keySet().iterator();
        while (it.hasNext()) {
            Integer N = (Integer) it.next();

            if (firstN == Integer.MAX_VALUE) {
                // Records the first, and thus lowest, map key, which places the natural column
                // below.
                firstN = N;
            }

            MiniMaterial minimat = (MiniMaterial) isotopesMap.get(N);

            for (int i = 0; i < minimat.getMaterialsId().length; i++) {
                if (minimat.getMaterialsId()[i].equals(chartId)) {
                    return new Point(minimat.getChartN(), Z);
                }
            }

        }

        if ((natural != null) && natural.getMaterialsId()[0].equals(chartId)) {
            if (firstN == Integer.MAX_VALUE) {
                return new Point(Z, Z);
            } else {
                // Keys 6, 7 and 8 with a natural match give the point (5, Z).
                return new Point(firstN - 1, Z);
            }

        }

        return null; // not found

    }

    /**
     * Looks chartN up as an isotope key first, then as the natural entry's column; null when
     * neither matches.
     */
    public MiniMaterial getMiniMaterial(int chartN) {

        Integer N = new Integer(chartN);

        if (isotopesMap.containsKey(N)) {
            return (MiniMaterial) isotopesMap.get(N);
        }

        if (natural != null && natural.getChartN() == chartN) {
            return natural;
        }

        return null;
    }

    /**
     * Clears the cached bounds only when a new entry is actually inserted.
     */
    private MiniMaterial getOrCreateMiniMaterial(int n) {

        Integer N = new Integer(n);

        if (!isotopesMap.containsKey(N)) {
            isotopesMap.put(N, new MiniMaterial(Z, n));
            NMin = null;
            NMax = null;
        }

        return (MiniMaterial) isotopesMap.get(N);
    }

    public int getZ() {
        return Z;
    }

    public int hashCode() {
        return Z;
    }

    /**
     * The parameters shadow the cached fields. Returns a snapshot list: the natural entry first if
     * its column fits, then the present isotopes in ascending N.
     */
    protected Iterator iterator(int NMin, int NMax) {

        LinkedList linkedList = new LinkedList();

        Integer N = null;

        // Finds the lowest isotope key inside the range, falling back to Z, to decide whether the
        // natural column lies inside the range.
        for (int n = NMin; n <= NMax; n++) {
            Integer I = new Integer(n);

            if (isotopesMap.containsKey(I)) {
                N = I;
                break;
            }
        }

        if (N == null) {
            N = new Integer(Z);
        }

        // For range 4..10 with keys 6 and 8, the natural column is 5 and is included; for range
        // 6..10 it is left out.
        if (natural != null && N.intValue() - 1 >= NMin) {
            linkedList.addLast(natural);
        }

        for (int n = NMin; n <= NMax; n++) {
            Integer I = new Integer(n);

            if (isotopesMap.containsKey(I)) {
                linkedList.addLast(isotopesMap.get(I));
            }

        }

        return linkedList.iterator();
    }

    /**
     * Collects matching ids, not MiniMaterials: isotope ids in ascending N first, natural ids
     * last. A null criterion is ignored; the parameter Z shadows the field.
     */
    public LinkedList search(String materialName, String materialSymbol, Integer Z, Integer N, Integer A) {

        LinkedList result = new LinkedList();

        if (isotopesMap.isEmpty() && natural == null) {
            return result;
        }

        Iterator it = isotopesMap.values().iterator();

        while (it.hasNext()) {

            MiniMaterial mini = (MiniMaterial) it.next();

            ChartableMaterialId[] ids = mini.getMaterialsId();

            for (int i = 0; i < ids.length; i++) {

                boolean match = true;

                if (materialName != null && (materialName.equalsIgnoreCase(MaterialId.getNameFromZ(ids[i].getZ())) == false))
                    match = false;

                if (materialSymbol != null && (materialSymbol.equalsIgnoreCase(MaterialId.getSymbolFromZ(ids[i].getZ())) == false))
                    match = false;

                if (Z != null && Z.intValue() != ids[i].getZ())
                    match = false;

                if (ids[i].getType() == MaterialId.ISOTOPIC) {
                    IsotopeMaterialId isoId = (IsotopeMaterialId) ids[i];

                    if (N != null && N.intValue() != isoId.getN())
                        match = false;

                    if (A != null && A.intValue() != isoId.getA())
                        match = false;

                }

                // A natural id found here is logged but can still match, since N and A checks only
                // apply to isotopic ids.
                if (ids[i].getType() == MaterialId.NATURAL) {
                    logger.error("Isotope minimaterial contains natural(s) ids !");
                }

                if (match) {
                    result.add(ids[i]);
                }
            }
        }

        if (natural != null) {
            ChartableMaterialId[] ids = natural.getMaterialsId();

            for (int i = 0; i < ids.length; i++) {
                boolean match = true;

                if (materialName != null && (materialName.equalsIgnoreCase(MaterialId.getNameFromZ(ids[i].getZ())) == false))
                    match = false;

                if (materialSymbol != null && (materialSymbol.equalsIgnoreCase(MaterialId.getSymbolFromZ(ids[i].getZ())) == false))
                    match = false;

                if (Z != null && Z.intValue() != ids[i].getZ())
                    match = false;

                // An isotopic id here is logged and is still tested on name, symbol and Z, though
                // not on N or A.
                if (ids[i].getType() == MaterialId.ISOTOPIC)
                    logger.error("Natural minimaterial contains isotope(s) ids !");

                // A natural entry has no N or A, so any N or A criterion excludes it.
                if (ids[i].getType() == MaterialId.NATURAL && (N != null || A != null))
                    match = false;

                if (match) {
                    result.add(ids[i]);
                }
            }

        }

        return result;
    }

    /**
     * Both assertions run before any change, so the Z check covers natural and isotope states
     * alike.
     */
    public void setMiniMaterialState(MiniMaterialState newMiniMaterialState) {

        Assertion.verifyClass(newMiniMaterialState.getMaterialId(), ChartableMaterialId.class);

        Assertion.verify(newMiniMaterialState.getMaterialId().getZ() == Z,
            "addMiniMaterialState : Z don't match");

        if (newMiniMaterialState.getMaterialId() instanceof NaturalMaterialId) {
            // Each natural state replaces the whole natural entry, dropping whatever the previous
            // one held.
            natural = new MiniMaterial(Z);
            natural.setMiniMaterialState(newMiniMaterialState);

            // Places the new natural at the right column and resets NMin/NMax before returning.
            updateNPositions();
            NMin = null;
            NMax = null;

            return;
        }

        // isotopes...

        int N = ((IsotopeMaterialId) (newMiniMaterialState.getMaterialId())).getN();

        // Any id that isn't a NaturalMaterialId is cast to IsotopeMaterialId; its N selects or
        // creates the map entry.
        MiniMaterial minimaterial = getOrCreateMiniMaterial(N);

        minimaterial.setMiniMaterialState(newMiniMaterialState);

        updateNPositions();
        NMin = null;
        NMax = null;
    }

    /**
     * Lists only the isotope keys, space-separated with a trailing space; the natural entry is
     * omitted.
     */
    public String toString() {

        StringBuffer buffer = new StringBuffer();
        Iterator it = isotopesMap.keySet().iterator();

        while (it.hasNext()) {

            Integer N = (Integer) it.next();

            buffer.append(N.toString() + " ");
        }

        return buffer.toString();
    }

    //
    // UPDATES CHART VALUES IN CASE OF NEW NATURAL
    //

    private void updateNPositions() {

        // Without a natural entry nothing needs repositioning.
        if (natural == null) {
            return;
        }

        if (isotopesMap.isEmpty()) {
            natural.setChartN(Z);

        } else {

            //
            // First isotope
            //

            MiniMaterial firstIsotope = (MiniMaterial) isotopesMap.get(isotopesMap.firstKey());

            // Keeps the natural entry exactly one column left of the lowest isotope.
            natural.setChartN(firstIsotope.getChartN() - 1);
        }
    }

    /**
     * Gathers every id held by isotope entries, plus one IsotopeMaterialId(Z, chartN, 0) per
     * entry; natural ids are not included. The HashSet drops ids that are equal.
     */
    public Set getMaterialIds() {
        Set result = new HashSet();
        Iterator it = isotopesMap.values().iterator();
        while (it.hasNext()) {
            MiniMaterial miniMat = (MiniMaterial) it.next();

            ChartableMaterialId[] chartableMaterialIds = miniMat.getMaterialsId();
            for (int i = 0; i < chartableMaterialIds.length; i++)
                result.add(chartableMaterialIds[i]);

            result.add(new IsotopeMaterialId(Z, miniMat.getChartN(), 0));
        }

        return result;
    }
}
