/*
 * Wraps one MF12 multiplicity table, a function of incident energy E read from a TAB1 record, as a
 * stored data function that can be shown in the data pane, plotted and tabulated. The constructor
 * picks the identity. It is either the shared total id or an Id built from the record's C2, C1 and
 * L1 values, so multiplicities for different photons are told apart and ordered. The same record
 * values are kept in fields that drive the data pane text. Plotting and tabling delegate to the
 * wrapped tabulated function, using this object's x dimensions. The two id classes sort the total
 * before every per-photon id, and sort per-photon ids by level energy, then photon energy, then
 * LP.
 */
package janus.format.endf.data.photonproduction;

import janus.data.ComputableData;
import janus.data.DataFunctionStored;
import janus.data.DataLeafId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.records.ENDF_TAB1;
import janus.gui.module.data.DataPaneLabel;
import janus.gui.module.data.DataPaneText;
import janus.gui.module.data.DataPaneValue;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.math.units.ValueFormat;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * Photon production multiplicity file data structure, MF12
 */
public class PhotonProductionMultiplicity extends DataFunctionStored
    implements PlotProducer, TableProducer, ComputableData {

    /** serialVersionUID */
    public static final long serialVersionUID = 5350643909130537284L;

    /** Total multiplicity id */
    public static final TotalId TOTAL_ID = new TotalId();

    //
    // Specific data
    // 

    /** Value of the excitation energy of the residual nucleus after photon emission */
    private BigDecimalValue ESk;

    /** Photon energy */
    private BigDecimalValue EGk;

    /** Designation for photons before sorting */
    private int LP;

    /** Option for the photon energy distribution */
    private int LF;

    //--------------------------------------------------------------------
    /**
     * Constructor
     * @param totalFlag
     * @param tab1 
     */
    public PhotonProductionMultiplicity(boolean totalFlag, 
            ENDF_TAB1 tab1) {
        // The id must be chosen inside the super call, so the Id is built straight from the
        // record: C2 is the level energy, C1 the photon energy and L1 the LP value. These mirror
        // the fields set below. The result is one-dimensional in E (eV) with a dimensionless
        // value.
        super(totalFlag ? 
                TOTAL_ID : 
                new Id(
                        new BigDecimalValue(tab1.getC2(), NuclearUnit.ELECTRONVOLT),
                        new BigDecimalValue(tab1.getC1(), NuclearUnit.ELECTRONVOLT),
                        tab1.getL1()),
                new VariableDimension[] { new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT) },
                Unit.DIMENSIONLESS);
        // Plotting and tabling delegate to this tabulated function, so it must be set before any
        // producer method is called.
        function = new ENDF_Tabulated1(Variable.E, tab1);
        // The fields are filled even for a total multiplicity, but the data pane ignores them in
        // that case.
        this.ESk = new BigDecimalValue(tab1.getC2(), NuclearUnit.ELECTRONVOLT);
        this.EGk = new BigDecimalValue(tab1.getC1(), NuclearUnit.ELECTRONVOLT);
        this.LP = tab1.getL1();
        this.LF = tab1.getL2();
    }

    //--------------------------------------------------------------------
    /**
     * Returns true if this is a total multiplicity
     * @return boolean
     */
    private boolean isTotal() {
        // TotalId.equals accepts any TotalId instance, not only TOTAL_ID, so a separately created
        // or deserialized total id still counts as total.
        return TOTAL_ID.equals(id);
    }

    //--------------------------------------------------------------------
    /**
     * Returns true if this is a continuum
     * @return boolean
     */
    private boolean isContinuum() {
        // A non-total entry whose photon and level energies are both zero is treated as the
        // continuum. Id.toString uses the same zero test to print "Continuum".
        return !isTotal() && EGk.getSign()==0 && ESk.getSign()==0;
    }

    //--------------------------------------------------------------------
    /** 
     * Gets the elements shown in the data pane
     */
    public List getDataPaneElements() {
        // Data pane 
        List result = new ArrayList(super.getDataPaneElements());
        
        // Total and continuum entries get a single label, and the LP and LF details are shown only
        // for discrete photons.
        if (isTotal()) {
            result.add(new DataPaneLabel("Total multiplicity"));
            
        } else if (isContinuum()) {
            result.add(new DataPaneLabel("Photon continuum"));
            
        } else {
            // LP option
            switch (LP) {
                // LP 0 and 1 both show EGk as a photon energy and differ only in the label text.
                case 0:
                    result.add(new DataPaneLabel("Origin of photons is\nnot designated or not known"));
                    result.add(new DataPaneValue("Photon energy :", EGk));
                    break;
                case 1:
                    result.add(new DataPaneLabel("Non-primary photons"));
                    result.add(new DataPaneValue("Photon energy :", EGk));
                    break;
                case 2:
                    result.add(new DataPaneLabel("Primary photons"));
                    // For primary photons (LP=2), the same EGk field is presented as a binding
                    // energy instead of a photon energy.
                    result.add(new DataPaneValue("Binding energy :", EGk));
                    break;
                default:
                    // An unexpected LP value is reported in the pane with no energy value, so no
                    // exception is thrown for bad data.
                    result.add(new DataPaneLabel("Unknown LP option : "+LP+" !"));
                    break;
            }
            
            // LF option
            switch (LF) {
                // LF is read from the record's L2 and is used only here. It is not part of the id,
                // so two records differing only in LF get equal ids.
                case 1:
                    result.add(new DataPaneText("Photon energy distribution", 
                            "LF=1: Normalized tabulated (MF15)"));
                    break;
                case 2:
                    result.add(new DataPaneText("Photon energy distribution", 
                            "LF=2: Discrete photon energy"));
                    break;
                // As with LP, an unknown LF value is shown as text rather than rejected.
                default:
                    result.add(new DataPaneText("Photon energy distribution", 
                            "LF="+LF+": Unknown option !"));
                    break;
            }
        }

        return result;
    }

    // 
    // Plotting
    //

    //--------------------------------------------------------------------
    /** 
     * @see janus.view.plot.PlotProducer#getPlotTypeNeeded()
     */
    public PlotType getPlotTypeNeeded() throws PlottingException {
        // The y dimension comes from the factory under "photonYield" in yUnit, with x variables
        // taken from the tabulated function.
        PlotType result = new PlotType(function.getVariables(), 
                ENDF_PhysDimensionFactory.get("photonYield", yUnit));
        result.setTitle("Photon production multiplicities");
        // Square-root mode is allowed and both axes default to log scale. Zero or negative
        // multiplicities would not show on a log axis.
        result.setSqrtModeAllowed(true);
        result.setXScaleType(ScaleType.LOG_SCALE);
        result.setYScaleType(ScaleType.LOG_SCALE);
        return result;
    }

    //--------------------------------------------------------------------
    /** 
     * @see janus.view.plot.PlotProducer#getDefaultPlotProperty()
     */
    public PlotProperty getDefaultPlotProperty() throws PlottingException {
        return new ContinuousPlotProperty();
    }

    //--------------------------------------------------------------------
    /**
     * Gets a plot of the current function
     * @param plotterParams 
     * @param dataParams 
     * @return a Plot
     * @throws PlottingException 
     * @see janus.view.plot.PlotProducer#getPlot(janus.view.plot.PlottingPlotterParameters,janus.view.plot.PlottingDataParameters)
     */
    public Plot getPlot(PlottingPlotterParameters plotterParams, 
            PlottingDataParameters dataParams) throws PlottingException {

        // The y unit passed here comes from getYUnit(), whereas getTable builds a "photonYield"
        // dimension from yUnit.
        return function.getPlot(plotterParams, 
                dataParams,
                getXDimensions(),
                getYUnit());
    }

    // 
    // Tabling
    //

    //--------------------------------------------------------------------
    /** 
     * @see janus.view.table.TableProducer#getTableTypeNeeded()
     */
    public TableType getTableTypeNeeded() {
        // The table takes its x variables from the function, and the false flag is passed as is to
        // TableType.
        TableType result = new TableType(function.getVariables(), false);
        result.setTitle("Photon production multiplicities");
        return result;
    }

    //--------------------------------------------------------------------
    /** 
     * @see janus.view.table.TableProducer#getDataXValues(janus.view.table.TablingTablerParameters,janus.view.table.TablingDataParameters)
     */
    public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, 
            TablingDataParameters dataParams) {
        // The x values come from the tabulated function, filtered through the tabler and data
        // parameters against this object's x dimensions.
        return function.getDataXValues(tablerParams, 
                dataParams,
                getXDimensions());
    }

    //--------------------------------------------------------------------
    /**
     * Gets a table summarizing the current function's data points
     * @param tablerParams 
     * @param dataParams 
     * @return a Table
     * @see janus.view.table.TableProducer#getTable(janus.view.table.TablingTablerParameters,janus.view.table.TablingDataParameters)
     */
    public Table getTable(TablingTablerParameters tablerParams, 
            TablingDataParameters dataParams) {
        return function.getTable(tablerParams, 
                dataParams,
                getXDimensions(),
                ENDF_PhysDimensionFactory.get("photonYield", yUnit));
    }

    /**
     * Total multiplicity id
     */
    public static class TotalId extends DataLeafId {
        /** serialVersionUID */
        public static final long serialVersionUID = 5350643909130537284L;

        //--------------------------------------------------------------------
        /** 
         * Returns true if the producer class implements the given interface
         */
        public boolean isProducer(Class producerInterface) {
            // This is true when the given interface is the multiplicity class itself or any type
            // it extends or implements, for example PlotProducer, TableProducer or ComputableData.
            return producerInterface.isAssignableFrom(PhotonProductionMultiplicity.class);
        }

        //--------------------------------------------------------------------
        /** 
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            // Every TotalId is equal to every other, so there is in effect only one total id per
            // section.
            if (!(o instanceof TotalId)) {
                return false;
            }
            return true;
        }

        //--------------------------------------------------------------------
        /** 
         * @see java.lang.Comparable#compareTo(java.lang.Object)
         */
        public int compareTo(Object o) {
            // Only the two multiplicity id types are ordered here, and anything else falls back to
            // the DataLeafId ordering.
            if (o instanceof Id || o instanceof TotalId) {
                if (o instanceof Id) {
                    // Returning -1 against any Id, together with Id returning 1 against TotalId,
                    // keeps the order symmetric, so the total always sorts first.
                    return -1; // Total mult. before continuum and photons
                } else { // TotalId
                    // Two total ids compare as 0, which matches equals returning true for them.
                    return 0;
                }
            } else {
                return super.compareTo(o);
            }
        }
        
        //--------------------------------------------------------------------
        /** 
         * @see java.lang.Object#toString()
         */
        public String toString() {
            return "Total multiplicity";
        }
    }
    
    /**
     * Photon production multiplicity id
     */
    public static class Id extends DataLeafId {
        /** serialVersionUID */
        public static final long serialVersionUID = 5350643909130537284L;

        //
        // Specific data
        // 
    
        /** 
         * Value of the excitation energy of the residual nucleus after photon
         * emission.
         */
        private BigDecimalValue ESk;
    
        /** Photon energy */
        private BigDecimalValue EGk;
    
        /** Designation for photons before sorting */
        private int LP;

        //
        // Caches 
        //
        
        /** Cached label */
        private transient String label;
        
        //--------------------------------------------------------------------
        /**
         * Constructor
         * @param ESk 
         * @param EGk 
         * @param LP 
         */
        public Id(
                BigDecimalValue ESk, 
                BigDecimalValue EGk,
                int LP ) {
            // The energies must not be null, because equals, compareTo and toString call methods
            // on them without checks.
            this.ESk = ESk;
            this.EGk = EGk;
            this.LP = LP;
        }


        //--------------------------------------------------------------------
        /** 
         * Returns true if the producer class implements the given interface
         */
        public boolean isProducer(Class producerInterface) {
            // This matches the check in TotalId, so both kinds of id report the same producer
            // class.
            return producerInterface.isAssignableFrom(PhotonProductionMultiplicity.class);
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
            Id oId = (Id) o;
            // Equality uses the same three keys as compareTo, so ids that compare as 0 are also
            // equal.
            return ESk.equals(oId.ESk)
            	&& EGk.equals(oId.EGk)
            	&& LP == oId.LP;
        }
    
        //--------------------------------------------------------------------
        /** 
         * @see java.lang.Comparable#compareTo(java.lang.Object)
         */
        public int compareTo(Object o) {
            if (o instanceof Id || o instanceof TotalId) {
                if (o instanceof TotalId) {
                    // This mirrors TotalId.compareTo: any Id sorts after the total.
                    return 1; // Total mult. before continuum and photons
                } else { // Id
                    Id other = (Id) o;
        
                    // The sort is lexicographic by level energy, then photon energy, then LP. For
                    // example, two ids sharing ESk with EGk values of 0.5 MeV and 0.7 MeV order by
                    // EGk, giving -1 for the first.
                    int r = ESk.compareTo(other.ESk);
                    if (r != 0) {
                        return r;
                    }
        
                    r = EGk.compareTo(other.EGk);
                    if (r != 0) {
                        return r;
                    }
        
                    // This is an explicit three-way compare of the ints, with no subtraction, so
                    // extreme LP values cannot overflow the result.
                    return (LP < other.LP) ? -1 : ((LP > other.LP) ? 1 : 0);
                }
            } else {
                return super.compareTo(o);
            }
        }
        
        //--------------------------------------------------------------------
        /** 
         * @see java.lang.Object#toString()
         */
        public String toString() {
            // The fields never change after construction, so the label is built once. It is
            // transient, so after deserialization it is null and is rebuilt on first use.
            if (label == null) { // lazy
                // Both energies at zero mark the continuum, the same test used by isContinuum.
                if (EGk.getSign() == 0 && ESk.getSign() == 0) {
                    label = "Continuum";
                } else {
                    StringBuffer sb = new StringBuffer();
                    sb.append("E level=");
                    // A zero level energy alone is printed as "unknown" rather than as 0, while
                    // the photon energy is still printed.
                    if (ESk.getSign() == 0) {
                        sb.append("unknown");
                    } else {
                        sb.append(ValueFormat.formatBestUnit(ESk));
                    }
                    
                    // LP option
                    switch (LP) {
                        case 0:
                            sb.append(" E\u03B3=");
                            break;
                        case 1:
                            sb.append(" E\u03B3=");
                            break;
                        // For LP=2 the EGk value is labelled as a binding energy. For example,
                        // with ESk zero and LP=2 the label reads "E level=unknown Binding energy="
                        // followed by the formatted EGk.
                        case 2:
                            sb.append(" Binding energy=");
                            break;
                        default:
                            // For an unexpected LP, the raw LP value is embedded in the label so
                            // the entry stays distinguishable.
                            sb.append(" LP="+LP+" EGk=");
                            break;
                    }
                    // ValueFormat.formatBestUnit picks the display unit for the energy, so the
                    // label may not be in eV.
                    sb.append(ValueFormat.formatBestUnit(EGk));
                    label = sb.toString();
                }

            }
            return label;
        }
    }
}
