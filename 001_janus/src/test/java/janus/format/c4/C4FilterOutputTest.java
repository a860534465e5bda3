package janus.format.c4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.format.tools.Import;
import janus.format.tools.ImportParametersFactory;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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

	@Test
	public void exforImportWritesOneC4Request() throws Exception {
		File exfor = tmp.newFile("entry.x4");
		InputStream in = getClass().getResourceAsStream("/exfor/entry.x4");
		Files.copy(in, exfor.toPath(), StandardCopyOption.REPLACE_EXISTING);
		in.close();
		// reaction 0-47, projectile ZA, MF, MT, operation number
		File dat = tmp.newFile("EXFOR14A.DAT");
		Files.write(dat.toPath(), String.format("%-48s%5d%3d%4d%3d%n", "(N,G),SIG", 1, 3, 102, 0).getBytes(StandardCharsets.ISO_8859_1));
		Import engine = new Import();
		engine.setParameters(ImportParametersFactory.parseCmdLine(new String[] {
				"C4:label=c4|c4Path=" + tmp.getRoot() + "|exfor14aDatPath=" + dat, "EXFOR", exfor.getPath()}));
		engine.run();
		List lines = Files.readAllLines(new File(tmp.getRoot(), "C4.txt").toPath(), StandardCharsets.ISO_8859_1);
		assertTrue(lines.contains("#DATASET    12345002") && lines.contains("#MT         102"));
		assertEquals("#C4REQUEST", ((String) lines.get(0)).trim());
		assertEquals("#/C4REQUEST", ((String) lines.get(lines.size() - 1)).trim());
	}
}
