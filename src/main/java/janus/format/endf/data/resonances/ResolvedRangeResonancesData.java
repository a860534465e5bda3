package janus.format.endf.data.resonances;

import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;
import janus.view.text.Info;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/**
 * A resolved resonance range: one LIST of resonances per l value, six numbers per resonance.
 */
public abstract class ResolvedRangeResonancesData extends RangeResonancesData {

	public static final long serialVersionUID = 5350643909130537284L;

	private BigDecimal SPI;

	private int A;

	private Resonance[] resonances;

	/**
	 * @param SPI Spin of the target nucleus.
	 * @param A Mass number of the isotope.
	 * @param lists One LIST per l value: L in L1, NRS in N2, then 6 numbers per resonance.
	 */
	protected ResolvedRangeResonancesData(BigDecimal EL, BigDecimal EH, BigDecimal SPI, int A, ENDF_LIST[] lists) {
		super(EL, EH);
		this.SPI = SPI;
		this.A = A;
		ArrayList result = new ArrayList();
		// Each LIST is one l value, and resonances are appended in list order, then in file order
		// within a list.
		for (int l = 0; l < lists.length; l++) {
			BigDecimal[] data = lists[l].getDataBD();
			// NRS is taken from N2 as given. The data must hold at least 6*NRS numbers, or the
			// copy below throws.
			int NRS = lists[l].getN2();
			for (int r = 0; r < NRS; r++) {
				BigDecimal[] parameters = new BigDecimal[6];
				// Six numbers are copied into a new array per resonance. For example, r=2 reads
				// indices 12 to 17.
				System.arraycopy(data, 6 * r, parameters, 0, 6);
				// L comes from L1 of the LIST, not from the loop index.
				result.add(new Resonance(lists[l].getL1(), parameters));
			}
		}
		resonances = (Resonance[]) result.toArray(new Resonance[result.size()]);
	}

	public Resonance[] getResonances() {
		return resonances;
	}

	public Set getEValues() {
		// The TreeSet orders the energies, and equal energies under different l values appear only
		// once.
		Set result = new TreeSet();
		for (int i = 0; i < resonances.length; i++) {
			result.add(resonances[i].getE0());
		}
		return result;
	}

	/**
	 * @return The names of the six parameters of a resonance.
	 */
	protected abstract String[] getParameterNames();

	public void addInfo(Info info) {
		super.addInfo(info);
		info.addString(new StringBuffer().append("A=").append(A).append(", target spin ").append(SPI)
				.append(", ").append(resonances.length).append(" resonances").toString(), "normal");
		String[] names = getParameterNames();
		// There are seven headers: L, then the six parameter names, matching the seven cells built
		// per row.
		String[] headers = new String[names.length + 1];
		headers[0] = "L";
		System.arraycopy(names, 0, headers, 1, names.length);
		String[][] cells = new String[resonances.length][headers.length];
		for (int i = 0; i < resonances.length; i++) {
			cells[i][0] = Integer.toString(resonances[i].getL());
			BigDecimal[] parameters = resonances[i].getParameters();
			for (int j = 0; j < parameters.length; j++) {
				// The parameters are shifted by one, because cell 0 holds L.
				cells[i][j + 1] = parameters[j].toString();
			}
		}
		info.addTable(cells, headers);
		info.addSpace();
	}
}
