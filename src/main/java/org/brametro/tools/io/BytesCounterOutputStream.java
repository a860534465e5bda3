/*
 * Wraps an output stream and counts the bytes written. Each override forwards straight to the
 * wrapped stream, skipping FilterOutputStream's byte-by-byte loop, and adds to the count only
 * after the write returns without an exception.
 */
package org.brametro.tools.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BytesCounterOutputStream extends FilterOutputStream
{
    private long bytesWritten = 0;

    public BytesCounterOutputStream(OutputStream out)
    {
        super(out);
    }

    public long getBytesWritten()
    {
        return bytesWritten;
    }

    public void write(byte[] b) throws IOException
    {
        out.write(b);
        bytesWritten += b.length;
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        out.write(b, off, len);
        bytesWritten += len;
    }

    public void write(int b) throws IOException
    {
        out.write(b);
        bytesWritten++;
    }
}
