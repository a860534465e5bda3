/*
 * Names one axis of a covariance map plot by a MAT and MT pair. For example, mat 2625 and mt 102
 * give "MAT 2625, MT 102".
 */
package janus.format.boxer.data;

import janus.view.map.MapPlotAxis;

public class BOXER_MatrixAxis implements MapPlotAxis {

	public static final long serialVersionUID = 5350643909130537284L;
	
	private int mat;
	private int mt;
	
	public BOXER_MatrixAxis(int mat,int mt) {
	  this.mat=mat;
	  this.mt=mt;
	}

	public int getMAT() { return mat; }
	public int getMT() { return mt; }

  public String getLongString() {
    StringBuffer sb=new StringBuffer();
    sb.append("MAT ");
    sb.append(mat);
    sb.append(", MT ");
    sb.append(mt);
    return sb.toString();
  }

  /**
   * Builds the same text as getLongString.
   */
  public String getShortString() {
    StringBuffer sb=new StringBuffer();
    sb.append("MAT ");
    sb.append(mat);
    sb.append(", MT ");
    sb.append(mt);
    return sb.toString();
  }
  
}
