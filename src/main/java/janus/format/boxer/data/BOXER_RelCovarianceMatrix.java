/*
 * Holds a BOXER relative covariance matrix between two MAT/MT reactions and shows it two ways: as
 * a correlation map plot and as a table of the raw relative covariances. The Id is built from the
 * four numbers in the table header. The x axis is the second reaction (MAT1, MT1) and the y axis
 * is the first. Group bounds and relative standard deviations live in other nodes, reached through
 * the origin connection and references. Both views read the matrix as relcov[x][y].
 */
package janus.format.boxer.data;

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

public class BOXER_RelCovarianceMatrix extends DataLeaf implements MapPlotProducer, TableSimpleProducer {

	public static final long serialVersionUID = 5350643909130537284L;
	
  /**
   * Its header supplies the reaction identifiers and its control-encoded values supply the matrix.
   */
  private BOXER_Table boxerTable;
  
  private BOXER_MatrixAxis xAxis,yAxis;
  
  /**
   * Lazy caches that are transient; null means not fetched yet, which is also the state after
   * deserialization.
   */
  private transient double[] bounds;
  private transient double[] relStdDevX;
  private transient double[] relStdDevY;
  
	public static class Id extends DataLeafId {

		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * Compared in the order MAT, MT, MAT1, MT1 by both equals and compareTo.
		 */
		private int MAT,MT,MAT1,MT1;
		
		public Id(int MAT,int MT,int MAT1,int MT1) {
			this.MAT=MAT;
			this.MT=MT;
      this.MAT1=MAT1;
      this.MT1=MT1;
		}

		public boolean isProducer(Class producerInterface) {
			return (producerInterface.isAssignableFrom(
					BOXER_RelCovarianceMatrix.class));
		}
		
    public boolean equals(Object o) {
    	if (o==this)
    		return true;
    	if (!(o instanceof BOXER_RelCovarianceMatrix.Id))
    		return false;
    	BOXER_RelCovarianceMatrix.Id oId = (BOXER_RelCovarianceMatrix.Id)o;
    	return (MAT==oId.MAT && MT==oId.MT && MAT1==oId.MAT1 && MT1==oId.MT1);
    }

    /**
     * Orders fields lexicographically. For example, (1,2,9,9) comes before (1,3,0,0) because MT 2
     * < 3 decides before MAT1 is looked at. Ids of other classes are ordered by the superclass.
     */
    public int compareTo(Object o) {
    	if (!(o instanceof Id))
    		return super.compareTo(o);
    	Id oId=(Id)o;
    	if (MAT<oId.MAT)
    		return -1;
    	if (MAT>oId.MAT)
    		return 1;
    	if (MT<oId.MT)
    		return -1;
    	if (MT>oId.MT)
    		return 1;
      if (MAT1<oId.MAT1)
        return -1;
      if (MAT1>oId.MAT1)
        return 1;
      if (MT1<oId.MT1)
        return -1;
      if (MT1>oId.MT1)
        return 1;
    	return 0;
    }
    	
		public String toString() {
	    // When both reactions share one material, the label drops the MAT numbers.
	    if (MAT1!=MAT) {
	      return "Relative covariance matrix MAT"+MAT+" MT"+MT+" / MAT"+MAT1+" MT"+MT1;
	    } else {
	      return "Relative covariance matrix MT"+MT+" / MT"+MT1;
	    }
		}

	}
 
	public BOXER_RelCovarianceMatrix(BOXER_Table boxerTable) {
		super(new Id(boxerTable.getHeader().getMAT(),
				boxerTable.getHeader().getMT(),
				boxerTable.getHeader().getMAT1(),
				boxerTable.getHeader().getMT1()));
		this.boxerTable=boxerTable;
    // The x axis takes the second reaction and the y axis the first, matching the relcov[iX][iY]
    // indexing in getMapPlot and getTable.
    xAxis=new BOXER_MatrixAxis(boxerTable.getHeader().getMAT1(), boxerTable.getHeader().getMT1());
    yAxis=new BOXER_MatrixAxis(boxerTable.getHeader().getMAT(), boxerTable.getHeader().getMT());
	}
	
	/**
	 * Fetched from the energy groups node the first time and cached; if the fetch fails, the cache
	 * stays null, so the next call tries again.
	 */
	public double[] getGroupsBounds() throws DataException {
	  if (bounds==null) {
      BOXER_EnergyGroups groupsData=BOXER_EnergyGroups.getEnergyGroups(getOriginConnection(), getOriginRefs());
      bounds=groupsData.getEnergyGroupsBounds();
	  }
	  return bounds;
  }
	
  private DoubleRange getXYRange() throws DataException {
    double[] bounds=getGroupsBounds();    
    // Spans the first to the last bound. For example, bounds {1e-5, 1, 2e7} give 1e-5 to 2e7 eV.
    // An empty bounds array would throw here.
    return new DoubleRange(bounds[0], bounds[bounds.length-1]);
  }

	/**
	 * Cached after the first successful lookup; getMapPlot fetches through
	 * getAxisRelStandardDeviation directly instead.
	 */
	public double[] getRelStdDevX() throws DataException {
	  if (relStdDevX==null) {
	    relStdDevX=getAxisRelStandardDeviation(xAxis);
	  }
	  return relStdDevX;
	}

  public double[] getRelStdDevY() throws DataException {
    if (relStdDevY==null) {
      relStdDevY=getAxisRelStandardDeviation(yAxis);
    }
    return relStdDevY;
  }
  
  /**
   * Copies the origin references, replaces the material with the axis MAT and the datablock with a
   * reaction for the axis MT, then follows the path BOXER data node to relative standard
   * deviation.
   */
  private double[] getAxisRelStandardDeviation(BOXER_MatrixAxis axis) throws DataException {
    try {
      AbsoluteRefs relStdDevRefs=new AbsoluteRefs(getOriginRefs());
      relStdDevRefs.setMaterialId(new MATMaterialId(axis.getMAT()));
      relStdDevRefs.setDatablockId(new ReactionId(axis.getMT()));
      relStdDevRefs.setDataIds(new DataId[] {
          BOXER_DataNode.ID,
              BOXER_RelStdDev.ID});
      BOXER_RelStdDev relStdDevData=(BOXER_RelStdDev)getOriginConnection().getJanisNode(relStdDevRefs);
      return relStdDevData.getRelStdDev();
    } catch (JanisConnectionException e) {
      throw new DataException("Cannot retrieve relative standard deviation "+axis.getShortString(),e);
    }
  }
	
  /**
   * Not supported by this producer; the exception names the variable asked for.
   */
  public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v) {
    throw new IllegalStateException("getVariableAvailableValues(,"+v.getSymbol()+")");
  }

  public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v) {
    throw new IllegalStateException("getVariablePreferredValue(,"+v.getSymbol()+")");
  }
  
	public ValueRange getXRange(RenderingViewer3DParameters viewerParams, RenderingDataParameters dataParams)
	throws RenderingException {
	  try {
      return ValueRange.fromDoubleRange(getXYRange(),NuclearUnit.ELECTRONVOLT);
    } catch (DataException e) {
      // Rewraps the failure, keeping the message and the original cause rather than the
      // DataException itself.
      throw new RenderingException(e.getMessage(),e.getCause());
    }
	}

	/**
	 * Both axes use the same group structure, so the y range is identical to the x range.
	 */
	public ValueRange getYRange(RenderingViewer3DParameters viewerParams, RenderingDataParameters dataParams)
	throws RenderingException {
    try {
      return ValueRange.fromDoubleRange(getXYRange(),NuclearUnit.ELECTRONVOLT);
    } catch (DataException e) {
      throw new RenderingException(e.getMessage(),e.getCause());
    }
	}

	public MapPlotType getMapPlotTypeNeeded() {
    PhysDimension xDim=new PhysDimension("Energy",NuclearUnit.ELECTRONVOLT);
    PhysDimension yDim=new PhysDimension("Energy",NuclearUnit.ELECTRONVOLT);
    MapPlotType result=new MapPlotType(xAxis, xDim, yAxis, yDim);
    // Titled Correlation because getMapPlot converts covariances into correlations before
    // plotting.
    result.setTitle("Correlation");
    result.setAllowedXScaleTypes(new ScaleType[] {ScaleType.LIN_SCALE,ScaleType.LOG_SCALE});
    result.setAllowedYScaleTypes(new ScaleType[] {ScaleType.LIN_SCALE,ScaleType.LOG_SCALE});
    return result;
	}

	public MapPlotProperty getDefaultMapPlotProperty() {
	  MapColorMode colorMode=MapColorModeContinuous.defaultMatrixColorMode(1.0);
    return new MapPlotProperty(colorMode);
	}

	public MapPlot getMapPlot(MapPlottingPlotterParameters plotterParameters,
			MapPlottingDataParameters dataParameters)
			throws MapPlottingException {
		try {
      double[] bounds=getGroupsBounds();
      double[][] relcov=boxerTable.getMatrix();
      double[] rel_std_dev_x=getAxisRelStandardDeviation(xAxis);
      double[] rel_std_dev_y=getAxisRelStandardDeviation(yAxis);
      // Transform relative covariance samples to correlation samples
      int nbGroups=bounds.length-1;
      double[][] corr=new double[nbGroups][nbGroups];
      for (int iY=0; iY<nbGroups; iY++) {
        for (int iX=0; iX<nbGroups; iX++) {
          double rel_cov_x_y=relcov[iX][iY];
          double rel_std_x=rel_std_dev_x[iX];
          double rel_std_y=rel_std_dev_y[iY];
          // Zero relative sigmas would give a NaN or infinite correlation
          if (Math.abs(rel_std_x*rel_std_y)>0.0) {
            // Correlation is covariance divided by both sigmas. For example, 0.0002 / (0.02 *
            // 0.01) = 1.0.
            corr[iX][iY]=rel_cov_x_y/(rel_std_x*rel_std_y);
          } else {
            // We decide to set a zero correlation ...
            corr[iX][iY]=0.0;
          }
        }
      }
      // Both axes share the same bounds as cell edges, in eV.
      MapPlotGrid result=new MapPlotGrid(NuclearUnit.ELECTRONVOLT, NuclearUnit.ELECTRONVOLT,
          bounds, bounds, corr);
      return result;
    } catch (DataException e) {
      throw new MapPlottingException(e.getMessage(),e.getCause());
    }
	}

  /**
   * Lists raw relative covariances, not correlations. Column headers and row labels are the upper
   * bound of each group, bounds[i+1].
   */
  public Table getTable() throws TableSimpleException {
    try {
      double[] bounds=getGroupsBounds();
      double[][] relcov=boxerTable.getMatrix();
      int nbGroups=bounds.length-1;
      DecimalFormat df = new DecimalFormat("0.######E0");
      DecimalFormat dfBounds = new DecimalFormat("0.########");
      String[] headers=new String[1+nbGroups];
      // An empty corner cell sits above the column of row labels.
      headers[0]="";
      for(int i=0;i<nbGroups;i++) {
        // Headers go through a BigDecimalValue built from the double's string form, while row
        // labels below use a DoubleValue; both are shown in the best-fitting unit.
        Value upperBound=new BigDecimalValue(String.valueOf(bounds[i+1]),NuclearUnit.ELECTRONVOLT);
        String str=ValueFormat.formatBestUnit(upperBound,dfBounds);
        headers[i+1]=str;
      }
      Object[][] cells=new Object[nbGroups][nbGroups+1];
      for(int y=0;y<cells.length;y++) {
        Value upperBound=new DoubleValue(bounds[y+1],NuclearUnit.ELECTRONVOLT);
        String str=ValueFormat.formatBestUnit(upperBound,dfBounds);
        cells[y][0]=str;
        for(int x=0;x<nbGroups;x++) {
          // Row y, column x+1 holds relcov[x][y], so rows run along the y axis as in the map plot.
          cells[y][x+1]=df.format(relcov[x][y]);
        }
      }
      return new Table(headers, cells);
    } catch (DataException e) {
      throw new TableSimpleException(e.getMessage(),e.getCause());
    }
  }
	
  public String getTitle() {
    return "Relative covariance matrix";
  }

}
