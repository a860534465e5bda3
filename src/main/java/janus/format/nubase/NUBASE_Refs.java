package janus.format.nubase;

import janus.format.FormatRefs;
import janus.format.FormatRefsVisitor;

/**
 * Keys that locate one NUBASE line (one nuclide state) in the source file; each stays null until
 * its setter is called.
 */
public class NUBASE_Refs extends FormatRefs {
    private Integer Z = null;
    private Integer A = null;
    private Integer State = null;

    public void accept(FormatRefsVisitor visitor) {
        visitor.visitNUBASE(this);
    }

    /**
     * The copy shares the Integer objects, which are immutable, so a later setter call on either
     * refs leaves the other unchanged.
     */
    public Object clone() {
        NUBASE_Refs result = new NUBASE_Refs();
        result.Z = Z;
        result.A = A;
        result.State = State;
        return result;
    }

    public Integer getZ() {
        return Z;
    }

    public Integer getA() {
        return A;
    }

    public Integer getState() {
        return State;
    }

    public void setZ(int newZ) {
        Z = new Integer(newZ);
    }

    public void setA(int newA) {
        A = new Integer(newA);
    }

    public void setState(int newState) {
        State = new Integer(newState);
    }

    public String toString() {
        // Unset keys print as "null", for example "Z=26,A=null,State=null".
        return "Z=" + Z + ",A=" + A + ",State=" + State;
    }
}
