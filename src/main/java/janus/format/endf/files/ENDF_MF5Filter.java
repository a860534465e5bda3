/*
 * Parses an ENDF MF5 section for one reaction MT into energy-distribution data and stores the
 * results under the ENERGETIC category. parseMT reads the HEAD record and sends its NK subsections
 * to the single-part or the multi-part parser. It then closes the section and writes each
 * collected Data with the section's location. For each subsection, parseFractionnalPart reads the
 * probability TAB1 and leaves U and LF in fields, which parsePartialDistribution reads next to
 * choose the LF law. Both parsers also build virtual products that link the distribution, by
 * relative references, to the reaction cross section, or to neutron production data for MT 452,
 * 455 and 456.
 */
package janus.format.endf.files;

import janus.data.Data;
import janus.data.DataId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.calculus.DataFunctionComputed;
import janus.data.calculus.DataFunctionLinearCombination;
import janus.data.calculus.DataFunctionLink;
import janus.data.calculus.DataFunctionProduct;
import janus.data.calculus.DataFunctionVirtual;
import janus.database.CategoryId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.cross.ENDF_CrossSection;
import janus.format.endf.data.energydistrib.ArbitraryTabulatedDistribution;
import janus.format.endf.data.energydistrib.EnergyDependantWattSpectrum;
import janus.format.endf.data.energydistrib.EnergyDifferentialCrossSection;
import janus.format.endf.data.energydistrib.EnergyDifferentialYield;
import janus.format.endf.data.energydistrib.EnergyDistributionComposant;
import janus.format.endf.data.energydistrib.EvaporationSpectrum;
import janus.format.endf.data.energydistrib.FractionnalProbability;
import janus.format.endf.data.energydistrib.GeneralEvaporationSpectrum;
import janus.format.endf.data.energydistrib.MadlandAndNixSpectrum;
import janus.format.endf.data.energydistrib.PartialEnergyDistribution;
import janus.format.endf.data.energydistrib.SimpleFissionSpectrum;
import janus.format.endf.data.neutronproduction.NeutronProductionData;
import janus.format.endf.filters.ENDF_InputStream;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TAB2;
import janus.math.bd.BigDecimal;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ENDF_MF5Filter extends ENDF_FileFilter
{
	// Relative refs
	private RelativesRefs relRefsCrossSection = null;
	/**
	 * Built once in the constructor and shared by every product this filter creates. Both refs
	 * look in the CROSS category but select different data ids, so one reaches the cross section
	 * and the other the neutron production data.
	 */
	private RelativesRefs relRefsNeutronProduction = null;
	
	// Partial data
	private BigDecimal U;
	/**
	 * Overwritten by every parseFractionnalPart call, taken from C1 and L2 of the probability
	 * TAB1. They must be consumed by parsePartialDistribution before the next subsection is read.
	 * U is passed only to the LF 7, 9 and 11 spectra.
	 */
	private int LF;
	
	// CONSTRUCTION _________________________________
	public ENDF_MF5Filter()
	{
		super();
		
		relRefsCrossSection = new RelativesRefs();
		relRefsCrossSection.setCategoryId(CategoryId.CROSS);
		relRefsCrossSection.setDataIds(
			new DataId[] { ENDF_CrossSection.ID });
			
		relRefsNeutronProduction = new RelativesRefs();
		relRefsNeutronProduction.setCategoryId(CategoryId.CROSS);
		relRefsNeutronProduction.setDataIds(
			new DataId[] { NeutronProductionData.ID });
	}
	
	// PARSING ______________________________________
	public void parseMT(ENDF_FilterContext ctx, int MT)
	throws FormatFilterOutputException,ENDF_Exception, IOException
	{
		// Parse
		ctx.beginMT(MT);
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		// N1 of the HEAD record is the number of partial distributions in this section.
		int NK = head.getN1();

		List saveBuffer;

		// Only NK equal to 1 takes the single-part path; every other value, including 0, goes to
		// parseMultiSubsection.
		if (NK == 1)
		{
			// Simple case
			saveBuffer = parseSingleSubsection(ctx, MT);
		}
		else
		{
			// NK > 1 -> multiple part
			saveBuffer = parseMultiSubsection(ctx, MT, NK);
		}
		
		// End MT section
		ctx.in.parseSEND();
		// endMT is called only after the SEND record is consumed, and the Location it returns is
		// attached to every Data stored below.
		Location location = ctx.endMT();
		
		// Store all data components
		
		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		// A copy of the context refs is used, so setting the category and the MT-keyed datablock
		// id does not alter ctx.currentRefs.
		refs.setCategoryId(CategoryId.ENERGETIC);
		refs.setDatablockId(new ReactionId(MT));
		
		Iterator i = saveBuffer.iterator();
		while (i.hasNext())
		{
			Data data = (Data)i.next();
			// Items are stored in the order the parsers appended them: distributions and
			// probabilities first, then the products that reference them.
			ctx.output.put(refs, data, ctx.currentENDFRefs, location);
		}
	}

	/**
	 * Besides returning the probability, this sets U and LF as a side effect, so it must run
	 * immediately before parsePartialDistribution for the same subsection.
	 */
	private FractionnalProbability parseFractionnalPart(ENDF_InputStream in)
	throws ENDF_Exception, IOException
	{
		ENDF_TAB1 tab1 = in.parseTAB1();
		U   = tab1.getC1();
		LF  = tab1.getL2();
		return new FractionnalProbability(tab1);
	}
	
	
	/**
	 * Handles NK = 1 and returns the partial distribution, optionally the fractional probability,
	 * and a product of distribution, probability and cross section or yield.
	 */
	private List parseSingleSubsection(ENDF_FilterContext ctx, int MT)
	throws ENDF_Exception, IOException, ENDF_UnexpectedEOFException
	{
		// --- Product f x g ---
		
		List result = new ArrayList();
		
		ctx.statistic("MF5 nb distributions", "Single-part distributions");

		// -- Fractionnal probability --
		
		FractionnalProbability fractionnalProba = parseFractionnalPart(ctx.in);
		
		// -- Distribution --
		
		PartialEnergyDistribution partial =
			parsePartialDistribution(ctx, 0, 1, U, LF);
		result.add(partial);
		
		// --- Product f x g x section ---
		
		if (fractionnalProba.isConstant())
		{
			double fracProbaConstant = fractionnalProba.getConstantValue(); 
			
			// Exact comparison. At 1.0 the probability is neither warned about nor stored, since
			// multiplying by it changes nothing. For example, a constant 0.7 is warned about and
			// stored, and 0.7 becomes the product's factor.
			if (fracProbaConstant == 1.0)
			{
				ctx.statistic("MF5 Single-part distributions",
                    "One partial, simple fractionnal probability (=1.0)");
			}
			else
			{
				ctx.statistic("MF5 Single-part distributions",
                    "One partial, simple fractionnal probability, (="
                    + fracProbaConstant + ")");
                
				ctx.warning("MF5: Only one partial but fractionnal probability is not 1.0",
					Double.toString(fracProbaConstant));
					
				// Save fractionnal probability

				result.add(fractionnalProba);
			}
			
			// Build product data
			
			RelativesRefs relRefsDistrib = new RelativesRefs();
			// A relative ref holding only the partial's data id, so the link resolves to the
			// distribution stored in the same datablock.
			relRefsDistrib.setDataIds(new DataId[] { partial.getDataId() });
			
			DataFunctionVirtual[] operands = new DataFunctionVirtual[2];
			operands[0] = new DataFunctionLink(relRefsDistrib,
                partial.getXDimensions(),
                partial.getYUnit());

			// MT 452, 455 and 456 are linked to dimensionless neutron production data; every other
			// MT is linked to the cross section in barns. The same test is repeated in both
			// parsers.
			if ((MT != 452) && (MT != 455) && (MT != 456))
			{
				// Partial cross sections
                    
				operands[1] = new DataFunctionLink(relRefsCrossSection,
					new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT),
					NuclearUnit.BARN);
			}
			else
			{
				// Prompt or delayed neutron
                    
				operands[1] = new DataFunctionLink(relRefsNeutronProduction,
					new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT),
					Unit.DIMENSIONLESS);
			}
			// The constant probability is passed as the product's scalar factor instead of as an
			// extra operand.
			DataFunctionComputed product = new DataFunctionProduct(
				"Distrib x section", operands, fracProbaConstant);
			result.add(product);
		}
		else
		{
			// Fractionnal probability depends on energy
			ctx.statistic("MF5 Single-part distributions",
                "One partial, fractionnal probability not simple");
            
			ctx.warning("Only one partial but fractionnal probability is not simple");
			
			// Store the fractionnal probability
			
			result.add(fractionnalProba);
			
			// Build product data
			
			RelativesRefs relRefsDistrib = new RelativesRefs();
			relRefsDistrib.setDataIds(new DataId[] { partial.getDataId() });
			
			RelativesRefs relRefsFracProba = new RelativesRefs();
			relRefsFracProba.setDataIds(new DataId[] { fractionnalProba.getDataId() });
			
			// An energy-dependent probability cannot be folded into a scalar, so it becomes a
			// third linked operand.
			DataFunctionVirtual[] operands = new DataFunctionVirtual[3];
			operands[0] = new DataFunctionLink(relRefsDistrib,
                partial.getXDimensions(), partial.getYUnit());
                
			operands[1] = new DataFunctionLink(relRefsFracProba,
                fractionnalProba.getXDimensions(), fractionnalProba.getYUnit());
                    
			DataFunctionComputed product;
			
			if ((MT != 452) && (MT != 455) && (MT != 456))
			{
				// Partial cross sections
				operands[2] = new DataFunctionLink(relRefsCrossSection,
					new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT),
					NuclearUnit.BARN);
				
				// The result type records whether the product is a differential cross section or a
				// differential yield, matching the third operand.
				product = new EnergyDifferentialCrossSection(operands);
			}
			else
			{
				// Prompt or delayed neutron
				
				operands[2] = new DataFunctionLink(relRefsNeutronProduction,
					new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT),
					Unit.DIMENSIONLESS);
				
				product = new EnergyDifferentialYield(operands);
			}
			result.add(product);
		}

		return result;
	}

	/**
		Parses NK partial distributions and combines them into the complete
		energy distribution.
	*/
	private List parseMultiSubsection(ENDF_FilterContext ctx, int MT, int NK)
	throws ENDF_Exception, IOException
	{
		// Multi-parts
		List result = new ArrayList();
		// Handles NK > 1. Each subsection becomes its own component, and the components' products
		// are summed into the full distribution.
		ctx.statistic("MF5 nb distributions", "Multi-part distributions");
		
		// Components of the distribution
		EnergyDistributionComposant[] components =
			new EnergyDistributionComposant[NK];
	
		double[] coeffs = new double[components.length];
		DataFunctionVirtual[] operands =
			new DataFunctionVirtual[components.length];
		
		for (int k=0; k < NK; k++)
		{
			// Fractionnal probability
			
			FractionnalProbability fractionnalProba = parseFractionnalPart(ctx.in);
			
			// Distribution
			
			PartialEnergyDistribution partial = parsePartialDistribution(
				ctx, k, NK, U, LF);
			
			components[k] = new EnergyDistributionComposant(k, NK,
				partial, fractionnalProba);
			// The component's id is used below as the first step of relative paths, to reach the
			// partial and the probability stored inside this component.
			DataId componentId = components[k].getDataId();
			result.add(components[k]);
				
                if (fractionnalProba.isConstant())
				{
					ctx.statistic("MF5 Multi-part distributions",
                        "Simple fractionnal probability");
				}
				else
				{
					ctx.statistic("MF5 Multi-part distributions",
                        "Complex fractionnal probability");
				}

				// Create product

				RelativesRefs relRefsPartial = new RelativesRefs();
				// Two-step path: first the component, then the PartialEnergyDistribution inside
				// it. This distinguishes the k-th partial from the other components' partials.
				relRefsPartial.setDataIds(
					new DataId[]
					{ componentId, PartialEnergyDistribution.ID });
				
				RelativesRefs relRefsFracProb = new RelativesRefs();
				relRefsFracProb.setDataIds(
					new DataId[] { componentId, FractionnalProbability.ID });
				
				DataFunctionVirtual[] productOperands =
					new DataFunctionVirtual[2];
				productOperands[0] = new DataFunctionLink(relRefsPartial,
                    partial.getXDimensions(),
                    partial.getYUnit());
                    
				productOperands[1] = new DataFunctionLink(relRefsFracProb,
                    fractionnalProba.getXDimensions(),
                    fractionnalProba.getYUnit());
					
				// Scalar factor 1.0, because the probability is multiplied in as a linked operand
				// even when it is constant.
				DataFunctionProduct partialProduct = new DataFunctionProduct(
					"Partial distrib x frac prob #" + String.valueOf(k+1),
					productOperands, 1.0);
				components[k].addData(partialProduct);
				
				// Store in linear combination
				
				operands[k] = partialProduct;
				// Each weight is 1.0 because the probability is already inside the product. With
				// NK = 2 the sum is p1·g1 + p2·g2.
				coeffs[k] = 1.0; // coeff already done in product
		}
		
		// -- Store full distribution --
		
		DataFunctionVirtual complete;
		// Sums the NK partial products; operands and coeffs have one slot per component, and the
		// loop fills all of them.
		complete = new DataFunctionLinearCombination("Energy distribution",
			0.0, operands, coeffs);
		result.add(complete);
		
		// --- Product by section ---
		
		RelativesRefs relRefsDistrib = new RelativesRefs();
		// The multiplication by cross section or yield refers to the combined distribution, not to
		// each component.
		relRefsDistrib.setDataIds(new DataId[] { complete.getDataId() });
		
		DataFunctionVirtual[] operands2 = new DataFunctionVirtual[2];
		operands2[0] = new DataFunctionLink(relRefsDistrib,
            complete.getXDimensions(),
            complete.getYUnit());
        
		DataFunctionComputed product;
		
		if ((MT != 452) && (MT != 455) && (MT != 456))
		{
			// Partial cross sections

			operands2[1] = new DataFunctionLink(relRefsCrossSection,
				new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT),
				NuclearUnit.BARN);
                    
			product = new EnergyDifferentialCrossSection(operands2);
		}
		else
		{
			// Prompt or delayed neutron

			operands2[1] = new DataFunctionLink(relRefsNeutronProduction,
				new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT),
				Unit.DIMENSIONLESS);
			
			product = new EnergyDifferentialYield(operands2);
		}
		result.add(product);
	
		return result;
	}

	
	/**
	 * Reads the records for the law selected by LF and wraps them in the matching
	 * PartialEnergyDistribution, also recording a statistic on the representation used.
	 */
	private PartialEnergyDistribution parsePartialDistribution(
		ENDF_FilterContext ctx, int i, int NK, BigDecimal U, int LF)
	throws ENDF_Exception, ENDF_UnexpectedEOFException, IOException
	{
		PartialEnergyDistribution partial = null;
		switch(LF)
		{
			case 1:
			{
				ctx.statistic("MF5 representation",
                    "LF= 1 : Arbitrary tabulated function");
                
				// LF=1 is read as a TAB2 followed by its TAB1 records, taken in a single call.
				ENDF_TAB2 tab2tab1 = ctx.in.parseTAB2TAB1();
				
				ctx.statistic(tab2tab1);
				
				partial = new ArbitraryTabulatedDistribution(tab2tab1);
				
				break;
			}
			
			case 5:
			{
				ctx.statistic("MF5 representation",
                    "LF= 5 : General evaporation spectrum");
					
				// Two TAB1 records are read in stream order: theta against incident energy, then g
				// against x.
				ENDF_TAB1 tab1_Theta_E = ctx.in.parseTAB1();
				ENDF_TAB1 tab1_g_x   = ctx.in.parseTAB1();
				
				// A table counts as complicated when it has more than two points. A two-point
				// table is not counted, and if neither table qualifies, no LF=5 statistic is
				// recorded.
				boolean thetaEComplicated = tab1_Theta_E.getX().length > 2;
				boolean gXComplicated = tab1_g_x.getX().length > 2;
				
				if ((thetaEComplicated) && (gXComplicated))
				{
					ctx.statistic("MF5 LF= 5", "Complicated theta and g");
				}
				else
				{
					if (thetaEComplicated)
					{
						ctx.statistic("MF5 LF= 5", "Complicated theta");
					}
						
					if (gXComplicated)
					{
						ctx.statistic("MF5 LF= 5", "Complicated g");
					}
				}
				
				partial = new GeneralEvaporationSpectrum(
					tab1_Theta_E, tab1_g_x);
				
				break;
			}
			
			case 7:
			{
				ctx.statistic("MF5 representation", "LF= 7 : Simple fission spectrum");
				ENDF_TAB1 tab1_Theta_E = ctx.in.parseTAB1();
				// Logs the number of theta points for LF=7 fission spectra.
				ctx.statistic("MF5 LF=7","Theta : " + tab1_Theta_E.getX().length + " pts");
				
				partial = new SimpleFissionSpectrum(tab1_Theta_E, U);
				
				break;
			}
			
			case 9:
			{
				ctx.statistic("MF5 representation", "LF= 9 : Evaporation spectrum");
				ENDF_TAB1 tab1_Theta_E = ctx.in.parseTAB1();
				partial = new EvaporationSpectrum(tab1_Theta_E, U);
				
				break;
			}
			
			case 11:
			{
				ctx.statistic("MF5 representation",
                    "LF=11 : Energy-dependent Watt spectrum");
					
				// LF=11 reads the a table and then the b table, in that order, and uses U along
				// with both.
				ENDF_TAB1 tab1_a_E = ctx.in.parseTAB1();
				ENDF_TAB1 tab1_b_E  = ctx.in.parseTAB1();
				
				partial = new EnergyDependantWattSpectrum(
					tab1_a_E, tab1_b_E, U);
					
				break;
			}
			
			case 12:
			{
				ctx.statistic("MF5 representation", "LF=12 : Madland and Nix");
				
				ENDF_TAB1 tab1_TM_E = ctx.in.parseTAB1();
				
				partial = new MadlandAndNixSpectrum(tab1_TM_E);
				
				break;
			}
			
			default:
			{
				// Any LF other than 1, 5, 7, 9, 11 or 12 aborts the section, with the offending
				// value in the message.
				throw new ENDF_Exception(
					"ENDF_MF5Filter - Unexpected case", "LF=" + LF);
        	}
		}
		
		return partial;
	}
}
