/*
 * Opens two read connections, one holding CINDA and one holding EXFOR, and writes each CINDA entry
 * whose reference code matches "00000." to cindaExfor.txt, followed by the EXFOR entries found for
 * it. The EXFOR search parameters come from the CINDA result itself. When a search finds nothing,
 * removeCriterionFrom drops one criterion group and the search runs again, until results appear or
 * no criteria remain. main builds the connection ids, and go runs the whole flow. Connection and
 * search errors are printed rather than rethrown.
 */
package janus.format.cinda.tools;

import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.JanisReadConnection;
import janus.database.cinda.CINDA_SearchParameters;
import janus.database.cinda.CINDA_SearchResult;
import janus.database.exfor.EXFOR_SearchParameters;
import janus.database.exfor.EXFOR_SearchResult;
import janus.database.exfor.EXFOR_SearchResults;
import janus.database.search.ReferenceCriteria;
import janus.database.search.SearchException;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class CindaEmptyExfor
{
	/**
	 * Set once by the constructor and only read by go, which opens a connection from each id.
	 */
	private JanisConnectionId cindaConnectionId;
	private JanisConnectionId exforConnectionId;

	public CindaEmptyExfor(JanisConnectionId cindaConnectionId, JanisConnectionId exforConnectionId)
	{
		this.cindaConnectionId = cindaConnectionId;
		this.exforConnectionId = exforConnectionId;
	}

	public static void main(String args[])
	{
		try
		{
			String cindaConnectionIdStr = "LOCAL:label=L5|log_sql=false|root=J:\\NEA\\Janis\\Base\\Data|user=exfor|url=jdbc:oracle:thin:@db.example:1521:XE|password=<password>|keep_connection=true|driver=oracle.jdbc.driver.OracleDriver";
			// Arguments: <CINDA connection id> <EXFOR connection id>; without them, the ids above.
			if (args.length == 2) {
				cindaConnectionIdStr = args[0];
			}
			JanisConnectionId cindaConnectionId = JanisConnectionIdFactory.buildFromString(cindaConnectionIdStr);
			String exforConnectionIdStr = "LOCAL:label=L5|log_sql=false|root=J:\\NEA\\Janis\\Base\\Data|user=janis|url=jdbc:oracle:thin:@db.example:1521:XE|password=<password>|keep_connection=true|driver=oracle.jdbc.driver.OracleDriver";
			// Tested separately from the CINDA id, but on the same condition, so both ids come
			// from the arguments only together; with one or three arguments both defaults stay.
			if (args.length == 2) {
				exforConnectionIdStr = args[1];
			}
			JanisConnectionId exforConnectionId = JanisConnectionIdFactory.buildFromString(exforConnectionIdStr);
			CindaEmptyExfor cindaEmptyExfor = new CindaEmptyExfor(cindaConnectionId, exforConnectionId);

			cindaEmptyExfor.go();
		}
		catch (Throwable t)
		{
			// Every failure, including the IllegalArgumentException from go, ends here as a
			// printed stack trace, and main then returns normally.
			t.printStackTrace();
		}
	}

	private void go() throws IOException, FileNotFoundException
	{
	
		try
		{
			// Both connections are opened and checked before any search, so a database lacking
			// either search type fails before the output file is created.
			JanisReadConnection cindaConnection = cindaConnectionId.openConnection();

			if (!cindaConnection.isSearchPresent(SearchType.CINDA))
			{
				throw new IllegalArgumentException("Database does not contain CINDA");
			}

			JanisReadConnection exforConnection = exforConnectionId.openConnection();

			if (!exforConnection.isSearchPresent(SearchType.EXFOR))
			{
				throw new IllegalArgumentException("Database does not contain EXFOR");
			}

			CINDA_SearchParameters cindaSearchParameters;
			EXFOR_SearchParameters exforSearchParameters;

			cindaSearchParameters = new CINDA_SearchParameters();

			ReferenceCriteria referenceCriteria;

			referenceCriteria = new ReferenceCriteria();

			// This pattern is the only CINDA criterion, so the search returns every entry whose
			// reference code matches it.
			cindaSearchParameters.getReferenceCriteria().getReferenceCodeCriteria().addPattern("00000.");

			try
			{
				SearchResults cindaResults = cindaConnection.search(cindaSearchParameters);
				// The file is relative to the working directory, is replaced on each run, and uses
				// the platform default charset because no charset is given.
				OutputStreamWriter output = new OutputStreamWriter(new FileOutputStream(new File("cindaExfor.txt")));

				while (cindaResults.hasNext())
				{
					CINDA_SearchResult cindaResult = (CINDA_SearchResult) cindaResults.next();

					dumpCindaResult(output, cindaResult);

					// The CINDA result supplies its own EXFOR search parameters, less the unassigned
					// accession, and the relaxation loop below changes this object in place.
					exforSearchParameters = (EXFOR_SearchParameters) cindaResult.getOpenObject();
					exforSearchParameters.getAccessionNumberCriteria().reset();

					EXFOR_SearchResults exforResults = (EXFOR_SearchResults) exforConnection.search(exforSearchParameters);

					// Relax the search one criterion at a time until something is found
					while (!exforResults.hasNext() && !exforSearchParameters.isEmpty())
					{
						this.removeCriterionFrom(exforSearchParameters);

						// Once every criterion is gone no further search runs, so the loop ends
						// holding the last empty result, still open.
						if (!exforSearchParameters.isEmpty())
						{
							exforResults.close();
							exforResults = (EXFOR_SearchResults) exforConnection.search(exforSearchParameters);
						}
					}

					// The parameters written here are the relaxed ones, so each output block
					// records which criteria were still applied when the search stopped.
					dumpExforResults(output,  exforSearchParameters, exforResults);
					exforResults.close();
				}

				output.flush();
				output.close();
				cindaResults.close();
			}
			catch (SearchException e)
			{
				e.printStackTrace();
			}
		}
		catch (JanisConnectionException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Removes one criterion group per call in the fixed order author, institute, quantity, and
	 * resets the whole parameter object once those three are empty. For example, parameters with
	 * author and quantity set lose author on the first call and quantity on the second.
	 */
	private void removeCriterionFrom(EXFOR_SearchParameters exforSearchParameters)
	{
		if (!exforSearchParameters.getAuthorCriteria().isEmpty())
		{
			exforSearchParameters.getAuthorCriteria().reset();
		}
		else if (!exforSearchParameters.getInstituteCriteria().isEmpty())
		{
			exforSearchParameters.getInstituteCriteria().reset();
		}
		else if (!exforSearchParameters.getQuantityCriteria().isEmpty())
		{
			exforSearchParameters.getQuantityCriteria().reset();
		}
		else
		{
			exforSearchParameters.reset();
		}

	}

	private void dumpCindaResult(OutputStreamWriter writer, CINDA_SearchResult cindaResult) throws IOException
	{

		writer.write("CINDA " + cindaResult.toCINDALineString() + "\n");

	}


	/**
	 * Writes one header line, prefixed "EXFOR No result for " only when there are no results,
	 * followed by one "EXFOR " line per result. This consumes the iterator, so the caller can only
	 * close it afterwards.
	 */
	private void dumpExforResults(OutputStreamWriter writer, EXFOR_SearchParameters exforSearchParameters, EXFOR_SearchResults exforResults) throws IOException,
			SearchException
	{

		if (!exforResults.hasNext())
		{
			writer.write("EXFOR No result for ");
		}

		writer.write(String.valueOf(exforSearchParameters));
		writer.write('\n');

		while (exforResults.hasNext())
		{
			EXFOR_SearchResult exforResult = (EXFOR_SearchResult) exforResults.next();

			writer.write("EXFOR " + exforResult.toString() + "\n");
		}

	}
}
