/*
 * Wraps a gzip stream of ten bytes in a ChunkInputStream whose chunk, set by 20 and 5, lies past
 * the data. The first read must give -1 at once, and the timeout fails the test if the read loops
 * instead.
 */
package org.brametro.tools.io;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

/**
 * A chunk of a gzip file, read as the local bases read their records.
 */
public class ChunkInputStreamTest {

    @Test(timeout = 10000)
    public void chunkPastTheEndReadsAsEmpty() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write("0123456789".getBytes("US-ASCII"));
        // close writes the gzip trailer, so the input stream can read the data whole.
        gzip.close();
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(-1, new ChunkInputStream(in, 20, 5).read());
    }
}
