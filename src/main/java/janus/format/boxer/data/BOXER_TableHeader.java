package janus.format.boxer.data;

import janus.database.MaterialId;
import janus.format.boxer.BOXER_Exception;

import java.io.Serializable;

/**
 * Header of a BOXER table read in a BOXER tape.
 * <p>
 * All the fields of a BOXER table header in the BOXER tape are encapsulated in this class. The correct reading of such
 * headers in a BOXER tape is provided by {@link janus.format.boxer.filters.BOXER_TableFilter BOXER_TableFilter}.
 * 
 */
public class BOXER_TableHeader implements Serializable {

	/**
	 * One instance is built per table page. The first-page instance is kept for the whole table,
	 * and each continuation page is compared against it. The ITYPE constants below are the only
	 * values the table filter turns into data; any other ITYPE makes it throw.
	 */
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Value of <code>ITYPE</code> for <em>Energy group boundaries</em> tables.
	 */
	public static final int ITYPE_GROUPS = 0;

	/**
	 * Value of <code>ITYPE</code> for <em>Absolute cross section</em> tables.
	 */
	public static final int ITYPE_CROSSSECTION = 1;

	/**
	 * Value of <code>ITYPE</code> for <em>Relative standard deviation of absolute cross section</em> tables.
	 */
	public static final int ITYPE_REL_STDDEV = 2;

	/**
	 * Value of <code>ITYPE</code> for <em>Relative covariance matrix of absolute cross sections</em> tables.
	 */
	public static final int ITYPE_REL_COV_MATRIX = 3;

	/**
	 * Value of <code>ITYPE</code> for <em>Correlation matrix of absolute cross sections</em> tables.
	 */
	public static final int ITYPE_CORR_MATRIX = 4;

	// The attributes of this class are named after the names of the fields in the BOXER table header in the BOXER tape!

	private int ITYPE;
	/**
	 * HLIBID and HDESCR are filled only from a first-page header line. On a continuation page they
	 * stay null, and checkContinuation does not compare them.
	 */
	private String HLIBID;
	private String HDESCR;
	private int MAT;
	private int MT;
	private int MAT1;
	private int MT1;
	/**
	 * nbValues and the two format codes are per page and may differ between pages. The table
	 * filter accepts values codes 7 to 14 and controls codes 1 to 6 only.
	 */
	private int nbValues;
	private int valuesFormatCode;
	private int nbControls;
	private int controlsFormatCode;
	/**
	 * True when NROWM was read as 0; a false value makes the filter read one more page.
	 */
	private boolean lastTablePage;
	/**
	 * nbRows, nbCols and symetricFlag are derived from NROW and NCOL. NCOL 0 gives an NROW by NROW
	 * symmetric matrix, NCOL 1 a single column, and any other NCOL an NROW by NCOL matrix. For
	 * example NROW=5, NCOL=0 stores 5, 5 and true.
	 */
	private int nbRows;
	private int nbCols;
	private boolean symetricFlag;
	/**
	 * Null unless a caller sets them; toString leaves out a null one.
	 */
	private MaterialId matIdRows = null;
	private MaterialId matIdColumns = null;

	/**
	 * Standard getter method.
	 * 
	 * @return <code>ITYPE</code>.
	 */
	public int getITYPE() {
		return ITYPE;
	}

	/**
	 * Standard setter method.
	 * 
	 * @param type
	 *            <code>ITYPE</code>.
	 */
	public void setITYPE(int type) {
		ITYPE = type;
	}

	/**
	 * Standard getter method.
	 * 
	 * @return <code>HLIBID</code>.
	 */
	public String getHLIBID() {
		return HLIBID;
	}

	/**
	 * Standard setter method.
	 * 
	 * @param libid
	 *            <code>HLIBID</code>.
	 */
	public void setHLIBID(String libid) {
		HLIBID = libid;
	}

	/**
	 * Standard getter method.
	 * 
	 * @return <code>HDESCR</code>.
	 */
	public String getHDESCR() {
		return HDESCR;
	}

	/**
	 * Standard setter method.
	 * 
	 * @param descr
	 *            <code>HDESCR</code>.
	 */
	public void setHDESCR(String descr) {
		HDESCR = descr;
	}

	/**
	 * Standard getter method.
	 * 
	 * @return <code>MAT</code> (MAT1 field in the BOXER header line).
	 */
	public int getMAT() {
		return MAT;
	}

	/**
	 * Standard setter method.
	 * 
	 * @param mat
	 *            <code>MAT</code> (MAT1 field in the BOXER header line).
	 */
	public void setMAT(int mat) {
		MAT = mat;
	}

	/**
	 * Standard getter method.
	 * 
	 * @return <code>MT</code> (MT1 field in the BOXER header line).
	 */
	public int getMT() {
		return MT;
	}

	/**
	 * Standard setter method.
	 * 
	 * @param mt
	 *            <code>MT</code> (MT1 field in the BOXER header line).
	 */
	public void setMT(int mt) {
		MT = mt;
	}

	/**
	 * Standard getter method.
	 * 
	 * @return <code>MAT1</code>.
	 */
	public int getMAT1() {
		return MAT1;
	}

	/**
	 * Standard setter method.
	 * 
	 * @param mat1
	 *            <code>MAT1</code>.
	 */
	public void setMAT1(int mat1) {
		MAT1 = mat1;
	}

	/**
	 * Standard getter method.
	 * 
	 * @return <code>MT1</code>.
	 */
	public int getMT1() {
		return MT1;
	}

	/**
	 * Standard setter method.
	 * 
	 * @param mt1
	 *            <code>MT1</code>.
	 */
	public void setMT1(int mt1) {
		MT1 = mt1;
	}

	/**
	 * Standard getter method.
	 * 
	 * @return <code>nbValues</code> (NDATA1 field in the BOXER header line).
	 */
	public int getNbValues() {
		return nbValues;
	}

	/**
	 * Standard setter method.
	 * 
	 * @param nbValues
	 *            <code>nbValues</code> (NDATA1 field in the BOXER header line).
	 */
	public void setNbValues(int nbValues) {
		this.nbValues = nbValues;
	}

	/**
	 * Standard getter method.
	 * 
	 * @return <code>valuesFormatCode</code> (NVF field in the BOXER header line).
	 */
	public int getValuesFormatCode() {
		return valuesFormatCode;
	}

	/**
	 * Standard setter method.
	 * 
	 * @param valuesFormatCode
	 *            <code>valuesFormatCode</code> (NVF field in the BOXER header line).
	 */
	public void setValuesFormatCode(int valuesFormatCode) {
		this.valuesFormatCode = valuesFormatCode;
	}

	/**
	 * Standard getter method.
	 * 
	 * @return <code>nbControls</code> (NDATA2 field in the BOXER header line).
	 */
	public int getNbControls() {
		return nbControls;
	}

	/**
	 * Standard setter method.
	 * 
	 * @param nbControls
	 *            <code>nbControls</code> (NDATA2 field in the BOXER header line).
	 */
	public void setNbControls(int nbControls) {
		this.nbControls = nbControls;
	}

	/**
	 * Standard getter method.
	 * 
	 * @return <code>controlsFormatCode</code> (NVF2 field in the BOXER header line).
	 */
	public int getControlsFormatCode() {
		return controlsFormatCode;
	}

	/**
	 * Standard setter method.
	 * 
	 * @param controlsFormatCode
	 *            <code>controlsFormatCode</code> (NVF2 field in the BOXER header line).
	 */

	public void setControlsFormatCode(int controlsFormatCode) {
		this.controlsFormatCode = controlsFormatCode;
	}

	/**
	 * Standard getter method.
	 * 
	 * @return <code>lastTablePage</code> (NROWM field in the BOXER header line).
	 */
	public boolean isLastTablePage() {
		return lastTablePage;
	}

	/**
	 * Standard setter method.
	 * 
	 * @param lastTablePage
	 *            <code>lastTablePage</code> (NROWM field in the BOXER header line).
	 */
	public void setLastTablePage(boolean lastTablePage) {
		this.lastTablePage = lastTablePage;
	}

	/**
	 * Standard getter method.
	 * 
	 * @return <code>nbRows</code> (NROW field in the BOXER header line).
	 */
	public int getNbRows() {
		return nbRows;
	}

	/**
	 * Standard setter method.
	 * 
	 * @param nbRows
	 *            <code>nbRows</code> (NROW field in the BOXER header line).
	 */
	public void setNbRows(int nbRows) {
		this.nbRows = nbRows;
	}

	/**
	 * Standard getter method.
	 * 
	 * @return <code>nbCols</code> (NCOL field in the BOXER header line).
	 */
	public int getNbCols() {
		return nbCols;
	}

	/**
	 * Standard setter method.
	 * 
	 * @param nbCols
	 *            <code>nbCols</code> (NCOL field in the BOXER header line).
	 */
	public void setNbCols(int nbCols) {
		this.nbCols = nbCols;
	}

	/**
	 * Standard getter method.
	 * 
	 * @return <code>symetricFlag</code>.
	 */
	public boolean isSymetricFlag() {
		return symetricFlag;
	}

	/**
	 * Standard setter method.
	 * 
	 * @param symetricFlag
	 *            <code>symetricFlag</code>.
	 */
	public void setSymetricFlag(boolean symetricFlag) {
		this.symetricFlag = symetricFlag;
	}

	/**
	 * Standard getter method.
	 * 
	 * @return <code>matIdRows</code>.
	 */
	public MaterialId getMatIdRows() {
		return matIdRows;
	}

	/**
	 * Standard setter method.
	 * 
	 * @param matIdRows
	 *            <code>matIdRows</code>.
	 */
	public void setMatIdRows(MaterialId matIdRows) {
		this.matIdRows = matIdRows;
	}

	/**
	 * Standard getter method.
	 * 
	 * @return <code>matIdColumns</code>.
	 */
	public MaterialId getMatIdColumns() {
		return matIdColumns;
	}

	/**
	 * Standard setter method.
	 * 
	 * @param matIdColumns
	 *            <code>matIdColumns</code>.
	 */
	public void setMatIdColumns(MaterialId matIdColumns) {
		this.matIdColumns = matIdColumns;
	}

	/**
	 * Attempts to validate that <code>this</code> table header has a proper continuation <code>continuation</code>.
	 * 
	 * @param continuation
	 *            The continuation to be checked.
	 * @throws BOXER_Exception
	 *             If the continuation is invalid.
	 */
	public void checkContinuation(BOXER_TableHeader continuation) throws BOXER_Exception {
		// Only fields describing the whole table must match; per-page counts, format codes and the
		// last-page flag may differ. Checking stops at the first mismatch in this order, so only
		// one field is reported.
		checkContinuation("ITYPE", ITYPE, continuation.ITYPE);
		checkContinuation("MAT", MAT, continuation.MAT);
		checkContinuation("MT", MT, continuation.MT);
		checkContinuation("MAT1", MAT1, continuation.MAT1);
		checkContinuation("MT1", MT1, continuation.MT1);
		checkContinuation("nbRows", nbRows, continuation.nbRows);
		checkContinuation("nbCols", nbCols, continuation.nbCols);
		checkContinuation("symetricFlag", symetricFlag, continuation.symetricFlag);
	}

	/**
	 * Throws with the label and both values, for example "nbRows header=10 continuation=12".
	 */
	public void checkContinuation(String label, int header, int continuation) throws BOXER_Exception {
		if (header != continuation) {
			throw new BOXER_Exception("Bad continuation table header", label + " header=" + header + " continuation="
					+ continuation);
		}

	}

	/**
	 * Boolean form of the same check, used for symetricFlag.
	 */
	public void checkContinuation(String label, boolean header, boolean continuation) throws BOXER_Exception {
		if (header != continuation) {
			throw new BOXER_Exception("Bad continuation table header", label + " header=" + header + " continuation="
					+ continuation);
		}
	}

	/**
	 * Provides a string representation.
	 * 
	 * @return The string representation.
	 */
	@Override
	public String toString() {
		// Null HLIBID or HDESCR, as on continuation headers, print as "null".
		final StringBuffer sb = new StringBuffer();
		sb.append("ITYPE=").append(ITYPE).append(',');
		sb.append("HLIBID=").append(HLIBID).append(',');
		sb.append("HDESCR=").append(HDESCR).append(',');
		sb.append("MAT=").append(MAT).append(',');
		sb.append("MT=").append(MT).append(',');
		sb.append("MAT1=").append(MAT1).append(',');
		sb.append("MT1=").append(MT1).append(',');
		if (matIdRows != null)
			sb.append("rows=").append(matIdRows).append(',');
		if (matIdColumns != null)
			sb.append("columns=").append(matIdColumns).append(',');
		// MT1 is always appended with a trailing comma, so this only ever removes a separator.
		sb.setLength(sb.length() - 1);// remove the last comma
		return sb.toString();
	}

}
