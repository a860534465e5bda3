package janus.format.endf.data.photonproduction;

import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.gui.module.data.DataPaneLabel;
import janus.gui.module.data.DataPaneValue;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer2DParameters;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * Transition probability array, MF12
 */
public class TransitionProbabilityArray extends DataLeaf
        implements TableProducer {

    /** serialVersionUID */
    public static final long serialVersionUID = 5350643909130537284L;

    /** Id */
    public static final Id ID = new Id();

    //
    // Specific data
    //

    /**
     * Total multiplicity option
     * 1: All transitions are photon emission
     * 2. Internal conversion or other competing processes occur
     */
    private int LG;

    /**
     * Initial-state number
     */
    private int NS;

    /** Energy of the level (C1) */
    private BigDecimalValue ESns;

    /** Designation for the photons given in this section (L1) */
    private int LP;

    /**
     * Raw data, as read in the ENDF file: per row, the level energy
     * followed by LG values (TP, and GP if LG=2)
     */
    private BigDecimal[] B;

    /** Number of rows */
    private int NT;

    //--------------------------------------------------------------------
    /**
     * Constructor
     */
    public TransitionProbabilityArray(int LG,
            int NS,
            ENDF_LIST list) throws ENDF_Exception {
        // All transition probability arrays share the one ID, so the id equality check cannot tell
        // two of them apart.
        super(ID);
        // Only LG 1 or 2 is accepted. The LG-dependent branches elsewhere rely on this, so their
        // default cases are never reached.
        if (LG != 1 && LG != 2) {
            throw new ENDF_Exception("MF12, LO=2, Unexpected LG option",
                    "LG=" + LG);
        }
        this.LG = LG;
        this.NS = NS;
        this.ESns = new BigDecimalValue(list.getC1(), NuclearUnit.ELECTRONVOLT);
        this.LP = list.getL1();
        this.B = list.getDataBD();
        // Each row holds the level energy plus LG values. For example, with LG=2 and 9 numbers
        // there are 3 rows. A length of 10 is rejected.
        if (B.length % (LG + 1) != 0) {
            throw new ENDF_Exception("MF12, LO=2, B array length should be multiple of (LG+1)",
                    "B.length=" + B.length + ", LG=" + LG);
        }
        this.NT = B.length / (LG + 1);
        // There cannot be more target levels than the initial-state number NS. For example, NS=3
        // allows at most 3 rows.
        if (NT > NS) {
            throw new ENDF_Exception("MF12, LO=2, NT should be <= NS",
                    "NT=" + NT + ", NS=" + NS);

        }
    }

    //-------------------------------------------------------------------
    /**
     * Gets the number of rows
     *
     * @return Returns the nT.
     */
    public int getNT() {
        return NT;
    }

    //--------------------------------------------------------------------
    /**
     * Gets the elements shown in the data pane
     */
    public List getDataPaneElements() {
        // Data pane
        List result = new ArrayList(super.getDataPaneElements());

        // LG option
        switch (LG) {
            case 1:
                result.add(new DataPaneLabel("All transitions are \u03B3 emission (LG=1)"));
                break;
            case 2:
                result.add(new DataPaneLabel("Internal conversion or other\ncompeting processes occur (LG=2)"));
                break;
            default:
                result.add(new DataPaneLabel("Unknown LG option : " + LG + " !"));
                break;
        }

        // The level label uses NS, the initial-state number, while ESns is that level's energy.
        result.add(new DataPaneValue("Level " + NS + " energy", ESns));

        // LP option
        switch (LP) {
            case 0:
                result.add(new DataPaneLabel("Origin of photons is\nnot designated or not known"));
                break;
            case 1:
                result.add(new DataPaneLabel("Non-primary photons"));
                break;
            case 2:
                result.add(new DataPaneLabel("Primary photons"));
                break;
            default:
                result.add(new DataPaneLabel("Unknown LP option : " + LP + " !"));
                break;
        }

        return result;
    }

    //--------------------------------------------------------------------
    /**
     * Returns the variable's values available for this producer
     *
     * @param dataParams Data properties with scaling parameters
     * @param v The considered variable
     * @return the data variable values as a DataVariableValues object
     */
    public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams,
            Variable v) {
        // Only the level energy is a valid variable here. Any other variable is a caller error.
        if (!v.equals(Variable.E_LEVEL)) {
            throw new IllegalArgumentException("Unexpected variable : " + v.getSymbol());
        }

        AbstractValue[] eLevelValues = new AbstractValue[NT];
        for (int i = 0; i < NT; i++) {
            // The level energy is the first value of row i. It is found at index i*(LG+1); for
            // example, row 2 with LG=2 starts at index 6.
            BigDecimalValue eLevel = new BigDecimalValue(
                    B[i * (LG + 1)],
                    NuclearUnit.ELECTRONVOLT);
            eLevelValues[i] = eLevel;
        }
        return new DataVariableValues(eLevelValues);
    }

    //--------------------------------------------------------------------
    /**
     * "Preferred" values for the variable.
     * Use case: when the variable is not physics-neutral, this can be used
     * as a hint on where to start. E.g: the energy of the first level.
     *
     * @param dataParams Data properties with scaling parameters.
     * @param v The considered variable.
     * @return the preferred value to be used.
     */
    public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams,
            Variable v) {
        if (!v.equals(Variable.E_LEVEL)) {
            throw new IllegalArgumentException("Unexpected variable : " + v.getSymbol());
        }
        // This assumes at least one row. An empty B array makes this index fail.
        BigDecimalValue eFirstLevel = new BigDecimalValue(B[0], NuclearUnit.ELECTRONVOLT);
        return eFirstLevel;
    }

    //------------------------------------------------------
    /**
     * Return the range of value of the X variable.
     */
    public ValueRange getXRange(RenderingViewer2DParameters viewerParams,
            RenderingDataParameters dataParams)
                    throws RenderingException {
        if (!viewerParams.getXVariable().equals(Variable.E_LEVEL)) {
            throw new IllegalArgumentException("Unexpected X variable : " + viewerParams.getXVariable().getSymbol());
        }

        // TODO Improve this when dataParams is taken in consideration
        ValueRange.Builder builder = new ValueRange.Builder();
        // The range covers all level energies. dataParams does not narrow it.
        for (int i = 0; i < NT; i++) {
            BigDecimal ESi = B[i * (LG + 1)];
            builder.addInRange(new BigDecimalValue(ESi, NuclearUnit.ELECTRONVOLT));
        }
        return builder.getResult();
    }

    //
    // Tabling
    //

    //--------------------------------------------------------------------
    /**
     * @see janus.view.table.TableProducer#getTableTypeNeeded()
     */
    public TableType getTableTypeNeeded() {
        TableType result = new TableType(Variable.E_LEVEL, false);
        result.setTitle("Transition Probability Array");
        return result;
    }

    //--------------------------------------------------------------------
    /**
     * @see janus.view.table.TableProducer#getDataXValues(janus.view.table.TablingTablerParameters,janus.view.table.TablingDataParameters)
     */
    public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams,
            TablingDataParameters dataParams) {
        if (!tablerParams.getXVariable().equals(Variable.E_LEVEL)) {
            // A table on another variable gets no X values instead of an exception, unlike the
            // rendering methods.
            return new AbstractValue[0];
        }

        ValueRange eLevelRange = tablerParams.getRange();

        // The array is sized for the worst case where every level is in range. It is trimmed below
        // only when some levels were filtered out.
        AbstractValue[] tmp = new BigDecimalValue[NT];
        int iTmp = 0;
        for (int i = 0; i < NT; i++) {
            BigDecimalValue eLevel = new BigDecimalValue(B[i * (LG + 1)], NuclearUnit.ELECTRONVOLT);
            if (eLevelRange.isInRange(eLevel)) {
                tmp[iTmp++] = eLevel;
            }
        }
        // When nothing was filtered, the full array is returned directly without a copy.
        if (iTmp == NT) { // tmp completely filled-in
            return tmp;
        }

        AbstractValue[] result = new AbstractValue[iTmp];
        System.arraycopy(tmp, 0, result, 0, iTmp);
        return result;
    }

    //--------------------------------------------------------------------
    /**
     * Gets a table summarizing the Transition Probability Array's data points
     * @param tablerParams
     * @param dataParams
     * @return a Table
     */
    public Table getTable(TablingTablerParameters tablerParams,
            TablingDataParameters dataParams) {
        // Headers
        List headersList = new ArrayList();
        headersList.add("E level");
        switch (LG) {
            case 1:
                headersList.add("TP");
                break;
            case 2:
                headersList.add("TP");
                headersList.add("GP");
                // For LG=2 a product column is added. It is computed per row from TP and GP and is
                // not read from the file.
                headersList.add("TP*GP");
                break;
            default:
                // This is unreachable after the constructor check. It would still label LG columns
                // generically.
                for (int i = 0; i < LG; i++) {
                    headersList.add("?" + (i + 1));
                }
                break;
        }
        String[] headers = (String[]) headersList.toArray(new String[0]);

        // Shortcut to avoid useless computations
        if (!tablerParams.getXVariable().equals(Variable.E_LEVEL)) {
            // The header count is kept even when there are no rows, so the table shape still
            // matches the headers.
            return new Table(headers, new Object[0][headers.length]);
        }

        // Filtered values
        ValueRange eLevelRange = tablerParams.getRange();

        // Rows
        List rowsList = new ArrayList();
        for (int i = 0; i < NT; i++) {
            int iB = i * (LG + 1);
            BigDecimalValue eLevel = new BigDecimalValue(
                    B[iB],
                    NuclearUnit.ELECTRONVOLT);
            // Keep only levels within the requested range
            if (eLevelRange.isInRange(eLevel)) {
                // Build one row
                List row = new ArrayList();
                row.add(eLevel);
                switch (LG) {
                    case 1:
                        row.add(B[iB + 1]);
                        break;
                    case 2:
                        BigDecimal tp = B[iB + 1];
                        BigDecimal gp = B[iB + 2];
                        // For example, TP=0.5 and GP=0.8 give TP*GP=0.4.
                        BigDecimal tpgp = tp.multiply(gp);
                        row.add(tp);
                        row.add(gp);
                        row.add(tpgp);
                        break;
                    default:
                        for (int j = 0; j < LG; j++) {
                            row.add(B[iB + j + 1]);
                        }
                        break;
                }

                // Add it
                rowsList.add(row.toArray());
            }
        }
        // Each row already holds as many cells as there are headers, because both follow the same
        // LG switch.
        Object[][] cells = new Object[rowsList.size()][];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = (Object[]) rowsList.get(i);
        }

        Table result = new Table(headers, cells);
        return result;
    }

    /**
     * Id
     */
    public static class Id extends DataLeafId {

        /** serialVersionUID */
        public static final long serialVersionUID = 5350643909130537284L;

        //--------------------------------------------------------------------
        /**
         * Returns true if the producer class implements the given interface
         */
        public boolean isProducer(Class producerInterface) {
            return producerInterface.isAssignableFrom(TransitionProbabilityArray.class);
        }

        //--------------------------------------------------------------------
        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Id)) {
                return false;
            }

            // All instances are equal, matching the single shared ID.
            return true;
        }

        //--------------------------------------------------------------------
        /**
         * @see java.lang.Object#toString()
         */
        public String toString() {
            return "Transition Probability Array";
        }
    }
}
