/*
 * Runs an EXFOR-versus-ENDF comparison end to end: both files are imported into one local H2 base
 * in a temporary folder, the EXFOR entry is found by search and loaded as a node, CompareEXFOR
 * compares its first data part, and the coefficients are parsed back out of the result's text. The
 * imports run before the connection used for search is opened, and the ENDF file is in the same
 * base so that setCompareWithENDF has evaluated data to compare against.
 */
package janus.test.compare.exfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.JanisReadConnection;
import janus.connection.pool.JanisReadConnectionsMux;
import janus.database.exfor.EXFOR_SearchParameters;
import janus.database.exfor.EXFOR_SearchResult;
import janus.database.search.SearchResults;
import janus.db.AbsoluteRefs;
import janus.format.exfor.data.EXFOR_Data;
import janus.format.exfor.data.EXFOR_DataPart;
import janus.format.tools.Import;
import janus.format.tools.ImportParametersFactory;
import janus.test.compare.CompareOptions;
import janus.test.compare.CompareResult;
import janus.test.compare.CompareThreadOutput;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An EXFOR U-235 fission cross section compared with the ENDF one of the same base: at the two
 * measured energies the ENDF values are 1.21 b and 2.06 b (tabulated points), the measured ones
 * 1.1 b and 2.06 b, so the mean ratio ENDF/EXFOR R is (1.1 + 1) / 2 = 1.05, the mean relative
 * difference D is (0.1 + 0) / 2 = 0.05, and the deviation in units of the errors H is
 * sqrt((1 + 0) / 2).
 */
public class CompareEXFORTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private CompareResult result;

	@Test
	public void exforComparedWithEvaluation() throws Exception {
		File dir = tmp.getRoot();
		// One connection string names the JDBC URL, credentials and root folder, all inside the
		// temporary folder, so each run starts from an empty base.
		String id = "LOCAL:label=local|jdbc.url=jdbc:h2:" + dir + "/db|jdbc.user=janis|jdbc.password=janis|root=" + dir;
		// Both imports target the same base id; the EXFOR data is later compared against the ENDF
		// data found there.
		importFile(id, new String[] {"ENDF", "TEST", path("/endf/u235-small.endf")});
		importFile(id, new String[] {"EXFOR", path("/exfor/u235-nf.x4")});

		JanisConnectionId connectionId = JanisConnectionIdFactory.buildFromString(id);
		JanisReadConnection connection = connectionId.openConnection();
		JanisReadConnectionsMux connections = new JanisReadConnectionsMux();
		// The mux wraps the single read connection, the form in which CompareEXFOR takes its
		// connections.
		connections.addReadConnection(connection);

		EXFOR_SearchParameters searchParameters = new EXFOR_SearchParameters();
		// Accession 22222, subaccession 2 selects the test entry; next() is cast without a check,
		// so the search must find it.
		searchParameters.getAccessionNumberCriteria().addPattern("22222");
		searchParameters.getSubaccessionNumberCriteria().addPoint(2);
		SearchResults searchResults = connection.search(searchParameters);
		EXFOR_SearchResult searchResult = (EXFOR_SearchResult) searchResults.next();
		searchResults.close();
		// The connection id gives the base part of the reference and the search result's relative
		// references fill in the rest, giving an address getJanisNode can resolve.
		AbsoluteRefs refs = new AbsoluteRefs(connectionId).overwriteWith(searchResult.getRelativesRefs());
		EXFOR_Data exforData = (EXFOR_Data) connection.getJanisNode(refs);

		CompareOptions options = new CompareOptions();
		options.setCompareWithENDF(true);
		// Plain messages are dropped, any checker exception fails the test as an AssertionError,
		// and a delivered result is kept in the field for the assertions.
		CompareThreadOutput output = new CompareThreadOutput() {
			public void checkerMessage(String message) {
			}

			public void checkerMessage(String message, String detail) {
			}

			public void checkerException(String message, Exception e) {
				throw new AssertionError(message + " " + e);
			}

			public void compareResult(CompareResult r) {
				result = r;
			}
		};
		CompareEXFOR compareEXFOR = new CompareEXFOR(options, output, connections);
		// The result returned by compare is handed to the output here, which stores it in result.
		output.compareResult(compareEXFOR.compare((EXFOR_DataPart) exforData.getDatas()[0]));

		assertNotNull(result);
		// Every coefficient is read from the text form of the result, which also serves as the
		// failure message.
		String text = result.toString();
		assertEquals(text, 1.0, coeff(text, "coverage"), 1e-9);
		assertEquals(text, 1.05, coeff(text, "R"), 1e-9);
		assertEquals(text, 0.05, coeff(text, "D"), 1e-9);
		// H is sqrt(0.5), about 0.7071.
		assertEquals(text, Math.sqrt(0.5), coeff(text, "H"), 1e-9);
		connection.shutdown();
	}

	private void importFile(String id, String[] formatAndFile) throws Exception {
		// Builds the import command line: the connection id first, then the format and file
		// arguments, e.g. {id, "EXFOR", path}.
		String[] args = new String[formatAndFile.length + 1];
		args[0] = id;
		System.arraycopy(formatAndFile, 0, args, 1, formatAndFile.length);
		Import engine = new Import();
		engine.setParameters(ImportParametersFactory.parseCmdLine(args));
		engine.run();
	}

	private String path(String resource) throws Exception {
		// The resource URL goes through a URI so that escaped characters such as spaces become a
		// plain file path.
		return new File(getClass().getResource(resource).toURI()).getPath();
	}

	private static double coeff(String text, String name) {
		// The leading space anchors the name, so " R=" cannot match inside a longer name ending in
		// R; the value runs up to the next space.
		Matcher m = Pattern.compile(" " + name + "=([^ ]+)").matcher(text);
		// An absent coefficient gives NaN, which fails any assertEquals it is checked against.
		return m.find() ? Double.parseDouble(m.group(1)) : Double.NaN;
	}
}
