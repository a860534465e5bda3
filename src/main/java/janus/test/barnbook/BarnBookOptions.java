/*
 * Plain settings bean for one barnbook entry: output folder, title, the ENDF search to run, plot
 * type, axis scales and ranges, image size and a few flags. BarnBookMainThread reads the search
 * parameters from it and passes the whole object to plotters inside each QueueItem. Setters store
 * values without checks, and getters return the stored references.
 */
package janus.test.barnbook;

import janus.data.Variable;
import janus.database.endf.ENDFSearchParameters;
import janus.gui.viewer.plot.settings.PlotterSettings;
import janus.math.units.ValueRange;
import janus.view.plot.PlotType;
import janus.view.plot.ScaleType;

import java.util.Map;

public class BarnBookOptions {
	// Folder and filename
	private String folderName;
	
	// Plot settings
	private String plotTitle;
	
	// Endf search params
	private ENDFSearchParameters endfSearchParams;
	
	/**
	 * No default, so it stays null until set.
	 */
	private PlotType plotType;
	
	// x
	private Variable xVariable;
	private ScaleType xScaleType;
	/**
	 * Stored independently of xRangeAuto; nothing here keeps the two consistent, so xRange may be
	 * set while xRangeAuto is true.
	 */
	private ValueRange xRange;
	private boolean xRangeAuto;
	
	// y
	private ScaleType yScaleType;
	/**
	 * Same pairing as on the x axis: yRange and yRangeAuto are set and read separately.
	 */
	private ValueRange yRange;
	private boolean yRangeAuto;
	
	private PlotterSettings plotterSettings;
	
	/**
	 * Both image sizes default to 0 until set, and no minimum is enforced here.
	 */
	private int imageWidth;
	private int imageHeight;
	
	/**
	 * Raw Map whose key and value types this class does not fix.
	 */
	private Map endfColorMap;
	private boolean singleExforPlot;
	private boolean doStatAnalysis;
	
	public String getFolderName() {
		return folderName;
	}
	
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getPlotTitle() {
		return plotTitle;
	}

	public void setPlotTitle(String plotTitle) {
		this.plotTitle = plotTitle;
	}

	/**
	 * Read once per options entry by BarnBookMainThread.run and passed straight to
	 * connection.search.
	 */
	public ENDFSearchParameters getEndfSearchParams() {
		return endfSearchParams;
	}

	public void setEndfSearchParams(ENDFSearchParameters endfSearchParams) {
		this.endfSearchParams = endfSearchParams;
	}

	public PlotType getPlotType() {
		return plotType;
	}

	public void setPlotType(PlotType plotType) {
		this.plotType = plotType;
	}

	public Variable getXVariable() {
		return xVariable;
	}

	public void setXVariable(Variable variable) {
		xVariable = variable;
	}


	public PlotterSettings getPlotterSettings() {
		return plotterSettings;
	}

	public void setPlotterSettings(PlotterSettings plotterSettings) {
		this.plotterSettings = plotterSettings;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public ValueRange getXRange() {
		return xRange;
	}

	public void setXRange(ValueRange range) {
		xRange = range;
	}

	public Map getEndfColorMap() {
		return endfColorMap;
	}

	public void setEndfColorMap(Map endfColorMap) {
		this.endfColorMap = endfColorMap;
	}

	public boolean isSingleExforPlot() {
		return singleExforPlot;
	}

	public void setSingleExforPlot(boolean singleExforPlot) {
		this.singleExforPlot = singleExforPlot;
	}

	public boolean isDoStatAnalysis() {
		return doStatAnalysis;
	}

	public void setDoStatAnalysis(boolean doStatAnalysis) {
		this.doStatAnalysis = doStatAnalysis;
	}

	public boolean isXRangeAuto() {
		return xRangeAuto;
	}

	public void setXRangeAuto(boolean rangeAuto) {
		xRangeAuto = rangeAuto;
	}

	public ValueRange getYRange() {
		return yRange;
	}

	public void setYRange(ValueRange range) {
		yRange = range;
	}

	public boolean isYRangeAuto() {
		return yRangeAuto;
	}

	public void setYRangeAuto(boolean rangeAuto) {
		yRangeAuto = rangeAuto;
	}

	public ScaleType getXScaleType() {
		return xScaleType;
	}

	public void setXScaleType(ScaleType scaleType) {
		xScaleType = scaleType;
	}

	public ScaleType getYScaleType() {
		return yScaleType;
	}

	public void setYScaleType(ScaleType scaleType) {
		yScaleType = scaleType;
	}

	 
	 
}
