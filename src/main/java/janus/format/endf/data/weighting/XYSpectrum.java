package janus.format.endf.data.weighting;

import janus.data.calculus.NonConvergentIntegralException;
import janus.format.endf.data.ENDF_Interpolator;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * A spectrum built from X/Y values read from a file.
 */
public class XYSpectrum extends ENDF_Spectrum {

  public static final long serialVersionUID = 5350643909130537284L;

  private static final Logger logger = Logger.getLogger(XYSpectrum.class);

  private ENDF_Tabulated1 spectrum;

  /**
   * Build a XY spectrum.
   * @param fileName the name of the file containing the spectrum (2 columns of data
   * separated by a space, dots are dots (as in US/UK writing)).
   * @param interpolator Interpolator to be used between data points in the input
   * file to build the spectrum.
   * @throws BadSpectrumException If the spectrum cannot be built.
   */
  public XYSpectrum(String fileName, ENDF_Interpolator interpolator)
    throws BadSpectrumException {
    // The definition range is known only after the file is read, so it is assigned at the end.
    super(null);

    LineNumberReader in = null;
    try {
      in =
        new LineNumberReader(new BufferedReader(new FileReader(new File(fileName))));
      ArrayList x = new ArrayList();
      ArrayList y = new ArrayList();
      int NP = 0;
      String currentLine = null;
      while ( (currentLine = in.readLine()) != null) {
        // Because of the trim, leading and trailing spaces are ignored. A blank line has no space
        // left, so it is rejected below.
        currentLine = currentLine.trim();
        // Find first space that is probably a column separator
        int separation = currentLine.indexOf(' ');
        if (separation == -1) {
          throw new BadSpectrumException(new StringBuffer().append("The file ").append(fileName).append(" is not a regular spectrum file. (line ").append(in.getLineNumber()).append(", missing space to separate X and Y columns)").toString(), 6);
        }
        // Take the first column, that is numbers before separator space
        String xString = 
          currentLine.substring(0, separation).trim();
        // And then the second column
        String yString =
          currentLine.substring(separation).trim();
        try {
          // Double.valueOf always uses '.' as the decimal point, whatever the locale.
          x.add(Double.valueOf(xString));
        } catch (NumberFormatException nfe) {
          // getLineNumber gives the 1-based number of the line just read.
          throw new BadSpectrumException(new StringBuffer().append("The file ").append(fileName).append(" is not a regular spectrum file. (line ").append(in.getLineNumber()).append(", X column)").toString(), 6);
        }
        try {
          y.add(Double.valueOf(yString));
          // NP is counted only after both columns parse, so it always equals the size of both
          // lists.
          NP++;
        } catch (NumberFormatException nfe) {
          throw new BadSpectrumException(new StringBuffer().append("The file ").append(fileName).append(" is not a regular spectrum file. (line ").append(in.getLineNumber()).append(", Y column)").toString(), 6);
        }
      }

      DoubleRange.Builder definitionRangeBuilder = new DoubleRange.Builder();
      ENDF_TAB1 tab1 =
        new ENDF_TAB1(new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, 0, 0, 1, NP));
      // One interpolation range with the caller's code spans all NP points.
      tab1.addInterpolationRange(NP, interpolator.getINTCode());
      for (int i = 0; i < NP; i++) {
        double xi = ((Double)x.get(i)).doubleValue();
        double yi = ((Double)y.get(i)).doubleValue();
        tab1.addData(xi, yi);
        // The definition range grows to cover every x read, so it runs from the smallest to the
        // largest x.
        definitionRangeBuilder.addInRange(xi);
      }
      // Table problems found here end up as a BadSpectrumException through the ENDF_Exception
      // catch.
      tab1.check();
      spectrum = new ENDF_Tabulated1(xVariable, tab1);
      definitionRange = definitionRangeBuilder.getResult();
      
    } catch (ENDF_Exception e) {
      throw
      new BadSpectrumException("Unable to create TAB1",
                               6);
    } catch (IOException ioe) {
      // Read errors after the file is opened also arrive here and are reported as a failure to
      // open.
      throw new BadSpectrumException(new StringBuffer().append("Unable to open the file \"").append(fileName).append("\".").toString(), 6);
    } finally {
      if (in != null) {
        try {
          // The reader is closed on every path. A failure to close is ignored.
          in.close();
        } catch (IOException ignored) {
          // nothing more to do with the file
        }
      }
    }
  }

  public String getName() {
    return "XY spectrum";
  }

  /**
   * Return the value f(x) of the function defined by the TAB1 for the given
   * <i>xValue</i>.
   * @param xValue a double value x for which we want the value y=f(x) corresponding
   * to the function f defined by this TAB1.
   * @return f(xValue).
   */
  public double getY(double xValue) {
    // All evaluation is delegated to the tabulated function built from the file.
    return spectrum.getY(xValue);
  }

  /**
   * Return the values f(xs) of the function defined by the TAB1 for all values of x
   * given by the <i>xValues</i> array.
   * @param xValues an array of xss for which we want the values ys=f(xs).
   * @return an array of calculated ys.
   */
  public double[] getYs(double[] xValues) {
    return spectrum.getYs(xValues);
  }

  /**
   * Get the range of the TAB1 values for the given <i>xRange</i>.
   * @param xRange Range of xss for which corresponding yss are wanted.
   * @param onlyPositiveValues Passed on to the underlying TAB1 function.
   * @return Range of corresponding yss.
   */
  public DoubleRange getYRange(DoubleRange xRange, boolean onlyPositiveValues) {
    return spectrum.getYRange(xRange, onlyPositiveValues);
  }

  /**
   * Return the definite integral of this TAB1 function over the given DoubleRange.
   * @param integrationRange An interval to integrate over.
   * @param precision used to compute the integral.
   * @return the calculated integral.
   * @throws NonConvergentIntegralException If integral cannot be calculated.
   */
  public double getIntegral(DoubleRange integrationRange, double precision)
    throws NonConvergentIntegralException
  {
    return spectrum.getIntegral(integrationRange, precision);
  }

  public double[] getDefinedXs(DoubleRange xRange) {
    return spectrum.getDefinedXs(xRange);
  }

  public double[] getLocalExtrema(DoubleRange xRange) {
    return spectrum.getLocalExtrema(xRange);
  }

}
