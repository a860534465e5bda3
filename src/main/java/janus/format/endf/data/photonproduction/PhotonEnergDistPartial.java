/*
 * Wraps one tabulated photon energy distribution read from a TAB2 record. The distribution is a
 * two-variable function of incident energy E and outgoing photon energy E', with values in inverse
 * electronvolts. The constructor picks the leaf identity: the caller's single flag selects the
 * shared TotalId, and otherwise an Id keyed by the partial index is used. Plot and table requests
 * build their type descriptors here. The data work is then delegated to the stored two-dimensional
 * function, with this leaf's x dimensions and y unit. The nested id classes decide equality and
 * display labels for the data tree.
 */
package janus.format.endf.data.photonproduction;

import janus.data.ComputableData;
import janus.data.DataFunctionStored;
import janus.data.DataLeafId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.ENDF_Tabulated2;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_TAB2;
import janus.gui.module.data.DataPaneText;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Section describing photon energy distribution.
 */
public class PhotonEnergDistPartial extends DataFunctionStored
	implements PlotProducer, TableProducer, ComputableData {

	public static final long serialVersionUID=5350643909130537284L;

	/**
	 * Shared stateless id: every TotalId equals every other, so all single-distribution leaves
	 * carry equal ids.
	 */
	public static final TotalId TOTAL_ID=new TotalId();

	public PhotonEnergDistPartial(boolean singleFlag,int iPartial,ENDF_TAB2 tab2tab1)
		throws ENDF_Exception {
		// The x dimensions list E before E', the same order as the variables given to
		// ENDF_Tabulated2 below. Plot and table calls pass getXDimensions alongside the function's
		// variables, so the two orders must stay aligned.
		super(singleFlag ? TOTAL_ID : new Id(iPartial),new VariableDimension[] {
			new VariableDimension(Variable.E,NuclearUnit.ELECTRONVOLT),
			new VariableDimension(Variable.E_PRIME,NuclearUnit.ELECTRONVOLT)
		},NuclearUnit.ELECTRONVOLT.invert());

		// Passes ENDF_Tabulated1 as the element class for the TAB2 entries, with an empty
		// extra-argument array.
		this.function=new ENDF_Tabulated2(new Variable[] {
			Variable.E,Variable.E_PRIME},tab2tab1,
			new Class[] {ENDF_Tabulated1.class},new Object[0]);

	}

	private boolean isTotalOrSingle() {

		return TOTAL_ID.equals(this.id);

	}

	public List getDataPaneElements() {

		// Copies the parent's elements into a new list, so adding the representation entry leaves
		// the superclass's list untouched.
		List result=new ArrayList(super.getDataPaneElements());

		result.add(new DataPaneText("Representation","Tabulated"));
		return result;

	}

	public PlotType getPlotTypeNeeded()
		throws PlottingException {

		// The y physical dimension comes from the photonEnergyDistribution key combined with this
		// leaf's y unit. getTable uses the same key, so plots and tables describe the values
		// alike.
		PlotType result=new PlotType(function.getVariables(),
			ENDF_PhysDimensionFactory.get("photonEnergyDistribution",this.yUnit));

		result.setTitle("Photon energy distributions");

		// Square-root scaling is permitted, but both axes start on log scales.
		result.setSqrtModeAllowed(true); /* scale allowed */

		result.setXScaleType(ScaleType.LOG_SCALE); /* scale needed */
		result.setYScaleType(ScaleType.LOG_SCALE); /* scale needed */

		return result;

	}

	public PlotProperty getDefaultPlotProperty()
		throws PlottingException {

		return new ContinuousPlotProperty();

	}

	public Plot getPlot(PlottingPlotterParameters plotterParams,
		PlottingDataParameters dataParams)
		throws PlottingException {

		// Plotting is fully delegated; this leaf supplies only its x dimensions and raw y unit.
		return this.function.getPlot(plotterParams,dataParams,
			this.getXDimensions(),this.getYUnit());

	}

	public TableType getTableTypeNeeded() {

		TableType result=new TableType(this.function.getVariables(),false);

		result.setTitle("Photon energy distributions");

		return result;

	}

	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams,
		TablingDataParameters dataParams) {

		return this.function.getDataXValues(tablerParams,dataParams,this.getXDimensions());

	}

	public Table getTable(TablingTablerParameters tablerParams,
		TablingDataParameters dataParams) {

		// Unlike getPlot, which passes the raw y unit, the table receives the physical dimension
		// built from the same key as getPlotTypeNeeded.
		return this.function.getTable(tablerParams,dataParams,
			this.getXDimensions(),
			ENDF_PhysDimensionFactory.get("photonEnergyDistribution",this.yUnit));

	}

	/***************************  IDs  *****************************/

	public static class TotalId extends DataLeafId {

		public static final long serialVersionUID=5350643909130537284L;

		/**
		 * Reports whether this leaf's data class implements the requested producer interface.
		 */
		public boolean isProducer(Class producerInterface) {
			return producerInterface.isAssignableFrom(PhotonEnergDistPartial.class);

		}

		/**
		 * Equality depends only on the class, so TOTAL_ID and any other TotalId instance are
		 * interchangeable as tree keys.
		 */
		public boolean equals(Object o) {

			if (o==this)
				return true;

			if (!(o instanceof TotalId))
				return false;

			return true;

		}

		public String toString() {

			return "Energy distribution";

		}

	}

	/**
	 * Identity of one partial distribution, compared by index alone. For example, Id(2) equals a
	 * new Id(2) but not Id(3).
	 */
	public static class Id extends DataLeafId {

		public static final long serialVersionUID=5350643909130537284L;

		private int iPartial;

		public Id(int iPartial) {

			this.iPartial=iPartial;

		}

		public boolean isProducer(Class producerInterface) {

			return producerInterface.isAssignableFrom(PhotonEnergDistPartial.class);

		}

		public boolean equals(Object o) {

			if (o==this)
				return true;

			if (!(o instanceof Id))
				return false;

			Id oId=(Id)o;

			return this.iPartial==oId.iPartial;

		}

		private transient String label;

		public String toString() {

			// The label is rebuilt on each call; index 3 gives "#3 partial distribution".
			return new StringBuffer("#").append(iPartial).
				append(" partial distribution").toString();

		}

	}

}
