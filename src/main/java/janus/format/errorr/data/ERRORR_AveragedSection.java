/*
 * Holds one list of group-averaged cross sections from an ENDF_LIST record and presents it as a
 * virtual function of energy in eV, valued in barns. The group energy bounds are not stored here.
 * On first use, getHistogramFunction fetches the ERRORR_GroupsData leaf of reaction 451 under the
 * same origin refs, builds a HistogramFunction from those bounds and the averaged values, and
 * caches it. Plots and tables delegate to that cached function, so every view path depends on
 * reaching the MT 451 groups data through the origin connection.
 */
package janus.format.errorr.data;

import janus.connection.JanisConnectionException;
import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.HistogramFunction;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.calculus.DataFunctionVirtual;
import janus.data.calculus.MissingOperandException;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.endf.records.ENDF_LIST;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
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

/**
* group-averaged cross sections, seen as a histogram function
* over the energy groups bounds
* @see HistogramFunction description
 */
public class ERRORR_AveragedSection extends DataFunctionVirtual
implements PlotProducer, TableProducer
{
    public static final long serialVersionUID = 5350643909130537284l;
    
    /**
     * Leaf identifier; equals treats every Id instance as equal to any other.
     */
    static public class Id extends DataLeafId
    {
        public static final long serialVersionUID = 5350643909130537284l;
        
        private Id()
        {}
        
        public boolean isProducer(Class producerInterface)
        {
            return producerInterface.isAssignableFrom(ERRORR_AveragedSection.class);
        }
        
        public boolean equals(Object o)
        {
            if (o == this) return true;
            if (!(o instanceof Id)) return false;
            return true;
        }
        
        public String toString()
        {
            return "ERRORR Averaged section";
        }
    }
    
    public final static Id ID = new Id();
    
    private double[] averagedSection;
    /**
     * Transient, so it is dropped on serialization and rebuilt from the MT 451 groups data by the
     * next getHistogramFunction call.
     */
    private transient HistogramFunction lazyHistogramFunction;
    
    public ERRORR_AveragedSection(ENDF_LIST list)
    {
        super(ID, new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT), NuclearUnit.BARN);
        // Stores the array returned by getData; these values become the histogram's values over
        // the group bounds.
        averagedSection = list.getData();
    }
    
    public double[] getAveragedSection()
    {
        return averagedSection;
    }
    
    public HistogramFunction getHistogramFunction()
    throws MissingOperandException
    {
        // Built once; if the lookup fails it stays null, so a later call tries the lookup again.
        if (lazyHistogramFunction == null) {
            ERRORR_GroupsData groupsData;
            try {
                // same refs as the current node, but the groups data are read
                // from the MT 451 data block
                AbsoluteRefs groupsRefs = new AbsoluteRefs(getOriginRefs());
                // Points the copied refs at MT 451 and asks only for the groups leaf, so the
                // connection returns an ERRORR_GroupsData node.
                groupsRefs.setDatablockId(new ReactionId(451));
                groupsRefs.setDataIds(new DataId[] { ERRORR_GroupsData.ID });
                groupsData = (ERRORR_GroupsData) getOriginConnection().getJanisNode(groupsRefs);
            } catch (JanisConnectionException e) {
                // Connection failures become MissingOperandException, with the cause kept
                // attached.
                throw new MissingOperandException("Cannot retrieve energy groups bounds", e);
            }
            // extract the energies groups bounds
            double[] bounds = groupsData.getEnergyGroupsBounds();
            
            // If getEnergyGroupsBounds returns null, that null is passed here unchanged.
            lazyHistogramFunction = new HistogramFunction(Variable.E, bounds, averagedSection);
        }
        return lazyHistogramFunction;
    }
    
    public Function getFunction()
    throws MissingOperandException
    {
        return getHistogramFunction();
    }
    
    /* implementation of PlotProducer  */
    public PlotType getPlotTypeNeeded() throws PlottingException
    {
        // The Y dimension comes from the name "section" and this node's barn unit; getTable uses
        // the same lookup.
        PlotType result = new PlotType(getFunction().getVariables(), ERRORR_PhysDimensionFactory.get("section", yUnit));
        result.setTitle("Cross sections");
        result.setSqrtModeAllowed(true); /* LOG scales by default */
        result.setXScaleType(ScaleType.LOG_SCALE);
        result.setYScaleType(ScaleType.LOG_SCALE);
        
        return result;
    }
    
    public PlotProperty getDefaultPlotProperty() throws PlottingException
    {
        return new ContinuousPlotProperty();
    }
    
    public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams)
    throws PlottingException
    {
        // Uses this node's X dimensions and Y unit; the first call triggers the MT 451 lookup.
        return getHistogramFunction().getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
    }
    
    /* implementation of TableProducer  */
    public janus.view.table.TableType getTableTypeNeeded()
    {
        TableType result = new TableType(Variable.E, false);
        result.setTitle("Averaged sections");
        return result;
    }
    
    public AbstractValue[] getDataXValues(
            TablingTablerParameters tablerParams, TablingDataParameters dataParams)
    {
        // Both tabling methods go through getHistogramFunction, so either can trigger the MT 451
        // lookup on first use.
        return getHistogramFunction().getDataXValues(tablerParams, dataParams, xDimensions);
    }
    
    public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
    {
        return getHistogramFunction().getTable(tablerParams, dataParams, xDimensions, ERRORR_PhysDimensionFactory.get("section", yUnit));
    }
}
