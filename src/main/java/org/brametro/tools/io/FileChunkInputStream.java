/*
 * Reads only a byte range of a file, starting at pos and running for length bytes. It uses a
 * RandomAccessFile and compares the file pointer with endOffset on every call.
 */
package org.brametro.tools.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class FileChunkInputStream extends InputStream
{
    private RandomAccessFile randomAccessFile;
    /**
     * Exclusive end of the range: pos 100 and length 50 give 150, so bytes 100 to 149 are
     * readable.
     */
    private long endOffset;

    public FileChunkInputStream(File file, long pos, long length) throws IOException
    {
        randomAccessFile = new RandomAccessFile(file, "r");
        randomAccessFile.seek(pos);
        endOffset = pos + length;
    }

    public int available() throws IOException
    {
        // Capped at Integer.MAX_VALUE because available returns an int while the range may be
        // longer.
        long longAvailable = endOffset - randomAccessFile.getFilePointer();
        if (longAvailable > Integer.MAX_VALUE)
        {
            return Integer.MAX_VALUE;
        }
        else
        {
            return (int)longAvailable;
        }
    }

    public void close() throws IOException
    {
        randomAccessFile.close();
    }

    protected void finalize() throws IOException
    {
        if (randomAccessFile != null)
        {
            close();
        }
    }

    public int read() throws IOException
    {
        if (randomAccessFile.getFilePointer() >= endOffset)
        {
            return -1;
        }
        else
        {
            return randomAccessFile.read();
        }
    }

    public int read(byte[] b) throws IOException
    {
        return read(b, 0, b.length);
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        long longAvailable = endOffset - randomAccessFile.getFilePointer();
        // A request for zero bytes at the end falls through and returns 0, not -1.
        if (len > 0 && longAvailable <= 0)
        {
            return -1;
        }
        // Requests are shortened to what is left of the range: with the pointer at 140 and
        // endOffset 150, asking for 64 bytes reads at most 10.
        if (len > longAvailable)
        {
            return randomAccessFile.read(b, off, (int)longAvailable);
        }
        else
        {
            return randomAccessFile.read(b, off, len);
        }
    }

    public long skip(long n) throws IOException
    {
        long longAvailable = endOffset - randomAccessFile.getFilePointer();

        long longBytesToSkip;
        if (n > longAvailable)
        {
            longBytesToSkip = longAvailable;
        }
        else
        {
            longBytesToSkip = n;
        }

        // skipBytes takes an int, so one call skips at most Integer.MAX_VALUE bytes, and it may
        // skip fewer if the file ends first.
        if (longBytesToSkip > Integer.MAX_VALUE)
        {
            return randomAccessFile.skipBytes(Integer.MAX_VALUE);
        }
        else
        {
            return randomAccessFile.skipBytes((int)longBytesToSkip);
        }
    }
}
