package janus.gui.module.selection;

import janus.gui.viewer.plot.PlotData;
import janus.gui.viewer.table.TableData;

/**
 * What a selection tree node shows of its data: its plot data and its table data, each null
 * when the data is not shown in a plotter or a tabler.
 */
public class DisplayedData {

	/**
	 * Both start null, so a new instance is not editable until plot or table data is set.
	 */
	private PlotData plotData;
	private TableData tableData;

	public PlotData getPlotData() {
		return plotData;
	}

	public void setPlotData(PlotData plotData) {
		this.plotData = plotData;
	}

	public TableData getTableData() {
		return tableData;
	}

	public void setTableData(TableData tableData) {
		this.tableData = tableData;
	}

	/**
	 * The display properties can be edited only when the data is plotted or tabled.
	 */
	public boolean isEditable() {
		return plotData != null || tableData != null;
	}
}
