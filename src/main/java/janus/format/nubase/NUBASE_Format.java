package janus.format.nubase;

import janus.format.Format;
import janus.format.FormatFilter;
import janus.format.FormatInputStream;
import janus.format.Position;
import janus.format.nubase.filters.NUBASE_InputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class is a specialization for NUBASE format.
 * 
 * 
 */
public class NUBASE_Format extends Format {
    /**
     * Single shared instance, built eagerly in the static block and returned by both getInstance
     * and NUBASE_FormatId.getFormat.
     */
    private static final Format instance;
    static {
        instance = new NUBASE_Format();
    }

    /**
     * Constructor of NUBASE format.
     */
    protected NUBASE_Format() {
        super(NUBASE_FormatId.INSTANCE);
    }

    /**
     * Returns the only instance of this class.
     * 
     * @return the only instance of this class.
     */
    public static Format getInstance() {
        return instance;
    }

    /**
     * Creates a new <code>FormatFilter</code> for the current format.
     * 
     * @return a new filter.
     */
    public FormatFilter getFilter() {
        // Builds a new filter on each call, because each filter holds its own file filter and
        // stopImport affects only that one.
        return new NUBASE_Filter();
    }

    /**
     * Factory method for <code>FormatInputStream</code>.
     * 
     * @param inputStream
     *        Current input stream.
     * @param startPosition
     *        Start position.
     * @return an instance of <code>FormatInputStream</code>.
     * @throws IOException
     *         Indicates I/O error ocured.
     */
    protected FormatInputStream createFormatInputStream(InputStream inputStream, Position startPosition)
                                                                                                        throws IOException {
        // This is the stream type that NUBASE_Filter.parse casts its input to.
        return new NUBASE_InputStream(inputStream, startPosition);
    }

}
