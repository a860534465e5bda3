/*
 * Reads a charged-particle elastic scattering TAB2 (MF6, LAW=5) and records which representation
 * its LIST records use, taken from L1 of each LIST. Every LIST must carry the same LTP. Only LTP
 * 12 and 14 become a plottable function: nuclearPlusInterference rebuilds the TAB2 of LISTs as a
 * TAB2 of TAB1 records, one per incident energy, each holding mu and probability pairs. That TAB2
 * is wrapped as a two-variable function of E and MU. LTP 1 and 2 only set a representation name,
 * and any other value is rejected.
 */
package janus.format.endf.data.energyangledistrib;

import janus.data.Variable;
import janus.data.VariableDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.ENDF_Tabulated2;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TAB2;
import janus.format.endf.records.ENDF_TabulableRecord;
import janus.math.bd.BigDecimal;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;

public class ChargedParticleElasticScattering extends AbstractEnergyAngleDistribution
{
  public final static long serialVersionUID=5350643909130537284L;
  
  //-----------------------------------------------------------------------------------------
  
  //other fields:
  
  private String internalRepresentation;  
  
  //-----------------------------------------------------------------------------------------
  
  public ChargedParticleElasticScattering(int LCT, int A, ENDF_TAB2 tab2list) throws ENDF_Exception 
  { 
    // Declares three x dimensions: incident energy and outgoing energy in eV, and mu as a
    // dimensionless value.
    super(new ChargedParticleElasticScattering.Id(),new VariableDimension[]{new VariableDimension(Variable.E,NuclearUnit.ELECTRONVOLT),new VariableDimension(Variable.E_PRIME,NuclearUnit.ELECTRONVOLT),new VariableDimension(Variable.MU,Unit.DIMENSIONLESS)},LCT,A);             
    
    this.function=null; // only set for the nuclear + interference representations
    
    ENDF_TabulableRecord[] lists;
    int LTP;
    
    lists=tab2list.getDistributions(); //TODO doc about NC subsection for charged particle elastic scattering?
        
    // The first LIST fixes the expected LTP, so the TAB2 must hold at least one LIST. The loop
    // below then compares every LIST against it, the first included.
    LTP=((ENDF_LIST)lists[0]).getL1(); //look only at first list
    
    //check that the representation is the same for all lists:
    
    for (int i=0;i<lists.length;i++)
    {
      int otherLTP=((ENDF_LIST)lists[i]).getL1();
  
      if (otherLTP!=LTP) throw(new ENDF_Exception("MF6: LAW=5 (Charged-Particle elastic scattering) : several LTP values in TAB2"));    
    }
    
    //analyze the parameters:    
        
    switch(LTP)
    {
      case 1: //TODO for compound nuclei, partial cross sections corresponding to each entrance channel and final state has to be derived from the nuclear amplitudes
              internalRepresentation="Nuclear amplitude expansion";
        break;
        
      case 2: //TODO
	      internalRepresentation="Residual cross section";
        break;
        
      case 12:
	       internalRepresentation="Nuclear + interference distrib lin-lin";	       
	       // LTP 12 and 14 take the same path; LTP is passed on only to choose the inner
	       // interpolation code.
	       nuclearPlusInterference(tab2list,LTP);	       
	       break;
      
      case 14:
	       internalRepresentation="Nuclear + interference distrib log-lin";
	       nuclearPlusInterference(tab2list,LTP);	       
	       break;
      
      default:
              // Any LTP other than 1, 2, 12 or 14 stops construction and puts the value in the
              // message.
              throw(new ENDF_Exception("MF6: LAW=5 (Charged-Particle elastic scattering) : unknown representation","LTP="+LTP));  
    }        
  }
  
  //-----------------------------------------------------------------------------------------
  
  private void nuclearPlusInterference(ENDF_TAB2 tab2list, int LTP) throws ENDF_Exception
  {
    ENDF_TabulableRecord[] lists;
    
    int NR; //number of interpolation ranges for outer tab2        
    int NE; //number of incident energies
    
    ENDF_CONT tab2tab1Header;
    ENDF_TAB2 tab2tab1;     
     
    lists=tab2list.getDistributions();
    
    // NR counts the outer interpolation ranges and NE the LIST records, one per incident energy.
    NR=tab2list.getINT().length;     
    NE=lists.length;
    
    tab2tab1Header=new ENDF_CONT(BigDecimal.ZERO,BigDecimal.ZERO,0,0,1,NE);
    tab2tab1=new ENDF_TAB2(tab2tab1Header);
    
    // The outer interpolation ranges are copied pair by pair from the source TAB2, so
    // interpolation across incident energies is unchanged in the rebuilt TAB2.
    for (int i=0;i<NR;i++)
    {
      tab2tab1.addInterpolationRange(tab2list.getNBT()[i],tab2list.getINT()[i]);      
    }
    
    for (int i=0;i<NE;i++)
    {
      ENDF_LIST list;
      
      ENDF_CONT tab1Header;
      ENDF_TAB1 tab1;          
    
      int NL;
      BigDecimal E;
      
      list=(ENDF_LIST)lists[i];
      
      NL=list.getN2();  //number of mu values
      E=list.getC2();  //particle incidence energy
      
      // The incident energy, read from the LIST's C2, goes into the TAB1 header's second real
      // field, and NL goes into its last integer field, one entry per mu point.
      tab1Header=new ENDF_CONT(BigDecimal.ZERO,E,0,0,1,NL);
      tab1=new ENDF_TAB1(tab1Header);
            
      switch(LTP)
      {
	case 12:
	         // A single interpolation range covers all NL points: code 2 for LTP 12, code 4 for
	         // LTP 14.
	         tab1.addInterpolationRange(NL,2); // lin-lin
	         break;
      
        case 14:
                 tab1.addInterpolationRange(NL,4); // log-lin: mu is always lin
	         break;
      
        default:
                // Reached only for an LTP other than 12 or 14, which the constructor never passes.
                throw(new ENDF_Exception("MF6, LAW=5, unexpected LTP",LTP));  
      }
      
      //...and data:
      
      {
       double[] listData;
       
       listData=list.getData();    
       
       for (int j=0;j<NL;j++)
       {
         // The LIST data alternate mu and probability, so point j reads indices 2j and 2j+1. With
         // NL=2, the data -1.0, 0.3, 0.0, 0.5 give the points (-1.0, 0.3) and (0.0, 0.5). This
         // needs at least 2*NL data values.
         tab1.addData(listData[j*2],listData[j*2+1]); // The order in the LIST is MU PROB MU PROB...     
       }
      }
      
      // Each TAB1 is checked once complete and before it is added. The outer TAB2 is checked only
      // after all NE distributions are in.
      tab1.check();  
      tab2tab1.addDistribution(tab1);  
    }  
    
    tab2tab1.check();
        
    // The resulting function has variables E and MU, and each inner distribution becomes an
    // ENDF_Tabulated1.
    this.function=new ENDF_Tabulated2(new Variable[]{Variable.E,Variable.MU},tab2tab1,new Class[]{ENDF_Tabulated1.class},new Object[]{});    
  }
  
  //-----------------------------------------------------------------------------------------
    
  public String getRepresentationName()
  {
    // The text shown under the base class's Representation label is this fixed heading followed by
    // the name chosen from LTP.
    return("Charged particle elastic scattering :\n"+internalRepresentation);
  } 
  
  //*****************************************************************************************
  
  public int getNbVariables()
  {
    // Counts the two variables of the rebuilt function, E and MU.
    return(2);      
  }  
  
  //-----------------------------------------------------------------------------------------
  
  public PlotProperty getDefaultPlotProperty()
  {
    return(new ContinuousPlotProperty());
  }
  
  //-----------------------------------------------------------------------------------------
  
  public PlotType getPlotTypeNeeded()
  {    
    PlotType result;   
    
    // The variables are read from the function built for LTP 12 or 14, with mu as the preferred x
    // variable. Both scales are linear.
    result=new PlotType(function.getVariables(),ENDF_PhysDimensionFactory.get("energyAngleDistribution",yUnit));
    
    result.setPreferedXVariable(Variable.MU);
    result.setTitle("TODO");
    result.setSqrtModeAllowed(false);
    result.setXScaleType(ScaleType.LIN_SCALE);      
    result.setYScaleType(ScaleType.LIN_SCALE);       
    
    return(result);
  }
  
  //-----------------------------------------------------------------------------------------
  
  public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams)
  {    
     // Plotting is handed to the stored function, along with this object's x dimensions and y
     // unit.
     return(function.getPlot(plotterParams,dataParams,getXDimensions(),getYUnit()));     
  }
  
  //*****************************************************************************************
  //*****************************************************************************************
    
  public static class Id extends AbstractEnergyAngleDistribution.Id
  {
    public final static long serialVersionUID=5350643909130537284L;   
            
    //-----------------------------------------------------------------------------------------
    
    public Id()
    {      
    }
    
    //*****************************************************************************************
    
    public boolean isProducer(Class producerInterface)
    {
      // Reports producer status for any interface ChargedParticleElasticScattering implements.
      return(producerInterface.isAssignableFrom(ChargedParticleElasticScattering.class));
    }    
  }

}
