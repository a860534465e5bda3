package janus.database.local;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.brametro.tools.io.ChunkInputStream;

/**
 * Cette classe fournit des flux d'entrées pour un fichier spécifié
 * d'une archive ZIP.
 */
public class LocalStreamProviderZip {

    /**
     * Récupère un flux correspondant à la partie spécifiée d'un fichier
     * contenu dans une archive ZIP.
     * Le flux de lecture fournit les données brutes. 
     * @param file la chemin jusqu'à l'archive
     * @param zipEntryName le nom de l'entrée dans l'archive
     * @param offset le décalage dans le fichier du début la partie à lire
     * @param length la longueur de la partie à lire
     * @return le flux
     * @throws IOException en cas de problème de lecture
     */
    public InputStream openStream(File file, String zipEntryName, long offset, long length) throws IOException {
        // The ZipFile is kept open for the life of the returned stream. Closing it would also
        // close the entry stream.
        ZipFile zipFile = new ZipFile(file);
        ZipEntry zipEntry = zipFile.getEntry(zipEntryName);
        if (zipEntry == null)
            throw new IOException("Zip entry not found : [" + zipEntryName + "]");
        // offset and length are measured in uncompressed bytes of the entry, not in the archive
        // file.
        return new ChunkInputStream(zipFile.getInputStream(zipEntry), offset, length);
    }

}
