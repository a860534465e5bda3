package org.brametro.tools.io;

import java.io.OutputStream;

/**
 * An output stream that throws away what is written to it.
 */
public class NullOutputStream extends OutputStream {

    public void write(int b) {
    }

    /**
     * Overridden so that array writes are not split into one write(int) call per byte.
     */
    public void write(byte[] b, int off, int len) {
    }
}
