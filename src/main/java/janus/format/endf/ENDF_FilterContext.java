/*
 * Carries the state of one ENDF parse: the stream, the request, the current MF/MT references and
 * the start position of the current MT section. beginMT updates the references, notifies the
 * listener and records the start of a section. endMT pairs that start with the current position to
 * give the section's location, so calls must come in begin/end order. statistic(ENDF_TAB2)
 * classifies a two-dimensional table by its nested record kinds and reports interpolation and axis
 * features to the statistics sink.
 */
package janus.format.endf;

import janus.format.FormatFilterContext;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.endf.filters.ENDF_InputStream;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TAB2;
import janus.format.endf.records.ENDF_TabulableRecord;

public class ENDF_FilterContext
    extends FormatFilterContext {
    /** Input stream */
    public ENDF_InputStream in;
    /** Description of request */
    public ENDF_FilterRequest request;

    /** Current format references */
    public ENDF_Refs currentENDFRefs;
    /**
     * Set only by beginMT and read by endMT; it is null until the first beginMT.
     */
    private Position sectionBeginPosition;
    public boolean STATS_JEFF_REPORT = false;

    /** Constructor */
    public ENDF_FilterContext() {
        // References start empty and are updated in place as sections are entered.
        this.currentENDFRefs = new ENDF_Refs();
    }

    /**
     * Notifies the start of an MT section and records where it begins.
     */
    public void beginMT(int MT) {
        // Listener calls are skipped when no notification object was given; the references and
        // start position are updated either way.
        if (this.notification != null) {
            this.notification.newSubpart("MT=" + MT);
            this.notification.bytesRead(this.in.getCurrentPosition().getOffset());
        }
        this.currentENDFRefs.setMT(MT);
        this.sectionBeginPosition = this.in.getCurrentPosition();
    }

    /**
     * Returns the location of the current MT section.
     */
    public Location endMT() {
        // Builds the location from the latest beginMT position to the current stream position, so
        // nested or interleaved sections are not tracked.
        Position sectionEndPosition = this.in.getCurrentPosition();
        Location location = new Location(sectionBeginPosition, sectionEndPosition);
        return location;
    }

    @Override
    public FormatRefs getCurrentFormatRefs() {
        return this.currentENDFRefs;
    }

    public Position getCurrentFormatStreamPosition() {
        return this.in.getCurrentPosition();
    }

    public void newMF(int MF) {
        if (this.notification != null) {
            this.notification.newPart("MF=" + MF);
        }
    }

    /**
     * Unlike beginMT, this leaves the references and section start unchanged; it only notifies.
     */
    public void newMT(int MT) {
        if (this.notification != null) {
            this.notification.newSubpart("MT=" + MT);
            this.notification.bytesRead(this.in.getCurrentPosition().getOffset());
        }
    }

    /**
     * Does nothing without a statistics sink. It reads distribs[0] unguarded, so the table must
     * hold at least one distribution.
     */
    public void statistic(ENDF_TAB2 tab2) {
        if (this.statistics != null) {
            ENDF_TabulableRecord[] distribs = tab2.getDistributions();
            // The label names the nesting down to two levels, for example a TAB2 of TAB1 records
            // gives "TAB2TAB1 : ".
            String label = "TAB2";
            if (distribs[0] instanceof ENDF_TAB1) {
                label += "TAB1";
            } else if (distribs[0] instanceof ENDF_LIST) {
                label += "LIST";
            } else if (distribs[0] instanceof ENDF_TAB2) {
                label += "TAB2";
                ENDF_TAB2 underTab2 = (ENDF_TAB2) distribs[0];
                ENDF_TabulableRecord[] underDistribs = underTab2.getDistributions();
                if (underDistribs[0] instanceof ENDF_TAB1) {
                    label += "TAB1";
                } else if (underDistribs[0] instanceof ENDF_LIST) {
                    label += "LIST";
                } else {
                    label += "???";
                }
            } else {
                label += "???";
            }

            label += " : ";


            if (distribs.length == 1)
                this.statistics.statistic(label, "single Z value", this.getCurrentFormatRefs());

            // Interpolation schemes used
            int[] interpolationScheme = tab2.getINT();
            boolean cartesian = false;
            boolean correspPoints = false;
            boolean unitBased = false;
            // Each scheme code is bucketed by range: 1-5, 11-15 and 21-25. Codes outside all three
            // set no flag.
            for (int i = 0; i < interpolationScheme.length; i++) {
                int INT = interpolationScheme[i];
                if (1 <= INT && INT <= 5)
                    cartesian = true;
                if (11 <= INT && INT <= 15)
                    correspPoints = true;
                if (21 <= INT && INT <= 25)
                    unitBased = true;
            }
            this.statistics.statistic(label, "interp. : " +
                                      (cartesian? " cartesian" : "") +
                                      (correspPoints? " correspPoints" : "") +
                                      (unitBased? " unitBased" : ""), this.getCurrentFormatRefs());
            // Repeated Z values between consecutive distributions
            int zDiscontinuity = 0;
            // Counts neighbouring distributions whose C2 values are equal. C2 values 1, 2, 2, 3
            // give a count of 1.
            for (int i = 1; i < distribs.length; i++) {
                if (distribs[i].getC2() == distribs[i-1].getC2())
                    zDiscontinuity++;
            }
            if (zDiscontinuity > 0)
                this.statistics.statistic(label, "discontinuity along Z axis (" + zDiscontinuity + ")", this.getCurrentFormatRefs());

            // Interpolation scheme differs between distributions ?
            if (distribs[0] instanceof ENDF_TAB1) {
                ENDF_TAB1 tab1_0 = (ENDF_TAB1) distribs[0];
                for (int i = 1; i < distribs.length; i++) {
                    ENDF_TAB1 tab1 = (ENDF_TAB1) distribs[i];
                    // Even the number of segments differs ?
                    if (tab1_0.getINT().length != tab1.getINT().length)
                        this.statistics.statistic(label, "interp schemes differs between distributions (nb ranges)", this.getCurrentFormatRefs());
                    // At least, one interpolation value differs
                    boolean differs = false;
                    // Compares only the common prefix. INT arrays [2] and [2, 5] report the
                    // range-count difference but not an INT difference.
                    int jMax = Math.min(tab1_0.getINT().length, tab1.getINT().length);
                    for (int j = 0; j < jMax; j++) {
                        if (tab1_0.getINT()[j] != tab1.getINT()[j]) {
                            differs = true;
                            break;
                        }
                    }
                    if (differs)
                        this.statistics.statistic(label, "interp schemes differs between distributions (INTs)", this.getCurrentFormatRefs());
                }
            }

        }
    }
}
