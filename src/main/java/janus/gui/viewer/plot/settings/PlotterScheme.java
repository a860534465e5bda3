/*
 * Groups twelve child settings for one plot page: the page, center and plot-area boxes, four text
 * boxes, four axes and the legend box. Each child is built with this scheme as its parent, either
 * fresh under its own name or as a copy of the matching child of another scheme.
 * initializeFromSettings and storeSettings give each child the prefix plus that same name and a
 * dot, so each child keeps its keys in its own subtree. The scheme itself is always registered
 * under the name "scheme" with its PlotterSettings parent.
 */
package janus.gui.viewer.plot.settings;

import janus.gui.viewer.common.settings.AbstractSettings;
import janus.gui.viewer.common.settings.AxisSettings;
import janus.gui.viewer.common.settings.BoxSettings;
import janus.gui.viewer.common.settings.TextBoxSettings;

public class PlotterScheme extends AbstractSettings {
	
	private BoxSettings pageBox;
	private TextBoxSettings topTextBox;
	private TextBoxSettings bottomTextBox;
	private TextBoxSettings leftTextBox;
	private TextBoxSettings rightTextBox;
	private BoxSettings centerBox;
	private BoxSettings plotAreaBox;
	private AxisSettings leftAxis;
	private AxisSettings rightAxis;
	private AxisSettings topAxis;
	private AxisSettings bottomAxis;
	
	private LegendBoxSettings legendBox;
	
	/**
	 * Creates every child with default values; DEVELmask is also called on the top and right axes,
	 * which the copy constructor does not do.
	 */
	public PlotterScheme(PlotterSettings parentPlotterSettings) {
		super(parentPlotterSettings, "scheme");
		pageBox = new BoxSettings(this, "pageBox");
		topTextBox = new TextBoxSettings(this, "topTextBox");
		bottomTextBox = new TextBoxSettings(this, "bottomTextBox");
		leftTextBox = new TextBoxSettings(this, "leftTextBox");
		rightTextBox = new TextBoxSettings(this, "rightTextBox");
		centerBox = new BoxSettings(this, "centerBox");
		plotAreaBox = new BoxSettings(this, "plotAreaBox");
		leftAxis = new AxisSettings(this, "leftAxis");
		rightAxis = new AxisSettings(this, "rightAxis");
		topAxis = new AxisSettings(this, "topAxis");
		bottomAxis = new AxisSettings(this, "bottomAxis");
		legendBox = new LegendBoxSettings(this, "legendBox");
		
		// Mask DEVEL settings.
		topAxis.DEVELmask();
		rightAxis.DEVELmask();
		
	}
	
	/**
	 * Each child is copied from toCopy's child of the same kind into a new object whose parent is
	 * this scheme, so the two schemes hold no child object in common.
	 */
	public PlotterScheme(PlotterSettings parentPlotterSettings, PlotterScheme toCopy) {
		super(parentPlotterSettings, "scheme");
		pageBox = new BoxSettings(this, toCopy.pageBox);
		topTextBox = new TextBoxSettings(this, toCopy.topTextBox);
		bottomTextBox = new TextBoxSettings(this, toCopy.bottomTextBox);
		leftTextBox = new TextBoxSettings(this, toCopy.leftTextBox);
		rightTextBox = new TextBoxSettings(this, toCopy.rightTextBox);
		centerBox = new BoxSettings(this, toCopy.centerBox);
		plotAreaBox = new BoxSettings(this, toCopy.plotAreaBox);
		leftAxis = new AxisSettings(this, toCopy.leftAxis);
		rightAxis = new AxisSettings(this, toCopy.rightAxis);
		topAxis = new AxisSettings(this, toCopy.topAxis);
		bottomAxis = new AxisSettings(this, toCopy.bottomAxis);
		legendBox = new LegendBoxSettings(this, toCopy.legendBox);
	}
	
	public void initializeFromSettings(String prefix) {
		// The check runs before any child is touched, so a bad prefix leaves every child
		// unchanged; each child gets the prefix plus its name and a dot, so "p." gives
		// "p.legendBox.".
		if (!prefix.endsWith(".")) {
			throw new IllegalArgumentException("Prefix should ends with '.'");
		}

		pageBox.initializeFromSettings(prefix + "pageBox.");
		topTextBox.initializeFromSettings(prefix + "topTextBox.");
		bottomTextBox.initializeFromSettings(prefix + "bottomTextBox.");
		leftTextBox.initializeFromSettings(prefix + "leftTextBox.");
		rightTextBox.initializeFromSettings(prefix + "rightTextBox.");
		centerBox.initializeFromSettings(prefix + "centerBox.");
		plotAreaBox.initializeFromSettings(prefix + "plotAreaBox.");
		leftAxis.initializeFromSettings(prefix + "leftAxis.");
		rightAxis.initializeFromSettings(prefix + "rightAxis.");
		topAxis.initializeFromSettings(prefix + "topAxis.");
		bottomAxis.initializeFromSettings(prefix + "bottomAxis.");
		legendBox.initializeFromSettings(prefix + "legendBox.");
	}
	

	/**
	 * Writes the children in the same order and under the same key segments that
	 * initializeFromSettings reads.
	 */
	public void storeSettings(String prefix) {
		if (!prefix.endsWith(".")) {
			throw new IllegalArgumentException("Prefix should ends with '.'");
		}

		pageBox.storeSettings(prefix + "pageBox.");
		topTextBox.storeSettings(prefix + "topTextBox.");
		bottomTextBox.storeSettings(prefix + "bottomTextBox.");
		leftTextBox.storeSettings(prefix + "leftTextBox.");
		rightTextBox.storeSettings(prefix + "rightTextBox.");
		centerBox.storeSettings(prefix + "centerBox.");
		plotAreaBox.storeSettings(prefix + "plotAreaBox."); 
		leftAxis.storeSettings(prefix + "leftAxis.");
		rightAxis.storeSettings(prefix + "rightAxis.");
		topAxis.storeSettings(prefix + "topAxis.");
		bottomAxis.storeSettings(prefix + "bottomAxis.");
		legendBox.storeSettings(prefix + "legendBox.");
	}

	
	/**
	 * These setters only replace the child reference and fire no property change; later loads and
	 * stores then reach the new object under the same key segment.
	 */
	public AxisSettings getBottomAxis() {
		return bottomAxis;
	}

	public void setBottomAxis(AxisSettings bottomAxis) {
		this.bottomAxis = bottomAxis;
	}

	public TextBoxSettings getBottomTextBox() {
		return bottomTextBox;
	}

	public void setBottomTextBox(TextBoxSettings bottomTextBox) {
		this.bottomTextBox = bottomTextBox;
	}

	public BoxSettings getCenterBox() {
		return centerBox;
	}

	public void setCenterBox(BoxSettings centerBox) {
		this.centerBox = centerBox;
	}

	public AxisSettings getLeftAxis() {
		return leftAxis;
	}

	public void setLeftAxis(AxisSettings leftAxis) {
		this.leftAxis = leftAxis;
	}

	public TextBoxSettings getLeftTextBox() {
		return leftTextBox;
	}

	public void setLeftTextBox(TextBoxSettings leftTextBox) {
		this.leftTextBox = leftTextBox;
	}

	/**
	 * Returns the live child, so edits made through its own setters, such as setSymbolWidth, fire
	 * their events from that LegendBoxSettings.
	 */
	public LegendBoxSettings getLegendBox() {
		return legendBox;
	}

	public void setLegendBox(LegendBoxSettings legendBox) {
		this.legendBox = legendBox;
	}

	public BoxSettings getPageBox() {
		return pageBox;
	}

	public void setPageBox(BoxSettings pageBox) {
		this.pageBox = pageBox;
	}

	public AxisSettings getRightAxis() {
		return rightAxis;
	}

	public void setRightAxis(AxisSettings rightAxis) {
		this.rightAxis = rightAxis;
	}

	public TextBoxSettings getRightTextBox() {
		return rightTextBox;
	}

	public void setRightTextBox(TextBoxSettings rightTextBox) {
		this.rightTextBox = rightTextBox;
	}

	public AxisSettings getTopAxis() {
		return topAxis;
	}

	public void setTopAxis(AxisSettings topAxis) {
		this.topAxis = topAxis;
	}

	public TextBoxSettings getTopTextBox() {
		return topTextBox;
	}

	public void setTopTextBox(TextBoxSettings topTextBox) {
		this.topTextBox = topTextBox;
	}

	public BoxSettings getPlotAreaBox() {
		return plotAreaBox;
	}
	
	public void setPlotAreaBox(BoxSettings plotAreaBox) {
		this.plotAreaBox = plotAreaBox;
	}
	
}
