/*
 * Journal reference built from a journal code, volume, issue, page and paper. It formats like the
 * volume/part references but keeps its own fields and logic, with the issue in the part's
 * position. Key, rarely-used flag and tooltips come from the stored JournalCode, and the list and
 * table strings both reuse the formatted value.
 */
package janus.data.references;

import janus.data.dictionaries.references.JournalCode;
import janus.data.dictionaries.references.ReferenceType;

public class DicReferenceJK extends AbstractDicReference
{
    public static final long serialVersionUID = 5350643909130537284L;

    private JournalCode journalCode;
    private String volume;
    private String issue;
    private String page;
    private String paper;

    public DicReferenceJK(String referenceString, ReferenceType referenceType,
            JournalCode journalCode, String volume, String issue, String page,
            String paper)
    {
        super(referenceString, referenceType);
        this.journalCode = journalCode;
        this.volume = volume;
        this.issue = issue;
        this.page = page;
        this.paper = paper;
    }

    public JournalCode getJournalCode()
    {
        return this.journalCode;
    }

    public String getIssue()
    {
        return this.issue;
    }

    public String getPage()
    {
        return this.page;
    }

    public String getPaper()
    {
        return this.paper;
    }

    public String getVolume()
    {
        return this.volume;
    }

    /**
     * Each optional field is left out when null, and the paper appears only after a page. With
     * type text T, key J, volume 9, issue 4, page 101 and paper 3 this gives T,J,9,(4),101(3).
     * With issue and paper null it gives T,J,9,101.
     */
    public String getStringValue()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(this.referenceType.getStringValue());
        sb.append(",");
        sb.append(this.journalCode.getKey());
        sb.append(",");
        if (this.volume != null)
        {
            sb.append(this.volume);
        }

        if (this.issue != null)
        {
            sb.append(",(");
            sb.append(this.issue);
            sb.append(")");
        }

        if (this.page != null)
        {
            sb.append(",");
            sb.append(this.page);
            if (this.paper != null)
            {
                sb.append("(");
                sb.append(this.paper);
                sb.append(")");
            }
        }

        return sb.toString();

    }

    /**
     * Returns only the journal key, without volume or page, so it names the journal rather than
     * the exact citation.
     */
    public String getReferenceCodeString()
    {
        return this.journalCode.getKey();
    }

    public boolean isRarelyUsed()
    {
        return this.journalCode.isRarelyUsed();
    }

    public String getListString()
    {
        return getStringValue();
    }

    public String getListTooltip()
    {
        return this.journalCode.getExpansion();
    }

    public String getTableString()
    {
        return getStringValue();
    }

    public String getTableTooltip()
    {
        return this.journalCode.getExpansion();
    }

    public void accept(DicReferenceVisitor visitor)
    {
        visitor.visitReferenceJK(this);
    }
}
