/*
 * Renders parsed EXFOR BIB records as an HTML fragment, acting as a visitor over coded
 * information, individual codes, reference dictionary entries and reaction expressions. Callers
 * pass the builder to a record's accept method, and each visit method appends markup to one shared
 * StringBuffer, which getResult returns. Two flags carry context into nested visits:
 * embeddedReference changes how visitReference lays out a reference printed inside a monitor or
 * related reference, and reactionCombination makes each reaction component wrap itself in
 * parentheses when its reaction has more than one component. The buffer is never cleared, so one
 * builder accumulates the output of every visit made on it.
 */
package janus.format.exfor.data;

import janus.data.dictionaries.cinda.NewDataLibraryCindaCode;
import janus.data.dictionaries.codes.HistoryCode;
import janus.data.dictionaries.codes.ParticleCode;
import janus.data.dictionaries.codes.StatusCode;
import janus.data.dictionaries.institutes.FacilityCode;
import janus.data.dictionaries.institutes.InstituteCode;
import janus.data.dictionaries.references.BookCode;
import janus.data.dictionaries.references.ConferenceCode;
import janus.data.dictionaries.references.JournalCode;
import janus.data.dictionaries.references.ReferenceType;
import janus.data.dictionaries.references.RelatedReferenceCode;
import janus.data.dictionaries.references.ReportCode;
import janus.data.references.DicReferenceAC;
import janus.data.references.DicReferenceB;
import janus.data.references.DicReferenceDataLibrary;
import janus.data.references.DicReferenceJK;
import janus.data.references.DicReferencePRS;
import janus.data.references.DicReferenceTWX;
import janus.data.references.DicReferenceVisitor;
import janus.format.exfor.data.codes.EXFOR_Author;
import janus.format.exfor.data.codes.EXFOR_IncSource;
import janus.format.exfor.data.codes.EXFOR_NotParsed;
import janus.format.exfor.data.decay.EXFOR_DecayCommon;
import janus.format.exfor.data.decay.EXFOR_DecayData;
import janus.format.exfor.data.decay.EXFOR_DecayMon;
import janus.format.exfor.data.decay.EXFOR_DecayRadiation;
import janus.format.exfor.data.decay.EXFOR_PartDet;
import janus.format.exfor.data.decay.EXFOR_RadDet;
import janus.format.exfor.data.history.EXFOR_History;
import janus.format.exfor.data.history.EXFOR_Status;
import janus.format.exfor.data.institutes.EXFOR_Facility;
import janus.format.exfor.data.institutes.EXFOR_FacilityInstitute;
import janus.format.exfor.data.institutes.EXFOR_Institute;
import janus.format.exfor.data.reaction.EXFOR_Assumed;
import janus.format.exfor.data.reaction.EXFOR_Monitor;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;
import janus.format.exfor.data.reaction.EXFOR_ReactionVisitor;
import janus.format.exfor.data.reference.EXFOR_MonitorReference;
import janus.format.exfor.data.reference.EXFOR_MultipleReference;
import janus.format.exfor.data.reference.EXFOR_Reference;
import janus.format.exfor.data.reference.EXFOR_RelatedReference;
import janus.math.bd.BigDecimal;
import janus.math.units.PointValue;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.brametro.tools.HtmlToolbox;
import org.brametro.tools.StringToolbox;
import org.brametro.tools.ThreadSafeSimpleDateFormat;

/**
 * Builds HTML representation of EXFOR BIB information.
 *
 */
public class EXFOR_DataBIBHtmlBuilder
  implements EXFOR_BIBAbstractCodedInformationVisitor,
             EXFOR_BIBAbstractCodeVisitor,
             DicReferenceVisitor,
             EXFOR_ReactionVisitor
{
  // Logging
  private static final Logger logger = Logger.getLogger(EXFOR_DataBIBHtmlBuilder.class);
  
  // Formatting
  private static final ThreadSafeSimpleDateFormat historyDateFormat = new ThreadSafeSimpleDateFormat("yyyy/MM/dd");

  /**
   * Single point where EXFOR text and dictionary expansions are passed to HtmlToolbox.escape
   * before being appended; markup that the builder writes itself is appended directly.
   */
  private String escapeHtml(String text) {
    return HtmlToolbox.escape(text);
  }
  
  
  /**
   * Shared output for every visit method; nothing in this class clears or truncates it, so
   * visiting a second record on the same builder appends to the first record's HTML.
   */
  private StringBuffer sb = new StringBuffer();
  /**
   * Set to true only around the nested reference accept in visitMonitorReference and
   * visitRelatedReference and reset right after; visitReference reads it to drop its bold EXFOR
   * string and line breaks so the reference fits on the enclosing record's line.
   */
  private boolean embeddedReference = false;
  /**
   * Set from the reaction's component count just before acceptInfix in visitMonitor, visitAssumed
   * and visitReaction and reset to false afterwards, so visitComponent parenthesizes components
   * only while a multi-component reaction is being walked.
   */
  private boolean reactionCombination = false;

  // Result
  /**
   * Returns generated HTML text.
   * @return HTML text
   */
  public String getResult() {
    // Returns everything appended so far; it can be called at any point, and later visits keep
    // adding to the same buffer.
    return sb.toString();
  }
  
  
  // -- EXFOR_DecayData ---------------------------------------------------------------------------
  
  /**
   * Visits EXFOR_DecayData instance.
   * @param decayData visited instance
   */
  public void visitDecayData(EXFOR_DecayData decayData) {
    // An optional flag becomes a "flag=X : " prefix, with non-breaking spaces around the colon,
    // before the shared nuclide and radiation text.
    if (decayData.getFlag() != null)
      sb.append("flag=" + escapeHtml(String.valueOf(decayData.getFlag())) + "&nbsp;:&nbsp;");
    
    visitDecayCommonPart(decayData.getCommonPart());
  }

  
  // -- EXFOR_DecayMon ----------------------------------------------------------------------------
  
  /**
   * Visits EXFOR_DecayMon instance.
   * @param decayMon visited instance
   */
  public void visitDecayMon(EXFOR_DecayMon decayMon) {
    // The optional heading plays the same prefix role that the flag plays in visitDecayData; the
    // rest comes from the common decay rendering.
    if (decayMon.getHeading() != null)
      sb.append(escapeHtml(decayMon.getHeading()) + "&nbsp;:&nbsp;");
    
    visitDecayCommonPart(decayMon.getCommonPart());
  }  
  
  
  // -- EXFOR_DecayCommon -------------------------------------------------------------------------
  
  /**
   * Visits the common part of EXFOR_DecayData or EXFOR_DecayMon instance.
   * @param decayCommon common part of the visited instance
   */
  private void visitDecayCommonPart(EXFOR_DecayCommon decayCommon) {
    // Writes the bold nuclide, an optional half-life, then one ", "-led group per radiation:
    // slash-separated particle-code anchors, energies (a space before the first, slashes between
    // the rest) and an optional abundance in parentheses. Example: codes P and Q, energies E1 and
    // E2, abundance X give ", P/Q E1/E2 (X)".
    sb.append("<b>" + decayCommon.getNuclide().toShortString() + "</b>");
        
    if (decayCommon.getHalfLife() != null)
      sb.append(", " + decayCommon.getHalfLife().toString());
    
    List radiationsList = decayCommon.getRadiationsList();
    for (
      Iterator it = radiationsList.iterator();
      it.hasNext(); 
    ) {
      EXFOR_DecayRadiation radiation = (EXFOR_DecayRadiation) it.next();
      
      sb.append(", ");
      
      List particleCodes = radiation.getTypesList();
      int iParticleCode = 0;
      for (
        Iterator itParticles = particleCodes.iterator();
        itParticles.hasNext();
      ) {
        ParticleCode particleCode = (ParticleCode) itParticles.next(); 
        
        // The index counter keeps the slash strictly between codes, never before the first one.
        if (iParticleCode > 0)
          sb.append("/");
        
        // The title attribute carries the dictionary expansion as hover text, while the short
        // particle code is the visible link text.
        sb.append("<a class='invisible' href='#' title='" + particleCode.getExpansion() + "'>" + particleCode.getParticleCode() + "</a>");
        
        iParticleCode++;
      }

      List energies = radiation.getEnergiesList();
      int iEnergy = 0;
      for (
        Iterator itEnergies = energies.iterator(); 
        itEnergies.hasNext();
      ) {
        PointValue value = (PointValue) itEnergies.next();
        
        // The leading space separates the first energy from the particle codes; subsequent
        // energies are joined by slashes.
        sb.append(iEnergy > 0 ? "/" : " ");
        sb.append(value.toString());
        
        iEnergy++;
      }
      
      BigDecimal abundance = radiation.getAbundance(); 
      // Abundance is optional and is printed in parentheses after the energies only when present.
      if (abundance != null)
        sb.append(" (" + abundance + ")");
    }
  }
  
  
  // -- EXFOR_PartDet -----------------------------------------------------------------------------
  
  /**
   * Visits EXFOR_PartDet instance.
   * @param partDet visited instance
   */
  public void visitPartDet(EXFOR_PartDet partDet) {
    // Produces one line: the bold EXFOR string, " - ", then an italic comma-separated list of
    // detected particles, closed by a line break.
    sb.append("<b>");
    sb.append(escapeHtml(partDet.getExforString()));
    sb.append("</b>");
     
    sb.append(" - ");
    
    sb.append("<i>");
    List particles = partDet.getParticlesList();
    int iParticle = 0;
    for (
      Iterator it = particles.iterator();
      it.hasNext();
    ) {
      // The comma is written before the particle is inspected and the counter advances for every
      // list entry, so an untranslated particle still takes a separator slot.
      if (iParticle > 0)
        sb.append(",");
      
      EXFOR_PartDet.Particle particle = (EXFOR_PartDet.Particle) it.next();
      // Dictionary particles print their expansion, while ZSAX particles print the short form of
      // their material id; any other subclass is logged as a warning and contributes no text.
      if (particle instanceof EXFOR_PartDet.Dic33Particle) {
        EXFOR_PartDet.Dic33Particle dic33Particle = (EXFOR_PartDet.Dic33Particle) particle;
        ParticleCode particleCode = dic33Particle.getParticleCode();
        
        sb.append(particleCode.getExpansion());
      } else if (particle instanceof EXFOR_PartDet.ZSAXParticle) {
        EXFOR_PartDet.ZSAXParticle zsaxParticle = (EXFOR_PartDet.ZSAXParticle) particle;
        
        sb.append(zsaxParticle.getMaterialId().toShortString());
      } else {
        logger.warn("Particle not translated in PART-DET : " + particle.getClass());
      }
      
      iParticle++;
    }
    sb.append("</i>");
    
    sb.append("<br>");
  }
  
    
  // -- EXFOR_RadDet ------------------------------------------------------------------------------
  
  /**
   * Visits EXFOR_RadDet instance.
   * @param radDet visited instance
   */
  public void visitRadDet(EXFOR_RadDet radDet) {
    // Same layout as visitPartDet, but led by an optional flag prefix and the bold material id,
    // with the radiation types shown as tooltip anchors like those of the decay rendering.
    if (radDet.getFlag() != null)
      sb.append("flag=" + escapeHtml(String.valueOf(radDet.getFlag())) + "&nbsp;:&nbsp;");
    
    sb.append("<b>");
    sb.append(radDet.getMaterialId().toShortString());
    sb.append("</b>");
     
    sb.append(" - ");
    
    sb.append("<i>");
    List radiations = radDet.getRadiationList();
    int iRadiation = 0;
    for (
      Iterator it = radiations.iterator();
      it.hasNext();
    ) {
      // Commas go between radiation entries only, never before the first one.
      if (iRadiation > 0)
        sb.append(",");
      
      ParticleCode particleCode = (ParticleCode) it.next();
      
      sb.append("<a class='invisible' href='#' title='" + particleCode.getExpansion() + "'>" + particleCode.getParticleCode() + "</a>");
      
      iRadiation++;
    }
    sb.append("</i>");
    
    sb.append("<br>");
  }
  
    
  // -- EXFOR_IncSource ---------------------------------------------------------------------------
  
  /**
   * Visits EXFOR_IncSource instance.
   * @param incSrc visited instance
   */
  public void visitIncSource(EXFOR_IncSource incSrc) {
    // Writes the bold EXFOR string, " - ", then the translated sources and a line break; with no
    // translated source the line ends right after " - ".
    sb.append("<b>");
    sb.append(escapeHtml(incSrc.getExforString()));
    sb.append("</b>");
     
    sb.append(" - ");
    
    List sources = incSrc.getSourcesList();
    // This counter advances only for sources that print text, so separators appear between printed
    // sources alone. Example: [dictionary source, other kind, monoenergetic photons] gives
    // "<i>expansion</i>, <i>Monoenergetic photons : </i>reaction".
    int iTranslatedSource = 0;
    for (
      Iterator it = sources.iterator();
      it.hasNext();
    ) {
      EXFOR_IncSource.Source source = (EXFOR_IncSource.Source) it.next();
     
      // Only dictionary sources and monoenergetic-photon sources are rendered; any other Source
      // subclass is passed over without output.
      if (source instanceof EXFOR_IncSource.Dic19Source) {
        EXFOR_IncSource.Dic19Source dic19Source = (EXFOR_IncSource.Dic19Source) source;
        
        if (iTranslatedSource > 0)
          sb.append(", ");
  
        sb.append("<i>" + escapeHtml(dic19Source.getIncidentSourceCode().getExpansion()) + "</i>");
      
        iTranslatedSource++;
      } else if (source instanceof EXFOR_IncSource.MonoenergeticPhotonsSource) {
        EXFOR_IncSource.MonoenergeticPhotonsSource monoenergeticPhotonsSource = (EXFOR_IncSource.MonoenergeticPhotonsSource) source;
        
        if (iTranslatedSource > 0)
          sb.append(", ");
        
        sb.append("<i>Monoenergetic photons : </i>");
        sb.append(escapeHtml(monoenergeticPhotonsSource.getReaction()));
        
        iTranslatedSource++;
      }
    }
     
    sb.append("<br>");
  }
  
  
  // -- Empty -------------------------------------------------------------------------------------
  
  /**
   * Visits Empty EXFOR coded information.
   */
  public void visitEmpty() {
    // do nothing
  }

  
  // -- EXFOR_NotParsed ---------------------------------------------------------------------------
  
  /**
   * Visits Not Parsed EXFOR coded information.
   * @param notParsed visited instance
   */
  public void visitNotParsed(EXFOR_NotParsed notParsed) {
    // Shows an unparsed entry in red: the bold original text, a line break, then the italic
    // message type.
    sb.append("<font color=\"red\">");
    
    sb.append("<b>");
    sb.append(escapeHtml(notParsed.getExforString()));
    sb.append("</b>");

    sb.append("<br>");    

    sb.append("<i>");
    sb.append(escapeHtml(String.valueOf(notParsed.getMessageType())));
    sb.append("</i>");

    // The detail line is added only when it exists and differs from the original text, so the same
    // string is not printed twice.
    if (notParsed.getMessageDetail() != null && ! notParsed.getExforString().equals(notParsed.getMessageDetail())) {
      sb.append("<br>");    

      sb.append("<i>");
      sb.append(escapeHtml(notParsed.getMessageDetail()));
      sb.append("</i>");
    }
    
    sb.append("</font>");
    
    sb.append("<br>");    
  }

  
  // -- EXFOR_CodedInformation --------------------------------------------------------------------
  
  /**
   * Visits EXFOR coded information instance.
   * @param codedInformation visited instance
   */
  public void visitCodedInformation(EXFOR_BIBCodedInformation codedInformation) {
    // Each code dispatches back into this builder through accept, so the text after each prefix
    // comes from whichever visit method matches that code's type.
    List codesList = codedInformation.getCodes();
    // The "-&nbsp;" prefix marks list items only when there are two or more codes. A single code
    // prints without it, and an empty list prints nothing.
    boolean multipleCodes = (codesList.size() > 1);

    for (
      Iterator it = codesList.iterator();
      it.hasNext();
    ) {
      EXFOR_BIBAbstractCode code = (EXFOR_BIBAbstractCode) it.next();
      
      if (multipleCodes)
        sb.append("-&nbsp;");
      
      code.accept(this);
    }
  }

  
  // -- EXFOR_History -----------------------------------------------------------------------------
  
  /**
   * Visits EXFOR History record instance. 
   * @param history visited instance
   */
  public void visitHistory(EXFOR_History history) {
    // Layout is "<b>date</b>", then, when a history code is present, a bold " : CODE" and " - "
    // followed by the italic expansion, closed by a line break; the date is formatted with the
    // shared yyyy/MM/dd pattern.
    final HistoryCode code = history.getHistoryCode();
    final Date date = history.getDate();
  
    sb.append("<b>");
    sb.append(escapeHtml((historyDateFormat.format(date))));
    sb.append("</b>");
    
    // A record with no history code still prints its date and line break.
    if (code != null) {
      sb.append("<b>");
      sb.append("&nbsp;:&nbsp;");
      sb.append(escapeHtml(code.getHistoryCode()));
      sb.append("</b>");
      sb.append("&nbsp;-&nbsp;");
      sb.append("<i>");
      sb.append(escapeHtml(code.getExpansion()));
      sb.append("</i>");
    }
  
    sb.append("<br>");    
  }

  
  // -- EXFOR_Status ------------------------------------------------------------------------------
  
  /**
   * Visits EXFOR Status record instance.
   * @param status visited instance
   */
  public void visitStatus(EXFOR_Status status) {
    // Nothing at all, not even a line break, is appended unless the status code string is
    // non-null.
    final StatusCode code = status.getStatusCode();
    
    if (code.getStatusCode() != null) {
      sb.append("<b>");
      sb.append(escapeHtml(code.getStatusCode()));
      sb.append("</b>");
      sb.append("&nbsp;-&nbsp;");
      sb.append("<i>");
      sb.append(escapeHtml(code.getExpansion()));
      sb.append("</i>");
      
      // The accession suffix reads "entry N" without a subaccession, or "subentry N.SSS" with one,
      // the subaccession right-justified to three characters with '0' fill; e.g. accession 12345
      // with subaccession 2 gives "subentry 12345.002".
      if (status.getAccessionNumber() != null) {
        sb.append(", <b>");
        if (status.getSubaccessionNumber() == null)
          sb.append("entry ");
        else
          sb.append("subentry ");
        sb.append(status.getAccessionNumber());
        if (status.getSubaccessionNumber() != null) {
          sb.append(".");
          sb.append(StringToolbox.rightJustisfy(status.getSubaccessionNumber().toString(), 3, '0'));
        }
        sb.append("</b>");
      }
                
      sb.append("<br>");    
    }
  }
  
  

  // -- EXFOR_Monitor -----------------------------------------------------------------------------

  /**
   * Visits EXFOR Monitor record instance.
   * @param monitor visited instance
   */
  public void visitMonitor(EXFOR_Monitor monitor) {
    // The heading, when present, goes inside the same bold span as the reaction, separated by " :
    // ".
    sb.append("<b>");
    if (monitor.getHeading() != null)
      sb.append(escapeHtml(monitor.getHeading()) + " : ");
    
    EXFOR_Reaction reaction = monitor.getReaction();
    // The reaction's text is produced by the EXFOR_ReactionVisitor callbacks that acceptInfix
    // makes on this builder; the flag is set only for the length of that walk and cleared right
    // after.
    reactionCombination = (reaction.getComponents().size() > 1);
    reaction.acceptInfix(this);
    reactionCombination = false;
    sb.append("</b>");
                
    sb.append("<br>");    
  }


  // -- EXFOR_MonitorReference --------------------------------------------------------------------

  /**
   * Visits EXFOR Monitor Reference record instance.
   * @param monitorReference visited instance
   */
  public void visitMonitorReference(EXFOR_MonitorReference monitorReference) {
    // Writes the bold EXFOR string on its own line, then one line holding the optional heading,
    // accession, author and nested reference.
    sb.append("<b>");
    sb.append(escapeHtml(monitorReference.getExforString()));
    sb.append("</b>");
                
    sb.append("<br>");    
    

    if (monitorReference.getHeading() != null) {
      sb.append("<i>");
      sb.append(escapeHtml(monitorReference.getHeading()));
      sb.append("</i>, ");
    }
    
    // Same entry/subentry format as in visitStatus; here each field ends with ", " instead of
    // starting with one.
    if (monitorReference.getAccessionNumber() != null) {
      sb.append("<b>");
      if (monitorReference.getSubaccessionNumber() == null)
        sb.append("entry ");
      else
        sb.append("subentry ");
      sb.append(monitorReference.getAccessionNumber());
      if (monitorReference.getSubaccessionNumber() != null) {
        sb.append(".");
        sb.append(StringToolbox.rightJustisfy(monitorReference.getSubaccessionNumber().toString(), 3, '0'));
      }
      sb.append("</b>, ");
    }
        
    if (monitorReference.getAuthor() != null) {
      sb.append("<i>");
      sb.append(escapeHtml(EXFOR_Author.initCap(monitorReference.getAuthor())));
      sb.append("</i>");
    }
                
    if (monitorReference.getReference() != null) {
      // The flag makes the nested visitReference skip its heading and line breaks, so only the
      // italic body lands after the comma.
      embeddedReference = true;
      sb.append(", ");
      monitorReference.getReference().accept(this);
      embeddedReference = false;
    }
    
    sb.append("<br>");    
  }
  
  
  // -- EXFOR_Assumed -----------------------------------------------------------------------------

  /**
   * Visits EXFOR Assumed record instance.
   * @param assumed visited instance
   */
  public void visitAssumed(EXFOR_Assumed assumed) {
    // Same rendering as visitMonitor, for the Assumed record's heading and reaction.
    sb.append("<b>");
    if (assumed.getHeading() != null)
      sb.append(escapeHtml(assumed.getHeading()) + " : ");
    
    EXFOR_Reaction reaction = assumed.getReaction();
    reactionCombination = (reaction.getComponents().size() > 1);
    reaction.acceptInfix(this);
    reactionCombination = false;
    sb.append("</b>");
                
    sb.append("<br>");    
  }

  
  // -- Reactions ---------------------------------------------------------------------------------

  /**
   * Visits EXFOR Reaction record instance.
   * @param reaction visited instance
   */
  public void visitReaction(EXFOR_Reaction reaction) {
    // Bold reaction line with no heading; the flag scope matches visitMonitor.
    sb.append("<b>");
    reactionCombination = (reaction.getComponents().size() > 1);
    reaction.acceptInfix(this);
    reactionCombination = false;
    sb.append("</b>");
                
    sb.append("<br>");    
  }
  
  /**
   * Renders one component as SF1(SF2,SF3)SF4 followed by the SF5 to SF8 fields wrapped in an
   * anchor whose title is the quantity expansion, and SF9 after it. Example: SF1 T, SF2 P, SF3 X,
   * SF6 S and the rest null give "T(P,X),<a ...>,S</a>", the empty SF5 slot kept as an empty field
   * between commas.
   */
  public void visitComponent(EXFOR_ReactionImpl reactionComponent) {
    // Array slot i holds subfield i+1, since getSF is called with 1-based numbers; sf[8] is read
    // below, so the array needs at least nine slots.
    String sf[] = new String[EXFOR_ReactionImpl.SF_COUNT];
    for (int i=0; i<sf.length; i++)
      sf[i] = reactionComponent.getSF(i+1);
    
 
    // Parentheses around a whole component appear only while a multi-component reaction is being
    // walked.
    if (reactionCombination)
      sb.append("(");
    sb.append(escapeHtml(sf[0]));
    
    // The SF2,SF3 pair is always bracketed and separated, whatever the other subfields hold.
    sb.append("(");
    sb.append(escapeHtml(sf[1]));
    sb.append(",");
    sb.append(escapeHtml(sf[2]));
    sb.append(")");
    
    if (sf[3] != null)
      sb.append(escapeHtml(sf[3]));
    
    if (reactionComponent.getQuantityWithoutGlModifiers() != null) {
      String sf58Help = reactionComponent.getQuantityWithoutGlModifiers().getExpansion();

      // The leading comma and the opening tooltip anchor are written only when a quantity
      // expansion exists and at least one of SF5 to SF9 is present.
      if (
           sf[4] != null
        || sf[5] != null
        || sf[6] != null
        || sf[7] != null
        || sf[8] != null
      )
        sb.append(",<a class='invisible' href='#' title='" + escapeHtml(sf58Help) + "'>");
    }
    if (sf[4] != null) {
      sb.append(escapeHtml(sf[4]));
    }
    // Each comma is emitted only if some later subfield is present, so inner empty subfields keep
    // their position while trailing empty ones leave no comma.
    if (sf[5] != null || sf[6] != null || sf[7] != null || sf[8] != null)
        sb.append(",");
    if (sf[5] != null) {
      sb.append(escapeHtml(sf[5]));
    }
    if (sf[6] != null || sf[7] != null || sf[8] != null)
      sb.append(",");
    if (sf[6] != null) {
      sb.append(escapeHtml(sf[6]));
    }
    if (sf[7] != null || sf[8] != null)
      sb.append(",");
    if (sf[7] != null) {
      sb.append(escapeHtml(sf[7]));
    }
    // The closing tag uses the same SF5-to-SF9 test as the opening one but does not check the
    // quantity expansion.
    if (
         sf[4] != null
      || sf[5] != null
      || sf[6] != null
      || sf[7] != null
      || sf[8] != null
    )
      sb.append("</a>");
    // SF9 is written after the anchor closes, with its own leading comma, so it sits outside the
    // tooltip.
    if (sf[8] != null) {
        sb.append(",");
      sb.append(escapeHtml(sf[8]));
    }
    
    if (reactionCombination)
      sb.append(")");
  }

  /**
   * Explicit grouping from the reaction's own structure; these parentheses are independent of the
   * ones visitComponent adds when reactionCombination is set.
   */
  public void visitCombinationBegin() {
    sb.append("(");
  }

  public void visitCombinationEnd() {
    sb.append(")");
  }

  /**
   * Arithmetic operators are written as plain symbols padded with spaces, between the operands
   * that acceptInfix visits around them.
   */
  public void visitDifference() {
    sb.append(" - ");
  }

  /**
   * Rendered as a comma that carries an explanatory tooltip, since the bare symbol alone would
   * look like punctuation.
   */
  public void visitObsoleteOperator() {
    final String help = "Obsolete operator, used for multiple representations of the same quantity, " +
                        "which are now coded using pointers";
    
    sb.append("<a class='invisible' href='#' title='" + help + "'> , </a>");
  }

  public void visitProduct() {
    sb.append(" * ");
  }

  public void visitRatio() {
    sb.append(" / ");
  }

  /**
   * Rendered as " // " with a tooltip explaining the distinction from the plain ratio.
   */
  public void visitRatioIndepVars() {
    final String help = "Ratio of 2 quantities, where the numerator and denominator " + 
                        "refer to different values for one or more independent variables";
    
    sb.append("<a class='invisible' href='#' title='" + help + "'> // </a>");
  }

  public void visitSum() {
    sb.append(" + ");
  }

  public void visitTautology() {
    sb.append(" = ");
  }

  
  // -- EXFOR_MultipleReference -------------------------------------------------------------------
  
  /**
   * Visits EXFOR Multiple Reference record instance.
   * @param multipleReference visited instance
   */
  public void visitMultipleReference(EXFOR_MultipleReference multipleReference) {
    // Components are joined by a bold "=" and a non-breaking space placed before every component
    // except the first; embeddedReference is not set, so each component keeps its full standalone
    // layout.
    List references = multipleReference.getComponents();
    int iRef = 0;
    for (
      Iterator it = references.iterator();
      it.hasNext();
    ) {
      if (iRef > 0)
        sb.append("<b>=</b>&nbsp;");
        
      EXFOR_Reference ref = (EXFOR_Reference) it.next();
      ref.accept(this);
      
      iRef++;
    }
  }

  
  // -- EXFOR_RelatedReference --------------------------------------------------------------------

  /**
   * Visits EXFOR Related Reference record instance.
   * @param relatedReference visited instance
   */
  public void visitRelatedReference(EXFOR_RelatedReference relatedReference) {
    // Writes the bold EXFOR string on its own line, then the italic relation expansion followed by
    // the optional accession, author and nested reference, each introduced by ", ".
    sb.append("<b>");
    sb.append(escapeHtml(relatedReference.getExforString()));
    sb.append("</b>");
                
    sb.append("<br>");    
    
    // The code is dereferenced unconditionally, so its expansion is always printed.
    final RelatedReferenceCode code = relatedReference.getCode();

    sb.append("<i>");
    sb.append(escapeHtml(code.getExpansion()));
    sb.append("</i>");
    
    if (relatedReference.getAccessionNumber() != null) {
      sb.append(", <b>");
      if (relatedReference.getSubaccessionNumber() == null)
        sb.append("entry ");
      else
        sb.append("subentry ");
      sb.append(relatedReference.getAccessionNumber());
      if (relatedReference.getSubaccessionNumber() != null) {
        sb.append(".");
        sb.append(StringToolbox.rightJustisfy(relatedReference.getSubaccessionNumber().toString(), 3, '0'));
      }
      sb.append("</b>");
    }
        
    if (relatedReference.getAuthor() != null) {
      sb.append(", <i>");
      sb.append(escapeHtml(EXFOR_Author.initCap(relatedReference.getAuthor())));
      sb.append("</i>");
    }
                
    // As in visitMonitorReference, the flag confines the nested reference to its italic body on
    // this line.
    if (relatedReference.getReference() != null) {
      embeddedReference = true;
      sb.append(", ");
      relatedReference.getReference().accept(this);
      embeddedReference = false;
    }
    
    sb.append("<br>");    
  }

  
  // -- EXFOR_Reference ---------------------------------------------------------------------------
  
  /**
   * Visits EXFOR Reference record instance.
   * @param reference visited instance
   */
  public void visitReference(EXFOR_Reference reference) {
    // Standalone references get a bold EXFOR string line first; when embedded, only the italic
    // part is written and the enclosing record supplies the line breaks.
    if (! embeddedReference) {
      sb.append("<b>");
      sb.append(escapeHtml(reference.getExforString()));
      sb.append("</b>");
                
      sb.append("<br>");    
    }
    
    sb.append("<i>");
    
    // The reference's dictionary entry dispatches to one of the visitReference* methods below,
    // which writes the body text inside this italic span before the date is added.
    reference.getDicReference().accept(this);
    
    sb.append(", ");
    sb.append(escapeHtml(reference.getReferenceDate().toString()));
    sb.append("</i>");

    if (! embeddedReference)
      sb.append("<br>");    
  }

  
  // -- DicReferenceAC ----------------------------------------------------------------------------
  
  /**
   * Visits EXFOR reference dictionary A-C instance.
   * @param reference visited instance
   */
  public void visitReferenceAC(DicReferenceAC reference) {
    // Body is the conference expansion followed by optional ", volume", ", issue" (taken from the
    // part field), ", page" and ", paper" fields; e.g. volume V and page G give "expansion, volume
    // V, page G".
    reference.getReferenceType();
    ConferenceCode conferenceCode = reference.getConferenceCode();
    
    sb.append(escapeHtml(conferenceCode.getExpansion()));

    if (reference.getVolume() != null)
      sb.append(", volume " + escapeHtml(reference.getVolume()));
    
    if (reference.getPart() != null)
      sb.append(", issue " + escapeHtml(reference.getPart()));
    
    if (reference.getPage() != null)
      sb.append(", page " + escapeHtml(reference.getPage()));
    
    if (reference.getPaper() != null)
      sb.append(", paper " + escapeHtml(reference.getPaper()));
  }

  
  // -- DicReferenceB -----------------------------------------------------------------------------
  
  /**
   * Visits EXFOR reference dictionary B instance.
   * @param reference visited instance
   */
  public void visitReferenceB(DicReferenceB reference) {
    // Same layout as the conference case, led by the book expansion, with the part field again
    // labelled "issue".
    reference.getReferenceType();
    BookCode bookCode = reference.getBookCode();
    
    sb.append(escapeHtml(bookCode.getExpansion()));

    if (reference.getVolume() != null)
      sb.append(", volume " + escapeHtml(reference.getVolume()));
    
    if (reference.getPart() != null)
      sb.append(", issue " + escapeHtml(reference.getPart()));
    
    if (reference.getPage() != null)
      sb.append(", page " + escapeHtml(reference.getPage()));
    
    if (reference.getPaper() != null)
      sb.append(", paper " + escapeHtml(reference.getPaper()));
  }


  // -- DicReferenceJK ----------------------------------------------------------------------------

  /**
   * Visits EXFOR reference dictionary J-K instance.
   * @param reference visited instance
   */
  public void visitReferenceJK(DicReferenceJK reference) {
    // Journal layout matches the other dictionary cases, but the issue label here comes from the
    // journal's own issue field.
    reference.getReferenceType();
    JournalCode journalCode = reference.getJournalCode();
    
    sb.append(escapeHtml(journalCode.getExpansion()));
    
    if (reference.getVolume() != null)
      sb.append(", volume " + escapeHtml(reference.getVolume()));
    
    if (reference.getIssue() != null)
      sb.append(", issue " + escapeHtml(reference.getIssue()));
    
    if (reference.getPage() != null)
      sb.append(", page " + escapeHtml(reference.getPage()));
    
    if (reference.getPaper() != null)
      sb.append(", paper " + escapeHtml(reference.getPaper()));
  }


  // -- DicReferencePRS ---------------------------------------------------------------------------
  
  /**
   * Visits EXFOR reference dictionary PRS instance.
   * @param reference visited instance
   */
  public void visitReferencePRS(DicReferencePRS reference) {
    // The report number is always printed; volume/part, page and work follow only when present.
    reference.getReferenceType();
    ReportCode reportCode = reference.getReportCode();
    
    sb.append(escapeHtml(reportCode.getExpansion()));
    sb.append(", number " + escapeHtml(reference.getNumber()));

    if (reference.getVolumePart() != null)
      sb.append(", volume/part " + escapeHtml(reference.getVolumePart()));
    
    if (reference.getPage() != null)
      sb.append(", page " + escapeHtml(reference.getPage()));

    if (reference.getWork() != null)
      sb.append(", work " + escapeHtml(reference.getWork()));
  }


  // -- DicReferenceTWX ---------------------------------------------------------------------------

  /**
   * Visits EXFOR reference dictionary TWX instance.
   * @param reference visited instance
   */
  public void visitReferenceTWX(DicReferenceTWX reference) {
    // Led by the reference type's long expansion rather than a code dictionary entry, then the
    // optional author and page.
    ReferenceType refType = reference.getReferenceType();
    
    sb.append(escapeHtml(refType.getLongExpansion()));
    
    if (reference.getAuthor() != null)
      sb.append(", " + escapeHtml(reference.getAuthor()));

    if (reference.getPage() != null)
      sb.append(", page " + escapeHtml(reference.getPage()));
  }  
  

  /**
   * Library expansion and version are always printed; the MAT number is appended only when
   * present.
   */
  public void visitReferenceDataLibrary(DicReferenceDataLibrary reference) {
    reference.getReferenceType();
    NewDataLibraryCindaCode newDataLibraryCindaCode = reference.getDataLibrary();
    
    sb.append(escapeHtml(newDataLibraryCindaCode.getExpansion()));

    sb.append(", version: " + escapeHtml(reference.getVersion()));

    if (reference.getMatId() != null)
      sb.append(", MAT-Number: " + escapeHtml(reference.getMatId()));
  }

  
  // -- EXFOR_BIBCode -----------------------------------------------------------------------------
  
  /**
   * Visits EXFOR generic code.
   * @param code visited instance
   */
  public void visitCodeGeneric(EXFOR_BIBCode code) {
    // Shows only the bold raw code and a line break, with no expansion.
    sb.append("<b>");
    sb.append(escapeHtml(code.getCode()));
    sb.append("</b>");
                
    sb.append("<br>");    
  }

  
  // -- EXFOR_BIBCodeGenericUnknown ---------------------------------------------------------------
  
  /**
   * Visits EXFOR generic code, which has not been translated.
   * @param code visited instance
   */
  public void visitCodeGenericUnknown(EXFOR_BIBCodeUnknown code) {
    // Untranslated codes are shown in red with an "(unknown code)" note so they stand out from
    // translated ones.
    sb.append("<font color=\"red\">");
    
    sb.append("<b>");
    sb.append(escapeHtml(code.getCode()));
    sb.append("</b>");
                
    sb.append(" - ");
    sb.append("<i>(unknown code)</i>");
    
    sb.append("</font>");
                
    sb.append("<br>");    
  }

  
  // -- EXFOR_BIBCodeGenericDict ------------------------------------------------------------------
  
  /**
   * Visits EXFOR generic code.
   * @param code visited instance
   */
  public void visitCodeGenericDict(EXFOR_BIBCodeDict code) {
    // The dictionary expansion is optional; without it only the bold code and line break are
    // printed.
    String expansion = code.getCodeExpansion();
    
    sb.append("<b>");
    sb.append(escapeHtml(code.getCode()));
    sb.append("</b>");
    
    if (expansion != null) {
      sb.append(" - ");
      sb.append("<i>");
      sb.append(escapeHtml(expansion));
      sb.append("</i>");
    }
    
    sb.append("<br>");                    
  }


  // -- EXFOR_Facility --------------------------------------------------------------------------
  
  /**
   * Visits EXFOR facility record.
   * @param facility visited instance
   */
  public void visitCodeFacility(EXFOR_Facility facility) {
    // Code and facility expansion go on separate lines, unlike the institute and
    // facility-institute cases, which use " - " on one line.
    FacilityCode facilityCode = facility.getFacilityCode();
    
    sb.append("<b>");
    sb.append(escapeHtml(facility.getCode()));
    sb.append("</b>");
    
    sb.append("<br>");

    sb.append("<i>");
    sb.append(escapeHtml(facilityCode.getExpansion()));
    sb.append("</i>");

    sb.append("<br>");                    
  }
  
  
  /**
   * One line: the bold combined code, " - ", then the italic facility expansion, the institute
   * expansion and its country code in parentheses.
   */
  public void visitFacilityInstitute(EXFOR_FacilityInstitute facilityInstitute) {
    FacilityCode facilityCode = facilityInstitute.getFacility().getFacilityCode();
    InstituteCode instituteCode = facilityInstitute.getInstitute().getInstituteCode();
    
    sb.append("<b>");
    sb.append(escapeHtml(facilityInstitute.getCode()));
    sb.append("</b>");    

    sb.append(" - ");

    sb.append("<i>");
    sb.append(escapeHtml(facilityCode.getExpansion()));
    sb.append(", ");
    sb.append(escapeHtml(instituteCode.getExpansion()));
    sb.append(" (");
    sb.append(escapeHtml(instituteCode.getCountryCode()));
    sb.append(")");
    sb.append("</i>");

    sb.append("<br>");
  }

  
  // -- EXFOR_BIBCodeInstitute --------------------------------------------------------------------
  
  /**
   * Visits institute code, which has been successfully translated.
   * @param institute visited instance
   */
  public void visitCodeInstitute(EXFOR_Institute institute) {
    // The bold text comes from the dictionary entry's own institute code, followed by its
    // expansion and country code in parentheses.
    InstituteCode instituteCode = institute.getInstituteCode();
    
    sb.append("<b>");
    sb.append(escapeHtml(instituteCode.getInstituteCode()));
    sb.append("</b>");

    sb.append(" - ");

    sb.append("<i>");
    sb.append(escapeHtml(instituteCode.getExpansion()));
    sb.append(" (");
    sb.append(escapeHtml(instituteCode.getCountryCode()));
    sb.append(")");
    sb.append("</i>");

    sb.append("<br>");                    
  }

  
  // -- EXFOR_AUTHOR ------------------------------------------------------------------------------
  
  /**
   * Visits EXFOR Author.
   * @param author visited instance
   */
  public void visitCodeAuthor(EXFOR_Author author) {
    // One bold line per author, using the name form returned by getAuthorName(true).
    sb.append("<b>");
    sb.append(escapeHtml(author.getAuthorName(true)));
    sb.append("</b>");
                
    sb.append("<br>");    
  }

}
