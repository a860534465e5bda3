package janus.view.plot;

import janus.data.PhysDimension;
import janus.data.Variable;
import janus.view.RenderType2D;

import java.util.HashSet;
import java.util.Set;

/**
 * A PlotType is the definition of a particular plot "category".
 * It is defined by its abscissa/abscissas variable(s) type, its scale type,
 * the ordoinate variable type, its scale type and more secondary aspects of
 * plotting.
 * 
 */
public class PlotType extends RenderType2D {

	// Fields
	private PhysDimension yDimension;

	/**
	 * Current scale types, both LIN_SCALE at construction. The setters do not check them against
	 * the allowed sets.
	 */
	private ScaleType xScaleType;
	private ScaleType yScaleType;
	/**
	 * Sqrt mode is kept apart from allowedXScaleTypes, so it never appears in that set.
	 */
	private boolean sqrtModeAllowed;

	/**
	 * Both sets start as {LIN_SCALE, LOG_SCALE}. The getters return these live sets, so changing
	 * them changes this type's equals and hashCode.
	 */
	private Set allowedXScaleTypes;
	private Set allowedYScaleTypes;

	public PlotType(Variable[] xVariables, PhysDimension yDimension) {
		super(xVariables);
		this.yDimension = yDimension;
		this.xScaleType = ScaleType.LIN_SCALE;
		this.yScaleType = ScaleType.LIN_SCALE;
		this.sqrtModeAllowed = false;
		this.allowedXScaleTypes = new HashSet();
		this.allowedXScaleTypes.add(ScaleType.LIN_SCALE);
		this.allowedXScaleTypes.add(ScaleType.LOG_SCALE);
		this.allowedYScaleTypes = new HashSet();
		this.allowedYScaleTypes.add(ScaleType.LIN_SCALE);
		this.allowedYScaleTypes.add(ScaleType.LOG_SCALE);
	}

	public PlotType(Variable xVariable, PhysDimension yDimension) {
		this(new Variable[] {xVariable}, yDimension);
	}

	/**
	 * Gets if the given object is the same than this one.
	 */
	public boolean equals(Object o) {
		// instanceof also rejects null.
		if (!(o instanceof PlotType))
			return false;
		PlotType other = (PlotType) o;
		if (!super.equals(o))
			return false;
		return this.allowedXScaleTypes.equals(other.allowedXScaleTypes)
				&& this.allowedYScaleTypes.equals(other.allowedYScaleTypes)
				&& this.sqrtModeAllowed == other.sqrtModeAllowed
				&& this.xScaleType.equals(other.xScaleType)
				&& this.yScaleType.equals(other.yScaleType)
				&& this.yDimension.equals(other.yDimension);
	}

	/**
	 * Returns the hash code for this PlotType.
	 */
	public int hashCode() {
		// Every field compared in equals feeds in here, so that equal types hash alike. Keep the
		// two methods in step.
		int result = super.hashCode();
		result = 27 * result + this.allowedXScaleTypes.hashCode();
		result = 27 * result + this.allowedYScaleTypes.hashCode();
		result = 27 * result + (this.sqrtModeAllowed ? 1 : 0);
		result = 27 * result + this.xScaleType.hashCode();
		result = 27 * result + this.yScaleType.hashCode();
		result = 27 * result + this.yDimension.hashCode();
		return result;
	}

	/**
	 * Looser than equals. It ignores the current scale types and sqrt mode, requires equal allowed
	 * sets, and needs only compatible Y dimensions plus the parent's test.
	 */
	public boolean isCompatible(PlotType pt) {
		if (!this.allowedXScaleTypes.equals(pt.allowedXScaleTypes))
			return false;
		if (!this.allowedYScaleTypes.equals(pt.allowedYScaleTypes))
			return false;
		if (!this.yDimension.isCompatible(pt.yDimension))
			return false;
		if (!super.isCompatible(pt))
			return false;
		return true;
	}

	/**
	 * Returns the allowed X-Scale Types in a Set.
	 */
	public Set getAllowedXScaleTypes() {
		return this.allowedXScaleTypes;
	}

	/**
	 * Returns the allowed Y-Scale Types in a Set.
	 */
	public Set getAllowedYScaleTypes() {
		return this.allowedYScaleTypes;
	}

	/**
	 * Returns the current X-Scale .
	 */
	public ScaleType getXScaleType() {
		return xScaleType;
	}

	/**
	 * Returns the current Y-Scale .
	 */
	public ScaleType getYScaleType() {
		return this.yScaleType;
	}

	/**
	 * Returns the Dimension of the ordinate variable .
	 */
	public PhysDimension getYDimension() {
		return yDimension;
	}

	/**
	 * Returns if the SQRT mode is allowed for the X axis .
	 */
	public boolean isSqrtModeAllowed() {
		return sqrtModeAllowed;
	}

	/**
	 * Sets the allowed X-Scale types for this PlotType .
	 */
	public void setAllowedXScaleTypes(ScaleType[] newAllowedXScaleTypes) {
		// Replaces the set rather than clearing it, so a set obtained from the getter earlier is
		// no longer tied to this type. Duplicates collapse.
		this.allowedXScaleTypes = new HashSet();
		for (int i = 0; i < newAllowedXScaleTypes.length; i++) {
			this.allowedXScaleTypes.add(newAllowedXScaleTypes[i]);
		}
	}

	/**
	 * Sets the allowed Y-Scale types for this PlotType .
	 */
	public void setAllowedYScaleTypes(ScaleType[] newAllowedYScaleTypes) {
		this.allowedYScaleTypes = new HashSet();
		for (int i = 0; i < newAllowedYScaleTypes.length; i++) {
			this.allowedYScaleTypes.add(newAllowedYScaleTypes[i]);
		}
	}

	/**
	 * Sets the X-Scale Type .
	 */
	public void setXScaleType(ScaleType newXScaleType) {
		this.xScaleType = newXScaleType;
	}

	/**
	 * Sets the Y-Scale Type . Note that the given scale type should be valid
	 * for this PlotType. See setAllowedYScaleTypes method.
	 */
	public void setYScaleType(ScaleType newYScaleType) {
		// As with setXScaleType, the value is stored without checking the allowed set.
		this.yScaleType = newYScaleType;
	}

	/**
	 * Sets the SQRT Mode allowed status . The SQRT mode is not registered in
	 * the X-Scale types of this PlotType even if it is allowed.
	 */
	public void setSqrtModeAllowed(boolean newSqrtModeAllowed) {
		this.sqrtModeAllowed = newSqrtModeAllowed;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("PlotType\n");

		buffer.append(super.toString());
		buffer.append("xScaleType : " + xScaleType + "\n");
		buffer.append("yScaleType :" + yScaleType + "\n");
		buffer.append("yDimension : " + yDimension + "\n");
		buffer.append("sqrtModeAllowed : " + sqrtModeAllowed + "\n");

		return buffer.toString();
	}

}
