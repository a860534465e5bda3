/*
 * Plots one dependent variable of a parent EXFOR_Data; range and value queries go to the parent's
 * variables and data table. Each range and plot call builds a row query from the data parameters
 * and the chosen x variable, then reads x and y through headings groups looked up from the
 * parent's variables. getPlot walks the selected rows, keeps those with both positions present,
 * turns percent errors into absolute ones and drops errors whose units do not match.
 */
package janus.format.exfor.data;

import janus.data.DataLeaf;
import janus.data.DataVariableValues;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.math.units.AbstractValue;
import janus.math.units.Unit;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer2DParameters;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.PonctualPlot;
import janus.view.plot.PonctualPlotProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of a data experiment. It belongs to a parent {@link janus.format.exfor.data.EXFOR_Data EXFOR_Data}
 * and plots one dependant variable of it.
 *
 */

public class EXFOR_DataPart extends DataLeaf implements PlotProducer {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Supplies the variables, data table and row queries used by most methods below.
	 */
	private EXFOR_Data parentData;
	private Variable yVariable;
	private PhysDimension yPhysDimension;



	public EXFOR_DataPart(final EXFOR_Data parentData, final EXFOR_DataPartId id, final Variable yVariable, final PhysDimension yPhysDimension) {
		super(id);

		this.parentData = parentData;
		this.yVariable = yVariable;
		this.yPhysDimension = yPhysDimension;
	}

	public EXFOR_Data getParentEXFOR_Data() {
		return parentData;
	}

	public List getDataPaneElements() {
		return parentData.getDataPaneElements();
	}

	public EXFOR_DataPartId getEXFOR_DataPartId() {
		return (EXFOR_DataPartId)id;
	}

	/**
	 * Looked up on each call; the group gives the y value and error columns of a row.
	 */
	public EXFOR_DataVariables.HeadingsGroup getYHeadingsGroup() {
		return parentData.getVariables().getHeadingsGroupOfVariable(yVariable);
	}

	public PhysDimension getYPhysDimension() {
		return yPhysDimension;
	}

	public DataVariableValues getVariableAvailableValues (RenderingDataParameters dataParams, Variable v) {
		return parentData.getVariableAvailableValues(dataParams, v);
	}

	public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v) {
		return parentData.getVariablePreferredValue(dataParams, v);
	}

	public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams) throws RenderingException {
		return parentData.getXRange(viewerParams, dataParams);
	}

	/**
	 * The x variable comes from the viewer, and the query built from it selects the rows whose y
	 * values form the range within xRange; getAutomaticYRange computes the same thing from plotter
	 * parameters.
	 */
	public ValueRange getYRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams, ValueRange xRange) throws RenderingException {
		Variable xVariable = viewerParams.getXVariable();
		EXFOR_DataTableVariableValuesQuery query = parentData.buildVariableValuesQuery(dataParams, xVariable);
		EXFOR_DataVariables.HeadingsGroup yGroup = parentData.getVariables().getHeadingsGroupOfVariable(yVariable);
		return parentData.getDataTable().getYRange(yGroup, query, xRange, false, false);
	}

	/**
	 * Combines all independent variables of the parent with this part's y dimension, titled with
	 * the parent's accession and subaccession label.
	 */
	public PlotType getPlotTypeNeeded() throws PlottingException {
		Variable[] xVariables = parentData.getVariables().getIndependantVariables();
		PlotType result = new PlotType(xVariables, yPhysDimension);
		result.setTitle(parentData.getEXFOR_DataId().getAccSubaccNumberString());
		result.setPreferedXVariable(parentData.getPreferredIndependantVariable());
		return result;
	}

	/**
	 * Passes true and the plotter's positive-only setting to the table's getXRange over the rows
	 * the query selects.
	 */
	public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams) throws PlottingException {
		Variable xVariable = plotterParams.getXVariable();
		EXFOR_DataTableVariableValuesQuery query = parentData.buildVariableValuesQuery(dataParams, xVariable);
		boolean onlyPositive = plotterParams.displayOnlyPositiveXValues();
		return parentData.getDataTable().getXRange(query, true, onlyPositive);
	}

	public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams, ValueRange xRange) throws PlottingException {
		Variable xVariable = plotterParams.getXVariable();
		EXFOR_DataTableVariableValuesQuery query = parentData.buildVariableValuesQuery(dataParams, xVariable);
		EXFOR_DataVariables.HeadingsGroup yGroup = parentData.getVariables().getHeadingsGroupOfVariable(yVariable);
		return parentData.getDataTable().getYRange(yGroup, query, xRange, false, false);
	}

	public PlotProperty getDefaultPlotProperty() throws PlottingException {
		boolean xErrorsAvailable = false;
		Variable[] xVariables = parentData.getVariables().getIndependantVariables();
		// X error bars are enabled as soon as one independent variable's headings group has
		// errors; the loop stops at the first found.
		for (int i = 0; i < xVariables.length; i++) {
			Variable v = xVariables[i];
			EXFOR_DataVariables.HeadingsGroup g = parentData.getVariables().getHeadingsGroupOfVariable(v);
			boolean vErrorAvailable = g.isErrorAvailable();
			if (vErrorAvailable) {
				xErrorsAvailable = true;
				break;
			}
		}
		EXFOR_DataVariables.HeadingsGroup yGroup = parentData.getVariables().getHeadingsGroupOfVariable(yVariable);
		boolean yErrorsAvailable = yGroup.isErrorAvailable();
		return new PonctualPlotProperty(xErrorsAvailable, yErrorsAvailable);
	}

	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) throws PlottingException {
		Variable xVariable = plotterParams.getXVariable();
		EXFOR_DataVariables.HeadingsGroup xGroup = parentData.getVariables().getHeadingsGroupOfVariable(xVariable);
		EXFOR_DataVariables.HeadingsGroup yGroup = parentData.getVariables().getHeadingsGroupOfVariable(yVariable);
		// Sized for every row, though the query and the empty-value check below may keep fewer
		// points.
		List pointsList = new ArrayList(parentData.getDataTable().getNbRows());
		EXFOR_DataTableVariableValuesQuery query = parentData.buildVariableValuesQuery(dataParams, xVariable);
		EXFOR_DataTable.RowsIterator rowsIterator = parentData.getDataTable().rowsIterator(query);
		while (rowsIterator.hasNext()) {
			EXFOR_DataTable.Row row = rowsIterator.nextRow();
			PonctualPlot.Point pt = new PonctualPlot.Point();
			pt.xPosition = xGroup.getMainVariableValue(row);
			pt.yPosition = yGroup.getMainVariableValue(row);
			// Rows with a null or empty x or y are skipped, so the plot can have fewer points than
			// the table has rows.
			if (pt.xPosition != null && pt.yPosition != null && !pt.xPosition.isEmpty() && !pt.yPosition.isEmpty()) {

				if (xGroup.isErrorAvailable()) {
					// For a range position the unit of its minimum stands for the whole position
					// in the unit checks below.
					Unit xPositionUnit = pt.xPosition.isRange() ? pt.xPosition.getRange().getMin().getUnit() : pt.xPosition.getValue().getUnit(); // take minimum in case of range
					pt.xErrorNegative = xGroup.getErrorNegative(row);
					pt.xErrorPositive = xGroup.getErrorPositive(row);
					// Percent errors become absolute: the negative error scales the position's
					// range minimum and the positive error its maximum, e.g. 5 % on a minimum of
					// 2.0 gives 0.1 in the minimum's unit.
					if (pt.xErrorNegative != null && pt.xErrorNegative.getUnit().isHomogeneous(Unit.PERCENT)) pt.xErrorNegative = pt.xPosition.getRange().getMin().multiply(pt.xErrorNegative.doubleValue(Unit.PERCENT)/100); // takes minumum in case of range
					if (pt.xErrorPositive != null && pt.xErrorPositive.getUnit().isHomogeneous(Unit.PERCENT)) pt.xErrorPositive = pt.xPosition.getRange().getMax().multiply(pt.xErrorPositive.doubleValue(Unit.PERCENT)/100); // takes maximum in case of range
					// An error whose unit does not match the position's unit is set to null,
					// leaving that side of the point without an error bar.
					if (pt.xErrorNegative != null && !xPositionUnit.isHomogeneous(pt.xErrorNegative.getUnit())) pt.xErrorNegative = null;
					if (pt.xErrorPositive != null && !xPositionUnit.isHomogeneous(pt.xErrorPositive.getUnit())) pt.xErrorPositive = null;
				}

				// Same percent conversion and unit check as for x, applied to the y group's
				// errors.
				if (yGroup.isErrorAvailable()) {
					Unit yPositionUnit = pt.yPosition.isRange() ? pt.yPosition.getRange().getMin().getUnit() : pt.yPosition.getValue().getUnit(); // take minimum in case of range
					pt.yErrorNegative = yGroup.getErrorNegative(row);
					pt.yErrorPositive = yGroup.getErrorPositive(row);
					if (pt.yErrorNegative != null && pt.yErrorNegative.getUnit().isHomogeneous(Unit.PERCENT)) pt.yErrorNegative = pt.yPosition.getRange().getMin().multiply(pt.yErrorNegative.doubleValue(Unit.PERCENT)/100); // takes minumum in case of range
					if (pt.yErrorPositive != null && pt.yErrorPositive.getUnit().isHomogeneous(Unit.PERCENT)) pt.yErrorPositive = pt.yPosition.getRange().getMax().multiply(pt.yErrorPositive.doubleValue(Unit.PERCENT)/100); // takes maximum in case of range
					if (pt.yErrorNegative != null && !yPositionUnit.isHomogeneous(pt.yErrorNegative.getUnit())) pt.yErrorNegative = null;
					if (pt.yErrorPositive != null && !yPositionUnit.isHomogeneous(pt.yErrorPositive.getUnit())) pt.yErrorPositive = null;
				}

				pointsList.add(pt);
			}
		}

		return new PonctualPlot(pointsList);
	}

}
