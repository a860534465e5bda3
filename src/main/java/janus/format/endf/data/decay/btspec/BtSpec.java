/*
 * Builds beta and positron energy spectra from the decay lines of a discrete spectrum.
 * getBetaLines turns the lines into BetaLine records, and canCompute checks them before compute
 * runs. compute maps every line onto one 100-point energy grid built by scale. At each point it
 * calls eval, which calls shape; shape combines gmma, hypg, logam and sval over one or more terms.
 * compute then normalises the summed shape and returns it in a BtSpecResult, together with the
 * mean energy of each line and the mean energy per decay. variab and gauss are used as a pair:
 * variab places 10 points in an interval and gauss integrates the eval values taken at those
 * points.
 */
package janus.format.endf.data.decay.btspec;

import janus.format.endf.data.decay.DecayDiscreteSpectrum;
import janus.format.endf.data.decay.DecayLine;
import janus.math.DoubleRange;
import janus.math.JMath;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Computes beta and positron spectrum shapes, based on the nuclear code BTSPEC.
 */
public class BtSpec
{
  //----------------------------------------------------------- Static members

  private static final Logger logger = Logger.getLogger(BtSpec.class);

  public static final String COPYRIGHT =
          "Based on nuclear code BTSPEC written by J.Doe,\n"
          + "Central Electricity Generating Board (CEGB) "
          + "Nuclear Electric "
          + "Magnox Electric plc "
          + "Magnox Electric Limited "
          + "Magnox North";


  /**
   * Multiplied by nz to form y0 in eval and the gn and y0 terms in shape and sval.
   */
  private static final double ALPHA = 0.0072971395213076475;

  //  Debugging utility
  private static DecimalFormat dfDebug = new DecimalFormat("#.000000000E0", new DecimalFormatSymbols(Locale.US));


  /**
   * Relative tolerance that stops the hypg series early; both the real and the imaginary term must
   * fall below it.
   */
  private static final double ETOL = 1.e-8;


//----------------------------------------------------------- Public methods

  public static BetaLine[] getBetaLines(DecayDiscreteSpectrum discreteSpectrum) {
    // Copies energy, intensity, transition type and, for styp 2 only, the positron intensity from
    // each decay line, in input order.
    int styp = discreteSpectrum.getDecayRadiationType();
    DecayLine[] decayLines = discreteSpectrum.getDecayLines();
    List betaLines = new ArrayList();
    for (int i = 0; i < decayLines.length; i++) {
      double lineEnergy = decayLines[i].getER().doubleValue();
      double lineIntensity = decayLines[i].getRI().doubleValue();
      // For any styp other than 2 the positron intensity is NaN, so a test such as
      // getPositronIntensity() > 0 is false for those lines.
      double positronIntensity = discreteSpectrum.getDecayRadiationType() == 2 ? decayLines[i].getRIS().doubleValue() : Double.NaN;
      int typeOfTransition = decayLines[i].getTYPE();
      // For styp 2, lines with energy at or below 1.022e6 (twice 511000) are dropped. The later
      // code subtracts 1.022e6 from each line's energy, and these lines would not have a positive
      // endpoint.
      if (styp == 2 && lineEnergy <= 1.022E6) {
        // ignore
      } else {
        betaLines.add(new BetaLine(lineEnergy, lineIntensity, positronIntensity, typeOfTransition));
      }
    }
    return (BetaLine[]) betaLines.toArray(new BetaLine[0]);
  }

  /**
   * Extracts the lines with getBetaLines first, so the styp 2 energy filter is applied before the
   * check.
   */
  public static boolean canCompute(DecayDiscreteSpectrum discreteSpectrum) {
    return canCompute(getBetaLines(discreteSpectrum), discreteSpectrum.getDecayRadiationType());
  }

  /*
   * Return true if spectrum can be computed
   */
  public static boolean canCompute(BetaLine[] betaLines, int styp) {
    int i;
    for (i = 0; i < betaLines.length; i++) {
      // The transition type is halved to give the order n, and shape then reads FCTL[2(n+1)-1].
      // Type 9 gives n=4 and index 9, the last entry, so any type above 9 would read past the
      // table.
      if (betaLines[i].getTypeOfTransition() > 9) return false;
      if (betaLines[i].getLineIntensity() <= 0.) {
        //   set of zero intensities. could be a problem.
        return false;
      }
    }
    switch (styp) {
      case 1:
        return true;
      // Positron spectra need at least one line with positive positron intensity. Lines without
      // one add nothing to the shape in compute.
      case 2:
        for (i = 0; i < betaLines.length; i++) {
          if (betaLines[i].getPositronIntensity() > 0.)
            return true;
        }
        return false;
      default:
        return false;
    }
  }

  /**
   * Scalar form: it wraps the single energy in a one-element grid and unwraps the result.
   */
  public static double computeLineSpectrumShape(BetaLine betaLine, int styp, int z, int a, double grid) {
    return computeLineSpectrumShape(betaLine, styp, z, a, new double[]{grid})[0];
  }

  /**
   * Evaluates the unnormalised shape of one line at each given energy. Grid values use the same
   * energy unit as the line energy, because each is divided by 511000 in the same way as eb.
   * Unlike compute, it does not check the line with canCompute first.
   */
  public static double[] computeLineSpectrumShape(BetaLine betaLine, int styp, int z, int a, double[] grid) {
    double eb = betaLine.getLineEnergy();
    double ei = betaLine.getLineIntensity();
    // Integer division gives the order passed to shape. For example, type 3 gives ifbd 1, so shape
    // sums 2 terms.
    int ifbd = betaLine.getTypeOfTransition() / 2;
    // For styp 2 the intensity is always replaced by the positron intensity. The energy is reduced
    // by 1.022e6 only when that intensity is positive.
    if (styp == 2) {
      if (betaLine.getPositronIntensity() > 0.)
        eb -= 1.022e6;
      ei = betaLine.getPositronIntensity();
    }
    double emax = eb;

    int nz;
    // Any styp other than 1 or 2 throws here, before the grid is used.
    switch (styp) {
      case 1:
        nz = z + 1;
        break;
      case 2:
        nz = -(z - 1);
        break;
      default:
        throw new IllegalArgumentException("Unexpected STYP : " + styp);
    }
    double r0 = 0.0036485697606538237 * Math.pow(a, 1. / 3.);
    double v0 = 6.01705170685759e-05 * nz * Math.pow(Math.abs(nz), 1. / 3.);
    double etot = 0.;
    logger.debug("nz=" + nz);
    logger.debug("emax=" + dfDebug.format(emax));
    logger.debug("r0=" + dfDebug.format(r0));
    logger.debug("v0=" + dfDebug.format(v0));

    int ngrid = grid.length;
    double[] f1 = new double[grid.length]; // store continuous shape here
    double[] betaLinesAbund = new double[ngrid];
    double emean = 0.;
    double w0 = eb / 511000. + 1. - v0;
    double f2_0 = Double.NaN; // init to avoid warning
    for (int j = 0; j < ngrid; j++) {
      double w_1 = grid[j] / 511000. + 1. - v0;
      // The loop stops at the first point at or beyond the endpoint, so this assumes an ascending
      // grid. All later entries keep their initial 0.
      if (w_1 >= w0) {
        //      not enough energy
        break;
      }
      double abund = eval(1, new double[]{w_1}, ifbd, styp, r0, w0, v0, nz)[0];
      betaLinesAbund[j] = abund;
    }

    //     integrate beta shape over line
    double w1 = 0.5 * (w0 + 1. - v0);
    double w2 = w0 - 1. + v0;
    double[] w = variab(w1, w2);
    double[] funct = eval(10, w, ifbd, styp, r0, w0, v0, nz);
    double abund = gauss(funct);
    for (int j = 0; j < 10; j++)
      funct[j] *= w[j] + v0;
    double vint = gauss(funct);
    emean = 0.511 * (vint / abund - 1.);
    etot += emean * ei / 100.;

    //   normalise continuous shape to the line intensity
    double fsum = 0.;
    double fsum1 = 0.;
    vint = 0.;
    int i;
    for (i = 0; i < ngrid - 1; i++) {
      if (f1[i + 1] > 0.) {
        vint += 0.5 * (f1[i] + f1[i + 1]);
      }
    }
    for (i = 0; i < ngrid; i++) {
      f1[i] = ei * f1[i] / vint;
      fsum += f1[i];
    }
    logger.debug(" Integrated Intensity   = " + vint);
    logger.debug(" Summed Intensity       = " + fsum);
    for (i = 0; i < ngrid - 1; i++) {
      if (f1[i + 1] > 0.) {
        fsum1 += 0.5 * (f1[i] + f1[i + 1]);
      }
    }
    logger.debug(" Norm Intgrtd Intensity = " + fsum1);

    // Returns the raw shape values, not the normalised f1. Entries at or beyond the endpoint are
    // 0.
    return betaLinesAbund;
  }

  /**
   * Example: range 0 to 1 with 5 points gives step 0.25 and the points 0, 0.25, 0.5, 0.75, 1.
   * nbPoints must be at least 1. With exactly 1 point the result holds only max.
   */
  public static double[] generateLinearEGrid(DoubleRange eRange, int nbPoints) {
    double eStep = (eRange.getMax() - eRange.getMin()) / (nbPoints - 1);
    double[] result = new double[nbPoints];
    double eValue = eRange.getMin();
    for (int i = 0; i < nbPoints - 1; i++) {
      result[i] = eValue;
      eValue += eStep;
    }
    // The last point is set to max directly, so adding eStep repeatedly cannot leave it slightly
    // short of or past the range.
    result[nbPoints - 1] = eRange.getMax();
    return result;
  }

  /**
   * Sums the shapes of all lines on a 100-point grid, scales the sum to the total intensity, and
   * cuts the grid at the first point that is not positive.
   */
  public static BtSpecResult compute(BetaLine[] betaLines, int styp, int z, int a) {
    logger.debug("-----------------------------------------------");
    logger.debug("Z=" + z + " A=" + a);

    // Throws for lines that canCompute rejects, such as non-positive intensity, a type above 9, or
    // styp 2 without any positron intensity.
    if (!canCompute(betaLines, styp))
      throw new IllegalArgumentException("Cannot compute");
    int nb = betaLines.length; //   number of beta lines
    double[] eb = new double[nb];
    double[] ei = new double[nb];
    int[] ifbd = new int[nb];
    double emax = 0.;
    for (int i = 0; i < nb; i++) {
      eb[i] = betaLines[i].getLineEnergy();
      ei[i] = betaLines[i].getLineIntensity();
      ifbd[i] = betaLines[i].getTypeOfTransition() / 2;
      if (styp == 2) {
        if (betaLines[i].getPositronIntensity() > 0.)
          eb[i] -= 1.022e6;
        ei[i] = betaLines[i].getPositronIntensity();
      }
      // emax starts at 0, so the grid spans the highest endpoint among the lines.
      emax = Math.max(emax, eb[i]);
    }

    int nz;
    switch (styp) {
      case 1:
        nz = z + 1;
        break;
      case 2:
        nz = -(z - 1);
        break;
      default:
        throw new IllegalArgumentException("Unexpected STYP : " + styp);
    }
    double r0 = 0.0036485697606538237 * Math.pow(a, 1. / 3.);
    double v0 = 6.01705170685759e-05 * nz * Math.pow(Math.abs(nz), 1. / 3.);
    double etot = 0.;
    logger.debug("nz=" + nz);
    logger.debug("emax=" + dfDebug.format(emax));
    logger.debug("r0=" + dfDebug.format(r0));
    logger.debug("v0=" + dfDebug.format(v0));

    //   construct an energy scale for the spectrum and for beta lines
    int ngrid = 100;
    // Grid step, in units of 1e6 of the line energy unit. Worked example: emax 2.5e6 gives a step
    // of 0.03, so the 100 points cover 0 to 2.97.
    double egrid = scale(emax, ngrid);

    double eiSum = 0.;
    double[] es = new double[ngrid];
    double[] f1 = new double[ngrid]; // store continuous shape here
    double[] emean = new double[betaLines.length];
    for (int i = 0; i < betaLines.length; i++) {
      double w1, w2;
      emean[i] = 0.;
      // && binds tighter than ||. This reads as styp 1, or styp 2 with positive intensity.
      if (styp == 1 || styp == 2 && (!(ei[i] <= 0.))) {
        //     positron lines without intensity are skipped
        eiSum += ei[i];
        double w0 = eb[i] / 511000. + 1. - v0;
        logger.debug(" i=" + i + " w0=" + dfDebug.format(w0));
        //     fill discrete shape on energy grid
        double f2_0 = Double.NaN; // init to avoid warning
        for (int j = 0; j < ngrid; j++) {
          // Since the step is in units of 1e6, dividing by 0.511 matches dividing an energy by
          // 511000. Worked example: with eb 2.5e6 and step 0.03, the loop breaks at j=84 (2.52 >
          // 2.5), so points 0 to 83 are filled.
          double w_1 = j * egrid / 0.511 + 1. - v0;
          logger.debug("  j=" + j + " w_1=" + dfDebug.format(w_1));
          if (w_1 >= w0) {
            //     not enough energy
            break;
          }
          double abund = eval(1, new double[]{w_1}, ifbd[i], styp, r0, w0, v0, nz)[0];
          logger.debug("  abund=" + dfDebug.format(abund));
          // At j=0, w_1 is 1-v0, so w1 and w2 span the whole spectrum from 1-v0 to w0. gauss
          // returns a weighted mean, because its weights sum to 1, so multiplying by the width w2
          // gives the integral f2_0. Dividing by f2_0 scales each line's shape so that its
          // integral equals ei.
          if (j == 0) {
            //     normalise on the integral of the shape between w_1 and w0
            w1 = 0.5 * (w0 + w_1);
            w2 = w0 - w_1;
            double[] w = variab(w1, w2);
            double[] funct = eval(10, w, ifbd[i], styp, r0, w0, v0, nz);
            double vint = gauss(funct);
            logger.debug(" vint=" + dfDebug.format(vint));
            f2_0 = vint * w2;
            f1[j] += abund / f2_0 * ei[i];
          } else {
            f1[j] += abund / f2_0 * ei[i];
          }
          logger.debug(" f1[" + j + "]=" + dfDebug.format(f1[j]));
        }
        //     integrate beta shape over line
        w1 = 0.5 * (w0 + 1. - v0);
        w2 = w0 - 1. + v0;
        double[] w = variab(w1, w2);
        double[] funct = eval(10, w, ifbd[i], styp, r0, w0, v0, nz);
        double abund = gauss(funct);
        for (int j = 0; j < 10; j++)
          funct[j] *= w[j] + v0;
        double vint = gauss(funct);
        emean[i] = 0.511 * (vint / abund - 1.);
        // Each line's mean energy is weighted by its intensity divided by 100.
        etot += emean[i] * ei[i] / 100.;
      }
    }

    //   normalise continuous shape to the summed intensity
    double fsum = 0.;
    double fsum1 = 0.;
    double vint = 0.;
    int i;
    // Trapezoid sum in grid-index units, without the step width. An interval counts only when its
    // upper point is positive, so intervals that start at the last filled point are skipped.
    for (i = 0; i < ngrid - 1; i++) {
      if (f1[i + 1] > 0.) {
        vint += 0.5 * (f1[i] + f1[i + 1]);
      }
    }
    for (i = 0; i < ngrid; i++) {
      // After scaling, the trapezoid sum of f1 equals eiSum. fsum and fsum1 are computed only for
      // the debug output below.
      f1[i] = eiSum * f1[i] / vint;
      fsum += f1[i];
    }
    for (i = 0; i < ngrid - 1; i++) {
      if (f1[i + 1] > 0.) {
        fsum1 += 0.5 * (f1[i] + f1[i + 1]);
      }
    }
    logger.debug(" Input Intensity Sum    = " + eiSum);
    logger.debug(" Integrated Intensity   = " + vint);
    logger.debug(" Summed Intensity       = " + fsum);
    logger.debug(" Norm Intgrtd Intensity = " + fsum1);

    for (i = 0; i < ngrid; i++) {
      es[i] = i * egrid;
      if (es[i] < 0.)
        es[i] = 0.;
    }

    //   remove undefined values
    int iLastDefined;
    // Keeps the leading run of positive values. The grid is cut at the first zero, which comes
    // after the highest endpoint because the points there were never filled.
    for (iLastDefined = 0; iLastDefined < ngrid; iLastDefined++) {
      if (f1[iLastDefined] <= 0.)
        break;
    }
    double[] eValues = new double[iLastDefined];
    double[] intensityValues = new double[iLastDefined];
    System.arraycopy(es, 0, eValues, 0, iLastDefined);
    System.arraycopy(f1, 0, intensityValues, 0, iLastDefined);

    //   store result
    BtSpecResult result = new BtSpecResult();
    result.setBetaLines(betaLines);
    result.setEValues(eValues);
    result.setIntensityValues(intensityValues);
    result.setMeanEnergyForEachBetaTransition(emean);
    result.setMeanEnergyPerDisintegration(etot);

    return result;
  }

  // 10-point Gauss abscissae for an interval of width w2 centred on w1
  private static double[] variab(double w1, double w2) {
    double[] w = new double[10];
    double[] t = new double[]{.4869533, .4325317, .3397048, .2166977, .07443717};
    // Builds 5 symmetric pairs w1 ± t*w2. The outermost pair sits at ±0.487 w2, so every point
    // lies inside the interval of width w2.
    for (int i = 1; i <= 5; i++) {
      int j = 2 * i - 1;
      double w3 = t[i - 1] * w2;
      w[j - 1] = w1 + w3;
      w[j + 1 - 1] = w1 - w3;
    }
    return w;
  }

  /**
   * Always returns 10 values, whatever npt is. Callers with npt 1 read only element 0, and gauss
   * requires the full 10.
   */
  private static double[] eval(int npt, double[] w, int ifbd, int styp, double r0, double w0, double v0, int nz) {
    if (w.length != npt)
      throw new IllegalArgumentException("w array must be of length " + npt + " (was " + w.length + ")");
    double[] funct = new double[10];
    int i;
    double p, y0;
    for (i = 1; i <= npt; i++) {
      double sn;
      // For w above 1, p = sqrt(w² - 1). At or below 1, p is set to 1 and y0 is left NaN; shape
      // then replaces y0 with ALPHA*nz in its low-w branch.
      if (w[i - 1] > 1.) {
        double x = w[i - 1] - 1.;
        p = Math.sqrt(x * (x + 2.));
        y0 = ALPHA * nz * w[i - 1] / p;
      } else {
        p = 1.;
        y0 = Double.NaN;
      }
      sn = shape(ifbd, p, w[i - 1], y0, r0, v0, w0, styp, nz);
      logger.debug("shape(p=" + dfDebug.format(p) + ", w[i-1]=" + dfDebug.format(w[i - 1]) + ") -> " + dfDebug.format(sn));
      // The shape factor is multiplied by (w0-w)², then by w, then divided by p. The value is 0 at
      // the endpoint w = w0.
      funct[i - 1] = sn * (w0 - w[i - 1]) * (w0 - w[i - 1]) * w[i - 1] / p;
    }
    return funct;
  }

  /**
   * Worked example: emax 2.5e6 gives log10 6.39, so m=5 and max=int(2.5e6/5e5)+1=6. The step is
   * then 5e5*6/1e8*100/100 = 0.03. The grid always extends past emax, and the size of the step
   * follows the magnitude of emax.
   */
  private static double scale(double emax, int ngrid) {
    int m = (int) JMath.log10(emax) - 1;
    int max;
    max = (int) (emax / (5. * JMath.pow10(m))) + 1;
    double egrid = 5. * JMath.pow10(m) * max / 1.e8;
    return egrid * 100. / ngrid;
  }

  // 10-point Gauss quadrature over a unit interval, abscissae as built by variab
  private static double gauss(double[] f) {
    int j;
    if (f.length != 10)
      throw new IllegalArgumentException("f array must be of length 10 (was " + f.length + ")");
    // The 5 weights sum to 0.5, and each weight is applied to one symmetric pair, so the total
    // weight is 1.
    double[] wf = new double[]{.03333567, .07472567, .1095432, .1346334, .1477621};

    double val = 0.;
    for (int i = 1; i <= 5; i++) {
      j = 2 * i - 1;
      val += wf[i - 1] * (f[j - 1] + f[j + 1 - 1]);
    }
    return val;
  }

  /**
   * Sums K = n+1 terms. Each term comes either from the low-w closed form (w ≤ 1) or from the
   * complex series in hypg, logam and sval (w > 1). Each term is then scaled by factorial ratios
   * and by powers of (w0-w+v0) and r0.
   */
  private static double shape(int n, double p, double w, double y0, double r0, double v0, double w0, int styp, int nz) {
    double[] FCTL = {1., 1., 2., 6., 24., 120., 720., 5040., 40320., 362880.};
    double pi = 3.141593;
    double gn, v, g, h1, h2, u, q, ff, x, s1, s2, gg;
    int K, iv;
    double sn = 0.;
    K = n + 1;

    for (int i = 1; i <= K; i++) { // SUM
      gn = Math.sqrt((i + ALPHA * nz) * (i - ALPHA * nz));
      iv = i;
      v = 2. * gn + 1.;
      g = gmma(v);
      h1 = Double.NaN;
      h2 = Double.NaN; // init to remove warning
      x = Double.NaN;
      //     get q,h,s hi-w or lo-w
      if (w <= 1.) {
        // Overwrites the y0 passed in, which eval sets to NaN in this case.
        y0 = ALPHA * nz;
        x = 1. - 4. * y0 * r0 / v; // LOW W VALUES
        q = 2. * pi * Math.pow(2. * r0 * y0, 2. * gn) / (g * g * y0);
        ff = x * y0 * y0 / 2.;
      } else {
        Complex comp = hypg(gn, p, y0, r0);
        h1 = comp.real;
        h2 = comp.imaginary;
        comp = logam(gn, y0); // HI W-VALUE
        u = comp.real;
        v = comp.imaginary;
        q = Math.pow(2. * p * r0, 2. * gn) / Math.sqrt(p * p + 1.) * Math.exp(pi * y0 + 2. * u) / (g * g);
        comp = sval(gn, iv, p, y0, styp, r0, nz);
        s1 = comp.real;
        s2 = comp.imaginary;
        ff = Math.pow(h1 * s2 + h2 * s1, 2.) * (w - 1.);
      }
      iv = -i;
      if (w <= 1.) {
        x = -x * (iv * (gn - iv) + y0 * y0 / 2.);
        gg = x - 2. * r0 * y0 * (gn - iv) / v;
      } else {
        Complex comp = sval(gn, iv, p, y0, styp, r0, nz);
        s1 = comp.real;
        s2 = comp.imaginary;
        gg = Math.pow(h1 * s1 - h2 * s2, 2.) * (w + 1.);
      }
      ff = q * (ff + gg);
      // FCTL[k] holds k! for k from 0 to 9.
      ff = ff * FCTL[2 * i - 1] / (Math.pow(4., i - 1) * JMath.sqr(FCTL[i - 1]) * FCTL[2 * K - 2 * (i - 1) - 1]);
      // Worked example: with K=2, the i=1 term carries (w0-w+v0)² and r0⁰, and the i=2 term
      // carries (w0-w+v0)⁰ and r0⁻².
      ff = ff * Math.pow(w0 - w + v0, 2 * (K - i)) * Math.pow(r0, -2 * (i - 1));
      sn = sn + ff;
    }
    return sn;
  }

  /**
   * Sums a complex power series with x = 2*p*r0. Each term is the previous term multiplied by
   * x(i*a - y0)/(b*k), where a = gn+k and b = 2gn+k are incremented before use. After 100 terms
   * the partial sum is returned as it stands.
   */
  private static Complex hypg(double gn, double p, double y0, double r0) {

    double a, b, c, r, h1, h2, x, t1, t2;
    a = gn;
    b = 2. * gn;
    x = 2. * p * r0;
    t1 = 1.;
    t2 = 0.;
    h1 = 1.;
    h2 = 0.;
    for (int i = 1; i <= 100; i++) {
      a = a + 1.;
      b = b + 1.;
      c = t1;
      r = t2;
      t1 = (c * (-y0 * x) - r * a * x) / (b * i);
      t2 = (-y0 * x * r + a * x * c) / (b * i);
      h1 = h1 + t1;
      h2 = h2 + t2;
      // The test is relative to the running sums, so a sum part that is exactly 0 can only pass
      // when its term is also 0.
      if (Math.abs(t1) < ETOL * Math.abs(h1) && Math.abs(t2) <= ETOL * Math.abs(h2)) {
        return new Complex(h1, h2);
      }
    }
    return new Complex(h1, h2);
  }

  /**
   * Returns r(cos a + i sin a). r is the fourth root of |f|² times sqrt(d), and the angle is half
   * the argument of f, plus atan2(y0, gn), minus p*r0.
   */
  private static Complex sval(double gn, int N, double p, double y0, int styp, double r0, int nz) {
    double fi, fr, r, a;
    double d = gn * gn + y0 * y0;
    double x = ALPHA * nz / p;
    fr = (gn * -N + x * y0) / d;
    fi = (y0 * N + gn * x) / d;
    r = Math.sqrt(Math.sqrt(fr * fr + fi * fi)) * Math.sqrt(d);
    a = Math.atan2(fi, fr) / 2.
            + Math.atan2(y0, gn)
            - p * r0;
    return new Complex(r * Math.cos(a), r * Math.sin(a));
  }

  // Gamma function approximation; returns 1e30 above 57
  public static double gmma(double xx) {
    double x, gx, err, y, gy;

    if ((xx - 57) > 0.) {
      return 1.e30;
    }
    x = xx;
    err = 1.e-6;
    gx = 1.;
    // For x above 2, the recurrence steps x down into (1,2] and multiplies by each stepped value.
    // Worked example: 3.5 gives gx = 2.5*1.5 = 3.75 and then y = 0.5.
    if ((x - 2.) > 0.) {
      x = x - 1.;
      gx = gx * x;
      while ((x - 2.) > 0.) {
        x = x - 1;
        gx = gx * x;
      }
      y = x - 1.;
      // The polynomial in y = x-1 stands for the gamma value on (1,2]. At y = 1 its coefficients
      // sum to exactly 1, so gmma(2) returns 1.
      gy = 1. + y * (-.5771017 + y * (.985854 + y * (-.8764218 + y * (.8328212
              + y * (-.5684729 + y * (.2548205 + y * (-.0514993)))))));
      gx = gx * gy;
      return gx;
    } else {
      if ((x - 1.) < 0.) {
        if ((x - err) <= 0.) {
          y = Math.floor(x) - x;
          if (Math.abs(y) - err > 0.) {
            if (1. - y - err > 0.) {
              while (x - 1 <= 0.) {
                gx = gx / x;
                x = x + 1;
              }
              y = x - 1.;
              gy = 1. + y * (-.5771017 + y * (.985854 + y * (-.8764218 + y * (.8328212
                      + y * (-.5684729 + y * (.2548205 + y * (-.0514993)))))));
              gx = gx * gy;
              return gx;
            } else {
              return gx;
            }
          } else {
            return gx;
          }
        } else {
          // For x between err and 1, the value is divided by x until x exceeds 1. Worked example:
          // x = 0.5 gives gx = 2 and x = 1.5.
          while (x - 1 <= 0.) {
            gx = gx / x;
            x = x + 1.;
          }
          y = x - 1;
          gy = 1. + y * (-.5771017 + y * (.985854 + y * (-.8764218 + y * (.8328212
                  + y * (-.5684729 + y * (.2548205 + y * (-.0514993)))))));
          gx = gx * gy;
          return gx;
        }
      } else {
        if ((x - 1) > 0.) {
          y = x - 1.;
          gy = 1. + y * (-.5771017 + y * (.985854 + y * (-.8764218 + y * (.8328212
                  + y * (-.5684729 + y * (.2548205 + y * (-.0514993)))))));
          gx = gx * gy;
          return gx;
        } else {
          return gx;
        }
      }
    }
  }

  // Complex logarithm of the gamma function of x + iy
  public static Complex logam(double x, double y) {
    double u, v;
    int ie6;
    double e2, e4, e5, e8;
    double[] h = new double[]{2.269488974, 1.517473649, 1.011523068, .525606469,
            .2523809524, .033333333, .083333333};
    double b1, b2, b7, b6, t, t5, t1, t2, t4, t3;
    int i, j;

    // The log of gamma at 1 is 0, so this case returns at once.
    if (x == 1. && y == 0.) {
      return new Complex(0., 0.);
    }
    u = 0.;
    v = 0.;
    e2 = 1.57079632679;
    e4 = 0.;
    e5 = 0.;
    e8 = 3.14159265359;
    b1 = 0.;
    b2 = 0.;
    j = 2;
    double x2 = x;
    while (true) {
      //     negative x's
      if (x < 0.) {
        e4 = 0.;
        e5 = 0.;
        ie6 = 0;
        while (x < 0.) {
          e4 = e4 + .5 * Math.log(x * x + y * y);
          e5 = e5 + Math.atan(y / x);
          ie6++;
          x++;
        }
        if (ie6 % 2 != 0)
          e5 = e5 + e8;
      } else {
        //     x=0 value
        if (Math.abs(x) == 0.) {
          t = 0.;
          if (y < 0.) {
            b6 = -e2;
          } else {
            if (y > 0) {
              b6 = e2;
            } else {
              return new Complex(0., 0.);
            }
          }
        } else {
          //     x<>0
          b6 = Math.atan(y / x);
          t = x * x;
        }
        b7 = y * y + t;
        t1 = .5 * Math.log(b7);
        // While x ≤ 2, each pass adds the angle and log modulus of the current value to b1 and b2
        // and raises x by 1. The asymptotic part below then only runs with x above 2.
        if ((x - 2.) <= 0) {
          //        x<=2: shift x up by one
          b1 = b1 + b6;
          b2 = b2 + t1;
          x = x + 1.;
          j = 1;
        } else {
          break;
        }
      }
    }

    // The asymptotic form for x above 2 starts here; the loop after it applies the 7 corrections
    // in h.
    t3 = -y * b6 + (t1 * (x - .5) - x + .9189385332);
    t2 = b6 * (x - .5) + y * t1 - y;
    t4 = x;
    t5 = -y;
    t1 = b7;
    for (i = 0; i < 7; i++) {
      t = h[i] / t1;
      t4 = t * t4 + x;
      t5 = -(t * t5 + y);
      t1 = t4 * t4 + t5 * t5;
    }
    t3 = t4 - x + t3;
    t2 = -t5 - y + t2;
    // j is 1 only when some shift happened. Case 1 falls through into case 2, so the shift sums
    // are subtracted and the switch then exits.
    switch (j) {
      case 1:
        t3 = t3 - b2;
        t2 = t2 - b1;
      case 2:
        break;
      default:
        throw new IllegalStateException("Unexpected value for j : " + j);
    }
    // The sign of the original x, kept in x2, decides whether the negative-x sums are removed.
    if (x2 >= 0.) {
      u = t3;
      v = t2;
    } else {
      //     correct for negative x
      u = t3 - e4;
      v = t2 - e5;
    }
    return new Complex(u, v);
  }

  //-------------------------------------------------------------------------------------------------
  public static class Complex {
    double real;
    double imaginary;

    Complex(double real, double imaginary) {
      this.real = real;
      this.imaginary = imaginary;
    }
  }

}
