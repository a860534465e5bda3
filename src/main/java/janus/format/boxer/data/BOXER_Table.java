/*
 * Holds one BOXER table: a header, the distinct stored values, and a control array that expands
 * them. A control of -n repeats the next stored value n times and consumes it. A control of n
 * copies an earlier entry n times without consuming a value. getVector decodes into one column.
 * getMatrix decodes rows and columns; for a symmetric table it fills only the upper triangle, then
 * mirrors it.
 */
package janus.format.boxer.data;

import java.io.Serializable;

public class BOXER_Table implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;
	
	private final BOXER_TableHeader header;
	private final double[] values;
	private final int[] controls;
	
	public BOXER_Table(BOXER_TableHeader header,double[] values,int[] controls) {
    // A symmetric table must be square, since getMatrix mirrors across the diagonal.
    if (header.isSymetricFlag() && (header.getNbRows() != header.getNbCols())) {
      throw new IllegalArgumentException("Symetric flag set but nbRows!=nbCols");
    }
		this.header=header;
		this.values=values;
		this.controls=controls;
	}

	public BOXER_TableHeader getHeader() {
		return header;
	}
	
	/**
	 * @return A vector of doubles for this table
	 * @throws IllegalStateException The table is not a vector (nbCols!=1)
	 */
	public double[] getVector() {
    if (header.getNbCols()!=1) {
      throw new IllegalStateException("BOXER table does not store a vector "+
          "(nbCols="+header.getNbCols()+")");
    }
    double[] result=new double[header.getNbRows()];
    int ir=0;
    int iv=0;
    // For example, values {3, 5} with controls {-2, 1, -1} give 3, 3, then a copy giving 3, then
    // 5: {3, 3, 3, 5} for four rows.
    for(int ic=0;ic<controls.length;ic++) {
      int ctrl=controls[ic];
      if (ctrl<0) {
        for(int i=0;i<-ctrl;i++) {
          result[ir++]=values[iv];
        }
        iv++;
      } else {
        for(int i=0;i<ctrl;i++) {
          // A positive control copies the previous entry, or 0.0 if nothing has been written yet.
          result[ir]=(ir>0?result[ir-1]:0.);
          ir++;
        }
      }
    }
    return result;
	}

	public double[][] getMatrix() {
    int nbRows=header.getNbRows();
    int nbCols=header.getNbCols();
    boolean symetric=header.isSymetricFlag();
    double[][] result=new double[nbRows][nbCols];
    int irr=0;
    int irc=0;
    int iv=0;
    for(int ic=0;ic<controls.length;ic++) {
      int ctrl=controls[ic];
      int nbRepeat=ctrl<0 ? -ctrl : ctrl;
      for(int i=0;i<nbRepeat;i++) {
        // A positive control here copies from the same column in the row above, not from the
        // previous cell, and gives 0.0 in the first row.
        result[irr][irc]=(ctrl<0 ? values[iv] : (irr>0 ? result[irr-1][irc] : 0.) );
        if(++irc >= nbCols) {
          irr++;
          // In a symmetric table, each new row starts at its diagonal, so stored values fill only
          // the upper triangle where the column is at least the row.
          irc= symetric ? irr : 0;
        }
      }
      if (ctrl<0)
        iv++;
    }
    // Fills the lower triangle from the upper one, so result[i][j] equals result[j][i].
    if (symetric) {
      for(int ir=0;ir<nbRows;ir++) {
        for(int ic=0;ic<ir;ic++) {
          result[ir][ic]=result[ic][ir];
        }
      }
    }
    return result;
	}

}
