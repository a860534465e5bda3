/*
 * Supplies the ENDF format: one shared instance created at class load, a new ENDF_Filter on each
 * getFilter call, and input streams that read through ENDF_InputStream. open builds such a stream
 * over a packed file by first wrapping the file in PackedENDFInputStream and tagging it with a
 * Position for the file behind it.
 */
package janus.format.endf;

import janus.format.Format;
import janus.format.FormatFilter;
import janus.format.FormatInputStream;
import janus.format.Position;
import janus.format.endf.filters.ENDF_InputStream;
import janus.format.packed.PackedFile;
import janus.format.packed.endf.PackedENDFInputStream;

import java.io.IOException;
import java.io.InputStream;

public class ENDF_Format extends Format
{
    private static final Format instance;

    static
    {
        instance = new ENDF_Format();
    }

    protected ENDF_Format()
    {
        super(ENDF_FormatId.INSTANCE);
    }

    public static Format getInstance()
    {
        return instance;
    }

    public FormatFilter getFilter()
    {
        return new ENDF_Filter();
    }

    protected FormatInputStream createFormatInputStream(InputStream inputStream, Position position)
            throws IOException
    {
        return new ENDF_InputStream(inputStream, position);
    }

    public FormatInputStream open(PackedFile packedFile) throws IOException
    {
        return createFormatInputStream(new PackedENDFInputStream(packedFile), new Position(packedFile.getFile()));
    }
}
