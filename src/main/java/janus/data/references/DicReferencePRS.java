/*
 * Report reference built from a report code, a number, a volume part, a page and a work. The
 * report key and number are joined by a hyphen rather than a comma. The remaining parts follow the
 * same optional comma and bracket pattern as the other references. Key, rarely-used flag and
 * tooltips come from the stored ReportCode.
 */
package janus.data.references;

import janus.data.dictionaries.references.ReferenceType;
import janus.data.dictionaries.references.ReportCode;

public class DicReferencePRS extends AbstractDicReference
{
    public static final long serialVersionUID = 5350643909130537284L;

    private ReportCode reportCode;
    private String number;
    private String volumePart;
    private String page;
    private String work;

    public DicReferencePRS(String referenceString, ReferenceType referenceType,
            ReportCode reportCode, String number, String volumePart, String page,
            String work)
    {
        super(referenceString, referenceType);
        this.reportCode = reportCode;
        this.number = number;
        this.volumePart = volumePart;
        this.page = page;
        this.work = work;
    }

    public ReportCode getReportCode()
    {
        return this.reportCode;
    }

    public String getNumber()
    {
        return this.number;
    }

    public String getPage()
    {
        return this.page;
    }

    public String getVolumePart()
    {
        return this.volumePart;
    }

    public String getWork()
    {
        return this.work;
    }

    /**
     * The number always follows the hyphen. Volume part, page and work are each skipped when null,
     * and work shows only after a page. With type text T, key R, number 7, volume part 3, page 10
     * and no work the result is T,R-7,(3),10. Adding work W gives T,R-7,(3),10(W).
     */
    public String getStringValue()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(this.referenceType.getStringValue());
        sb.append(",");
        sb.append(this.reportCode.getKey());
        sb.append("-");
        sb.append(this.number);
        if (this.volumePart != null)
        {
            sb.append(",(");
            sb.append(this.volumePart);
            sb.append(")");
        }

        if (this.page != null)
        {
            sb.append(",");
            sb.append(this.page);
            if (this.work != null)
            {
                sb.append("(");
                sb.append(this.work);
                sb.append(")");
            }
        }

        return sb.toString();
    }

    /**
     * Returns just the report key and leaves out the number.
     */
    public String getReferenceCodeString()
    {
        return this.reportCode.getKey();
    }

    public boolean isRarelyUsed()
    {
        return this.reportCode.isRarelyUsed();
    }

    public String getListString()
    {
        return getStringValue();
    }

    public String getListTooltip()
    {
        return this.reportCode.getExpansion();
    }

    public String getTableString()
    {
        return getStringValue();
    }

    public String getTableTooltip()
    {
        return this.reportCode.getExpansion();
    }

    public void accept(DicReferenceVisitor visitor)
    {
        visitor.visitReferencePRS(this);
    }

}
