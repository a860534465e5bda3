package janus.test.compare.exfor;

import janus.data.PhysDimension;
import janus.data.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * A CompareEXFORPoints contains a set of {@link CompareEXFORPoint} with its meta-data (Variables, PhysDimension).
 */
public class CompareEXFORPoints {
	private Variable[] xVariables;
	private PhysDimension yPhysDimension;
	/**
	 * Elements are CompareEXFORPoint; the list is created empty and only grows through addPoint.
	 */
	private List points;

	/**
	 * Counts are set by the caller and are not derived from points; nothing here keeps them
	 * consistent with the list size.
	 */
	private int nbPointsTotal;
	private int nbPointsSkipped;
	
	public CompareEXFORPoints(Variable[] xVariables, PhysDimension yPhysDimension) {
		this.xVariables = xVariables;
		this.yPhysDimension = yPhysDimension;
		this.points = new ArrayList();
	}

	/**
	 * Get X variables.
	 * @return
	 */
	public Variable[] getXVariables() {
		return xVariables;
	}

	/**
	 * Get Y PhysDimension.
	 * @return
	 */
	public PhysDimension getYPhysDimension() {
		return yPhysDimension;
	}

	/**
	 * Add a point.
	 * @param point
	 */
	public void addPoint(CompareEXFORPoint point) {
		points.add(point);
	}

	/**
	 * Get all the points.
	 * @return Points as a List with {@link CompareEXFORPoint} elements.
	 */
	public List getPoints() {
		// Returns the live list, so callers that add to it change this object.
		return points;
	}
	
	/**
	 * Sets the total number of points.
	 * @param nbPointsTotal
	 */
	public void setNbPointsTotal(int nbPointsTotal) {
		this.nbPointsTotal = nbPointsTotal;
	}

	/**
	 * Sets the number of points skipped.
	 * @param nbPointsSkipped
	 */
	public void setNbPointsSkipped(int nbPointsSkipped) {
		this.nbPointsSkipped = nbPointsSkipped;
	}

	/**
	 * Gets the total number of points.
	 * @return
	 */
	public int getNbPointsTotal() {
		return nbPointsTotal;
	}

	/**
	 * Gets the number of points skipped.
	 * @return
	 */
	public int getNbPointsSkipped() {
		return nbPointsSkipped;
	}

}
