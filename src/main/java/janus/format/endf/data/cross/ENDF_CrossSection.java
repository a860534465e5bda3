package janus.format.endf.data.cross;

import janus.data.ComputableData;
import janus.data.DataFunctionStored;
import janus.data.DataLeafId;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.database.endf.ReactionId;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.weighting.Weightable;
import janus.format.endf.records.ENDF_TAB1;
import janus.gui.module.data.DataPaneValue;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.SIUnit;
import janus.math.units.Unit;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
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
 * Stores a set of ENDF cross sections, which is stored as a tabulated
 * function of energy
 */
public class ENDF_CrossSection
	extends DataFunctionStored
	implements Weightable, PlotProducer, TableProducer, ComputableData
{	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * the identifier
	 */
	public static final Id ID = new Id();

	/**
	 * the heating identifier
	 */
	public static final HeatingId HEATING_ID = new HeatingId();

	/**
	 * the damage identifier
	 */
	public static final DamageId DAMAGE_ID = new DamageId();

	/**
	 * the ENDF QM value (shown as a temperature for MT 221 to 250)
	 */
	private BigDecimal QM;

	/**
	 * the reaction Q value
	 */
	private BigDecimal QI;

	/**
	 * creates a cross section
	 * @param id the cross section identifier
	 * @param tab1 the ENDF parameters
	 * @param yUnit the unit of the cross section
	 */
	public ENDF_CrossSection(DataLeafId id, ENDF_TAB1 tab1, Unit yUnit) {
		// The abscissa is always energy in electronvolts, while the ordinate unit is left to the
		// caller, so one class can hold cross sections, heating and damage data alike.
		super(id, new VariableDimension[] {new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT)}, yUnit);

		// The TAB1 record supplies both the interpolated points and the C1 and C2 header values
		// read below, so the record must be complete before construction.
		function = new ENDF_Tabulated1(Variable.E, tab1);

		// C1 is kept as QM and C2 as QI, following the ENDF TAB1 header order; swapping them
		// changes the value shown on the data pane.
		QM = tab1.getC1();
		QI = tab1.getC2();
	}

	/**
	 * Gets the elements which are normally displayed on a data pane
	 * @return the elements which are normally displayed on a data pane
	 */
	public List getDataPaneElements(){
		// The list is copied so that adding the Q value or temperature never alters the list held
		// by the superclass.
		List result = new ArrayList(super.getDataPaneElements());

		// add the proper value to the result
		ReactionId reactionId = (ReactionId) getOriginRefs().getDatablockId();
		// For MT 221 to 250 the C1 field is shown as a temperature in kelvin; every other
		// reaction, and data with no reaction id, shows QI in electronvolts. The cast assumes the
		// origin datablock id is a ReactionId and fails otherwise.
		if(reactionId != null && reactionId.getMT() >= 221 && reactionId.getMT() <= 250){
			result.add(new DataPaneValue(
				"Temperature :", new BigDecimalValue(QM, SIUnit.KELVIN)));
		}else{
			result.add(new DataPaneValue(
				"Reaction Q value :", new BigDecimalValue(QI, NuclearUnit.ELECTRONVOLT)));
		}

		// return the result
		return result;
	}

	/**
	 * Gets the ENDF reaction QI value
	 * @return the ENDF reaction QI value
	 */
	public BigDecimal getQI(){
		return QI;
	}

	/**
	 * Gets the type of plot possible with this function
	 * @return the type of plot possible with this function
	 */
	public PlotType getPlotTypeNeeded(){;
		PlotType result;
		
		// Heating and damage data share this class with ordinary cross sections and differ only by
		// id, so the id picks the physical dimension and title; any other id falls back to a cross
		// section.
		if (HEATING_ID.equals(getId())) {
			result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("heating", yUnit));
			result.setTitle("Heating");
			result.setSqrtModeAllowed(true);
			// Both axes use a log scale, so zero or negative energies or values are not shown in a
			// meaningful way on this plot.
			result.setXScaleType(ScaleType.LOG_SCALE);
			result.setYScaleType(ScaleType.LOG_SCALE);
		} else if (DAMAGE_ID.equals(getId())) {
			result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("damage", yUnit));
			result.setTitle("Damage");
			result.setSqrtModeAllowed(true);
			result.setXScaleType(ScaleType.LOG_SCALE);
			result.setYScaleType(ScaleType.LOG_SCALE);
		} else {
			result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("crossSection", yUnit));
			result.setTitle("Cross sections");
			result.setSqrtModeAllowed(true);
			result.setXScaleType(ScaleType.LOG_SCALE);
			result.setYScaleType(ScaleType.LOG_SCALE);
		}
		
		return result;
	}

	/**
	 * Gets the default plot type
	 * @return the default plot type
	 */
	public PlotProperty getDefaultPlotProperty(){
		return new ContinuousPlotProperty();
	}

	/**
	 * Gets the plot which corresponds to this element
	 * @param plotterParams association of values to variables
	 * @param dataParams the plotting data parameters
	 * @return the plot which corresponds to this element
	 */
	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams){
		return function.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}

	/**
	 * Gets the type of table possible with this function
	 * @return the type of table possible with this function
	 */
	public TableType getTableTypeNeeded(){;
		TableType result;

		// Every branch builds the same energy-keyed table and only the title changes.
		if (HEATING_ID.equals(getId())) {
			result = new TableType(Variable.E, false);
			result.setTitle("Heating");
		} else if (DAMAGE_ID.equals(getId())) {
			result = new TableType(Variable.E, false);
			result.setTitle("Damage");
		} else {
			result = new TableType(Variable.E, false);
			result.setTitle("Cross sections");
		}

		return result;
	}

	/**
	 * Gets the table of X values which is used when we want a table of the
	 * values of this function
	 * @param tablerParams association of values to variables
	 * @param dataParams the tabling data parameters
	 * @return the array of X values asked
	 */
	public AbstractValue[] getDataXValues(
		TablingTablerParameters tablerParams,
		TablingDataParameters dataParams)
	{
		return function.getDataXValues(tablerParams, dataParams, getXDimensions());
	}

	/**
	 * Gets the table which corresponds to this element
	 * @param tablerParams association of values to variables
	 * @param dataParams the tabling data parameters
	 * @return the table which corresponds to this element
	 */
	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams){
		// The y dimension is chosen from the id with the same rule as getPlotTypeNeeded so that
		// tables and plots label the data alike.
		PhysDimension yDimension;
		if (HEATING_ID.equals(getId())) {
			yDimension = ENDF_PhysDimensionFactory.get("heating", yUnit);
		} else if (DAMAGE_ID.equals(getId())) {
			yDimension = ENDF_PhysDimensionFactory.get("damage", yUnit);
		} else {
			yDimension = ENDF_PhysDimensionFactory.get("crossSection", yUnit);
		}

		return function.getTable(tablerParams, dataParams, getXDimensions(), yDimension);
	}

	/**
	 * Provides an identifier of the cross section
	 */
	public static class Id
		extends DataLeafId
	{	public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * tests if the producerInterface can produce an object which follows the id
		 * @param producerInterface the interface to test
		 * @return true if the producer interface is compatible
		 */
		public boolean isProducer(Class producerInterface){
			// The check runs from the interface to this class, so any interface this class
			// implements, or the class itself, counts as a producer.
			return producerInterface.isAssignableFrom(ENDF_CrossSection.class);
		}

		/**
		 * Tests equality
		 * @param o an object to compare with this one
		 * @return true if and only if the objects are considered to be equal
		 */
		public boolean equals(Object o){
			// Every Id is equal to every other Id because the class has no state; only the type is
			// compared.
			if(o == this){
				return true;
			}
	         if(!(o instanceof Id)){
				return false;
			}
			Id oId = (Id) o;
	
			return true;
		}

		/**
		 * Converts the identifier into a string
		 * @return the string form
		 */
		public String toString(){
			return "Cross section";
		}
	}

	/**
	 * Provides an identifier of the heating data
	 */
	public static class HeatingId
		extends DataLeafId
	{	public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * tests if the producerInterface can produce an object which follows the id
		 * @param producerInterface the interface to test
		 * @return true if the producer interface is compatible
		 */
		public boolean isProducer(Class producerInterface){
			return producerInterface.isAssignableFrom(ENDF_CrossSection.class);
		}

		/**
		 * Tests equality
		 * @param o an object to compare with this one
		 * @return true if and only if the objects are considered to be equal
		 */
		public boolean equals(Object o){
			// As with Id, all HeatingId instances are equal, so one shared HEATING_ID can be
			// compared against any id built later.
			if(o == this){
				return true;
			}
	         if(!(o instanceof HeatingId)){
				return false;
			}
			HeatingId oId = (HeatingId) o;
	
			return true;
		}

		/**
		 * Converts the identifier into a string
		 * @return the string form
		 */
		public String toString(){
			return "Heating";
		}
	}

	/**
	 * Provides an identifier of the damage data
	 */
	public static class DamageId
		extends DataLeafId
	{	public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * tests if the producerInterface can produce an object which follows the id
		 * @param producerInterface the interface to test
		 * @return true if the producer interface is compatible
		 */
		public boolean isProducer(Class producerInterface){
			return producerInterface.isAssignableFrom(ENDF_CrossSection.class);
		}

		/**
		 * Tests equality
		 * @param o an object to compare with this one
		 * @return true if and only if the objects are considered to be equal
		 */
		public boolean equals(Object o){
			// All DamageId instances are equal; DAMAGE_ID relies on this when ids are matched in
			// getPlotTypeNeeded and getTable.
			if(o == this){
				return true;
			}
	         if(!(o instanceof DamageId)){
				return false;
			}
			DamageId oId = (DamageId) o;
	
			return true;
		}

		/**
		 * Converts the identifier into a string
		 * @return the string form
		 */
		public String toString(){
			return "Damage";
		}
	}
}
