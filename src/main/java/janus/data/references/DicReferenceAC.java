/*
 * Reference to a conference code, formatted by the shared volume, part, page and paper logic. The
 * key, rarely-used flag and both tooltips all come from the stored ConferenceCode, so a null code
 * throws NullPointerException when any of them is read.
 */
package janus.data.references;

import janus.data.dictionaries.references.ConferenceCode;
import janus.data.dictionaries.references.ReferenceType;

public class DicReferenceAC extends DicReferenceABC
{
    public static final long serialVersionUID = 5350643909130537284L;

    private ConferenceCode conferenceCode;

    public DicReferenceAC(String referenceString, ReferenceType referenceType,
            ConferenceCode conferenceCode, String volume, String part, String page,
            String paper)
    {
        super(referenceString, referenceType, volume, part, page, paper);
        this.conferenceCode = conferenceCode;
    }

    protected String getCodeKey()
    {
        return this.conferenceCode.getKey();
    }

    public ConferenceCode getConferenceCode()
    {
        return this.conferenceCode;
    }

    public boolean isRarelyUsed()
    {
        return this.conferenceCode.isRarelyUsed();

    }

    public String getListTooltip()
    {
        return this.conferenceCode.getExpansion();
    }

    public String getTableTooltip()
    {
        return this.conferenceCode.getExpansion();
    }

    /**
     * Double dispatch: the visitor receives this object through its conference-specific method, so
     * callers need no type checks.
     */
    public void accept(DicReferenceVisitor visitor)
    {
        visitor.visitReferenceAC(this);
    }
}
