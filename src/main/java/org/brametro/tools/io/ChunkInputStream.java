package org.brametro.tools.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Reading a chunk from an input stream, and specifying the chunk size
 * in advance.
 * When an attempt to read more bytes from a given amount (see constructor)
 * InputStream returns eof, so that readers won't try to read too much
 */
public class ChunkInputStream extends FilterInputStream
{
    /**
     * Bytes still allowed in the current chunk. Reads report end of stream once this reaches zero.
     */
    private long available;

    //log4j -----------------------------------------------------------------------------------------------
    private final static Logger logger = Logger.getLogger(ChunkInputStream.class);

    /**
     * @param pos the position where the chunk starts
     * @param length the size of the chunk
     */
    public ChunkInputStream(InputStream in, long pos, long length) throws IOException
    {
        super(in);
        logger.debug("Chunk.cstr(, " + pos + ", " + length + ")");
        
        long skipped;
        // skip may return 0 before the end, so one byte is read instead. A read of -1 means the
        // stream ended before pos, and the loop stops there.
        for (skipped = 0; pos > skipped; )
        {
            logger.debug("Chunk.cstr.skipping : pos=" + pos +", skipped=" + skipped + ")");
            long s = in.skip(pos - skipped);
            if (s <= 0)
            {
                logger.warn("skip returned " + s);
                if (in.read() < 0)
                {
                    break;
                }
                skipped++;
                continue;
            }
            skipped += s;
        }

        this.available = length;
    }

    public int available() throws IOException
    {
        int underAvailable = in.available();
        int intAvailable;
        // The remaining count is a long, so it is clamped to int. For example, 3,000,000,000 bytes
        // left gives Integer.MAX_VALUE.
        if (available > Integer.MAX_VALUE)
        {
            intAvailable = Integer.MAX_VALUE;
        }
        else
        {
            intAvailable = (int)available;
        }

        return Math.min(intAvailable, underAvailable);
    }

    /**
     * @param length the length of the next chunk in the stream
     */
    public void beginNewChunk(long length)
    {
        logger.debug("Chunk.beginNewChunk(" + length + ")");
        // Only the count is reset; the stream does not move. Unread bytes of the previous chunk
        // count toward the new one unless skipChunkEnd is called first.
        available = length;
    }

    public void close() throws IOException
    {
        super.close();
    }

    protected void finalize() throws IOException
    {
        super.close();
    }

    public int read() throws IOException
    {
        if (available <= 0)
        {
            return -1;
        }
        available--;
        return in.read();
    }

    public int read(byte[] b) throws IOException
    {
        return read(b, 0, b.length);
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        if (len > 0 && available <= 0)
        {
            return -1;
        }

        int bytesRead;
        // available is below len here, so the cast cannot overflow.
        if (len > available)
        {
            bytesRead = in.read(b, off, (int)available);
        }
        else
        {
            bytesRead = in.read(b, off, len);
        }
        
        // A result of -1 or 0 leaves the count unchanged.
        if (0 < bytesRead)
        {
            available -= bytesRead;
        }
        return bytesRead;
    }

    public long skip(long n) throws IOException
    {
        logger.debug("Chunk.skip(" + n + ")");
        long longBytesToSkip;
        // A skip never goes past the chunk end.
        if (n > available)
        {
            longBytesToSkip = available;
        }
        else
        {
            longBytesToSkip = n;
        }

        logger.debug("Chunk.in.skip(" + longBytesToSkip + ")");
        long bytesSkipped = in.skip(longBytesToSkip);
        available -= bytesSkipped;
        return bytesSkipped;
    }

    public void skipChunkEnd() throws IOException
    {
        logger.debug("Chunk.skipChunkEnd()");
        // A skip may cover fewer bytes than asked, hence the loop. When skip makes no progress,
        // one byte is read, and end of stream stops the loop.
        while (0 < available)
        {
//TODO: why loop here ??        
            if (skip(available) <= 0 && read() < 0)
            {
                break;
            }
        }
    }
}
