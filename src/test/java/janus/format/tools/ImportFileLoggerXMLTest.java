/*
 * Covers three parts of the import tools. First, the XML log from ImportFileLoggerXML must parse,
 * hold the logged items and become HTML through the XSL copied into the log folder. Second, the
 * ImportConsoleShort listener must print percentages that never go down across two input files.
 * Third, each entry of a zip given to Import must raise its own BEGIN_FILE event. The Import runs
 * use a DUMMY base that logs into the temporary folder. System.out is swapped during each run and
 * restored in a finally block.
 */
package janus.format.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.format.Position;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.EXFOR_Refs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * The XML import log, with its refs and statistics, shown as HTML by the XSL copied beside it.
 */
public class ImportFileLoggerXMLTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void logIsWellFormedAndShownByItsXsl() throws Exception {
		File folder = tmp.getRoot();
		// The log is written to folder/import.xml. It is parsed only after close below, so the
		// document is complete when it is read.
		ImportFileLoggerXML log = new ImportFileLoggerXML(folder, "import", null);
		EXFOR_Refs refs = new EXFOR_Refs();
		refs.setAccessionNumber("12345");
		refs.setSubaccessionNumber(2);
		Position position = new Position(new File(folder, "entry.x4"));
		position.setLineNumber(24);
		log.exception(new EXFOR_Exception("Invalid number in data field #2", "5.0E-0X"), refs, position);
		log.warning("ENDDATA : bad N1", "N1=5, found 4", refs, position);
		log.statistic("Groups Indep/Dep/Other", "1/1/0", refs);
		log.extrema("EN", 1000.0, refs);
		log.close();

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(folder, "import.xml"));
		assertEquals("importlog", doc.getDocumentElement().getNodeName());
		assertEquals(1, doc.getElementsByTagName("exception").getLength());
		// The refs are written as an exfor element, with the accession number as an attribute.
		assertEquals("12345", ((org.w3c.dom.Element) doc.getElementsByTagName("exfor").item(0)).getAttribute("accession"));
		assertEquals(1, doc.getElementsByTagName("statistics").getLength());

		// The XSL sits in the log folder under the name DEFAULT_XSL_RESOURCE, so it can be opened
		// by path like the log.
		File xsl = new File(folder, ImportFileLoggerXML.DEFAULT_XSL_RESOURCE);
		assertTrue(xsl.exists());
		StringWriter html = new StringWriter();
		// Uses the JDK's XSLT transformer. Each assertion below passes the whole HTML as its
		// message, so a failure shows it.
		TransformerFactory.newInstance().newTransformer(new StreamSource(xsl))
				.transform(new StreamSource(new File(folder, "import.xml")), new StreamResult(html));
		String text = html.toString();
		assertTrue(text, text.indexOf("Invalid number in data field #2") >= 0);
		assertTrue(text, text.indexOf("exfor accession=12345 subaccession=2") >= 0);
		assertTrue(text, text.indexOf("line 24") >= 0);
		assertTrue(text, text.indexOf("1/1/0") >= 0);
	}

	/** The console of the Import program shows the progress of the whole import, file after file. */
	@Test
	public void consoleProgressGoesOnOverTheFiles() throws Exception {
		File u235 = new File(getClass().getResource("/endf/u235-small.endf").toURI());
		File co60 = new File(getClass().getResource("/endf/co60-decay.endf").toURI());
		Import engine = new Import();
		engine.setParameters(ImportParametersFactory.parseCmdLine(new String[] {
				"DUMMY:label=d|verbose=false|logpath=" + tmp.getRoot(), "ENDF", "TEST", u235.getPath(), co60.getPath()}));
		engine.addListener(new ImportConsoleShort(engine));
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush is on, so every line printed during run is in the buffer when run returns.
		System.setOut(new PrintStream(bytes, true));
		try {
			engine.run();
		} finally {
			System.setOut(out);
		}
		int last = -1;
		String[] lines = bytes.toString().split("\\r?\\n");
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].endsWith(" %")) {
				// A progress line ends with " %" and starts with its number: " 45 %" trims and
				// splits to 45. Each value must be at least the one before it, so progress does
				// not restart with the second file.
				int percent = Integer.parseInt(lines[i].trim().split(" ")[0]);
				assertTrue(bytes.toString(), percent >= last);
				last = percent;
			}
		}
		// A final value of 90 or more shows the percentage covers both files, not only the first.
		assertTrue(bytes.toString(), last >= 90);
	}

	/** Every entry of a small zip file is imported, not only the first one. */
	@Test
	public void everyEntryOfAZipIsImported() throws Exception {
		File nubase = new File(getClass().getResource("/nubase/nubase.txt").toURI());
		// The fifth line of the NUBASE file, plus a newline, is the whole content of each zip
		// entry.
		byte[] line = ((String) Files.readAllLines(nubase.toPath(), StandardCharsets.ISO_8859_1).get(4) + "\n").getBytes(StandardCharsets.ISO_8859_1);
		File zip = tmp.newFile("nubase.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		String[] names = {"a.txt", "b.txt"};
		for (int i = 0; i < names.length; i++) {
			out.putNextEntry(new ZipEntry(names[i]));
			out.write(line);
			out.closeEntry();
		}
		out.close();
		Import engine = new Import();
		engine.setParameters(ImportParametersFactory.parseCmdLine(new String[] {
				"DUMMY:label=d|verbose=false|logpath=" + tmp.getRoot(), "NUBASE", "TEST", zip.getPath()}));
		final List files = new ArrayList();
		engine.addListener(new ImportListener() {
			public void onImportEvent(ImportEvent e) {
				// For a zip entry, the event string ends with the entry name in brackets, as the
				// last assertion expects.
				if (e.getType() == ImportEvent.BEGIN_FILE) {
					files.add(e.getString());
				}
			}
		});
		PrintStream console = System.out;
		// Console output from the run is thrown away; only listener events are checked.
		System.setOut(new PrintStream(new ByteArrayOutputStream(), true));
		try {
			engine.run();
		} finally {
			System.setOut(console);
		}
		assertEquals(files.toString(), 2, files.size());
		assertTrue(files.toString(), ((String) files.get(1)).endsWith("[b.txt]"));
	}
}
