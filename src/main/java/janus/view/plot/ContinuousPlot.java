package janus.view.plot;

import janus.debug.Assertion;
import janus.math.units.Value;
import janus.math.units.ValueRange;

/**
 * Kontinuierliche Ebene.
 */
public class ContinuousPlot extends Plot {

  /**
   * Default Constructor.
   */
  private ContinuousPlot( ) {
  }

  /**
   * Each entry pairs with the entry of the same index in the other arrays; yErrors may be null
   * when no errors are given.
   */
  private ValueRange[] xRanges;
  private ValueRange[] yRanges;
  private ValueRange[] yErrors;

  /**
   * Constructor de la ebene continua.
   * @param xRanges Intervallo des valores x
   * @param yRanges Intervallo des valores y
   */
  public ContinuousPlot(ValueRange[] xRanges, ValueRange[] yRanges) {
    this(xRanges, yRanges, null);
  }

  /**
   * Constructor de la ebene continua.
   * @param xRanges Intervallo des valores x
   * @param yRanges Intervallo des valores y
   * @param yErrors Intervallo des erreurs concernant les valores y
   */
  public ContinuousPlot(ValueRange[] xRanges, ValueRange[] yRanges,
      ValueRange[] yErrors) {
    this.xRanges = xRanges;
    this.yRanges = yRanges;
    this.yErrors = yErrors;
    // A null yErrors means no error bars, so the length check applies only when errors are given.
    if (yErrors!=null) {
      // also assure that the number of errors match the number
      // of ranges
      Assertion.verify( 
          yRanges. length==yErrors.length,
          "yRanges.length != yErrors.length");
    }
  }

  /**
   * Constructor de la ebene continua.
   * @param initial Kontinuierliche Ebene
   * @param errors errors
   */
  public ContinuousPlot(
      ContinuousPlot initial, Value[] errors) {
    // assure that the number of errors match the number
    // of ranges
    Assertion.verify( 
        initial.yRanges.length==errors.length,
        "yRanges.length != yErrors.length");
  
    xRanges = initial.xRanges;
    yRanges = initial.yRanges;
    yErrors = new ValueRange[errors.length];
    for (int i = 0; i < errors.length; i++) {
      // An error interval is built only for a present error and a non-empty range; otherwise the
      // slot stays null, so readers must expect null entries.
      if (errors[i] != null && !yRanges[i].isEmpty()) {
        // The interval is centred on the range minimum, not its midpoint: min 10 with error 2
        // gives [8, 12].
        yErrors[i] = new ValueRange(
            yRanges[i].getMin().subtract(errors[i]),
            yRanges[i].getMin().add(errors[i]));
      } else {
        yErrors[i] = null;
      }
    }
  }

  /**
   * Accept a visitor.
   * @param visitor der Visitor
   */
  public void accept(PlotVisitor visitor) {
    visitor.visitContinuousPlot(this);
  }

  /**
   * Get the plot type.
   * @return Gibt der Type des ebene zurck.
   */
  public int getType() {
    return 1;
  }

  /**
   * Get the xrange.
   * @return Gibt der Intervalle des Parameter x zurck.
   */
  public ValueRange[] getXRanges() {
    return xRanges;
  }

  /**
   * Get the yrange.
   * @return Gibt der Intervalle des Parameter y zurck.
   */
  public ValueRange[] getYRanges() {
    return yRanges;
  }

  /**
   * Get the yerror.
   * @return Gibt die Intevalle des yerror
   */
  public ValueRange[] getYErrors() {
    return yErrors;
  }


  /**
   * Is this plot empty?
   * @return true if this plot is a empty plot
   */
  public boolean isEmpty() {
    // Emptiness depends only on the number of y ranges; x ranges and errors are not consulted.
    return (yRanges.length <= 0);
  }

  /**
   * Normalisieren das Kontinuierliche Ebene.
   * @param coeff parameter
   * @return neue gefundene ebene
   */
  public Plot normalize(double coeff) {
    // The private no-arg constructor leaves every field null, so all three arrays must be assigned
    // below.
    ContinuousPlot result = new ContinuousPlot();

    // copy xRanges
    result.xRanges = new ValueRange[this.xRanges.length];
    for (int i = 0; i < xRanges.length; i++) {
      // x values are not scaled; only the arrays are new, the ValueRange objects are shared with
      // this plot.
      result.xRanges[i] = xRanges[i];
    }

    // normalize yRanges
    result.yRanges = new ValueRange[this.yRanges.length];
    for (int i = 0; i < yRanges.length; i++) {
      if (yRanges[i] != null) {
        // Null entries are kept as null so that indices stay aligned with xRanges.
        result.yRanges[i] = yRanges[i].scalMult(coeff);
      } else {
        result.yRanges[i] = null;
      }
    }

    // do the same thing for yErrors
    if (yErrors != null) {
      // Errors are scaled by the same factor as the ranges so that the bars stay consistent with
      // the curve.
      result.yErrors = new ValueRange[this.yErrors.length];
      for (int i = 0; i < yErrors.length; i++) {
        if (yErrors[i] != null) {
          result.yErrors[i] = yErrors[i].scalMult(coeff);
        } else {
          result.yErrors[i] = null;
        }
      }
    } else {
      result.yErrors = null;
    }

    return result;
  }

  /**
   * Beschreibung de la ebene continue
   * @return description de la ebene continue
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("ContinuousPlot[");
    sb.append(yRanges.length + " yRanges, ");
    sb.append((yErrors == null ? "no" : Integer.toString(yErrors.length))
        + " yErrors");
    sb.append("]");

    return sb.toString();
  }
}
