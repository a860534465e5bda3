/*
 * Reads a hand-made GENDF tape through GENDF_Format's filter and records each put node with clones
 * of its references. It then passes the raw sections to GENDF_Builder2, which returns a map from
 * temperature to a data block of flux and cross-section functions. One test inserts an extra MF1
 * section into a copy of the tape. Another builds a raw section from in-memory LIST records to
 * check a group that is absent.
 */
package janus.format.gendf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import janus.data.Data;
import janus.data.DataFunctionStored;
import janus.data.DataId;
import janus.data.SingleVarFunction;
import janus.data.dictionaries.ArcDicProvider;
import janus.database.CategoryId;
import janus.database.DataBlock;
import janus.database.IsotopeMaterialId;
import janus.database.endf.ReactionId;
import janus.database.gendf.TemperatureId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterOutput;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.gendf.data.GENDF_Builder2;
import janus.format.gendf.data.GENDF_DilutionDatanode;
import janus.format.gendf.data.GENDF_GroupsData;
import janus.format.gendf.data.GENDF_RawSection;
import janus.format.gendf.data.GENDF_Flux;
import janus.format.gendf.data.GENDF_Section;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * A hand-made GENDF tape (group structure in MF1 MT451, group cross sections of MT1 and MT18 in
 * MF3) read by the GENDF filter, then built into sections as the GENDF base does.
 */
public class GENDF_FilterTest {

	/**
	 * Parallel lists: entry i of each belongs to the same put call.
	 */
	private final List refsList = new ArrayList();
	private final List datas = new ArrayList();
	private final List gendfRefs = new ArrayList();
	private final List problems = new ArrayList();

	private void filterTape(File file) throws Exception {
		FormatFilterOutput output = new FormatFilterOutput() {
			public void put(AbsoluteRefs absRefs, Data data, FormatRefs formatRefs, Location location) {
				// The clones keep each entry's references as they were at the time of put,
				// whatever happens to the originals afterwards.
				refsList.add(absRefs.clone());
				datas.add(data);
				gendfRefs.add(formatRefs.clone());
			}

			public ArcDicProvider getDicProvider() {
				return null;
			}
		};
		FormatFilterLogger logger = new FormatFilterLogger() {
			public void error(String message, FormatRefs formatRefs, Position filePosition) {
				problems.add(message);
			}

			public void exception(Throwable t) {
				problems.add(t);
			}

			public void exception(Throwable t, FormatRefs formatRefs, Position filePosition) {
				problems.add(t);
			}

			public void message(String message) {
			}

			public void warning(String messageType, String messageDetail, FormatRefs formatRefs, Position filePosition) {
			}
		};
		GENDF_Format.getInstance().getFilter().parse(GENDF_Format.getInstance().open(file), output, logger, null, null);
	}

	private static double y(Data data, double x) {
		// Works only for nodes stored as DataFunctionStored with a single-variable function.
		return ((SingleVarFunction) ((DataFunctionStored) data).getFunction()).getY(x);
	}

	/** A section end left unread would make the material loop spin: hence the timeout. */
	@Test(timeout = 60000)
	public void materialIntoGroupsAndSections() throws Exception {
		filterTape(new File(getClass().getResource("/gendf/u235-3groups.gendf").toURI()));
		assertEquals(problems.toString(), 0, problems.size());
		// Three nodes in order: the group structure from MT451, then MT1, then MT18.
		assertEquals(3, datas.size());

		GENDF_GroupsData groups = (GENDF_GroupsData) datas.get(0);
		// One dilution, 1e10. Three groups have four boundaries, indexed 0 to 3.
		assertArrayEquals(new double[] { 1e10 }, groups.getSigma0(), 0.0);
		assertEquals(1e-5, groups.getNeutronGroupsBoundaries(0), 0.0);
		assertEquals(2e7, groups.getNeutronGroupsBoundaries(3), 0.0);
		GENDF_Refs mf1Refs = (GENDF_Refs) gendfRefs.get(0);
		assertEquals(Integer.valueOf(9228), mf1Refs.getMAT());
		assertEquals(293.6, mf1Refs.getTEMP().doubleValue(), 0.0);

		// MT18 gives its non-zero groups only: 2 and 3
		GENDF_RawSection fission = (GENDF_RawSection) datas.get(2);
		assertEquals(Integer.valueOf(18), ((GENDF_Refs) gendfRefs.get(2)).getMT());
		AbsoluteRefs refs = (AbsoluteRefs) refsList.get(2);
		assertEquals(CategoryId.CROSS, refs.getCategoryId());
		assertEquals(new IsotopeMaterialId(92, 143, 0), refs.getMaterialId());
		// IGs lists the groups written for MT18. NG2=2 values per group, so group 3 has flux 0.5
		// and cross section 1.25.
		assertArrayEquals(new int[] { 2, 3 }, fission.getIGs());
		assertEquals(2, fission.getNG2());
		assertArrayEquals(new double[] { 0.5, 1.25 }, fission.getAs()[1], 0.0);

		// The base builds one section per temperature and dilution: flux then cross section
		GENDF_Builder2 builder = new GENDF_Builder2(groups);
		// Each raw section is added with its MT and temperature, and the result is keyed by
		// TemperatureId.
		builder.addRawSection((GENDF_RawSection) datas.get(1), 1, 293.6);
		builder.addRawSection(fission, 18, 293.6);
		Map blocks = builder.getResult();
		DataBlock block = (DataBlock) blocks.get(new TemperatureId(293.6));
		DataId dilution = new GENDF_DilutionDatanode.Id(1e10);
		// A node is found by the path dilution, then section id.
		Data total = block.getData(new DataId[] { dilution, new GENDF_Section.Id(new ReactionId(1), 0, 1, 293.6) });
		// 0.5 eV lies in group 1, whose total is 120. 1e6 eV lies in group 3, whose total is 6.5.
		assertEquals(120.0, y(total, 0.5), 0.0);
		assertEquals(6.5, y(total, 1e6), 0.0);
		Data sigmaF = block.getData(new DataId[] { dilution, new GENDF_Section.Id(new ReactionId(18), 0, 1, 293.6) });
		// 10 eV lies in group 2, where MT18 gives 15.
		assertEquals(15.0, y(sigmaF, 10.0), 0.0);
		assertEquals(1.25, y(sigmaF, 1e6), 0.0);
	}

	/** An MF1 section other than MT451 (here MT452, after MT451) is skipped with a null entry. */
	@Test(timeout = 10000)
	public void otherMF1SectionIsSkipped() throws Exception {
		File tape = new File(getClass().getResource("/gendf/u235-3groups.gendf").toURI());
		List lines = Files.readAllLines(tape.toPath(), StandardCharsets.ISO_8859_1);
		lines.add(6, lines.get(5));
		lines.add(6, ((String) lines.get(1)).replace("1451", "1452"));
		File file = File.createTempFile("gendf", ".gendf");
		file.deleteOnExit();
		Files.write(file.toPath(), lines, StandardCharsets.ISO_8859_1);
		filterTape(file);
		assertEquals(problems.toString(), 0, problems.size());
		// Four nodes instead of three: the skipped MT452 takes index 1 as null.
		assertEquals(4, datas.size());
		assertEquals(null, datas.get(1));
	}

	private static ENDF_LIST groupList(int IG, double flux, double sigma) {
		// The LIST has C1 293.6 as the temperature, L1 2 values per group, N1 2 values and N2 the
		// group index. The flux comes first, then the cross section.
		ENDF_LIST list = new ENDF_LIST(new ENDF_CONT(new BigDecimal(293.6), BigDecimal.ZERO, 2, 1, 2, IG));
		list.addData(new BigDecimal(flux));
		list.addData(new BigDecimal(sigma));
		return list;
	}

	/** A group left out between two given ones (all zero, so not written) holds zero, not the value before it. */
	@Test
	public void groupLeftOutInTheMiddleIsZero() throws Exception {
		GENDF_GroupsData groups = new GENDF_GroupsData();
		// Four groups. Groups 1, 3 and 4 are given below, and group 2 is left out.
		groups.setNeutronGroupsBoundaries(new double[] { 1e-5, 1.0, 100.0, 1e5, 2e7 });
		groups.setSigma0(new double[] { 1e10 });
		List lists = new ArrayList();
		lists.add(groupList(1, 2.0, 5.0));
		lists.add(groupList(3, 5.0, 0.01));
		lists.add(groupList(4, 1.0, 0.001));
		ENDF_CONT head = new ENDF_CONT(new BigDecimal(26056), new BigDecimal(55.454), 1, 1, 0, 4);
		GENDF_Builder2 builder = new GENDF_Builder2(groups);
		builder.addRawSection(new GENDF_RawSection(102, head, (ArrayList) lists), 102, 293.6);
		DataBlock block = (DataBlock) builder.getResult().get(new TemperatureId(293.6));
		DataId dilution = new GENDF_DilutionDatanode.Id(1e10);
		Data capture = block.getData(new DataId[] { dilution, new GENDF_Section.Id(new ReactionId(102), 0, 1, 293.6) });
		// 0.5 lies in group 1 (5.0), 10 in the missing group 2 (0) and 1e3 in group 3 (0.01).
		assertEquals(5.0, y(capture, 0.5), 0.0);
		assertEquals(0.0, y(capture, 10.0), 0.0);
		assertEquals(0.01, y(capture, 1e3), 0.0);
		// the flux of group 1 is spread over group 1 only
		Data flux = block.getData(new DataId[] { dilution, new GENDF_Flux.Id(new ReactionId(102), 0, 1, 293.6) });
		// The flux value is the group flux divided by the group width: 2.0 over 1.0 minus 1e-5.
		assertEquals(2.0 / (1.0 - 1e-5), y(flux, 0.5), 1e-12);
		assertEquals(0.0, y(flux, 10.0), 0.0);
	}
}
