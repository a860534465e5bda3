package janus.database.dummy;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicProviderFactory;
import janus.database.BaseException;
import janus.database.BaseFormatFilterOutput;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.endf.data.decay.DecayDiscreteSpectrum;
import janus.format.endf.data.decay.DecayGeneralInfo;
import janus.format.endf.data.decay.DecayLine;
import janus.format.endf.data.decay.DecayMode;
import janus.format.exfor.data.EXFOR_Data;
import janus.format.exfor.data.EXFOR_Subentry;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * It is a dummy implementation for a 
 * {@link janus.database.BaseFormatFilterOutput} that writes results in an 
 * output stream.
 * 
 */
public class ConsoleFormatFilterOutput implements BaseFormatFilterOutput {
  
  /** Should the output stream be verbose concerning gets and puts ? */
  private boolean verbose;
  
  /** A path label for logging */
  private String logPath = null;
  
  /** A path label for some standard dictionaries */
  private String dictsPath = null;
  
  /** A 'special' code */
  private String specialCode = null;
  
  /** A merge of RelativeRefs to overwrite refs in all puts */
  private RelativesRefs overwriteRefs = null;
  
  /** Opened {@link PrintWriter}s for special writers. */
  private Map openedSpecialWritersMap;

  /** 'special' that writes decay modes in text format */
  private static final String SPECIAL_DECAY_MODES = "decay_modes";
  /** 'special' that writes decay modes in xml format */
  private static final String SPECIAL_DECAY_MODES_XML = "decay_modes_xml";
  /** 'special' that tests sleeping on each put */
  private static final String SPECIAL_SLOW = "slow";
  /** 'special' that tests sleeping on open */
  private static final String SPECIAL_SLOWOPEN = "slowopen";
  
  /** 'special' that displays exfor data informations */
  private static final String SPECIAL_EXFOR = "exfor";
 
  /** 'special' that writes gamma ray lines in text format */
  private static final String SPECIAL_GAMMA_RAYS = "gammas_rays";
  
  
  /**
   * PrintWriter prologue/epilogue decorator
   * 
   */
  private static class PrintWriterDecorator extends PrintWriter {
    /** final tag closure */
    private String epilog;
   
    /**
     * The prolog goes straight to the wrapped writer while the decorator is built, so it lands in
     * the file once, before any line printed through the decorator. The epilog is held until
     * close.
     */
    public PrintWriterDecorator(PrintWriter out, String prolog, String epilog) {
      super(out);
      this.epilog = epilog;
      out.println(prolog);
    }
    
    /**
     * The epilog has to be printed before super.close(), because nothing can be written once the
     * underlying stream is closed.
     */
    public void close() {
      println(epilog);
      super.close();
    }
  }
  
  

  /**
   * Creates a output stream wrapper.
   * @param verbose should the output stream be verbose concerning gets and
   *  puts.
   * @param logPath a path for logging
   * @param dictsPath a path to a dictionary from a connection
   */
  public ConsoleFormatFilterOutput(
      boolean verbose, 
      String logPath,
      String dictsPath,
      String specialCode) {
    this.verbose = verbose;
    this.logPath = logPath;
    this.dictsPath = dictsPath;
    this.specialCode = specialCode;
    // Holds the writers opened by getSpecialOutputWriter, keyed by file name, until close.
    this.openedSpecialWritersMap = new HashMap();
    // This check is case-sensitive, unlike the special checks in put, so only the exact lower-case
    // code sleeps here.
    if (SPECIAL_SLOWOPEN.equals(specialCode)) {
      try {
        Thread.sleep(2500);
      }
      catch(InterruptedException e) {}
    }
  }

  /* (non-Javadoc)
   * @see janus.database.BaseFormatFilterOutput#close()
   */
  public void close() throws BaseException {
    // Closing each cached writer is what flushes its file and, for decorated writers, appends the
    // epilog. Without close the special files may be left incomplete.
    for(Iterator it=openedSpecialWritersMap.values().iterator();it.hasNext();) {
      PrintWriter writer = (PrintWriter)it.next();
      writer.close();
    }
  }

  /* (non-Javadoc)
   * @see janus.database.BaseFormatFilterOutput#commit()
   */
  public void commit() throws BaseException {
  }

  /* (non-Javadoc)
   * @see janus.database.BaseFormatFilterOutput#rollback()
   */
  public void rollback() throws BaseException {
  }


  
  /**
   * Returns path information fo a log.
   * @return path information fo a log
   */
  public File getLogPath() {
    // With no log path, special files are written in the JVM working directory.
    if (logPath == null) {
      return new File(System.getProperty("user.dir"));
    } else return new File(logPath);
  }
  
  
  /**
   * Returns a {@link PrintWriter} for writing a special output file.
   * @param fileName the name of the file to write in
   * @return the {@link PrintWriter}
   */
  private PrintWriter getSpecialOutputWriter(String fileName)
  throws IOException {
    return getSpecialOutputWriter(fileName, null, null);
  }
  
  
  /**
   * Returns a {@link PrintWriter} for writing a special output file.
   * @param fileName the name of the file to write in
   * @return the {@link PrintWriter}
   */
  private PrintWriter getSpecialOutputWriter(
      String fileName,
      String prolog,
      String epilog)
  throws IOException {
    PrintWriter result;
    // Writers are cached by file name, so every put for one special appends to a single file
    // opened once. The prolog and epilog only take effect on the first call for a name.
    if(openedSpecialWritersMap.containsKey(fileName)) {
      result = (PrintWriter)openedSpecialWritersMap.get(fileName);
    } else {
      File outputFile = new File(getLogPath(),fileName);
      // FileWriter truncates an existing file of the same name, so a new output object starts the
      // file over.
      result = new PrintWriter(
          new FileWriter(
              outputFile));
      // prolog
      if ((prolog != null) || (epilog != null)) {
        // The decorator is added only when a prolog or an epilog is given. Plain text specials get
        // an undecorated writer.
        result = new PrintWriterDecorator(
            result,
            prolog,
            epilog);
      }
      openedSpecialWritersMap.put(fileName,result);
    }
    return result;
  }

  /**
   * Write a DecayDiscreteSpectuum as a gamma rays text file.
   * @param materialId the decaying object
   * @param spectrum the spectrum
   */
  private void 
  specialGammaRays(MaterialId materialId,
      DecayDiscreteSpectrum spectrum) 
  throws IOException {
    // only radiation type 0 is written
    if (spectrum.getDecayRadiationType() != 0) 
      return;
    PrintWriter pw = getSpecialOutputWriter(SPECIAL_GAMMA_RAYS + ".txt");
    DecayLine[] lines = spectrum.getDecayLines();
    for(int i = 0; i < lines.length; i++) {
      DecayLine line = lines[i];
      StringBuffer sb = new StringBuffer();
      // The first three columns are Z ; A ; state. Natural materials write 0 for A and state.
      // Other material types write their short string followed by -1 ; -1.
      switch(materialId.getType()) {
      case MaterialId.NATURAL:
        NaturalMaterialId naturalId = (NaturalMaterialId)materialId;
        sb.append(naturalId.getZ());
        sb.append(" ; 0 ; 0");
        break;
      case MaterialId.ISOTOPIC:
        IsotopeMaterialId isotopeId = (IsotopeMaterialId)materialId;
        sb.append(isotopeId.getZ());
        sb.append(" ; ");
        sb.append(isotopeId.getA());
        sb.append(" ; ");
        sb.append(isotopeId.getState());
        break;
      default:
        sb.append(materialId.toShortString());
        sb.append(" ; -1 ; -1");
      }
      sb.append(" ; ");
      // The energy and its uncertainty are shifted three decimal places. For example, 1173240
      // becomes 1173.240.
      sb.append(line.getER().scaleByPowerOfTen(-3));
      sb.append(" ; ");
      sb.append(line.getDeltaER().scaleByPowerOfTen(-3));
      sb.append(" ; ");
      // The intensity and its uncertainty are both multiplied by the spectrum normalization
      // factor. For example, an RI of 0.5 with a factor of 0.2 becomes 0.1.
      sb.append(line.getRI().multiply(spectrum.getNormalizationFactor()));
      sb.append(" ; ");
      sb.append(line.getDeltaRI().multiply(spectrum.getNormalizationFactor()));
      sb.append(" ; ");
      // Every row ends with a trailing " ; " separator.
      pw.println(sb.toString());
    }
  }
  
  /**
   * Returns a short descrition of a decay mode.
   * @param dgi the data to sum up.
   */
  private String specialDecayMode(DecayGeneralInfo dgi) {
    MaterialId parentId = dgi.getMaterialId();
    DecayMode[] dm = dgi.getDecayModes();
    StringBuffer sb = new StringBuffer();
    // A material with no decay modes gives a single row with STABLE in the product column and the
    // remaining fields empty.
    if (dm.length > 0) {
      for(int i = 0; i < dm.length; i++) {
        if (i > 0) {
          sb.append(System.getProperty("line.separator"));
        }
        DecayMode mode = dm[i];
        MaterialId productId = mode.getProduct(parentId);
        sb.append(parentId.toShortString());
        sb.append(";");
        // If a mode has no product, its product column is left empty but the separator is still
        // written.
        if (productId != null) {
          sb.append(productId.toShortString());
        }
        sb.append(";");
        sb.append(dgi.getHalfLife());
        sb.append(";");
        sb.append(dgi.getDeltaHalfLife());
        sb.append(";");
        sb.append(mode.getBR());
        sb.append(";");
        sb.append(mode.getDeltaBR());
        sb.append(";");
        // Decay types are joined with commas inside one field. For example, {1, 5} is written as
        // "1,5".
        int[] RTYP = mode.getDecayTypes();
        for(int j = 0; j < RTYP.length; j++) {
          int k = RTYP[j];
          if (j > 0) {
            sb.append(",");
          }
          sb.append(RTYP[j]);          
        }
        sb.append(";");
        sb.append(mode.getLongName());
      }
    } else {
      sb.append(parentId.toShortString());
      sb.append(";");
      sb.append("STABLE");
      sb.append(";");
      sb.append("");
      sb.append(";");
      sb.append("");
      sb.append(";");
      sb.append("");
      sb.append(";");
      sb.append("");
      sb.append(";");
      sb.append("");
    }
    return sb.toString();
  }

  

  
 
  /**
   * Returns a short descrition of a decay mode, as a xml node.
   * @param pw the PrintWriter to write the node
   * @param dgi the data to sum up
   */
  private void specialDecayModeXML(PrintWriter pw, DecayGeneralInfo dgi) {
    MaterialId parentId = dgi.getMaterialId();
    // The attributes depend on the material type. Natural materials get a="0" and no state. Any
    // other type gets only a class attribute.
    pw.print("  <parent symbol=\"" + parentId.toShortString() + "\"");
    switch(parentId.getType()) {
    case MaterialId.NATURAL:
      NaturalMaterialId naturalMaterialId = (NaturalMaterialId)parentId;
      pw.print(" z=\"" + naturalMaterialId.getZ() + "\"");
      pw.print(" a=\"0\"");
      break;
    case MaterialId.ISOTOPIC:
      IsotopeMaterialId isotopeMaterialId = (IsotopeMaterialId)parentId;
      pw.print(" z=\"" + isotopeMaterialId.getZ() + "\"");
      pw.print(" a=\"" + isotopeMaterialId.getA() + "\"");
      pw.print(" state=\"" + isotopeMaterialId.getState() + "\"");
      break;
    default:
      pw.print(" class=\"" + parentId.getClass() + "\"");
    }
    pw.println('>');
    if (dgi.isStable()) {
      pw.println("    <stable/>");
    } else {
      pw.print("    <halflife value=\"" + dgi.getHalfLife()+ "\"");
      // Delta attributes are written only when strictly positive, so zero uncertainties are
      // omitted.
      if (dgi.getDeltaHalfLife().signum() > 0) {
        pw.print(" delta=\"" + dgi.getDeltaHalfLife() + "\"");
      }
      pw.println(" unit=\"s\"/>");
    }
    DecayMode[] dm = dgi.getDecayModes();
    for(int i = 0; i < dm.length; i++) {
      DecayMode mode = dm[i];
      IsotopeMaterialId productId = mode.getProduct(parentId);
      // Modes whose product is null produce no element at all.
      if (productId != null) {
        pw.print("    <product symbol=\"" + productId.toShortString() + "\"");
        pw.print(" z=\"" + productId.getZ() + "\"");
        pw.print(" a=\"" + productId.getA() + "\"");
        pw.print(" state=\"" + productId.getState() + "\"");
        pw.println('>');
        pw.print("      <branching value=\"" + mode.getBR() + "\"");
        if (mode.getDeltaBR().signum() > 0) {
          pw.print(" delta=\"" + mode.getDeltaBR() + "\"");
        }
        pw.println("/>");
        pw.print("      <qvalue value=\"" + mode.getQValue() + "\"");
        if (mode.getDeltaQValue().signum() > 0) {
          pw.print(" delta=\"" + mode.getDeltaQValue() + "\"");
        }
        pw.println(" unit=\"eV\"/>");
        pw.println("      <mode>" + mode.getSymbol(false) + "</mode>");
        pw.println("    </product>");
      }
    }
    pw.println("  </parent>");
  }

  
  
  /* (non-Javadoc)
   * @see janus.database.BaseFormatFilterOutput#put(
   *    janus.db.AbsoluteRefs, 
   *    janus.data.Data, 
   *    janus.format.FormatRefs, 
   *    janus.format.Location)
   */
  public void put(AbsoluteRefs refs, Data data, FormatRefs formatRefs, 
      Location location)
  throws FormatFilterOutputException {
    // The verbose echo goes to System.out for every put, before and regardless of any special
    // handling.
    if(verbose) {
      StringBuffer sb = new StringBuffer();
      sb.append("format=["+formatRefs+"] ");
      sb.append("location=["+location+"] ");
      sb.append("refs=["+(refs==null?"null":refs.toShortString())+"] ");
      if(overwriteRefs != null && !overwriteRefs.isEmpty())
        sb.append("oveRefs=["+overwriteRefs.toShortString()+"] ");
      sb.append("-> ");
      sb.append(data);
      System.out.println(sb.toString());
    }
    try {
      // The special code is matched ignoring case, and the first match wins. A null code matches
      // none of them. Only data of the expected class is written, and anything else is skipped.
      if (SPECIAL_GAMMA_RAYS.equalsIgnoreCase(specialCode)) {
        if(data instanceof DecayDiscreteSpectrum) {
          // refs must be non-null here, because its material id is read directly.
          MaterialId materialId = refs.getMaterialId();
          specialGammaRays(materialId,(DecayDiscreteSpectrum) data);
        }
      } else if (SPECIAL_DECAY_MODES.equalsIgnoreCase(specialCode)) {
        if(data instanceof DecayGeneralInfo) {
          PrintWriter pw = getSpecialOutputWriter(SPECIAL_DECAY_MODES +".txt");
          DecayGeneralInfo dgi = (DecayGeneralInfo)data;
          pw.println(specialDecayMode(dgi));
        }
      } else if (SPECIAL_DECAY_MODES_XML.equalsIgnoreCase(specialCode)) {
        if(data instanceof DecayGeneralInfo) {
          // The XML prolog and closing tag are passed on every put, but they apply only when
          // decay.xml is first opened. The closing tag is written by close.
          PrintWriter pw = getSpecialOutputWriter(
              "decay.xml",
              "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>\n<decay>",
              "</decay>");
          DecayGeneralInfo dgi = (DecayGeneralInfo)data;
          specialDecayModeXML(pw, dgi);
        }
      } else if(SPECIAL_SLOW.equalsIgnoreCase(specialCode)) {
        try {
          // Adds a 25 ms delay to every put.
          Thread.sleep(25);  
        } 
        catch (InterruptedException e) {}
      } else if(SPECIAL_EXFOR.equalsIgnoreCase(specialCode)) {
        if(data instanceof EXFOR_Subentry) {
          EXFOR_Subentry subentry = (EXFOR_Subentry)data;
        }
        if(data instanceof EXFOR_Data) {
          EXFOR_Data exforData = (EXFOR_Data)data;
          System.out.println("DATA :"
              + exforData.getId()
              + " nbPoints="
              + exforData.getNbPoints()
              + " energyRange="
              + exforData.getEnergyRange()
              + " variables="
              + exforData.getVariables()
          );
        }
      }
       
    } catch(IOException e) {
      // PrintWriter does not throw on write errors, so the IOException caught here can only come
      // from opening a special file.
      throw new FormatFilterOutputException(e);
    }    
  }

  /* (non-Javadoc)
   * @see janus.database.BaseFormatFilterOutput#getDicProvider()
   */
  public ArcDicProvider getDicProvider() {
    return ArcDicProviderFactory.getArcDicProvider(dictsPath);
  }
  
  /* (non-Javadoc)
   * @see janus.database.BaseFormatFilterOutput#setOverwriteRelativesRefs(
   *  janus.db.RelativesRefs)
   */
  public void setOverwriteRelativesRefs(RelativesRefs relRefs) {
    // In this class the overwrite refs are only shown in verbose output. They do not change what
    // put writes.
    this.overwriteRefs = relRefs;
  }

}
