/*
 * Builds an InfoViewer over an InfoProducer that returns a fixed Info, exports it through the TXT,
 * RTF and HTML export types into a byte buffer, and checks the text produced. The first test
 * assembles an InfoHTML from raw pieces, headers and a table; the second uses a plain Info of one
 * string and one table with headers. export writes each export to memory and returns it decoded as
 * ISO-8859-1.
 */
package janus.gui.viewer.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.db.AbsoluteRefs;
import janus.filters.ExportTextParameters;
import janus.filters.ExportType;
import janus.filters.ExportTypeHTML;
import janus.filters.ExportTypeRTF;
import janus.filters.ExportTypeTXT;
import janus.view.text.Info;
import janus.view.text.InfoHTML;
import janus.view.text.InfoProducer;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * The text exports of an info tab built as the decay and integral data pages are: raw HTML
 * pieces and a table without headers.
 */
public class InfoViewerTest {

	@Test
	public void exportsHoldTheLinesAndTablesTheTabShows() throws Exception {
		InfoViewer viewer = new InfoViewer(new InfoProducer() {
			public Info getInfoHTML() {
				InfoHTML info = new InfoHTML("Co60 decay information");
				info.addHeader("Half-life", 2);
				// Inline tags are separate pieces; the TXT export must join the text on one line
				// and drop the tags: 5.27 years (1.66E+8 s).
				String[] pieces = {"<b>", "5.27 years", "</b>", " (", "1.66E+8", " s", ")"};
				for (int i = 0; i < pieces.length; i++) info.add(pieces[i]);
				info.addHeader("Decay modes", 2);
				info.add("<b>Beta-</b><br>");
				info.add("Branching ratio : 1<br>");
				// The first row here is data, not a header; the HTML check only requires the table
				// to appear once.
				info.addTable(new String[][] {{"Reaction", "Sig(2200)"}, {"(n,f)", "584.4"}});
				info.close();
				return info;
			}
		}, new AbsoluteRefs());

		// Carriage returns are dropped so the check holds whichever line separator the TXT export
		// writes.
		String txt = export(ExportTypeTXT.getInstance(), viewer).replaceAll("\r", "");
		assertTrue(txt, txt.indexOf("Half-life\n5.27 years (1.66E+8 s)\nDecay modes\nBeta-\nBranching ratio : 1\n") >= 0);
		String rtf = export(ExportTypeRTF.getInstance(), viewer);
		// In RTF each line ends with \par and a newline.
		assertTrue(rtf, rtf.indexOf("5.27 years (1.66E+8 s)\\par\nDecay modes\\par\nBeta-\\par\nBranching ratio : 1\\par") >= 0);
		// Splitting on "<table" yields one more piece than there are occurrences, so subtracting
		// one counts the tables: one is expected.
		assertEquals(1, export(ExportTypeHTML.getInstance(), viewer).split("<table").length - 1);
	}

	@Test
	public void plainInfoExportsKeepTheirTables() throws Exception {
		// as the resonance parameters page: an Info of strings and a table, not an HTML page
		InfoViewer viewer = new InfoViewer(new InfoProducer() {
			public Info getInfoHTML() {
				Info info = new Info("U235 resonance parameters");
				info.addString("A=235, target spin 3.5, 2 resonances", "normal");
				// The headers are given apart from the rows, and both exports must keep them along
				// with the cell values.
				info.addTable(new String[][] {{"0", "0.2903000"}, {"0", "1.134500"}}, new String[] {"L", "ER (eV)"});
				return info;
			}
		}, new AbsoluteRefs());

		String html = export(ExportTypeHTML.getInstance(), viewer);
		assertTrue(html, html.indexOf("2 resonances") >= 0 && html.indexOf("ER (eV)") >= 0 && html.indexOf("1.134500") >= 0);
		String rtf = export(ExportTypeRTF.getInstance(), viewer);
		assertTrue(rtf, rtf.indexOf("ER (eV)") >= 0 && rtf.indexOf("1.134500") >= 0);
	}

	private static String export(ExportType type, InfoViewer viewer) throws Exception {
		ExportTextParameters parameters = new ExportTextParameters();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		parameters.setOutputStream(out);
		type.export(viewer, parameters);
		// ISO-8859-1 maps each byte to one char, so decoding never fails, whatever bytes the
		// export writes.
		return out.toString("ISO-8859-1");
	}
}
