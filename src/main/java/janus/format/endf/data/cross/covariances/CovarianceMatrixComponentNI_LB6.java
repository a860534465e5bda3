package janus.format.endf.data.cross.covariances;

import janus.format.endf.records.ENDF_LIST;
import janus.math.DoubleRange;

import org.brametro.tools.ArraysToolbox;

/**
 * Implements component of covariance matrices, non continuous form ("Klib").
 * Matrix to compute <deltaSigma_E * deltaSigma_E'> (to obtain the covariance matrix, <deltaSigma_E * deltaSigma_E'> must be multiplied by <sigma_E> and < sigma_E'>) :
 * LB=6 :		 |00  ..  0  0	00 ..  0 | <br>
 * M=	| 00 x  x x       0 |	  <br>
 *	|...			        |	     <br>
 *	| 00 x  x x	   0  0 |	     <br>
 *	| 00 x  x	x  0  0 |	        <br>
 *	| 00 x  x	       0  0 |	     <br>
 *	| 00 x  x x  ..  x  0 0|	     <br>
 *	| 00 x  x x  ..  x	 0 0 |	  <br>
 *	| 		..		   |	         <br>
 *	| 00 0  0 x  ..	x x 0 |	     <br>
 *	| 000 .. 0  0  x  0 |
 */
public class CovarianceMatrixComponentNI_LB6 extends CovarianceMatrixComponentNI
    {
    public static final long serialVersionUID = 5350643909130537284l;

    // ------------
    // -- FIELDS --
    // ------------
    
    private double[] ER;
    private double[] EC;
    private double[][] F;

    public CovarianceMatrixComponentNI_LB6(ENDF_LIST list)
        {
        if(list.getL2()!=6)
            throw new IllegalArgumentException("Unexpected LB="+list.getL2());
        // --
        int NT = list.getN1();
        int NER = list.getN2();
        // NT is NER+NEC energies plus (NER-1)(NEC-1) values, which is NER*NEC+1. Example: NER=3,
        // NEC=4 gives NT=13.
        int NEC = (NT-1)/NER;
        double[] listData = list.getData();
        // --
        this.ER = new double[NER];
        for(int i=0;i<NER;i++)
            this.ER[i] = listData[i];
        // --
        this.EC = new double[NEC];
        for(int i=0;i<NEC;i++)
            this.EC[i] = listData[NER+i];
        // --
        this.F = new double[NER][NEC];
        // Values are stored row by row after both energy lists, with NEC-1 per row.
        for(int r=0;r<NER-1;r++)
            for(int c=0;c<NEC-1;c++)
                this.F[r][c] = listData[NER+NEC+r*(NEC-1)+c];
        // --
        this.range = new DoubleRange(Math.min(this.ER[0], this.EC[0]), Math.max(this.ER[this.ER.length-1], this.EC[this.EC.length-1]));
        }

    @Override
    public String getRepresentation()
        {
        return "LB=6"; //Fij
        }

    @Override
    public String getRepresentationLong()
        {
        return "Rectangular matrix";
        }

    /* (non-Javadoc)
     * @see janus.format.endf.data.cross.covariances.CovarianceMatrixComponent#getXBounds()
     */
    public double[] getXBounds()
        {
        // Both axes report the merged ER/EC grid, so the listing prints one shared bounds row.
        return ArraysToolbox.mergeSortedArrays(this.ER, this.EC);
        }

    /* (non-Javadoc)
     * @see janus.format.endf.data.cross.covariances.CovarianceMatrixComponent#getYBounds()
     */
    public double[] getYBounds()
        {
        return ArraysToolbox.mergeSortedArrays(this.ER, this.EC);
        }

    /* (non-Javadoc)
     * @see janus.format.endf.data.cross.covariances.CovarianceMatrixComponent#getGroupCovariance
     */
    public double getGroupCovariance(double xMin, double xMax, double yMin, double yMax, double averagedXSection, double averagedYSection)
        {
        double result = 0;
        for(int c=0;c<this.EC.length-1;c++)
            {
            for(int r=0;r<this.ER.length-1;r++)
                {
                // x selects an EC column and y selects an ER row. Both groups must lie inside one
                // interval, and the product is scaled by the averaged sections.
                if((this.EC[c]<=xMin)&&(xMax<=this.EC[c+1])&&(this.ER[r]<=yMin)&&(yMax<=this.ER[r+1]))
                    result += this.F[r][c]*averagedXSection*averagedYSection;
                }
            }
        return result;
        }

    /* (non-Javadoc)
     * @see janus.format.endf.data.cross.covariances.CovarianceMatrixComponent#getVariance(double,double)
     */
    public double getVariance(double sigmaE, double E)
        {
        int concernedR = -1;
        for(int r=0;r<this.ER.length-1;r++)
            {
            // Intervals are closed. E on an interior bound takes the lower interval, and E equal
            // to the last bound is still found.
            if((this.ER[r]<=E)&&(E<=this.ER[r+1]))
                {
                concernedR = r;
                break;
                }
            }
        if(concernedR<0)
            return Double.NaN;

        int concernedC = -1;
        for(int c=0;c<this.EC.length-1;c++)
            {
            if((this.EC[c]<=E)&&(E<=this.EC[c+1]))
                {
                concernedC = c;
                break;
                }
            }
        if(concernedC<0)
            return Double.NaN;

        return this.F[concernedR][concernedC]*sigmaE*sigmaE;
        }

    }
