/*
 * Turns GENDF raw sections into histogram cross sections and fluxes, filed in a tree of
 * temperature DataBlocks that each hold one dilution node per sigma0 value, and that node collects
 * the GENDF_Section and GENDF_Flux objects. addRawSection is called once per raw section. For
 * every sigma0 and Legendre order it builds two ENDF_TAB1 tables on the neutron group boundaries
 * of the shared GENDF_GroupsData and files them through the get-or-create helpers. getResult is
 * meant to come after the last addRawSection, since with KEEP_ONE_FLUX set the retained fluxes
 * only enter the tree there.
 */
package janus.format.gendf.data;

import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataNodeId;
import janus.database.BaseException;
import janus.database.DataBlock;
import janus.database.gendf.TemperatureId;
import janus.database.local.gendf.GENDFBaseException;
import janus.db.JanisIdSet;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GENDF_Builder2 {
	/* ---------------------- Static attributes ---------------------- */
	private static boolean KEEP_ONE_FLUX = false;
	
	/* ---------------------- Attributes ---------------------- */
	private GENDF_GroupsData groupsData;
	/**
	 * Maps each TemperatureId to its DataBlock; getResult returns this live map.
	 */
	private Map /* HashMap */ temperaturesMap;
	/**
	 * Used only when KEEP_ONE_FLUX is set: holds one flux per temperature and sigma0 pair until
	 * getResult files it.
	 */
	private Map /* HashMap */ fluxMap;

	/* ---------------------- Class ---------------------- */
	private static class TemperatureSigma0Key {
		/* ---------------------- Attributes ---------------------- */
		private double temperature;
		private double sigma0;
		
		/* ---------------------- Object management ---------------------- */
		public TemperatureSigma0Key(double temperature, double sigma0) {
			this.temperature = temperature;
			this.sigma0 = sigma0;
		}
		
		public double getTemperature() {
			return temperature;
		}
		
		public double getSigma0() {
			return sigma0;
		}
		
		/* ---------------------- java.lang.Object support ---------------------- */
		public int hashCode() {
			// Hashes each double the way Double.hashCode does and sums the two, so keys with
			// bit-identical fields hash alike.
			long v = Double.doubleToLongBits(temperature);
			int result = (int) (v ^ (v >>> 32));
			v = Double.doubleToLongBits(sigma0);
			result += (int) (v ^ (v >>> 32));
			return result;
		}

		public boolean equals(Object o) {
			TemperatureSigma0Key other = (TemperatureSigma0Key) o;
			return (temperature == other.temperature && sigma0 == other.sigma0);
		}
	}
	
	/* ---------------------- Object management ---------------------- */
	public GENDF_Builder2(GENDF_GroupsData groupsData) {
		// Store the attributes
		this.groupsData = groupsData;
		
		//Create the initial collections
		temperaturesMap = new HashMap();
		fluxMap = new HashMap();
	}
	
	public void addRawSection(GENDF_RawSection rawSection, int MT, double TEMPIN) throws BaseException {
		// Extract the needed data from the rawSection
		ENDF_CONT cont = rawSection.getCONT();
		cont.getC1(); // ZA
		cont.getC2(); // AWR
		// NL Legendre orders and NZ sigma0 values give NL*NZ tables of each kind for this section.
		int NL = cont.getL1();
		int NZ = cont.getL2();
		cont.getN1(); // LSIGZ
		cont.getN2();
		// One row per group with data, with IGs holding the matching group numbers; each row
		// stores NL*NZ flux values followed by NL*NZ cross section values.
		double[][] As = rawSection.getAs();
		int[] IGs = rawSection.getIGs();
		int nbNonZeroGroups = As.length;
		rawSection.getTEMP();
		rawSection.getNG2();
		rawSection.getIG2L0();
		
		// Determine the number of groups to keep
		int nbGroupsToKeep;
		// The last row is kept only when it directly follows the previous group; e.g. IGs
		// {3,4,5,9} keeps 3 rows, while {3,4,7,8} keeps all 4.
		if (nbNonZeroGroups == 1) {
			nbGroupsToKeep = 1;
		} else if (IGs[nbNonZeroGroups - 1] == IGs[nbNonZeroGroups - 2] + 1) {
			nbGroupsToKeep = nbNonZeroGroups;
		} else {
			nbGroupsToKeep = nbNonZeroGroups - 1;
		}
		
		// A group left out between two given ones holds zero: one more point closes the group before it
		int nbGaps = 0;
		// E.g. IGs {3,4,7,8}: only 7 fails to follow its predecessor, so nbGaps is 1.
		for (int iGroup = 1; iGroup < nbGroupsToKeep; iGroup++) {
			if (IGs[iGroup] != IGs[iGroup - 1] + 1) nbGaps++;
		}
		
		// Create new sections
		try {
			for (int iSigma0 = 0; iSigma0 < NZ; iSigma0++) {
				double sigma0 = groupsData.getSigma0(iSigma0);
				for (int iLegendre = 0; iLegendre < NL; iLegendre++) {
					// Create the empty tabs that will contain the new section and flux
					ENDF_CONT dummyCont = new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, 0, 0, 1, nbGroupsToKeep + nbGaps + 1);
					// The dummy CONT declares one point per kept group, one per gap and one
					// closing boundary, 4+1+1 = 6 for IGs {3,4,7,8}, which check() verifies below.
					ENDF_TAB1 tab1Sigma = new ENDF_TAB1(dummyCont);
					// A single range with ENDF law 1 makes both tables histograms, each value
					// holding until the next point.
					tab1Sigma.addInterpolationRange(nbGroupsToKeep + nbGaps + 1, 1);
					ENDF_TAB1 tab1Flux = new ENDF_TAB1(dummyCont);
					tab1Flux.addInterpolationRange(nbGroupsToKeep + nbGaps + 1, 1);
					
					// Fill the section with the data coming from the rawSection
					int IG = -1;
					double sigma = 0;
					double flux = 0;
					for (int iGroup = 0; iGroup < nbGroupsToKeep; iGroup++) {
						// A jump in group numbers adds a zero at the upper boundary of the
						// previous group; for 4 followed by 7, boundary 4 carries 0 up to boundary
						// 6, where group 7 starts.
						if (IG != -1 && IGs[iGroup] != IG + 1) {
							double eGap = groupsData.getNeutronGroupsBoundaries(IG);
							tab1Sigma.addData(eGap, 0);
							tab1Flux.addData(eGap, 0);
						}
						IG = IGs[iGroup];
						double e = groupsData.getNeutronGroupsBoundaries(IG - 1);
						// Group IG spans boundaries IG-1 to IG and is placed at its lower bound;
						// column iSigma0*NL + iLegendre picks the flux for this dilution and
						// order, and the cross section sits NL*NZ columns further on.
						flux = As[iGroup][iSigma0 * NL + iLegendre];
						sigma = As[iGroup][NL*NZ + iSigma0 * NL + iLegendre];
						tab1Sigma.addData(e, sigma);
						tab1Flux.addData(e, flux);
					}
					
					// If required, add the closing boundary of the last group
					if (IG != -1) {
						// Repeats the last values at the upper bound of the last group so that
						// step has an end; for IGs {3,4,7,8} the points fall on boundaries
						// 2,3,4,6,7,8.
						double e = groupsData.getNeutronGroupsBoundaries(IG);
						tab1Sigma.addData(e, sigma);
						tab1Flux.addData(e, flux);
					}
					
					// Check consistency
					tab1Sigma.check();
					tab1Flux.check();
					
					// Create the GENDF section
					GENDF_Section gSection = new GENDF_Section(MT, iLegendre, NL, TEMPIN, tab1Sigma);
					addSection(gSection, sigma0, TEMPIN);
					
					// Create the GENDF flux
					GENDF_Flux gFlux = new GENDF_Flux(MT, iLegendre, NL, TEMPIN, tab1Flux);
					addFlux(gFlux, sigma0, TEMPIN);
				}
			}
		} catch (ENDF_Exception e) {
			throw new GENDFBaseException(e);
		}
	}
	
	/**
	 * Looks the block up by a TemperatureId built from the temperature, creating and storing one
	 * only when no entry matches, so all data of one temperature share a block.
	 */
	private DataBlock getOrCreateTemperatureDatablock(double temperature) {
		TemperatureId key = new TemperatureId(temperature);
		DataBlock result;
		if (!temperaturesMap.containsKey(key)) {
			result = new DataBlock(key);
			temperaturesMap.put(key, result);
		} else {
			result = (DataBlock) temperaturesMap.get(key);
		}
		return result;
	}
	
	/**
	 * Finds the dilution node whose Id equals one built from sigma0, compared exactly with ==, and
	 * adds a new node to the block when none is present.
	 */
	private DataNode getOrCreateDilutionDatanode(DataBlock temperatureDatablock, double sigma0) throws BaseException {
		DataNodeId id = new GENDF_DilutionDatanode.Id(sigma0);
		JanisIdSet presentIds = temperatureDatablock.getDatasIds();
		GENDF_DilutionDatanode result;
		if (!presentIds.contains(id)) {
			result = new GENDF_DilutionDatanode(sigma0);
			temperatureDatablock.addData(result);
		} else {
			result = (GENDF_DilutionDatanode) temperatureDatablock.getData(new DataId[] {id});
		}
		return result;
	}
	
	private void addSection(GENDF_Section gSection, double sigma0, double temperature) throws BaseException {
		DataBlock temperatureDatablock = getOrCreateTemperatureDatablock(temperature);
		DataNode dilutionDatanode = getOrCreateDilutionDatanode(temperatureDatablock, sigma0);
		dilutionDatanode.addData(gSection);
	}
	
	/**
	 * With KEEP_ONE_FLUX unset, every flux is filed at once next to its section.
	 */
	private void addFlux(GENDF_Flux gFlux, double sigma0, double temperature) throws BaseException {
		if (KEEP_ONE_FLUX) {
			TemperatureSigma0Key key = new TemperatureSigma0Key(temperature, sigma0);
			if (fluxMap.containsKey(key)) {
				GENDF_Flux otherFlux = (GENDF_Flux) fluxMap.get(key);
				DoubleRange otherRange = otherFlux.getDefinitionRange();
				DoubleRange newRange = gFlux.getDefinitionRange();
				// A stored flux is replaced only when the new one reaches strictly below its
				// minimum and strictly above its maximum; an equal or merely overlapping range
				// keeps the earlier flux.
				if (newRange.getMin() < otherRange.getMin() && newRange.getMax() > otherRange.getMax()) {
					fluxMap.put(key, gFlux);
				} 
			} else {
				fluxMap.put(key, gFlux);
			}
		} else {
			DataBlock temperatureDatablock = getOrCreateTemperatureDatablock(temperature);
			DataNode dilutionDatanode = getOrCreateDilutionDatanode(temperatureDatablock, sigma0);
			dilutionDatanode.addData(gFlux);
		}
	}
	
	/**
	 * Files the retained fluxes when KEEP_ONE_FLUX is set, then returns the temperature map
	 * itself.
	 */
	public Map /* HashMap */ getResult() throws BaseException {
		// Add flux if needed
		if (KEEP_ONE_FLUX) {
			Iterator it = fluxMap.keySet().iterator();
			while (it.hasNext()) {
				TemperatureSigma0Key key = (TemperatureSigma0Key) it.next();
				DataBlock temperatureDatablock = getOrCreateTemperatureDatablock(key.getTemperature());
				DataNode dilutionDatanode = getOrCreateDilutionDatanode(temperatureDatablock, key.getSigma0());
				GENDF_Flux gFlux = (GENDF_Flux) fluxMap.get(key);
				dilutionDatanode.addData(gFlux);
			}
		}
		
		// Return result
		return temperaturesMap;
	}
}
