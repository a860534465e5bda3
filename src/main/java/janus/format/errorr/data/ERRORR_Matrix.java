/*
 * Holds one relative covariance block between two reactions as ragged rows, each row stored from
 * its own first column, and turns it into a correlation matrix for a map plot or a table. Rows
 * must be loaded with addRow before getCorrelation, getMapPlot or getTable are called, and a row
 * never added reads as all zeros. To compute correlations, the diagonal of each axis reaction's
 * own covariance matrix and the energy group bounds are fetched through the origin connection,
 * using copies of the origin references pointed at other materials, reactions and data ids. Bounds
 * and averaged sections are cached in transient fields, so they are fetched again after
 * deserialization.
 */
package janus.format.errorr.data;

import janus.connection.JanisConnectionException;
import janus.data.DataException;
import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.data.DataVariableValues;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.database.MATMaterialId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.math.DoubleRange;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Value;
import janus.math.units.ValueFormat;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer3DParameters;
import janus.view.map.MapColorMode;
import janus.view.map.MapColorModeContinuous;
import janus.view.map.MapPlot;
import janus.view.map.MapPlotGrid;
import janus.view.map.MapPlotProducer;
import janus.view.map.MapPlotProperty;
import janus.view.map.MapPlotType;
import janus.view.map.MapPlottingDataParameters;
import janus.view.map.MapPlottingException;
import janus.view.map.MapPlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.tablesimple.TableSimpleException;
import janus.view.tablesimple.TableSimpleProducer;

import java.text.DecimalFormat;

/**
 * ERRORR relative covariance matrix between reaction MT of material MAT
 * and reaction MT1 of material MAT1, displayed as a correlation matrix.
 */
public class ERRORR_Matrix extends DataLeaf implements MapPlotProducer, TableSimpleProducer {
	
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Identifier of a matrix by its MAT/MT and MAT1/MT1 pairs.
	 */
	public static class Id extends DataLeafId {

		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * MAT and MT name the row reaction, which becomes the y axis; MAT1 and MT1 name the column
		 * reaction, which becomes the x axis.
		 */
		private int MAT;

		private int MT;

		private int MAT1;

		private int MT1;

        public Id(int MAT, int MT, int MAT1, int MT1) {
			super();

			// Rejects any zero number before anything is stored, so an Id never holds a zero.
			checkMATsAndMTs(MAT, MT, MAT1, MT1);

			this.MAT = MAT;
			this.MT = MT;
			this.MAT1 = MAT1;
			this.MT1 = MT1;
		}

		/**
		 * Returns true for every interface this matrix implements, such as MapPlotProducer and
		 * TableSimpleProducer, and for every type it extends.
		 */
		public boolean isProducer(Class producerInterface) {
			return producerInterface.isAssignableFrom(ERRORR_Matrix.class);
		}

		/**
		 * Two Ids are equal only when all four numbers match; an object of any other type is never
		 * equal.
		 */
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (! (o instanceof Id)) {
				return false;
			}
			Id oId = (Id) o;
			return MAT == oId.MAT && MT == oId.MT
				&& MAT1 == oId.MAT1 && MT1 == oId.MT1;
		}

		/**
		 * Orders by MAT, then MT, then MAT1, then MT1. For example, (26, 2, 26, 102) sorts before
		 * (26, 4, 26, 1) because MT 2 < 4 decides before MAT1 is looked at; objects that are not
		 * Ids are ordered by the superclass.
		 */
		public int compareTo(Object o) {
			if (! (o instanceof Id)) {
				return super.compareTo(o);
			}
			Id oId = (Id) o;
			if (this.MAT < oId.MAT) {
				return -1;
			} else if (this.MAT > oId.MAT) {
				return 1;
			} else if (this.MT < oId.MT) {
				return -1;
			} else if (this.MT > oId.MT) {
				return 1;
			} else if (this.MAT1 < oId.MAT1) {
				return -1;
			} else if (this.MAT1 > oId.MAT1) {
				return 1;
			} else if (this.MT1 < oId.MT1) {
				return -1;
			} else if (this.MT1 > oId.MT1) {
				return 1;
			} else {
				return 0;
			}
		}

		/**
		 * When both materials are the same, MAT is left out of the text, so Id(2625, 2, 2625, 102)
		 * gives "ERRORR Correlation matrix MT2 / MT102".
		 */
		public String toString() {
			if (this.MAT1 != this.MAT) {
				return "ERRORR Correlation matrix"
					+ " MAT" + this.MAT + " MT" + this.MT
					+ " / MAT" + this.MAT1 + " MT" + this.MT1;
			} else {
				return "ERRORR Correlation matrix"
					+ " MT" + this.MT + " / MT" + this.MT1;
			}
		}

	}

	/**
	 * The column reaction (MAT1, MF1, MT1), whose groups run along x.
	 */
	private ERRORR_MatrixAxis xAxis;

	/**
	 * The row reaction (MAT, MF, MT), whose groups run along y.
	 */
	private ERRORR_MatrixAxis yAxis;

	/**
	 * Number of energy groups on both axes; it sets the length of values and colOffsets and the
	 * size of the correlation matrix.
	 */
	private int nbGroups;

	/**
	 * The stored values of each row, starting at the column given by colOffsets
	 */
	private double[][] values;

	/**
	 * Index of the first stored column of each row
	 */
	private int[] colOffsets;

	/**
	 * Group bounds read by getTable at index i + 1 for every group, so they must hold at least
	 * nbGroups + 1 entries.
	 */
	private transient double[] bounds;

	private transient double[] averagedSectionX;

	private transient double[] averagedSectionY;

    /**
     * MF and MF1 go only into the axes; the Id is keyed on MAT and MT alone.
     */
    public ERRORR_Matrix(int MAT, int MF, int MT, int MAT1, int MF1, int MT1, int nbGroups) {
		super(new Id(MAT, MT, MAT1, MT1));

		checkMATsAndMTs(MAT, MT, MAT1, MT1);

		this.xAxis = new ERRORR_MatrixAxis(MAT1, MF1, MT1);
		this.yAxis = new ERRORR_MatrixAxis(MAT, MF, MT);
		this.nbGroups = nbGroups;

		// Rows start as null and stay so until addRow fills them.
		this.values = new double[nbGroups][];
		this.colOffsets = new int[nbGroups];

		this.bounds = null;
	}

	/**
	 * Verifies that MAT and MAT1 are non null, same with MTs.
     */
    private static void checkMATsAndMTs(int MAT, int MT, int MAT1, int MT1)
			throws IllegalArgumentException {

		if (MAT == 0) {
			throw new IllegalArgumentException("MAT=0 not accepted, put real MAT number");
		}
		if (MT == 0) {
			throw new IllegalArgumentException("MT=0 not accepted, put real MT number");
		}
		if (MAT1 == 0) {
			throw new IllegalArgumentException("MAT1=0 not accepted, put real MAT1 number");
		}
		if (MT1 == 0) {
			throw new IllegalArgumentException("MT1=0 not accepted, put real MT1 number");
		}
	}

	/**
	 * Stores a row; group numbers are 1-based.
	 */
	public void addRow(int iMTGroup, int iFirstMT1Group, double[] d) {
		// Group numbers are 1-based, so group 1 maps to row 0, and a group outside 1..nbGroups
		// throws ArrayIndexOutOfBoundsException.
		int iRow = iMTGroup - 1;
		values[iRow] = new double[d.length];

		// The values are copied, so later changes to d do not reach the matrix; adding the same
		// group again replaces the row.
		System.arraycopy(d, 0, values[iRow], 0, d.length);
		// For example, iFirstMT1Group 3 with four values covers the 0-based columns 2 to 5.
		colOffsets[iRow] = iFirstMT1Group - 1;
	}

	/**
	 * Returns the diagonal of the matrix, 0 where it is not stored.
	 */
	public double[] getRelVariance() throws DataException {
		// Only column i of row i counts. For example, row 5 with offset 3 and four values finds
		// column 5 at values[5][2]; a row that does not reach its diagonal gives 0.
		double[] result = new double[nbGroups];
		for (int i = 0; i < result.length; i++) {
			if (values[i] == null) {
				result[i] = 0.0D;
			} else if (i >= colOffsets[i] && i < colOffsets[i] + values[i].length) {
				result[i] = values[i][i - colOffsets[i]];
			} else {
				result[i] = 0.0D;
			}
		}
		return result;
	}

	private double[] getGroupsBounds() throws DataException {
		// The first call reads the ERRORR_GroupsData of reaction 451 from the same origin, and
		// later calls return the cached array itself.
		if (bounds == null) {
			ERRORR_GroupsData groupsData;
			try {
				AbsoluteRefs groupsRefs = new AbsoluteRefs(getOriginRefs());
				groupsRefs.setDatablockId(new ReactionId(451));
				groupsRefs.setDataIds(new DataId[] { ERRORR_GroupsData.ID });

				groupsData = (ERRORR_GroupsData) getOriginConnection()
					.getJanisNode(groupsRefs);
			} catch (JanisConnectionException e) {
				throw new DataException("Cannot retrieve energy groups bounds", e);
			}
			bounds = groupsData.getEnergyGroupsBounds();
		}
		return bounds;
	}

	private DoubleRange getXYRange() throws DataException {
		// Spans the first to the last bound, and the same range is used for both axes because both
		// are indexed by the same energy groups.
		double[] bounds = getGroupsBounds();
		// WARNING: the dimension is the same for x & y
		return new DoubleRange(bounds[0], bounds[bounds.length - 1]);
	}

	private double[] getAveragedSectionX() throws DataException {
		if (averagedSectionX == null) {
			averagedSectionX = getAveragedSection(xAxis);
		}
		return averagedSectionX;
	}

	private double[] getAveragedSectionY() throws DataException {
		if (averagedSectionY == null) {
			averagedSectionY = getAveragedSection(yAxis);
		}
		return averagedSectionY;
	}

	/**
	 * Looks up the averaged section stored under this axis's own MAT and MT, keeping the rest of
	 * the origin references.
	 */
	private double[] getAveragedSection(ERRORR_MatrixAxis axis) throws DataException {
		try {
			AbsoluteRefs groupsRefs = new AbsoluteRefs(getOriginRefs());
			groupsRefs.setMaterialId(new MATMaterialId(axis.getMAT()));
			groupsRefs.setDatablockId(new ReactionId(axis.getMT()));
			groupsRefs.setDataIds(new DataId[] { ERRORR_AveragedSection.ID });

			ERRORR_AveragedSection averagedSection = (ERRORR_AveragedSection)
				getOriginConnection().getJanisNode(groupsRefs);

			return averagedSection.getAveragedSection();
		} catch (JanisConnectionException e) {
			throw new DataException("Cannot retrieve averaged section "
				+ axis.getShortString(), e);
		}
	}

	/**
	 * Relative standard deviation of an axis, taken from the diagonal of
	 * its own covariance matrix.
	 */
	private double[] getAxisRelStandardDeviation(ERRORR_MatrixAxis axis)
			throws DataException {
		try {
			int mat = axis.getMAT();
			int mt = axis.getMT();

			AbsoluteRefs matrixRefs = new AbsoluteRefs(getOriginRefs());
			matrixRefs.setMaterialId(new MATMaterialId(mat));
			matrixRefs.setDatablockId(new ReactionId(mt));
			// Addresses the diagonal block (mat, mt, mat, mt) inside the ERRORR_Matrices data of
			// that reaction; when MAT equals MAT1 and MT equals MT1, this is the same block as
			// this matrix.
			matrixRefs.setDataIds(
				new DataId[] { ERRORR_Matrices.ID, new Id(mat, mt, mat, mt) });

			ERRORR_Matrix relCovMatrix = (ERRORR_Matrix)
				getOriginConnection().getJanisNode(matrixRefs);

			double[] relVar = relCovMatrix.getRelVariance();

			// Compute relative standard deviation

			double[] result = new double[relVar.length];
			for (int i = 0; i < result.length; i++) {
				// A negative diagonal value gives NaN here, and that NaN carries into every
				// correlation that uses this group.
				result[i] = Math.sqrt(relVar[i]);
			}

			return result;
		} catch (JanisConnectionException e) {
			throw new DataException("Cannot retrieve covariance matrix "
				+ axis.getShortString(), e);
		}
	}

	/**
	 * Returns the correlation matrix indexed as [x][y].
	 */
	public double[][] getCorrelation() throws DataException {
		// The x deviations come from the column reaction and the y deviations from the row
		// reaction, matching how values is laid out.
		double[] rel_std_dev_x = getAxisRelStandardDeviation(xAxis);
		double[] rel_std_dev_y = getAxisRelStandardDeviation(yAxis);

		double[][] result = new double[nbGroups][nbGroups];

		for (int iY = 0; iY < nbGroups; iY++) {
			for (int iX = 0; iX < nbGroups; iX++) {
				double rel_cov_x_y;
				// Uses the same lookup as getRelVariance, but for any column: columns outside the
				// stored run, or a missing row, count as zero covariance.
				if (values[iY] == null) {
					rel_cov_x_y = 0.0D;
				} else if (iX >= colOffsets[iY] && iX < colOffsets[iY] + values[iY].length) {
					rel_cov_x_y = values[iY][iX - colOffsets[iY]];
				} else {
					rel_cov_x_y = 0.0D;
				}

				double rel_std_x = rel_std_dev_x[iX];
				double rel_std_y = rel_std_dev_y[iY];

				double corr_x_y;
				// A zero deviation on either axis gives a correlation of 0 instead of a division
				// by zero. For example, a covariance of 0.0004 with deviations 0.02 and 0.04 gives
				// 0.5.
				if (Math.abs(rel_std_x * rel_std_y) > 0.) {
					corr_x_y = rel_cov_x_y / (rel_std_x * rel_std_y);
				} else {
					corr_x_y = 0.;
				}

				// Stored rows are y, but the result is indexed [x][y], which is the layout the map
				// grid and getTable read.
				result[iX][iY] = corr_x_y;
			}
		}

		return result;
	}

	public DataVariableValues getVariableAvailableValues(
			RenderingDataParameters dataParams, Variable v) {

		throw new IllegalStateException(
			"getVariableAvailableValues(," + v.getSymbol() + ")");
	}

	public AbstractValue getVariablePreferredValue(
			RenderingDataParameters dataParams, Variable v) {

		throw new IllegalStateException(
			"getVariablePreferredValue(," + v.getSymbol() + ")");
	}

	/**
	 * A failure is rethrown with the DataException's message and its cause, so the DataException
	 * itself is not chained.
	 */
	public ValueRange getXRange(
			RenderingViewer3DParameters viewerParams,
			RenderingDataParameters dataParams) throws RenderingException {
		try {
			return ValueRange.fromDoubleRange(getXYRange(),
				NuclearUnit.ELECTRONVOLT);
		} catch (DataException e) {
			throw new RenderingException(e.getMessage(), e.getCause());
		}
	}

	public ValueRange getYRange(
			RenderingViewer3DParameters viewerParams,
			RenderingDataParameters dataParams) throws RenderingException {
		try {
			return ValueRange.fromDoubleRange(getXYRange(),
				NuclearUnit.ELECTRONVOLT);
		} catch (DataException e) {
			throw new RenderingException(e.getMessage(), e.getCause());
		}
	}

	/**
	 * Both axes are energies in electronvolts, and each can be shown on a linear or logarithmic
	 * scale.
	 */
	public MapPlotType getMapPlotTypeNeeded() {
		PhysDimension xDim = new PhysDimension("Energy", NuclearUnit.ELECTRONVOLT);
		PhysDimension yDim = new PhysDimension("Energy", NuclearUnit.ELECTRONVOLT);
		MapPlotType result = new MapPlotType(xAxis, xDim, yAxis, yDim);
		result.setTitle("Correlation");
		result.setAllowedXScaleTypes(new ScaleType[] {
			ScaleType.LIN_SCALE, ScaleType.LOG_SCALE });
		result.setAllowedYScaleTypes(new ScaleType[] {
			ScaleType.LIN_SCALE, ScaleType.LOG_SCALE });
		return result;
	}

	/**
	 * @see janus.view.map.MapPlotProducer#getDefaultMapPlotProperty()
	 */
	public MapPlotProperty getDefaultMapPlotProperty() {
		MapColorMode colorMode = MapColorModeContinuous.defaultMatrixColorMode(1.0);
		return new MapPlotProperty(colorMode);
	}

	/**
	 * @see janus.view.map.MapPlotProducer#getMapPlot(MapPlottingPlotterParameters, MapPlottingDataParameters)
	 */
	public MapPlot getMapPlot(
			MapPlottingPlotterParameters plotterParameters,
			MapPlottingDataParameters dataParameters)
			throws MapPlottingException {
		try {
			double[] bounds = getGroupsBounds();

			double[][] correlation = getCorrelation();

			// The same bounds array serves both axes, and each cell takes correlation[x][y].
			MapPlotGrid result = new MapPlotGrid(NuclearUnit.ELECTRONVOLT,
				NuclearUnit.ELECTRONVOLT, bounds, bounds,
				correlation);

			return result;
		} catch (DataException e) {
			throw new MapPlottingException(e.getMessage(), e.getCause());
		}
	}

	public String getTitle() {
		return "Correlation matrix";
	}

	/**
	 * Table of correlations multiplied by 1000, rows and columns labelled
	 * by the upper bound of each group.
	 */
	public Table getTable() throws TableSimpleException {
		try {
			double[] bounds = getGroupsBounds();

			double[][] correlation = getCorrelation();

			// The "0" format rounds to an integer, so a correlation of 0.4567 is shown as 457 once
			// multiplied by 1000.
			DecimalFormat df = new DecimalFormat("0");
			DecimalFormat dfBounds = new DecimalFormat("0.########");

			String[] headers;
			Object[][] cells;

			headers = new String[1 + nbGroups];
			// The first header is left empty because it sits above the column of row labels.
			headers[0] = "";
			for (int i = 0; i < nbGroups; i++) {
				// Column i is labelled by its upper bound, bounds[i + 1]; headers are built from
				// the bound's decimal string, while row labels use the double value.
				Value upperBound = new BigDecimalValue(
					String.valueOf(bounds[i + 1]),
					NuclearUnit.ELECTRONVOLT);
				String str = ValueFormat.formatBestUnit(upperBound, dfBounds);
				headers[i + 1] = str;
			}

			cells = new Object[nbGroups][nbGroups + 1];
			for (int y = 0; y < nbGroups; y++) {
				Value upperBound = new DoubleValue(
					bounds[y + 1],
					NuclearUnit.ELECTRONVOLT);
				String str = ValueFormat.formatBestUnit(upperBound, dfBounds);
				cells[y][0] = str;
				for (int x = 0; x < nbGroups; x++) {
					// Row y and column x of the table read correlation[x][y], which undoes the
					// [x][y] layout so that rows show the y reaction.
					cells[y][x + 1] = df.format(correlation[x][y] * 1000);
				}
			}

			return new Table(headers, cells);
		} catch (DataException e) {
			throw new TableSimpleException(e.getMessage(), e.getCause());
		}
	}

}
