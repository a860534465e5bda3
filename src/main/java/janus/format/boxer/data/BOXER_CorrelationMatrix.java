/*
 * Exposes one BOXER table as a correlation matrix between two MAT/MT reactions, viewable as a
 * color map and as a text table. Both views take the matrix values from the table and the
 * energy-group bounds from the BOXER_EnergyGroups reached through this leaf's origin connection
 * and refs. The bounds are cached in a transient field, so they are looked up again after
 * deserialization. Data errors are rewrapped as the exception type each producer method declares,
 * carrying the message and cause of the DataException.
 */
package janus.format.boxer.data;

import janus.data.DataException;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.data.DataVariableValues;
import janus.data.PhysDimension;
import janus.data.Variable;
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
 * BOXER correlation matrix for two MT reactions parts of a data directory.
 * 
 * The matrix is exposed through several viewable items which all rely on
 * the span of BOXER energy groups (a Group object related to the data directory):
 * a Correlation matrix table,
 * a Correlation map plot.
 */
public class BOXER_CorrelationMatrix extends DataLeaf implements MapPlotProducer, TableSimpleProducer {
  public static final long serialVersionUID = 5350643909130537284L;

  /** BOXER table used as a correlation matrix. */
	private BOXER_Table boxerTable;
  /** Axis for x-range of correlation matrix. */
  private BOXER_MatrixAxis xAxis;
  /** Axis for y-range of correlation matrix. */
  private BOXER_MatrixAxis yAxis;

  /** BOXER energy bounds. */
  private transient double[] bounds;

	/**
	 * The y axis uses the first reaction (MAT, MT) and the x axis the second (MAT1, MT1), in the
	 * same order the Id stores them.
	 */
	public BOXER_CorrelationMatrix(BOXER_Table boxerTable) {
		super(new Id(boxerTable.getHeader().getMAT(), boxerTable.getHeader().getMT(),
                 boxerTable.getHeader().getMAT1(), boxerTable.getHeader().getMT1()));
		this.boxerTable = boxerTable;
		xAxis = new BOXER_MatrixAxis(boxerTable.getHeader().getMAT1(), boxerTable.getHeader().getMT1());
		yAxis = new BOXER_MatrixAxis(boxerTable.getHeader().getMAT(), boxerTable.getHeader().getMT());
	}

  /**
   * Requires an origin connection and refs that lead to the energy groups. Once a lookup succeeds,
   * every later call returns the same cached array instance.
   */
  public double[] getGroupsBounds() throws DataException {
    if (bounds == null) {
      BOXER_EnergyGroups groupsData = BOXER_EnergyGroups.getEnergyGroups(getOriginConnection(), getOriginRefs());
      bounds = groupsData.getEnergyGroupsBounds();
    }
    return bounds;
  }

  /**
   * The range runs from the first to the last bound; for example, bounds {1e-5, 1, 2e7} give 1e-5
   * to 2e7 eV.
   */
  private DoubleRange getXYRange() throws DataException {
    double[] bounds = getGroupsBounds();
    return new DoubleRange(bounds[0], bounds[bounds.length-1]);
  }

	/**
	 * Neither variable query is supported here; each throws with the variable symbol in its
	 * message.
	 */
	public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v) {
		throw new IllegalStateException("getVariableAvailableValues(,"+v.getSymbol()+")");
	}

	public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams,	Variable v) {
		throw new IllegalStateException("getVariablePreferredValue(,"+v.getSymbol()+")");
	}

	/**
	 * X and Y ranges are identical because both axes use the same group bounds.
	 */
	public ValueRange getXRange(RenderingViewer3DParameters viewerParams, RenderingDataParameters dataParams) throws RenderingException {
    try {
      return ValueRange.fromDoubleRange(getXYRange(), NuclearUnit.ELECTRONVOLT);
    } catch (DataException e) {
      throw new RenderingException(e.getMessage(), e.getCause());
    }
  }

	public ValueRange getYRange(RenderingViewer3DParameters viewerParams, RenderingDataParameters dataParams) throws RenderingException {
    try {
      return ValueRange.fromDoubleRange(getXYRange(), NuclearUnit.ELECTRONVOLT);
    } catch (DataException e) {
      throw new RenderingException(e.getMessage(), e.getCause());
    }
	}

	public MapPlotType getMapPlotTypeNeeded() {
		PhysDimension xDim = new PhysDimension("Energy", NuclearUnit.ELECTRONVOLT);
		PhysDimension yDim = new PhysDimension("Energy", NuclearUnit.ELECTRONVOLT);
		MapPlotType result = new MapPlotType(xAxis, xDim, yAxis, yDim);
		result.setTitle("Correlation");
		result.setAllowedXScaleTypes(new ScaleType[] { ScaleType.LIN_SCALE, ScaleType.LOG_SCALE } );
		result.setAllowedYScaleTypes(new ScaleType[] { ScaleType.LIN_SCALE, ScaleType.LOG_SCALE } );
		return result;
	}

	public MapPlotProperty getDefaultMapPlotProperty() {
		MapColorMode colorMode = MapColorModeContinuous.defaultMatrixColorMode(1.0);
		return new MapPlotProperty(colorMode);
	}

  public MapPlot getMapPlot(
            MapPlottingPlotterParameters plotterParameters,
            MapPlottingDataParameters dataParameters
            ) throws MapPlottingException {
    try {
      double[] bounds = getGroupsBounds();
      double[][] correlation = boxerTable.getMatrix();
      // The same bounds array gives both the x and the y cell edges, so the grid has
      // bounds.length-1 cells per side.
      MapPlotGrid result = new MapPlotGrid(
          NuclearUnit.ELECTRONVOLT, NuclearUnit.ELECTRONVOLT,
          bounds, bounds, correlation
          );
      return result;
    } catch (DataException e) {
      throw new MapPlottingException(e.getMessage(), e.getCause());
    }
  }

  public String getTitle() {
    return "Correlation matrix";
  }

  public Table getTable() throws TableSimpleException {
    try {
      double[] bounds = getGroupsBounds();
      double[][] correlation = boxerTable.getMatrix();
      // n+1 bounds delimit n groups; for example, 4 bounds give a 3-row table with 4 columns: one
      // label column plus one column per group.
      int nbGroups = bounds.length - 1;
	    DecimalFormat df = new DecimalFormat("0");
      DecimalFormat dfBounds = new DecimalFormat("0.########");
	    String[] headers = new String[1+nbGroups];
      headers[0] = "";
      for (int i=0; i<nbGroups; i++) {
        // Each group is labelled by its upper bound, with up to eight decimals in the best unit.
        Value upperBound = new BigDecimalValue(String.valueOf(bounds[i+1]), NuclearUnit.ELECTRONVOLT);
        String label = ValueFormat.formatBestUnit(upperBound, dfBounds);
        headers[i+1] = label;
      }
      Object[][] cells = new Object[nbGroups][nbGroups+1];
      for (int y=0; y<nbGroups; y++) {
        Value upperBound = new DoubleValue(bounds[y+1], NuclearUnit.ELECTRONVOLT);
        String label = ValueFormat.formatBestUnit(upperBound, dfBounds);
        cells[y][0] = label;
        for (int x=0; x<nbGroups; x++) {
          // The cell in row y and column x reads correlation[x][y], scaled by 1000 and formatted
          // with no decimals, so 0.8734 shows as 873.
          cells[y][x+1] = df.format(correlation[x][y]*1000.0);
        }
      }
      return new Table(headers, cells);
    } catch (DataException e) {
      throw new TableSimpleException(e.getMessage(), e.getCause());
    }
  }

	//************************************************************
  // Inner classes
  //************************************************************

  /**
   * Id for a BOXER correlation matrix.
   */
  public static class Id extends DataLeafId {
	  public static final long serialVersionUID = 5350643909130537284L;

	  private int MAT;
    private int MT;
    private int MAT1;
    private int MT1;

    public Id(int MAT, int MT, int MAT1, int MT1) {
      this.MAT = MAT;
      this.MT = MT;
      this.MAT1 = MAT1;
      this.MT1 = MT1;
    }

    /**
     * True for any interface that BOXER_CorrelationMatrix implements, such as MapPlotProducer or
     * TableSimpleProducer.
     */
    public boolean isProducer(Class producerInterface) {
      return producerInterface.isAssignableFrom(BOXER_CorrelationMatrix.class);
    }

    public boolean equals(Object o) {
      if (o == this) { return true; }
      if (!(o instanceof Id)) { return false; }
      Id oId = (Id)o;
      return MAT == oId.MAT && MT == oId.MT && MAT1 == oId.MAT1 && MT1 == oId.MT1;
    }

    /**
     * Ids sort by MAT, then MT, then MAT1, then MT1, so (1,2,1,4) sorts before (1,3,1,1) because 2
     * < 3; objects that are not Ids fall back to the superclass ordering.
     */
    public int compareTo(Object o) {
      if (!(o instanceof Id)) {
        return super.compareTo(o);
      }
      Id oId = (Id)o;
      if (MAT < oId.MAT) return -1; if (MAT > oId.MAT) return 1;
      if (MT < oId.MT) return -1; if (MT > oId.MT) return 1;
      if (MAT1 < oId.MAT1) return -1; if (MAT1 > oId.MAT1) return 1;
      if (MT1 < oId.MT1) return -1; if (MT1 > oId.MT1) return 1;
      return 0;
    }

    public String toString() {
      // When both reactions share a MAT, the label drops it; for example, (5,18,5,102) reads
      // "Correlation matrix MT18 / MT102".
      if (MAT1 != MAT) {
        return "Correlation matrix MAT"+MAT+" MT"+MT+" / MAT"+MAT1+" MT"+MT1;
      } else {
        return "Correlation matrix MT"+MT+" / MT"+MT1;
      }
    }
  }
}
