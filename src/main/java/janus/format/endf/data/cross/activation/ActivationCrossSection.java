package janus.format.endf.data.cross.activation;

import janus.data.ComputableData;
import janus.data.DataFunctionStored;
import janus.data.DataLeafId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.database.MaterialId;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.weighting.Weightable;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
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

/**
 * Stores a set of ENDF activation cross sections, which is stored as a tabulated
 * function of energy
 */
public class ActivationCrossSection
	extends DataFunctionStored
	implements PlotProducer, TableProducer, ComputableData, Weightable
{	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * the identifier of the product
	 */
	protected MaterialId productId;

	/**
	 * the ENDF QM value
	 */
	protected BigDecimal QM;

	/**
	 * the reaction Q value
	 */
	protected BigDecimal QI;

	/**
	 * creates a cross section
	 * @param productId the product identifier
	 * @param tab1 the ENDF parameters
	 */
	public ActivationCrossSection(MaterialId productId, ENDF_TAB1 tab1) {
		// The id carries the product, so two activation cross sections for the same target differ
		// only by the product they lead to. The unit is fixed to barns.
		super(
			new Id(productId),
			new VariableDimension[] {new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT)},
			NuclearUnit.BARN);

		// QM and QI come from the C1 and C2 header fields of the same TAB1 record that holds the
		// points.
		function = new ENDF_Tabulated1(Variable.E, tab1);
		this.productId = productId;

		QM = tab1.getC1();
		QI = tab1.getC2();
	}

	/**
	 * Gets the product identifier
	 * @return the product identifier
	 */
	public MaterialId getProductId(){
		return productId;
	}

	/**
	 * Gets the type of plot possible with this function
	 * @return the type of plot possible with this function
	 */
	public PlotType getPlotTypeNeeded(){
		// Both axes use a log scale; energies or cross sections at zero cannot be placed on it.
		PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("activationCrossSection", yUnit));
		result.setTitle("Activation cross sections");
		result.setSqrtModeAllowed(true);
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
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
		TableType result = new TableType(Variable.E, false);
		result.setTitle("Cross sections");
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
		// The y dimension name matches the one used for the plot so that table and plot agree.
		return function.getTable(tablerParams, dataParams, getXDimensions(), ENDF_PhysDimensionFactory.get("activationCrossSection", yUnit));
	}

	/**
	 * Provides an identifier of the activation cross section
	 */
	public static class Id
		extends DataLeafId
	{	public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * the identifier for the product
		 */
		private MaterialId productId;

		/**
		 * creates an identifier
		 * @param productId the product identifier
		 */
		public Id(MaterialId productId) {
			this.productId = productId;
		}

		/**
		 * tests if the producerInterface can produce an object which follows the id
		 * @param producerInterface the interface to test
		 * @return true if the producer interface is compatible
		 */
		public boolean isProducer(Class producerInterface){
			return producerInterface.isAssignableFrom(ActivationCrossSection.class);
		}

		/**
		 * Tests equality
		 * @param o an object to compare with this one
		 * @return true if and only if the objects are considered to be equal
		 */
		public boolean equals(Object o){
			if(o == this){
				return true;
			}
	         if(!(o instanceof Id)){
				return false;
			}
			Id oId = (Id) o;
	
			// Equality and hashCode both depend only on the product id, so a null product id
			// throws here and in hashCode.
			return productId.equals(oId.productId);
		}

		/**
		 * Gets the hash code
		 * @return the hash code
		 */
		public int hashCode() {
			return productId.hashCode();
		}

		/**
		 * Converts the identifier into a string
		 * @return the string form
		 */
		public String toString(){
			// A null product id makes this throw as well, because getLongName is called on it.
			return "Cross section for " + productId.getLongName() + " production";
		}
	}
}
