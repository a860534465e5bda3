package janus.format.boxer.filters;

import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataNode;
import janus.database.CategoryId;
import janus.database.DataTypeId;
import janus.database.MATMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.endf.ReactionId;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.boxer.BOXER_Exception;
import janus.format.boxer.BOXER_FilterContext;
import janus.format.boxer.data.BOXER_CorrelationMatrix;
import janus.format.boxer.data.BOXER_CrossSection;
import janus.format.boxer.data.BOXER_DataNode;
import janus.format.boxer.data.BOXER_EnergyGroups;
import janus.format.boxer.data.BOXER_RelCovarianceMatrix;
import janus.format.boxer.data.BOXER_RelStdDev;
import janus.format.boxer.data.BOXER_Table;
import janus.format.boxer.data.BOXER_TableHeader;
import janus.format.tools.FortranToolbox;

import java.io.IOException;
import java.io.Serializable;

/**
 * Import filter for table of BOXER tapes.
 * <p>
 * This filter is able to read one table in a BOXER tape.
 * 
 */
public class BOXER_TableFilter {

	/**
	 * Parsed once in the static block. The headerValues indices used below follow this field
	 * order, with X fields counted.
	 */
	private static FortranToolbox.Field[] headerFields;
	private static FortranToolbox.Field[] headerFieldsContinuation;

	/**
	 * Indexed by field width. Each entry is how many fields of that width fit in 80 columns; for
	 * example, width 11 gives 7 fields (77 characters). Index 0 is never reached because format
	 * codes start at 1.
	 */
	private static int[] NB_FIELDS_PER_LINE = new int[] { -1, 80, 40, 26, 20, 16, 13, 11, 10, 8, 8, 7, 6, 6, 5 };

	static {
		// Both specs span 80 columns. The continuation spec replaces A12,X1,A21 with one A34 over
		// the same columns, so every later field keeps its column and its index drops by 2.
		headerFields = FortranToolbox.parseFormatSpec("I1,X1,A12,X1,A21,I5,I4,I5,I4,I4,I3,I4,I3,I4,I4,I4");
		headerFieldsContinuation = FortranToolbox.parseFormatSpec("I1,X1,A34,I5,I4,I5,I4,I4,I3,I4,I3,I4,I4,I4");
	}

	/**
	 * The filter logic.
	 * 
	 * @param ctx
	 *            The context of the filter.
	 * @throws BOXER_Exception
	 *             In case of format violation.
	 * @throws FormatFilterOutputException
	 *             In case of output error.
	 * @throws IOException
	 *             In case of I/O error.
	 */
	public void parseTable(final BOXER_FilterContext ctx) throws BOXER_Exception, FormatFilterOutputException,
			IOException {
		// beginTable comes before any line of the table is read, and endTable only after the last
		// page; the Location from endTable is stored with the output.
		ctx.beginTable();
		// parse table header (first page)
		BOXER_TableHeader header = parseTableHeader(ctx);
		// Notified with the first-page header before any values are read.
		ctx.notifyTable(header); // notify the context to trigger callback
									// methods
		// parse the table (first page)
		double[] values = parseTableValues(ctx, header.getNbValues(), header.getValuesFormatCode());
		int[] controls = parseTableControls(ctx, header.getNbControls(), header.getControlsFormatCode());
		// parse continuation pages (if any)
		BOXER_TableHeader pageHeader = header;
		// Each page header is compared with the first page, not the previous one. The first page's
		// header, with its HLIBID and HDESCR, is the one kept for the table.
		while (!pageHeader.isLastTablePage()) {
			pageHeader = parseTableHeaderContinuation(ctx);
			header.checkContinuation(pageHeader);
			double[] pageValues = parseTableValues(ctx, pageHeader.getNbValues(), pageHeader.getValuesFormatCode());
			int[] pageControls = parseTableControls(ctx, pageHeader.getNbControls(), pageHeader.getControlsFormatCode());
			// merge the results
			double[] newValues = new double[values.length + pageValues.length];
			int[] newControls = new int[controls.length + pageControls.length];
			System.arraycopy(values, 0, newValues, 0, values.length);
			System.arraycopy(pageValues, 0, newValues, values.length, pageValues.length);
			System.arraycopy(controls, 0, newControls, 0, controls.length);
			System.arraycopy(pageControls, 0, newControls, controls.length, pageControls.length);
			// update table values and controls
			values = newValues;
			controls = newControls;
		}
		Location location = ctx.endTable();
		// create an extended object representing the table in the tape
		BOXER_Table table = new BOXER_Table(header, values, controls);
		DataLeaf dataleaf;
		// create a refined object (target dependent)
		switch (header.getITYPE()) {
		case BOXER_TableHeader.ITYPE_GROUPS:
			dataleaf = new BOXER_EnergyGroups(table);
			break;
		case BOXER_TableHeader.ITYPE_CROSSSECTION:
			dataleaf = new BOXER_CrossSection(table);
			break;
		case BOXER_TableHeader.ITYPE_REL_STDDEV:
			dataleaf = new BOXER_RelStdDev(table);
			break;
		case BOXER_TableHeader.ITYPE_REL_COV_MATRIX:
			dataleaf = new BOXER_RelCovarianceMatrix(table);
			break;
		case BOXER_TableHeader.ITYPE_CORR_MATRIX:
			dataleaf = new BOXER_CorrelationMatrix(table);
			break;
		default:
			throw new BOXER_Exception("Bad ITYPE value", "ITYPE=" + header.getITYPE());
		}
		DataNode datanode = new BOXER_DataNode();
		datanode.addData(dataleaf);
		ctx.currentRefs.setDatatypeId(DataTypeId.INTER_NEUTRON);
		ctx.currentRefs.setCategoryId(CategoryId.CROSS);
		ctx.currentRefs.setMaterialId(new MATMaterialId(header.getMAT()));
		// Energy-group tables are filed under general information, and all other kinds under the
		// reaction given by their MT.
		if (header.getITYPE() == BOXER_TableHeader.ITYPE_GROUPS) {
			ctx.currentRefs.setDatablockId(MaterialDatablockId.GENERAL_INFORMATION);
		} else {
			ctx.currentRefs.setDatablockId(new ReactionId(header.getMT()));
		}
		// These ids are set anew for every table, so none carries over from the previous one.
		ctx.currentRefs.setDataIds(new DataId[] { datanode.getDataId() });
		ctx.output.put(ctx.currentRefs, datanode, ctx.getCurrentFormatRefs(), location);
	}

	/**
	 * Parses the header of a BOXER table.
	 * 
	 * @param ctx
	 *            The context of the filter.
	 * @return The header of the current BOXER table in the BOXER tape.
	 * @throws IOException
	 *             In case of I/O error.
	 */
	private BOXER_TableHeader parseTableHeader(final BOXER_FilterContext ctx) throws IOException {
		// parse essential elements
		String tableHeaderLineStr = ctx.in.readLine();
		Serializable[] headerValues = FortranToolbox.parseFortran(headerFields, tableHeaderLineStr, false, false);
		BOXER_TableHeader header = new BOXER_TableHeader();
		header.setITYPE((Integer) headerValues[0]);
		header.setHLIBID((String) headerValues[2]);
		header.setHDESCR((String) headerValues[4]);
		header.setMAT((Integer) headerValues[5]);
		header.setMT((Integer) headerValues[6]);
		header.setMAT1((Integer) headerValues[7]);
		header.setMT1((Integer) headerValues[8]);
		header.setNbValues((Integer) headerValues[9]);
		header.setValuesFormatCode((Integer) headerValues[10]);
		header.setNbControls((Integer) headerValues[11]);
		header.setControlsFormatCode((Integer) headerValues[12]);
		// NROWM 0 marks the last page; any other value means a continuation page follows.
		int nrowm = (Integer) headerValues[13];
		header.setLastTablePage(nrowm == 0);
		int nrow = (Integer) headerValues[14];
		int ncol = (Integer) headerValues[15];
		// NCOL 0 stands for a symmetric NROW by NROW matrix and 1 for a vector; for example,
		// NROW=30, NCOL=0 gives 30 by 30.
		switch (ncol) {
		case 0:
			// matrix is symmetric
			header.setNbRows(nrow);
			header.setNbCols(nrow);
			header.setSymetricFlag(true);
			break;
		case 1:
			// matrix is a vector
			header.setNbRows(nrow);
			header.setNbCols(1);
			header.setSymetricFlag(false);
			break;
		default:
			header.setNbRows(nrow);
			header.setNbCols(ncol);
			header.setSymetricFlag(false);
		}
		return header;
	}

	/**
	 * Parses the header (continuation page) of a BOXER table.
	 * <p>
	 * The following check must be performed by the caller:
	 * <ul>
	 * <li>the fields <code>ITYPE</code>, <code>MAT</code> <code>MT</code>, <code>MAT1</code>, <code>MT1</code>,
	 * <code>nbRows</code>, <code>nbCols</code> and <code>symetricFlag</code> of the first page header must match those
	 * in continuation page.
	 * </ul>
	 * 
	 * @param ctx
	 *            The context of the filter.
	 * @return The header of the current BOXER table in the BOXER tape.
	 * @throws BOXER_Exception
	 *             If the continuation page marker is not found.
	 * @throws IOException
	 *             In case of I/O error.
	 */
	private BOXER_TableHeader parseTableHeaderContinuation(final BOXER_FilterContext ctx) throws BOXER_Exception,
			IOException {

		// parse essential elements
		String tableHeaderLineStr = ctx.in.readLine();
		Serializable[] headerValues = FortranToolbox.parseFortran(headerFieldsContinuation, tableHeaderLineStr, false,
				false);
		BOXER_TableHeader header = new BOXER_TableHeader();
		header.setITYPE((Integer) headerValues[0]);
		// Spans the columns that hold HLIBID, its gap and HDESCR on a first page.
		String continuationMarker = (String) headerValues[2];
		header.setMAT((Integer) headerValues[3]);
		header.setMT((Integer) headerValues[4]);
		header.setMAT1((Integer) headerValues[5]);
		header.setMT1((Integer) headerValues[6]);
		header.setNbValues((Integer) headerValues[7]);
		header.setValuesFormatCode((Integer) headerValues[8]);
		header.setNbControls((Integer) headerValues[9]);
		header.setControlsFormatCode((Integer) headerValues[10]);
		int nrowm = (Integer) headerValues[11];
		header.setLastTablePage(nrowm == 0);
		int nrow = (Integer) headerValues[12];
		int ncol = (Integer) headerValues[13];
		switch (ncol) {
		case 0:
			// matrix is symmetric
			header.setNbRows(nrow);
			header.setNbCols(nrow);
			header.setSymetricFlag(true);
			break;
		case 1:
			// matrix is a vector
			header.setNbRows(nrow);
			header.setNbCols(1);
			header.setSymetricFlag(false);
			break;
		default:
			header.setNbRows(nrow);
			header.setNbCols(ncol);
			header.setSymetricFlag(false);
		}

		// the marker field of a continuation page is made of dashes only
		for (int i = 0; i < continuationMarker.length(); i++)
			if (continuationMarker.charAt(i) != '-') {
				// Any character other than '-' rejects the page, so a first-page header with text
				// in these columns fails here.
				throw new BOXER_Exception("Continuation table page marker not found", "["
						+ continuationMarker + "]");
			}
		return header;
	}

	/**
	 * Parses the values of a BOXER table.
	 * 
	 * @param ctx
	 *            The context of the filter.
	 * @param nbValues
	 *            The number of values expected.
	 * @param valuesFormatCode
	 *            The format code for the values.
	 * @return The values of the current BOXER table in the BOXER tape.
	 * @throws BOXER_Exception
	 *             If the format code is not among those supported.
	 * @throws IOException
	 *             In case of I/O error.
	 */
	private double[] parseTableValues(final BOXER_FilterContext ctx, final int nbValues, final int valuesFormatCode)
			throws BOXER_Exception, IOException {
		// Values codes 7 to 14 are field widths and controls use 1 to 6, so the two ranges never
		// overlap and both index NB_FIELDS_PER_LINE.
		if (valuesFormatCode < 7 || valuesFormatCode > 14)
			throw new BOXER_Exception("Unexpected values format code", "nvf=" + valuesFormatCode);
		// the format code is the field length, 7<=code<=14
		final int fieldLength = valuesFormatCode;
		final int nbFieldsPerLine = NB_FIELDS_PER_LINE[valuesFormatCode];
		// For example, 25 values with code 11 fit 7 per line: 3 full lines of 77 characters and a
		// last line of 4 fields.
		int nbFullLines = nbValues / nbFieldsPerLine;
		int nbRemainingFields = nbValues % nbFieldsPerLine;
		String line;
		// A count of 0 reads no line and returns an empty array.
		double[] result = new double[nbValues];
		int iResult = 0;
		for (int iLine = 0; iLine < nbFullLines; iLine++) {
			line = ctx.in.readLine();
			if (line == null)
				throw new BOXER_Exception("End of file encountered while reading line #" + (iLine + 1)
						+ " of values array");
			// Characters past the last field are ignored; only a shorter line throws.
			if (line.length() < fieldLength * nbFieldsPerLine)
				throw new BOXER_Exception("Line #" + (iLine + 1) + " too short in values array");
			for (int iField = 0; iField < nbFieldsPerLine; iField++) {
				String substring = line.substring(iField * fieldLength, (iField + 1) * fieldLength);
				// A blank field makes parseDouble throw NumberFormatException rather than
				// BOXER_Exception.
				result[iResult++] = Double.parseDouble(substring.trim());
			}
		}
		if (nbRemainingFields > 0) {
			// parse last line
			line = ctx.in.readLine();
			if (line == null)
				throw new BOXER_Exception("End of file encountered while reading last line of values array");
			if (line.length() < fieldLength * nbRemainingFields)
				throw new BOXER_Exception("Last line too short in values array");
			for (int iField = 0; iField < nbRemainingFields; iField++) {
				String substring = line.substring(iField * fieldLength, (iField + 1) * fieldLength);
				result[iResult++] = Double.parseDouble(substring.trim());
			}
		}
		return result;
	}

	/**
	 * Parses the controls of a BOXER table.
	 * 
	 * @param ctx
	 *            The context of the filter.
	 * @param nbControls
	 *            The number of controls expected.
	 * @param controlsFormatCode
	 *            The format code for the controls.
	 * @return The controls of the current BOXER table in the BOXER tape.
	 * @throws BOXER_Exception
	 *             If the format code is not among those supported.
	 * @throws IOException
	 *             In case of I/O error.
	 */
	private int[] parseTableControls(final BOXER_FilterContext ctx, final int nbControls, final int controlsFormatCode)
			throws BOXER_Exception, IOException {
		if (controlsFormatCode < 1 || controlsFormatCode > 6)
			throw new BOXER_Exception("Unexpected control format code", "ncf=" + controlsFormatCode);
		final int fieldLength = controlsFormatCode;
		final int nbFieldsPerLine = NB_FIELDS_PER_LINE[controlsFormatCode];
		// For example, 30 controls with code 3 fit 26 per line: one full line of 78 characters and
		// a last line of 4.
		int nbFullLines = nbControls / nbFieldsPerLine;
		int nbRemainingFields = nbControls % nbFieldsPerLine;
		String line;
		int[] result = new int[nbControls];
		int iResult = 0;
		for (int iLine = 0; iLine < nbFullLines; iLine++) {
			line = ctx.in.readLine();
			if (line == null)
				throw new BOXER_Exception("End of file encountered while reading line #" + (iLine + 1)
						+ " of values array");
			if (line.length() < fieldLength * nbFieldsPerLine)
				throw new BOXER_Exception("Line #" + (iLine + 1) + " too short in values array");
			for (int iField = 0; iField < nbFieldsPerLine; iField++) {
				String substring = line.substring(iField * fieldLength, (iField + 1) * fieldLength);
				// Same fixed-width layout as the values, read as integers; the error messages
				// still say "values array".
				result[iResult++] = Integer.parseInt(substring.trim());
			}
		}
		if (nbRemainingFields > 0) {
			// parse last line
			line = ctx.in.readLine();
			if (line == null)
				throw new BOXER_Exception("End of file encountered while reading last line of values array");
			if (line.length() < fieldLength * nbRemainingFields)
				throw new BOXER_Exception("Last line too short in values array");
			for (int iField = 0; iField < nbRemainingFields; iField++) {
				String substring = line.substring(iField * fieldLength, (iField + 1) * fieldLength);
				result[iResult++] = Integer.parseInt(substring.trim());
			}
		}
		return result;
	}

}
