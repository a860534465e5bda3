package janus.database.local;

import janus.format.packed.PackedPath;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Cette classe fournit des flux d'entrées pour un fichier du type
 * "fichier-paquet" c.-à-d. une archive ZIP dont les entrées sont compactées.
 * On récupère d'abord un flux sur l'entrée de l'archive ZIP, puis on
 * la décompacte à la volée.
 */
public class LocalStreamProviderPacked {

    /**
     * Récupère un flux décompacté sur l'entrée de l'archive ZIP désignée
     * par le chemin dans le fichier-paquet.
     * @param file la chemin jusqu'à ce fichier
     * @param packedPath le chemin dans le fichier-paquet jusqu'à l'entrée
     * @param offset non utilisé
     * @param length non utilisé
     * @return le flux décompacté
     * @throws IOException en cas de problème de lecture
     */
    public InputStream openStream(File file, PackedPath packedPath, long offset, long length) throws IOException {
        // The ZipFile is not closed here. It must stay open while the returned stream is read,
        // because closing a ZipFile closes its entry streams.
        ZipFile zipFile = new ZipFile(file);
        String zipEntryName = packedPath.pathToZipEntry();
        ZipEntry zipEntry = zipFile.getEntry(zipEntryName);
        if (zipEntry == null)
            throw new IOException("Zip entry [" + zipEntryName + "] not found in ZIP [" + file + "]");
        // offset and length are not applied. The caller receives the whole unpacked entry, whose
        // name and unpacking are chosen by packedPath.
        return packedPath.createUnpackInputStream(zipFile.getInputStream(zipEntry));
    }

}
