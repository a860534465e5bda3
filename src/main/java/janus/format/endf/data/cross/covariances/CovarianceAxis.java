/*
 * Identifies one axis of a covariance map by its MAT, MF, MT and LFS numbers and gives the map
 * plot its labels. All four values are fixed at construction. Both label methods print only MAT,
 * MF and MT, so two axes that differ only in LFS get the same label.
 */
package janus.format.endf.data.cross.covariances;

import janus.format.endf.problems.ENDF_Exception;
import janus.view.map.MapPlotAxis;

public class CovarianceAxis implements MapPlotAxis {
    public static final long serialVersionUID = 5350643909130537284L;

    private int mat;

    private int mf;

    private int mt;

    private int lfs;

    public CovarianceAxis(int mat, int mf, int mt, int lfs) throws ENDF_Exception {
	// LFS is accepted only with MF 10. Any other MF with a nonzero LFS is refused before any field
	// is set.
	if (mf != 10 && lfs != 0)
	    throw new ENDF_Exception("LFS must be zero for MF <> 10, MF=" + mf);

	this.mat = mat;
	this.mf = mf;
	this.mt = mt;
	this.lfs = lfs;
    }

    public int getMAT() {
	return mat;
    }

    public int getMF() {
	return mf;
    }

    public int getMT() {
	return mt;
    }

    public int getLFS() {
	return lfs;
    }

    public String getLongString() {
	StringBuffer sb = new StringBuffer();
	sb.append("MAT ");
	sb.append(mat);
	sb.append(", MF ");
	sb.append(mf);
	sb.append(", MT ");
	sb.append(mt);
	return sb.toString();
    }

    public String getShortString() {
	StringBuffer sb = new StringBuffer();
	sb.append("MAT ");
	sb.append(mat);
	sb.append(", MF ");
	sb.append(mf);
	sb.append(", MT ");
	sb.append(mt);
	return sb.toString();
    }
}
