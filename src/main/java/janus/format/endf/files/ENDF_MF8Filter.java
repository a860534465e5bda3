package janus.format.endf.files;

import janus.data.Data;
import janus.data.DataLeaf;
import janus.database.CategoryId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.decay.DecayContinuousSpectrum;
import janus.format.endf.data.decay.DecayDiscreteSpectrum;
import janus.format.endf.data.decay.DecayEmptySpectrum;
import janus.format.endf.data.decay.DecayGeneralInfo;
import janus.format.endf.data.decay.DecayLine;
import janus.format.endf.data.decay.RadiationSpectra;
import janus.format.endf.data.decay.RuntimeDecayPathData;
import janus.format.endf.data.decay.btspec.BtSpec;
import janus.format.endf.data.decay.btspec.DecayBTSPECBetaLineShapesSpectrum;
import janus.format.endf.data.decay.btspec.DecayBTSPECBetaSpectrum;
import janus.format.endf.data.fission.ENDF_FissionYields;
import janus.format.endf.data.fission.ENDF_ParentFissionYields;
import janus.format.endf.data.fission.ParentFissionYields;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.bd.BigDecimal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * MF=8 filter. MT 454 and 459 carry fission product yields, MT 457 radioactive decay data, and
 * every other MT is parsed as radioactive nuclide production.
 */
public class ENDF_MF8Filter extends ENDF_FileFilter{

	
	//--------------------------------------------------------------------------------------------
	//
	//	Fission Product Yields, MT=454 and 459
	//
	//--------------------------------------------------------------------------------------------
	/** Fission product yields, MT=454 and MT=459, MF=8. */
	private void parseFissionProductYield(ENDF_FilterContext ctx, int MT) throws ENDF_Exception, IOException, FormatFilterOutputException {
		ctx.beginMT(MT);
		ENDF_HEAD head;
		
		ENDF_FissionYields.Id datanodeId;
		switch(MT) {
		case 454:		// Independent fission product yields
			datanodeId = ENDF_FissionYields.PARENT_INDEPENDANT;
			break;
		case 459:		// Cumulative fission product yields
			datanodeId = ENDF_FissionYields.PARENT_CUMULATIVE;
			break;
		default:
			throw new ENDF_Exception("Unexpected case", "MT="+MT+" in parseFissionProductYields");
		}		

		// HEAD
		head = ctx.in.parseHEAD(ctx);
		
		// Information contained in this header
		int ZA = head.getZA();
		int LE = head.getL1();			// Energy dependency
		
		// Read the lists
		int nb;
		// LE=0 means the yields do not depend on energy and exactly one LIST follows. Otherwise LE
		// lists follow, one per incident energy; LE=3 reads three LISTs, all tied to the same ZA.
		if (LE == 0) 
			// Not energy dependant
			nb = 1;
		else 
			// Energy dependant
			nb = LE;
		Data[] fissionYields = new Data[nb];
		ENDF_LIST list;
		for(int i=0; i<nb; i++) {
			list = ctx.in.parseLIST();
			fissionYields[i] = new ParentFissionYields(ZA, list);
		}
				
		// SEND
		ctx.in.parseSEND();

		// Output
		Location location = ctx.endMT();
		ENDF_FissionYields data = new ENDF_ParentFissionYields(datanodeId, fissionYields);
		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.FISSION);
		refs.setDatablockId(MaterialDatablockId.FISSION_YIELDS);
		ctx.output.put(refs, data, ctx.currentENDFRefs, location);			
	}
	

	//--------------------------------------------------------------------------------------------
	//
	//	Radioactive decay
	//
	//--------------------------------------------------------------------------------------------
	@Override
	public void parseMT(ENDF_FilterContext ctx, int MT) throws ENDF_Exception, IOException, FormatFilterOutputException {
		// Any MT other than 454, 457 and 459 goes to the production parser, which throws unless
		// its NO flag is 0 or 1.
		switch(MT) {
		case 454: 	// Independent fission product yields
		case 459:	// Cumulative fission product yields
			parseFissionProductYield(ctx, MT);
			break;
		case 457:	// Radioactive decay
			parseRadioactiveDecay(ctx);
			break;
		default:	// Radioactive Nuclide Production
			parseRadioactiveNuclideProduction(ctx, MT);
		}
	}

	
	
	private void parseRadioactiveDecay(ENDF_FilterContext ctx) throws ENDF_Exception, IOException, FormatFilterOutputException {
		ctx.beginMT(457);

		//
		//	HEAD (ZA, AWR, LIS, LISO, NST, NSP)
		//
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);

		// Information contained in this header
		int ZA = head.getZA();
		BigDecimal AWR = head.getAWR();
		int LIS, LISO;						// LIS only used for statistics
		int NST;							// 0: normal, 1: special
		int NSP;							// Nb radiations (decay spectrum)
		int NDK;							// Nb decay modes
		
		LIS = head.getL1();
		LISO = head.getL2();
		NST = head.getN1();
		NSP = head.getN2();
		ctx.statistic("MF8 MT457 LIS/LISO", "LIS="+LIS+" LISO="+LISO);
		ctx.statistic("MF8 MT457 NSP (number of radiation types)", "NSP = "+NSP);
		
		//
		//	HEADER (C1, C2, L1, L2, NC, 0)
		//
		ENDF_LIST listInfo;
		listInfo = ctx.in.parseLIST();
		listInfo.getC1();
		ctx.statistic("MF8 MT457 NC (number of decay energies)", "NC="+listInfo.getN1());

		//
		//	DECAY MODES (C1,C2,L1,L2,NDK,0)(RTYP,RFS,BR,BRerror,q,qerror)_1,(...)_2,...
		//
		ENDF_LIST listDecayModes;
		listDecayModes = ctx.in.parseLIST();
		NDK = listDecayModes.getN2();
		ctx.statistic("MF8 MT457 NDK (number of decay modes)", "NDK="+NDK);
		// Each decay mode takes 6 values, and RTYP is the first of them, so mode i=2 reads element
		// 12. A length mismatch only raises a warning, and only when NST is 0.
		if(NST == 0 && listDecayModes.getDataBD().length != 6*NDK)
			ctx.warning("Mismatch between LIST length and NDK, should be 6*NDK, will take NDK",
					"NDK="+NDK+", list length="+listDecayModes.getDataBD().length);
		for(int i=0;i<NDK;i++)
			ctx.statistic("MF8 MT457 RTYP (decay mode)", "RTYP="+listDecayModes.getDataBD()[6*i]);
		
		//
		// Now stored as information, since many decays modes per radioactive nuclide
		//
		MaterialId matId = ENDF_DatabaseIdConverter.ZA2MaterialId(ZA, LISO);
		
		DecayGeneralInfo decayGeneralInfo;
		// With no decay modes, the general info is built from C1 and C2 of the decay-mode LIST. C2
		// must be integral, since intValueExact throws on a fraction.
		if(NDK <= 0) {
			decayGeneralInfo = new DecayGeneralInfo(matId,
				listDecayModes.getC1(), listDecayModes.getC2().intValueExact());
		}
		else {
			decayGeneralInfo = new DecayGeneralInfo(matId, 
				AWR, BigDecimal.ZERO,
				listInfo, listDecayModes);
		}
		// One slot per radiation type (NSP). A slot left null is reported as a warning at output
		// time.
		Data[] datas = new Data[NSP];

		//
		//	Spectrum loop for each radiation type
		//
		ENDF_LIST list3, list4;
		for(int i = 0; i<NSP; i++) {
			//
			// LIST 1
			//
			list3 = ctx.in.parseLIST();
			int STYP = list3.getC2().intValueExact();	// decay type
			int LCON = list3.getL1();					// contin. spectrum
			int NER = list3.getN2();					// Ndiscrete energies

			// The first six LIST values are read by position, so the LIST must hold at least six
			// values.
			BigDecimal[] list3Data = list3.getDataBD();
			BigDecimal FD = list3Data[0];
			BigDecimal deltaFD = list3Data[1];
			BigDecimal ERavg = list3Data[2];	// [eV] avg disc energy
			BigDecimal deltaERavg = list3Data[3];		// [eV]
			BigDecimal FC = list3Data[4];
			BigDecimal deltaFC = list3Data[5];
			
			ctx.statistic("MF8 MT457 STYP (decay spectra type)", "STYP="+STYP);
			ctx.statistic("MF8 MT457 LCON (continuum spectrum flag)", "LCON="+LCON);
			ctx.statistic("MF8 MT457 LCON/STYP", "LCON="+LCON+" STYP="+STYP);

			// sum of NER for statistics
			ctx.sum("STYP="+STYP, NER);

			List<DataLeaf> spectraNodes = new ArrayList<DataLeaf>();
			
			// discrete spectrum, for LCON = 0 or LCON = 2
			if(LCON != 1) {
				//
				// Case NER>0 : LIST 2
				//
				if(NER > 0) {
					DecayLine[] lines = new DecayLine[NER];
					for(int j = 0; j<NER; j++) {
						list4 = ctx.in.parseLIST();
						lines[j] = new DecayLine(list4);
					}
					DecayDiscreteSpectrum discreteSpectrum = new DecayDiscreteSpectrum(STYP, FD, deltaFD, lines, ERavg, deltaERavg);
					spectraNodes.add(discreteSpectrum);
					
					//
					// Compute BTSPEC beta spectra
					//
					if (BtSpec.canCompute(discreteSpectrum)) {
						// BTSPEC needs Z and A. Only isotope ids (type 2) can be cast to
						// IsotopeMaterialId; any other type only warns.
						if (matId.getType() == MaterialId.ISOTOPIC) {
							IsotopeMaterialId isotopeId = (IsotopeMaterialId) matId;
							DecayBTSPECBetaSpectrum btSpec = new DecayBTSPECBetaSpectrum(discreteSpectrum, isotopeId);
							spectraNodes.add(btSpec);
							DecayBTSPECBetaLineShapesSpectrum btSpecShapes = new DecayBTSPECBetaLineShapesSpectrum(discreteSpectrum, isotopeId);
							spectraNodes.add(btSpecShapes);
						}
						else ctx.warning("BTSPEC: Cannot extract Z and A value", matId.toShortString());
					}
				}
				// Case NER=0 : no LIST_2
				else spectraNodes.add(new DecayEmptySpectrum(STYP, ERavg, deltaERavg));
			}
			
			// continuous spectrum, for LCON = 1 or LCON = 2
			if (LCON != 0) {
				ENDF_TAB1 tab1 = ctx.in.parseTAB1();
				int LCOV = tab1.getL2();					// Covariances
				spectraNodes.add(new DecayContinuousSpectrum(STYP, FC, deltaFC, tab1, ERavg, deltaERavg));
				// The covariance LIST is kept nowhere, but it must still be read so that the next
				// spectrum starts on the right record.
				if(LCOV != 0) {
					ctx.in.parseLIST();		// discard
					ctx.statistic("MF8 MT457 LCOV", "LCOV=" + LCOV);
				}
			}
			
			// A single spectrum is stored as it is. Several spectra are wrapped together under
			// their STYP.
			switch(spectraNodes.size()) {
			case 0:		// wrong
				datas[i] = null;
				break;
			case 1:		// single spectrum
				datas[i] = spectraNodes.get(0);
				break;
			default:	// several spectra
				datas[i] = new RadiationSpectra(STYP, spectraNodes);
			}
		}
		
		// SEND
		ctx.in.parseSEND();
		 
		// Output
		Location location = ctx.endMT();
		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.DECAY);
		refs.setDatablockId(MaterialDatablockId.DECAY);
		// General info is output before the spectra. Decay path data is added only for unstable
		// isotopes (type 2), because it needs an IsotopeMaterialId.
		ctx.output.put(refs, decayGeneralInfo, ctx.currentENDFRefs, location);
		// decay path data for unstable isotopes
		if( ! decayGeneralInfo.isStable() && refs.getMaterialId().getType() == MaterialId.ISOTOPIC) {
			ctx.output.put(refs, 
				new RuntimeDecayPathData((IsotopeMaterialId) refs.getMaterialId()),
				ctx.currentENDFRefs, location);
		}
		for(int i = 0; i<datas.length; i++) {
			if(datas[i] != null)
				ctx.output.put(refs, datas[i], ctx.currentENDFRefs, location);
			else
				ctx.warning("No discrete nor continuous spectrum !", "NSP="+NSP);
		}
	}

	
	/**
	 * The NS records are read only to advance the reader. Nothing from them is kept, and a null
	 * data entry carries the section location.
	 */
	private void parseRadioactiveNuclideProduction(ENDF_FilterContext ctx, int MT) throws ENDF_Exception, IOException, FormatFilterOutputException{
		ctx.beginMT(MT);

		ctx.statistic("MF8 Radioactive Nuclide production","MT="+MT);
		//
		// HEAD (ZA, AWR, LIS, LISO, NS, NO)
		//
		ENDF_HEAD head;
		head = ctx.in.parseHEAD(ctx);
		
		int LIS=head.getL1();		// isomeric state
		int LISO = head.getL2();	// Isomeric state number
		int NS = head.getN1();		// Number of secondary products for this MF/MT
		int NO = head.getN2();		// Representation
		
		switch(NO) {
		case 0:	// A complete decay chain is given in this MT.
			for(int i=0;i<NS;i++) {
				ctx.in.parseLIST();
				ctx.statistic("MF8 Radioactive Nuclide production","NO=0 (Complete decay chain given in this MT)");
			}
			break;
		case 1:	// A complete decay chain is given in MT=457.
			for (int i=0;i<NS;i++) {
				ctx.in.parseCONT();
				ctx.statistic("MF8 Radioactive Nuclide production","NO=1 (Decay chain given MT 457)");
			}
			break;
		default:
			throw new ENDF_Exception(
					"ENDF_MF8Filter - Unexpected case",
					"MT="+MT+" NO="+NO);
		}
		
		// SEND
		ctx.in.parseSEND();
		
		// Output
		Location location = ctx.endMT();
		ctx.output.put(ctx.currentRefs, null, ctx.currentENDFRefs, location);
	}
}
