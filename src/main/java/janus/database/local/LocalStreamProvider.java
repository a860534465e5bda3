package janus.database.local;

import janus.format.packed.PackedPath;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.brametro.tools.FileToolbox;

/**
 * Cette classe fournit des flux d'entrée en fonction de la nature du
 * fichier utilisé.
 *
 */
public class LocalStreamProvider {
    private LocalStreamProviderFlat flatProvider;
    private LocalStreamProviderZip zipProvider;
    private LocalStreamProviderPacked packedProvider;

    /**
     * Construction d'un fournisseur de flux d'entrées.
     */
    public LocalStreamProvider() {
        flatProvider = new LocalStreamProviderFlat();
        zipProvider = new LocalStreamProviderZip();
        packedProvider = new LocalStreamProviderPacked();
    }

    /**
     * Ouvre un flux sur une partie d'un fichier.
     * @param file le chemin absolu jusqu'au fichier
     * @param zip_entry le chemin dans une archive zip jusqu'à une entrée.
     * @param packedPath le chemin dans un fichier-paquet jusqu'à une entrée.
     * @param offset le rang du premier octet à lire, premier octet = 0
     * @param length la longueur (en octets) de la partie à lire.
     * @return le flux
     * @throws IOException en cas de problème d'entrée/sortie
     */
    public InputStream openStream(File file, String zip_entry, PackedPath packedPath, long offset, long length)
            throws IOException {
        // Order of choice: a zip entry wins, then the "jpk" extension (in any case), then a plain
        // file. packedPath is used only for "jpk" files.
        if (zip_entry != null)
            // Cas zip
            return zipProvider.openStream(file, zip_entry, offset, length);
        else {
            String extension = FileToolbox.getFileExtension(file);
            // A "jpk" file without a packedPath is rejected, not read as a plain file.
            // LocalStreamProviderPacked ignores offset and length.
            if ("jpk".equalsIgnoreCase(extension)) {
                // Cas Packed
                if (packedPath != null)
                    return packedProvider.openStream(file, packedPath, offset, length);
                else
                    throw new IOException("PackedPath is null with a jpk file");
            } else
                // Cas flat
                return flatProvider.openStream(file, offset, length);
        }
    }

}
