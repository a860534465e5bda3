/*
 * Reads one MF=9 section: a HEAD gives the target ZA and the count NS of product subsections, then
 * NS TAB1 records each become an activation yield keyed by product material. For each new product,
 * parseMT adds the yield and a computed entry built from two links, one to that yield and one to
 * the section's cross section, both as functions of energy in eV. Duplicate products are warned
 * about and dropped. After SEND, the collected node is stored in the cross-section category under
 * a reaction id made from MT. parseSubsection reads exactly one TAB1, which keeps the reader in
 * step with the NS count.
 */
package janus.format.endf.files;

import janus.data.DataId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.calculus.DataFunctionComputed;
import janus.data.calculus.DataFunctionLink;
import janus.data.calculus.DataFunctionProduct;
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
import janus.format.endf.data.cross.activation.ActivationProductsNode;
import janus.format.endf.data.cross.activation.ActivationYield;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class ENDF_MF9Filter extends ENDF_FileFilter {
    public void parseMT(ENDF_FilterContext ctx, int MT) throws FormatFilterOutputException,
            ENDF_Exception, IOException {
        ctx.beginMT(MT);

        // Section data
        ENDF_HEAD head = ctx.in.parseHEAD(ctx);
        int ZA = head.getZA();
        head.getL1();
        int NS = head.getN1();
        
        ctx.statistic("MF9 NS (Nb of final states)", "NS=" + NS);

        // Data
        ActivationProductsNode activationProductsNode = new ActivationProductsNode();
        // Holds the products already seen in this section, so a repeated product is reported
        // rather than added twice.
        Set<MaterialId> productsSet = new HashSet<MaterialId>();
        
        // NS of zero or less reads no subsection, and an empty node is still stored after SEND.
        for(int i=0; i<NS; i++) {
            ActivationYield activationYield = parseSubsection(ctx, ZA, MT);
            
            // Check for duplicates. If duplicated, there's an error in the file.
            MaterialId productId = activationYield.getProductId();
            // On a duplicate, the TAB1 has already been read, so the reader stays in step, but
            // that subsection's data is discarded and the first occurrence of the product is kept.
            if(productsSet.contains(productId))
                ctx.warning("Activation yield for already present", productId.toShortString());
            else {
                productsSet.add(productId);
                activationProductsNode.addData(activationYield);
                
                // Link
                RelativesRefs relativesRefsYield = new RelativesRefs();
                // The yield link addresses this yield through a two-level path, from the
                // activation node down to the yield's own data id. The section link addresses the
                // cross section by its id alone.
                relativesRefsYield.setDataIds(new DataId[] {
                        ActivationProductsNode.ID, 
                        activationYield.getDataId()});
                RelativesRefs relativesRefsSection = new RelativesRefs();
                relativesRefsSection.setDataIds(new DataId[] {
                        ENDF_CrossSection.ID });
                
                // Calculate the yield * section
                DataFunctionVirtual[] operands = {
                        new DataFunctionLink(
                                relativesRefsYield,
                                new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT),
                                Unit.DIMENSIONLESS),
                        new DataFunctionLink(
                                relativesRefsSection,
                                new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT),
                                NuclearUnit.BARN)
                }; 
                String dataName = "Yield x section for "+productId.toString();
                // The operands are combined with a factor of 1.0. The name, for example "Yield x
                // section for " followed by productId.toString(), tells the computed entries of
                // different products apart.
                DataFunctionComputed activationSection = new DataFunctionProduct(dataName, operands, 1.0);
                
                // The node ends up with two entries for each distinct product: the yield, then its
                // computed entry.
                activationProductsNode.addData(activationSection);
            }
        }

        // SEND
        ctx.in.parseSEND();

        // Output
        Location location = ctx.endMT();
        AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
        refs.setCategoryId(CategoryId.CROSS);
        // Using MT as the datablock gives each MF=9 section its own reaction entry in the
        // cross-section category.
        refs.setDatablockId(new ReactionId(MT));
        ctx.output.put(refs, activationProductsNode, ctx.currentENDFRefs, location);
    }

    private ActivationYield parseSubsection(ENDF_FilterContext ctx, int ZATarget, int MT) throws ENDF_Exception,
            ENDF_UnexpectedEOFException, FileNotFoundException, IOException {
        ENDF_TAB1 tab1 = ctx.in.parseTAB1();

        // Representation (old format or new format)
        MaterialId productId;
        // A nonzero L1 is the product ZA itself, with L2 as its isomeric state. A zero L1 means
        // the product has to be derived from the target, and L2 is then the final state.
        if (tab1.getL1() != 0) {
            // New representation
            ctx.statistic("MF9 representation", "new format");
            int IZAP = tab1.getL1();
            int LFSO = tab1.getL2();
            productId = ENDF_DatabaseIdConverter.ZA2MaterialId(IZAP, LFSO);
        } else {
            // Old representation
            ctx.statistic("MF9 representation", "old format");
            int LFS = tab1.getL2();
            // The old format depends on the datatype in ctx.currentRefs, which
            // ENDF_MaterialFilter.parseMaterial sets from MF=1 before any MF is parsed.
            DataTypeId datatypeId = ctx.currentRefs.getDatatypeId();
            int IZAP = ENDF_DatabaseIdConverter.determineZAProduct(ZATarget, datatypeId, MT);
            productId = ENDF_DatabaseIdConverter.ZA2MaterialId(IZAP, LFS);
        }
        ActivationYield result = new ActivationYield(productId, tab1);
        
        return result;
    }
}
