/*
 * Serves as the common base for energy-angle distributions stored as functions whose y unit is per
 * eV per steradian. It builds a frames-of-reference object from LCT and A once, at construction,
 * and shows it in the data pane together with the representation name the subclass supplies.
 * Subclasses also supply the variable count. The nested id's equals accepts any instance of that
 * id type.
 */
package janus.format.endf.data.energyangledistrib;

import janus.data.DataFunctionStored;
import janus.data.DataLeafId;
import janus.data.VariableDimension;
import janus.gui.module.data.DataPaneText;
import janus.math.units.NuclearUnit;
import janus.math.units.SIUnit;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractEnergyAngleDistribution extends DataFunctionStored
{
  public final static long serialVersionUID=5350643909130537284L;
  
  //-----------------------------------------------------------------------------------------
  
  //other fields:
  
  private FramesOfReferences framesOfReferences;
  
  //-----------------------------------------------------------------------------------------
  
  public AbstractEnergyAngleDistribution(DataLeafId id, VariableDimension[] xDimensions, int LCT, int A) 
  { 
    // The y unit is inverse eV times inverse steradian: a density per unit outgoing energy and per
    // unit solid angle, built by inverting each unit and multiplying them.
    super(id,xDimensions,NuclearUnit.ELECTRONVOLT.invert().multiply(SIUnit.STERADIAN.invert()));       
    // Within this class, LCT and A serve only to build the frames-of-reference object, which the
    // data pane shows through its toString.
    this.framesOfReferences=new FramesOfReferences(LCT,A);               
  }
  
  //-----------------------------------------------------------------------------------------
  
  public FramesOfReferences getFramesOfReferences()
  {
    return(framesOfReferences);
  }  
 
  //*****************************************************************************************
  
  public abstract int getNbVariables();
  
  //-----------------------------------------------------------------------------------------
  
  public List getDataPaneElements()
  { 
    List result = new ArrayList(super.getDataPaneElements());
        
    // The representation text comes from the subclass, so each concrete distribution decides what
    // appears after this label.
    result.add(new DataPaneText("Representation :",this.getRepresentationName()));
    result.add(new DataPaneText("Frame of reference :",framesOfReferences.toString()));
      
    return(result);
  }
  
  //-----------------------------------------------------------------------------------------
  
  public abstract String getRepresentationName(); 

  //*****************************************************************************************
  //*****************************************************************************************  
  
  public static abstract class Id extends DataLeafId
  {
    public final static long serialVersionUID=5350643909130537284L;
    
    //*****************************************************************************************  
    
    public Id()
    {      
    }
    
    //*****************************************************************************************  
    
    public boolean isProducer(Class producerInterface)
    {
      // Reports producer status for any interface implemented by AbstractEnergyAngleDistribution.
      return(producerInterface.isAssignableFrom(AbstractEnergyAngleDistribution.class));
    }
    
    //*****************************************************************************************  
  
    public boolean equals(Object o) 
    {
      if (o==this) return(true);      
      // No field is compared, so any instance of this id type, including any subclass instance
      // that does not override equals, counts as equal to this one.
      if (!(o instanceof AbstractEnergyAngleDistribution.Id)) return(false);
      
      AbstractEnergyAngleDistribution.Id oId=(AbstractEnergyAngleDistribution.Id)o;      
      
      return(true);
    }
    
    //-----------------------------------------------------------------------------------------
  
    public String toString()
    {
      return("Energy-angle distribution");      
    }
  }

}
