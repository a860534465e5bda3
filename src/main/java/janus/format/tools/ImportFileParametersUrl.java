/*
 * Wraps a URL as import parameters: accept hands it to the visitor's URL method, and toDebugString
 * gives the URL's external form, which the inherited toString places inside the brackets.
 */
package janus.format.tools;

import java.io.IOException;
import java.net.URL;

/**
 * Represents les paramètres d'une <code>URL</code>.
 */
public class ImportFileParametersUrl extends ImportFileParameters
{
    private URL url;


    public ImportFileParametersUrl(URL url)
    {
        this.url = url;
    }


    public void accept(ImportFileParametersVisitor visitor)
            throws IOException
    {
        // For example, the size estimator reads the content length here, or gives -1 for .zip, .gz
        // or .jpk paths.
        visitor.visitImportFileParametersUrl(this);
    }


    /**
     * Renvoie l'URL proprement dite.
     * @return l'<code>URL</code>
     */
    public URL getUrl()
    {
        return this.url;
    }


    public String toDebugString()
    {
        return this.url.toExternalForm();
    }
}
