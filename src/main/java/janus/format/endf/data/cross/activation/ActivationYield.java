package janus.format.endf.data.cross.activation;

import janus.data.ComputableData;
import janus.data.DataFunctionStored;
import janus.data.DataLeafId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.database.MaterialId;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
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

/**
 * Stores a set of ENDF yields, which is stored as a tabulated
 * function of energy
 */
public class ActivationYield
	extends DataFunctionStored
	implements PlotProducer, TableProducer, ComputableData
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
	 * creates a yield
	 * @param productId the product identifier
	 * @param tab1 the ENDF parameters
	 */
	public ActivationYield(MaterialId productId, ENDF_TAB1 tab1) {
		// Yields are ratios, so the unit is dimensionless, unlike activation cross sections, which
		// use barns.
		super(
			new Id(productId),
			new VariableDimension[] {new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT)},
			Unit.DIMENSIONLESS);

		function = new ENDF_Tabulated1(Variable.E, tab1);
		this.productId = productId;

		// C1 and C2 follow the TAB1 header order, the same as in ActivationCrossSection.
		QM = tab1.getC1();
		QI = tab1.getC2();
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
		// The cast holds because the constructor always stores an ENDF_Tabulated1 in function.
		ENDF_Tabulated1 section = (ENDF_Tabulated1) function;
		return section.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}

	/**
	 * Gets the type of plot possible with this function
	 * @return the type of plot possible with this function
	 */
	public PlotType getPlotTypeNeeded(){
		// The physical dimension is the yield one, while the title is shared with activation cross
		// sections.
		PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("activationYield", yUnit));
		result.setTitle("Activation cross sections");
		result.setSqrtModeAllowed(true);
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
		return result;
	}

	/**
	 * Gets the product identifier
	 * @return the product identifier
	 */
	public MaterialId getProductId() {
		return productId;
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
		// This cast relies on the constructor storing an ENDF_Tabulated1.
		ENDF_Tabulated1 section = (ENDF_Tabulated1) function;
		return section.getDataXValues(tablerParams, dataParams, getXDimensions());
	}

	/**
	 * Gets the table which corresponds to this element
	 * @param tablerParams association of values to variables
	 * @param dataParams the tabling data parameters
	 * @return the table which corresponds to this element
	 */
	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams){
		// The yield dimension here must match the one named in getPlotTypeNeeded.
		ENDF_Tabulated1 section = (ENDF_Tabulated1) function;
		return section.getTable(tablerParams, dataParams, getXDimensions(), ENDF_PhysDimensionFactory.get("activationYield", yUnit));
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
	 * Provides an identifier of the activation yield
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
			return producerInterface.isAssignableFrom(ActivationYield.class);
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
	
			// Ids with the same product are equal, whatever their data, so a null product id
			// throws here.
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
			// getLongName is called on the product id, so a null product id throws here.
			return "Yield for " + productId.getLongName() + " production";
		}
	}
}
