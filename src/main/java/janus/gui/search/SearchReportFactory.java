package janus.gui.search;

import janus.database.search.SearchException;
import janus.database.search.SearchParameters;
import janus.filters.ExportTableAdapter;
import janus.filters.ExportTableAdapterDefault;
import janus.view.text.Info;

/**
 * Factory class used to generates SearchReport Info objects
 */
public class SearchReportFactory {

	/**
	 * Builds a report made of the search parameters text followed by the result table.
	 */
	public Info generateReport(SearchParameters parameters,SearchesResultsTableModel searchesResultsTableModel ) throws SearchException
	{
		Info result=new Info("Search report");
		result.addString("Janis Search","bold");
		result.addSpace();
		result.addString(parameters.toString(),"normal");
		result.addSpace();
		
		ExportTableAdapter adapter=new ExportTableAdapterDefault(searchesResultsTableModel);
		String[][]headers=adapter.getExportTableHeaders();
		// only the last header row is used as table headers
		String[] infoHeaders=headers[headers.length-1];
		// Passing true to getExportTableCells controls how the cells are exported for this table.
		result.addTable(adapter.getExportTableCells(true),infoHeaders );

		//debug
		result.addString("debug","normal");

		return result;
	}

}
