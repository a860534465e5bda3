package janus.format.endf.data.energyangledistrib;

import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.database.DataTypeId;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.ENDF_Tabulated2;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TAB2;
import janus.math.DoubleRange;
import janus.math.JMath;
import janus.math.bd.BigDecimal;

import org.apache.log4j.Logger;

/**
 * Represents the Kalbach-Mann function.
 * <p>
 * For some concerns, we need to refer to 'a' parameter instead of 'A' used in ENDF/B references.
 * We keep A for mass number.
 * <p>
 * The function is : f(E_a,E_b,mu_b)=f_0(E_a,E_b)[cosh(a*mu_b)+r(E_a,E_b)*sinh(a*mu_b)]*f_1(E_a,E_b)
 * 
 * E_a : energy of the incident particle in lab system
 * E_b : energy of the emitted particle in lab system
 * mu_b : angle cosinus between incident particle and emitted particle, always in center of mass coordinate system.
 * Range is [-1;1]
 */
public class KalbachMannFunction extends Function
{
  public static final long serialVersionUID=5350643909130537284L;

  private static final Logger logger=Logger.getLogger(KalbachMannFunction.class);

  /**
   * f0(E,E')
   */
  private ENDF_Tabulated2 f0;
  /**
   * r(E,E')
   */
  private ENDF_Tabulated2 r;
  /**
   * S_a : separation energy
   */
  private double Sa;
  /**
   * S_b : separation energy
   */
  private double Sb;

  private static final int NEUTRON=1;
  private static final int DEUTERON=2;
  private static final int PROTON=3;
  private static final int ALPHA=4;
  private static final int TRITON=5;
  private static final int HE3=6;
  private static final int GAMMA=7;
  /**
   * C1 parameter
   */
  private double C1=4e-08;
  /**
   * C2 parameter
   */
  private double C2=1.8e-24;
  /**
   * C3 parameter
   */
  private double C3=6.7e-31;
  /**
   * E_t1 parameter
   */
  private double Et1=1.3E8;
  /**
   * E_t3 parameter
   */
  private double Et3=4.1E7;
  /**
   * AWR_A : mass of the target, AWR_a : mass of the incident particle, AWR_B : mass of the
   * residual nucleus
   */
  private BigDecimal AWR_A,AWR_a,AWR_B;
  /**
   * AWR_b : mass number of the produced particle
   */
  private BigDecimal AWR_b;

  /**
   * M_a : mass of the incident particle part
   */
  private BigDecimal M_a;
  /**
   * m_b : factor depending on the emitted particle
   */
  private BigDecimal m_b;

  /**
   * Constructor.
   * 
   * @param ctx filter context
   * @param ZA_A ENDF ZA field of the left side of the reaction
   * @param AWR_A ENDF AWR field of the left side of the reaction
   * @param ZA_b ENDF ZA field of the right side of the reaction
   * @param AWR_b ENDF AWR field of the right side of the reaction
   * @param tab2 ENDF_TAB2 containing Kalbach-Mann data
   * @param MT ENDF MT field of the reaction
   * @param datatypeId dataTypeId of the reaction (to determine produced particle and incident
   *          particle)
   * @throws ENDF_Exception when file format is incorrect
   */
  public KalbachMannFunction(ENDF_FilterContext ctx,int ZA_A,BigDecimal AWR_A,BigDecimal ZA_b,
      BigDecimal AWR_b,ENDF_TAB2 tab2,int MT,DataTypeId datatypeId) throws ENDF_Exception
  {
    super(new Variable[] { Variable.E,Variable.E_PRIME,Variable.MU });
    int incidentParticle=getParticle(datatypeId);

    buildF0AndR(ctx,tab2);
    computeSeparationEnergies(ZA_A,datatypeId,ZA_b,MT);

    this.AWR_A=AWR_A;
    this.AWR_a=getParticleMass(incidentParticle);
    this.AWR_b=AWR_b;
    // Residual mass by conservation, B = A + a - b. For a neutron in and a neutron out with
    // AWR_A=55.0, AWR_B = 55.0 + 1 - AWR_b.
    this.AWR_B=AWR_A.add(AWR_a).subtract(AWR_b);
    logger.debug("KalbachMann : AWR_A="+this.AWR_A+", AWR_a="+AWR_a+", AWR_B="+AWR_B
        +", AWR_b="+this.AWR_b);
    // M_a is the same value as AWR_a (the tabulated particle mass), used in the C3 term of the
    // slope.
    this.M_a=getParticleMass(incidentParticle);
    // m_b is 0.5 for a neutron, 1 for the other light charged particles and 2 for an alpha. Gamma
    // or any other ZA_b has no m_b and stops construction.
    switch (getEmittedParticle(ZA_b))
    {
    case NEUTRON:
      m_b=new BigDecimal("0.5");
      break;
    case DEUTERON:
    case PROTON:
    case TRITON:
    case HE3:
      m_b=new BigDecimal("1.0");
      break;
    case ALPHA:
      m_b=new BigDecimal("2.0");
      break;
    default:
      throw new RuntimeException(getClass()+"unknown particle : ZA_b="+ZA_b);
      // no break needed after an exception
    }
  }

  /**
   * Determines functions f0(E,E') and r(E,E') in supposing that both functions have same
   * interpolation and list of energies
   * 
   */
  private void buildF0AndR(ENDF_FilterContext ctx,ENDF_TAB2 tab2tab2) throws ENDF_Exception
  {
    // Each distribution is read as an ENDF_LIST of NEP triples (E', f0, r). The incident-energy
    // interpolation of the TAB2 is copied to both f0 and r, so the two share one energy grid.
    int[] NBT=tab2tab2.getNBT();
    int[] INT=tab2tab2.getINT();
    int i,j;

    ENDF_LIST[] records=new ENDF_LIST[(tab2tab2.getDistributions().length)];
    for(i=0;i<tab2tab2.getDistributions().length;i++)
    {
      records[i]=(ENDF_LIST)tab2tab2.getDistributions()[i];
    }
    // LEP, the outgoing-energy interpolation law, is taken once from L2 and applied to every
    // incident energy.
    int LEP=tab2tab2.getL2();

    ENDF_CONT tab2tab1Header=new ENDF_CONT(BigDecimal.ZERO,BigDecimal.ZERO,0,0,NBT.length,
        records.length);
    ENDF_TAB2 tab2tab1_f0=new ENDF_TAB2(tab2tab1Header);
    ENDF_TAB2 tab2tab1_r=new ENDF_TAB2(tab2tab1Header);
    for(i=0;i<tab2tab2.getNBT().length;i++)
    {
      tab2tab1_f0.addInterpolationRange(NBT[i],INT[i]);
      tab2tab1_r.addInterpolationRange(NBT[i],INT[i]);
    }

    for(i=0;i<records.length;i++)
    {
      BigDecimal Ei=records[i].getC2();
      int NEP=records[i].getN2();
      // Header for one incident energy: C2 holds Ei and N2 the point count. One interpolation
      // range covers all NEP points.
      ENDF_CONT tab1Header=new ENDF_CONT(BigDecimal.ZERO,Ei,0,0,1,NEP);
      ENDF_TAB1 tab1_f0=new ENDF_TAB1(tab1Header);
      ENDF_TAB1 tab1_r=new ENDF_TAB1(tab1Header);
      tab1_f0.addInterpolationRange(NEP,LEP);
      tab1_r.addInterpolationRange(NEP,LEP);

      double[] data=records[i].getData();
      for(j=0;j<NEP;j++)
      {
        // Data is laid out in strides of three. For j=2 the offset is 6, so E'=data[6], f0=data[7]
        // and r=data[8].
        int offset=3*j;
        double EPj=data[offset];
        double f0j=data[offset+1];
        double rj=data[offset+2];
        tab1_f0.addData(EPj,f0j);
        tab1_r.addData(EPj,rj);
      }
      // Both tables are checked before they are added, so a malformed Ei block fails here rather
      // than during evaluation.
      tab1_f0.check();
      tab1_r.check();
      tab2tab1_f0.addDistribution(tab1_f0);
      tab2tab1_r.addDistribution(tab1_r);
    }
    tab2tab1_f0.check();
    tab2tab1_r.check();
    ctx.statistic(tab2tab1_f0);
    ctx.statistic(tab2tab1_r);

    f0=new ENDF_Tabulated2(new Variable[] { Variable.E,Variable.E_PRIME },tab2tab1_f0,
        new Class[] { ENDF_Tabulated1.class },new Object[] {});
    r=new ENDF_Tabulated2(new Variable[] { Variable.E,Variable.E_PRIME },tab2tab1_r,
        new Class[] { ENDF_Tabulated1.class },new Object[] {});
  }

  /**
   * Compute ZA field for recoil nucleus (i.e. the B nucleus) but sometime it must be computed (when
   * MT=5, some MT grouping makes it unknown)
   * 
   * @param ZA_A ZA field of the A nucleus
   * @param ZA_C ZA field of the C nucleus
   * @param datatypeId dataTypeId of the right side
   * @param MT ENDF MT field of the reaction
   * @param ZA_b ZA field of the emitted particle
   * @return ZA field of the recoil nucleus
   * @throws ENDF_Exception
   */
  private int compute_ZA_B(int ZA_A,int ZA_C,DataTypeId datatypeId,int MT,BigDecimal ZA_b)
      throws ENDF_Exception
  {
    // For MT=5 the product cannot come from MT, so B is found as the compound nucleus C minus the
    // emitted particle. This needs an integer ZA_b.
    if(MT==5)
    {
      try
      {
        int ZA_b_int=ZA_b.intValueExact();
        return ZA_C-ZA_b_int;
      } catch(ArithmeticException e)
      {
        throw new ENDF_Exception(
            "KalbachMann : cannot determine recoil Z and A with non integer ZA_b field",ZA_b
                .toString());
      }
    } else return ENDF_DatabaseIdConverter.determineZAProduct(ZA_A,datatypeId,MT);
  }

  /**
   * Computes Sa and Sb fields (that's to say B_A et B_B)
   * 
   * @param ZA_A ZA field of the incident nucleus
   * @param datatypeId dataTypeId of the right side
   * @param MT ENDF MT field of the reaction
   * @param ZA_b ZA field of the emitted particle
   * @throws ENDF_Exception
   */
  private void computeSeparationEnergies(int ZA_A,DataTypeId datatypeId,BigDecimal ZA_b,int MT)
      throws ENDF_Exception
  {
    // ZA packs 1000*Z + A. For example 26056 gives Z=26, A=56 and N=30.
    int A_A=ZA_A%1000;
    int Z_A=ZA_A/1000;
    int N_A=A_A-Z_A;
    int ZA_b_int;
    try
    {
      ZA_b_int=ZA_b.intValueExact();
    } catch(ArithmeticException e)
    {
      throw new ENDF_Exception(
          "KalbachMann : cannot determine emitted particle Z and A with non integer ZA field",ZA_b
              .toString());
    }
    int A_b=ZA_b_int%1000;
    int Z_b=ZA_b_int/1000;
    int N_b=A_b-Z_b;
    int ZA_incident=ENDF_DatabaseIdConverter.getZAIncidentParticle(datatypeId);
    int Z_incident=ZA_incident/1000;
    int A_incident=ZA_incident%1000;
    // The compound nucleus is the target plus the incident particle. For example 26056 with a
    // neutron (ZA 1) gives ZA_C=26057.
    int Z_C=Z_A+Z_incident;
    int A_C=A_A+A_incident;
    int N_C=A_C-Z_C;
    int ZA_C=1000*Z_C+A_C;
    int ZA_B=compute_ZA_B(ZA_A,ZA_C,datatypeId,MT,ZA_b);
    int A_B=ZA_B%1000;
    int Z_B=ZA_B/1000;
    int N_B=A_B-Z_B;
    // I_a is taken for the real incident particle of the reaction.
    double I_a=getParticleBreakRequiredEnergy(getParticle(datatypeId));
    double I_b=getParticleBreakRequiredEnergy(getEmittedParticle(ZA_b));
    // Separation energy in eV from a liquid-drop mass difference between C and A, minus the
    // break-up energy. Note that sqr(...)/A_C uses integer arithmetic only if JMath.sqr returns
    // int.
    Sa=15.68E6*(A_C-A_A)
        -28.07E6
        *(JMath.sqr(N_C-Z_C)/A_C-JMath.sqr(N_A-Z_A)/A_A)
        -18.56E6
        *(Math.pow(A_C,2.0/3.0)-Math.pow(A_A,2.0/3.0))
        +33.22E6
        *(JMath.sqr(N_C-Z_C)/Math.pow(A_C,4.0/3.0)-JMath.sqr(N_A-Z_A)/Math.pow(A_A,4.0/3.0))
        -0.717E6
        *(JMath.sqr(Z_C)/Math.pow(A_C,1.0/3.0)-JMath.sqr(Z_A)/Math.pow(A_A,1.0/3.0))+1.211E6
        *(JMath.sqr(Z_C)/A_C-JMath.sqr(Z_A)/A_A)-I_a;
    // Same formula applied between C and the residual B, minus I_b of the emitted particle.
    Sb=15.68E6*(A_C-A_B)
        -28.07E6
        *(JMath.sqr(N_C-Z_C)/A_C-JMath.sqr(N_B-Z_B)/A_B)
        -18.56E6
        *(Math.pow(A_C,2.0/3.0)-Math.pow(A_B,2.0/3.0))
        +33.22E6
        *(JMath.sqr(N_C-Z_C)/Math.pow(A_C,4.0/3.0)-JMath.sqr(N_B-Z_B)/Math.pow(A_B,4.0/3.0))
        -0.717E6
        *(JMath.sqr(Z_C)/Math.pow(A_C,1.0/3.0)-JMath.sqr(Z_B)/Math.pow(A_B,1.0/3.0))+1.211E6
        *(JMath.sqr(Z_C)/A_C-JMath.sqr(Z_B)/A_B)-I_b;
  }

  /**
   * Returns the type of a particle from its ZA field
   * 
   * @param ZA ZA field of the particle
   * @return particle type
   * @throws ENDF_Exception
   */
  private int getEmittedParticle(BigDecimal ZA) throws ENDF_Exception
  {
    int ZA_int;
    try
    {
      ZA_int=ZA.intValueExact();
    } catch(ArithmeticException e)
    {
      throw new ENDF_Exception(
          "KalbachMann : cannot determine emitted particle Z and A with non integer ZA field",ZA
              .toString());
    }

    // analyze
    int Z=ZA_int/1000;
    int A=ZA_int%1000;

    // Only Z 0 to 2 with light A are accepted: n, p, d, t, 3He and alpha. Anything else throws.
    switch(Z)
    {
    case 0:
      switch(A)
      {
      case 1:
        return NEUTRON;
      default:
        throw new ENDF_Exception(getClass()+".getEmittedParticle : unknown particle","Z="+Z
            +", A="+A);
        // no break needed after an exception
      }
    case 1:
      switch(A)
      {
      case 1:
        return PROTON;
      case 2:
        return DEUTERON;
      case 3:
        return TRITON;
      default:
        throw new ENDF_Exception(getClass()+".getEmittedParticle : unknown particle","Z="+Z
            +", A="+A);
        // no break needed after an exception
      }
    case 2:
      switch(A)
      {
      case 3:
        return HE3;
      case 4:
        return ALPHA;
      default:
        throw new ENDF_Exception(getClass()+".getEmittedParticle : unknown particle","Z="+Z
            +", A="+A);
        // no break needed after an exception
      }
    default:
      throw new ENDF_Exception(getClass()+".getEmittedParticle : unknown particle","Z="+Z+", A="
          +A);
      // no break needed after an exception
    }
  }

  /**
   * Returns a particle type
   * 
   * @param id dataTypeId
   * @return particle type
   * @throws ENDF_Exception
   */
  private static int getParticle(DataTypeId id) throws ENDF_Exception
  {
    // Maps the reaction's incident-particle data type to a particle constant. GAMMA is accepted
    // here, but the constructor's m_b switch rejects it as an emitted particle.
    if(id.equals(DataTypeId.INTER_ALPHA))
    {
      return ALPHA;
    } else if(id.equals(DataTypeId.INTER_DEUTERON))
    {
      return DEUTERON;
    } else if(id.equals(DataTypeId.INTER_HE3))
    {
      return HE3;
    } else if(id.equals(DataTypeId.INTER_NEUTRON))
    {
      return NEUTRON;
    } else if(id.equals(DataTypeId.INTER_PROTON))
    {
      return PROTON;
    } else if(id.equals(DataTypeId.INTER_TRITON))
    {
      return TRITON;
    } else if(id.equals(DataTypeId.INTER_GAMMA))
    {
      return GAMMA;
    } else
    {
      throw new ENDF_Exception(
          "KallbachMannFunction.getParticle : unknown particle for datatypeId",id.toShortString());
    }
  }

  /**
   * Returns the required energy to break down a particle (I_b and I_a in the formula)
   * 
   * @param particleType type of particle
   * @return energy for breaking the particle
   * @throws ENDF_Exception
   */
  private double getParticleBreakRequiredEnergy(int particleType) throws ENDF_Exception
  {
    // Break-up energies in eV. They are zero for the single nucleons and the photon.
    switch(particleType)
    {
    case NEUTRON:
      return 0.0;
    case DEUTERON:
      return 2.22E6;
    case PROTON:
      return 0.0;
    case ALPHA:
      return 28.3E6;
    case TRITON:
      return 8.48E6;
    case HE3:
      return 7.72E6;
    case GAMMA:
      return 0.0;

    default:
      throw new ENDF_Exception(getClass()+".getParticleBreakRequiredEnergy : unknown particle",
          particleType);
      // no break needed after an exception
    }
  }

  /**
   * Returns the mass of a particle
   * 
   * @param particleType type of particle
   * @return mass of particle
   * @throws ENDF_Exception
   */
  private BigDecimal getParticleMass(int particleType) throws ENDF_Exception
  {
    // Particle masses are given relative to the neutron mass, which is ONE. The photon's zero mass
    // makes AWR_B = AWR_A - AWR_b.
    switch(particleType)
    {
    case NEUTRON:
      return BigDecimal.ONE;
    case DEUTERON:
      return new BigDecimal("1.99626");
    case PROTON:
      return new BigDecimal("0.99862");
    case ALPHA:
      return new BigDecimal("3.96713");
    case TRITON:
      return new BigDecimal("2.98960");
    case HE3:
      return new BigDecimal("2.98903");
    case GAMMA:
      return BigDecimal.ZERO;

    default:
      throw new ENDF_Exception(getClass()+".getParticleMass : unknown particle",particleType);
      // no break needed after an exception
    }
  }

  /**
   * @see janus.data.Function#isDefined(janus.data.Parameters)
   */
  public boolean isDefined(Parameters p)
  {
    // Only the MU value is used. The E and E' reads are discarded.
    p.getValue(Variable.E);
    p.getValue(Variable.E_PRIME);
    double mu_b=p.getValue(Variable.MU);
    // Defined only where both tables are defined and mu lies in [-1, 1].
    return f0.isDefined(p)&&r.isDefined(p)&&mu_b>=-1.0&&mu_b<=1.0;
  }

  /**
   * @see janus.data.Function#getY(janus.data.Parameters)
   *      <p>
   *      The function is : f(E_a,E_b,mu_b)=f_0(E_a,E_b)[cosh(a*mu_b)+r(E_a,E_b)*sinh(a*mu_b)]*f_1(E_a,E_b)
   *      E_a : energy of the incident particle in lab system (eV) E_b : energy of the emitted
   *      particle in lab system (eV) mu_b : angle cosinus between incident particle and emitted
   *      particle, always in center of mass coordinate system. Range is [-1;1]
   */
  public double getY(Parameters params)
  {
    double E_a=params.getValue(Variable.E);
    double E_b=params.getValue(Variable.E_PRIME);
    double mu_b=params.getValue(Variable.MU);
    // A cosine outside [-1, 1] yields NaN instead of an extrapolated value.
    if(mu_b<-1.0||mu_b>1.0) return Double.NaN;

    // f0 and r are functions of (E, E') only, so MU is removed before querying them.
    Parameters frParam=params.constructUnder(Variable.MU);
    double f0Value=f0.getY(frParam);
    double rValue=r.getY(frParam);
    if(Double.isNaN(f0Value)||Double.isNaN(rValue)) return Double.NaN;

    // inversion
    double eps_a=E_a*(AWR_A.doubleValue()/(AWR_A.doubleValue()+AWR_a.doubleValue()));
    double e_a=eps_a+Sa;
    double eps_b=E_b*((AWR_B.doubleValue()+AWR_b.doubleValue())/AWR_B.doubleValue());
    double e_b=eps_b+Sb;

    // compute
    double R1=Math.min(e_a,Et1);
    double X1=R1*e_b/e_a;
    double R3=Math.min(e_a,Et3);
    double X3=R3*e_b/e_a;
    double a=C1*X1+C2*Math.pow(X1,3)+C3*M_a.doubleValue()*m_b.doubleValue()*Math.pow(X3,4);
    // Normalisation a/(2 sinh(a)), so that the integral over mu is f0. If a is 0 this is 0/0 and
    // gives NaN.
    double f1=a/(2*JMath.sinh(a));
    double f2=JMath.cosh(mu_b*a);
    double f3=JMath.sinh(mu_b*a)*rValue;

    // f0 * a/(2 sinh(a)) * [cosh(mu a) + r sinh(mu a)]
    return (f2+f3)*f1*f0Value;
  }

  /**
   * @see janus.data.Function#getVariableRange(janus.data.VariableValuesFunctionQuery)
   */
  public DoubleRange getVariableRange(VariableValuesFunctionQuery query)
  {
    Variable v=query.getRequestedVariable();
    if(v.equals(Variable.E)||v.equals(Variable.E_PRIME))
    {
      // E and E' ranges are the intersection of the f0 and r domains. Variables other than MU are
      // unbounded.
      DoubleRange fRange=f0.getVariableRange(query);
      DoubleRange rRange=r.getVariableRange(query);
      return fRange.intersection(rRange);
    } else if(v.equals(Variable.MU))
    {
      return new DoubleRange(-1.0,1.0);
    } else return DoubleRange.INFINITY;
  }

  public FunctionVariableValues getVariableAvailableValues(VariableValuesFunctionQuery query)
  {
    Variable v=query.getRequestedVariable();
    if(v.equals(Variable.E)||v.equals(Variable.E_PRIME))
    {
      // Available values follow the same rule as the ranges: E and E' come from the intersection
      // of the f0 and r tables, and MU is limited to [-1, 1].
      FunctionVariableValues fValues=f0.getVariableAvailableValues(query);
      FunctionVariableValues rValues=r.getVariableAvailableValues(query);
      return fValues.intersection(rValues);
    } else if(v.equals(Variable.MU))
    {
      return new FunctionVariableValues(-1.0,1.0);
    } else return FunctionVariableValues.FULL;
  }

}
