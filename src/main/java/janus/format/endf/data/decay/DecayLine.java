/*
 * Holds one discrete line of a decay spectrum. It is read from an ENDF_LIST whose C1 and C2 give
 * the line energy and its uncertainty and whose data give type, intensities and conversion
 * coefficients with their uncertainties. getTableHeaders and getTableCells build the matching
 * columns of one table row: six fixed columns for energy, intensity and normalized intensity, then
 * optional columns chosen by the same flags and STYP. Callers pass the same flags to both so that
 * headers line up with cells.
 */
package janus.format.endf.data.decay;

import janus.format.endf.records.ENDF_LIST;
import janus.math.JMath;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;

import java.io.Serializable;
import java.util.Vector;

public class DecayLine implements Serializable {
  
  
  
  
  
  /**
   * Copies the data into twelve slots, so a list shorter than twelve numbers leaves the trailing
   * fields null. The list must hold at least two numbers, because TYPE is read from the second.
   */
  public DecayLine(ENDF_LIST endfList) {
    ER               = endfList.getC1();
    deltaER          = endfList.getC2();
    BigDecimal[] data = endfList.getDataBD();
    BigDecimal[] paddedData = new BigDecimal[12];
    int i=0;
    for(i=0;i<data.length;i++) {
      paddedData[i] = data[i];
    }
    for(;i<paddedData.length;i++) {
      paddedData[i] = null;
    }
    RTYP = paddedData[0];
    TYPE = paddedData[1].intValueExact();
    RI   = paddedData[2];
    deltaRI   = paddedData[3];
    RIS       = paddedData[4];
    deltaRIS  = paddedData[5];
    RICC      = paddedData[6];
    deltaRICC = paddedData[7];
    RICK      = paddedData[8];
    deltaRICK = paddedData[9];
    RICL      = paddedData[10];
    deltaRICL = paddedData[11];
  }
  
  ////////////////////////
  // Accessor methods : //
  ////////////////////////
  
  public BigDecimal  getER()        { return ER;         }
  public BigDecimal  getDeltaER()   { return deltaER;    }
  public BigDecimal  getRI()        { return RI;         }
  public BigDecimal  getDeltaRI()   { return deltaRI;    }
  public BigDecimal  getRTYP()      { return RTYP;       }
  public int         getTYPE()      { return TYPE;       }
  public BigDecimal  getRIS()       { return RIS;        }
  
  public Object[] getTableCells(
      int STYP, boolean displayTypeOfTransition,
      BigDecimal normalizationFactor, BigDecimal deltaNormalizationFactor,
      boolean displayInternalConversionCoefficient,
      boolean displayPositronIntensity) {
    // The column count matches the values written below: 6 fixed, plus 1 for transition type, 8
    // for conversion coefficients and 2 for positron intensity; with all flags set that gives 17.
    int nbColumns = 6;
    if(displayTypeOfTransition) {
      nbColumns++;
    }
    if(displayInternalConversionCoefficient) {
      nbColumns += 8;
    }
    if(displayPositronIntensity) {
      nbColumns += 2;
    }
    Object[] result = new Object[nbColumns];
    int i=0;
    result[i++] = new BigDecimalValue(ER,NuclearUnit.ELECTRONVOLT);
    result[i++] = new BigDecimalValue(deltaER,NuclearUnit.ELECTRONVOLT);
    result[i++] = RI;
    result[i++] = deltaRI;
    // Normalized intensity is RI times the normalization factor; for example, RI 0.5 with factor 2
    // gives 1.0.
    result[i++] = new Double(
        RI.doubleValue() * normalizationFactor.doubleValue()
      );
    // Combines both uncertainties in quadrature as sqrt((dRI*N)^2 + (dN*RI)^2); with RI 0.5, dRI
    // 0.01, N 2 and dN 0.1 this is sqrt(0.0004+0.0025), about 0.0539.
    result[i++] = new Double(
        Math.sqrt(
            JMath.sqr(deltaRI.doubleValue()) *
              JMath.sqr(normalizationFactor.doubleValue()) +
              JMath.sqr(deltaNormalizationFactor.doubleValue()) *
              JMath.sqr(RI.doubleValue())
          )
      );
    if(displayTypeOfTransition) {
      result[i++] = getTypeOfTransitionString();
    }
    if(displayInternalConversionCoefficient) {
      result[i++] = RICC;
      result[i++] = deltaRICC;
      result[i++] = RICK;
      result[i++] = deltaRICK;
      result[i++] = RICL;
      result[i++] = deltaRICL;
      // RIS goes into the last two of the eight reserved columns only for STYP 0 or 2; for other
      // types those two cells stay null.
      if(STYP == 0 ||
         STYP == 2) {
        result[i++] = RIS;
        result[i++] = deltaRIS;
      }
    }
    // RIS and its uncertainty fill these columns as well, so with both flags set and STYP 0 or 2
    // they appear twice in the row.
    if(displayPositronIntensity) {
        result[i++] = RIS;
        result[i++] = deltaRIS;
    }
    return( result );
  }
  
  /**
   * Adds headers in the order in which getTableCells writes values, under the same flags, so
   * column i names cell i.
   */
  public String[] getTableHeaders(
      int STYP, boolean displayTypeOfTransition,
      boolean displayInternalConversionCoefficient,
      boolean displayPositronIntensity) {
    Vector<String> headers = new Vector();
    headers.add("E (eV)");
    headers.add("Error (eV)");
    headers.add("Intensity");
    headers.add("Error");
    headers.add("Intensity normalized ");
    headers.add("Error normalized");
    if(displayTypeOfTransition) {
      headers.add("Type of transition");
    }
    if(displayInternalConversionCoefficient) {
      headers.add("Total int. conv. coeff.");
      headers.add("\u0394(Total int. conv. coeff.)");
      headers.add("K-shell int. conv. coeff.");
      headers.add("\u0394(K-shell int. conv. coeff.)");      
      headers.add("L-shell int. conv. coeff.");
      headers.add("\u0394(L-shell int. conv. coeff.)");      
      // internal pair formation coeff. : STYP == 0
      // positron intensity : STYP == 2 
      if(STYP == 0) {
        headers.add("Internal pair formation coeff.");
        headers.add("\u0394(Internal pair formation coeff.)");
      } else if(STYP == 2) {
        headers.add("Positron intensity");
        headers.add("\u0394(Positron intensity)");
      }
    }
    if(displayPositronIntensity) {
      headers.add("Positron intensity");
      headers.add("\u0394(Positron intensity)");
    }
    String[] result =
      new String[headers.size()];
    for(int i=0;i<headers.size();i++) {
      result[i] = headers.get(i);
    }
    return( result );
  }
  
  ///////////////////////
  // Private methods : //
  ///////////////////////
  
  private String getTypeOfTransitionString() {
    // Codes above 3 and negative codes fall through to the raw number, so an unknown code still
    // displays.
    switch(TYPE) {
      case 0:
        return("not required for STYPE !");
      case 1:
        return("Allowed, non-unique");
      case 2:
        return("First-forbidden unique");
      case 3:
        return("Second-forbidden unique");
      default:
        return("TYPE=" + Integer.toString(TYPE));
    }
  }
  
  /**
   * Zero and any negative code count as undefined.
   */
  public boolean isTypeOfTransitionDefined() {
    return( TYPE > 0 );
  }
  
  //////////////
  // Fields : //
  //////////////
  
  public static final long serialVersionUID = 5350643909130537284L;
  private BigDecimal ER;
  private BigDecimal deltaER;
  private BigDecimal RTYP;
  private int        TYPE;
  private BigDecimal RI;
  private BigDecimal deltaRI;
  private BigDecimal RIS;
  private BigDecimal deltaRIS;
  private BigDecimal RICC;
  private BigDecimal deltaRICC;
  private BigDecimal RICK;
  private BigDecimal deltaRICK;
  private BigDecimal RICL;
  private BigDecimal deltaRICL;
  
}
