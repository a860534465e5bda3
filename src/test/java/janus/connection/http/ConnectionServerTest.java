/*
 * Builds a local base by importing a small ENDF file into an H2 database under a temporary folder,
 * then serves it over HTTP with the JDK's HttpServer. A client connection through that server is
 * then checked against the local base for tree size, children, node type, a search and an error
 * case. The server is stopped and the local base shut down in a finally block, so a failed
 * assertion leaves neither the port nor the database open.
 */
package janus.connection.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.JanisReadConnection;
import janus.connection.http.client.HttpConnectionId;
import janus.connection.http.server.ConnectionServer;
import janus.database.DataTypeId;
import janus.database.endf.ENDFSearchParameters;
import janus.database.search.SearchResults;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisNode;
import janus.format.endf.data.ENDF_TextualInformations;
import janus.format.tools.Import;
import janus.format.tools.ImportParametersFactory;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * The HTTP connection to the stand-in data server, which hands each call to a local base.
 */
public class ConnectionServerTest {

	/**
	 * JUnit makes the folder before each test and deletes it after, so the database and root of
	 * the base are new on every run.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void httpConnectionAnswersAsTheLocalBase() throws Exception {
		File dir = tmp.getRoot();
		String endf = new File(getClass().getResource("/endf/u235-small.endf").toURI()).getPath();
		// The id holds label, JDBC settings and root as |-separated key=value pairs after the
		// LOCAL: prefix. The same string is used for the import and again to open the connection,
		// so both refer to one base.
		String id = "LOCAL:label=local|jdbc.url=jdbc:h2:" + dir + "/db|jdbc.user=janis|jdbc.password=janis|root=" + dir;
		Import engine = new Import();
		// The import must run before the connection is opened, so that the base already holds the
		// file's data when it is served.
		engine.setParameters(ImportParametersFactory.parseCmdLine(new String[] {id, "ENDF", "TEST1", endf}));
		engine.run();

		JanisConnectionId localId = JanisConnectionIdFactory.buildFromString(id);
		JanisReadConnection local = localId.openConnection();
		// Port 0 lets the system choose a free port, read back below through getAddress; a backlog
		// of 0 takes the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// Requests under ConnectionServer.getPath() are handled against the local connection
		// opened above.
		server.createContext(ConnectionServer.getPath(), new ConnectionServer(local));
		server.start();
		try {
			HttpConnectionId httpId = new HttpConnectionId(new URL("http://localhost:" + server.getAddress().getPort() + "/"));
			JanisReadConnection http = httpId.openConnection();

			AbsoluteRefsSet localTree = local.getChildrenTree(new AbsoluteRefs(localId));
			// Only the sizes are compared here; element checks follow for the textual nodes, each
			// ref rebased onto the HTTP id.
			assertEquals(localTree.size(), http.getChildrenTree(new AbsoluteRefs(httpId)).size());
			int texts = 0;
			for (Iterator it = localTree.iterator(); it.hasNext();) {
				AbsoluteRefs localRefs = (AbsoluteRefs) it.next();
				// The length test comes first, so getJanisNode is only called for refs of length 7
				// or more; any other node than ENDF textual information is skipped.
				if (localRefs.length() < 7 || !(local.getJanisNode(localRefs) instanceof ENDF_TextualInformations)) {
					continue;
				}
				// A copy of the local refs with the HTTP id set, so the same path is asked of the
				// server without changing the refs being iterated.
				AbsoluteRefs refs = new AbsoluteRefs(localRefs);
				refs.setConnectionId(httpId);
				assertEquals(local.getChildren(localRefs), http.getChildren(refs));
				JanisNode node = http.getJanisNode(refs);
				assertTrue(node instanceof ENDF_TextualInformations);
				texts++;
			}
			// Keeps the loop from passing vacuously: the imported file must yield at least one
			// textual node.
			assertTrue(texts > 0);

			ENDFSearchParameters parameters = new ENDFSearchParameters();
			// The criterion is given as on a command line; in the imported file mf=3 must match
			// exactly 2 results.
			parameters.fromCommandLine(new ArrayList(Arrays.asList(new String[] {"mf=3"})));
			SearchResults results = http.search(parameters);
			int n = 0;
			while (results.hasNext()) {
				results.next();
				n++;
			}
			results.close();
			assertEquals(2, n);

			try {
				// A data type made up for the test can't be found, and the server's failure must
				// reach the client as JanisConnectionException.
				http.getJanisNode(new AbsoluteRefs(new AbsoluteRefs(httpId), DataTypeId.getInstance("none", "none", "none", 99)));
				fail("the server's failure should reach the client");
			} catch (JanisConnectionException e) {
				// expected
			}
		} finally {
			// stop(0) closes the server at once, without waiting for exchanges still in progress.
			server.stop(0);
			local.shutdown();
		}
	}
}
