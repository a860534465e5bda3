/*
 * Reads one MT section of activation-product data and stores, per product, its cross section plus
 * a derived yield. The HEAD record supplies the target ZA and the subsection count NS, and each
 * subsection is one TAB1 turned into an ActivationCrossSection for a product material. For each
 * product not already seen, a yield is added that divides the product's cross section by the
 * ENDF_CrossSection data, both reached through relative references. After the SEND record, the
 * node is output under category CROSS with the MT as reaction id.
 */
package janus.format.endf.files;

import janus.data.DataId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.calculus.DataFunctionComputed;
import janus.data.calculus.DataFunctionLink;
import janus.data.calculus.DataFunctionRatio;
import janus.data.calculus.DataFunctionVirtual;
import janus.database.CategoryId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.cross.ENDF_CrossSection;
import janus.format.endf.data.cross.activation.ActivationCrossSection;
import janus.format.endf.data.cross.activation.ActivationProductsNode;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.units.NuclearUnit;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Filter for some file MF10 : production of an activation product.
 *  
 */
public class ENDF_MF10Filter extends ENDF_FileFilter {

	/**
	 * Called by the inherited parse loop once per directory entry of this MF; an ENDF_Exception
	 * thrown here makes parse skip to the next SEND line and output null data for this MT.
	 */
	public void parseMT(ENDF_FilterContext ctx, int MT) throws FormatFilterOutputException, ENDF_Exception, IOException {
		ctx.beginMT(MT);
		//hard reading
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);

		int ZA = head.getZA();
		/*AWR=*/head.getAWR();
		/*LIS=*/head.getL1();
		// NS drives the subsection loop; with NS of 0 no TAB1 is read and an empty node is still
		// output.
		int NS = head.getN1(); //number of subsections (activations product)

		ctx.statistic("MF10 NS (Nb of final states)",  "NS="+NS);

		ActivationProductsNode activationProductsNode = new ActivationProductsNode();
		// The first subsection for a product wins; a later one with an equal MaterialId is only
		// warned about, and neither its cross section nor a yield is stored, though its TAB1 has
		// already been consumed.
		Set productsSet = new HashSet();
		for (int i = 0; i < NS; i++) {
			ActivationCrossSection activationCrossSection = parseSubsection(ctx, ZA, MT);
			MaterialId productId = activationCrossSection.getProductId();			
			if (productsSet.contains(productId)) { //duplicated?
				ctx.warning("Activation cross section for already present", productId.toShortString());
			} else {
				productsSet.add(productId);
				activationProductsNode.addData(activationCrossSection); //store section

				//yields - activation_cross_section / ENDF_CrossSection
				RelativesRefs relativesRefsActivationCrossSection = new RelativesRefs();
				// Path of data ids from the activation node down to the cross section just added,
				// so the numerator resolves inside this same node.
				relativesRefsActivationCrossSection.setDataIds(new DataId[] { ActivationProductsNode.ID, activationCrossSection.getDataId() });
				RelativesRefs relativesRefsSection = new RelativesRefs();
				relativesRefsSection.setDataIds(new DataId[] { ENDF_CrossSection.ID });

				DataFunctionVirtual numerator = new DataFunctionLink(relativesRefsActivationCrossSection, activationCrossSection.getXDimensions(), activationCrossSection.getYUnit());
				// The denominator uses a fixed energy axis in eV and values in barns, whatever the
				// numerator's own axis and unit are.
				DataFunctionVirtual denominator = new DataFunctionLink(relativesRefsSection, new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT), NuclearUnit.BARN);
				
				String dataName = "Yield for "+productId.toString();
				// The yield is a DataFunctionRatio of numerator over denominator with a factor of
				// 1.0, named after the product.
				DataFunctionComputed activationYield = new DataFunctionRatio(dataName, numerator, denominator, 1.0);
				activationProductsNode.addData(activationYield);
			}
		}

		// SEND is expected right after the NS subsections; any extra record before it makes this
		// fail.
		ctx.in.parseSEND();
		Location location = ctx.endMT();

		// Built from the current refs, then given category CROSS and reaction id MT, so each MT
		// lands in its own datablock.
		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.CROSS);
		refs.setDatablockId(new ReactionId(MT));
		ctx.output.put(refs, activationProductsNode, ctx.currentENDFRefs, location);
	}

	/**
	 * A nonzero L1 in the TAB1 marks the newer layout, where L1 is the product ZA and L2 its final
	 * state. With L1 of 0, the product ZA is derived from the target ZA, the current data type and
	 * the MT, and L2 gives the final state.
	 */
	private ActivationCrossSection parseSubsection(ENDF_FilterContext ctx, int ZATarget, int MT) throws ENDF_Exception, IOException {

		ENDF_TAB1 tab1 = ctx.in.parseTAB1();

		MaterialId productId;
		if (tab1.getL1() != 0) {
			ctx.statistic("MF10 representation", "new format");
			//ENDFAbstractFormat : LSS=0 ?
			int IZAP = tab1.getL1();
			int LFSO = tab1.getL2();			
			productId = ENDF_DatabaseIdConverter.ZA2MaterialId(IZAP, LFSO);
		} else {
			ctx.statistic("MF10 representation", "old format");

			int LFS = tab1.getL2();
			DataTypeId datatypeId = ctx.currentRefs.getDatatypeId();
			int IZAP = ENDF_DatabaseIdConverter.determineZAProduct(ZATarget, datatypeId, MT);
			productId = ENDF_DatabaseIdConverter.ZA2MaterialId(IZAP, LFS);
		}

		ActivationCrossSection result = new ActivationCrossSection(productId, tab1);

		return result;
	}

}
