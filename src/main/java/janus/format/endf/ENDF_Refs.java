/*
 * Holds nine reference values (NLIB_NVER, NSUB, MAT, NMOD, MF, MT, Z, A, State) as nullable
 * fields, where null means not yet set. The setters for Integer fields box their int argument,
 * while the two String fields take the value as given. clone yields a separate instance holding
 * the same values, and toString prints the fields up to MT.
 */
package janus.format.endf;

import janus.format.FormatRefs;
import janus.format.FormatRefsVisitor;

public class ENDF_Refs extends FormatRefs
{
    private String NLIB_NVER;
    private Integer NSUB;
    private Integer MAT;
    private Integer NMOD;
    private Integer MF;
    private Integer MT;
    private Integer Z;
    private String A;
    private Integer State;

    /**
     * Every field starts null, so each getter returns null until its setter runs.
     */
    public ENDF_Refs()
    {
        super();
        NLIB_NVER = null;
        NSUB = null;
        MAT = null;
        NMOD = null;
        MF = null;
        MT = null;
        Z = null;
        A = null;
        State = null;
    }

    public void accept (FormatRefsVisitor visitor)
    {
        visitor.visitENDF(this);
    }

    public Object clone()
    {
        // Builds a fresh instance through the no-arg constructor rather than Object.clone, then
        // copies each of the nine fields, keeping nulls as null.
        ENDF_Refs result = new ENDF_Refs();

        // A is shared by reference; Strings are immutable, so the two objects cannot alter each
        // other's value.
        result.A        = this.A;
        result.MAT      = (this.MAT == null)      ? null : new Integer(this.MAT.intValue());
        result.MF       = (this.MF == null)       ? null : new Integer(this.MF.intValue());
        result.MT       = (this.MT == null)       ? null : new Integer(this.MT.intValue());
        result.NLIB_NVER= (this.NLIB_NVER == null)? null : new String(this.NLIB_NVER);
        result.NMOD     = (this.NMOD == null)     ? null : new Integer(this.NMOD.intValue());
        result.NSUB     = (this.NSUB == null)     ? null : new Integer(this.NSUB.intValue());
        result.State    = (this.State == null)    ? null : new Integer(this.State.intValue());
        result.Z        = (this.Z == null)        ? null : new Integer(this.Z.intValue());
        return result;
    }

    public String getA()
    {
        return A;
    }

    public Integer getMAT()
    {
        return MAT;
    }

    public Integer getMF()
    {
        return MF;
    }

    public Integer getMT()
    {
        return MT;
    }

    public String getNLIB_NVER()
    {
        return NLIB_NVER;
    }

    public Integer getNMOD()
    {
        return NMOD;
    }

    public Integer getNSUB()
    {
        return NSUB;
    }

    public Integer getState()
    {
        return State;
    }

    public Integer getZ()
    {
        return Z;
    }

    /**
     * String setters accept null, which clears the field again.
     */
    public void setA(String newA)
    {
        this.A = newA;
    }

    /**
     * Integer setters take a primitive, so once set, an Integer field can change to another value
     * but never back to null.
     */
    public void setMAT(int newMAT)
    {
        this.MAT = new Integer(newMAT);
    }

    public void setMF(int newMF)
    {
        this.MF = new Integer(newMF);
    }

    public void setMT(int newMT)
    {
        this.MT = new Integer(newMT);
    }

    public void setNLIB_NVER(String newNLIB_NVER)
    {
        this.NLIB_NVER = newNLIB_NVER;
    }

    public void setNMOD(int newNMOD)
    {
        this.NMOD = new Integer(newNMOD);
    }

    public void setNSUB(int newNSUB)
    {
        this.NSUB = new Integer(newNSUB);
    }

    public void setState(int newState)
    {
        this.State = new Integer(newState);
    }

    public void setZ(int newZ)
    {
        this.Z = new Integer(newZ);
    }

    /**
     * Prints NLIB_NVER through MT as comma-separated name=value pairs, e.g.
     * "NLIB_NVER=null,NSUB=10,MAT=125,NMOD=null,MF=3,MT=1"; unset fields show as null, and Z, A
     * and State are not included.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("NLIB_NVER=");
        sb.append(NLIB_NVER);
        sb.append(",");
        sb.append("NSUB=");
        sb.append(NSUB);
        sb.append(",");
        sb.append("MAT=");
        sb.append(MAT);
        sb.append(",");
        sb.append("NMOD=");
        sb.append(NMOD);
        sb.append(",");
        sb.append("MF=");
        sb.append(MF);
        sb.append(",");
        sb.append("MT=");
        sb.append(MT);

        return sb.toString();
    }
}
