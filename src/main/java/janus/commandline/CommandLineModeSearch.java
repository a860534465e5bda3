/*
 * Runs one search from the command line and writes the results as CSV to a file or to the console.
 * The parser sets the connection string, search type and parameters, and checkOptions requires an
 * output target. launchMode opens the connection, checks that it offers the search type, runs the
 * search and passes the results to dumpSearchResults. No window is created, so getMainFrame
 * returns null.
 */
package janus.commandline;

import janus.connection.JanisConnectionException;
import janus.connection.JanisReadConnection;
import janus.database.search.SearchException;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.filters.ExportCSVParameters;
import janus.filters.ExportTypeCSV;

import java.awt.Frame;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Perform search and dump result to csv file
 */
public class CommandLineModeSearch extends CommandLineMode {
    private SearchType searchType;
    private String connectionStr;
    private SearchParameters searchParameters;

    public CommandLineModeSearch(String[] launchingArgs) {
        super(launchingArgs);
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }
    
    public void setConnectionStr(String connectionStr) {
        this.connectionStr = connectionStr;
    }

    public void setSearchParameters(SearchParameters searchParameters) {
        this.searchParameters = searchParameters;
    }

    /**
     * Exits with -1 when no output target is set. Without -o the target is the console default
     * "-".
     */
    protected void checkOptions() {
        if (options.getOutputStr() == null) {
            System.err.println("Option -o is required");
            System.exit(-1);
        }
    }

    protected void launchMode() {
        setupForConsole();
        
        // A null connection means it could not be opened, and the process exits with -1.
        JanisReadConnection conn = openConnection(connectionStr);
        if (conn == null) {
            System.exit(-1);
        }
        try {
            // Checking first gives a clear message and exit status -1 when this connection does
            // not offer the search.
            if (!conn.isSearchPresent(searchType)) {
                System.err.println(searchType.toString() + " search not available in " + connectionStr);
                System.exit(-1);
            }
            if (options.isVerbose()) {
                System.out.println("Searching " + searchType.toString() + " for " + searchParameters.toString());
            }
            SearchResults searchResults = conn.search(searchParameters);
            dumpSearchResults(searchResults);
        } catch (JanisConnectionException e) {
            e.printStackTrace();
        } catch (SearchException e) {
            e.printStackTrace();
        }
    }

    public Frame getMainFrame() {
        return null;
    }

    /**
     * Writes to System.out when the target is "-"; otherwise it creates or truncates the named
     * file, for example results.csv. The CSV has headers, no units and " ; " separators. If the
     * file cannot be opened or written, the path and any message are printed and the process exits
     * with -1.
     */
    private void dumpSearchResults(SearchResults searchResults) {
        try {
            ExportCSVParameters csvParameters = new ExportCSVParameters();
            if (CommandLineOptions.OUTPUT_TO_CONSOLE.equals(options.getOutputStr())) {
                csvParameters.setOutputStream(System.out);
            } else {
                csvParameters.setOutputStream(new FileOutputStream(options.getOutputStr()));
            }
            csvParameters.setHeadersSaved(true);
            csvParameters.setKeepUnits(false);
            csvParameters.setSeparator(" ; ");
            ExportTypeCSV.getInstance().export(searchResults, csvParameters);
        } catch (IOException e) {
            System.err.println("Cannot save results in : " + options.getOutputStr());
            if (e.getMessage() != null) {
                System.err.println(e.getMessage());
            }
            System.exit(-1);
        }
    }
}
