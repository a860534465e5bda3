/*
 * Converts one ENDF MF=4 (angular distribution) section into stored data objects. parseMT reads
 * the HEAD record, keeps its L1 and L2 as LVT and LTT, and uses LTT to pick one of four parsers.
 * Each parser consumes the next records from ctx.in in a fixed order and returns a list of data:
 * one or two distributions, an optional transformation matrix and, in most cases, a computed
 * product. That product links the distribution to cross-section or neutron-production data. After
 * the closing SEND record, every item in the list is stored under the same ANGULAR reference for
 * the reaction MT. The helpers read the LVT and LTT fields, so they are valid only inside parseMT.
 */
package janus.format.endf.files;

import janus.data.Data;
import janus.data.DataId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.calculus.DataFunctionComputed;
import janus.data.calculus.DataFunctionLink;
import janus.data.calculus.DataFunctionUnion;
import janus.data.calculus.DataFunctionVirtual;
import janus.database.CategoryId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.angular.AbstractAngularDistribution;
import janus.format.endf.data.angular.AngularDifferentialCrossSection;
import janus.format.endf.data.angular.AngularDifferentialYield;
import janus.format.endf.data.angular.IsotropicDistribution;
import janus.format.endf.data.angular.PolynomialDistribution;
import janus.format.endf.data.angular.TabulatedDistribution;
import janus.format.endf.data.angular.TransformationMatrix;
import janus.format.endf.data.cross.ENDF_CrossSection;
import janus.format.endf.data.neutronproduction.NeutronProductionData;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB2;
import janus.format.endf.records.ENDF_TabulableRecord;
import janus.math.bd.BigDecimal;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Filter for MF = 4 (Angular distribution) data.
 *
 */
public class ENDF_MF4Filter extends ENDF_FileFilter {

    /**
     * Pairs output references with their associated data.
     */
    private static class SaveBufferEntry {
	private AbsoluteRefs refs;
	private Data data;

	/**
	 * Holds a reference set and a data object as a pair, storing both exactly as given.
	 */
	public SaveBufferEntry(AbsoluteRefs refs, Data data) {
	    this.refs = refs;
	    this.data = data;
	}
	public AbsoluteRefs getRefs() {
	    return refs;
	}
	public Data getData() {
	    return data;
	}
    };

    /**
     * Built once in the constructor and shared by every product the legendre and tabulated parsers
     * create. Each names data only by category and data id, with no datablock set.
     */
    private RelativesRefs relRefsCrossSection = null;
    private RelativesRefs relRefsNeutronProduction = null;

    /**
     * LVT value of the current angular distribution.
     */
    private int LVT;

    /**
     * LTT value of the current angular distribution.
     */
    private int LTT;


    /**
     * Both reference sets use the CROSS category and differ only in the data id they point to.
     */
    public ENDF_MF4Filter() {
	relRefsCrossSection = new RelativesRefs();
	relRefsCrossSection.setCategoryId(CategoryId.CROSS);
	relRefsCrossSection.setDataIds(new DataId[] {ENDF_CrossSection.ID});

	relRefsNeutronProduction = new RelativesRefs();
	relRefsNeutronProduction.setCategoryId(CategoryId.CROSS);
	relRefsNeutronProduction.setDataIds(new DataId[] {NeutronProductionData.ID});
    }

    /**
     * Handles LTT=0, which is accepted only with LVT=0 and LI=1. It reads a single CONT record and
     * returns a one-element list holding only the distribution, with no product.
     */
    private List isotropic(ENDF_FilterContext ctx, int MT)
	throws ENDF_Exception, IOException, FormatFilterOutputException {
	List result = new ArrayList();

	if (LVT != 0)  {
	    throw new ENDF_Exception("ENDF_MF4Filter - Unexpected case", 
				     "LTT=" + LTT + " LVT=" + LVT);
	}

	ENDF_CONT cont = ctx.in.parseCONT();
	int LI = cont.getL1();
	int LCT = cont.getL2();

	if (LI != 1)  {
	    throw new ENDF_Exception("ENDF_MF4Filter - Unexpected case", 
				     "LTT=" + LTT + " LVT=" + LVT +
				     " LI=" + LI);
	}

	// The distribution is built over the range -1 to 1, with LCT taken from the CONT record.
	AbstractAngularDistribution distribution = 
	    new IsotropicDistribution(-1, 1, LCT);
	result.add(distribution);

	return result;

    }

    /**
     * Handles LTT=1. It reads either a CONT or a LIST header, then a TAB2 record of Legendre
     * coefficient lists, and returns the distribution, the optional matrix and the product, in
     * that order.
     */
    private List legendre(ENDF_FilterContext ctx, int MT)  
	throws ENDF_Exception, IOException, FormatFilterOutputException {
	List result = new ArrayList();

	int LCT;
	TransformationMatrix matrix;
	// LVT=0 means a CONT record and no matrix; LVT=1 means a LIST record whose contents build the
	// transformation matrix. Any other LVT throws before more input is read, so the reader is left
	// just past the HEAD record.
	switch (LVT) {
	case 0:
	    {
		ENDF_CONT cont = ctx.in.parseCONT();
		int LI = cont.getL1();
		LCT = cont.getL2();

		if (LI != 0)  {
		    throw new ENDF_Exception("ENDF_MF4Filter - Unexpected case", 
					     "LTT=" + LTT + " LVT=" + LVT +
					     " LI=" + LI);
		}
		matrix = null;
	    }
	    break;
	case 1:
	    {
		// In the LIST header, L1 is LI and L2 is LCT. LI must be 0 for either LVT case.
		ENDF_LIST list = ctx.in.parseLIST();
		int LI = list.getL1();
		LCT = list.getL2();
		int NW = list.getN2();

		if (LI != 0)  {
		    throw new ENDF_Exception("ENDF_MF4Filter - Unexpected case", 
					     "LTT=" + LTT + " LVT=" + LVT +
					     " LI=" + LI);
		}

		matrix = new TransformationMatrix(LCT, list);
	    }
	    break;
	default:
	    	throw new ENDF_Exception("ENDF_MF4Filter - Unexpected case",
					 "LTT=" + LTT + " LVT=" + LVT);
	}

	ENDF_TAB2 tab2list = ctx.in.parseTAB2LIST();
	// For each energy, records the N1 field of its LIST as a "highest order" statistic. The cast
	// assumes parseTAB2LIST yields LIST records.
	ctx.statistic(tab2list);
	ENDF_TabulableRecord[] distribs = tab2list.getDistributions();
	for (int i=0 ; i < distribs.length ; i++) {
	    int highestOrder = ((ENDF_LIST)distribs[i]).getN1();
	    ctx.statistic("MF4 Legendre highest order", Integer.toString(highestOrder));
	}

	AbstractAngularDistribution distribution = 
	    new PolynomialDistribution(-1, 1, LCT, tab2list);
	result.add(distribution);

	if (matrix != null) {
	    result.add(matrix);
	}

	// Points at the distribution only by its data id. It works because the distribution is stored
	// under the same references as the product.
	RelativesRefs relRefsDistrib = new RelativesRefs();
	relRefsDistrib.setDataIds(new DataId[] { distribution.getDataId() });
	
	DataFunctionVirtual[] operands = new DataFunctionVirtual[2];

	operands[0] = new DataFunctionLink(relRefsDistrib, 
					   distribution.getXDimensions(),
					   distribution.getYUnit());



	DataFunctionComputed product;
	// For the listed MT values, the distribution is multiplied by dimensionless neutron-production
	// data. Every other MT uses cross-section data in barns; both are functions of energy in eV.
	if (MT == 452 || MT == 455 || MT == 456) {
	    // Yield (Nubar):
	    operands[1] = new DataFunctionLink(relRefsNeutronProduction, 
					       new VariableDimension(Variable.E, 
								     NuclearUnit.ELECTRONVOLT),
					       Unit.DIMENSIONLESS);
	    product = new AngularDifferentialYield(operands);
	} else {
	    // Cross-sections:
	    operands[1] = new DataFunctionLink(relRefsCrossSection, 
					       new VariableDimension(Variable.E, 
								     NuclearUnit.ELECTRONVOLT),
					       NuclearUnit.BARN);
	    product = new AngularDifferentialCrossSection(operands);
	}



	result.add(product);

	return result;
    }

    /**
     * Parses one MT section. The record order is HEAD, the body chosen by LTT, then SEND. Any
     * unknown LTT throws before a body is read.
     */
    public void parseMT(ENDF_FilterContext ctx, int MT) 
	throws ENDF_Exception, IOException, FormatFilterOutputException {
	// beginMT and the later endMT bracket the parse, and endMT supplies the location stored with
	// each item.
	ctx.beginMT(MT);
	    
	ENDF_HEAD head = ctx.in.parseHEAD(ctx);
	// These are kept in fields because the helpers check them and put them in their error text.
	// They must be set before dispatching.
	LVT = head.getL1();
	LTT = head.getL2();   
	List dataList;
	switch (LTT) {
	case 0:
	    ctx.statistic("MF4", "Isotropic (LTT=0)");
	    dataList = isotropic(ctx, MT);
	    break;
	case 1:
	    ctx.statistic("MF4", "Legendre (LTT=1)");
	    dataList = legendre(ctx, MT);
	    break;
	case 2:
	    ctx.statistic("MF4", "Tabulated (LTT=2)");
	    dataList = tabulated(ctx, MT);
	    break;
	case 3:
	    ctx.statistic("MF4", "Two energy ranges (LTT=3)");
	    dataList = twoEnergyRegions(ctx, MT);
	    break;
	default:
	    throw new ENDF_Exception("Unexpected case", "LTT=" + LTT);
	}
	
	// Read only after the helper has consumed all of the section's records.
	ctx.in.parseSEND();

	Location location = ctx.endMT();
	// Copies the context references, then narrows them to category ANGULAR and the datablock of
	// this MT.
	AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
	refs.setCategoryId(CategoryId.ANGULAR);
	refs.setDatablockId(new ReactionId(MT));

	// All items share the same refs and location, so they are told apart only by their own data
	// ids.
	Iterator i = dataList.iterator();
	while (i.hasNext()) {
	    Data data = (Data) i.next();
	    ctx.output.put(refs, 
			   data,
			   ctx.currentENDFRefs,
			   location);
	}
    }

    /**
     * Handles LTT=2. It follows the same header rules as legendre, but the body is a TAB2 record
     * of TAB1 tables, giving a TabulatedDistribution.
     */
    private List tabulated(ENDF_FilterContext ctx, int MT)  
	throws ENDF_Exception, IOException, FormatFilterOutputException {
	List result = new ArrayList();

	int LCT;
	TransformationMatrix matrix;
	switch (LVT) {
	case 0:
	    {
		ENDF_CONT cont = ctx.in.parseCONT();
		int LI = cont.getL1();
		LCT = cont.getL2();

		if (LI != 0)  {
		    throw new ENDF_Exception("ENDF_MF4Filter - Unexpected case", 
					     "LTT=" + LTT + " LVT=" + LVT +
					     " LI=" + LI);
		}
		matrix = null;
	    }
	    break;
	case 1:
	    {
		ENDF_LIST list = ctx.in.parseLIST();
		int LI = list.getL1();
		LCT = list.getL2();
		int NW = list.getN2();

		if (LI != 0)  {
		    throw new ENDF_Exception("ENDF_MF4Filter - Unexpected case", 
					     "LTT=" + LTT + " LVT=" + LVT +
					     " LI=" + LI);
		}
		matrix = new TransformationMatrix(LCT, list);
	    }
	    break;
	default:
	    	throw new ENDF_Exception("ENDF_MF4Filter - Unexpected case",
					 "LTT=" + LTT + " LVT=" + LVT);
	}

	// Only the TAB2 record goes to ctx.statistic; no per-energy order is recorded here.
	ENDF_TAB2 tab2tab1 = ctx.in.parseTAB2TAB1();
	ctx.statistic(tab2tab1);

	AbstractAngularDistribution distribution = 
	    new TabulatedDistribution(-1, 1, LCT, tab2tab1);
	result.add(distribution);

	if (matrix != null) {
	    result.add(matrix);
	}

	RelativesRefs relRefsDistrib = new RelativesRefs();
	relRefsDistrib.setDataIds(new DataId[] { distribution.getDataId() });

	DataFunctionVirtual[] operands = new DataFunctionVirtual[2];
	operands[0] = new DataFunctionLink(relRefsDistrib, 
					   distribution.getXDimensions(),
					   distribution.getYUnit());

	DataFunctionComputed product;
	if (MT == 452 || MT == 455 || MT == 456) {
	    // Yield (Nubar):
	    operands[1] = new DataFunctionLink(relRefsNeutronProduction, 
					       new VariableDimension(Variable.E, 
								     NuclearUnit.ELECTRONVOLT),
					       Unit.DIMENSIONLESS);
	    product = new AngularDifferentialYield(operands);
	} else {
	    // Cross-sections:
	    operands[1] = new DataFunctionLink(relRefsCrossSection, 
					       new VariableDimension(Variable.E, 
								     NuclearUnit.ELECTRONVOLT),
					       NuclearUnit.BARN);
	    product = new AngularDifferentialCrossSection(operands);
	}

	result.add(product);
	return result;
    }

    /**
     * Handles LTT=3, which needs LVT=0 and LI=0. A Legendre block (TAB2 of LISTs) covers the lower
     * energies and is followed by a tabulated block (TAB2 of TAB1s) for the higher energies; the
     * two reads must come in that order.
     */
    private List twoEnergyRegions(ENDF_FilterContext ctx, int MT)
	throws ENDF_Exception, IOException, FormatFilterOutputException {
	List result = new ArrayList();

	if (LVT != 0) {
	    throw new ENDF_Exception("ENDF_MF4Filter - Unexpected case",
				     "LTT=" + LTT + " LVT=" + LVT);
	}

	ENDF_CONT cont = ctx.in.parseCONT();
	int LI = cont.getL1();
	int LCT = cont.getL2();

	if (LI != 0) {
	    throw new ENDF_Exception("ENDF_MF4Filter - Unexpected case", 
				     "LTT=" + LTT + " LVT=" + LVT + " LI="  + LI);
	}

	ENDF_TAB2 tab2list = ctx.in.parseTAB2LIST();
	ctx.statistic(tab2list);
	tab2list.getDistributions()[tab2list.getDistributions().length-1].getC2();

	ENDF_TAB2 tab2tab1 = ctx.in.parseTAB2TAB1();
	ctx.statistic(tab2tab1);

	// Check last List entry and first Tab1 entry have double
	// energy points:
	BigDecimal E_NE1_list =
	    tab2list.getDistributions()[tab2list.getDistributions().length-1].getC2();
	BigDecimal E_NE1_tab1 =
	    tab2tab1.getDistributions()[0].getC2();

	BigDecimal bound = null;

	// On a mismatch, only a warning is issued, and bound stays null. The result then holds only
	// the two distributions, with no union and no product.
	if (E_NE1_list.compareTo(E_NE1_tab1) != 0) {
	    // No double energy point at the boundary :
	    ctx.warning("Angular distribution over two energy ranges : no double energy point at the boundary",
			"list=" + E_NE1_list + " tab1=" + E_NE1_tab1);
	} else {
	    bound = E_NE1_list;
	}

	AbstractAngularDistribution lowerDistribution =
	    new PolynomialDistribution(0, 2, LCT, tab2list);
	AbstractAngularDistribution higherDistribution =
	    new TabulatedDistribution(1, 2, LCT, tab2tab1);

	result.add(lowerDistribution);
	result.add(higherDistribution);

	// Makes the merged function and product only when the boundary energies match.
	if (bound != null) {
	    // Create a function value which merges the lower and higher
	    // angular distribution functions :
	    RelativesRefs relRefsDistribLower = new RelativesRefs();
	    relRefsDistribLower.setDataIds(new DataId[] {lowerDistribution.getDataId() });
	    
	    RelativesRefs relRefsDistribHigher = new RelativesRefs();
	    relRefsDistribHigher.setDataIds(new DataId[] {higherDistribution.getDataId() });
	    
	    DataFunctionVirtual[] parts = new DataFunctionVirtual[2];
	    parts[0] =
		new DataFunctionLink(relRefsDistribLower,
				     lowerDistribution.getXDimensions(),
				     lowerDistribution.getYUnit());
	    parts[1] = 
		new DataFunctionLink(relRefsDistribHigher,
				     higherDistribution.getXDimensions(),
				     higherDistribution.getYUnit());


	    // With one bound for two parts, the union switches from the lower to the higher part at
	    // that energy. For example, a bound of 1.0E6 gives bounds = {1.0E6}.
	    double[] bounds = new double[] { bound.doubleValue() };

	    // The union is split on Variable.E, the energy variable, not on angle.
	    DataFunctionComputed union =
		new DataFunctionUnion("Recombined distribution",
				      parts, 
				      bounds,
				      Variable.E);

	    // Create the combine value of the angular distribution and
	    // the cross section :
	    RelativesRefs relRefsCrossSection = new RelativesRefs();
	    relRefsCrossSection.setCategoryId(CategoryId.CROSS);
	    relRefsCrossSection.setDataIds(new DataId[] {ENDF_CrossSection.ID});

	    DataFunctionVirtual[] operands = new DataFunctionVirtual[2];
	    // The union itself is the first operand here, not a link, so the product uses the merged
	    // distribution across both energy ranges.
	    operands[0] = union;

	    DataFunctionComputed product;
	    if (MT == 452 || MT == 455 || MT == 456) {
		// Yield (Nubar):
		operands[1] = new DataFunctionLink(relRefsNeutronProduction, 
						   new VariableDimension(Variable.E, 
									 NuclearUnit.ELECTRONVOLT),
						   Unit.DIMENSIONLESS);
		product = new AngularDifferentialYield(operands);
	    } else {
		// Cross-sections:
		operands[1] = new DataFunctionLink(relRefsCrossSection, 
						   new VariableDimension(Variable.E, 
									 NuclearUnit.ELECTRONVOLT),
						   NuclearUnit.BARN);
		product = new AngularDifferentialCrossSection(operands);
	    }

	    // Added last, after both distributions, when the boundary check succeeds.
	    result.add(product);
	}

	return result;
    }



}
