/*
 * Singleton entry point for the CINDA format that ties the format to CINDA_FormatId and hands out
 * a new CINDA_Filter on each getFilter call. It wraps raw input in a CINDA_InputStream, the stream
 * type the filter casts to.
 */
package janus.format.cinda;

import janus.format.Format;
import janus.format.FormatFilter;
import janus.format.FormatInputStream;
import janus.format.Position;
import janus.format.cinda.filters.CINDA_InputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * @see janus.format.cinda
 */
public class CINDA_Format extends Format {

    private static CINDA_Format instance = new CINDA_Format();

    /**
     * Protected, so code outside this package and its subclasses reaches the instance only through
     * getInstance.
     */
    protected CINDA_Format() {
        super(CINDA_FormatId.INSTANCE);
    }

    public static Format getInstance() {
        return instance;
    }

    /**
     * @see janus.format.Format#getFilter()
     */
    public FormatFilter getFilter() {
        return new CINDA_Filter();
    }

    /**
     * @see janus.format.Format#createFormatInputStream(
     *        java.io.InputStream, janus.format.Position)
     */
    protected FormatInputStream createFormatInputStream(InputStream inputStream, Position position)
        throws IOException {
        return new CINDA_InputStream(inputStream, position);
    }

}
