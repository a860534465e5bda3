package janus.format.endf.data.weighting;

/**
 * A group set given by its increasing bounds (eV).
 */
public class BoundsGroupSet extends GroupSet {

	/**
	 * @param bounds Increasing group bounds (eV): n+1 bounds make n groups.
	 */
	public BoundsGroupSet(double[] bounds) {
		super(bounds);
	}

	public String getName() {
		// Reads the first and the last bound, so at least one bound is needed. Two bounds read as
		// 1 group.
		return new StringBuffer().append(bounds.length - 1).append(" groups [")
				.append(bounds[0]).append(", ").append(bounds[bounds.length - 1]).append("] eV").toString();
	}
}
