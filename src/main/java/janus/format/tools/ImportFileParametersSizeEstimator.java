package janus.format.tools;

import janus.JanisErrorHandler;
import janus.format.FormatId;
import janus.format.FormatIdVisitor;
import janus.format.boxer.BOXER_FormatId;
import janus.format.cinda.CINDA_FormatId;
import janus.format.endf.ENDF_FormatId;
import janus.format.errorr.ERRORR_FormatId;
import janus.format.exfor.EXFOR_FormatId;
import janus.format.gendf.GENDF_FormatId;
import janus.format.inter.INTER_FormatId;
import janus.format.nubase.NUBASE_FormatId;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.brametro.tools.FileToolbox;
import org.brametro.tools.zip.GZIPFile;

/**
 * Calcule la taille <em>décompressée</em> approximative des formats gérés
 * par JANIS.
 */
public class ImportFileParametersSizeEstimator implements ImportFileParametersVisitor, FormatIdVisitor
{
    /** Un <code>Logger</code> pour les messages d'alerte. */
    private static final Logger logger = Logger.getLogger(ImportFileParametersSizeEstimator.class);


    /** Le format attendu. */
    private FormatId formatId;

    /** L'estimation du facteur de compression moyen. */
    private double approxCompressionFactor;

    /** Résultat du calcul de la taille. */
    public long result = -1;


    /**
     * Without a format, zip entries are counted at their stored uncompressed size.
     */
    public void setFormatId(FormatId formatId)
    {
        this.formatId = formatId;
    }


    /**
     * Renvoie la taille calculée.
     * @return la taille, ou -1 si elle est indéfinie
     */
    public long getResult()
    {
        return this.result;
    }


    public void visitImportFileParametersFile(ImportFileParametersFile ifpFile)
            throws IOException
    {
        File file = ifpFile.getFile();

        // Only the direct children are summed; each subfolder goes through getFileFlatSize and
        // counts as its length(). listFiles returns null on an I/O error, and the loop would then
        // throw.
        if (file.isDirectory())
        {
            File[] children = file.listFiles();

            result = 0;
            for (int i = 0; i < children.length; i++)
            {
                long fileFlatSize = getFileFlatSize(children[i]);
                if (fileFlatSize < 0)
                {
                    // One child of unknown size makes the whole total unknown.
                    result = -1;
                    return;
                }

                result += fileFlatSize;
            }
        }
        else
        {
            long fileFlatSize = getFileFlatSize(file);
            if (fileFlatSize < 0)
                result = -1;
            else
                result = fileFlatSize;
        }
    }


    public void visitImportFileParametersStream(ImportFileParametersStream ifpStream)
            throws IOException
    {
        // The length of a stream cannot be known in advance.
        result = -1;
    }


    public void visitImportFileParametersUrl(ImportFileParametersUrl ifpUrl)
            throws IOException
    {
        URL url = ifpUrl.getUrl();

        // taille indéfinie pour les fichiers compressés
        String urlFile = url.getFile().toLowerCase();
        // Compressed downloads count as unknown because the content length would be the compressed
        // size.
        if (urlFile.endsWith(".zip") || urlFile.endsWith(".gz") || urlFile.endsWith(".jpk"))
        {
            result = -1;
            return;
        }

        try
        {
            // essayer d'obtenir la taille du fichier par le stream
            URLConnection connection = url.openConnection();
            // getContentLength returns an int, so lengths above Integer.MAX_VALUE come back as -1.
            // If an exception is caught here, result keeps its earlier value.
            int contentLength = connection.getContentLength();
            result = contentLength < 0 ?
                     -1  :
                     contentLength    ;
        }
        catch (IOException e)
        {
            JanisErrorHandler.catchError(e);
        }
    }


    /**
     * Compte le nombre approximatif de caractères dans un fichier.
     * @param file   le <code>File</code> à mesurer
     * @return le nombre de caractères ou -1 si la taille est indéfinie.
     */
    private long getFileFlatSize(File file)
    {
        // The caught exceptions below are reported and the size collected so far is returned, not
        // -1.
        long flatSize = 0;
        String extension = FileToolbox.getFileExtension(file);

        // tester si fichier zip/jpk
        if ("zip".equalsIgnoreCase(extension) ||
                "jpk".equalsIgnoreCase(extension)   )
        {
            try
            {
                // obtenir le ZipFile et ses entrées
                ZipFile zipFile = new ZipFile(file);
                Enumeration zipEntries = zipFile.entries();

                while (zipEntries.hasMoreElements())
                {
                    ZipEntry entry = (ZipEntry) zipEntries.nextElement();

                    // Entries with an unknown size (-1) or a size of 0 are skipped rather than
                    // making the total unknown.
                    if (!entry.isDirectory() && entry.getSize() > 0)
                    {
                        // taille connue : appliquer le facteur de compression du format
                        long entryDataSize = entry.getSize();
                        if (formatId != null)
                        {
                            // appel de la méthode concrète associée à ce formatId
                            formatId.accept(this);
                            // The value computed here is not used; the total below adds
                            // entry.getSize(), which is already the uncompressed size.
                            entryDataSize = Math.round(approxCompressionFactor * entryDataSize);
                        }
                        flatSize += entry.getSize();
                    }
                }

                // fermer le fichier Zip
                zipFile.close();
            }
            catch (FileNotFoundException e)
            {
                JanisErrorHandler.catchError(e);
            }
            catch (ZipException e)
            {
                JanisErrorHandler.catchError(e);
            }
            catch (IOException e)
            {
                JanisErrorHandler.catchError(e);
            }
        }
        else if ("gz".equalsIgnoreCase(extension))
        {
            try
            {
                // obtenir la taille décompressée
                GZIPFile gzipFile = new GZIPFile(file);
                // A size of zero or less, including an empty file, makes the result unknown.
                long uncompressedSize = gzipFile.getUncompressedSize();
                if (uncompressedSize > 0)
                {
                    flatSize = uncompressedSize;
                }
                else
                {
                    // echec de calcul du GZIP décompressé
                    logger.warn("Can't determine GZIP uncompressed size of file ["+ file + "]");
                    return -1;
                }
            }
            catch (FileNotFoundException e)
            {
                JanisErrorHandler.catchError(e);
            }
            catch (IOException e)
            {
                JanisErrorHandler.catchError(e);
            }
        }
        else
        {
            // Plain files count as their byte length, which is 0 for a missing file.
            flatSize = file.length();
        }

        // return flatSize result
        return flatSize;
    }


    //-----------------//
    // FormatIdVisitor //
    //-----------------//


    /** {@inheritDoc}<br> */
    public void visitENDF(ENDF_FormatId id)
    {
        // These factors are read only by getFileFlatSize for zip or jpk entries; ENDF and GENDF
        // use 2, every other format uses 1.
        approxCompressionFactor = 2;
    }


    /** {@inheritDoc}<br> */
    public void visitGENDF(GENDF_FormatId id)
    {
        approxCompressionFactor = 2;
    }


    /** {@inheritDoc}<br> */
    public void visitERRORR(ERRORR_FormatId id)
    {
        approxCompressionFactor = 1;
    }


    /** {@inheritDoc}<br> */
    public void visitBOXER(BOXER_FormatId id)
    {
        approxCompressionFactor = 1;
    }


    /** {@inheritDoc}<br> */
    public void visitCINDA(CINDA_FormatId id)
    {
        approxCompressionFactor = 1;
    }


    /** {@inheritDoc}<br> */
    public void visitEXFOR(EXFOR_FormatId id)
    {
        approxCompressionFactor = 1;
    }


    /** {@inheritDoc}<br> */
    public void visitINTER(INTER_FormatId id)
    {
        approxCompressionFactor = 1;
    }


    /** {@inheritDoc}<br> */
    public void visitNUBASE(NUBASE_FormatId id)
    {
        approxCompressionFactor = 1;
    }
}
