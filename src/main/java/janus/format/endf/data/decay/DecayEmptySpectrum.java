/*
 * Represents a decay spectrum that carries only its radiation type STYP and an average decay
 * energy with its uncertainty. Its nested Id makes two such spectra the same data leaf exactly
 * when their STYP values match. It labels that leaf with the radiation name for the STYP.
 */
package janus.format.endf.data.decay;

import janus.data.DataLeafId;
import janus.math.bd.BigDecimal;

import java.util.ArrayList;
import java.util.List;

public class DecayEmptySpectrum extends DecaySpectrum {
  
  public static class Id extends DataLeafId {
    
    public static final long serialVersionUID = 5350643909130537284L;
    
    public boolean isProducer(Class producerInterface) {
      // returns true if DecayEmptySpectrum implements the given producer interface
      return producerInterface.isAssignableFrom(DecayEmptySpectrum.class);
    }
    
    private int STYP;
    
    public Id(int STYP) {
      this.STYP = STYP;
    }
    
    public boolean equals(Object o) {
      if(o == this) {
        return true;
      }
      if(!(o instanceof Id)) {
        return false;
      }
      Id oId = (Id) o;
      if(STYP != oId.STYP) {
        return false;
      }
      return true;
    }
    
    public String toString() {
      return getRadiationName(STYP);
    }
  } // class Id
  
  public DecayEmptySpectrum(
      int STYP, BigDecimal averageDecayEnergy,
      BigDecimal deltaAverageDecayEnergy) {
    // Passes null for the two parent arguments between STYP and the energies, so only the type and
    // the averages reach DecaySpectrum.
    super(new Id(STYP),STYP,null,null,averageDecayEnergy,deltaAverageDecayEnergy);
  }
  
  public List getDataPaneElements() {
    List result = new ArrayList(super.getDataPaneElements());
    return result;
  }
  
  public static final long serialVersionUID = 5350643909130537284L;
}
