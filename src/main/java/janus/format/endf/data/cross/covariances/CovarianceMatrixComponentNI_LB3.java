package janus.format.endf.data.cross.covariances;

import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.math.DoubleRange;

import org.apache.log4j.Logger;

/**
 * Implements component of covariance matrices, non continuous form ("Klib"
 * format), with [from ENDF manual]<br>
 * <br>
 * double E âˆˆ ]El[i].x , El[i+1].x]<br>
 * double E' âˆˆ ]Ek[i'].x , Ek[i'+1].x]<br>
 * Matrix to compute <deltaSigma_E * deltaSigma_E'> (to obtain the covariance
 * matrix, <deltaSigma_E * deltaSigma_E'> must be multiplied by <sigma_E> and
 * <sigma_E'>) : <br>
 * LB=3 :<br>
 *   | 0 0 0 ... 0 0                                    | <br>
 * M=| 0 x x 0 ... 0 0                                  | <br>
 *   | 0 x 0 0 ... 0 0                                  | <br>
 *   | ...                                              | <br>
 *   | 0 x x x ... x F(E=top & E'=low) 0                | <br>
 *   | 0 x x x ... x F(E=top & E'=top) F(E=top & E'=top) | <br>
 * with
 * <ol>
 * <li>F(Eli,Ekj) is half the triangle on the plot : x0=Eli,y0=Ekj,x1=Eli+1, y1=Ekj+1;
 * <li>F(Eli,Ekj) exists if Eli and Ekj exist and if F(Eli,Ekj) > 0;
 * <li>if Eli1 >= Eli2 (even if Ekj1 != Ekj2) then M(Eli1,Ekj) is symetric of M(Eli2,Ekj), i.e. |Eli1,Ekj| = |Eli2,Ekj|
 *      <img src="CovarianceMatrixComponentNI_LB3.png"/>
 * </ol>
 */
public class CovarianceMatrixComponentNI_LB3 extends CovarianceMatrixComponentNI
    {
    private static final Logger logger = Logger.getLogger(CovarianceMatrixComponentNI_LB3.class);
    public static final long serialVersionUID = 5350643909130537284l;

    // ------------
    // -- FIELDS --
    // ------------

    private double[] Ek;
    private double[] Fk;
    private double[] El;
    private double[] Fl;

    // ----------------------
    // -- INSTANCE METHODS --
    // ----------------------

    public CovarianceMatrixComponentNI_LB3(ENDF_LIST list) throws ENDF_Exception
        {
        // LB is read from L2, LT from L1 and NP from N2. Any LB other than 3 is a caller error,
        // not bad data.
        if(list.getL2()!=3)
            throw new IllegalArgumentException("Unexpected LB="+list.getL2());
        // --
        if(list.getL1()==0)
            throw new ENDF_Exception("LT must be > 0 for LB=3, found LT="+list.getL1());
        // --
        int NP = list.getN2();
        int LT = list.getL1();
        double[] listData = list.getData();
        // --
        int nbEkPairs = NP-LT-1;
        // NP (E,F) pairs: the first NP-LT pairs form the Ek table and the last LT pairs form the
        // El table. Example: NP=5, LT=2 puts Ek at data[0,2,4], Fk at data[1,3], El at data[6,8]
        // and Fl at data[7].
        this.Ek = new double[nbEkPairs+1];
        this.Fk = new double[nbEkPairs];
        for(int i=0;i<nbEkPairs;i++){
            this.Ek[i] = listData[2*i];
            this.Fk[i] = listData[2*i+1];
            }
        // Only the energy of the closing Ek pair is read. Its F value ends the table and is
        // ignored.
        this.Ek[nbEkPairs] = list.getData()[2*nbEkPairs];
        // --
        int nbElPairs = LT-1;
        // LT=0 is rejected above because this would be -1, and allocating Fl would throw
        // NegativeArraySizeException.
        this.El = new double[nbElPairs+1];
        this.Fl = new double[nbElPairs];
        // El starts after the NP-LT Ek pairs, which is 2*(NP-LT) values in.
        int offset = 2*(NP-LT);
        for(int i=0;i<nbElPairs;i++){
            this.El[i] = listData[offset+2*i];
            this.Fl[i] = listData[offset+2*i+1];
            }
        this.El[nbElPairs] = list.getData()[offset+2*nbElPairs];
        // --
        DoubleRange.Builder rangeBuilder = new DoubleRange.Builder();
        // Only end points are used, so the range is right only if both tables are in ascending
        // order.
        rangeBuilder.addInRange(this.Ek[0]);
        rangeBuilder.addInRange(this.Ek[this.Ek.length-1]);
        rangeBuilder.addInRange(this.El[0]);
        rangeBuilder.addInRange(this.El[this.El.length-1]);
        this.range = rangeBuilder.getResult();
        }

    @Override
    public String getRepresentation()
        {
        return "LB=3"; //<Fkj.Fli>
        }

    @Override
    public String getRepresentationLong()
        {
        return "Fractional components correlated over Ek and El intervals";
        }

    public double[] getXBounds()
        {
        return this.Ek;
        }

    public double[] getYBounds()
        {
        return this.El;
        }

    public double getGroupCovariance(double xMin, double xMax, double yMin, double yMax, double averagedXSection, double averagedYSection)
        {
        double Fx = 0;
        // A group counts only if it lies wholly inside one Ek interval. A group straddling a bound
        // leaves Fx at 0.
        for(int i=0; i<this.Ek.length-1; i++){
            if((this.Ek[i]<=xMin)&&(xMax<=this.Ek[i+1])){
                Fx = this.Fk[i];
                break;
                }
            }
        double Fy = 0;
        for(int i=0; i<this.El.length-1; i++){
            if((this.El[i]<=yMin)&&(yMax<=this.El[i+1])){
                Fy = this.Fl[i];
                break;
                }
            }
        // Zero or negative factors contribute nothing. The result is not scaled by group widths.
        if((Fx>0)&&(Fy>0))
            return Fx*averagedXSection*Fy*averagedYSection; //ie. =sigma1*sigma2*f(x1)*f(x2)
        else
            return 0;
        }

    public double getVariance(double sigmaE, double E)
        {
        double Fkv = Double.NaN;
        for(int i=0; i<this.Ek.length-1; i++){
            // Intervals are half-open, so E equal to the last bound finds none and gives NaN.
            if((this.Ek[i]<=E)&&(E<this.Ek[i+1])){
                Fkv = this.Fk[i];
                break;
                }
            }
        // Unlike getGroupCovariance, factors are used here whatever their sign.
        if(Double.isNaN(Fkv))
            return Double.NaN;
        // --
        double Flv = Double.NaN;
        for(int i=0; i<this.El.length-1; i++){
            if((this.El[i]<=E)&&(E<this.El[i+1])){
                Flv = this.Fl[i];
                break;
                }
            }
        if(Double.isNaN(Flv))
            return Double.NaN;
        else
            return sigmaE*sigmaE*Fkv*Flv; //ie. =sigma*sigma*fkj*fli
        }

    }
