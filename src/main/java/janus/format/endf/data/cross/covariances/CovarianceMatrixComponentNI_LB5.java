package janus.format.endf.data.cross.covariances;

import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.math.DoubleRange;

/**
 * Implement symetric or assymetric covariance matrix (with integral range on x,y), non continuous form ("Klib" format)
 * Matrix to compute <deltaSigma_E * deltaSigma_E'> (to obtain the covariance matrix, <deltaSigma_E * deltaSigma_E'> must be multiplied by <sigma_E> and <sigma_E'>)	  :
 * LB=5 (SYM!=1):		       |0       ...  000  |
 *                 	M=	|000  x     x  00  |		                 <br>
 *			       |00  x  x        00  |		                    <br>
 *			       |00  x     x        0  |		                 <br>
 * 			       |0000     x  x        |		                 <br>
 * 			       |0000        x     x  |	                      <br>
 * 			       |000         x     0  |		                 <br>
 *
 * LB=5 (SYM=1):                         |0000000000 ...  000  |
 *			M=     |--------------------------           |		 <br>
 *		 	 |     x     x  x  00  | 000  0  00  |		 <br>
 * 	         	 |        x  x     x  |    000  0           00 |		 <br>
 *    		         |           x     0  |        00 x     x    00 | <br>
 * 			 |                 --------------------|	 <br>
 *			 | 00              |x     x     x    x  00 x	  x =<br>
 *			 |00	             |   x     x        x   0 	       <br>
 *		         |0   00   	     | 	    0	x  x	       x   	x<br>
 *			 |0	     00    | 	       x     x	  x		<br>
 *			 |0		     |		 x     x	    0 		<br>
 */
public class CovarianceMatrixComponentNI_LB5 extends CovarianceMatrixComponentNI
    {
    public static final long serialVersionUID = 5350643909130537284l;

    // ------------
    // -- FIELDS --
    // ------------
    /** The E^i's. */
    private double[] Ek;
    /** The Fkl's (as a triangle if {@link #symetric}, or as rectangle). */
    private double[][] F;
    /** If false, F is a square matrix ; otherwise it is a triangle upper-right.. */
    private boolean symetric;

    public CovarianceMatrixComponentNI_LB5(ENDF_LIST list) throws ENDF_Exception
        {
        if(list.getL2()!=5)
            throw new IllegalArgumentException("Unexpected LB="+list.getL2());
        // --
        int NE = list.getN2(); //NM
        // The first NE values are energy bounds, giving NE-1 intervals. The F values follow from
        // index NE.
        this.Ek = new double[NE];
        for(int i=0;i<NE;i++)
            this.Ek[i] = list.getData()[i];
        // --
        this.F = new double[NE-1][];
        int LS = list.getL1(); //SYM
        int iData = NE;
        double[] data = list.getData();
        switch(LS)
            {
            // The full matrix is stored row by row as (NE-1)^2 values. Example: NE=4 reads 9
            // values from data[4..12].
            case 0 : // -- CASE 1: ASSYMETRIC (in lines/columns) MATRIX OF NM ROWS AND NM COLUMNS //
                this.symetric = false;
                for(int r=0;r<NE-1;r++)
                    {
                    this.F[r] = new double[NE-1];
                    for(int c=0;c<NE-1;c++)
                        this.F[r][c] = data[iData++];
                    }
                break;
            // Upper triangle: row r holds NE-1-r values, and F[r][c] is element (r, r+c). Example:
            // NE=4 gives rows of 3, 2 and 1 values, 6 in all, with the diagonal at F[r][0].
            case 1: // -- CASE 2: SYMETRIC MATRIX OF NM ROWS AND (NM)(NM+1)/2 COLUMNS //
                this.symetric = true;
                for(int r=0;r<NE-1;r++)
                    {
                    this.F[r] = new double[NE-1-r];
                    for(int c=0;c<NE-1-r;c++)
                        this.F[r][c] = data[iData++];
                    }
                break;
            // Any LS other than 0 or 1 is rejected as malformed data.
            default:
                throw new ENDF_Exception("MF33 : unexpected case : NI subsubsection",
                    "LB=5 and LS=["+LS+"]");
            }
        // --
        this.range = new DoubleRange(this.Ek[0],this.Ek[this.Ek.length-1]);
        }

    @Override
    public String getRepresentation()
        {
        return "LB=5 "+(this.symetric?"(symetric)":"(assymetric)");
        }

    @Override
    public String getRepresentationLong()
        {
        return "";
        }

    public double[] getXBounds()
        {
        return this.Ek;
        }

    public double[] getYBounds()
        {
        return Ek;
        }

    public double getGroupCovariance(double xMin, double xMax, double yMin, double yMax, double averagedXSection, double averagedYSection)
        {
        double result = 0;
        for(int c=0;c<Ek.length-1;c++)
            {
            // x selects column c and y selects row l. Each group must lie wholly inside one Ek
            // interval.
            if((Ek[c]<=xMin)&&(xMax<=Ek[c+1]))
                {
                for(int l=0;l<Ek.length-1;l++)
                    {
                    if((Ek[l]<=yMin)&&(yMax<=Ek[l+1]))
                        {
                        double f;
                        // The triangle stores only c >= r. Element (l,c) is read at F[l][c-l], or
                        // its mirror (c,l) at F[c][l-c].
                        if(this.symetric)
                            f = (c>=l)?F[l][c-l]:F[c][l-c];
                        else
                            f = F[l][c];
                        // The result is scaled by both averaged sections.
                        // Example: f=0.01, sections 2 and 3 give 0.06.
                        result += f*averagedXSection*averagedYSection;
                        }
                    }
                }
            }
        return result;
        }

    public double getVariance(double sigmaE, double E)
        {
        for(int i=0;i<this.Ek.length-1;i++)
            {
            if((this.Ek[i]<=E)&&(E<this.Ek[i+1]))
                {
                // The diagonal sits at F[i][0] in the triangle and at F[i][i] in the square form.
                // Intervals are half-open.
                if(this.symetric)
                    return sigmaE*sigmaE*this.F[i][0];
                return sigmaE*sigmaE*this.F[i][i];
                }
            }
        return Double.NaN;
        }

    }
