/*
 * Holds the plotter-side settings for one 2D plot on top of the base viewer parameters: the scale
 * type and value range of each axis, the pixel width and height of the plot area, and a
 * square-root flag for X. The no-argument constructor leaves the scales and ranges null until the
 * setters fill them. The copy constructor and newInstance copy every field by reference. equals
 * and hashCode use the same fields and handle nulls. displayOnlyPositiveXValues and
 * displayOnlyPositiveYValues report whether an axis is on a log scale.
 */
package janus.view.plot;

import janus.math.units.ValueRange;
import janus.view.RenderingViewer2DParameters;
import janus.view.RenderingViewerParameters;

public class PlottingPlotterParameters extends RenderingViewer2DParameters {

	//Fields
	private ScaleType xScaleType;
	/**
	 * Null until setXRange is called; equals and hashCode treat null as a valid value.
	 */
	private ValueRange xRange;

	private ScaleType yScaleType;
	private ValueRange yRange;

	/**
	 * Neither constructor sets the pixel sizes except by copying, so a new default object starts
	 * at 0 for both.
	 */
	private int pixelsWidth;
	private int pixelsHeight;

	/**
	 * When true, toString appends " SQRT".
	 */
	private boolean sqrtXMult;




	// Creation
	public PlottingPlotterParameters() {
		super();
		xScaleType = null;
		xRange = null;
		yScaleType = null;
		yRange = null;
		sqrtXMult = false;
	}

	/**
	 * The ScaleType and ValueRange objects are shared with toCopy, not duplicated.
	 */
	public PlottingPlotterParameters(PlottingPlotterParameters toCopy) {
		super(toCopy);
		xScaleType = toCopy.xScaleType;
		xRange = toCopy.xRange;
		yScaleType = toCopy.yScaleType;
		yRange = toCopy.yRange;
		pixelsWidth = toCopy.pixelsWidth;
		pixelsHeight = toCopy.pixelsHeight;
		sqrtXMult = toCopy.sqrtXMult;
	}

  	/**
  	 * Returns a copy of these plotter parameters.
  	 */
  	public RenderingViewerParameters newInstance() {
  		// The declared return type is the base class, so callers cast to use the plot-specific
  		// accessors.
  		return new PlottingPlotterParameters(this);
  	}

	public boolean equals(Object o) {
		if (!(o instanceof PlottingPlotterParameters)) return false;
		PlottingPlotterParameters other = (PlottingPlotterParameters) o;
		// The base fields are checked first. Two null scales or ranges count as equal, but null
		// never equals a set value.
		return super.equals(o)
				&& this.sqrtXMult == other.sqrtXMult
				&& (this.xScaleType == null ? other.xScaleType == null :
					this.xScaleType.equals(other.xScaleType))
				&& (this.xRange == null ? other.xRange == null :
						this.xRange.equals(other.xRange))
				&& (this.yScaleType == null ? other.yScaleType == null :
					this.yScaleType.equals(other.yScaleType))
				&& (this.yRange == null ? other.yRange == null :
					this.yRange.equals(other.yRange))
				&& this.pixelsWidth == other.pixelsWidth
				&& this.pixelsHeight == other.pixelsHeight;
	}

	public int hashCode() {
		// Every field compared in equals adds to the sum, so equal objects get equal hashes. For
		// example, a true sqrtXMult adds 27 and each pixel dimension adds 27 times its value.
		int result = 27 * super.hashCode();
		result += (this.sqrtXMult ? 27 : 0);
		result += (this.xScaleType == null ? 0 : this.xScaleType.hashCode());
		result += (this.xRange == null ? 0 : this.xRange.hashCode());
		result += (this.yScaleType == null ? 0 : this.yScaleType.hashCode());
		result += (this.yRange == null ? 0 : this.yRange.hashCode());
		result += 27 * pixelsWidth;
		result += 27 * pixelsHeight;
		return result;
	}




	// Accessors
	public ScaleType getXScaleType() {
		return xScaleType;
	}

	public ValueRange getXRange() {
		return xRange;
	}

	public ScaleType getYScaleType() {
		return yScaleType;
	}

	public ValueRange getYRange() {
		return yRange;
	}

	public boolean isSqrtXMult() {
		return sqrtXMult;
	}

	public void setSqrtXMult(boolean newSqrtXMult) {
		this.sqrtXMult = newSqrtXMult;
	}


	// Modifiers
	public void setXScaleType(ScaleType newXScaleType) {
		this.xScaleType = newXScaleType;
	}

	public void setXRange(ValueRange newXRange) {
		this.xRange = newXRange;
	}

	public void setYScaleType(ScaleType newYScaleType) {
		this.yScaleType = newYScaleType;
	}

	public void setYRange(ValueRange newYRange) {
		this.yRange = newYRange;
	}

	public int getPixelsHeight() {
		return pixelsHeight;
	}

	public void setPixelsHeight(int pixelsHeight) {
		this.pixelsHeight = pixelsHeight;
	}

	public int getPixelsWidth() {
		return pixelsWidth;
	}

	public void setPixelsWidth(int pixelsWidth) {
		this.pixelsWidth = pixelsWidth;
	}

	/**
	 * Returns these parameters as a String on only 1 line.
	 */
	public String toString() {
	// Each scale and range field is dereferenced, so all four must be set before this is called.
	StringBuffer sb = new StringBuffer();

	sb.append("xVariable=");
	sb.append(this.getXVariable().toString());

	sb.append(" xScaleType=");
	sb.append(xScaleType.toString());

	sb.append(" xRange=");
	sb.append(xRange.toString());

	sb.append(" yScaleType=");
	sb.append(yScaleType.toString());

	sb.append(" yRange=");
	sb.append(yRange.toString());

	sb.append(" pixelsWidth=");
	sb.append(pixelsWidth);
	sb.append(" pixelsHeight=");
	sb.append(pixelsHeight);
	
	if (sqrtXMult) sb.append(" SQRT"); 

	return sb.toString();
	}


  	public boolean displayOnlyPositiveXValues() {
  		// A log scale can only show positive values. xScaleType must be non-null here, and
  		// likewise yScaleType below.
  		return this.xScaleType.equals(ScaleType.LOG_SCALE);
  	}

  	public boolean displayOnlyPositiveYValues() {
  		return this.yScaleType.equals(ScaleType.LOG_SCALE);
  	}

}
