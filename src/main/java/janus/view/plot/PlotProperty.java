package janus.view.plot;

import janus.math.bd.BigDecimal;
import janus.view.RenderProperty;

import java.awt.Color;

/**
 * Holds the colour, the X-range enlargement flag and the normalization factor. Only the colour and
 * factor setters notify listeners through the event sender.
 */
public abstract class PlotProperty extends RenderProperty {

	// Fields
	private Color color = Color.black;
	private boolean enlargeXRange = false;
	/**
	 * ONE means not normalized. isNormalized tests for any value other than ONE.
	 */
	private BigDecimal normalizationFactor = BigDecimal.ONE;

	/**
	 * Creates a new default PlotProperty with the given XRange mode .
	 */
	public PlotProperty(boolean enlargeXRange) {
		super();
		this.enlargeXRange = enlargeXRange;
	}

	/**
	 * Creates a copy of the given PlotProperty .
	 */
	public PlotProperty(PlotProperty toCopy) {
		super(toCopy);
		this.color = toCopy.color;
		this.enlargeXRange = toCopy.enlargeXRange;
		this.normalizationFactor = toCopy.normalizationFactor;
	}

	/**
	 * Accepts the given visitor .
	 * Please make sure to call the right method in the visitor in every implementation!
	 */
	public abstract void accept(PlotPropertyVisitor visitor);

	/**
	 * Returns the color .
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Sets the color .
	 */
	public void setColor(Color newColor) {
		this.color = newColor;
		getEventSender().fireColorChanged(newColor);
	}

	public BigDecimal getNormalizationFactor() {
		return this.normalizationFactor;
	}

	public boolean isNormalized() {
		return this.normalizationFactor.compareTo(BigDecimal.ONE) != 0;
	}

	public void setNormalizationFactor(BigDecimal normalizationFactor) {
		this.normalizationFactor = normalizationFactor;
		getEventSender().fireSpecificPropertyChanged();
	}

	/**
	 * Returns if this plot should enlarge the abscissa range or not.
	 */
	public boolean isEnlargeXRange() {
		return enlargeXRange;
	}

	/**
	 * Sets if this plot should enlarge the abcissa range or not.
	 */
	public void setEnlargeXRange(boolean enlargeXRange) {
		// Unlike setColor and setNormalizationFactor, this fires no event.
		this.enlargeXRange = enlargeXRange;
	}

}
