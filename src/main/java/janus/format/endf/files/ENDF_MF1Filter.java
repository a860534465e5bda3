/*
 * Reads the MF1 sections of one ENDF material and turns them into data objects stored through
 * ctx.output. parseMaterialBegin must run first: its MT 451 pass sets the material id, data type,
 * evaluation name, temperature and directory, and writes identity fields such as MAT, NSUB, Z and
 * A into ctx.currentENDFRefs, which later output entries carry. parseMT routes sections 451, 452,
 * 455, 456 and 458 to their parsers and skips any other MT through ENDF_ZapFilter. The 452, 455,
 * 456 and 458 parsers each read between ctx.beginMT and ctx.endMT, require a SEND record, and
 * store results under a copy of ctx.currentRefs with category CROSS and a ReactionId equal to the
 * MT number.
 */
package janus.format.endf.files;

import janus.data.Data;
import janus.data.Variable;
import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.CompoundMaterialId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.CanonicalBase;
import janus.format.endf.data.ENDF_Polynomial;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.ENDF_TextualInformations;
import janus.format.endf.data.neutronproduction.ENDF_DelayedNeutronDecayConstants;
import janus.format.endf.data.neutronproduction.ENDF_FissionEnergyReleaseComponents;
import janus.format.endf.data.neutronproduction.ENDF_PolynomialNeutronProductionData;
import janus.format.endf.data.neutronproduction.ENDF_TabulatedNeutronProductionData;
import janus.format.endf.data.neutronproduction.NeutronProductionData;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_Directory;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TEXT;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;

import java.io.IOException;

import org.apache.log4j.Logger;

public class ENDF_MF1Filter extends ENDF_FileFilter {
	private static final Logger logger = Logger.getLogger(ENDF_MF1Filter.class);

	/**
	 * Built by parseMT451 from NXC directory records; parseMaterialBegin moves its cursor to
	 * decide whether MF1 ends after MT 451.
	 */
	private ENDF_Directory directory;
	/**
	 * Copied from LIS of the second MT 451 record and attached to the general information object.
	 */
	private int excitedLevel = 0;
	/**
	 * Copied from ELIS of the second MT 451 record, alongside excitedLevel.
	 */
	private BigDecimal excitationEnergy = null;
	private int state;
	private ChartableMaterialId materialId;
	private DataTypeId datatypeId;
	/**
	 * Set only when parseMT451 runs with textual information requested: the description lines
	 * followed by the directory text.
	 */
	private String descriptiveRecords;
	private ENDF_TextualInformations infos = null;
	/** Flag representing the STA (Metastable flag) value in MF1. */
	private boolean stableFlagSet;
	/**
	 * Starts as the NLIB/NMOD/NVER summary and is replaced by text from the third description line
	 * when NWD > 2.
	 */
	private String evaluationName;
  /**
   * Null until parseMT451 has run, so getDatasetId must not be called before then.
   */
  private BigDecimal temperature = null;

	/**
	 * Marks the stream before trying to read FEND. If the next record is not a FEND, reset rewinds
	 * so that record stays unread for the next reader, and only a warning is recorded.
	 */
	private void failsafeFEND(ENDF_FilterContext ctx) throws IOException, ENDF_UnexpectedEOFException {
		ctx.in.mark(1000);
		try {
			ctx.in.parseFEND();
		} catch (ENDF_Exception e) {
			ctx.in.reset();
			ctx.warning("Missing FEND");
		}
	}

  /**
   * Adds the temperature and a unit suffix only when it is positive. With temperature 0 and name
   * "NLIB=2 NMOD=1 NVER=6", the id is just that name.
   */
  public DataSetId getDatasetId() {
    if (temperature.signum() > 0)
      return new DataSetId(evaluationName + " " + temperature + "\ufffdK");
    return new DataSetId(evaluationName);
  }
	public DataTypeId getDatatypeId() {
		return datatypeId;
	}

	public String getDescriptiveRecords() {
		return descriptiveRecords;
	}

	public ENDF_Directory getDirectory() {
		return directory;
	}

	/**
	 * @return the evaluationName
	 */
	public String getEvaluationName() {
		return evaluationName;
	}

	public ENDF_TextualInformations getInfos() {
		return infos;
	}

	public MaterialId getMaterialId() {
		return materialId;
	}

  public int getState() {
    return state;
  }

	/**
	 * @return the stableFlagSet
	 */
	public boolean isStableFlagSet() {
		return stableFlagSet;
	}

	/**
	 * After MT 451, advances the directory past its own entry. If no entry follows, or the next
	 * one is in another MF, MF1 ends here and a FEND is expected. Otherwise more MF1 sections
	 * follow, so FEND is left for later.
	 */
	public void parseMaterialBegin(ENDF_FilterContext ctx, boolean parseTextualInformations) throws ENDF_Exception,
			IOException, FormatFilterOutputException {
		ctx.newMF(1);
		parseMT451(ctx, parseTextualInformations);
		directory.nextEntry();
		if (directory.hasMoreEntries()) {
			if (directory.getCurrentEntryMF() != 1)
				failsafeFEND(ctx);
		} else {
			failsafeFEND(ctx);
		}
	}

	public void parseMT(ENDF_FilterContext ctx, int MT) throws ENDF_Exception, IOException,
			FormatFilterOutputException {
		switch (MT) {
		case 451:
			parseMT451(ctx, true);
			break;
		case 452:
			parseMT452(ctx);
			break;
		case 455:
			parseMT455(ctx);
			break;
		case 456:
			parseMT456(ctx);
			break;
		case 458:
			parseMT458(ctx);
			break;
		default:
			ENDF_ZapFilter.skipMT(ctx, MT);
			break;
		}
	}

	private void parseMT451(ENDF_FilterContext ctx, boolean parseTextualInformations) throws ENDF_Exception,
			IOException, ENDF_UnexpectedEOFException, FormatFilterOutputException {
		// MF is set before beginMT so that the section's references already say MF1.
		ctx.currentENDFRefs.setMF(1);
		ctx.beginMT(451);
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		int ZA = head.getZA();
    head.getAWR();
    head.getL1();
    head.getL2();
		int NLIB = head.getN1();
		int NMOD = head.getN2();
		// NMOD and the MAT of the last parsed line are stored in currentENDFRefs, so later output
		// entries carry them.
		ctx.currentENDFRefs.setNMOD(NMOD);
		ctx.currentENDFRefs.setMAT(ctx.in.getLastMAT());

		ENDF_CONT cont = ctx.in.parseCONT();

		BigDecimal ELIS = cont.getC1();
		BigDecimal STA = cont.getC2();
		// The flag is true exactly when STA is zero.
		stableFlagSet = STA.signum() == 0;
    int LIS = cont.getL1();
		int LISO = cont.getL2();
    cont.getN2();
    // LISO is also passed to ZA2MaterialId below.
    ctx.currentENDFRefs.setState(LISO);

		cont = ctx.in.parseCONT();

    cont.getC1();
		int NSUB = cont.getN1();
		int NVER = cont.getN2();
		ctx.currentENDFRefs.setNSUB(NSUB);
		// NSUB alone decides the data type id that is used in every dataset reference built here.
		datatypeId = ENDF_DatabaseIdConverter.NSUB2DatatypeId(NSUB);
		// Fallback name, e.g. NLIB=2, NMOD=1, NVER=6 gives "NLIB=2 NMOD=1 NVER=6". It is kept when
		// there are fewer than three description lines.
		evaluationName = "NLIB=" + NLIB + " NMOD=" + NMOD + " NVER=" + NVER;

		cont = ctx.in.parseCONT();

		BigDecimal TEMP = cont.getC1();
    cont.getL1();
		int NWD = cont.getN1();
    int NXC = cont.getN2();
    temperature = TEMP;

		// Sized for NWD lines of 66 characters; it still grows when the directory text is
		// appended.
		StringBuffer buffer = new StringBuffer(NWD * 66);
		String ZSYMAN = null;
		int NWDread = 0;
		if (NWD > 0) {
			ENDF_TEXT text = ctx.in.parseTEXT();
			NWDread++;
			// The first line must be at least 65 characters long, or these substring calls throw.
			// ZSYMAN is used only in the JEFF statistics line.
			ZSYMAN = text.getHL().substring(0, 11);
      text.getHL().substring(11, 21);
      text.getHL().substring(22, 31);
      text.getHL().substring(33, 65);
			if (parseTextualInformations) {
				buffer.append(text.getHL());
				buffer.append("\n");
			}
		}
		if (NWD > 1) {
			ENDF_TEXT text = ctx.in.parseTEXT();
			NWDread++;
      // The second line must be at least 60 characters long for these substring calls.
      text.getHL().substring(1, 21);
      text.getHL().substring(22, 31);
      text.getHL().substring(33, 42);
      text.getHL().substring(55, 60);
			if (parseTextualInformations) {
				buffer.append(text.getHL());
				buffer.append("\n");
			}
		}
		if (NWD > 2) {
			ENDF_TEXT text = ctx.in.parseTEXT();
			NWDread++;
			// Characters 4 to 21 and everything from 44 on, both trimmed, become the evaluation
			// name; the outer trim drops the space when REVISION is empty.
			String NLIB_NVER = text.getHL().substring(4, 22).trim();
			String REVISION = text.getHL().substring(44).trim();
			if (parseTextualInformations) {
				buffer.append(text.getHL());
				buffer.append("\n");
			}
			evaluationName = (NLIB_NVER + " " + REVISION).trim();
			logger.info("NLIB NVER = [" + NLIB_NVER + "], REVISION = [" + REVISION + "]");
			ctx.currentENDFRefs.setNLIB_NVER(NLIB_NVER);
		}
		// Remaining description lines are always read, so parseDirectory starts after them; they
		// are kept only when text is wanted.
		for (int i = 0; i < NWD - NWDread; i++) {
			ENDF_TEXT text = ctx.in.parseTEXT();
			if (parseTextualInformations) {
				buffer.append(text.getHL());
				buffer.append("\n");
			}
		}
		// The directory records follow the description lines, so every TEXT line must be consumed
		// first.
		directory = ctx.in.parseDirectory(NXC);
		if (parseTextualInformations) {
			buffer.append(directory.getText());
		}

		ctx.in.parseSEND();

		Location location = ctx.endMT();
		// The material id comes from ZA and the isomer number LISO. Its kind decides how Z and A
		// are written: A is "0" for natural material and the compound code for compounds.
		materialId = ENDF_DatabaseIdConverter.ZA2MaterialId(ZA, LISO);

		switch (materialId.getType()) {
		case MaterialId.NATURAL:
			NaturalMaterialId natId = (NaturalMaterialId) materialId;
			ctx.currentENDFRefs.setZ(natId.getZ());
			ctx.currentENDFRefs.setA("0");
			break;
		case MaterialId.ISOTOPIC:
			IsotopeMaterialId isoId = (IsotopeMaterialId) materialId;
			ctx.currentENDFRefs.setZ(isoId.getZ());
			ctx.currentENDFRefs.setA(String.valueOf(isoId.getA()));
			break;
		case MaterialId.COMPOUND:
			CompoundMaterialId compId = (CompoundMaterialId) materialId;
			ctx.currentENDFRefs.setZ(compId.getZ());
			ctx.currentENDFRefs.setA(compId.getCompoundCode());
			break;
		// Any other material kind stops the parse, so Z and A are never left unset.
		default:
			throw new ENDF_Exception("Unsupported materialId : " + materialId.toShortString());
		}

		excitedLevel = LIS;
		excitationEnergy = ELIS;

		if (parseTextualInformations) {
			descriptiveRecords = buffer.toString();
			ENDF_TextualInformations generalInfos = new ENDF_TextualInformations(materialId, descriptiveRecords);
			generalInfos.setExcitedLevel(excitedLevel);
			generalInfos.setExcitationEnergy(excitationEnergy);

			AbsoluteRefs materialRefs = new AbsoluteRefs();
			materialRefs.setDatatypeId(datatypeId);
			// Builds the same string as getDatasetId.
			materialRefs.setDatasetId(new DataSetId(evaluationName + (temperature.signum()>0?" "+temperature+"\ufffdK":"") ));
			materialRefs.setMaterialId(materialId);

			// The textual information is stored under the material's GENERAL_INFORMATION datablock
			// instead of a reaction.
			AbsoluteRefs refs = new AbsoluteRefs(materialRefs, MaterialDatablockId.GENERAL_INFORMATION);
			ctx.output.put(refs, generalInfos, ctx.currentENDFRefs, location);
		}

		if (ctx.STATS_JEFF_REPORT) {
			// ZSYMAN is null when NWD is 0; the placeholder is long enough for substring(0, 3).
			if (ZSYMAN == null)
				ZSYMAN = "NOT INITIALIZED";
			ctx.statistic("JEFF", "STATS : " + ZSYMAN.substring(0, 3) + " ; " + materialId.toString() + " ; "
					+ directory.STATS_JEFF3());
		}
	}

	private void parseMT452(ENDF_FilterContext ctx) throws FormatFilterOutputException, ENDF_Exception, IOException {
		ctx.beginMT(452);
		ctx.statistic("MF1", "MT 452 (Number of Neutrons per Fission)");
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		int LNU = head.getL2();

		Data data = null;

		// LNU 1 reads polynomial coefficients from a LIST, valid over 1e-5 to 1e7 in energy; LNU 2
		// reads a TAB1 table. Any other value aborts the section before SEND.
		switch (LNU) {
		case 1:
			ENDF_LIST listC = ctx.in.parseLIST();
			ENDF_Polynomial nuE = new ENDF_Polynomial(Variable.E, listC, CanonicalBase.INSTANCE, new DoubleRange(
					1.0e-5d, 10.0e6d));
			data = new ENDF_PolynomialNeutronProductionData(nuE);
			break;
		case 2:
			ENDF_TAB1 tab1Nu = ctx.in.parseTAB1();
			ENDF_Tabulated1 nuE2 = new ENDF_Tabulated1(Variable.E, tab1Nu);
			data = new ENDF_TabulatedNeutronProductionData(nuE2);
			break;
		default:
			throw new ENDF_Exception("MF1 : unknown LNU for MT 452", LNU);
		}

		ctx.in.parseSEND();
		Location location = ctx.endMT();

		// Copies the current references so the category and datablock changes here do not alter
		// ctx.currentRefs.
		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.CROSS);
		refs.setDatablockId(new ReactionId(452));
		ctx.output.put(refs, data, ctx.currentENDFRefs, location);
	}

	private void parseMT455(ENDF_FilterContext ctx) throws FormatFilterOutputException, ENDF_Exception, IOException {
		ctx.beginMT(455);
		ctx.statistic("MF1", "MT 455 (Delayed Neutron Data)");
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		int LDG = head.getL1();
		int LNU = head.getL2();

		ENDF_DelayedNeutronDecayConstants decayConstants = null;

    // Delayed neutron decay constants
		switch (LDG) {
		case 0:
			ENDF_LIST listLambda = ctx.in.parseLIST();
			decayConstants = new ENDF_DelayedNeutronDecayConstants(listLambda);
			break;
		case 1:
			ctx.in.parseTAB2LIST();
			ctx.warning("Energy dependant decay constants (LDG=1) not displayed");
			break;
		default:
			throw new ENDF_Exception("MF1 : unexpected LDG for MT 455", LDG);
		}

    // Number of delayed neutrons per fission
		NeutronProductionData neutronProduction = null;
		// Same LNU encoding and energy range as MT 452, applied to the delayed neutrons.
		switch (LNU) {
		case 1:
			ENDF_LIST listNuD = ctx.in.parseLIST();
			ENDF_Polynomial nuDE = new ENDF_Polynomial(Variable.E, listNuD, CanonicalBase.INSTANCE, new DoubleRange(
					1.0e-5d, 10.0e6d));
			neutronProduction = new ENDF_PolynomialNeutronProductionData(nuDE);
			break;
		case 2:
			ENDF_TAB1 tab1NuD = ctx.in.parseTAB1();
			ENDF_Tabulated1 nuDE2 = new ENDF_Tabulated1(Variable.E, tab1NuD);
			neutronProduction = new ENDF_TabulatedNeutronProductionData(nuDE2);
			break;
		default:
			throw new ENDF_Exception("MF1 : unexpected LNU for MT 455", LNU);
		}

		ctx.in.parseSEND();
		Location location = ctx.endMT();

		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.CROSS);
		refs.setDatablockId(new ReactionId(455));
		// Both objects go under the same MT 455 references; the decay constants are stored only
		// when LDG was 0.
		ctx.output.put(refs, neutronProduction, ctx.currentENDFRefs, location);
    if (decayConstants!=null)
      ctx.output.put(refs, decayConstants, ctx.currentENDFRefs, location);
	}

	private void parseMT456(ENDF_FilterContext ctx) throws FormatFilterOutputException, ENDF_Exception, IOException {
		ctx.beginMT(456);
		// MT 456 uses the MT 452 layout; its data is stored under ReactionId 456.
		ctx.statistic("MF1", "MT 456 (Number of Neutrons per Fission)");
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		int LNU = head.getL2();

		Data data = null;
		switch (LNU) {
		case 1:
			ENDF_LIST listNuP = ctx.in.parseLIST();
			ENDF_Polynomial nuPE = new ENDF_Polynomial(Variable.E, listNuP, CanonicalBase.INSTANCE, new DoubleRange(
					1.0e-5d, 10.0e6d));
			data = new ENDF_PolynomialNeutronProductionData(nuPE);
			break;
		case 2:
			ENDF_TAB1 tab1NuP = ctx.in.parseTAB1();
			ENDF_Tabulated1 nuPE2 = new ENDF_Tabulated1(Variable.E, tab1NuP);
			data = new ENDF_TabulatedNeutronProductionData(nuPE2);
			break;
		default:
			throw new ENDF_Exception("MF1 : unknown LNU for MT 456", LNU);
		}

		ctx.in.parseSEND();
		Location location = ctx.endMT();

		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.CROSS);
		refs.setDatablockId(new ReactionId(456));
		ctx.output.put(refs, data, ctx.currentENDFRefs, location);
	}

	private void parseMT458(ENDF_FilterContext ctx) throws FormatFilterOutputException, ENDF_Exception, IOException {
		ctx.beginMT(458);
		ctx.statistic("MF1", "MT 458 (Components of Energy Release Due to Fission)");
		ctx.in.parseHEAD(ctx);
		ENDF_LIST list = ctx.in.parseLIST();

		// The list must declare N2 = 9 and hold 18 numbers. These checks run before SEND is read,
		// so a bad list aborts with the section end still unread.
		BigDecimal[] values = list.getDataBD();
		if (list.getN2() != 9)
			throw new ENDF_Exception("MT458 : N2 should be 9", list.getN2());
		if (values.length != 18)
			throw new ENDF_Exception("MT458 : LIST should contain 18 element", values.length);

		ctx.in.parseSEND();
		Location location = ctx.endMT();

		// Built only after both checks pass, so it always receives an 18-value list.
		ENDF_FissionEnergyReleaseComponents data = new ENDF_FissionEnergyReleaseComponents(list);

		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.CROSS);
		refs.setDatablockId(new ReactionId(458));
		ctx.output.put(refs, data, ctx.currentENDFRefs, location);
	}

}
