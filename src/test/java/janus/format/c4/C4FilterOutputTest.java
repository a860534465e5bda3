/*
 * Exercises C4 output in two ways. First, a full EXFOR-to-C4 import: Import runs with command-line
 * style parameters into a temporary folder. Second, C4Writer.printPoint called directly on single
 * points. The import copies a resource entry with one text change, writes a one-line EXFOR14A.DAT
 * mapping, and checks how C4.txt frames the request and fills its fields. The point tests compare
 * the first 27 characters printed, three 9-character fields.
 */
package janus.format.c4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.format.exfor.helpers.EXFOR_ColumnsFormat_Point;
import janus.format.tools.Import;
import janus.format.tools.ImportParametersFactory;
import janus.math.bd.BigDecimal;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An EXFOR entry imported into a C4 target: C4.txt holds the request, its entry and dataset.
 */
public class C4FilterOutputTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The request header and footer around the entry; the trailer year on two digits. */
	@Test
	public void exforImportWritesOneC4Request() throws Exception {
		File exfor = tmp.newFile("entry.x4");
		File entry = new File(getClass().getResource("/exfor/entry.x4").toURI());
		// Replacing "1,1990)" with "1,2005)" gives the entry a year whose two-digit form, "05",
		// the last assertion reads back.
		String text = new String(Files.readAllBytes(entry.toPath()), StandardCharsets.ISO_8859_1).replace("1,1990)", "1,2005)");
		Files.write(exfor.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
		// reaction 0-47, projectile ZA, MF, MT, operation number
		File dat = tmp.newFile("EXFOR14A.DAT");
		// Field widths are 48, 5, 3, 4 and 3, with the text left-aligned and the numbers
		// right-aligned, and %n ends the line: reaction "(N,G),SIG", projectile 1, MF 3, MT 102,
		// operation 0.
		Files.write(dat.toPath(), String.format("%-48s%5d%3d%4d%3d%n", "(N,G),SIG", 1, 3, 102, 0).getBytes(StandardCharsets.ISO_8859_1));
		Import engine = new Import();
		// One argument holds the target "C4" with its label, output folder and DAT path, joined by
		// "|". It is followed by the source format "EXFOR" and the input file.
		engine.setParameters(ImportParametersFactory.parseCmdLine(new String[] {
				"C4:label=c4|c4Path=" + tmp.getRoot() + "|exfor14aDatPath=" + dat, "EXFOR", exfor.getPath()}));
		engine.run();
		List lines = Files.readAllLines(new File(tmp.getRoot(), "C4.txt").toPath(), StandardCharsets.ISO_8859_1);
		assertTrue(lines.contains("#DATASET    12345002") && lines.contains("#MT         102"));
		// The file must open and close with the request tags, with the entry and dataset lines in
		// between.
		assertEquals("#C4REQUEST", ((String) lines.get(0)).trim());
		assertEquals("#/C4REQUEST", ((String) lines.get(lines.size() - 1)).trim());
		String c4 = lines.toString();
		assertTrue(c4, c4.contains("A.B.Tester (05)"));
	}

	@Test
	public void pointWithTwoDigitExponentKeepsItsExponent() {
		StringWriter out = new StringWriter();
		C4Writer writer = new C4Writer(new PrintWriter(out));
		EXFOR_ColumnsFormat_Point point = new EXFOR_ColumnsFormat_Point(8);
		point.setValue(2, new BigDecimal("5.0E-10"));
		writer.printPoint("", point, "");
		writer.flush();
		// Columns 0 and 1 are unset and print as 18 blanks; column 2 then fills its 9 characters
		// as "5.000E-10".
		assertEquals("                  5.000E-10", out.toString().substring(0, 27));
	}

	/** Negative values keep their magnitude: large, small and with a two-digit exponent. */
	@Test
	public void negativePointsKeepTheirValue() {
		StringWriter out = new StringWriter();
		C4Writer writer = new C4Writer(new PrintWriter(out));
		EXFOR_ColumnsFormat_Point point = new EXFOR_ColumnsFormat_Point(8);
		point.setValue(0, new BigDecimal("-12345678"));
		point.setValue(1, new BigDecimal("-0.0001"));
		point.setValue(2, new BigDecimal("-5.0E-10"));
		writer.printPoint("", point, "");
		writer.flush();
		// Each negative value still fits 9 characters: -12345678 becomes -1.2346E7 with five
		// significant digits, and the two-digit exponent leaves -5.00E-10 three.
		assertEquals("-1.2346E7-1.000E-4-5.00E-10", out.toString().substring(0, 27));
	}
}
