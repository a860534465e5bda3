/*
 * Wraps an input stream and counts the bytes that reads and skips actually deliver. mark and reset
 * save and restore the count along with the stream position.
 */
package org.brametro.tools.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BytesCounterInputStream extends FilterInputStream
{
    private long bytesRead = 0;

    private long markedBytesRead;

    public BytesCounterInputStream(InputStream in)
    {
        super(in);
    }

    public long getBytesRead()
    {
        return bytesRead;
    }

    public synchronized void mark(int readlimit)
    {
      in.mark(readlimit);
      // Saving the count here lets reset rewind it: mark at 10 bytes, read 5 more, reset, and the
      // count goes back to 10.
      markedBytesRead = bytesRead;
    }

    public int read() throws IOException
    {
        int result = in.read();
        // End of stream (-1) is not counted.
        if (0 <= result)
        {
            bytesRead++;
        }
        return result;
    }

    public int read(byte[] b) throws IOException
    {
        // counted by read(byte[], int, int)
        return read(b, 0, b.length);
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        int result = in.read(b, off, len);
        if (0 <= result)
        {
            bytesRead += result;
        }
        return result;
    }

    public synchronized void reset() throws IOException
    {
        in.reset();
        bytesRead = markedBytesRead;
    }

    public long skip(long n) throws IOException
    {
        long result = in.skip(n);
        bytesRead += result;
        return result;
    }
}
