/*
 * Extends PrintWriter with print and println variants that write indentString a given number of
 * times before the text.
 */
package org.brametro.tools.io;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * A PrintWriter which automatically processes indent
 */
public class IndentedPrintWriter extends PrintWriter
{
    //vars ----------------------------------------------------------------------------------------------
    private String indentString;

    //constructors --------------------------------------------------------------------------------------
    public IndentedPrintWriter(OutputStream out, String indentString)
    {
        super(out);
        this.indentString = indentString;
    }

    public IndentedPrintWriter(OutputStream out, boolean autoFlush, String indentString)
    {
        super(out, autoFlush);
        this.indentString = indentString;
    }

    public IndentedPrintWriter(Writer out, String indentString)
    {
        super(out);
        this.indentString = indentString;
    }

    public IndentedPrintWriter(Writer out, boolean autoFlush, String indentString)
    {
        super(out, autoFlush);
        this.indentString = indentString;
    }

    //public ---------------------------------------------------------------------------------------------
    public void print(int indent, String s)
    {
        printIndent(indent);
        super.print(s);
    }

    /**
     * Writes indentString indent times, and nothing for zero or negative values: indent 2 with two
     * spaces gives four spaces.
     */
    private void printIndent(int indent)
    {
        for (int i = 0; i < indent; i++)
        {
            // This resolves to PrintWriter.print(String), not the two-argument overload, so it
            // does not recurse.
            print(indentString);
        }
    }

    public void println(int indent, String s)
    {
        printIndent(indent);
        // Only the start of the line is indented. A line separator follows s, so the next line
        // needs its own indent.
        super.println(s);
    }
}
