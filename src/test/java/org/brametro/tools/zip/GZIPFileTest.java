package org.brametro.tools.zip;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The size of a gzip file, as the import of a .gz file asks for it.
 */
public class GZIPFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 10000, expected = EOFException.class)
    public void fileCutInItsNameIsRefused() throws Exception {
        File file = tmp.newFile("cut.dat.gz");
        FileOutputStream out = new FileOutputStream(file);
        // Header with the original file name flag, then the name without its closing zero byte.
        out.write(new byte[] {0x1f, (byte)0x8b, 8, 8, 0, 0, 0, 0, 0, 3});
        out.write("cut.dat".getBytes("US-ASCII"));
        out.close();
        // The name has no terminating zero, so reading it must end with EOFException at end of
        // file; the timeout fails the test if it waits for that byte.
        new GZIPFile(file);
    }
}
