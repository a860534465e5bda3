/*
 * Shared base for references made of a code key plus volume, part, page and paper. Each subclass
 * names the key through getCodeKey, and this class builds the comma-separated text from it. The
 * list and table strings both reuse that text, and the key alone serves as the reference code
 * string.
 */
package janus.data.references;

import janus.data.dictionaries.references.ReferenceType;

public abstract class DicReferenceABC extends AbstractDicReference
{
    public static final long serialVersionUID = 5350643909130537284L;
    private String volume;
    private String part;
    private String page;
    private String paper;

    public DicReferenceABC(String referenceString, ReferenceType referenceType, String volume, String part, String page, String paper)
    {
        super(referenceString, referenceType);
        this.volume = volume;
        this.part = part;
        this.page = page;
        this.paper = paper;
    }

    protected abstract String getCodeKey();

    public String getPage()
    {
        return page;
    }

    public String getPaper()
    {
        return paper;
    }

    public String getPart()
    {
        return part;
    }

    public String getVolume()
    {
        return volume;
    }

    /**
     * Each field is skipped when null, and paper shows only after a page. With type text T, key K,
     * volume 12, part 2, page 34 and paper 5 the result is T,K,12,(2),34(5). With part null it is
     * T,K,12,34(5).
     */
    public String getStringValue()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(referenceType.getStringValue());
        sb.append(",");
        sb.append(this.getCodeKey());
        sb.append(",");
        if (this.volume != null)
        {
            sb.append(this.volume);
        }

        if (this.part != null)
        {
            sb.append(",(");
            sb.append(this.part);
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

    public String getReferenceCodeString()
    {
        return this.getCodeKey();
    }

    public String getListString()
    {
        return getStringValue();
    }

    public String getTableString()
    {
        return getStringValue();
    }
}
