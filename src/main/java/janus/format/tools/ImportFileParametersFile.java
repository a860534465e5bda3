package janus.format.tools;

import java.io.File;
import java.io.IOException;

/**
 * Représente les paramètres d'un <code>File</code> à importer.
 */
public class ImportFileParametersFile extends ImportFileParameters
{
    /**
     * The file is not checked for null; toDebugString would throw if it is null.
     */
    private File file;


    public ImportFileParametersFile(File file)
    {
        this.file = file;
    }


    /**
     * Double dispatch: lets a visitor choose the file-specific handling without a cast.
     */
    public void accept(ImportFileParametersVisitor visitor)
            throws IOException
    {
        visitor.visitImportFileParametersFile(this);
    }


    /**
     * Renvoie le fichier ou le dossier importé.
     * @return le <code>File</code>
     */
    public File getFile()
    {
        return this.file;
    }


    /**
     * Uses the absolute path so that log output does not depend on the working directory.
     */
    public String toDebugString()
    {
        return this.file.getAbsolutePath();
    }
}
