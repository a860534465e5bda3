package janus.database.local;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.brametro.tools.FileToolbox;
import org.brametro.tools.io.ChunkInputStream;
import org.brametro.tools.io.FileChunkInputStream;
import org.brametro.tools.zip.GZIPFile;

/**
 * Cette classe fournit des flux d'entrées pour un fichier unique (par opposition
 * aux fichiers contenus dans une archive).
 */
public class LocalStreamProviderFlat {

    /**
     * Récupère un flux correspondant à la partie spécifiée d'un fichier unique
     * (par opposition aux fichiers contenus dans une archive).
     * Le flux de lecture fournit les données brutes, ce qui implique que si le fichier est compressé en GZIP,
     * un decompresseur à la volée lit le fichier GZIP, et applique au flux résultant un ChunkInputStream.
     * Pour les autres formats de fichiers, un FileChunkInputStream est directement appliqué au fichier.
     * @param file la chemin jusqu'à ce fichier
     * @param offset le décalage dans le fichier du début la partie à lire
     * @param length la longueur de la partie à lire
     * @return le flux
     * @throws IOException en cas de problème de lecture
     */
    public InputStream openStream(File file, long offset, long length) throws IOException {
        InputStream stream;
        file.getName();
        String extension = FileToolbox.getFileExtension(file);
        // For "gz" files, offset and length count decompressed bytes, not bytes of the file on
        // disk. Every other extension is read as raw file bytes, including other compressed
        // formats.
        if ("gz".equalsIgnoreCase(extension)) {
            GZIPFile gzipFile = new GZIPFile(file);
            InputStream gzipStream = gzipFile.getInputStream();
            stream = new ChunkInputStream(gzipStream, offset, length);
        } else {
            stream = new FileChunkInputStream(file, offset, length);
        }
        return stream;

    }

}
