package janus.format.tools;

import java.io.IOException;
import java.io.InputStream;

/**
 * Représente les paramètres d'un <code>Stream</code> d'entrée à importer.
 */
public class ImportFileParametersStream extends ImportFileParameters
{
    private InputStream inputStream;


    /**
     * The stream is kept and is neither read nor closed by this class.
     */
    public ImportFileParametersStream(InputStream inputStream)
    {
        this.inputStream = inputStream;
    }


    public void accept(ImportFileParametersVisitor visitor)
            throws IOException
    {
        visitor.visitImportFileParametersStream(this);
    }


    /**
     * Renvoie le <code>Stream</code> à importer.
     * @return le <code>InputStream</code>
     */
    public InputStream getInputStream()
    {
        return this.inputStream;
    }


    public String toDebugString()
    {
        // Only the stream's class appears in debug output, since a stream has no name or path.
        return this.inputStream.getClass().toString();
    }
}
