/*
 * Builds one local H2 base for the whole class from the ENDF, EXFOR and CINDA test files, writes a
 * settings file naming that base into a temporary home folder, and then drives the console parser
 * against it. The static setup must finish before any test, because setupSettings is called only
 * once user.home points at the folder holding that settings file; restore removes the pooled
 * connection and puts user.home back. The mode tests go through run, which adds an output file
 * option, launches the parsed command and reads the file back. The syntax tests call the argument
 * parsers directly and compare the exception messages.
 */
package janus.commandline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import janus.Versions;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.search.SearchType;
import janus.format.tools.Import;
import janus.format.tools.ImportParametersFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The console modes on one base imported from the test files and named in the settings: the usage
 * lists it (job 1), -search writes the results of each search type (job 8), -table writes the
 * table of a cross section (job 9).
 */
public class CommandLineTest {

	/**
	 * A class rule, so one temporary folder holds the base, the home folder and every output file
	 * of all the tests, and is deleted after the last of them.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The user.home value seen before setup, kept so restore can put it back.
	 */
	private static String userHome;

	@BeforeClass
	public static void importBase() throws Exception {
		File dir = tmp.newFolder("base");
		// The same folder is both the H2 database location and the root of the base; the label
		// 'cli' is the name the command lines below use to reach it.
		String id = "LOCAL:label=cli|jdbc.url=jdbc:h2:" + dir + "/db|jdbc.user=janis|jdbc.password=janis|root=" + dir;
		// Two ENDF imports under different library names, two EXFOR files and one CINDA file fill
		// the base; each import must report success, or the whole class fails in setup.
		importFile(new String[] {id, "ENDF", "TEST", path("/endf/u235-small.endf")});
		importFile(new String[] {id, "ENDF", "DECTEST", path("/endf/co60-decay.endf")});
		importFile(new String[] {id, "EXFOR", path("/exfor/entry.x4")});
		importFile(new String[] {id, "EXFOR", path("/exfor/u235-nf.x4")});
		importFile(new String[] {id, "CINDA", path("/cinda/block.cinda")});

		File home = tmp.newFolder("home");
		Properties p = new Properties();
		// The settings list one connection, this base id, and one load flag set to false; the
		// usage test expects 'cli' in the printed list because of this entry.
		p.setProperty("basespool.url.number", "1");
		p.setProperty("basespool.url.1", id);
		p.setProperty("basespool.load.number", "1");
		p.setProperty("basespool.load.1", "false");
		// The file name carries the settings version from Versions, so it follows whatever version
		// the program reads.
		FileOutputStream out = new FileOutputStream(new File(home, "janis_" + Versions.getVersionSettings() + "_settings.txt"));
		p.store(out, null);
		out.close();
		// user.home is saved and then redirected before setupSettings is called, so the settings
		// file written above is the one loaded.
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		CommandLineMode.setupSettings();
	}

	@AfterClass
	public static void restore() throws Exception {
		// The connection is found again by its label 'cli' and removed from the pool before
		// user.home is restored.
		JanisConnectionsPool.remove(JanisConnectionsPool.getInstance().getConnectionId("cli"));
		System.setProperty("user.home", userHome);
	}

	@Test
	public void usageListsTheConnectionsOfTheSettings() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CommandLineParser.printUsage(new PrintStream(out));
		String usage = out.toString();
		// The usage text is matched with \n line breaks: the heading line, then the indented
		// quoted label.
		assertTrue(usage, usage.indexOf("are :\n          'cli'\n") >= 0);
		assertTrue(usage, usage.indexOf("'cinda' : CINDA search") >= 0);
		assertTrue(usage, usage.indexOf("'SIG' : Cross sections") >= 0);
	}

	@Test
	public void searchWritesTheResultsOfEachSearchType() throws Exception {
		// Z=92 with MT=18 gives exactly the header and two lines, MF=3 and MF=5 of the TEST
		// library, so the whole text is compared.
		String endf = run(new String[] {"-search", "cli", "endf", "z=92", "mt=18"});
		assertEquals(endf, "Datatype ; Library ; Material ; MF ; MT\n"
				+ "Incident neutron data ; TEST ; U235 ; MF=3 ; MT=18\n"
				+ "Incident neutron data ; TEST ; U235 ; MF=5 ; MT=18\n", endf);
		String exfor = run(new String[] {"-search", "cli", "exfor", "author=TESTER", "e>500", "e<5000"});
		assertTrue(exfor, exfor.indexOf("\n12345.002 ; Au197 ; Au198 ; 79-AU-197(N,G)79-AU-198,,SIG ;") > 0);
		// Only photon lines above 1.2e6 are kept; endsWith pins the last line, which comes from
		// the DECTEST library.
		String decay = run(new String[] {"-search", "cli", "decay", "photons", "e>1.2e6"});
		assertTrue(decay, decay.endsWith("\nDECTEST ; 1332492.0 ; 4.0 ; 0.999826 ; 6.0E-6 ; Gamma ; Co60 ; 1.66344E8 s\n"));
		String resonances = run(new String[] {"-search", "cli", "resonances", "z=92", "a=235"});
		assertTrue(resonances, resonances.endsWith("\nIncident neutron data ; TEST ; U235 ; 0.2903\nIncident neutron data ; TEST ; U235 ; 1.1345\n"));
		String cinda = run(new String[] {"-search", "cli", "cinda", "z=92", "inc=N", "out=G"});
		assertTrue(cinda, cinda.indexOf("\nU238 ; (CS) Cross section ; N,G ;") > 0);
		// Splitting on \n gives the header plus one line, so exactly one CINDA work has Z=92, N in
		// and G out.
		assertEquals(cinda, 2, cinda.split("\n").length);
		// Subentries 12345.002 (3 points) and 22222.002 (2 points); CINDA works of 1999 and 2006.
		String points = run(new String[] {"-search", "cli", "exfor", "nb_pts=3"});
		assertTrue(points, points.indexOf("\n12345.002 ;") > 0);
		assertEquals(points, 2, points.split("\n").length);
		// Of the two works, only the 1999 one falls in 1999-2001, so a single line follows the
		// header.
		String years = run(new String[] {"-search", "cli", "cinda", "date=1999-2001"});
		assertTrue(years, years.indexOf("\nU235 ; (CS) Cross section ; N,F ;") > 0);
		assertEquals(years, 2, years.split("\n").length);
		// One day, written with dashes: the work of July 1999.
		assertEquals(years, run(new String[] {"-search", "cli", "cinda", "date=1999-07-15"}));
	}

	@Test
	public void tableWritesTheCrossSectionOfTheRefs() throws Exception {
		// The refs are the label 'cli' followed by five parts; the output must end with the column
		// header and four energy and sigma rows.
		String table = run(new String[] {"-table", "cli", "N", "TEST", "SIG", "92-235-0", "MT18"});
		assertTrue(table, table.endsWith("Incident energy ; sigma\n1.0E-5 ; 1600.0\n0.0253 ; 584.4\n1000000.0 ; 1.21\n2.0E7 ; 2.06\n"));
	}

	@Test
	public void badArgumentsAreSyntaxErrors() throws Exception {
		// Each case compares the exact CommandLineException text: an unknown key, an unknown line
		// type and an empty argument list.
		assertSyntaxError(SearchType.ENDF, new String[] {"z=92", "foo=1"}, "Unexpected search argument(s) : foo=1");
		assertSyntaxError(SearchType.DECAYLINES, new String[] {"gamma"}, "Unknown line type [gamma]");
		assertSyntaxError(SearchType.ENDF, new String[0], "Missing search arguments");
		try {
			// The refs parts are followed by an extra string, and the message names that extra 'x'
			// in brackets.
			RefsParser.parseRelativesRefs(new String[] {"cli", "N", "TEST", "SIG", "92-235-0", "MT18", "discrete_spectrum_gamma", "x"});
			fail();
		} catch (CommandLineException e) {
			assertEquals("Unexpected arguments : [x]", e.getMessage());
		}
		try {
			// The last part is rejected, and the message says its accession number is at fault.
			RefsParser.parseRelativesRefsSet(Arrays.asList(new String[] {"cli", "N", "Exfor", "SIG", "79-197-0", "X4(,G)79-AU-198", "X4_1234.002"}).iterator());
			fail();
		} catch (CommandLineException e) {
			assertEquals("Bad EXFOR_DataId [X4_1234.002] (accession number)", e.getMessage());
		}
	}

	/**
	 * fail(message) sits inside the try, so a parse that returns normally fails with the expected
	 * message as its text; the AssertionError is not a CommandLineException and passes the catch.
	 */
	private static void assertSyntaxError(SearchType type, String[] args, String message) {
		try {
			CommandLineParserSearchParameters.parseSearchParameters(type, Arrays.asList(args).iterator());
			fail(message);
		} catch (CommandLineException e) {
			assertEquals(message, e.getMessage());
		}
	}

	/** Runs the mode of the arguments with its output in a file, and returns that file. */
	private static String run(String[] modeArgs) throws Exception {
		// The arguments become '-o', the file path, then the mode arguments: for example
		// {"-search", "cli", ...} turns into {"-o", path, "-search", "cli", ...}.
		File file = tmp.newFile();
		String[] args = new String[modeArgs.length + 2];
		args[0] = "-o";
		args[1] = file.getPath();
		System.arraycopy(modeArgs, 0, args, 2, modeArgs.length);
		CommandLineParser.parse(args).launch();
		// The file is read as UTF-8 with CRLF turned into LF, so the expected texts hold on any
		// platform.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("\r\n", "\n");
	}

	/**
	 * Parses the arguments as the Import program does and asserts that the import succeeded.
	 */
	private static void importFile(String[] args) throws Exception {
		Import engine = new Import();
		engine.setParameters(ImportParametersFactory.parseCmdLine(args));
		engine.run();
		assertTrue(engine.wasSuccessfull());
	}

	private static String path(String resource) throws Exception {
		// Turns a classpath resource into a file path, since the import arguments take file names.
		return new File(CommandLineTest.class.getResource(resource).toURI()).getPath();
	}
}
