/*
 * Visitor with one method per class of coded information a BIB line can hold: the reference,
 * decay, detector, incident source, history, status, monitor, reaction, assumed and
 * facility-institute classes, plus the empty and not-parsed cases. A coded-information object
 * routes itself to its method from accept, as EMPTY does with visitEmpty and
 * EXFOR_BIBCodedInformation does with visitCodedInformation.
 */
package janus.format.exfor.data;

import janus.format.exfor.data.codes.EXFOR_IncSource;
import janus.format.exfor.data.codes.EXFOR_NotParsed;
import janus.format.exfor.data.decay.EXFOR_DecayData;
import janus.format.exfor.data.decay.EXFOR_DecayMon;
import janus.format.exfor.data.decay.EXFOR_PartDet;
import janus.format.exfor.data.decay.EXFOR_RadDet;
import janus.format.exfor.data.history.EXFOR_History;
import janus.format.exfor.data.history.EXFOR_Status;
import janus.format.exfor.data.institutes.EXFOR_FacilityInstitute;
import janus.format.exfor.data.reaction.EXFOR_Assumed;
import janus.format.exfor.data.reaction.EXFOR_Monitor;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.format.exfor.data.reference.EXFOR_MonitorReference;
import janus.format.exfor.data.reference.EXFOR_MultipleReference;
import janus.format.exfor.data.reference.EXFOR_Reference;
import janus.format.exfor.data.reference.EXFOR_RelatedReference;

public interface EXFOR_BIBAbstractCodedInformationVisitor {

    /**
     * Called by the shared EMPTY instance, which carries no text, so no argument is passed.
     */
    void visitEmpty();
    /**
     * Receives lines whose coded part is kept only as text; EXFOR_BIBSection uses isNotParsed to
     * skip them when collecting targets.
     */
    void visitNotParsed( EXFOR_NotParsed codedInformation);
    void visitMultipleReference( EXFOR_MultipleReference codedInformation);
    void visitReference( EXFOR_Reference codedInformation);
    void visitRelatedReference( EXFOR_RelatedReference codedInformation);
    void visitDecayData( EXFOR_DecayData codedInformation);
    void visitDecayMon( EXFOR_DecayMon codedInformation);
    void visitPartDet( EXFOR_PartDet codedInformation);
    void visitRadDet( EXFOR_RadDet codedInformation);
    void visitIncSource( EXFOR_IncSource codedInformation);
    void visitHistory( EXFOR_History codedInformation);
    void visitMonitor( EXFOR_Monitor codedInformation);
    void visitMonitorReference( EXFOR_MonitorReference codedInformation);
    void visitReaction( EXFOR_Reaction codedInformation);
    void visitStatus( EXFOR_Status codedInformation);
    void visitAssumed( EXFOR_Assumed codedInformation);
    void visitFacilityInstitute( EXFOR_FacilityInstitute codedInformation);
    /**
     * Called by EXFOR_BIBCodedInformation, the container holding a plain list of
     * EXFOR_BIBAbstractCode values.
     */
    void visitCodedInformation( EXFOR_BIBCodedInformation codedInformation);

}
