package janus.filters;

import janus.database.search.SearchException;
import janus.database.search.SearchResult;
import janus.database.search.SearchResults;
import janus.gui.filters.ExportCSVPanel;
import janus.gui.filters.ExportParametersPanel;

import java.io.IOException;
import java.io.PrintWriter;

import org.brametro.tools.StringToolbox;

/**
 * Table export in the Comma Separated Values format<br>
 * This is almost always done through the ExportType super class
 * @see janus.filters.ExportType
 */
public class ExportTypeCSV extends ExportType
{

	/**
	 * Created lazily on the first getInstance call; there is no synchronization, so two threads
	 * calling getInstance at once could each build an instance.
	 */
	private static ExportTypeCSV instance;

	private ExportTypeCSV()
	{
		super("csv", "CSV (Comma Separated Values)");
	}

	/**
	 * Singleton management
	 * @return the unique instance
	 */
	public static ExportTypeCSV getInstance()
	{
		if ( instance == null )
		{
			instance = new ExportTypeCSV();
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
		// important to use the cast to be sure the parameters
		// are compatible with CSV export
		// could be easilly made work with a general parameters
		ExportCSVParameters csvParameters = (ExportCSVParameters) parameters;
		// => will fail if toExport is not a TableExportable instance.
		// in theory this should never happen since this filter should
		// not be used for other purposes.
		TableExportable tableExportable = (TableExportable) toExport;

		// get the cells using the correct parameter
		String[][] cells = tableExportable
				.getExportTableCells(csvParameters.isKeepUnits());
		// get the headers
		String[][] headers = tableExportable.getExportTableHeaders();

		// write the output using the other export
		this.export(headers, cells, csvParameters);

	}

	/**
	 * Export method to call if you alreadly have the datas
	 * @param headers headers (the jtable version, 2D)
	 * @param cells cells (the jtable version, 2D)
	 * @param csvParameters the export parameters, which must be compatible with CSV
	 * @throws IOException in case of problem
	 */
	public void export(String[][] headers, String[][] cells,
			ExportCSVParameters csvParameters) throws IOException
	{
		// The writer wraps the caller's stream, and the close below closes that stream too, so the
		// caller cannot write to it after this method returns.
		PrintWriter writer = new PrintWriter(csvParameters.getOutputStream());

		String separator = csvParameters.getSeparator();


		// Header rows are written only when asked for. Each header row may have its own width,
		// because the loop uses headers[r].length.
		if ( csvParameters.isHeadersSaved() )
		{
			// make the headers output
			for ( int r = 0; r < headers.length; r++ )
			{
				for ( int c = 0; c < headers[r].length; c++ )
				{
					if ( c > 0 )
					{
						writer.print(separator);
					}
					// Embedded line feeds are replaced by spaces so one table row stays on one
					// output line. A value that contains the separator or a quote is enclosed in
					// quotes, with its inner quotes doubled.
					String str=StringToolbox.replace(headers[r][c], "\n", " ");
					writer.print(quote(str, separator));
				}
				writer.println();
			}
		}

		// make the cell output
		for ( int r = 0; r < cells.length; r++ )
		{
			// Each row uses its own length, so ragged rows give lines with different field counts.
			// For example, rows of 3 and 2 cells give lines with 2 and 1 separators.
			for ( int c = 0; c < cells[r].length; c++ )
			{
				if ( c > 0 )
				{
					writer.print(separator);
				}
				String str=StringToolbox.replace(cells[r][c], "\n", " ");
				writer.print(quote(str, separator));
			}
			writer.println();
		}

		// Closing flushes the buffered text. Without it the PrintWriter could keep output in its
		// buffer and nothing would reach the file.
		writer.close();
	}

	/**
	 * Another export method, writing search results directly
	 * @param searchResults data to write
	 * @param csvParameters export parameters
	 * @throws IOException in case of problem
	 */
	public void export(SearchResults searchResults,
			ExportCSVParameters csvParameters) throws IOException
	{

		// Unlike the table export, this method only flushes at the end and leaves the stream open
		// for the caller to close.
		PrintWriter writer = new PrintWriter(csvParameters.getOutputStream());

		String separator = csvParameters.getSeparator();

		// write the headers
		if ( csvParameters.isHeadersSaved() )
		{
			for ( int c = 0; c < searchResults.getColumnCount(); c++ )
			{
				if ( c > 0 )
				{
					writer.print(separator);
				}
				String str=StringToolbox.replace(searchResults.getColumnName(c), "\n", " ");
				writer.print(quote(str, separator));
			}
			writer.println();
		}

		// write the results
		try
		{
			while ( searchResults.hasNext() )
			{
				SearchResult sr = searchResults.next();
				// getColumnCount is read again for every row, so every row is written with the
				// same number of fields as the header line.
				for ( int c = 0; c < searchResults.getColumnCount(); c++ )
				{
					if ( c > 0 )
					{
						writer.print(separator);
					}
					// String.valueOf turns a null value into the text "null" rather than an empty
					// field.
					String str=StringToolbox.replace(String.valueOf(sr.getValueAt(c)), "\n", " ");
					writer.print(quote(str, separator));
				}
				writer.println();
			}
		}
		catch ( SearchException e )
		{
			// A search failure is reported to the caller as an IOException, after the rows
			// already written are flushed.
			writer.flush();
			IOException ioe = new IOException(e.getMessage());
			ioe.initCause(e);
			throw ioe;
		}
		writer.flush();// just to be sure everything is written
	}

	/**
	 * Encloses a value in quotes when it contains the separator or a quote
	 * @param str the value to write
	 * @param separator the field separator
	 * @return the value ready to be written in a field
	 */
	private static String quote(String str, String separator)
	{
		if ( str != null && ( ( separator.length() > 0 && str.indexOf(separator) >= 0 )
				|| str.indexOf('"') >= 0 ) )
		{
			return "\"" + StringToolbox.replace(str, "\"", "\"\"") + "\"";
		}
		return str;
	}

	/**
	 * @overrides @see janus.filters.ExportType#getSpecificPanel()
	 */
	@Override
	public ExportParametersPanel getSpecificPanel()
	{
		return new ExportCSVPanel();
	}

	/**
	 * @overrides @see janus.filters.ExportType#getSettingsPrefix()
	 */
	@Override
	public String getSettingsPrefix()
	{
		return "export.table.csv.";
	}

}
