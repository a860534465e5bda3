/*
 * Implements the refs visitor for the eight formats. Each visit method pairs a fixed list of
 * attribute names with the matching getter values and hands both arrays to write. write prints the
 * whole element on one line at the current indent level. The indent can be changed between visits
 * with setIndent.
 */
package janus.format.tools;

import janus.format.FormatRefsVisitor;
import janus.format.boxer.BOXER_Refs;
import janus.format.cinda.CINDA_Refs;
import janus.format.endf.ENDF_Refs;
import janus.format.errorr.ERRORR_Refs;
import janus.format.exfor.EXFOR_Refs;
import janus.format.gendf.GENDF_Refs;
import janus.format.inter.INTER_Refs;
import janus.format.nubase.NUBASE_Refs;

import org.brametro.tools.XMLToolbox;
import org.brametro.tools.io.IndentedPrintWriter;

/**
 * Writes a FormatRefs as one empty XML element named after its format, with one attribute per
 * key that is set, e.g. &lt;endf MAT="2631" MF="3" MT="102"/&gt;.
 */
public class FormatRefsToXML implements FormatRefsVisitor {
    /**
     * The writer is only printed to, never flushed or closed here, so the caller keeps ownership
     * of it.
     */
    private final IndentedPrintWriter pw;
    private int indent;

    public FormatRefsToXML(IndentedPrintWriter pw, int indent) {
        this.pw = pw;
        this.indent = indent;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    /**
     * Attribute names and values are matched by index, so both arrays must keep the same order. If
     * values were shorter than attributes, write would throw ArrayIndexOutOfBoundsException; extra
     * values would be ignored.
     */
    public void visitENDF(ENDF_Refs refs) {
        write("endf", new String[] {"NLIB_NVER", "NSUB", "MAT", "NMOD", "MF", "MT", "Z", "A", "State"},
              new Object[] {refs.getNLIB_NVER(), refs.getNSUB(), refs.getMAT(), refs.getNMOD(), refs.getMF(), refs.getMT(),
                            refs.getZ(), refs.getA(), refs.getState()});
    }

    public void visitGENDF(GENDF_Refs refs) {
        write("gendf", new String[] {"MAT", "MF", "MT", "Z", "A", "State", "TEMP"},
              new Object[] {refs.getMAT(), refs.getMF(), refs.getMT(), refs.getZ(), refs.getA(), refs.getState(), refs.getTEMP()});
    }

    public void visitINTER(INTER_Refs refs) {
        write("inter", new String[] {"MAT", "Z", "A", "LISO", "MT"},
              new Object[] {refs.getMAT(), refs.getZ(), refs.getA(), refs.getLISO(), refs.getMT()});
    }

    public void visitNUBASE(NUBASE_Refs refs) {
        write("nubase", new String[] {"Z", "A", "State"}, new Object[] {refs.getZ(), refs.getA(), refs.getState()});
    }

    public void visitEXFOR(EXFOR_Refs refs) {
        write("exfor", new String[] {"accession", "subaccession"},
              new Object[] {refs.getAccessionNumber(), refs.getSubaccessionNumber()});
    }

    /**
     * new Integer(...) never yields null, so the sequence attribute is always written. The other
     * attributes here and elsewhere are left out whenever their getter returns null.
     */
    public void visitCINDA(CINDA_Refs refs) {
        write("cinda", new String[] {"block", "sequence"},
              new Object[] {refs.getBlockNumber(), new Integer(refs.getSequenceNumber())});
    }

    public void visitERRORR(ERRORR_Refs refs) {
        write("errorr", new String[] {"MAT1", "MF1", "MT1", "Z", "A", "State"},
              new Object[] {refs.getMat1(), refs.getMf1(), refs.getMt1(), refs.getZ(), refs.getA(), refs.getState()});
    }

    public void visitBOXER(BOXER_Refs refs) {
        write("boxer", new String[] {"ITYPE", "HLIBID", "HDESCR", "MAT", "MT", "MAT1", "MT1"},
              new Object[] {refs.getITYPE(), refs.getHLIBID(), refs.getHDESCR(), refs.getMAT(), refs.getMT(), refs.getMAT1(),
                            refs.getMT1()});
    }

    /**
     * Example: tag "nubase" with Z=26, A=56 and State null prints <nubase Z="26" A="56"/>. With
     * every value null, only <nubase/> is printed.
     */
    private void write(String tag, String[] attributes, Object[] values) {
        // Only the opening bracket is indented. The attributes follow on the same line, and
        // println ends that line after the closing "/>".
        pw.print(indent, "<" + tag);
        for (int i = 0; i < attributes.length; i++) {
            if (values[i] != null)
                pw.print(" " + attributes[i] + "=" + XMLToolbox.doubleQuoted(values[i].toString()));
        }
        pw.println("/>");
    }
}
