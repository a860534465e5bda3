/*
 * Holds the general decay data of one material (mass ratio, excitation energy, half-life, average
 * decay energies, spin, parity and decay modes) and renders it as an HTML info page. The list
 * constructor reads two ENDF_LIST records: the first gives the half-life and pairs of average
 * energies with their uncertainties, and the second gives spin, parity and six numbers per decay
 * mode. The other constructor keeps only spin and parity and leaves the rest null or empty. A null
 * half-life marks the material as stable, and both isStable and getInfoHTML rely on that.
 */
package janus.format.endf.data.decay;

import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.ValueFormat;
import janus.view.text.Info;
import janus.view.text.InfoHTML;
import janus.view.text.InfoProducer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

import org.brametro.tools.TimeToolbox;

public class DecayGeneralInfo extends DataLeaf implements InfoProducer {
  
  public static class Id extends DataLeafId {
    
    public static final long serialVersionUID = 5350643909130537284L;
    
    public boolean isProducer(Class producerInterface) {
      // returns true if DecayGeneralInfo implements the given producer interface
      return producerInterface.isAssignableFrom(DecayGeneralInfo.class);
    }
    
    public Id() {
    }
    
    /**
     * The Id has no fields, so any two Id instances are equal and the shared ID can stand for any
     * DecayGeneralInfo leaf.
     */
    public boolean equals(Object o) {
      if(o == this) {
        return true;
      }
      if(!(o instanceof Id)) {
        return false;
      }
      Id oId = (Id) o;
      return true;
    }
    
    public String toString() {
      return "Decay general data";
    }
  } // class Id
  
  public static final Id ID = new Id();
  
  /**
   * Keeps only spin and parity: AWR, excitation energy and half-life stay null and the energy and
   * mode arrays are empty. The page therefore shows no mass, excitation, energy or mode section
   * and reports the material as stable.
   */
  public DecayGeneralInfo(
      MaterialId materialId, BigDecimal spin,
      int parity) {
    super(new Id());
    this.materialId = materialId;
    this.AWR            = null;
    this.excitationEnergy = null;
    this.halfLife           = null;
    this.deltaHalfLife      = null;
    this.meanDecayEnergies  =
      new BigDecimal[0];
    this.deltaMeanDecayEnergies =
      new BigDecimal[0];
    this.spin    = spin;
    this.parity  = parity;
    this.decayModes = new DecayMode[0];
  }
  
  public DecayGeneralInfo(
      MaterialId materialId, BigDecimal AWR, BigDecimal excitationEnergy,
      ENDF_LIST listHalfLifeMeanEnergies, ENDF_LIST listDecayModes)
  throws ENDF_Exception {
    super(new Id());
    this.materialId = materialId;
    this.AWR                = AWR;
    this.excitationEnergy   = new BigDecimalValue(excitationEnergy,NuclearUnit.ELECTRONVOLT);
    
    // A zero C1 is stored as null so that isStable reports the material as stable; the uncertainty
    // C2 is kept as read.
    halfLife           = listHalfLifeMeanEnergies.getC1().signum() == 0
                         ? null : listHalfLifeMeanEnergies.getC1();
    deltaHalfLife      = listHalfLifeMeanEnergies.getC2();
    
    // N1 counts the numbers in the list, which come in value/uncertainty pairs, so an odd count
    // cannot be split and is rejected.
    int N1 = listHalfLifeMeanEnergies.getN1();
    if((N1 % 2) != 0) {
      throw new ENDF_Exception(
        "N1 must be even (2*NC)","N1=" + N1
      );
    }
    
    int NC = N1 / 2;
    meanDecayEnergies =
      new BigDecimal[NC];
    deltaMeanDecayEnergies =
      new BigDecimal[NC];
    BigDecimal[] data =
      listHalfLifeMeanEnergies.getDataBD();
    
    // Splits the interleaved data: for N1=6, NC=3, and the pairs (data[0],data[1]),
    // (data[2],data[3]) and (data[4],data[5]) give the three averages and their uncertainties.
    for(int i=0;i<NC;i++) {
      meanDecayEnergies[i] = data[2*i];
      deltaMeanDecayEnergies[i] = data[2*i + 1];
    }
    
    if(listDecayModes.getC1().doubleValue() < -70) {
      // values below -70 mark an unknown spin
      spin = DecayConstants.SPIN_UNKNOWN;
    } else {
      spin = listDecayModes.getC1();
    }
    parity = listDecayModes.getC2().intValueExact();
    
    int NDK = listDecayModes.getN2();
    // Each decay mode takes six consecutive numbers, so a list with fewer than 6*NDK numbers is
    // rejected; extra numbers beyond that are ignored.
    if(listDecayModes.getDataBD().length < 6 * NDK) {
      throw new ENDF_Exception(
          "Won't be able to read NDK=" + NDK + " decay modes as the list " +
          "contains " + listDecayModes.getDataBD().length + " numbers, " +
          "should be 6*NDK"
        );
    }
    
    decayModes = new DecayMode[NDK];
    
    data = listDecayModes.getDataBD();
    
    // Mode i reads data[6i] to data[6i+5]; with NDK=2 the modes come from data[0..5] and
    // data[6..11].
    for(int i=0;i<NDK;i++) {
      int j = i*6;
      decayModes[i] = new DecayMode(
        data[j+0],data[j+1],data[j+2],data[j+3],data[j+4],data[j+5]
      );
    }
    
    // Orders the modes with DecayMode.ComparatorDecreasingBranching, so getDecayModes and the info
    // page list them in that order instead of file order.
    Arrays.sort(
      decayModes,DecayMode.ComparatorDecreasingBranching.getInstance()
    );
  }
  
  /**
   * Stability rests only on a null half-life; the list constructor stores a zero C1 as null.
   */
  public boolean isStable() {
    return( halfLife == null );
  }
  
  /**
   * Returns the internal array itself, so changes made by a caller reach this object.
   */
  public DecayMode[] getDecayModes() {
    return( decayModes );
  }
  
  public BigDecimal getHalfLife() {
    return( halfLife );
  }
  
  public BigDecimal getDeltaHalfLife() {
    return( deltaHalfLife );
  }
  
  public MaterialId getMaterialId() {
    return materialId;
  }
  
  public int getParity() { return parity; }
  public BigDecimal getSpin() { return spin; }
  
  /**
   * Builds the page section by section. It skips mass when AWR is null, excitation energy when
   * that is null or zero, and uncertainties that are not positive. It also skips the energy and
   * mode sections when their arrays are empty.
   */
  public Info getInfoHTML() {
    String css = InfoHTML.loadCSSResource(
        getClass(),RESOURCE_CSS
      );
    InfoHTML info = new InfoHTML(
        materialId.toString() + " decay information",
        css
      );
    info.addHeader(materialId.getLongName(),1);
    if(AWR != null) {
      info.addHeader("Mass",2);
      info.add("<table>");
      info.add("<tr>");
      
      // AWR is a mass ratio to the neutron, and multiplying by the neutron mass in atomic mass
      // units converts it. For example, AWR 2 gives 2.01732983156, shown as 2.0173 by the
      // four-decimal pattern.
      double c12Related = AWR.doubleValue() * NEUTRON_TO_C12;
      // A fixed English locale keeps the decimal separator a point whatever the default locale is.
      DecimalFormat df = new DecimalFormat(
          "###0.####",new DecimalFormatSymbols(Locale.ENGLISH)
        );
      
      info.add("<td><b>" + df.format(c12Related) +
               "</b></td>");
      info.add("<td>in atomic mass unit</td>");
      info.add("</tr><tr>");
      info.add("<td><b>" + AWR.toString() + "</b></td>");
      info.add("<td>relative to neutron mass</td>");
      info.add("</tr>");
      info.add("</table>");
    }
    
    if(excitationEnergy != null && excitationEnergy.getSign() != 0) {
      info.addHeader("Excitation energy",2);
      info.addString(ValueFormat.formatBestUnit(excitationEnergy),"bold");
    }
    
    info.addHeader("Spin/Parity",2);
    info.addString(
        DecayToolbox.getFormattedSpinParityShort(spin,parity),
        "bold"
      );
    
    if(halfLife != null) {
      info.addHeader("Half-life",2);
      info.add("<b>");
      info.add(TimeToolbox.getFormattedTime(halfLife.doubleValue()));
      info.add("</b>");
      if(deltaHalfLife != null && deltaHalfLife.signum() > 0) {
        info.add(" +/- ");
        info.add(TimeToolbox.getFormattedTime(deltaHalfLife.doubleValue()));
      }
      info.add(" (");
      info.add(halfLife.toString());
      info.add(" s");
      if(deltaHalfLife != null && deltaHalfLife.signum() > 0) {
        info.add(" +/- ");
        info.add(deltaHalfLife.toString());
        info.add(" s");
      }
      info.add(")");
    } else {
      info.addHeader("Stable",2);
    }
    if(meanDecayEnergies.length > 0) {
      info.addHeader("Average decay energies",2);
      info.add("<table>");
      for(int i=0;i<meanDecayEnergies.length;i++) {
        info.add("<tr>");
        info.add("<td align=\"right\">");
        // Three decimals here, against four for the mass; formatBestUnit picks the unit, and the
        // pattern formats the number in it.
        DecimalFormat df = new DecimalFormat(
            "###0.###",new DecimalFormatSymbols(Locale.ENGLISH)
          );
        BigDecimalValue v = new BigDecimalValue(meanDecayEnergies[i],NuclearUnit.ELECTRONVOLT);
        info.add("<b>" + ValueFormat.formatBestUnit(v,df) + "</b>");
        if(deltaMeanDecayEnergies[i].signum() > 0) {
          info.add(" +/- ");
          BigDecimalValue delta = new BigDecimalValue(deltaMeanDecayEnergies[i],NuclearUnit.ELECTRONVOLT);
          info.add(ValueFormat.formatBestUnit(delta,df) + "");
        }
        info.add("</td>");
        info.add("<td>");
        // Labels are matched to the energies by position; the array holds 17 labels, so NC must
        // not exceed 17 for every energy to find one.
        info.add(meanDecayEnergiesLabels[i]);
        info.add("</td>");
        info.add("</tr>");
      }
      info.add("</table>");
    }
    if(decayModes.length > 0) {
      info.addHeader("Decay modes",2);
      for(int i=0;i<decayModes.length;i++) {
        DecayMode dm = decayModes[i];
        info.add("<b>" + dm.getLongName() + "</b>" + "<br>");
        info.add("Branching ratio : " +
            dm.getFormattedBranchingRatio() + "<br>");
        // The Q-value line is left out only when the value compares equal to zero.
        if(dm.getQValue().compareTo(BigDecimal.ZERO) != 0) {
        
          info.add("QValue : " +
              dm.getFormattedDecayEnergy() + "<br>");
        }
        // type 2: isotope material
        if(materialId.getType() == MaterialId.ISOTOPIC) {
          // The cast relies on the ISOTOPIC type check just above.
          IsotopeMaterialId isotopeMaterialId = (IsotopeMaterialId) materialId;
          if(dm.getProduct(isotopeMaterialId) != null) {
            info.add("Product : " +
                dm.getProduct(isotopeMaterialId).toString() + "<br>");
          }
        }
        info.add("<br>");
      }
    }
    info.add("<br>");
    info.close();
    return info;
  }
  
  public static final long serialVersionUID = 5350643909130537284L;
  
  private MaterialId materialId;
  private BigDecimal AWR;
  private BigDecimalValue excitationEnergy;
  /**
   * Neutron mass in atomic mass units, used to turn AWR into a mass in that unit.
   */
  private static final double NEUTRON_TO_C12 = 1.00866491578;
  /**
   * Null means stable, which both isStable and the page's Stable header test.
   */
  private BigDecimal halfLife;
  private BigDecimal deltaHalfLife;
  private BigDecimal[] meanDecayEnergies;
  /**
   * Parallel to meanDecayEnergies: entry i is the uncertainty of average energy i, and both have
   * length NC.
   */
  private BigDecimal[] deltaMeanDecayEnergies;
  
  private static String[] meanDecayEnergiesLabels = new String[] {
    "average energy of all light particles",
    "average energy of all electromagnetic radiation",
    "average energy of all heavy particles",
    "average \u03b2- energy",
    "average \u03b2+ energy",
    "average Auger-electron energy",
    "average conversion-electron energy",
    "average gamma-ray energy",
    "average x-ray energy",
    "average internal Bremsstrahlung energy",
    "average annihilation energy",
    "average \u03b1 energy",
    "average recoil energy",
    "average SF energy",
    "average prompt and/or delayed neutron energy",
    "average proton energy",
    "average neutrino or antineutrino energy",
    
  };
  private BigDecimal spin;
  private int parity;
  private DecayMode[] decayModes;
  
  private static final String RESOURCE_CSS = "decaygeneralinfo.css";
}
