package janus.format.endf.data.cross.covariances;

import janus.format.endf.records.ENDF_LIST;
import janus.math.DoubleRange;

/**
 * Implements component of covariance matrices, non continuous form ("Klib"
 * format), with 
 * LB=8 <deltaSigma_E * deltaSigma_E'>=(delta(E-E')*<deltaSigma_E^2>)=<deltaSigma_E * deltaSigma_E>
 * Matrix to compute <deltaSigma_E * deltaSigma_E'>= <Cov(SigmaE ; SigmaE')> (to obtain the covariance
 * matrix, <deltaSigma_E * deltaSigma_E'> must be multiplied by <sigma_E> and
 * <sigma_E'>) :
 *         | <F1> 0   ... 0 |
 *         | 0   <F2>  ... 0 |
 * M(E,E')=| 0    0    ...   | * sigma(E)
 *         | 0    0    ...   |
 *         | 0    0    0 <Fn>|
 * g = Cov(sigma1;sigma2) * sigma1 * sigma2
 */

public class CovarianceMatrixComponentNI_LB8 extends CovarianceMatrixComponentNI
    {
    public static final long serialVersionUID = 5350643909130537284l;

    // ------------
    // -- FIELDS --
    // ------------

    private double[] Ek;
    private double[] F;

    public CovarianceMatrixComponentNI_LB8(ENDF_LIST list)
        {
        if(list.getL2()!=8)
            throw new IllegalArgumentException("Unexpected LB="+list.getL2());
        // --
        int NP = list.getN2();
        // NP pairs give NP bounds and NP-1 factors. The F of the last pair is not read.
        this.Ek = new double[NP];
        this.F = new double[NP-1];
        for(int i=0;i<NP-1;i++){
            this.Ek[i] = list.getData()[2*i];
            this.F[i] = list.getData()[2*i+1];
            }
        this.Ek[NP-1] = list.getData()[2*(NP-1)];
        // --
        this.range = new DoubleRange(this.Ek[0], this.Ek[this.Ek.length-1]);
        }

    @Override
    public String getRepresentation()
        {
        return "LB=8"; //<deltaSigma_E * deltaSigma_E'> = <deltaSigma_E  deltaSigma_E> *delta(E-E') * sigma_E * sigma_E
        }

    @Override
    public String getRepresentationLong()
        {
        return "Short Range Variance";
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
        int ix=-1;
        for(int c=0;c<Ek.length-1;c++)
            {
            if((Ek[c]<=xMin)&&(xMax<=Ek[c+1]))
                {
                ix=c;
                break;
                }
            }
        if(ix<0)
            return 0;

        int iy=-1;
        for(int c=0;c<Ek.length-1;c++)
            {
            if((Ek[c]<=yMin)&&(yMax<=Ek[c+1]))
                {
                iy=c;
                break;
                }
            }
        if(iy<0)
            return 0;

        // Only groups inside the same interval correlate. F is scaled by the share of the interval
        // covered by the x group, then multiplied by both averaged sections. Example: interval [1,3]
        // with group [1,2] gives F/2 times the averaged sections.
        if(ix==iy)
            return F[ix]*(xMax-xMin)/(Ek[ix+1]-Ek[ix])*averagedXSection*averagedYSection;
        else
            return 0;
        }

    public double getVariance(double sigmaE, double E)
        {
        for(int i=0;i<this.Ek.length-1;i++)
            {
            // This gives 0 for any E inside the table and NaN outside. The last bound counts as
            // outside.
            if((this.Ek[i]<=E)&&(E<this.Ek[i+1]))
                {
                return 0;
                }
            }
        return Double.NaN;
        }

    }
