package janus.format.nubase.filters;

import janus.format.FormatInputStream;
import janus.format.Position;

import java.io.InputStream;

/**
 * Stream of a NUBASE table; the lines are read with readLine and cut into fields by
 * NUBASE_FileFilter.
 */
public class NUBASE_InputStream extends FormatInputStream {
    /**
     * The position is passed unchanged to FormatInputStream; this class adds no reading of its
     * own.
     */
    public NUBASE_InputStream(InputStream inputStream, Position position) {
        super(inputStream, position);
    }
}
