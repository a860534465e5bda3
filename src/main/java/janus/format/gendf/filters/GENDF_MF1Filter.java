/*
 * Parses the MF=1 part of a GENDF material; only MT=451 is read and every other MT is skipped. For
 * MT=451 it reads the HEAD, LIST and SEND records and tags the context as neutron interaction data
 * for the material derived from ZA. It also stores MAT, Z, A, state and temperature in the GENDF
 * references. It slices the LIST data into sigma0 values and neutron and photon group boundaries,
 * and puts the resulting GENDF_GroupsData on the output. getMaterialId throws until an MT=451 has
 * been parsed, and both fields keep the values from the latest one.
 */
package janus.format.gendf.filters;

import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endflike.ENDFLike_ZapFilter;
import janus.format.gendf.GENDF_Exception;
import janus.format.gendf.GENDF_FilterContext;
import janus.format.gendf.data.GENDF_GroupsData;
import janus.math.bd.BigDecimal;

import java.io.IOException;

/**
 * Reads file 1; only MT=451 is parsed, and any other MT is skipped.
 */
public class GENDF_MF1Filter extends GENDF_FileFilter {

  private GENDF_GroupsData groupsData = null;
  private MaterialId materialId = null;

  public GENDF_MF1Filter() {}

  /**
   * Get the groups data read from MT=451.
   */
  public GENDF_GroupsData getGroupsData() {
    return groupsData;
  }

  public MaterialId getMaterialId() throws GENDF_Exception {
    if (materialId == null)
      throw new GENDF_Exception("GENDF_MF1Filter.getMaterialId before parsing (MF=1,MT=451)");
    return materialId;
  }

  public void parseMT(GENDF_FilterContext ctx, int MT) throws IOException, ENDF_Exception, GENDF_Exception, FormatFilterOutputException {
    switch (MT) {
    case 451: parseMT451(ctx); break;
    default: ENDFLike_ZapFilter.skipMT(ctx, 1, MT); break;
    }
  }

  private void parseMT451(GENDF_FilterContext ctx) throws IOException, ENDF_Exception, GENDF_Exception, FormatFilterOutputException {
    // beginMT and endMT bracket the HEAD, LIST and SEND reads, so the returned location covers the
    // whole section.
    ctx.beginMT(1, 451);
    final ENDF_HEAD head = ctx.in.parseHEAD(ctx);
    final int ZA = head.getZA();
    // The AWR value is read but not kept.
    head.getAWR();
    final int NZ = head.getL2(); 
    final int NTW = head.getN2();

    final ENDF_LIST list = ctx.in.parseLIST();
    final BigDecimal TEMPIN = list.getC1();
    final int NGN = list.getL1();
    final int NGG = list.getL2();
    ctx.in.parseSEND();

    final Location location = ctx.endMT();

    ctx.currentRefs.setDatatypeId(DataTypeId.INTER_NEUTRON);
    // The state argument is 0, the same value stored by setState below.
    materialId = ENDF_DatabaseIdConverter.ZA2MaterialId(ZA, 0);
    ctx.currentRefs.setMaterialId(materialId);

    ctx.currentGENDFRefs.setMAT(ctx.in.getLastMAT());
    // ZA packs 1000*Z + A, so ZA=92235 gives Z=92 and A=235.
    ctx.currentGENDFRefs.setZ(ZA/1000);
    ctx.currentGENDFRefs.setA(ZA%1000);
    ctx.currentGENDFRefs.setState(0);
    ctx.currentGENDFRefs.setTEMP(TEMPIN);

    groupsData = new GENDF_GroupsData();
    final double[] data = list.getData();

    // data layout: NTW title words, NZ sigma0 values, NGN+1 neutron bounds, NGG+1 photon bounds
    final double[] neutrons = new double[NGN+1];
    // Example layout with NTW=2, NZ=3, NGN=4: sigma0 is data[2..4], the neutron bounds are
    // data[5..9], and the photon bounds start at data[10]. With NGG=0 there is a single photon
    // bound. A data array shorter than NTW+NZ+NGN+NGG+2 entries throws an index exception.
    for (int i=0; i<=NGN;i++)
      neutrons[i] = data[(NTW+NZ)+i];
    groupsData.setNeutronGroupsBoundaries(neutrons);

    final double[] photons = new double[NGG+1];
    for (int i=0; i<=NGG;i++)
      photons[i] = data[(NTW+NZ+NGN+1)+i];
    groupsData.setPhotonGroupsBoundaries(photons);

    final double[] sigma0 = new double[NZ];
    for (int i=0; i<NZ;i++)
      sigma0[i] = data[NTW+i];
    groupsData.setSigma0(sigma0);

    // The groups data is stored with the location captured by endMT, which spans the whole MT=451
    // section.
    ctx.output.put(ctx.currentRefs, groupsData, ctx.currentGENDFRefs, location);
  }
}
