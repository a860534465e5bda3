/*
 * Builds the SearchParameters for one search type from the rest of the command line.
 * parseSearchParameters moves every remaining argument into a list and calls accept on the search
 * type, which dispatches to the matching visit method. That method creates the type-specific
 * parameter object and passes it the list. Any argument still in the list afterwards is reported
 * as unexpected.
 */
package janus.commandline;

import janus.database.cinda.CINDA_SearchParameters;
import janus.database.endf.ENDFSearchParameters;
import janus.database.endf.LinesSearchParameters;
import janus.database.endf.ResonancesSearchParameters;
import janus.database.exfor.EXFOR_SearchParameters;
import janus.database.search.SearchParameters;
import janus.database.search.SearchType;
import janus.database.search.SearchTypeVisitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.brametro.tools.StringToolbox;

public class CommandLineParserSearchParameters implements SearchTypeVisitor {
    /**
     * Shared between parseSearchParameters and the visit methods, and set before accept is called.
     */
    private List argsToConsume;
    private SearchParameters result;
    
    /**
     * Instances are created only inside parseSearchParameters, which sets argsToConsume before any
     * visit method runs.
     */
    private CommandLineParserSearchParameters() {}

    public static SearchParameters parseSearchParameters(SearchType searchType, Iterator it) throws CommandLineException {
        // At least one search argument must follow the search type.
        if (!it.hasNext()) {
            throw new CommandLineException("Missing search arguments");
        }
        CommandLineParserSearchParameters instance = new CommandLineParserSearchParameters();
        instance.argsToConsume = new ArrayList();
        // Drains the iterator completely, so the main parse loop ends right after a -search mode.
        while (it.hasNext()) {
            instance.argsToConsume.add((String) it.next());
        }
        try {
            searchType.accept(instance);
        } catch (IllegalArgumentException e) {
            throw new CommandLineException(e.getMessage() != null? e.getMessage() : "Unexpected search argument");
        }
        // For example, leftover arguments x and y give "Unexpected search argument(s) : x y".
        if (!instance.argsToConsume.isEmpty()) {
            throw new CommandLineException("Unexpected search argument(s) : " + StringToolbox.join(" ", instance.argsToConsume));
        }
        return instance.result;
    }
    
    public void visitCINDA() {
        CINDA_SearchParameters searchParameters = new CINDA_SearchParameters();
        searchParameters.fromCommandLine(argsToConsume);
        result = searchParameters;
    }

    public void visitDecayLines() {
        LinesSearchParameters searchParameters = new LinesSearchParameters();
        searchParameters.fromCommandLine(argsToConsume);
        result = searchParameters;
    }

    public void visitENDF() {
        ENDFSearchParameters searchParameters = new ENDFSearchParameters();
        searchParameters.fromCommandLine(argsToConsume);
        result = searchParameters;
    }

    public void visitEVA() {
        // EVA has no command-line parameter class here. The exception is turned above into the
        // syntax error "Unsupported search : EVA".
        throw new IllegalArgumentException("Unsupported search : EVA");
    }

    public void visitEXFOR() {
        EXFOR_SearchParameters searchParameters = new EXFOR_SearchParameters();
        searchParameters.fromCommandLine(argsToConsume);
        result = searchParameters;
    }

    public void visitResonances() {
        ResonancesSearchParameters searchParameters = new ResonancesSearchParameters();
        searchParameters.fromCommandLine(argsToConsume);
        result = searchParameters;
    }
}
