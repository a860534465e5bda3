package janus.format.endf.data.weighting;

import janus.math.DoubleRange;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * ENDF/B-like spectrum. Made of Maxwell + 1/E + fission + fusion. The four spectrums are defined
 * in the following ranges :
 * <ul><li>Maxwell : [0; EMaxTh]</li>
 * <li>1/E : [EMaxTh, EMaxEpi]</li>
 * <li>Fission : [EMaxEpi, ∞)</li>
 * <li>Fusion : [EMaxFis, ∞)</li>
 * </ul>.
 *
 */
public class GeneralSpectrum extends ENDF_Spectrum {
	/**
	 * Piecewise spectrum whose four sub-spectra share normalization through the updateC methods.
	 * Each piece's constant is chosen so that neighbouring pieces take equal values at their
	 * shared energy.
	 */
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Default value for θ(th).
	 */
	private static final double DEFAULT_THETA_TH = 0.01;
	/**
	 * Default value for θ(fis).
	 */
	private static final double DEFAULT_THETA_FIS = 1.00;
	/**
	 * Default value for θ(fus).
	 */
	private static final double DEFAULT_THETA_FUS = 10.00;
	/**
	 * Default value for E(Max, th).
	 */
	private static final double DEFAULT_EMAX_TH = 0.1;
	/**
	 * Default value for E(Max, epi).
	 */
	private static final double DEFAULT_EMAX_EPI = 1e6;
	/**
	 * Default value for E(Max, fis).
	 */
	private static final double DEFAULT_EMAX_FIS = 1e7;
	/**
	 * Default value for E(fus).
	 */
	private static final double DEFAULT_EFUS = 1e7;

	/**
	 * E(Max, th) is the shared energy between  Maxwell and 1/E spectrums.
	 */
	private double eMaxTh;

	/**
	 * E(Max, epi) is epithermal neutrons' maximum energy. It is also the shared energy between
	 * 1/E and fission spectrums.
	 */
	private double eMaxEpi;

	/**
	 * E(Max, fis) is the shared energy between fission and fusion spectrums.
	 */
	private double eMaxFis;

	/**
	 * E(fus) is the fusion neutrons energy.
	 */
	private double eFus;

	/**
	 * Maxwell spectrum.
	 */
	protected MaxwellSpectrum maxwell;

	/**
	 * 1/E spectrum.
	 */
	protected SlowingSpectrum slowing;

	/**
	 * Fission spectrum.
	 */
	protected FissionSpectrum fission;

	/**
	 * Fusion spectrum.
	 */
	private FusionSpectrum fusion;

	/**
	 * Region where getY uses the Maxwell piece, [0, eMaxTh]. Fields r1 to r4 are transient, so
	 * Java serialization does not write them; the constructor, the setters and readObject build
	 * them from the energy bounds.
	 */
	protected transient DoubleRange r1;

	/**
	 * Region where getY uses the 1/E piece, [eMaxTh, eMaxEpi].
	 */
	protected transient DoubleRange r2;

	/**
	 * Fission region. The constructor, setEMaxEpi and setEMaxFis build it as [eMaxEpi, eMaxFis].
	 */
	protected transient DoubleRange r3;

	/**
	 * Treated like r3 by getY, getYRange and getIntegral: both regions use the fission plus fusion
	 * sum.
	 */
	protected transient DoubleRange r4;

	//---------------------------------------------------------------------
	/**
	 * Direction flag for the set and update methods: no continuity is enforced.
	 */
	public static final short NONE = 0;
	/**
	 * Direction flag for the set and update methods: continuity is enforced with the spectrum
	 * on the lower energy side.
	 */
	public static final short LEFT = 1;
	/**
	 * Direction flag for the set and update methods: continuity is enforced with the spectrum
	 * on the higher energy side.
	 */
	public static final short RIGHT = 2;
	/**
	 * Direction flag for the set and update methods: continuity is enforced on both sides.
	 */
	public static final short BOTH = 3;
	//---------------------------------------------------------------------

	/**
	 * Creates a new instance of Spectrum, with parameters set to default values.
	 * @param definitionRange Definition range of the spectrum (eV)
	 * @throws BadSpectrumException If the energy bounds are not positive or not increasing
	 */
	public GeneralSpectrum(DoubleRange definitionRange) throws BadSpectrumException {
		this(definitionRange, DEFAULT_EMAX_TH, DEFAULT_EMAX_EPI, DEFAULT_EMAX_FIS, DEFAULT_EFUS,
			DEFAULT_THETA_TH, DEFAULT_THETA_FIS, DEFAULT_THETA_FUS);
	}

	/**
	 * Creates a new instance of Spectrum.
	 * @param definitionRange Definition range of the spectrum (eV)
	 * @param newEMaxTh E(max, th) maximum energy of thermal spectrum (Maxwell) (eV).
	 * @param newEMaxEpi E(max, eth) maximum energy of epithermal spectrum (1/E) (eV).
	 * @param newEMaxFis E(max, fis) maximum energy of fission spectrum (eV).
	 * @param newEFus E(fus) fusion energy (eV).
	 * @param newThetaTh θ(th) temperature for Maxwell spectrum (eV).
	 * @param newThetaFis θ(fis) temperature for fission spectrum (eV).
	 * @param newThetaFus θ(fus) temperature for fusion spectrum (eV).
	 * @throws BadSpectrumException If the energy bounds are not positive or not increasing.
	 */
	public GeneralSpectrum(DoubleRange definitionRange, double newEMaxTh, double newEMaxEpi,
	double newEMaxFis, double newEFus, double newThetaTh, double newThetaFis, double newThetaFus)
	throws BadSpectrumException {
		super(definitionRange);

		// Enforces 0 < eMaxTh < eMaxEpi < eMaxFis and eFus > 0. The θ values are not checked. The
		// integer passed along tells which bound failed, numbered 1 to 4.
		if (newEMaxTh <= 0)
			throw new BadSpectrumException("E(max, th) must be positive.", 1);
		if (newEMaxEpi <= newEMaxTh)
			throw new BadSpectrumException("E(max, epi) must be greater than " +
				"E(max, th).", 2);
		if (newEMaxFis <= newEMaxEpi)
			throw new BadSpectrumException("E(max, fis) must be greater than " +
				"E(max, epi).", 3);
		if (newEFus <= 0)
			throw new BadSpectrumException("E(fus) must be positive.", 4);

		eMaxTh = newEMaxTh;
		eMaxEpi = newEMaxEpi;
		eMaxFis = newEMaxFis;
		eFus = newEFus;

		// The ranges must exist before the sub-spectra below, because they become those spectra's
		// definition ranges.
		r1 = new DoubleRange(0.0, eMaxTh);
		r2 = new DoubleRange(eMaxTh, eMaxEpi);
		r3 = new DoubleRange(eMaxEpi, Double.POSITIVE_INFINITY);
		r4 = new DoubleRange(eMaxEpi, Double.POSITIVE_INFINITY);

		// Every piece starts with constant 1, and the call below then rescales all of them.
		maxwell = new MaxwellSpectrum(r1, 1, newThetaTh);
		slowing = new SlowingSpectrum(r2, 1);
		fission = new FissionSpectrum(r3, 1, newThetaFis);
		fusion = new FusionSpectrum(r4, 1, newThetaFus, eFus);

		// Fission and fusion keep the unbounded range; the regions themselves are split at eMaxFis.
		r3 = new DoubleRange(eMaxEpi, eMaxFis);
		r4 = new DoubleRange(eMaxFis, Double.POSITIVE_INFINITY);

		// Anchors Maxwell at c = 1 and chains to the right. Slowing is scaled to match Maxwell at
		// eMaxTh, fission to match slowing at eMaxEpi, and fusion to match fission at eMaxFis.
		updateC1(RIGHT, 1.0);
	}

	/**
	 * Returns the name of the spectrum.
	 * @return The name of the spectrum.
	 */
	public String getName() {
		return "General spectrum";
	}

	/**
	 * Returns the fusion energy.
	 * @return The fusion energy.
	 */
	public double getEFus() {
		return eFus;
	}

	/**
	 * Returns E(max, eth).
	 * @return E(max, eth).
	 */
	public double getEMaxEpi() {
		return eMaxEpi;
	}

	/**
	 * Returns E(max, fis).
	 * @return E(max, fis).
	 */
	public double getEMaxFis() {
		return eMaxFis;
	}

	/**
	 * Returns E(max, th).
	 * @return E(max, th).
	 */
	public double getEMaxTh() {
		return eMaxTh;
	}

	/**
	 * Returns θ(fis).
	 * @return θ(fis).
	 */
	public double getThetaFis() {
		return fission.getTheta();
	}

	/**
	 * Returns θ(fus).
	 * @return θ(fus).
	 */
	public double getThetaFus() {
		return fusion.getTheta();
	}

	/**
	 * Returns θ(th)
	 * @return θ(th)
	 */
	public double getThetaTh() {
		return maxwell.getTheta();
	}

	/**
	 * Sets the fusion energy.
	 * @param newEFus Fusion energy (eV).
	 */
	public void setEFus(int direction, double newEFus) {
		// Only LEFT and RIGHT act, both compared with ==; BOTH and NONE just store the value.
		// RIGHT keeps fission's constant and rescales fusion. LEFT keeps fusion's constant and
		// rescales fission and every piece below it.
		eFus = newEFus;

		fusion.setEFus(eFus);

		if (direction == RIGHT) {
			updateC3(RIGHT, fission.getC());
		}
		if (direction == LEFT) {
			updateC4(LEFT, fusion.getC());
		}
	}


	/**
	 * Sets E(max, eth).
	 * @param newMaxEpi E(max, epi).
	 */
	public void setEMaxEpi(int direction, double newMaxEpi) {
		// The field is set before the updates, so continuity is matched at the new bound. The
		// ranges are only rebuilt afterwards.
		eMaxEpi = newMaxEpi;

		// LEFT keeps fission's constant and rescales slowing and Maxwell. RIGHT keeps slowing's
		// constant and rescales fission and fusion. BOTH does both.
		if ((direction & LEFT) != 0) {
			updateC3(LEFT, fission.getC());
		}
		if ((direction & RIGHT) != 0) {
			updateC2(RIGHT, slowing.getC());
		}

		r2 = new DoubleRange(eMaxTh, eMaxEpi);
		r3 = new DoubleRange(eMaxEpi, eMaxFis);
	}

	/**
	 * Sets E(max, fis)
	 * @param newMaxFis E(max, fis).
	 */
	public void setEMaxFis(int direction, double newMaxFis) {
		eMaxFis = newMaxFis;

		if ((direction & LEFT) != 0) {
			updateC4(LEFT, fusion.getC());
		}
		if ((direction & RIGHT) != 0) {
			updateC3(RIGHT, fission.getC());
		}

		r3 = new DoubleRange(eMaxEpi, eMaxFis);
		r4 = new DoubleRange(eMaxFis, Double.POSITIVE_INFINITY);
	}

	/**
	 * Sets the E(max, th).
	 * @param newMaxTh E(max, eth).
	 */
	public void setEMaxTh(int direction, double newMaxTh) {
		eMaxTh = newMaxTh;

		// LEFT keeps slowing's constant and rescales Maxwell. RIGHT keeps Maxwell's constant and
		// rescales the pieces above it.
		if ((direction & LEFT) != 0) {
			updateC2(LEFT, slowing.getC());
		}
		if ((direction & RIGHT) != 0) {
			updateC1(RIGHT, maxwell.getC());
		}

		r1 = new DoubleRange(0, eMaxTh);
		r2 = new DoubleRange(eMaxTh, eMaxEpi);
	}

	/**
	 * Sets the fission spectrum parameter (eV).
	 * @param newThetaFis Fission spectrum parameter (eV).
	 */
	public void setThetaFis(int direction, double newThetaFis) {
		fission.setTheta(newThetaFis);

		// Exact comparisons, so each flag selects a single chain. BOTH keeps fission's constant
		// and rescales the pieces on both sides.
		if (direction == LEFT) {
			updateC4(LEFT, fusion.getC());
		}
		if (direction == RIGHT) {
			updateC2(RIGHT, slowing.getC());
		}
		if (direction == BOTH) {
			updateC3(BOTH, fission.getC());
		}
	}

	/**
	 * Sets θ(fus).
	 * @param newThetaFus θ(fus).
	 */
	public void setThetaFus(int direction, double newThetaFus) {
		fusion.setTheta(newThetaFus);

		// LEFT keeps fusion's constant and rescales downward. RIGHT keeps fission's and rescales
		// fusion.
		if (direction == LEFT) {
			updateC4(LEFT, fusion.getC());
		}
		if (direction == RIGHT) {
			updateC3(RIGHT, fission.getC());
		}
	}

	/**
	 * Sets θ(th)
	 * @param newThetaTh θ(th)
	 */
	public void setThetaTh(int direction, double newThetaTh) {
		maxwell.setTheta(newThetaTh);

		// LEFT keeps slowing's constant and rescales Maxwell. RIGHT keeps Maxwell's and rescales
		// upward.
		if (direction == LEFT) {
			updateC2(LEFT, slowing.getC());
		}
		if (direction == RIGHT) {
			updateC1(RIGHT, maxwell.getC());
		}
	}


	/**
	 * Updates Maxwell spectrum normalization constant. If <code>direction</code> contains
	 * <code>RIGHT</code>, the slowing spectrum (and the spectrums above it) are renormalized so
	 * that the spectrum is continuous at E(max, th).
	 * @param direction Direction in which the interpolation has to be done.
	 * @param newValue New value for Maxwell spectrum normalization constant.
	 */
	public void updateC1(int direction, double newValue) {
		maxwell.setC(newValue);

		// Slowing is reset to 1 first, so the ratio is taken against its unit-constant value at
		// eMaxTh. A zero value there yields an infinite or NaN constant, which then spreads along
		// the chain.
		if ((direction & RIGHT) != 0) {
			slowing.setC(1.0);
			updateC2(RIGHT, maxwell.getY(eMaxTh)/slowing.getY(eMaxTh));
		}
	}

	/**
	 * Updates slowing spectrum normalization constant. If direction is <code>LEFT</code> then
	 * Maxwell spectrum normalization constant will be interpolated. if it is <code>RIGHT</code> then
	 * fission spectrum's. If set to <code>BOTH</code> then both will be interpolated.
	 * @param direction Direction in which the interpolation has to be done.
	 * @param newValue New value for slowing spectrum normalization constant.
	 */
	public void updateC2(int direction, double newValue) {
		slowing.setC(newValue);

		// Recursive calls only ever pass a single direction onward, so each chain runs to the end
		// piece and stops. Passing BOTH onward would bounce back and forth without end.
		if ((direction & LEFT) != 0) {
			maxwell.setC(1.0);
			updateC1(LEFT, slowing.getY(eMaxTh)/maxwell.getY(eMaxTh));
		}
		if ((direction & RIGHT) != 0) {
			fission.setC(1.0);
			updateC3(RIGHT, slowing.getY(eMaxEpi)/fission.getY(eMaxEpi));
		}
	}

	/**
	 * Updates fission spectrum normalization constant.
	 * @param direction Direction in which interpolation is to be made.
	 * @param newValue New value for the fission spectrum normalization constant.
	 */
	public void updateC3(int direction, double newValue) {
		fission.setC(newValue);

		if ((direction & LEFT) != 0) {
			slowing.setC(1.0);
			updateC2(LEFT, fission.getY(eMaxEpi)/slowing.getY(eMaxEpi));
		}
		if ((direction & RIGHT) != 0) {
			fusion.setC(1.0);
			updateC4(RIGHT, fission.getY(eMaxFis)/fusion.getY(eMaxFis));
		}
	}

	/**
	 * Updates fusion spectrum normalization constant.
	 * @param direction Direction in which interpolation is to be made.
	 * @param newValue New value for the fusion spectrum normalization constant.
	 */
	public void updateC4(int direction, double newValue) {
		// Fusion is the last piece, so RIGHT has nothing further to adjust.
		fusion.setC(newValue);

		if ((direction & LEFT) != 0) {
			fission.setC(1.0);
			updateC3(LEFT, fusion.getY(eMaxFis)/fission.getY(eMaxFis));
		}
	}

	/**
	 * Returns the result of the formula in a given energy.
	 * @param xValue Energy (in eV).
	 * @return Spectrum value at energy <code>xValue</code>.
	 */
	public double getY(double xValue) {
		if (!isDefined(xValue)) {
			return Double.NaN;
		}
		// Regions are tested in order, so an energy lying in two of them takes the lower-energy
		// piece.
		if (r1.isInRange(xValue)) {
			return maxwell.getY(xValue);
		} else if (r2.isInRange(xValue)) {
			return slowing.getY(xValue);
		} else if (r3.isInRange(xValue) || r4.isInRange(xValue)) {
			// Above eMaxEpi the value is the sum of the fission and fusion pieces, not either one
			// alone.
			return fission.getY(xValue)+fusion.getY(xValue);
		} else {
			return Double.NaN;
		}
	}

	/**
	 * Returns the spectrum's values at a given set of energies. The order of the points array must
	 * be the same as the order of the
	 * values array.
	 * @param xValues Array of energies at which the values have to be computed (in eV). The values
	 * must be in ascending order
	 * (if that is not the case, unpredictable behaviour may occur).
	 * @throws NullPointerException if <code>xValues</code> is <code>null</code>.
	 * @return Array containing <code>Double.NaN</code> at the indexes corresponding to the energy
	 * indexes <code>xValues</code>
	 * which are not in the definition range.
	 */
	public double[] getYs(double[] xValues) {
		double[] result = new double[xValues.length];

		for (int i = 0; i < result.length; i++) {
			if (definitionRange.isInRange(xValues[i])) {
				result[i] = getY(xValues[i]);
			} else {
				result[i] = Double.NaN;
			}
		}

		return result;
	}

	/**
	 * Returns the smallest range containing the values the spectrum takes in a given range.
	 * @param xRange Range we are interested in
	 * @return The smallest range containing all the values the spectrum takes
	 * (except possibly zero) in the given range.
	 */
	public DoubleRange getYRange(DoubleRange xRange, boolean onlyPositiveValues) {
		DoubleRange r = definitionRange.intersection(xRange);
		if (r.isEmpty()) {
			return DoubleRange.EMPTY;
		} else {
			DoubleRange ir;
			DoubleRange dr;
			DoubleRange.Builder builder = new DoubleRange.Builder();

			//For Maxwell spectrum:
			ir = xRange.intersection(r1);

			if (!ir.isEmpty()) {
				dr = maxwell.getYRange(ir, onlyPositiveValues);
				builder.addInRange(dr.getMin());
				builder.addInRange(dr.getMax());
			}

			//For slowing spectrum:
			ir = xRange.intersection(r2);

			if (!ir.isEmpty()) {
				dr = slowing.getYRange(ir, onlyPositiveValues);
				builder.addInRange(dr.getMin());
				builder.addInRange(dr.getMax());
			}

			//For fission spectrum:
			ir = xRange.intersection(r3);

			if (!ir.isEmpty()) {
				dr = fission.getYRange(ir, onlyPositiveValues);
				builder.addInRange(dr.getMin());
				builder.addInRange(dr.getMax());

				dr = fusion.getYRange(ir, onlyPositiveValues);
				builder.addInRange(dr.getMin());
				builder.addInRange(dr.getMax());
			}

			ir = xRange.intersection(r4);

			if (!ir.isEmpty()) {
				dr = fission.getYRange(ir, onlyPositiveValues);
				builder.addInRange(dr.getMin());
				builder.addInRange(dr.getMax());

				dr = fusion.getYRange(ir, onlyPositiveValues);
				builder.addInRange(dr.getMin());
				builder.addInRange(dr.getMax());
			}

			return builder.getResult();
		}
	}

	/**
	 * Returns the spectrum's integral in a given range.
	 * @param integrationRange Range in which the spectrum's integral has to be computed.
	 * @param precision Numerical precision.
	 * @return The spectrum's integral in the given range.
	 */
	public double getIntegral(DoubleRange integrationRange, double precision) {
		double result = 0;
		DoubleRange ir;

		//For Maxwell spectrum:
		ir = integrationRange.intersection(r1);

		if (!ir.isEmpty()) {
			result += maxwell.getIntegral(ir, precision);
		}

		//For slowing spectrum:
		ir = integrationRange.intersection(r2);

		if (!ir.isEmpty()) {
			result += slowing.getIntegral(ir, precision);
		}

		//For fission spectrum:
		ir = integrationRange.intersection(r3);

		// Each high-energy region contributes both the fission and the fusion integral over that
		// region.
		if (!ir.isEmpty()) {
			result += fission.getIntegral(ir, precision);
			result += fusion.getIntegral(ir, precision);
		}

		//For fusion spectrum:
		ir = integrationRange.intersection(r4);

		if (!ir.isEmpty()) {
			result += fission.getIntegral(ir, precision);
			result += fusion.getIntegral(ir, precision);
		}

		return result;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		r1 = new DoubleRange(0, eMaxTh);
		r2 = new DoubleRange(eMaxTh, eMaxEpi);
		r3 = new DoubleRange(eMaxEpi, eMaxFis);
		r4 = new DoubleRange(eMaxFis, Double.POSITIVE_INFINITY);
	}
}
