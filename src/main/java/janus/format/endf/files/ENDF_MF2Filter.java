package janus.format.endf.files;

import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.resonances.BreitWignerResonancesData;
import janus.format.endf.data.resonances.IsotopeResonancesData;
import janus.format.endf.data.resonances.MaterialResonancesData;
import janus.format.endf.data.resonances.RangeResonancesData;
import janus.format.endf.data.resonances.ReichMooreResonancesData;
import janus.format.endf.data.resonances.ResolvedRangeResonancesData;
import janus.format.endf.data.resonances.Resonance;
import janus.format.endf.data.resonances.UnresolvedRangeResonancesData;
import janus.format.endf.data.resonances.UnresolvedRangeResonancesDataCaseA;
import janus.format.endf.data.resonances.UnresolvedRangeResonancesDataCaseB;
import janus.format.endf.data.resonances.UnresolvedRangeResonancesDataCaseC;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;
import janus.math.units.NuclearUnit;

import java.io.IOException;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * ENDF "/file2/" filter. Resonances parameters.
 *
 * <p>MT151 is parsed, MT152 is skipped.
 */

public class ENDF_MF2Filter extends ENDF_FileFilter {
   
   // fields parsed from HEAD and shared for all the file 
   private int NIS;

   // JEFF statistics
   private boolean resolvedResonancesRangePresent;
   private String  formalism;
   private double  maxEnergyResolvedRange;
   private boolean unresolvedResonancesRangePresent;
   private double  maxEnergyUnresolvedRange;

   /**
    * Isotope informations.
    */
   public static class IsotopeInformations {
      public int ZAI;
      public BigDecimal ABN;
      public int LFW;

      public int getA() {
         // The last three digits of ZAI form the mass number, for example 92235 % 1000 = 235.
         return ZAI % 1000;
      }
   } // class IsotopeInformations

   /**
    * Energy range informations.
    */
   public static class RangeInformations {
      public BigDecimal EL, EH;
      public int LRF, NRO, NAPS;
      public BigDecimal SPI, AP;
      public int LAD, NLS, NLSC;
   } // class RangeInformations

   /**
    * Size of the lowest-energy resonance list in the JEFF statistics line.
    */
   private static int FIRST_RESONANCES_KEPT_COUNT = 3;
   
   private ResolvedRangeResonancesData parseAdlerAdler(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo, RangeInformations rangeInfo)
                                                              throws ENDF_Exception,IOException
   {
      // Adler-Adler formalism :
      ctx.statistic("MF2 resolved", "Adler-Adler (LRU=1, LRF=4) (not implemented)");
      // eat data up to APE
      ctx.in.parseLIST();
      // TODO: use this data instead of skipping

      for (int l = 0; l < rangeInfo.NLS; l++)
      {
         ENDF_CONT cont_l = ctx.in.parseCONT();
         int NJS = cont_l.getN1();
         for(int j=0;j<NJS;j++)
         {
            ctx.in.parseLIST();
         }
      }
      // The formalism is not built, so the range is null; if every range of an isotope is null,
      // the isotope produces no datablock.
      return null;
   }

   private BreitWignerResonancesData parseBreitWigner(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo, RangeInformations rangeInfo)
          throws ENDF_Exception,IOException
    {
       ctx.statistic("MF2 resolved", "Breit-Wigner (LRU=1, LRF=1 or 2)");
       // NLS comes from the scattering radius CONT. If NLS is 0, the array is empty and the
       // datablock is still built.
       ENDF_LIST[] lists =  new ENDF_LIST[rangeInfo.NLS];
       for (int l = 0; l < rangeInfo.NLS; l++)
       {
          ENDF_LIST list = ctx.in.parseLIST();
          lists[l]=list;
       }
       BreitWignerResonancesData datablock = new BreitWignerResonancesData(rangeInfo.EL,
                                                                     rangeInfo.EH,
                                                                     rangeInfo.SPI,
                                                                     isotopeInfo.getA(),
                                                                     lists);
       return datablock;
    }
   
   /**
    * No records are consumed here, so any LRF=5 range leaves its data unread and the records that
    * follow are parsed from the wrong place.
    */
   private ResolvedRangeResonancesData parseGeneralRMatrix(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo, RangeInformations rangeInfo)
                                                              throws ENDF_Exception,IOException
   {
      // General R-matrix formalism :
      ctx.statistic("MF2 resolved", "General R-matrix (LRU=1, LRF=5) (not implemented)");
      // TODO eat data up to APE
      return null;
   }

   /**
    * Like LRF=5, nothing is consumed for LRF=6.
    */
   private ResolvedRangeResonancesData parseHybridRFunction(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo, RangeInformations rangeInfo)
                                                            throws ENDF_Exception,IOException {
      
      // Hybrid R-function formalism :
      ctx.statistic("MF2 resolved", "Hybrid R-function (LRU=1, LRF=6) (not implemented)");
      // TODO eat data up to APE
      return null;
   }

   /**
    * Parse one isotope data.
    *
    * <p>Consumes all the isotope data.
    * Remarks: <br>
    * The NER energy ranges are contiguous (no overlapping, no gaps),
    * and must be covered in ascending order.</br>
    * There can be a maximum of one energy range for resolved
    * resonances (RRR) and one for unresolved resonances (URR)
    * (optionally followed by a second representation in the URR).
    *
    * @param  iIsotope sequence number of this isotope.
    */
   private IsotopeResonancesData parseIsotope(ENDF_FilterContext ctx, int iIsotope)
      throws ENDF_Exception,IOException {

      IsotopeResonancesData result=null;

      // The JEFF statistics fields belong to the filter instance and are overwritten per isotope.
      // They must be reset before the ranges are parsed, because the range parsers only raise the
      // maxima and set flags. NEGATIVE_INFINITY makes the first Math.max take the range's EH.
      if (ctx.STATS_JEFF_REPORT) {
         resolvedResonancesRangePresent=false;
         formalism="";
         maxEnergyResolvedRange=Double.NEGATIVE_INFINITY;
         unresolvedResonancesRangePresent=false;
         maxEnergyUnresolvedRange=Double.NEGATIVE_INFINITY;
      }

      ENDF_CONT cont = ctx.in.parseCONT();

      IsotopeInformations isotopeInfo = new IsotopeInformations();

      //=== parse as integer : contains a floating-point number ??
      try {
         isotopeInfo.ZAI = cont.getC1().intValueExact();
      } catch (ArithmeticException e) {
         ctx.warning("ZAI field rounded", cont.getC1().toString());
         try {
            isotopeInfo.ZAI = Math.round(cont.getC1().floatValue());
         } catch (ArithmeticException e2) {
            throw new ENDF_Exception("Cannot read ZAI field as an integer", cont.getC1().toString());
         }
      }
      isotopeInfo.ABN = cont.getC2();
      isotopeInfo.LFW = cont.getL2();

      //=== iterates over ranges ; NER <--> NER nb of different energy ranges for this isotope
      int NER = cont.getN1();
      // All NER ranges are parsed in file order whether or not they yield data, because each one
      // consumes its records. Entries may be null.
      ctx.statistic("MF2 NER (nb ranges)", new StringBuffer().append("NER=").append(NER).toString());
      RangeResonancesData[] rangesDatas = new RangeResonancesData[NER];
      for (int i = 0; i < NER; i++) {
         rangesDatas[i] = parseRange(ctx,isotopeInfo);
      }

      //=== result : datablock (can be null)

      boolean create=false;
      for (int i = 0; i < NER; i++) {
         if (rangesDatas[i]!=null) {
            create=true;
            break;
         }
      }
      // An isotope is kept only if at least one range produced data; otherwise parseIsotope
      // returns null and the caller sees a null slot.
      if (create) {
         // The second identifier argument is always 0 here.
         IsotopeMaterialId isotopeId = new IsotopeMaterialId(isotopeInfo.ZAI,0);
         result = new IsotopeResonancesData(isotopeId, iIsotope, isotopeInfo.ABN, rangesDatas);
      }

      if (ctx.STATS_JEFF_REPORT) {

         // ifo statistics

         /*
          The first three non-null resonance energy levels
          (corresponding to resonances that appear in the lowest L-values). 
          */

         // sort all the resonances by energy starting from l=0
         TreeSet resonancesBag = new TreeSet();
         for (int i=0;i<rangesDatas.length;i++) {
            if (rangesDatas[i] instanceof ResolvedRangeResonancesData) {
               ResolvedRangeResonancesData rrrd = (ResolvedRangeResonancesData)rangesDatas[i];
               Resonance[] resonances = rrrd.getResonances();
               for (int j=0;j<resonances.length;j++) {
                  Resonance resonance = resonances[j];
                  if (resonance.getL()==0.) {
                     BigDecimal E = resonance.getE0();
                     if (E.signum()>0) {
                        resonancesBag.add(E);
                     }
                  }
               }
            }
         }
         // copy the first energy levels
         int iRes=0;
         // The length is the smaller of the set size and FIRST_RESONANCES_KEPT_COUNT, so with 2
         // distinct energies the array has 2 entries and no nulls are printed.
         BigDecimal[] firstResonances = new BigDecimal[Math.min(resonancesBag.size(), FIRST_RESONANCES_KEPT_COUNT)];
         Iterator it = resonancesBag.iterator();
         while(it.hasNext() && iRes<FIRST_RESONANCES_KEPT_COUNT) {
            BigDecimal E = (BigDecimal)it.next();
            firstResonances[iRes++] = E;
         }

         // Z of the chemical element 
         String  zStr = "??";
         if (ctx.currentRefs.getMaterialId() instanceof ChartableMaterialId) {
            ChartableMaterialId chartId = (ChartableMaterialId)ctx.currentRefs.getMaterialId();
            // Z is formatted as a double, for example "26.0", so the padding below only applies
            // when the string is shorter than 2 characters.
            zStr = Double.toString(chartId.getZ());
            if (zStr.length()<2) {
               zStr = new StringBuffer().append(" ").append(zStr).toString();
            }
         }
         StringBuffer stats = new StringBuffer();
         // A null isotope still emits a line with "NULL" so that every isotope appears in the
         // report.
         if (result!=null) {
            stats.append("STATS MF2 : ");
            stats.append(zStr);
            stats.append(" ; ");
            stats.append(ctx.currentRefs.getMaterialId());
            stats.append(" ; ");
            stats.append(result.getIsotopeId());
            stats.append(" ; ");
            stats.append(resolvedResonancesRangePresent ? "Yes" : "No");
            stats.append(" ; ");
            stats.append(formalism);
            stats.append(" ; ");
            stats.append(resolvedResonancesRangePresent ? Double.toString(maxEnergyResolvedRange) : "");
            stats.append(" ; ");
            stats.append(unresolvedResonancesRangePresent ? "Yes" : "No");
            stats.append(" ; ");
            stats.append(unresolvedResonancesRangePresent ? Double.toString(maxEnergyUnresolvedRange) : "");
            stats.append(" ; ");
            for (int i=0;i<firstResonances.length;i++) {           
               if (i>0) {
                  stats.append(", ");
               }
               stats.append(firstResonances[i]);
            }
         } else {
            stats.append("STATS MF2 : ");
            stats.append(zStr);
            stats.append(" ; ");
            stats.append(ctx.currentRefs.getMaterialId());
            stats.append(" ; NULL");
         }
         ctx.statistic("JEFF", stats.toString());
      }

      return result;
   } // parseIsotope

   /**
    * Parse a single MT of this file.
    *
    * <p>The dispatcher also handles the MT152 section,
    * but simply skips the MT section.
    *
    * @param  MT the current section number.
    */
   public void parseMT(ENDF_FilterContext ctx, int MT)
         throws ENDF_Exception,IOException,FormatFilterOutputException {
      switch (MT) {
      case 151:
         parseMT151(ctx);
         break;
      case 152:
         skipMT152(ctx);
         break;
      default:
         // Unknown MT sections are skipped so that parsing can continue with the next section.
         ENDF_ZapFilter.skipMT(ctx,MT);
      } // switch over MT
   } // parseMT

   private void parseMT151(ENDF_FilterContext ctx)
      throws ENDF_Exception,IOException,FormatFilterOutputException {
      
      ctx.beginMT(151);

      ENDF_HEAD head = ctx.in.parseHEAD(ctx);

      // NIS sizes the isotope loop. Each isotope must be fully consumed before SEND is read, which
      // requires the next call to be reached with the stream aligned.
      NIS = head.getN1(); // number of isotopes

      //=== iterate over isotopes

      IsotopeResonancesData[] isotopesData = new IsotopeResonancesData[NIS];

      for (int i = 0; i < NIS; i++) {
         isotopesData[i] = parseIsotope(ctx,i);
      }

      // SEND has to be read before endMT so that the recorded location covers the whole section.
      ctx.in.parseSEND();

      Location location = ctx.endMT();

      //=== result : datablock

      boolean save = false;
      for (int i=0;i<NIS;i++) {
         if (isotopesData[i]!=null) {
            save=true;
            break;
         }
      }
      // Nothing is written when no isotope produced data; the section is still consumed and
      // closed.
      if (save) {
         MaterialResonancesData materialResonancesData = new MaterialResonancesData(ctx.currentRefs.getMaterialId(), isotopesData);
         // The refs are copied before the category and datablock are set, so ctx.currentRefs is
         // left unchanged for later sections.
         AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
         refs.setCategoryId(CategoryId.CROSS);
         refs.setDatablockId(MaterialDatablockId.RESONANCES);
         ctx.output.put(refs,materialResonancesData,ctx.currentENDFRefs,location);
      }

   } // parseMT151

   /**
    * Parse single energy range within this isotope.
    *
    * <p>Consumes all the data range (LIST elements).
    *
    * @return the parsed data block (can be null).
    */
   private RangeResonancesData parseRange(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo)
           throws ENDF_Exception,IOException {

      RangeResonancesData result=null;

      //=== first line of range section : a CONT

      ENDF_CONT cont = ctx.in.parseCONT();

      RangeInformations rangeInfo = new RangeInformations();
      rangeInfo.EL  = cont.getC1(); 
      rangeInfo.EH  = cont.getC2(); 
      int LRU = cont.getL1();       
                rangeInfo.LRF  = cont.getL2(); 
      rangeInfo.NRO = cont.getN1(); 
      rangeInfo.NAPS= cont.getN2();

      //=== NRO <--> set to 0 or 1 depending if we have an energy-dependent scattering radius parameter APE or not

      switch (rangeInfo.NRO) {
         case 0:
            break;
         case 1:
            // TODO: case NRO=1 not tested; the TAB1 is parsed and skipped.
            ctx.in.parseTAB1();
            break;
         default:
            throw new ENDF_Exception("Incorrect value for flag NRO",rangeInfo.NRO);
      }

      // in URR case B (LFW=1, LRF=1) the second line is a LIST, parsed later
      if(!(isotopeInfo.LFW==1 && rangeInfo.LRF == 1 && LRU == 2))
      {
         // Only after this call do SPI, AP and NLS hold values; the LRU=0 check and every parser
         // that sizes arrays by NLS depend on it.
         rangeInfo=parseScatteringRadius(ctx, isotopeInfo, rangeInfo);
      }

      //=== which kind of resolved or unresolved representation is chosen for this energy range ?

      switch (LRU) {
         case 0:
            // LRU=0 is only valid when every flag is zero, including NLS read from the scattering
            // radius line; any other value means the file is malformed rather than radius-only.
            if ((rangeInfo.LRF!=0 || isotopeInfo.LFW!=0 || rangeInfo.NLS!=0 || rangeInfo.NRO!=0 || rangeInfo.NAPS!=0)) {
               throw new ENDF_Exception("Incorrect value for flags","LRF="+rangeInfo.LRF+", LFW="+isotopeInfo.LFW+", NLS="+rangeInfo.NLS+", NRO="+rangeInfo.NRO+", NAPS="+rangeInfo.NAPS+" (incompatible with case LRU=0 (only scattering radius given)");
            }
            // A radius-only range yields no datablock, so the isotope can end up with a null slot
            // in its range array.
            result = null;
            break;
         case 1:
            result = parseResolvedParameters(ctx,isotopeInfo,rangeInfo);
            break;
         case 2:
            result = parseUnresolvedParameters(ctx,isotopeInfo,rangeInfo);
            break;
         default:
            throw new ENDF_Exception("Unknown value for flag LRU",LRU);
      }

      //=== result

      return result;

   } // parseRange

   private ReichMooreResonancesData parseReichMoore(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo,  RangeInformations rangeInfo)
                                                    throws ENDF_Exception,IOException, ENDF_UnexpectedEOFException
   {
      ctx.statistic("MF2 resolved", "Reich-Moore (LRU=1, LRF=3)");
      // LIST with data block per spin value
      ENDF_LIST[] lists =  new ENDF_LIST[rangeInfo.NLS];
      for (int l = 0; l < rangeInfo.NLS; l++)
      {
         ENDF_LIST list = ctx.in.parseLIST();
         lists[l]=list;
      }
      ReichMooreResonancesData datablock = new ReichMooreResonancesData(rangeInfo.EL,rangeInfo.EH,rangeInfo.SPI,isotopeInfo.getA(),lists);
      return datablock;
   }

   private ResolvedRangeResonancesData parseResolvedParameters(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo, RangeInformations rangeInfo)
           throws ENDF_Exception,IOException , ENDF_UnexpectedEOFException {

      ResolvedRangeResonancesData result=null;

      switch (rangeInfo.LRF) {
         case 1:
            // single level breit wigner
            formalism = "SL Breit-Wigner";
            result = parseBreitWigner(ctx, isotopeInfo,rangeInfo);
            break;
         case 2:
            // multi level breit wigner
            formalism = "ML Breit-Wigner";
            result = parseBreitWigner(ctx, isotopeInfo, rangeInfo);
            break;
         case 3:
            // Reich moore
            formalism = "Reich-Moore";
            result = parseReichMoore(ctx, isotopeInfo,rangeInfo);
            break;
         // TODO add r-matrix & adler-adler & r-function
         case 4:
            // Adler-Adler
            formalism = "Adler-Adler";
            result = parseAdlerAdler(ctx, isotopeInfo,rangeInfo);
            break;
         case 5:
            // General R-matrix formalism, LRF=5
            formalism = "General R-matrix";
            result = parseGeneralRMatrix(ctx, isotopeInfo,rangeInfo);
            break;
         case 6:
            // Hybrid R-function formalism, LRF=6
            formalism = "Hybrid R-function";
            result = parseHybridRFunction(ctx, isotopeInfo, rangeInfo);
            break;
         default:
            throw new ENDF_Exception("Unknown representation (LRF) for resolved parameters energy range",rangeInfo.LRF);
      }

      // The flag is set even when the formalism returned null, so a range with an unimplemented
      // formalism still reports the resolved range as present but with no maximum energy.
      if (ctx.STATS_JEFF_REPORT) {
         // TODO Check when is the last Resolved Resonances Range 
         // TODO check case LRU=0 : the range has no resolved and no unresolved resonnaces ??
         resolvedResonancesRangePresent = true;
         if (result!=null) {
            maxEnergyResolvedRange = Math.max(maxEnergyResolvedRange, result.getRangeEH().doubleValue(NuclearUnit.ELECTRONVOLT));
         }
      }

      return result;
   } // parseResolvedParameters

   private RangeInformations parseScatteringRadius(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo, RangeInformations rangeInfo)
           throws ENDF_Exception,IOException {
      ENDF_CONT cont = ctx.in.parseCONT();
      rangeInfo.SPI  = cont.getC1(); 
      rangeInfo.AP   = cont.getC2(); 
      rangeInfo.NLS  = cont.getN1();

      return rangeInfo;
   } // parseScatteringRadius

   private UnresolvedRangeResonancesData parseUnresolvedParameters(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo, RangeInformations rangeInfo)
           throws ENDF_Exception,IOException {

      UnresolvedRangeResonancesData result=null;

      switch (rangeInfo.LRF) {
         case 1:
            //=== case LRF=1 : energy-independant parameters
            switch (isotopeInfo.LFW) {

               case 0:
                  //=== case LFW=0 : average parameters only

                  result = parseURRCaseA(ctx, isotopeInfo, rangeInfo);
                  break;

               case 1:
                  //=== case LFW=1 : fluctuation integrals
                  result = parseURRCaseB(ctx, isotopeInfo, rangeInfo);
                  break;
               default:
                  throw new ENDF_Exception("Bad value for (LFW) for unresolved parameters energy range",isotopeInfo.LFW);
            }
            break;

         case 2:
            //=== case LRF=2 : energy-dependant parameters
            result = parseURRCaseC(ctx, isotopeInfo, rangeInfo);
            break;

         default:
            throw new ENDF_Exception("Unknown representation (LRF) for unresolved parameters energy range",rangeInfo.LRF);
      }

      if (ctx.STATS_JEFF_REPORT) {
         // TODO Check when is the last Unresolved Resonances Range
         unresolvedResonancesRangePresent = true;
         // Every branch above either assigns a result or throws, so result is non-null here.
         maxEnergyUnresolvedRange = Math.max(maxEnergyUnresolvedRange, result.getRangeEH().doubleValue(NuclearUnit.ELECTRONVOLT));
      }

      return result;
   } // parseUnresolvedParameters

   private UnresolvedRangeResonancesDataCaseA parseURRCaseA(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo, RangeInformations rangeInfo)
           throws ENDF_Exception,IOException {
      ctx.statistic("MF2 unresolved", "Case A (LRU=2, LRF=1, LFW=0)");
      // LIST is an array with sections per J value
      ENDF_LIST[] lists =  new ENDF_LIST[rangeInfo.NLS];
      for (int l = 0; l < rangeInfo.NLS; l++)
      {
         ENDF_LIST list = ctx.in.parseLIST();
         lists[l]=list;
      }
      UnresolvedRangeResonancesDataCaseA result = new UnresolvedRangeResonancesDataCaseA(rangeInfo.EL,
                                                                               rangeInfo.EH,
                                                                               rangeInfo.SPI,
                                                                               lists);
      return result;
   }

   private UnresolvedRangeResonancesDataCaseB parseURRCaseB(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo, RangeInformations rangeInfo)
           throws ENDF_Exception,IOException {
      ctx.statistic("MF2 unresolved", "Case B (LRU=2, LRF=1, LFW=1)");
      // unique LIST ...
      ENDF_LIST list = ctx.in.parseLIST();
      // ... gives SPI and AP 
      rangeInfo.SPI=list.getC1();
      rangeInfo.AP =list.getC2();
      int LRX=list.getL1();
      int NLS=list.getN2();  // number of sections
      // ... then sections per spin
      ENDF_CONT[] conts =  new ENDF_CONT[NLS];
      ENDF_LIST[][] lists =  new ENDF_LIST[NLS][];
      for (int l = 0; l < NLS; l++)
      {
         // Each section's CONT gives in N1 the number of LISTs that follow it.
         ENDF_CONT cont = ctx.in.parseCONT();
         conts[l] = cont;
         int NJS = cont.getN1();
         lists[l]=new ENDF_LIST[NJS];
         for(int j=0;j<NJS;j++)
         {
            lists[l][j]=ctx.in.parseLIST();
         }
      }

      UnresolvedRangeResonancesDataCaseB result = new UnresolvedRangeResonancesDataCaseB(rangeInfo.EL, rangeInfo.EH, list,conts,lists);

      return result;
   }
   
   private UnresolvedRangeResonancesDataCaseC parseURRCaseC(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo, RangeInformations rangeInfo)
           throws ENDF_Exception,IOException {
      ctx.statistic("MF2 unresolved", "Case C (LRU=2, LRF=2, LFW=0 or 1)");
      // One CONT&LIST group per spin
      ENDF_LIST list;
      ENDF_CONT[] conts =  new ENDF_CONT[rangeInfo.NLS];
      ENDF_LIST[][] lists =  new ENDF_LIST[rangeInfo.NLS][];
      for (int l = 0; l < rangeInfo.NLS; l++)
      {
         // Each section's CONT gives in N1 the number of LISTs that follow it.
         ENDF_CONT cont = ctx.in.parseCONT();
         conts[l] = cont;
         int NJS = cont.getN1();
         lists[l]=new ENDF_LIST[NJS];
         for(int j=0;j<NJS;j++)
         {
            list = ctx.in.parseLIST();
            lists[l][j]=list;
         }
      }

      UnresolvedRangeResonancesDataCaseC result = new UnresolvedRangeResonancesDataCaseC(rangeInfo.EL,
                                                                               rangeInfo.EH,
                                                                               rangeInfo.SPI,
                                                                               conts,
                                                                               lists);
      return result;
   }

   private void skipMT152(ENDF_FilterContext ctx)
      throws ENDF_Exception,IOException,FormatFilterOutputException {

      // put an information in the output

      ctx.beginMT(152);
      ctx.warning("MT152 in MF2 skipped");


      // MT152 is consumed as one HEAD, one LIST and SEND. A null datablock is still output so that
      // the section's location is recorded.
      ctx.in.parseHEAD(ctx);
      ctx.in.parseLIST();
      ctx.in.parseSEND();

      Location location = ctx.endMT();

      // output stream flow : no data, only information
      ctx.output.put(ctx.currentRefs,null,ctx.currentENDFRefs,location);

   } // skipMT152

} // ENDF_MF2Filter
