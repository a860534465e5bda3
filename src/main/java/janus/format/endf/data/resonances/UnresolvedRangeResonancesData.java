package janus.format.endf.data.resonances;

import janus.math.bd.BigDecimal;
import janus.view.text.Info;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * An unresolved resonance range (LRU=2): average parameters by l and J, with no individual
 * resonance. Each case keeps its parameters as the rows of a table.
 */
public abstract class UnresolvedRangeResonancesData extends RangeResonancesData {

	public static final long serialVersionUID = 5350643909130537284L;

	private BigDecimal SPI;

	private String[] headers;

	/**
	 * Rows of the parameters table (String[]).
	 */
	private List rows = new ArrayList();

	protected UnresolvedRangeResonancesData(BigDecimal EL, BigDecimal EH, BigDecimal SPI, String[] headers) {
		super(EL, EH);
		this.SPI = SPI;
		this.headers = headers;
	}

	/**
	 * Adds a row: the l value, then the numbers.
	 */
	protected void addRow(int L, BigDecimal[] values) {
		// The row is one cell longer than values, because L comes first. The subclass headers must
		// count that L column.
		String[] row = new String[values.length + 1];
		row[0] = Integer.toString(L);
		for (int i = 0; i < values.length; i++) {
			// Each number is turned to text here, so the table holds only strings.
			row[i + 1] = values[i].toString();
		}
		rows.add(row);
	}

	/**
	 * No individual resonance in an unresolved range: the set is empty.
	 */
	public Set getEValues() {
		// A new empty set is returned on each call.
		return new TreeSet();
	}

	public void addInfo(Info info) {
		super.addInfo(info);
		info.addString("Target spin " + SPI, "normal");
		// Rows keep the order in which addRow was called.
		info.addTable((String[][]) rows.toArray(new String[rows.size()][]), headers);
		info.addSpace();
	}
}
