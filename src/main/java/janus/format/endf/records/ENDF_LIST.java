package janus.format.endf.records;

import janus.format.endf.problems.ENDF_Exception;
import janus.math.bd.BigDecimal;

import java.util.ArrayList;
import java.util.List;

/**
 * List record: [MAT,MF,MT/ C1, C2, L1, L2, NPL, N2/ B(n)] LIST, a header and NPL numbers, six a
 * line.
 */
public class ENDF_LIST extends ENDF_TabulableRecord {

	private final List data;
	private BigDecimal[] dataBD = null;
	private double[] dataDouble = null;

	public ENDF_LIST(ENDF_CONT header) {
		super(header);
		data = new ArrayList(Math.max(header.getN1(), 0));
	}

	public void addData(BigDecimal value) {
		data.add(value);
		dataBD = null;
		dataDouble = null;
	}

	public BigDecimal[] getDataBD() {
		if (dataBD == null)
			dataBD = (BigDecimal[]) data.toArray(new BigDecimal[data.size()]);
		return dataBD;
	}

	public double[] getData() {
		if (dataDouble == null) {
			BigDecimal[] bd = getDataBD();
			dataDouble = new double[bd.length];
			for (int i = 0; i < bd.length; i++)
				dataDouble[i] = bd[i].doubleValue();
		}
		return dataDouble;
	}

	public void check() throws ENDF_Exception {
		if (data.size() != N1)
			throw new ENDF_Exception("LIST : NPL=" + N1 + " but " + data.size() + " items");
	}
}
