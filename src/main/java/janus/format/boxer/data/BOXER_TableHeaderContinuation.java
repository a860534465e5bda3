package janus.format.boxer.data;

import janus.database.MaterialId;

import java.io.Serializable;

/**
 * Header of the continuation page of a BOXER table read in a BOXER tape.
 * <p>
 * A BOXER table can cover several "pages" if its values list is too long. The header of continuation pages is very
 * similar to those of first pages but some few differences exist. The correct reading of continuation pages is
 * provided by {@link janus.format.boxer.filters.BOXER_TableFilter BOXER_TableFilter}.
 * 
 */
public class BOXER_TableHeaderContinuation implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	// The attributes of this class are named after the names of the fields in the BOXER table header in the BOXER tape!

	private int ITYPE;
	/**
	 * On a continuation page the columns of HLIBID, the gap and HDESCR hold a 34-character dash
	 * marker, so these text fields have no source there.
	 */
	private String HLIBID;
	private String HDESCR;
	/**
	 * MAT, MT, MAT1, MT1, ITYPE, nbRows, nbCols and symetricFlag must equal those of the first
	 * page of the same table. Counts and format codes may vary per page.
	 */
	private int MAT;
	private int MT;
	private int MAT1;
	private int MT1;
	private int nbValues;
	private int valuesFormatCode;
	private int nbControls;
	private int controlsFormatCode;
	/**
	 * True when the page's NROWM was read as 0, meaning no page follows.
	 */
	private boolean lastTablePage;
	/**
	 * Setters store values as given; the NCOL rule (0 symmetric, 1 vector) has to be applied by
	 * the caller before setting these.
	 */
	private int nbRows;
	private int nbCols;
	private boolean symetricFlag;
	/**
	 * Null unless set; toString omits a null one.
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
	 * Lists only the identifying fields, not counts, format codes or shape.
	 */
	@Override
	public String toString() {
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
		// The MT1 entry always ends with a comma, so dropping the last character only removes a
		// separator.
		sb.setLength(sb.length() - 1);// remove the last comma
		return sb.toString();
	}

}
