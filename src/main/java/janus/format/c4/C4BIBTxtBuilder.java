/*
 * Turns the bibliographic coded information of an EXFOR entry into a list of display lines. It
 * does this as a visitor over three hierarchies: coded-information items, individual codes and
 * dictionary references. Most coded-information kinds are added as their own EXFOR string, and
 * coded lists are expanded code by code, with each code adding its code text or author name. A
 * reference is the one multi-step case: visitReference starts sbReference, the dictionary
 * reference's visit method writes a type-and-source line to result and leaves a second partial
 * line in sbReference, and visitReference then appends the year and stores that line. One builder
 * accumulates into a single list across all visits, so callers read getResult once the visits are
 * done.
 */
package janus.format.c4;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.references.BookCode;
import janus.data.dictionaries.references.ConferenceCode;
import janus.data.dictionaries.references.JournalCode;
import janus.data.dictionaries.references.ReferenceType;
import janus.data.dictionaries.references.ReportCode;
import janus.data.references.DicReferenceAC;
import janus.data.references.DicReferenceB;
import janus.data.references.DicReferenceDataLibrary;
import janus.data.references.DicReferenceJK;
import janus.data.references.DicReferencePRS;
import janus.data.references.DicReferenceTWX;
import janus.data.references.DicReferenceVisitor;
import janus.format.exfor.data.EXFOR_BIBAbstractCode;
import janus.format.exfor.data.EXFOR_BIBAbstractCodeVisitor;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;
import janus.format.exfor.data.EXFOR_BIBCode;
import janus.format.exfor.data.EXFOR_BIBCodeDict;
import janus.format.exfor.data.EXFOR_BIBCodeUnknown;
import janus.format.exfor.data.EXFOR_BIBCodedInformation;
import janus.format.exfor.data.codes.EXFOR_Author;
import janus.format.exfor.data.codes.EXFOR_IncSource;
import janus.format.exfor.data.codes.EXFOR_NotParsed;
import janus.format.exfor.data.decay.EXFOR_DecayData;
import janus.format.exfor.data.decay.EXFOR_DecayMon;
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
import janus.format.exfor.data.reference.EXFOR_MonitorReference;
import janus.format.exfor.data.reference.EXFOR_MultipleReference;
import janus.format.exfor.data.reference.EXFOR_Reference;
import janus.format.exfor.data.reference.EXFOR_RelatedReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *Builds a textual representation of a reference.
 */
public class C4BIBTxtBuilder
    implements EXFOR_BIBAbstractCodedInformationVisitor, EXFOR_BIBAbstractCodeVisitor,
        DicReferenceVisitor
{
    /** Where to look up references.*/
    private ArcDicProvider dicProvider;

    /**
     * Output lines in the order the visits produced them; every visit method appends to it and
     * nothing removes from it, so reusing a builder keeps the earlier lines.
     */
    private List result;

    /** Used to build the current line of the reference. */
    private StringBuffer sbReference;

    /**
     * The provider is stored in dicProvider, but no method here reads it; the result list starts
     * empty.
     */
    public C4BIBTxtBuilder(ArcDicProvider dicProvider)
    {
        this.dicProvider = dicProvider;

        result = new ArrayList();
    }

    /** Gets the string representation of the reference.
      * @return result list of Strings. 
      */
    public List getResult()
    {
        // Returns the field itself rather than a copy, so later visits keep adding to the list the
        // caller holds.
        return result;
    }
    
    /**
     * Fallback for item kinds that need no reformatting: the item's own EXFOR string becomes one
     * line.
     */
    private void defaultImpl(EXFOR_BIBAbstractCodedInformation codedInformation)
    {
        result.add(codedInformation.getExforString());
    }
    
    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor#visitDecayData(janus.format.exfor.data.decay.EXFOR_DecayData)
     */
    public void visitDecayData(EXFOR_DecayData decayData)
    {
        defaultImpl(decayData);
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor#visitDecayMon(janus.format.exfor.data.decay.EXFOR_DecayMon)
     */
    public void visitDecayMon(EXFOR_DecayMon decayMon)
    {
        defaultImpl(decayMon);
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor#visitPartDet(janus.format.exfor.data.decay.EXFOR_PartDet)
     */
    public void visitPartDet(EXFOR_PartDet partDet)
    {
        defaultImpl(partDet);
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor#visitRadDet(janus.format.exfor.data.decay.EXFOR_RadDet)
     */
    public void visitRadDet(EXFOR_RadDet radDet)
    {
        defaultImpl(radDet);
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor#visitIncSource(janus.format.exfor.data.codes.EXFOR_IncSource)
     */
    public void visitIncSource(EXFOR_IncSource incSrc)
    {
        defaultImpl(incSrc);
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor#visitEmpty()
     */
    public void visitEmpty()
    {
        //nothing
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor#visitNotParsed(janus.format.exfor.data.codes.EXFOR_NotParsed)
     */
    public void visitNotParsed(EXFOR_NotParsed notParsed)
    {
        defaultImpl(notParsed);
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor#visitCodedInformation(janus.format.exfor.data.EXFOR_BIBCodedInformation)
     */
    public void visitCodedInformation(EXFOR_BIBCodedInformation codedInformation)
    {
        // Each code dispatches back into this builder through accept and lands in one of the
        // visitCode methods, so a list of n codes adds one line per code; an empty list adds
        // nothing.
        List codesList = codedInformation.getCodes();
        boolean multipleCodes = codesList.size() > 1;
        Iterator it = codesList.iterator();
        while(it.hasNext())
        {
            EXFOR_BIBAbstractCode code = (EXFOR_BIBAbstractCode)it.next();
            code.accept(this);
        }
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor#visitHistory(janus.format.exfor.data.history.EXFOR_History)
     */
    public void visitHistory(EXFOR_History history)
    {
        defaultImpl(history);
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor#visitStatus(janus.format.exfor.data.history.EXFOR_Status)
     */
    public void visitStatus(EXFOR_Status status)
    {
        defaultImpl(status);
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor#visitMonitor(janus.format.exfor.data.reaction.EXFOR_Monitor)
     */
    public void visitMonitor(EXFOR_Monitor monitor)
    {
        defaultImpl(monitor);
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor#visitMonitorReference(janus.format.exfor.data.reference.EXFOR_MonitorReference)
     */
    public void visitMonitorReference(EXFOR_MonitorReference monitRef)
    {
        defaultImpl(monitRef);
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor#visitAssumed(janus.format.exfor.data.reaction.EXFOR_Assumed)
     */
    public void visitAssumed(EXFOR_Assumed assumed)
    {
        defaultImpl(assumed);
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor#visitReaction(janus.format.exfor.data.reaction.EXFOR_Reaction)
     */
    public void visitReaction(EXFOR_Reaction reaction)
    {
        defaultImpl(reaction);
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor#visitMultipleReference(janus.format.exfor.data.reference.EXFOR_MultipleReference)
     */
    public void visitMultipleReference(EXFOR_MultipleReference multipleReference)
    {
        defaultImpl(multipleReference);
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor#visitRelatedReference(janus.format.exfor.data.reference.EXFOR_RelatedReference)
     */
    public void visitRelatedReference(EXFOR_RelatedReference relatedReference)
    {
        defaultImpl(relatedReference);
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor#visitReference(janus.format.exfor.data.reference.EXFOR_Reference)
     */
    public void visitReference(EXFOR_Reference reference)
    {
        reference.getReferenceDate();
        // A fresh buffer for each reference; the dictionary reference's visit method writes into
        // it, flushes its first line to result and leaves the continuation line here.
        sbReference = new StringBuffer();
        // Double dispatch: accept calls the matching visitReference method of this builder for the
        // reference's concrete kind.
        reference.getDicReference().accept(this);
        // The year closes the continuation line, e.g. a journal reference with volume 12, page 345
        // and year 1987 ends as "Vol.12, p.345, 1987".
        sbReference.append(", ");
        sbReference.append(reference.getReferenceDate().getYear());
        result.add(sbReference.toString());
    }

    /* (non-Javadoc)
     * @see janus.data.references.DicReferenceVisitor#visitReferenceAC(janus.data.references.DicReferenceAC)
     */
    public void visitReferenceAC(DicReferenceAC reference)
    {
        ReferenceType refType = reference.getReferenceType();
        ConferenceCode conferenceCode = reference.getConferenceCode();

        // First line: the capitalized type label, a space and the conference code's expansion,
        // added to result at once.
        sbReference.append(getReferenceTypeLabel(reference.getReferenceType()));
        sbReference.append(" ");
        sbReference.append(conferenceCode.getExpansion());
        result.add(sbReference.toString());

        // Restarts the buffer for the continuation line, which visitReference completes with the
        // year.
        sbReference = new StringBuffer();
        
        if (reference.getVolume() != null)
        {
            sbReference.append("Vol.");
            sbReference.append(reference.getVolume());
        }
        if (reference.getPage() != null)
        {
            // A comma separates the page from the volume only when a volume was written.
            sbReference.append(sbReference.length() > 0 ? ", " : "");
            sbReference.append("p.");
            sbReference.append(reference.getPage());
        }
        if (reference.getPaper() != null)
        {
            // The paper number follows a page directly with no separator but gets a comma after a
            // lone volume: volume 3, page 10 and paper 7 give "Vol.3, p.10(7)"; volume 3 and paper
            // 7 give "Vol.3, (7)"; paper 7 alone gives "(7)".
            sbReference.append(sbReference.length() > 0 ? reference.getPage() != null ? "" : ", "
                    : "");
            sbReference.append("(");
            sbReference.append(reference.getPaper());
            sbReference.append(")");
        }
    }

    /* (non-Javadoc)
     * @see janus.data.references.DicReferenceVisitor#visitReferenceB(janus.data.references.DicReferenceB)
     */
    public void visitReferenceB(DicReferenceB reference)
    {
        ReferenceType refType = reference.getReferenceType();
        BookCode bookCode = reference.getBookCode();

        // Same two-line shape as the conference case, using the book code's expansion.
        sbReference.append(getReferenceTypeLabel(reference.getReferenceType()));
        sbReference.append(" ");
        sbReference.append(bookCode.getExpansion());
        result.add(sbReference.toString());

        sbReference = new StringBuffer();
        if (reference.getVolume() != null)
        {
            sbReference.append("Vol.");
            sbReference.append(reference.getVolume());
        }
        // One comma is written ahead of page and paper whenever either is present, and both then
        // follow with no separator, e.g. volume 2, page 15 and paper 4 give "Vol.2, p.15(4)".
        if (reference.getPage() != null || reference.getPaper()!=null)
        {
            sbReference.append(", ");
        }

        if (reference.getPage() != null)
        {
            sbReference.append("p.");
            sbReference.append(reference.getPage());
        }

        if (reference.getPaper() != null)
        {
            sbReference.append("(");
            sbReference.append(reference.getPaper());
            sbReference.append(")");
        }
    }

    /* (non-Javadoc)
     * @see janus.data.references.DicReferenceVisitor#visitReferenceJK(janus.data.references.DicReferenceJK)
     */
    public void visitReferenceJK(DicReferenceJK reference)
    {
        ReferenceType refType = reference.getReferenceType();
        JournalCode journalCode =  reference.getJournalCode();
        // Journal first line; the continuation below gives issue and page their own leading
        // commas, so volume 5, issue 2 and page 100 give "Vol.5, Issue.2, p.100".
        sbReference.append(getReferenceTypeLabel(reference.getReferenceType()));
        sbReference.append(" ");
        sbReference.append(journalCode.getExpansion());
        result.add(sbReference.toString() );

        sbReference = new StringBuffer();
        
        if (reference.getVolume() != null)
        {
            sbReference.append("Vol.");
            sbReference.append(reference.getVolume());
        }
        if (reference.getIssue() != null)
        {
            sbReference.append(", Issue.");
            sbReference.append(reference.getIssue());
        }
        if (reference.getPage() != null)
        {
            sbReference.append(", p.");
            sbReference.append(reference.getPage());
        }
        // The paper number is appended in parentheses directly after whatever precedes it.
        if (reference.getPaper() != null)
        {
            sbReference.append("(");
            sbReference.append(reference.getPaper());
            sbReference.append(")");
        }

    }

    /* (non-Javadoc)
     * @see janus.data.references.DicReferenceVisitor#visitReferencePRS(janus.data.references.DicReferencePRS)
     */
    public void visitReferencePRS(DicReferencePRS reference)
    {
        ReferenceType refType = reference.getReferenceType();
        ReportCode reportCode = reference.getReportCode();

        // Report first line, using the report code's expansion.
        sbReference.append(getReferenceTypeLabel(reference.getReferenceType()));
        sbReference.append(" ");
        sbReference.append(reportCode.getExpansion());

        result.add(sbReference.toString());


        sbReference = new StringBuffer();
        // The continuation always starts with the number, e.g. number 123 and page 4 give "No.123,
        // p.4" before the year is added.
        sbReference.append("No.");
        sbReference.append(reference.getNumber());
        if (reference.getPage() != null)
        {
            sbReference.append(", p.");
            sbReference.append(reference.getPage());
        }
    }

    /* (non-Javadoc)
     * @see janus.data.references.DicReferenceVisitor#visitReferenceTWX(janus.data.references.DicReferenceTWX)
     */
    public void visitReferenceTWX(DicReferenceTWX reference)
    {
        ReferenceType refType = reference.getReferenceType();
        // Unlike the other kinds, the first line repeats the reference type itself, giving its
        // long expansion after the short label.
        sbReference.append(getReferenceTypeLabel(reference.getReferenceType()));
        sbReference.append(" ");
        sbReference.append(reference.getReferenceType().getLongExpansion());
        result.add(sbReference.toString());
        sbReference = new StringBuffer();
        // The continuation line carries the author name, passed through EXFOR_Author.initCap.
        sbReference.append("Name.");
        sbReference.append(EXFOR_Author.initCap(reference.getAuthor()));
    }

    /* (non-Javadoc)
     * @see janus.data.references.DicReferenceVisitor#visitReferenceDataLibrary(janus.data.references.DicReferenceDataLibrary)
     */
    public void visitReferenceDataLibrary(DicReferenceDataLibrary reference)
    {
    }


    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodeVisitor#visitCodeGeneric(janus.format.exfor.data.EXFOR_BIBCode)
     */
    public void visitCodeGeneric(EXFOR_BIBCode code)
    {
        // Plain codes are listed as their raw code text, one line each.
        result.add(code.getCode());
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodeVisitor#visitCodeGenericUnknown(janus.format.exfor.data.EXFOR_BIBCodeUnknown)
     */
    public void visitCodeGenericUnknown(EXFOR_BIBCodeUnknown code)
    {
        result.add(code.getCode());
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodeVisitor#visitCodeGenericDict(janus.format.exfor.data.EXFOR_BIBCodeDict)
     */
    public void visitCodeGenericDict(EXFOR_BIBCodeDict code)
    {
        result.add(code.getCode());
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodeVisitor#visitCodeFacility(janus.format.exfor.data.institutes.EXFOR_Facility)
     */
    public void visitCodeFacility(EXFOR_Facility facility)
    {
        // Facility codes are written as the code itself, not as any expansion.
        result.add(facility.getCode());
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodeVisitor#visitFacilityInstitute(janus.format.exfor.data.institutes.EXFOR_FacilityInstitute)
     */
    public void visitFacilityInstitute(EXFOR_FacilityInstitute facilityInstitute)
    {
        // A facility-institute pair is written as its EXFOR string, the same way as the
        // coded-information fallback.
        defaultImpl(facilityInstitute);
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodeVisitor#visitCodeInstitute(janus.format.exfor.data.institutes.EXFOR_Institute)
     */
    public void visitCodeInstitute(EXFOR_Institute institute)
    {
        // Institute codes are likewise written as the bare code.
        result.add(institute.getCode());
    }

    /* (non-Javadoc)
     * @see janus.format.exfor.data.EXFOR_BIBAbstractCodeVisitor#visitCodeAuthor(janus.format.exfor.data.codes.EXFOR_Author)
     */
    public void visitCodeAuthor(EXFOR_Author author)
    {
        // Authors add their formatted name rather than a code.
        result.add(author.getAuthorName(true));
    }

    /**
     * Get the label to write for a given ReferenceType.
     * @param refType
     * @return short expension for the reference type.
     */
    private String getReferenceTypeLabel(ReferenceType refType)
    {
        // Title-cases the short expansion: the first letter after any non-letter, or at the start,
        // becomes upper case and the rest of each letter run lower case, and then a period is
        // added. For example "CONF. PROC" becomes "Conf. Proc." and "JOURNAL" becomes "Journal.".
        String s = refType.getShortExpansion();
        char[] data = s.toCharArray();
        boolean capitalize =  true;
        for (int i = 0; i < data.length; ++i)
        {
            if (!Character.isLetter(data[i]))
            {
                capitalize =  true;
            }
            else if (capitalize)
            {
                data[i] = Character.toUpperCase(data[i]);
                capitalize = false;
            }
            else
            {
                data[i] = Character.toLowerCase(data[i]);
            }
        }
        // The trailing period is added unconditionally, so an expansion that already ends in '.'
        // ends with two.
        return new StringBuffer().append(new String(data)).append(".").toString();
    }
}
