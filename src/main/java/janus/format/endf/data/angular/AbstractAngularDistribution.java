/*
 * Holds one angular distribution as a function of incident energy E and the scattering cosine,
 * measured in inverse steradians, and hands every plot and table request to the Function in the
 * distribution field. Subclass constructors must call the constructor here first and then assign
 * both distribution and the inherited function field, because plotting and tabling read from both.
 * The LCT code checked in the constructor decides whether the cosine axis is MU (laboratory) or
 * MU_CM (centre of mass). Ids with a part index tell apart the parts of a distribution split into
 * several pieces.
 */
package janus.format.endf.data.angular;

import janus.data.DataFunctionStored;
import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
import janus.math.units.SIUnit;
import janus.math.units.Unit;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;

abstract public class AbstractAngularDistribution
                                                 extends DataFunctionStored
                                                 implements
                                                 PlotProducer,
                                                 TableProducer {

/**
 * Uniquely identifies the files of this class of tree nodes.
 * 
 * 
 */
public static class Id extends DataLeafId {

	final static public long serialVersionUID = 5350643909130537284L;
	/**
	 * Zero-based part number; -1 marks a distribution that is not split into parts.
	 */
	private int partIndex;

	public Id(int partIndex) {
		this.partIndex=partIndex;
		}
	public Id() {
		this.partIndex=-1;
		}

	/**
	 * Equality depends only on partIndex, so all unnumbered Ids are equal to each other.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof Id))
			return false;
		Id oId = (Id) o;
		if (partIndex != oId.partIndex)
			return false;
		return true;
		}

	/**
	 * Parts are shown counting from one: partIndex 0 gives "Part #1", and any negative index gives
	 * the generic label.
	 */
	public String toString() {
		if (partIndex<0)
			return "Angular distribution";
		else return(new StringBuffer()
		.append("Part #")
		.append(partIndex+1)
		.toString());
		}
	public boolean isProducer(Class producerInterface) {
		return (producerInterface
			.isAssignableFrom(AbstractAngularDistribution.class));
		}
	
	/**
	 * Matches equals by hashing only partIndex; for example, partIndex 2 gives 17*37+2 = 631.
	 */
	public int hashCode() {
	  int result = 17;
	  result = result*37+partIndex;
	  return result;
	  }
	}

final public static long serialVersionUID = 5350643909130537284L;
/**
 * Holds the LCT value the constructor accepted, so it is 1 or 2 for objects built here.
 */
private int frameOfReference;

/**
 * Laboratory Reference System
 */
final public static int LAB_SYSTEM= 1;

/**
 * Center Of Mass Reference System
 */
final public static int CM_SYSTEM= 2;


/**
 * Left null by the constructor here; subclasses set it, and until they do every plot and table
 * method here throws NullPointerException.
 */
protected Function distribution;

/**
 * The call to super must come first, so the dimensions are built before LCT is checked; LCT 2
 * picks MU_CM and any other value picks MU. An LCT other than 1 or 2 then throws
 * IllegalArgumentException.
 */
public AbstractAngularDistribution(DataLeafId id, int LCT) {
	super(
		id, new VariableDimension[] {
			new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT),
			new VariableDimension(
				(LCT == 2 ? Variable.MU_CM: Variable.MU),
				Unit.DIMENSIONLESS
				)
			},
		SIUnit.STERADIAN.invert()
		);
	if ((LCT != AbstractAngularDistribution.LAB_SYSTEM)
		&& (LCT != AbstractAngularDistribution.CM_SYSTEM))
		throw new IllegalArgumentException(new StringBuffer()
			.append("Illegal LCT : ")
			.append(LCT)
			.toString()
			);
	frameOfReference = LCT;
	}

public int getFrameOfReference() {
	return frameOfReference;
	}

public String getFrameOfReferenceStr() {
	switch (frameOfReference) {
		case LAB_SYSTEM:
			return "LAB system";
		case CM_SYSTEM:
			return "CM system";
		default:
			return new StringBuffer()
				.append("LCT=")
				.append(frameOfReference)
				.toString();
		}
	}

public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
	return distribution.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}

/**
 * Puts the cosine matching the frame first on the x axis, both axes on linear scales, with
 * square-root mode turned off.
 */
public PlotType getPlotTypeNeeded() {
	PlotType result=new PlotType(
		function.getVariables(),
		ENDF_PhysDimensionFactory.get("angularDistribution", yUnit)
		);
	result.setPreferedXVariable((frameOfReference == 2 ? Variable.MU_CM : Variable.MU));
	result.setTitle("Angular distributions");
	result.setSqrtModeAllowed(false);
	result.setXScaleType(ScaleType.LIN_SCALE);
	result.setYScaleType(ScaleType.LIN_SCALE);
	return result;
	}

/**
 * Forwards to the stored distribution with this node's x dimensions so the table rows use E and
 * the chosen cosine.
 */
public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
	return distribution.getDataXValues(tablerParams, dataParams, getXDimensions());
	}

/**
 * The y dimension is looked up under the "angularDistribution" key with this node's unit, the same
 * key the plot type uses.
 */
public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
	return distribution.getTable(
		tablerParams,
		dataParams,
		getXDimensions(),
		ENDF_PhysDimensionFactory.get("angularDistribution", yUnit)
		);
	}

public TableType getTableTypeNeeded() {
	TableType result=new TableType(function.getVariables(), false);
	result.setPreferedXVariable((frameOfReference == 2 ? Variable.MU_CM : Variable.MU));
	result.setTitle("Angular distributions");
	return result;
	}
}
