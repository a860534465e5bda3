package janus.gui.chart.tools;

import janus.error.JanisException;

/**
 * A line of a chart file can't be parsed.
 */
public class ChartParserException extends JanisException {

	/**
	 * Kept fixed so serialized instances stay readable across builds.
	 */
	public static final long serialVersionUID = 5350643909130537284L;

	public ChartParserException(String message) {
		super(message);
	}
}
