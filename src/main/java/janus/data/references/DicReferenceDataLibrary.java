/*
 * Reference to a data library entry given by a library code, a version and an optional material
 * id. Unlike the other reference kinds it has no expansion text: both tooltips are null and it is
 * never marked rarely used.
 */
package janus.data.references;

import janus.data.dictionaries.cinda.NewDataLibraryCindaCode;
import janus.data.dictionaries.references.ReferenceType;

public class DicReferenceDataLibrary extends AbstractDicReference
{
    public static final long serialVersionUID = 5350643909130537284L;

    private NewDataLibraryCindaCode dataLibrary;
    private String version;
    private String matId;

    public DicReferenceDataLibrary(String referenceString, ReferenceType referenceType,
            NewDataLibraryCindaCode dataLibrary, String version, String matId)
    {
        super(referenceString, referenceType);
        // Library and version are required because the string value appends both without checks.
        // The exception message names the missing argument. matId may be null.
        if (dataLibrary == null)
        {
            throw new NullPointerException("dataLibrary");
        }
        if (version == null)
        {
            throw new NullPointerException("version");
        }
        this.dataLibrary = dataLibrary;
        this.version = version;
        this.matId = matId;
    }

    /**
     * Code, version and material id are joined with no separator between them. With type text T,
     * library code L, version 2 and matId M the result is T,L2M. Without matId it is T,L2.
     */
    public String getStringValue()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(referenceType.getStringValue());
        sb.append(",");
        sb.append(this.dataLibrary.getNewDataLibraryCindaCode());
        sb.append(this.version);
        if (matId != null)
        {
            sb.append(this.matId);
        }

        return sb.toString();
    }

    public String getReferenceCodeString()
    {
        return this.dataLibrary.getNewDataLibraryCindaCode();
    }

    public NewDataLibraryCindaCode getDataLibrary()
    {
        return this.dataLibrary;
    }

    public String getVersion()
    {
        return this.version;
    }

    public String getMatId()
    {
        return this.matId;
    }

    public boolean isRarelyUsed()
    {
        return false;
    }

    public String getListString()
    {
        return getStringValue();
    }

    public String getListTooltip()
    {
        return null;
    }

    public String getTableString()
    {
        return getStringValue();
    }

    public String getTableTooltip()
    {
        return null;
    }

    public void accept(DicReferenceVisitor visitor)
    {
        visitor.visitReferenceDataLibrary(this);
    }

}
