package janus.format.packed.endf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.format.packed.PackedFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A tape packed by PackENDF and read back through the packed streams.
 */
public class PackedENDFTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * ISO-8859-1 maps each byte to one char, so lines compare exactly with the tape; the stream is
	 * closed here.
	 */
	private static List readLines(InputStream is) throws Exception {
		BufferedReader r = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"));
		List lines = new ArrayList();
		String line;
		while ((line = r.readLine()) != null)
			lines.add(line);
		r.close();
		return lines;
	}

	private File pack() throws Exception {
		File endf = new File(getClass().getResource("/endf/u235-small.endf").toURI());
		File zip = tmp.newFile("u235.jpk");
		PackENDF packENDF = new PackENDF();
		packENDF.pack(endf, zip);
		// Closed before the zip is read.
		packENDF.close();
		return zip;
	}

	/** The whole tape comes back as it was, but for the text of its TPID line. */
	@Test
	public void packedTapeReadsBackAsTheTape() throws Exception {
		File endf = new File(getClass().getResource("/endf/u235-small.endf").toURI());
		List original = readLines(new FileInputStream(endf));
		List unpacked = readLines(new PackedENDFInputStream(new PackedFile(pack())));

		assertEquals(original.size(), unpacked.size());
		// Only the end of the first line is fixed; its text may differ.
		assertTrue(((String) unpacked.get(0)).endsWith("   1 0  0    0"));
		// Every other line must match the tape exactly.
		assertEquals(original.subList(1, original.size()), unpacked.subList(1, unpacked.size()));
	}

	/** One section, read by its path: its lines then its SEND; numeric lines are stored packed. */
	@Test
	public void sectionReadsBackByItsPath() throws Exception {
		ZipFile zipFile = new ZipFile(pack());
		// The section of MAT 9228, MF 3, MT 18.
		PackedENDFPath path = new PackedENDFPath(10, 9228, 3, 18);
		ZipEntry entry = zipFile.getEntry(path.pathToZipEntry());
		// 5 lines of digits, signs and blanks: 34 bytes each instead of 67
		assertEquals(5 * 34, entry.getSize());

		// Reading back gives 6 lines while 5 are stored: the SEND line is not in the entry.
		List lines = readLines(path.createUnpackInputStream(zipFile.getInputStream(entry)));
		zipFile.close();

		File endf = new File(getClass().getResource("/endf/u235-small.endf").toURI());
		List original = readLines(new FileInputStream(endf));
		int first = original.indexOf(lines.get(0));
		// Found in the tape, and after its first line.
		assertTrue(first > 0);
		// The 5 section lines and then the SEND line.
		assertEquals(original.subList(first, first + 6), lines);
		assertTrue(((String) lines.get(5)).endsWith("9228 3  099999"));
	}
}
