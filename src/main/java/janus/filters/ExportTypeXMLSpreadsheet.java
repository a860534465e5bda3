/*
 * Writes a table as an XML spreadsheet workbook with one worksheet named Table. Header rows come
 * first when they are saved, then the data rows. A data cell is typed Number when its trimmed text
 * parses as a double and String otherwise. The parameters choose whether cells keep their units
 * and whether repeated header cells in a row merge into one spanning cell. One shared instance is
 * created on first request.
 */
package janus.filters;

import janus.gui.filters.ExportParametersPanel;
import janus.gui.filters.ExportXMLSpreadsheetPanel;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.brametro.tools.HtmlToolbox;

/**
 * Table export as an XML spreadsheet (the XML format of spreadsheet programs, one worksheet).
 * Numeric cells are written as numbers, the others as strings.
 * @see janus.filters.ExportType
 */
public class ExportTypeXMLSpreadsheet extends ExportType
{

	private static ExportTypeXMLSpreadsheet instance;

	private ExportTypeXMLSpreadsheet()
	{
		super("xml", "XML Spreadsheet");
	}

	/**
	 * Singleton management
	 * @return the unique instance
	 */
	public static ExportTypeXMLSpreadsheet getInstance()
	{
		if ( instance == null )
		{
			instance = new ExportTypeXMLSpreadsheet();
		}
		return instance;
	}

	/**
	 * @overrides @see janus.filters.ExportType#export(Exportable, ExportParameters)
	 */
	@Override
	public void export(Exportable toExport, ExportParameters parameters)
			throws IOException
	{
		ExportXMLSpreadsheetParameters xmlParameters = (ExportXMLSpreadsheetParameters) parameters;
		TableExportable tableExportable = (TableExportable) toExport;
		String[][] cells = tableExportable.getExportTableCells(xmlParameters.isKeepUnits());
		String[][] headers = tableExportable.getExportTableHeaders();

		// The UTF-8 writer matches the encoding declared in the prolog on the next line, so text
		// outside ASCII is read back as written.
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(xmlParameters.getOutputStream(), "UTF-8"));
		writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		writer.println("<?mso-application progid=\"Excel.Sheet\"?>");
		writer.println("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\"");
		writer.println(" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">");
		writer.println(" <Worksheet ss:Name=\"Table\">");
		writer.println("  <Table>");
		if ( xmlParameters.isHeadersSaved() )
		{
			for ( int r = 0; r < headers.length; r++ )
			{
				writer.println("   <Row>");
				int c = 0;
				while ( c < headers[r].length )
				{
					// With merging, a header repeated over the next columns of its row becomes one
					// cell spanning them.
					int span = 1;
					if ( xmlParameters.isMergeHeadersCells() )
					{
						// Example: headers A, A, A, B with merging give span 3, so the first cell
						// gets ss:MergeAcross 2 and c jumps to B. Two null headers side by side
						// also count as equal.
						while ( c + span < headers[r].length && equal(headers[r][c], headers[r][c + span]) )
						{
							span++;
						}
					}
					writer.print("    <Cell");
					if ( span > 1 )
					{
						writer.print(" ss:MergeAcross=\"" + (span - 1) + "\"");
					}
					writer.println("><Data ss:Type=\"String\">" + escape(headers[r][c]) + "</Data></Cell>");
					c += span;
				}
				writer.println("   </Row>");
			}
		}
		for ( int r = 0; r < cells.length; r++ )
		{
			writer.println("   <Row>");
			for ( int c = 0; c < cells[r].length; c++ )
			{
				String cell = cells[r][c];
				// An empty or null cell is still written as an empty Cell, so the cells after it
				// keep their column positions in the row.
				if ( cell == null || cell.length() == 0 )
				{
					writer.println("    <Cell/>");
				}
				else if ( isNumber(cell) )
				{
					// Trimmed because isNumber accepted the trimmed text, so " 12.5 " is written
					// as 12.5.
					writer.println("    <Cell><Data ss:Type=\"Number\">" + cell.trim() + "</Data></Cell>");
				}
				else
				{
					writer.println("    <Cell><Data ss:Type=\"String\">" + escape(cell) + "</Data></Cell>");
				}
			}
			writer.println("   </Row>");
		}
		writer.println("  </Table>");
		writer.println(" </Worksheet>");
		writer.println("</Workbook>");
		// Closing flushes the text and closes the caller's stream, as the CSV export does.
		writer.close();
	}

	private static boolean equal(String s1, String s2)
	{
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	private static boolean isNumber(String s)
	{
		try
		{
			// Forms such as 1e3 or -0.5 parse too and are written as numbers.
			Double.parseDouble(s.trim());
			return true;
		}
		catch ( NumberFormatException e )
		{
			return false;
		}
	}

	private static String escape(String s)
	{
		// A null cell gives an empty string. Newlines become the character reference &#10;, so
		// line breaks inside a cell stay in the XML.
		return s == null ? "" : HtmlToolbox.escape(s).replaceAll("\n", "&#10;");
	}

	/**
	 * @overrides @see janus.filters.ExportType#getSpecificPanel()
	 */
	@Override
	public ExportParametersPanel getSpecificPanel()
	{
		return new ExportXMLSpreadsheetPanel();
	}

	/**
	 * @overrides @see janus.filters.ExportType#getSettingsPrefix()
	 */
	@Override
	public String getSettingsPrefix()
	{
		return "export.table.xml.";
	}
}
