/*
 * Reference record that locates ERRORR data by MAT1, MF1, MT1, Z, A and State. Each field stays
 * null until its setter runs, and toString prints null for unset fields. For example, after only
 * setMf1(3) and setMt1(1) it prints "MAT1=null,MF1=3,MT1=1,Z=null,A=null,State=null".
 */
package janus.format.errorr;

import janus.format.FormatRefs;
import janus.format.FormatRefsVisitor;

public class ERRORR_Refs extends FormatRefs
{
    private Integer mat1 = null;
    private Integer mf1 = null;
    private Integer mt1 = null;
    private Integer Z = null;
    private Integer A = null;
    private Integer State = null;
    
    public void accept(FormatRefsVisitor visitor)
    {
        visitor.visitERRORR(this);
    }
          
    /**
     * Copies field by field into a new instance without calling super.clone. The Integer values
     * are immutable, so later setter calls on either object leave the other unchanged.
     */
    public Object clone()
    {
        ERRORR_Refs result = new ERRORR_Refs();
        result.mat1 = mat1;
        result.mf1 = mf1;
        result.mt1 = mt1;
        result.Z = Z;
        result.A = A;
        result.State = State;
        return result;
    }
    
    public Integer getMat1() { return mat1; }
    public void setMat1(int mat) { mat1 = new Integer(mat); }

    public Integer getMf1() { return mf1; }
    public void setMf1(int mf) { mf1 = new Integer(mf); }

    public Integer getMt1() { return mt1; }
    public void setMt1(int mt) { mt1 = new Integer(mt); }
    
    public Integer getZ() { return Z; }
    public void setZ(int Z) { this.Z = new Integer(Z); }

    public Integer getA() { return A; }
    public void setA(int A) { this.A = new Integer(A); }

    public Integer getState() { return State; }
    public void setState(int state) { State = new Integer(state); }
    
    public String toString() 
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append("MAT1=").append(mat1).append(",");
        sb.append("MF1=").append(mf1).append(",");
        sb.append("MT1=").append(mt1).append(",");
        sb.append("Z=").append(Z).append(",");
        sb.append("A=").append(A).append(",");
        sb.append("State=").append(State);
        
        return sb.toString();
    }
}
