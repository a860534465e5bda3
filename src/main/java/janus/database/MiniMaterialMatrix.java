package janus.database;

import janus.database.minimaterials.MiniMaterial;
import janus.database.minimaterials.MiniMaterialState;

import java.awt.Point;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;

/**
 * The chart of the materials of a category: one MiniMaterialMatrixRow per Z, each holding the
 * MiniMaterial of its chart columns (N).
 */
public class MiniMaterialMatrix implements Serializable {

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * The frame of the chart with no data: an empty MiniMaterial at every N between the lightest
     * and the heaviest stable isotope of each element that has one.
     */
    public static final MiniMaterialMatrix EMPTY_MATRIX = new MiniMaterialMatrix();

    // keys are Integer (Z) objects ; values are MiniMaterialMatrixRow objects
    protected TreeMap rows;

    /**
     * A chart that holds the frame of the stable isotopes, to which the materials are added: the
     * chart views place each cell by its N and Z, so that the frame gives them their extent.
     */
    public MiniMaterialMatrix() {
        // A TreeMap keeps the rows by increasing Z, which getMin, getMax and the Z ranges of the
        // iterator rely on.
        rows = new TreeMap();
        // The frame goes in before any state, so getMin and getMax cover at least its extent.
        addStableFrame();
    }

    private void addStableFrame() {
        // The first pass collects, per Z, the least and greatest N of its stable isotopes; for
        // example N of 28, 30, 31 and 32 give the bounds 28 and 32. The second pass fills each row
        // between its bounds.
        TreeMap nMins = new TreeMap();
        TreeMap nMaxs = new TreeMap();
        for (Iterator it = StableMaterials.iterator(); it.hasNext();) {
            StableMaterial sm = (StableMaterial) it.next();
            Integer z = new Integer(sm.getZ());
            Integer nMin = (Integer) nMins.get(z);
            Integer nMax = (Integer) nMaxs.get(z);
            if (nMin == null || sm.getN() < nMin.intValue()) {
                nMins.put(z, new Integer(sm.getN()));
            }
            if (nMax == null || sm.getN() > nMax.intValue()) {
                nMaxs.put(z, new Integer(sm.getN()));
            }
        }
        // nMins and nMaxs always hold the same keys, as both are set on the first isotope of a Z.
        for (Iterator it = nMins.keySet().iterator(); it.hasNext();) {
            Integer z = (Integer) it.next();
            getOrCreateRow(z.intValue()).addEmptyMiniMaterials(((Integer) nMins.get(z)).intValue(),
                ((Integer) nMaxs.get(z)).intValue());
        }
    }

    /**
     * Rows are created on demand, by the frame or by setMiniMaterialState.
     */
    private MiniMaterialMatrixRow getOrCreateRow(int z) {
        Integer Z = new Integer(z);
        MiniMaterialMatrixRow row = (MiniMaterialMatrixRow) rows.get(Z);
        if (row == null) {
            row = new MiniMaterialMatrixRow(z);
            rows.put(Z, row);
        }
        return row;
    }

    /**
     * @return (highest chart N, highest Z); (0, 0) for a matrix with no material
     */
    public Point getMax() {
        if (rows.isEmpty()) {
            return new Point(0, 0);
        }
        // Starts below any N, so the first row sets it.
        int nMax = Integer.MIN_VALUE;
        for (Iterator it = rows.values().iterator(); it.hasNext();) {
            nMax = Math.max(nMax, ((MiniMaterialMatrixRow) it.next()).getChartNMax());
        }
        // x is N and y is Z, as on the chart axes.
        return new Point(nMax, ((Integer) rows.lastKey()).intValue());
    }

    /**
     * @return (lowest chart N, lowest Z); (0, 0) for a matrix with no material
     */
    public Point getMin() {
        if (rows.isEmpty()) {
            return new Point(0, 0);
        }
        int nMin = Integer.MAX_VALUE;
        for (Iterator it = rows.values().iterator(); it.hasNext();) {
            nMin = Math.min(nMin, ((MiniMaterialMatrixRow) it.next()).getChartNMin());
        }
        return new Point(nMin, ((Integer) rows.firstKey()).intValue());
    }

    /**
     * @return the material ids of all rows (see MiniMaterialMatrixRow.getMaterialIds)
     */
    public Set getMaterialIds() {
        // A HashSet, so the ids come back in no particular order.
        Set result = new HashSet();
        for (Iterator it = rows.values().iterator(); it.hasNext();) {
            result.addAll(((MiniMaterialMatrixRow) it.next()).getMaterialIds());
        }
        return result;
    }

    /**
     * @return the MiniMaterial at (Z, chart N), or null when there is none
     */
    public MiniMaterial getMiniMaterial(int z, int chartN) {
        // A Z with no row gives null rather than a new row, so reading never grows the matrix.
        MiniMaterialMatrixRow row = (MiniMaterialMatrixRow) rows.get(new Integer(z));
        return row == null ? null : row.getMiniMaterial(chartN);
    }

    /**
     * @return the state stored for this material, or null when there is none
     */
    public MiniMaterialState getMiniMaterialState(ChartableMaterialId materialId) {
        MiniMaterialMatrixRow row = (MiniMaterialMatrixRow) rows.get(new Integer(materialId.getZ()));
        if (row == null) {
            return null;
        }
        // Isotopes are looked up by N, then by isomeric state. Every other chartable id, a
        // compound for example, is treated as the natural of its Z.
        if (materialId instanceof IsotopeMaterialId) {
            IsotopeMaterialId isotopeId = (IsotopeMaterialId) materialId;
            MiniMaterial miniMaterial = row.getMiniMaterial(isotopeId.getN());
            return miniMaterial == null ? null : miniMaterial.getState(isotopeId.getState());
        }
        // The natural sits in the first column of its row.
        MiniMaterial miniMaterial = getMiniMaterial(materialId.getZ(), row.getChartNMin());
        // A first column that holds an isotope rather than a natural gives null.
        if (miniMaterial == null || !miniMaterial.isNatural()) {
            return null;
        }
        return miniMaterial.getGroundState();
    }

    /**
     * Files the state in the row of its Z, which is created when absent.
     */
    public void setMiniMaterialState(MiniMaterialState miniMaterialState) {
        // The state's material id must not be null; its Z picks the row.
        getOrCreateRow(miniMaterialState.getMaterialId().getZ()).setMiniMaterialState(miniMaterialState);
    }

    /**
     * @return all the MiniMaterial of the matrix, by increasing Z then N
     */
    public MatrixIterator iterator() {
        // Full int bounds; MatrixIterator clips them to each row, so only existing columns are
        // walked.
        return new MatrixIterator(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * @return the MiniMaterial with chart N in [nMin, nMax] and Z in [zMin, zMax], by increasing Z
     *         then N
     */
    public MatrixIterator iterator(int nMin, int zMin, int nMax, int zMax) {
        return new MatrixIterator(nMin, zMin, nMax, zMax);
    }

    public String toString() {
        // Lists only the Z of the rows, frame rows included.
        return "MiniMaterialMatrix" + rows.keySet();
    }

    /**
     * Walks the rows of a Z range, and in each row the MiniMaterial of an N range.
     */
    public class MatrixIterator implements Iterator {

        /**
         * Walks the rows of the Z range.
         */
        private Iterator rowsIterator;

        /**
         * Walks the current row; it is null until the first hasNext.
         */
        private Iterator rowIterator;

        private int nMin;

        private int nMax;

        MatrixIterator(int nMin, int zMin, int nMax, int zMax) {
            this.nMin = nMin;
            this.nMax = nMax;
            // subMap throws IllegalArgumentException when the lower key is above the upper one, so
            // an inverted Z range gets an empty iterator instead.
            rowsIterator = zMin > zMax ? new TreeMap().values().iterator()
                : rows.subMap(new Integer(zMin), true, new Integer(zMax), true).values().iterator();
        }

        public boolean hasNext() {
            // Skips rows with nothing in the N range, so true always means an element is ready.
            // Calling it again without next does not advance.
            while (rowIterator == null || !rowIterator.hasNext()) {
                if (!rowsIterator.hasNext()) {
                    return false;
                }
                MiniMaterialMatrixRow row = (MiniMaterialMatrixRow) rowsIterator.next();
                // Bounds are clipped to the row so that an open range does not loop over all ints;
                // one column more on the left lets the row list a natural that has no isotope.
                rowIterator = row.iterator(Math.max(nMin, row.getChartNMin() - 1), Math.min(nMax, row.getChartNMax()));
            }
            return true;
        }

        public Object next() {
            // hasNext moves on to the next non-empty row, so next must call it rather than use
            // rowIterator directly.
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            return rowIterator.next();
        }

        public void remove() {
            // The matrix cannot be changed through this iterator.
            throw new UnsupportedOperationException();
        }
    }

}
