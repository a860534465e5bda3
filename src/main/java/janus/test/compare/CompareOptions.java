package janus.test.compare;

/**
 * Options of a comparison run: what the data are compared with, how many threads run the
 * comparisons, and the size of the plots of the results.
 */
public class CompareOptions {

	/**
	 * Both comparison targets are off by default, so a default options object compares with
	 * neither.
	 */
	private boolean compareWithENDF = false;

	private boolean compareWithEXFOR = false;

	/**
	 * When true, the comparison stops once the available compatible data are logged, and no
	 * coefficient is computed.
	 */
	private boolean logDataAvailabilityOnly = false;

	/**
	 * One thread unless set.
	 */
	private int nbThreads = 1;

	/**
	 * Plot sizes stay 0 until set; no other default is given.
	 */
	private int plotsWidth;

	private int plotsHeight;

	public boolean isCompareWithENDF() {
		return compareWithENDF;
	}

	public void setCompareWithENDF(boolean compareWithENDF) {
		this.compareWithENDF = compareWithENDF;
	}

	public boolean isCompareWithEXFOR() {
		return compareWithEXFOR;
	}

	public void setCompareWithEXFOR(boolean compareWithEXFOR) {
		this.compareWithEXFOR = compareWithEXFOR;
	}

	public boolean isLogDataAvailabilityOnly() {
		return logDataAvailabilityOnly;
	}

	public void setNbThreads(int nbThreads) {
		this.nbThreads = nbThreads;
	}

	public void setPlotsWidth(int plotsWidth) {
		this.plotsWidth = plotsWidth;
	}

	public void setPlotsHeight(int plotsHeight) {
		this.plotsHeight = plotsHeight;
	}

}
