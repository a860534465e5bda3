/*
 * Reference to a book code, formatted by the shared volume, part, page and paper logic. Key,
 * rarely-used flag and tooltips all come from the stored BookCode.
 */
package janus.data.references;

import janus.data.dictionaries.references.BookCode;
import janus.data.dictionaries.references.ReferenceType;

public class DicReferenceB extends DicReferenceABC
{
    public static final long serialVersionUID = 5350643909130537284L;

    private BookCode bookCode;

    public DicReferenceB(String referenceString, ReferenceType referenceType,
            BookCode bookCode, String volume, String part, String page, String paper)
    {
        super(referenceString, referenceType, volume, part, page, paper);
        this.bookCode = bookCode;
    }

    protected String getCodeKey()
    {
        return this.bookCode.getKey();
    }

    public BookCode getBookCode()
    {
        return this.bookCode;
    }

    public boolean isRarelyUsed()
    {
        return this.bookCode.isRarelyUsed();
    }

    public String getListTooltip()
    {
        return this.bookCode.getExpansion();
    }

    /**
     * Shows the same expansion text as the list tooltip.
     */
    public String getTableTooltip()
    {
        return this.bookCode.getExpansion();
    }

    /**
     * Routes to the visitor's book method; each reference class shown calls its own visit method.
     */
    public void accept(DicReferenceVisitor visitor)
    {
        visitor.visitReferenceB(this);
    }
}
