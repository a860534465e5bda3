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
 * LB=4 : <deltaSigma_E * deltaSigma_E'> = <sigma>^2 * Fi * Fkj (needs <sigma>)
 * Matrix to compute <deltaSigma_E * deltaSigma_E'> (to obtain the covariance
 * matrix, <deltaSigma_E * deltaSigma_E'> must be multiplied by <sigma_E> and
 * <sigma_E'>) : <br>
 *   | 0 0 0 ... 0 0                       | <br>
 * M=| 0 x 0 ... 0 x                       | <br>
 *   | ...                                 | <br>
 *   | 0 x 0 ... 0 x                       | <br>
 *   | 0 0 0 ... 0 0                       | <br>
 * with:
 * <ol>
 * <li>F(Eli,Ekj) is the triangle ParallĂ©lĂ©pipĂ¨de on the plot : x0=Eli,y0=0,x1=Eli+1,y1=Ekj
 *      <img src="CovarianceMatrixComponentNI_LB4.png"/>
 * <li>F(Eli,Ekj) exists if Eli and Ekj exist and if F(Eli,Ekj) > 0.
 * </ol>,
 * i.e. M(Eli, 'Ektop')*sigma(Eli)*sigma('Ektop') = 0
 * i.e. M(Eli, 'Ekbottom')*sigma(Eli)*sigma('Ekbottom') = 0
 * i.e. M(E,E)*sigma(E)*sigma(E)'=0
 */
public class CovarianceMatrixComponentNI_LB4 extends CovarianceMatrixComponentNI
    {
    private static final Logger logger = Logger.getLogger(CovarianceMatrixComponentNI_LB4.class);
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

    public CovarianceMatrixComponentNI_LB4(ENDF_LIST list) throws ENDF_Exception
        {
        // LB is read from L2, LT from L1 and NP from N2. Any LB other than 4 is a caller error.
        if(list.getL2()!=4)
            throw new IllegalArgumentException("Unexpected LB="+list.getL2());
        // --
        if(list.getL1()==0)
            throw new ENDF_Exception("LT must be > 0 for LB=4, found LT="+list.getL1());
        // --
        int NP = list.getN2();
        int LT = list.getL1();
        double[] listData = list.getData();
        // --
        int nbEkPairs = NP-LT-1;
        // The layout matches LB=3. NP-LT pairs form Ek/Fk, then LT pairs form El/Fl. The F of each
        // table's last pair is not read.
        this.Ek = new double[nbEkPairs+1];
        this.Fk = new double[nbEkPairs];
        for(int i=0;i<nbEkPairs;i++){
            this.Ek[i] = listData[2*i];
            this.Fk[i] = listData[2*i+1];
            }
        this.Ek[nbEkPairs] = list.getData()[2*nbEkPairs];
        // --
        int nbElPairs = LT-1;
        // LT=0 is rejected above because this would be -1, and allocating Fl would throw.
        this.El = new double[nbElPairs+1];
        this.Fl = new double[nbElPairs];
        // El starts 2*(NP-LT) values into the data. Example: NP=5, LT=2 gives offset 6.
        int offset = 2*(NP-LT);
        for(int i=0;i<nbElPairs;i++){
            this.El[i] = listData[offset+2*i];
            this.Fl[i] = listData[offset+2*i+1];
            }
        this.El[nbElPairs] = list.getData()[offset+2*nbElPairs];
        // --
        DoubleRange.Builder rangeBuilder = new DoubleRange.Builder();
        // The range joins the end points of both tables, assuming ascending order.
        rangeBuilder.addInRange(this.Ek[0]);
        rangeBuilder.addInRange(this.Ek[this.Ek.length-1]);
        rangeBuilder.addInRange(this.El[0]);
        rangeBuilder.addInRange(this.El[this.El.length-1]);
        this.range = rangeBuilder.getResult();
        }

    @Override
    public String getRepresentation()
        {
        return "LB=4";
        }

    @Override
    public String getRepresentationLong()
        {
        return "Fractional components correlated over all El intervals within each Ek"
        + " interval";
        }

    public double[] getXBounds()
        {
        return this.Ek;
        }

    public double[] getYBounds()
        {
        return this.El;
        }

    /**
     * This always returns 0 for any groups, so the tables only feed getVariance.
     */
    public double getGroupCovariance(double xMin, double xMax, double yMin, double yMax,
        double averagedXSection, double averagedYSection)
        {
        // group covariance is not computed for this representation
        return 0.0;
        }

    public double getVariance(double sigmaE, double E)
        {
        double Fkv = Double.NaN;
        for(int i=0; i<this.Ek.length-1; i++){
            // Intervals are half-open, so E equal to the last Ek bound finds none.
            if((this.Ek[i]<=E)&&(E<this.Ek[i+1])){
                Fkv = this.Fk[i];
                break;
                }
            }
        if(Double.isNaN(Fkv)){
            logger.warn("getVariance : E not in {Ek,Fk} table -> NaN");
            return Double.NaN;
            }
        // --
        double Flv = Double.NaN;
        for(int i=0; i<this.El.length-1; i++){
            if((this.El[i]<=E)&&(E<this.El[i+1])){
                Flv = this.Fl[i];
                break;
                }
            }
        // NaN comes out, with a warning, when E is outside either table. Fl enters squared while
        // Fk enters once.
        if(Double.isNaN(Flv)){
            logger.warn("getVariance : E not in {El,Fl} table -> NaN");
            return Double.NaN;
            }
        else
            return sigmaE*sigmaE*Fkv*Flv*Flv; //ie. =sigma*sigma*fkj*fli*fli
        }

    }
