/*
 * Holds one photon production cross section, a function of incident energy in barns, read from a
 * single TAB1 record. The record's C2 and C1 become the level energy ESk and photon energy EGk; L1
 * becomes LP and L2 becomes LF. The constructor copies these values into the keyed leaf id and
 * into fields that drive the data pane, unless the caller's total flag selects the shared TotalId
 * instead. Plot and table requests build type descriptors here and hand the data work to the
 * stored one-dimensional function. Ids sort the total first, then keyed sections by ESk, EGk and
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
 * Photon production cross section.
 */
public class PhotonProductionCrossSection extends DataFunctionStored
	implements PlotProducer, TableProducer, ComputableData {

	public static final long serialVersionUID=5350643909130537284L;

	public static final TotalId TOTAL_ID=new TotalId();

	/**
	 * Level energy in eV, taken from C2. A zero value with a zero EGk marks a continuum section; a
	 * zero value alone prints as unknown in the id label.
	 */
	private BigDecimalValue ESk;

	/**
	 * Photon energy in eV, taken from C1. It is presented as a binding energy when LP is 2.
	 */
	private BigDecimalValue EGk;

	/**
	 * Taken from L1; chooses the origin label and how EGk is named, both in the data pane and in
	 * the id label.
	 */
	private int LP;

	/**
	 * Taken from L2; selects the energy distribution description, with 1 and 2 as the only
	 * recognized values.
	 */
	private int LF;

	public PhotonProductionCrossSection(boolean totalFlag,ENDF_TAB1 tab1) {
		// The keyed id takes C2, C1 and L1 but not L2. Two sections that differ only in LF
		// therefore get equal ids.
		super(totalFlag ? TOTAL_ID :
			new Id(new BigDecimalValue(tab1.getC2(),NuclearUnit.ELECTRONVOLT),
			new BigDecimalValue(tab1.getC1(),NuclearUnit.ELECTRONVOLT),tab1.getL1()),
			new VariableDimension[] {
			new VariableDimension(Variable.E,NuclearUnit.ELECTRONVOLT)
		},NuclearUnit.BARN);

		function=new ENDF_Tabulated1(Variable.E,tab1);

		// These fields are filled for total leaves too, but isContinuum and getDataPaneElements
		// test isTotal before reading them.
		ESk=new BigDecimalValue(tab1.getC2(),NuclearUnit.ELECTRONVOLT);
		EGk=new BigDecimalValue(tab1.getC1(),NuclearUnit.ELECTRONVOLT);
		LP=tab1.getL1();
		LF=tab1.getL2();

	}

	private boolean isTotal() {

		return TOTAL_ID.equals(id);

	}

	/**
	 * True for a non-total section with both energies zero. For example, C1=0 and C2=0 gives the
	 * continuum label here and in Id.toString.
	 */
	private boolean isContinuum() {

		return !isTotal() && EGk.getSign()==0  && ESk.getSign()==0;

	}

	public List getDataPaneElements() {

		List result=new ArrayList(super.getDataPaneElements());

		// Exactly one branch runs: total and continuum sections get a single label, while discrete
		// sections add the LP and LF details.
		if (isTotal()) {

			result.add(new DataPaneLabel("Total production cross section"));

		} else if (isContinuum()) {

			result.add(new DataPaneLabel("Photon continuum"));

		} else {

			// LP 0 and 1 present EGk as a photon energy and LP 2 as a binding energy. Any other LP
			// shows only an unknown-option label, with no EGk value.
			switch (LP) {
				case 0:
					result.add(new DataPaneLabel("Origin of photons is\n"+
						"not designated or not known"));

					result.add(new DataPaneValue("Photon energy :",EGk));
					break;
				case 1:
					result.add(new DataPaneLabel("Non-primary photons"));
					result.add(new DataPaneValue("Photon energy :",EGk));
					break;
				case 2:
					result.add(new DataPaneLabel("Primary photons"));
					result.add(new DataPaneValue("Binding energy :",EGk));
					break;
				default:
					result.add(new DataPaneLabel("Unknown LP option : "+LP+" !"));
					break;

			}

			// An LF other than 1 or 2 is still listed, with its number, as an unknown option
			// rather than rejected.
			switch (LF) {
				case 1:
					result.add(new DataPaneText("Photon energy distribution",
						"LF=1: Normalized tabulated (MF15)"));

					break;
				case 2:
					result.add(new DataPaneText("Photon energy distribution",
						"LF=2: Discrete photon energy"));

					break;
				default:
					result.add(new DataPaneText("Photon energy distribution",
						"LF="+LF+": Unknown option !"));
					break;

			};

		}

		return result;

	}

	public PlotType getPlotTypeNeeded()
		throws PlottingException {

		// Uses the photonCrossSection key with the barn y unit; getTable looks up the same
		// dimension.
		PlotType result=new PlotType(function.getVariables(),
			ENDF_PhysDimensionFactory.get("photonCrossSection",this.yUnit));

		result.setTitle("Photon production cross sections");
		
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

		return function.getPlot(plotterParams,dataParams,
			this.getXDimensions(),this.getYUnit());

	}

	public TableType getTableTypeNeeded() {

		TableType result=new TableType(this.function.getVariables(),false);

		result.setTitle("Photon production cross sections");

		return result;

	}

	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams,
		TablingDataParameters dataParams) {

		return function.getDataXValues(tablerParams,dataParams,
			this.getXDimensions());

	}

	public Table getTable(TablingTablerParameters tablerParams,
		TablingDataParameters dataParams) {

		// The table gets the looked-up physical dimension, while getPlot passes only the raw y
		// unit.
		return function.getTable(tablerParams,dataParams,
			this.getXDimensions(),
			ENDF_PhysDimensionFactory.get("photonCrossSection",this.yUnit));

	}

	/***************************  IDs  *****************************/

	public static class TotalId extends DataLeafId {

		public static final long serialVersionUID=5350643909130537284L;

		public boolean isProducer(Class producerInterface) {

			return producerInterface.isAssignableFrom(PhotonProductionCrossSection.class);

		}

		public boolean equals(Object o) {

			if (o==this)
				return true;

			if (!(o instanceof TotalId))
				return false;

			return true;

		}

		/**
		 * Puts the total first: it returns -1 against any Id and 0 against another TotalId. Other
		 * id types fall back to the parent ordering.
		 */
		public int compareTo(Object o) {

			if (o instanceof Id || o instanceof TotalId)
				return (o instanceof Id) ? -1 : 0;

			return super.compareTo(o);

		}

		public String toString() {

			return "Total cross section";

		}

	}

	/**
	 * Keyed identity for one discrete or continuum section. Equality and ordering both use exactly
	 * ESk, EGk and LP, so the two stay consistent.
	 */
	public static class Id extends DataLeafId {

		public static final long serialVersionUID=5350643909130537284L;

		private BigDecimalValue ESk,EGk;

		private int LP;

		public Id(BigDecimalValue ESk,BigDecimalValue EGk,int LP) {

			this.ESk=ESk;
			this.EGk=EGk;
			this.LP=LP;

		}

		public boolean isProducer(Class producerInterface) {

			return producerInterface.isAssignableFrom(PhotonProductionCrossSection.class);

		}

		public boolean equals(Object o) {

			if (o==this)
				return true;

			if (!(o instanceof Id))
				return false;

			Id oId=(Id)o;

			return this.ESk.equals(oId.ESk) &&
				this.EGk.equals(oId.EGk) &&
				this.LP==oId.LP;

		}

		/**
		 * Against a TotalId this returns 1, the mirror of TotalId.compareTo. Between Ids, ESk
		 * decides first: a 1 MeV level sorts before a 2 MeV level whatever EGk is. With equal
		 * energies, LP 0 sorts before LP 2.
		 */
		public int compareTo(Object o) {

			if (o instanceof Id || o instanceof TotalId) {

				if (o instanceof TotalId)
					return 1;

				Id other=(Id)o;

				int r;

				if ((r=this.ESk.compareTo(other.ESk))!=0)
					return r;

				if ((r=this.EGk.compareTo(other.EGk))!=0)
					return r;

				if (this.LP<other.LP)
					return -1;

				if (this.LP>other.LP)
					return 1;

				return 0;

			}

			return super.compareTo(o);

		}

		/**
		 * Caches the label. It is transient, so it is not serialized and is rebuilt on the first
		 * toString after deserialization.
		 */
		private transient String label;

		public String toString() {

			// Built once; the fields it reads are assigned only in the constructor, so the cached
			// text cannot go stale.
			if (label==null) {

				if (EGk.getSign()==0 && ESk.getSign()==0)
					label="Continuum";

				else {

					StringBuffer sb=new StringBuffer();

					sb.append("E level=");

					// A zero ESk with a nonzero EGk yields "E level=unknown" followed by the
					// photon-energy part.
					if (ESk.getSign()==0)
						sb.append("unknown");

					else
						sb.append(ValueFormat.formatBestUnit(ESk));

					// LP 0 and 1 print the same gamma-energy prefix. An unrecognized LP prints its
					// number before labelling the raw EGk.
					switch (LP) {
						case 0:
							sb.append(" E\u03b3=");
							break;
						case 1:
							sb.append(" E\u03b3=");
							break;
						case 2:
							sb.append(" Binding energy=");
							break;
						default:
							sb.append(" LP=").append(LP).append(" EGk=");
							break;
					}

					sb.append(ValueFormat.formatBestUnit(EGk));

					label=sb.toString();

				}

			}

			return label;

		}

	}

}
