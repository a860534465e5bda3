/*
 * Reads ENDF MF=6 sections (product energy-angle distributions) from the filter context's input
 * and stores one ENDF_EnergyAngleDistribution per MT section in the context's output. parseMT
 * reads the HEAD record and picks a path from its L2 value (LCT). Values 5 to 7 only consume the
 * records and store nothing. Any other value reads N1 (NK) product subsections through
 * parseSubsection and then the SEND record. parseSubsection reads each product's yield TAB1, then
 * dispatches on LAW to a builder that sets the product's discrete and/or continuous distribution.
 * Calls must follow the record order in the stream: beginMT, HEAD, subsections, SEND, endMT.
 */
package janus.format.endf.files;

import janus.data.Variable;
import janus.database.CategoryId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.ENDF_Polynomial;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.ENDF_Tabulated2;
import janus.format.endf.data.LegendreBase;
import janus.format.endf.data.energyangledistrib.ChargedParticleElasticScattering;
import janus.format.endf.data.energyangledistrib.ContinuumEnergyAngle;
import janus.format.endf.data.energyangledistrib.ContinuumEnergyAngleDiscreteEnergies;
import janus.format.endf.data.energyangledistrib.DiscreteTwoBodyRecoils;
import janus.format.endf.data.energyangledistrib.DiscreteTwoBodyScattering;
import janus.format.endf.data.energyangledistrib.ENDF_EnergyAngleDistribution;
import janus.format.endf.data.energyangledistrib.IsotropicDiscreteEmission;
import janus.format.endf.data.energyangledistrib.KalbachMannFunction;
import janus.format.endf.data.energyangledistrib.LaboratoryAngleEnergy;
import janus.format.endf.data.energyangledistrib.NBodyPhaseSpace;
import janus.format.endf.data.energyangledistrib.ProductEnergyAngleDistribution;
import janus.format.endf.data.energyangledistrib.ProductYield;
import janus.format.endf.data.energyangledistrib.UnknownDistribution;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TAB2;
import janus.format.endf.records.ENDF_TabulableRecord;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.brametro.tools.StringToolbox;

/**
 * Has no fields, so one instance keeps no state between MT sections; all reading state lives in
 * the ENDF_FilterContext passed in.
 */
public class ENDF_MF6Filter extends ENDF_FileFilter {

	public ENDF_MF6Filter() {
		super();
	}

	/**
	 * Entry point for one MT section; beginMT must come before any record is read, and each branch
	 * below reads up to SEND and calls endMT itself.
	 */
	public void parseMT(ENDF_FilterContext ctx, int MT)
			throws FormatFilterOutputException, ENDF_Exception, IOException {
		ctx.beginMT(MT);

		ENDF_HEAD head = ctx.in.parseHEAD(ctx);

		// LCT is read from L2 of the HEAD record; the same value is read again inside each branch,
		// so the HEAD object is passed along rather than re-read.
		int LCT = head.getL2();

		switch (LCT) {
		case 5: // thermal scattering law data
		case 6:
		case 7:
			parseMT_THERMR(ctx, MT, head);
			break;

		default:
			parseMT_ENDF(ctx, MT, head);
			break;
		}

	}

	/**
	 * Key for the duplicate check in parseMT_ENDF: two products count as the same when their ZAP
	 * values are equal by ZAP's own equals and their LIP values match.
	 */
	private static class ZapLip {
		private BigDecimal ZAP;

		private int LIP;

		public ZapLip(BigDecimal ZAP, int LIP) {
			super();
			this.ZAP = ZAP;
			this.LIP = LIP;
		}

		public boolean equals(Object o) {
			if (!(o instanceof ZapLip))
				return false;
			ZapLip other = (ZapLip) o;
			return ZAP.equals(other.ZAP) && LIP == other.LIP;
		}

		public int hashCode() {
			// Widens ZAP's hash to a long and folds its high word into its low word, then adds
			// LIP, so keys that differ only in LIP get different hashes.
			long v = ZAP.hashCode();
			return (int) (v ^ (v >>> 32)) + LIP;
		}

		public String toString() {
			return "ZAP=" + ZAP + ", LIP=" + LIP;
		}
	}

	/**
	 * Reads NK = N1 product subsections in stream order, one parseSubsection call per product,
	 * then the SEND record. When something was parsed, it wraps the array in one
	 * ENDF_EnergyAngleDistribution and stores it under category ENERGYANGLE with a ReactionId for
	 * this MT.
	 */
	private void parseMT_ENDF(ENDF_FilterContext ctx, int MT, ENDF_HEAD head)
			throws FormatFilterOutputException, ENDF_Exception, IOException {
		int LCT = head.getL2();
		int NK = head.getN1();
		// Slot i holds subsection i in file order; the index is also passed to parseSubsection as
		// the product's subsection number. With NK = 0 the array is empty and nothing is saved.
		ProductEnergyAngleDistribution[] productDistributions = new ProductEnergyAngleDistribution[NK];

		// Check for 2 sections defining the same ZAP/LIP values.
		Set zapLipsSet = new HashSet();

		// parseSubsection as written either returns a product or throws, so this flag becomes true
		// as soon as NK > 0.
		boolean saveSomething = false;
		for (int i = 0; i < NK; i++) {
			productDistributions[i] = parseSubsection(ctx, head, ctx.currentRefs
					.getMaterialId(), MT, LCT, ctx.currentRefs.getDatatypeId(),
					i);

			if (productDistributions[i] != null)
				saveSomething = true;

			// Check for 2 sections defining the same ZAP/LIP values.
			if (productDistributions[i] != null) {
				ProductEnergyAngleDistribution.Id id = (ProductEnergyAngleDistribution.Id) productDistributions[i]
						.getDataId();
				ZapLip zapLip = new ZapLip(id.getZAP(), id.getLIP());
				// A repeated ZAP/LIP pair is only counted as a statistic; the duplicate product
				// stays in the array and is saved with the others.
				if (zapLipsSet.contains(zapLip)) {
					ctx.statistic("MF6", "ZAP/LIP given >1 times");
				} else
					zapLipsSet.add(zapLip);
			}

		}
		// SEND must be read after all NK subsections, so that endMT sees the stream at the end of
		// the section.
		ctx.in.parseSEND();

		// Save an energy-angle distribution object representing ENDF MF=6
		// for the MT section.

		Location location = ctx.endMT();

		if (saveSomething) { // if we have something to save
			ENDF_EnergyAngleDistribution distribution = new ENDF_EnergyAngleDistribution(
					productDistributions);
			// Copies the context's current refs before changing the category and data block, so
			// ctx.currentRefs itself keeps its values.
			AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
			refs.setCategoryId(CategoryId.ENERGYANGLE);
			refs.setDatablockId(new ReactionId(MT));
			ctx.output.put(refs, distribution, ctx.currentENDFRefs, location);
		}
	}

	/**
	 * Consumes the records for LCT 5 and 6 (a TAB2 of LISTs) or 7 (a CONT) so the stream stays
	 * aligned, then reads SEND and ends the MT without writing any output.
	 */
	private void parseMT_THERMR(ENDF_FilterContext ctx, int MT, ENDF_HEAD head)
			throws ENDF_Exception, IOException {
		int LCT = head.getL2();
		if (LCT == 5 || LCT == 6) {
			ENDF_TAB2 tab2list = ctx.in.parseTAB2LIST();
			ctx.statistic(tab2list);
		} else if (LCT == 7) {
			ctx.in.parseCONT();
		}

		ctx.in.parseSEND();
		ctx.endMT();
	}

	/**
	 * Reads one product subsection. The TAB1 gives ZAP (C1), AWP (C2), LIP (L1), LAW (L2) and the
	 * yield table. ZAP is turned into an integer and a mass number A. LAW then selects which
	 * further records are read and which distribution object is attached to the product.
	 */
	private ProductEnergyAngleDistribution parseSubsection(
			ENDF_FilterContext ctx, ENDF_HEAD head, MaterialId matId, int MT,
			int LCT, DataTypeId datatypeId, int iSubsection)
			throws ENDF_Exception, IOException, ENDF_UnexpectedEOFException {
		// This TAB1 is both the subsection header and the yield table, and must be read before any
		// LAW-specific record.
		ENDF_TAB1 tab1 = ctx.in.parseTAB1();
		BigDecimal ZAPBigDec = tab1.getC1();
		BigDecimal AWP = tab1.getC2();
		int LIP = tab1.getL1();
		int LAW = tab1.getL2();

		int ZAP, A;
		try {
			ZAP = ZAPBigDec.intValueExact();
			// A is the last three digits of ZAP, e.g. ZAP=26056 gives A=56, and ZAP=1 gives A=1.
			A = ZAP % 1000; // Works for Z=0 (particle)
		} catch (ArithmeticException e) {
			// Non-integer ZAP values accepted as special cases

			if (ZAPBigDec.compareTo(new BigDecimal("1000.670")) == 0) {
				// Only these three non-integer ZAP values are accepted; they are matched with
				// compareTo, so trailing zeros in the stored value do not matter. Any other
				// non-integer ZAP throws.
				ZAP = 1000;
				A = 0;
			} else if (ZAPBigDec.compareTo(new BigDecimal("-1000.670")) == 0) {
				ZAP = -1000;
				A = 0;
			} else if (ZAPBigDec.compareTo(new BigDecimal("0.6666670")) == 0) {
				ZAP = 0;
				A = 0;
			} else
				throw new ENDF_Exception("Unexpected ZAP field", ZAPBigDec
						.toString());
		}

		ProductEnergyAngleDistribution product = null;

		// The product is built with its yield before LAW is examined, so even the LAW=2 path that
		// skips saving still returns a product with a yield.
		ProductYield yield = new ProductYield(tab1);

		product = new ProductEnergyAngleDistribution(iSubsection, ZAPBigDec,
				LIP, yield);

		// Each case reads exactly the records its LAW owns; LAW 0, 3 and 4 read nothing more. An
		// unknown LAW throws, leaving the stream inside the subsection.
		switch (LAW) {
		case 0: // MF=6 Unknown distribution
			ctx.statistic("MF6 representation", "LAW=0 Unknown distribution");
			parseUnknownDistribution(product, LCT, A);
			break;
		case 1: // MF=6 Continuum energy-angle distributions
		{
			ctx.statistic("MF6 representation",
					"LAW=1 Continuum energy-angle distributions");
			ENDF_TAB2 tab2list = ctx.in.parseTAB2LIST();
			ctx.statistic(tab2list);
			parseContinuumEnergyAngle(ctx, product, LCT, A, head.getZA(), head
					.getAWR(), ZAPBigDec, AWP, tab2list, MT, datatypeId);
		}
			break;
		case 2: // MF=6 Discrete two-body scattering
		{
			ENDF_TAB2 tab2list = ctx.in.parseTAB2LIST();
			ctx.statistic(tab2list);

			// Some files have different values of LANG in the TAB2 record;
			// such distributions are not saved.
			ENDF_LIST l = (ENDF_LIST) tab2list.getDistributions()[0];
			// LANG is taken from L1 of the first LIST record; the loop then compares every record,
			// including the first, against it.
			int LANG = l.getL1();
			boolean commonLANG = true;
			for (int i = 0; i < tab2list.getDistributions().length; i++) {
				l = (ENDF_LIST) tab2list.getDistributions()[i];
				if (l.getL1() != LANG)
					commonLANG = false;
			}
			if (!commonLANG) {
				ctx
						.warning(
								"MF=6 : Discrete two-body scattering (LAW=2) : differents LANG in TAB2 -> not saved !",
								"Product [ZAP=" + ZAPBigDec + "] in MT" + MT
										+ " of material "
										+ matId.toShortString());
				// Leaves the switch without setting any distribution, so the returned product
				// carries only its yield.
				break;
			}

			ctx.statistic("MF6 representation",
					"LAW=2 Discrete two-body scattering, LANG="
							+ LANG);
			// A failure while building this distribution is handed to ctx.exception and parsing
			// goes on; the product is returned without a LAW=2 distribution.
			try {
				parseDiscreteTwoBodyScattering(product, LCT, A, tab2list);
			} catch (ENDF_Exception e) {
				ctx.exception(e);
			}
		}
			break;
		case 3: // MF=6 Isotropic discrete emission
			ctx.statistic("MF6 representation",
					"LAW=3 Isotropic discrete emission");
			parseIsotropicDiscreteEmission(product, LCT, A);
			break;
		case 4: // MF=6 Discrete two-body recoils
			ctx.statistic("MF6 representation", "LAW=4 Discrete two-body recoils");
			parseDiscreteTwoBodyRecoils(product, LCT, A);
			break;
		case 5: // MF=6 Charged-particle elastic scattering
		{
			ctx.statistic("MF6 representation",
					"LAW=5 Charged-particle elastic scattering");
			ENDF_TAB2 tab2list = ctx.in.parseTAB2LIST();
			ctx.statistic(tab2list);
			ENDF_TabulableRecord[] lists = tab2list.getDistributions();
			ENDF_LIST list = (ENDF_LIST) lists[0];
			int LTP = list.getL1();
			ctx.statistic("MF6 LAW=5 LTP (representation)", "LTP=" + LTP);
			// Every LIST must share the LTP of the first one; a mixed TAB2 throws and stops
			// parsing of the whole MT section.
			for (int i = 0; i < lists.length; i++) {
				ENDF_LIST otherList = (ENDF_LIST) lists[i];
				int otherLTP = otherList.getL1();
				// We expect a single value for the LIST records
				if (otherLTP != LTP)
					throw new ENDF_Exception(
							"MF6: Charged-Particle elastic scattering : several LTP values in TAB2");
			}
			parseChargedParticleElasticScattering(product, LCT, A, tab2list);
		}
			break;
		case 6: // MF=6 N-body phase-space distributions
		{
			ctx.statistic("MF6 representation",
					"LAW=6 N-body phase-space distributions");
			ENDF_CONT cont = ctx.in.parseCONT();
			parseNBodyPhaseSpace(product, LCT, A, cont);
			// The CONT is still read and stored in the product; the warning only reports that this
			// representation cannot be shown.
			ctx.warning("MF=6 : N-body phase-space distributions (LAW=6) : not viewable");
		}
			break;
		case 7: // MF=6 Laboratory angle-energy law
		{
			ctx.statistic("MF6 representation",
					"LAW=7 Laboratory angle-energy law");
			ENDF_TAB2 tab2tab2tab1 = ctx.in.parseTAB2TAB2TAB1();
			ctx.statistic(tab2tab2tab1);
			parseLaboratoryAngleEnergy(product, LCT, A, tab2tab2tab1);
		}
			break;
		default:
			throw new ENDF_Exception("ENDF_MF6Filter - Unexpected case",
					"LAW=" + LAW);
		}

		// Non-null whenever the method returns normally; callers still test for null.
		return product;
	}

	private void parseUnknownDistribution(
			ProductEnergyAngleDistribution product, int LCT, int A) {
		product.setContinuousDistribution(new UnknownDistribution(LCT, A));
	}

	private void parseContinuumEnergyAngle(ENDF_FilterContext ctx,
			ProductEnergyAngleDistribution product, int LCT, int A, int ZA_A,
			BigDecimal AWR_A, BigDecimal ZA_b, BigDecimal AWR_b,
			ENDF_TAB2 tab2, int MT, DataTypeId datatypeId) throws ENDF_Exception {
		// For LAW=1, LANG comes from L1 and LEP (the E' interpolation scheme) from L2 of the TAB2
		// header.
		int LANG = tab2.getL1();

		switch (LANG) {
		case 1: // Legendre coefficients
			ctx
					.statistic("MF6 LAW=1",
							"Continuum energy-angle distributions (LAW=1) with Legendre coefficients (LANG=1)");
			parseContinuumEnergyAngleLegendre(ctx, product, LCT, A, tab2);
			break;

		case 2: // Kalbach-Mann systematics
			ctx
					.statistic("MF6 LAW=1",
							"Continuum energy-angle distributions (LAW=1) with Kallbach-Mann systematics (LANG=2)");

			// We need to compute the separation energy Sp, which means
			// we need ZA_b or ZA_B, for all residuals (except if MT=5).
			if (MT != 5) {
				// The product ZA is only computed here to check that it can be; the result is
				// discarded. When it fails, the warning is issued and no continuous distribution
				// is set.
				try {
					ENDF_DatabaseIdConverter.determineZAProduct(ZA_A,
							datatypeId, MT);
				} catch (ENDF_Exception e) {
					ctx
							.warning(
									"MF=6 : Continuum energy-angle distributions (LAW=1) with Kallbach-Mann systematics (LANG=2) : can't compute separation energies",
									"MT=" + MT);
					// Returns before building the Kalbach-Mann function, so the product keeps only
					// its yield.
					return;
				}
			}

			parseContinuumEnergyAngleKalbachMann(ctx, product, LCT, A, ZA_A,
					AWR_A, ZA_b, AWR_b, tab2, MT, datatypeId);
			break;

		// Tabulated angular distributions, LANG-10 is the interpolation
		// scheme in mu
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			ctx.statistic("MF6 LAW=1",
					"Continuum energy-angle distributions (LAW=1) with Tabulated (LANG="
							+ LANG
							+ ")");
			// The offset is removed so the tabulated builder gets a plain interpolation code, e.g.
			// LANG=12 gives scheme 2.
			parseContinuumEnergyAngleTabulated(ctx, product, LCT, A, tab2,
					LANG - 10);
			break;

		// An unknown LANG only warns; the records were already read, so the stream stays aligned
		// but the product has no continuous distribution.
		default:
			ctx
					.warning(
							"Continuum energy-angle distributions (LAW=1) : Unknown LANG !",
							"LANG=" + LANG);
		}
	}

	private void parseContinuumEnergyAngleLegendre(ENDF_FilterContext ctx,
			ProductEnergyAngleDistribution product, int LCT, int A,
			ENDF_TAB2 tab2) throws ENDF_Exception {
		// Each LIST record holds ND discrete energies followed by NEP-ND
		// continuous energies, each given as E' and NA+1 Legendre
		// coefficients. The coefficients are multiplied by (2k+1)/2.

		ContinuumEnergyAngleDiscreteEnergies discretePart = new ContinuumEnergyAngleDiscreteEnergies();

		// The incident-energy interpolation ranges are copied unchanged onto the rebuilt TAB2
		// below.
		int[] NBT = tab2.getNBT();
		int[] INT = tab2.getINT();

		ENDF_LIST records[] = new ENDF_LIST[tab2.getDistributions().length];
		for (int i = 0; i < tab2.getDistributions().length; i++)
			records[i] = (ENDF_LIST) tab2.getDistributions()[i];

		int LEP = tab2.getL2();

		// The new outer TAB2 has one interpolation range per NBT entry and one entry per incident
		// energy (LIST record).
		ENDF_CONT tab2tab2listHeader = new ENDF_CONT(BigDecimal.ZERO,
				BigDecimal.ZERO, 0, 0, NBT.length, records.length);
		ENDF_TAB2 tab2tab2list = new ENDF_TAB2(tab2tab2listHeader);
		for (int i = 0; i < tab2.getNBT().length; i++)
			tab2tab2list.addInterpolationRange(NBT[i], INT[i]);

		ctx.statistic("MF6 LAW1 Legendre, interp. scheme",
				"E interpolation scheme=" + StringToolbox.join(",", INT));

		int nbEmptyContinuous = 0, nbNonEmptyContinuous = 0;

		// Each LIST record gives one incident energy Ei. Its first ND energies feed discretePart
		// and its remaining NEP-ND energies become one inner TAB2 in tab2tab2list.
		for (int i = 0; i < records.length; i++) {
			// Read Ei,ND,NA,NEP,Ej,EP',f0',NA coef from each LIST record

			BigDecimal Ei = records[i].getC2(); // incident energy

			int ND = records[i].getL1(); // number of discrete energies
			int NA = records[i].getL2(); // number of terms in the cosine
											// expansion; NA per record
			int NEP = records[i].getN2(); // number of discrete + continuous
											// energies j

			BigDecimal[] data = records[i].getDataBD();

			ctx.statistic("MF6 LAW1 Legendre, ND", "ND=" + ND);

			// data[k*(NA+2) + 0], k=[0,ND-1] - E' of discrete energy
			// data[k*(NA+2) + i+1], k=[0,ND-1] - coef i

			// if ND>0 we have discret energies
			if (ND > 0) {
				List discreteEnergies = new ArrayList();
				for (int j = 0; j < ND; j++) {
					// Each energy takes NA+2 values: E' then NA+1 coefficients. With NA=2 the
					// stride is 4, so energy j=1 starts at data[4] and its coefficients are
					// data[5..7].
					int offset = (NA + 2) * j;
					BigDecimal EPj = data[offset]; // with (NA+2)*j we take the
													// j-th energy
					ENDF_CONT listHeader = new ENDF_CONT(BigDecimal.ZERO, EPj,
							0, 0, NA + 1, 0);
					ENDF_LIST list = new ENDF_LIST(listHeader);

					for (int k = 0; k <= NA; k++) {// 0 .. NA
						// k + 0.5 equals (2k+1)/2, built as a decimal string; e.g. k=2 gives
						// "2.5", which scales the third coefficient.
						BigDecimal tkp1_2 = new BigDecimal(Integer
								.toString(k)
								+ ".5");
						list.addData(tkp1_2.multiply(data[offset + k + 1]));
					}

					ctx.statistic("MF6 LAW1 Legendre, Legendre order",
							"Legendre order=" + NA);

					// Each discrete energy becomes a Legendre polynomial in mu on [-1, 1].
					ENDF_Polynomial poly = new ENDF_Polynomial(
							Variable.MU,
							list,
							LegendreBase.INSTANCE,
							new DoubleRange(-1.0, 1.0));

					ContinuumEnergyAngleDiscreteEnergies.DiscreteEnergy discreteEnergy = new ContinuumEnergyAngleDiscreteEnergies.DiscreteEnergy(
							EPj, poly);

					discreteEnergies.add(discreteEnergy);
				}

				ContinuumEnergyAngleDiscreteEnergies.Spectrum discreteSpectrum = new ContinuumEnergyAngleDiscreteEnergies.Spectrum(
						Ei);
				discreteSpectrum.setDiscreteEnergies(discreteEnergies);
				discretePart.addSpectrum(discreteSpectrum);
			}

			// if NEP-ND > 0 we have continuous energies (not discrete ones)
			if (NEP - ND <= 0) {
				// Records without continuous energies are counted so the save step below can
				// refuse a table with missing incident energies.
				nbEmptyContinuous++;
			} else {
				nbNonEmptyContinuous++;
				ENDF_CONT tab2listHeader = new ENDF_CONT(BigDecimal.ZERO, Ei,
						0, 0, 1, NEP - ND);
				ENDF_TAB2 tab2list = new ENDF_TAB2(tab2listHeader);
				// One range covering all NEP-ND outgoing energies, using LEP from the original
				// TAB2 header.
				tab2list.addInterpolationRange(NEP - ND, LEP);

				for (int j = 0; j < NEP - ND; j++) {
					// Continuous energies follow the ND discrete ones in the same array, so the
					// offset skips ND blocks of NA+2 values; with ND=1, NA=2 and j=0 the offset is
					// 4.
					int offset = (NA + 2) * (ND + j);
					BigDecimal EPj = data[offset];
					ENDF_CONT listHeader = new ENDF_CONT(BigDecimal.ZERO, EPj,
							0, 0, NA + 1, 0);
					ENDF_LIST list = new ENDF_LIST(listHeader);

					for (int k = 0; k <= NA; k++)// 0 .. NA
					{
						BigDecimal tkp1_2 = new BigDecimal(Integer
								.toString(k)
								+ ".5");
						list.addData(tkp1_2.multiply(data[offset + k + 1]));
					}

					tab2list.addDistribution(list);
				}

				tab2list.check();
				tab2tab2list.addDistribution(tab2list);
			}
		}

		// Both parts are saved only when every incident energy had continuous energies. If any
		// record had none, neither the discrete nor the continuous part is attached.
		if (nbNonEmptyContinuous > 0 && nbEmptyContinuous == 0) {
			if (!discretePart.isEmpty())
				product.setDiscreteDistribution(discretePart);

			// Checked here, only once all inner TAB2s have been added.
			tab2tab2list.check();
			ctx.statistic(tab2tab2list);

			// Create a 3D distribution EIncident,EProduct,MU
			Object[] specificParameters = new Object[] { LegendreBase.INSTANCE,
					new DoubleRange(-1.0, 1.0) };
			// Outer level tabulates over E, inner over E', and each leaf is a Legendre polynomial
			// in mu; the extra parameters give the basis and the mu range for those leaves.
			ENDF_Tabulated2 function = new ENDF_Tabulated2(new Variable[] {
					Variable.E, Variable.E_PRIME, Variable.MU }, tab2tab2list,
					new Class[] { ENDF_Tabulated2.class, ENDF_Polynomial.class },
					specificParameters);

			ContinuumEnergyAngle continuousDistrib = new ContinuumEnergyAngle(
					LCT, A, function, "Legendre");

			product.setContinuousDistribution(continuousDistrib);
		}
	}

	private void parseContinuumEnergyAngleTabulated(ENDF_FilterContext ctx,
			ProductEnergyAngleDistribution product, int LCT, int A,
			ENDF_TAB2 tab2, int LANGminus10) throws ENDF_Exception {
		// Each LIST record holds NEP energies, each given as E', f0 and
		// NA/2 (mu, value) pairs.

		// TODO: this code is not finished, it does not integrate discrete
		// energies.

		int[] NBT = tab2.getNBT();
		int[] INT = tab2.getINT();

		ENDF_LIST records[] = new ENDF_LIST[tab2.getDistributions().length];
		for (int i = 0; i < tab2.getDistributions().length; i++)
			records[i] = (ENDF_LIST) tab2.getDistributions()[i];

		int LEP = tab2.getL2();

		// Built like the Legendre case: one entry per LIST record, with the incoming E
		// interpolation ranges.
		ENDF_CONT tab2tab2tab1Header = new ENDF_CONT(BigDecimal.ZERO,
				BigDecimal.ZERO, 0, 0, NBT.length, records.length);
		ENDF_TAB2 tab2tab2tab1 = new ENDF_TAB2(tab2tab2tab1Header);
		for (int i = 0; i < tab2.getNBT().length; i++)
			tab2tab2tab1.addInterpolationRange(NBT[i], INT[i]);

		for (int i = 0; i < records.length; i++) {
			// Read Ei,ND,NA,NEP,Ej,EP',f0',NA coef from each LIST record

			BigDecimal Ei = records[i].getC2(); // incident energy

			int ND = records[i].getL1(); // number of discrete energies
			int NA = records[i].getL2(); // number of terms in the cosine
											// expansion; NA per record
			int NEP = records[i].getN2(); // number of discrete + continuous
											// energies j

			BigDecimal[] data = records[i].getDataBD();

			ctx.statistic("MF6 LAW1 Tabulated", "ND=" + ND);

			// data[k*(NA+2) + 0] - E' of energy k
			// data[k*(NA+2) + 1] - f0 of energy k
			// data[k*(NA+2) + 2..] - (mu, value) pairs

			ENDF_CONT tab2tab1Header = new ENDF_CONT(BigDecimal.ZERO, Ei, 0, 0,
					1, NEP);
			// All NEP energies of the record go into this inner table, each becoming one TAB1 in
			// mu.
			ENDF_TAB2 tab2tab1 = new ENDF_TAB2(tab2tab1Header);
			tab2tab1.addInterpolationRange(NEP, LEP); // TODO - as for Legendre,
														// included
														// discrete ones?

			for (int j = 0; j < NEP; j++) // TODO - as for Legendre, included
											// discrete ones?
			{
				// Each energy takes NA+2 values: E', f0, then NA/2 (mu, p) pairs. With NA=4 the
				// stride is 6, so energy j=1 starts at data[6].
				int offset = (NA + 2) * j;
				BigDecimal EPj = data[offset]; // with (NA+2)*j we take the j-th
												// energy
				ENDF_CONT tab1Header = new ENDF_CONT(BigDecimal.ZERO, EPj, 0, 0,
						1, NA / 2);
				ENDF_TAB1 tab1 = new ENDF_TAB1(tab1Header);
				// NA/2 points using the interpolation code derived from LANG, e.g. NA=4 gives 2
				// points.
				tab1.addInterpolationRange(NA / 2, LANGminus10);

				BigDecimal f0 = data[offset + 1];

				for (int k = 0; k < NA / 2; k++) {// 0 .. NA/2

					// Pair k sits after E' and f0: with NA=4 at offset 0, pair 0 is data[2],
					// data[3] and pair 1 is data[4], data[5].
					BigDecimal muk = data[offset + 1 + 1 + k * 2 + 0]; // 1st
																		// point
					BigDecimal b = data[offset + 1 + 1 + k * 2 + 1]; // 2nd
																		// point

					// p(mu) is normalized to 1 over mu, so f = f0 p(mu) gives back f0 over mu
					double fk = b.doubleValue() * f0.doubleValue();

					// Values are stored as doubles here, unlike the Legendre path, which keeps
					// BigDecimal coefficients.
					tab1.addData(muk.doubleValue(), fk);
				}

				tab1.check();
				tab2tab1.addDistribution(tab1);
			}

			tab2tab1.check();
			tab2tab2tab1.addDistribution(tab2tab1);
		}

		tab2tab2tab1.check();
		ctx.statistic(tab2tab2tab1);

		// Create a 3D distribution EIncident,EProduct,MU
		ENDF_Tabulated2 function = new ENDF_Tabulated2(new Variable[] {
				Variable.E, Variable.E_PRIME, Variable.MU }, tab2tab2tab1,
				new Class[] { ENDF_Tabulated2.class, ENDF_Tabulated1.class },
				new Object[] { });

		ContinuumEnergyAngle continuousDistrib = new ContinuumEnergyAngle(LCT,
				A, function, "Tabulated");
		product.setContinuousDistribution(continuousDistrib);
	}

	private void parseContinuumEnergyAngleKalbachMann(ENDF_FilterContext ctx,
			ProductEnergyAngleDistribution product, int LCT, int A, int ZA_A,
			BigDecimal AWR_A, BigDecimal ZA_b, BigDecimal AWR_b, ENDF_TAB2 tab2,
			int MT, DataTypeId datatypeId) throws ENDF_Exception {
		// Kalbach-Mann parameters are kept in the TAB2 and handled by KalbachMannFunction, which
		// also gets the target and product ZA/AWR and the MT for the separation-energy work.
		KalbachMannFunction function = new KalbachMannFunction(ctx, ZA_A,
				AWR_A, ZA_b, AWR_b, tab2, MT, datatypeId);
		ContinuumEnergyAngle continuousDistrib = new ContinuumEnergyAngle(LCT,
				A, function, "Kalbach-Mann");
		product.setContinuousDistribution(continuousDistrib);
	}

	private void parseDiscreteTwoBodyScattering(
			ProductEnergyAngleDistribution product, int LCT, int A,
			ENDF_TAB2 tab2list) throws ENDF_Exception {
		// Builds from the TAB2 after parseSubsection has checked that its LANG is common; an
		// ENDF_Exception here is caught by the caller.
		product.setContinuousDistribution(new DiscreteTwoBodyScattering(LCT, A,
				tab2list));
	}

	private void parseIsotropicDiscreteEmission(
			ProductEnergyAngleDistribution product, int LCT, int A) {
		product.setContinuousDistribution(new IsotropicDiscreteEmission(LCT, A));
	}

	private void parseDiscreteTwoBodyRecoils(
			ProductEnergyAngleDistribution product, int LCT, int A) {
		product.setContinuousDistribution(new DiscreteTwoBodyRecoils(LCT, A));
	}

	private void parseChargedParticleElasticScattering(
			ProductEnergyAngleDistribution product, int LCT, int A,
			ENDF_TAB2 tab2list) throws ENDF_Exception {
		// Called only after all LIST records have been checked for a single LTP.
		product.setContinuousDistribution(new ChargedParticleElasticScattering(
				LCT, A, tab2list));
	}

	private void parseNBodyPhaseSpace(
			ProductEnergyAngleDistribution product, int LCT, int A,
			ENDF_CONT cont) {
		// The CONT record is passed as read, with no further checks.
		product.setContinuousDistribution(new NBodyPhaseSpace(LCT, A, cont));
	}

	private void parseLaboratoryAngleEnergy(
			ProductEnergyAngleDistribution product, int LCT, int A,
			ENDF_TAB2 tab2tab2tab1) throws ENDF_Exception {
		// Builds from the nested TAB2/TAB2/TAB1 read for LAW=7.
		product.setContinuousDistribution(new LaboratoryAngleEnergy(LCT, A,
				tab2tab2tab1));
	}
}
