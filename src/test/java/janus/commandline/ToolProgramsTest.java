/*
 * Runs the packing, diff, evaluation-updater and CINDA-to-EXFOR tools through their main methods
 * on copies of the test resources in a per-test folder. Inputs are often edited by plain text
 * replacement before the run. They are read and written as ISO-8859-1, so every byte survives the
 * round trip. Results are checked in the files or the standard output the tools produce:
 * mainOutput swaps System.out for a buffer around a reflective main call and puts it back in a
 * finally block, and copy gives each resource a writable file.
 */
package janus.commandline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.data.DataId;
import janus.database.CategoryId;
import janus.database.DataBlock;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.minimaterials.RadioactiveMiniMaterialState;
import janus.database.serialized.ENDF_EvaluationUpdater;
import janus.database.serialized.SerializedBase;
import janus.database.serialized.SerializedBaseId;
import janus.format.c4.tools.C4Diff;
import janus.format.cinda.tools.CindaDiff;
import janus.format.cinda.tools.CindaEmptyExfor;
import janus.format.endf.data.fission.ENDF_FissionYields;
import janus.format.endf.data.fission.FissionYields;
import janus.format.packed.endf.PackENDF;
import janus.format.tools.Import;
import janus.format.tools.ImportParametersFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tool programs run by their main on the test files (job 17).
 */
public class ToolProgramsTest {

	/**
	 * A per-test rule: each test gets a fresh folder, so bases and files never carry over between
	 * tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void packENDFWritesOneEntryPerSection() throws Exception {
		// Both ENDF files go into one folder, which PackENDF takes as its input; the archive is
		// written beside that folder, not inside it.
		File folder = tmp.newFolder("endf");
		copy("/endf/u235-small.endf", new File(folder, "u235.endf"));
		copy("/endf/co60-decay.endf", new File(folder, "co60.endf"));
		File packed = new File(tmp.getRoot(), "test.jpk");
		PackENDF.main(new String[] {folder.getPath(), packed.getPath()});
		ZipFile zip = new ZipFile(packed);
		assertEquals("JANIS Packed ENDF", zip.getComment());
		// Nine entries come from the two files, and the two named keys check one entry from each
		// file.
		assertEquals(9, zip.size());
		assertTrue(zip.getEntry("10/9228/3/18") != null && zip.getEntry("4/2725/8/457") != null);
		zip.close();
	}

	/** Both diffs walk two sorted indexes; the last keys of both sides are compared too. */
	@Test
	public void diffsReportTheChangesOfTheLastEntries() throws Exception {
		// The right file differs from the left only in one EXFOR subaccession, so the diff must
		// find that change even among the last keys.
		File left = copy("/cinda/block.cinda", tmp.newFile("left.cinda"));
		File right = tmp.newFile("right.cinda");
		String text = new String(Files.readAllBytes(left.toPath()), StandardCharsets.ISO_8859_1);
		Files.write(right.toPath(), text.replace("EXFOR12346.002", "EXFOR12346.003").getBytes(StandardCharsets.ISO_8859_1));
		String cinda = mainOutput(CindaDiff.class, left, right);
		assertTrue(cinda, cinda.indexOf("<   94239 N,F") > 0 && cinda.indexOf("0,EXFOR12346.003") > 0);

		left = copy("/c4/entry.c4", new File(tmp.newFolder("c4"), "left.c4"));
		right = new File(left.getParentFile(), "right.c4");
		text = new String(Files.readAllBytes(left.toPath()), StandardCharsets.ISO_8859_1);
		// Two edits to the C4 copy: one value in a data row and a second author, so the report has
		// to show a keyword change and one differing point out of three.
		Files.write(right.toPath(), text.replace("0.300000 0.010000", "0.310000 0.010000").replace("(S)  A.B.Tester", "(S)  A.B.Tester, C.D.Other").getBytes(StandardCharsets.ISO_8859_1));
		String c4 = mainOutput(C4Diff.class, left, right);
		// The final line is compared with the platform line separator because the captured output
		// is not normalised.
		assertTrue(c4, c4.indexOf("keyword AUTHOR(S)[A.B.Tester,C.D.Other]") > 0 && c4.endsWith("~ dataset 12345002 column #2 : nbDiffs=1 / 3 points" + System.getProperty("line.separator")));
	}

	@Test
	public void evaluationUpdaterAddsTheStableIsotopes() throws Exception {
		// The serialized base folder is created by the import under the temp root.
		File base = new File(tmp.getRoot(), "base");
		Import engine = new Import();
		// The test U235 tape as a decay sublibrary (NSUB=5): its MF8 parent yields go to the radioactive fission category.
		File nfy = copy("/endf/u235-small.endf", tmp.newFile());
		// replace changes every occurrence of that padded header text; the rest of the tape stays
		// byte for byte the same.
		Files.write(nfy.toPath(), new String(Files.readAllBytes(nfy.toPath()), StandardCharsets.ISO_8859_1).replace("         10          79228", "          5          79228").getBytes(StandardCharsets.ISO_8859_1));
		// One SERIALIZED import takes both files under DECTEST, so the decay data and the edited
		// tape's yields share one dataset.
		engine.setParameters(ImportParametersFactory.parseCmdLine(new String[] {"SERIALIZED:label=s|file=" + base, "ENDF", "DECTEST", copy("/endf/co60-decay.endf", tmp.newFile()).getPath(), nfy.getPath()}));
		engine.run();
		File decay = new File(base, "RDD/DECTEST/RDD");
		// Before the updater, the folder named 27_60 exists and the one named 26_56 does not.
		assertTrue(new File(decay, "27_60").isDirectory() && !new File(decay, "26_56").exists());
		// After the updater runs on the base folder and dataset name, the 26_56 folder exists and
		// the folder holds more than 200 entries.
		ENDF_EvaluationUpdater.main(new String[] {base.getPath(), "DECTEST"});
		assertTrue(new File(decay, "26_56").isDirectory());
		assertTrue(decay.list().length > 200);
		// A new SerializedBase is opened after the updater, so the stable state of Z=26, N=30 is
		// read from what was written to disk.
		assertTrue(((RadioactiveMiniMaterialState) new SerializedBase(new SerializedBaseId(base)).getDataType(DataTypeId.RADIO).getDataset(new DataSetId("DECTEST")).getCategory(CategoryId.DECAY).getMiniMaterialMatrix().getMiniMaterialState(new IsotopeMaterialId(26, 30, 0))).isStable());
		// Each product gets its yields from the parents: Sr90 has the 5.78% yield of U235 at 0.0253 eV.
		DataBlock sr90 = new SerializedBase(new SerializedBaseId(base)).getDataType(DataTypeId.RADIO).getDataset(new DataSetId("DECTEST")).getCategory(CategoryId.FISSION).getMaterial(new IsotopeMaterialId(38, 52, 0)).getDatablock(MaterialDatablockId.FISSION_YIELDS);
		// The product-independent data holds one yield set; its first yield is compared within
		// 1e-9.
		FissionYields[] yields = ((ENDF_FissionYields) sr90.getData(new DataId[] {ENDF_FissionYields.PRODUCT_INDEPENDANT})).getFissionYields();
		assertEquals(1, yields.length);
		assertEquals(0.0578, yields[0].getYields()[0].getYield().doubleValue(), 1e-9);
	}

	/** The CINDA line citing EXFOR00000 is listed with the EXFOR entry of its material and reaction. */
	@Test
	public void cindaEmptyExforListsTheEntriesFound() throws Exception {
		// A local H2 base at the temp root; the same id is given twice to CindaEmptyExfor below.
		String id = "LOCAL:label=l|jdbc.url=jdbc:h2:" + tmp.getRoot() + "/db|jdbc.user=janis|jdbc.password=janis|root=" + tmp.getRoot();
		File cinda = copy("/cinda/block.cinda", tmp.newFile("block.cinda"));
		String text = new String(Files.readAllBytes(cinda.toPath()), StandardCharsets.ISO_8859_1);
		// The replacement accession is padded with spaces, so the CINDA line keeps its width.
		Files.write(cinda.toPath(), text.replace("0,EXFOR12345.002", "0,EXFOR00000.   ").getBytes(StandardCharsets.ISO_8859_1));
		String[][] imports = {{id, "CINDA", cinda.getPath()}, {id, "EXFOR", copy("/exfor/u235-nf.x4", tmp.newFile()).getPath()}};
		for (int i = 0; i < imports.length; i++) {
			Import engine = new Import();
			engine.setParameters(ImportParametersFactory.parseCmdLine(imports[i]));
			engine.run();
		}
		// The report is written to the working folder, not the temp one, so it is deleted in
		// finally even when an assertion fails.
		File report = new File("cindaExfor.txt");
		try {
			CindaEmptyExfor.main(new String[] {id, id});
			String out = new String(Files.readAllBytes(report.toPath()), StandardCharsets.ISO_8859_1);
			assertTrue(out, out.startsWith("CINDA  92235 N,F") && out.indexOf("\nEXFOR 22222.002 92-U-235(N,F)") > 0);
		} finally {
			report.delete();
		}
	}

	private static String mainOutput(Class tool, File left, File right) throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// autoflush is on, so everything the tool printed is already in the buffer when it is
		// read.
		System.setOut(new PrintStream(out, true));
		try {
			// main is looked up by reflection with a String[] parameter and invoked with a null
			// target because it is static; an exception from the tool arrives wrapped in an
			// InvocationTargetException.
			tool.getMethod("main", new Class[] {String[].class}).invoke(null, new Object[] {new String[] {left.getPath(), right.getPath()}});
		} finally {
			System.setOut(stdout);
		}
		return out.toString();
	}

	private File copy(String resource, File to) throws Exception {
		// REPLACE_EXISTING lets the copy overwrite files that tmp.newFile has already created.
		Files.copy(getClass().getResourceAsStream(resource), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return to;
	}
}
