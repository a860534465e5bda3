package janus.test.compare;

import janus.data.DataId;
import janus.data.Variable;
import janus.view.plot.PlotProducer;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Result of the comparison of one data with the comparable data found: the coverage (fraction of
 * the data points that could be compared), one coefficient per comparison (named e.g. "R", "D",
 * "F", "H", "L" for the comparison with evaluations, or the label of another data set), and what
 * is needed to plot the data with the data it was compared with.
 */
public class CompareResult {

	private DataId dataId;

	private String plotSubtitle;

	/**
	 * NaN until set, so toString prints coverage=NaN for a result whose coverage was never given.
	 */
	private double coeffCoverage = Double.NaN;

	private PlotProducer mainPlotProducer;

	private Variable plotXAxisVariable;

	/**
	 * Label to PlotProducer of the compared data, in the order they were added.
	 */
	private Map otherPlotProducers = new LinkedHashMap();

	/**
	 * Name to coefficient (Double), in the order they were added.
	 */
	private Map comparisonResults = new LinkedHashMap();

	public CompareResult(DataId dataId) {
		this.dataId = dataId;
	}

	public void setPlotSubtitle(String plotSubtitle) {
		this.plotSubtitle = plotSubtitle;
	}

	/**
	 * @param coeffCoverage fraction, from 0.0 to 1.0, of the data points that could be compared
	 */
	public void setCoeffCoverage(double coeffCoverage) {
		this.coeffCoverage = coeffCoverage;
	}

	public void setMainPlotProducer(PlotProducer mainPlotProducer) {
		this.mainPlotProducer = mainPlotProducer;
	}

	public void setPlotXAxisVariable(Variable plotXAxisVariable) {
		this.plotXAxisVariable = plotXAxisVariable;
	}

	/**
	 * A label added again replaces its plot producer but keeps the position it first had in the
	 * map.
	 */
	public void addOtherPlotProducer(String label, PlotProducer plotProducer) {
		otherPlotProducers.put(label, plotProducer);
	}

	/**
	 * A coefficient added again under the same name replaces the former one.
	 */
	public void addNewComparisonResult(String name, double coeff) {
		// The replaced entry keeps its first position in the output order.
		comparisonResults.put(name, new Double(coeff));
	}

	/**
	 * One line: data id, subtitle, coverage, coefficients, then the labels of the compared data
	 * that can be plotted, e.g. "12345.002 [(N,TOT),,SIG] coverage=0.8 R=1.02 D=0.05 plots=[JEFF-3.1]".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(dataId);
		// The brackets are left out when no subtitle was set.
		if (plotSubtitle != null)
			sb.append(" [").append(plotSubtitle).append("]");
		sb.append(" coverage=").append(coeffCoverage);
		for (Iterator it = comparisonResults.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			sb.append(" ").append(entry.getKey()).append("=").append(entry.getValue());
		}
		// The key set prints as a bracketed list, e.g. plots=[] when no data can be plotted.
		sb.append(" plots=").append(otherPlotProducers.keySet());
		return sb.toString();
	}

}
