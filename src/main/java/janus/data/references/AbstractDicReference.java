/*
 * Base for dictionary references that hold the raw reference text and a reference type. Subclasses
 * supply the code string, visitor dispatch and their own formatted fields. References sort by the
 * type's character code first and then by raw text.
 */
package janus.data.references;

import janus.data.StringCode;
import janus.data.dictionaries.references.ReferenceType;

import java.io.Serializable;

public abstract class AbstractDicReference implements Serializable, StringCode
{
    public static final long serialVersionUID = 5350643909130537284L;
    protected String referenceString;
    protected ReferenceType referenceType;

    public AbstractDicReference(String referenceString, ReferenceType referenceType)
    {
        this.referenceString = referenceString;
        this.referenceType = referenceType;
    }

    public ReferenceType getReferenceType()
    {
        return referenceType;
    }

    public abstract void accept(DicReferenceVisitor visitor);

    public abstract String getReferenceCodeString();

    public String getReferenceString()
    {
        return referenceString;
    }

    public boolean isCaseSensitive()
    {
        return false;
    }

    /**
     * The argument is cast, so anything that is not a reference throws ClassCastException. Type
     * codes decide first: with 'A' here and 'C' there the result is -1. Only equal codes fall back
     * to comparing the raw strings, which throws NullPointerException if this reference's text is
     * null.
     */
    public int compareTo(Object o)
    {
        AbstractDicReference other = (AbstractDicReference) o;
        char thisCode = this.getReferenceType().getReferenceTypeCode();
        char otherCode = other.getReferenceType().getReferenceTypeCode();
        if (thisCode < otherCode)
        {
            return -1;
        }
        else if (thisCode > otherCode)
        {
            return 1;
        }
        else
        {
            return this.referenceString.compareTo(other.referenceString);
        }
    }
}
