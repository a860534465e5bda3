package janus.format.c4.tools;

import janus.format.endf.filters.E11dot02;
import janus.math.bd.BigDecimal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Data section of a c4 file */
public class DataSection
{

	//
	// Inner type
	//

	public static class DataLine
	{

		private BigDecimal[] fields;
	
		public DataLine()
		{
			fields = new BigDecimal[8];
		}

		public BigDecimal getField(int iField)
		{
			return fields[iField];
		}

	}

	//
	// Non-static part
	//

	private String c4Begin;								// Beginning of the first line of data, before the values
	private String c4Trailer;							// End of the first line of data, after the values

	/**
	 * A column counts as present if any line has a value in it.
	 */
	private boolean[] columnsPresent;			// For each column, indicates whether this column is present
	private List dataLines;								// List of data lines

	public DataSection()
	{
		c4Trailer = null;

		dataLines = new ArrayList();
		columnsPresent = new boolean[8];
		Arrays.fill(columnsPresent, false);
	}

	public void addLine(String line)
	{
		// The text before column 22 and from column 94 on is kept only from the first line. Lines
		// shorter than 94 characters throw.
		boolean firstLine = (c4Begin == null);
		if (firstLine) {
			c4Begin = line.substring(0, 22);
			c4Trailer = line.substring(94);
		}

		DataLine dl = new DataLine();
		for (int i=0; i<8; i++) {
			dl.fields[i] = parseField(line.substring(22+i*9, 31+i*9));
			// update columns present if the current read value is not null
			columnsPresent[i] |= (dl.fields[i] != null);
		}

		// Add resulting dataline
		dataLines.add(dl);
	}

	private BigDecimal parseField(String s)
	{
		// The string is empty (a column is not present)
		if (s.equals("         "))
			return null;
		// We have to parse the data
		return E11dot02.parseAsBigDecimal(s);
	}

	public boolean isColumnPresent(int iColumn)
	{
		return columnsPresent[iColumn];
	}

	public List getDataLines()
	{
		return dataLines;
	}

}
