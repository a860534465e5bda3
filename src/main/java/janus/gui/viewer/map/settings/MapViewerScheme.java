/*
 * Groups the layout and style settings of a map view under the name "scheme", beneath a parent
 * MapViewerSettings: the page, center and plot-area boxes, the title, bottom, left and legend text
 * boxes, the four axes and the legend color border. Each child is built with this scheme as its
 * parent and a fixed sub-name. The copy constructor rebuilds every child through that child's own
 * copying constructor, taking the source's matching child. initializeFromSettings and
 * storeSettings hand each child the given dot-terminated prefix plus its sub-name. Getters and
 * setters expose the child objects directly.
 */
package janus.gui.viewer.map.settings;

import janus.gui.viewer.common.settings.AbstractSettings;
import janus.gui.viewer.common.settings.AxisSettings;
import janus.gui.viewer.common.settings.BoxSettings;
import janus.gui.viewer.common.settings.LineSettings;
import janus.gui.viewer.common.settings.TextBoxSettings;

public class MapViewerScheme extends AbstractSettings {
	
	/** 
	 * Dimension, location (in page coordinates) and general display options
	 * of whole page.
	 */
	private BoxSettings pageBox;	

	/** Top text box (title) label settings. */
	private TextBoxSettings titleTextBox;
	
	/** Bottom text box label settings. */
	private TextBoxSettings bottomTextBox;
	
	/** Left text box label settings. */
	private TextBoxSettings leftTextBox;
	
	/**
	 * Box we fill with plot stuff (axis, data area, ...)
	 */
	private BoxSettings centerBox;

	/** Box actually used to draw traces and annotations. */
	private BoxSettings plotAreaBox;

	/** Left axis. */
	private AxisSettings leftAxis;
	
	/** Right axis. */
	private AxisSettings rightAxis;
	
	/** Bottom axis. */
	private AxisSettings bottomAxis;

	/** Top axis. */
	private AxisSettings topAxis;
	

	/**
	 * Text box settings for the legend, kept under the sub-name "legendBox".
	 */
	private TextBoxSettings legendBox;

	/**
	 * Line settings kept under the sub-name "legendColorsBorder".
	 */
	private LineSettings legendColorsBorder;

	public MapViewerScheme(
			MapViewerSettings parentMapViewerSettings
	)
	{
		super(
				parentMapViewerSettings,
				"scheme"
		);
		
		pageBox = new BoxSettings(this, "pageBox");
		// The title box uses the sub-name "topTextBox", not "titleTextBox", and
		// initializeFromSettings and storeSettings use the same name. Stored keys therefore read
		// "...topTextBox.", and renaming it here alone would stop existing settings from loading
		// into this box.
		titleTextBox = new TextBoxSettings(this, "topTextBox");
		bottomTextBox = new TextBoxSettings(this, "bottomTextBox");
		leftTextBox = new TextBoxSettings(this, "leftTextBox");
		centerBox = new BoxSettings(this, "centerBox");
		plotAreaBox  = new BoxSettings(this, "plotAreaBox");
		leftAxis = new AxisSettings(this, "leftAxis");
		rightAxis = new AxisSettings(this, "rightAxis");
		topAxis   = new AxisSettings(this, "topAxis");
		bottomAxis  = new AxisSettings(this, "bottomAxis");
		legendBox= new TextBoxSettings(this, "legendBox");
		legendColorsBorder= new LineSettings(this, "legendColorsBorder");
	}

	/**
	 * The new scheme takes the given settings as its parent, not toCopy's parent, so the copy
	 * belongs to the new MapViewerSettings. Each child is rebuilt with this scheme as its parent.
	 */
	public MapViewerScheme(
			MapViewerSettings parentMapViewerSettings,
			MapViewerScheme toCopy
	) {
		super(
				parentMapViewerSettings,
				"scheme"
		);
		
		pageBox = new BoxSettings(this, toCopy.pageBox);
		titleTextBox = new TextBoxSettings(this, toCopy.titleTextBox);
		bottomTextBox = new TextBoxSettings(this, toCopy.bottomTextBox);
		leftTextBox = new TextBoxSettings(this, toCopy.leftTextBox);
		centerBox = new BoxSettings(this, toCopy.centerBox);
		plotAreaBox  = new BoxSettings(this, toCopy.plotAreaBox);
		leftAxis   = new AxisSettings(this, toCopy.leftAxis);
		rightAxis   = new AxisSettings(this, toCopy.rightAxis);
		topAxis   = new AxisSettings(this, toCopy.topAxis);
		bottomAxis  = new AxisSettings(this, toCopy.bottomAxis);
		legendBox= new TextBoxSettings(this, toCopy.legendBox);
		legendColorsBorder= new LineSettings(this, toCopy.legendColorsBorder);
	}
	
	public void initializeFromSettings(String prefix) {
		// The prefix must end with '.' because child names are appended to it directly. For
		// example, "mapviewer.s1.scheme." gives "mapviewer.s1.scheme.pageBox." for the page box. A
		// prefix without the dot throws IllegalArgumentException before any child is read.
		if (!prefix.endsWith(".")) {
			throw new IllegalArgumentException("Prefix should ends with '.'");
		}	
		pageBox.initializeFromSettings(prefix+"pageBox.");
		titleTextBox.initializeFromSettings(prefix+"topTextBox.");
		bottomTextBox.initializeFromSettings(prefix+"bottomTextBox.");
		leftTextBox.initializeFromSettings(prefix+"leftTextBox.");
		centerBox.initializeFromSettings(prefix+"centerBox.");
		plotAreaBox.initializeFromSettings(prefix+"plotAreaBox.");
		leftAxis.initializeFromSettings(prefix+"leftAxis.");
		rightAxis.initializeFromSettings(prefix+"rightAxis.");
		topAxis.initializeFromSettings(prefix+"topAxis.");
		bottomAxis.initializeFromSettings(prefix+"bottomAxis.");
		legendBox.initializeFromSettings(prefix+"legendBox.");
		legendColorsBorder.initializeFromSettings(prefix+"legendColorsBorder.");
	}
	
	public void storeSettings(String prefix) {
		// Same check, same child names and same order as initializeFromSettings, so the keys
		// written here are the ones read back there. A child added to one method must also be
		// added to the other and to both constructors.
		if (!prefix.endsWith(".")) {
			throw new IllegalArgumentException("Prefix should ends with '.'");
		}	
		pageBox.storeSettings(prefix+"pageBox.");
		titleTextBox.storeSettings(prefix+"topTextBox.");
		bottomTextBox.storeSettings(prefix+"bottomTextBox.");
		leftTextBox.storeSettings(prefix+"leftTextBox.");
		centerBox.storeSettings(prefix+"centerBox.");
		plotAreaBox.storeSettings(prefix+"plotAreaBox.");
		leftAxis.storeSettings(prefix+"leftAxis.");
		rightAxis.storeSettings(prefix+"rightAxis.");
		topAxis.storeSettings(prefix+"topAxis.");
		bottomAxis.storeSettings(prefix+"bottomAxis.");
		legendBox.storeSettings(prefix+"legendBox.");
		legendColorsBorder.storeSettings(prefix+"legendColorsBorder.");
	}


	public BoxSettings getPageBox() {
		return pageBox;
	}

	/**
	 * Replaces the child outright; later load and store calls act on the new object.
	 */
	public void setPageBox(BoxSettings pageBox) {
		this.pageBox = pageBox;
	}

	public TextBoxSettings getTitleTextBox() {
		return titleTextBox;
	}

	public void setTitleTextBox(TextBoxSettings topTextBox) {
		this.titleTextBox = topTextBox;
	}

	public TextBoxSettings getBottomTextBox() {
		return bottomTextBox;
	}

	public void setBottomTextBox(TextBoxSettings bottomTextBox) {
		this.bottomTextBox = bottomTextBox;
	}

	public TextBoxSettings getLeftTextBox() {
		return leftTextBox;
	}

	public void setLeftTextBox(TextBoxSettings leftTextBox) {
		this.leftTextBox = leftTextBox;
	}

	public BoxSettings getCenterBox() {
		return centerBox;
	}

	public void setCenterBox(BoxSettings centerBox) {
		this.centerBox = centerBox;
	}

	public BoxSettings getPlotAreaBox() {
		return plotAreaBox;
	}

	public void setPlotAreaBox(BoxSettings plotAreaBox) {
		this.plotAreaBox = plotAreaBox;
	}

	public AxisSettings getLeftAxis() {
		return leftAxis;
	}

	public void setLeftAxis(AxisSettings leftAxis) {
		this.leftAxis = leftAxis;
	}

	public AxisSettings getBottomAxis() {
		return bottomAxis;
	}

	public void setBottomAxis(AxisSettings bottomAxis) {
		this.bottomAxis = bottomAxis;
	}

	public AxisSettings getRightAxis() {
		return rightAxis;
	}

	public void setRightAxis(AxisSettings rightAxis) {
		this.rightAxis = rightAxis;
	}

	public AxisSettings getTopAxis() {
		return topAxis;
	}

	public void setTopAxis(AxisSettings topAxis) {
		this.topAxis = topAxis;
	}

	public TextBoxSettings getLegendBox() {
		return legendBox;
	}

	public void setLegendBox(TextBoxSettings legendBox) {
		this.legendBox = legendBox;
	}

	public LineSettings getLegendColorsBorder() {
		return legendColorsBorder;
	}

	public void setLegendColorsBorder(LineSettings legendColorsBorder) {
		this.legendColorsBorder = legendColorsBorder;
	}	
}
