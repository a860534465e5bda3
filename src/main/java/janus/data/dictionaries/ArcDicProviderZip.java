/*
 * Reads dictionary files as entries of a ZIP archive, which is open only while loadDictionnaries
 * runs. The index DICT_ARC.TOP comes from the class resources instead.
 */
package janus.data.dictionaries;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.brametro.tools.zip.ZipToolbox;

/**
 * Dictionary provider in a ZIP.
 */
public class ArcDicProviderZip extends ArcDicProviderAbstract {

    /**
     * ZIP storing dictionaries.
     */
    private File dictionariesZip;

    /**
     * Opened ZIP file.
     */
    private ZipFile zipFile;

    public ArcDicProviderZip(File dictionariesZip) {
        this.dictionariesZip = dictionariesZip;
    }

    protected void loadDictionnaries() throws IOException {
        // The archive must be opened before delegating, because openResource refuses dictionary
        // files while zipFile is null.
        zipFile = new ZipFile(dictionariesZip);
        super.loadDictionnaries();
        zipFile.close();
    }

    protected InputStream openResource(String fileName) throws IOException {
        final String INDEX_FILE = "DICT_ARC.TOP";
        if (INDEX_FILE.equalsIgnoreCase(fileName)) {
            // Loads index from resources
            return ArcDicResourceProvider.INSTANCE.openResource(fileName);
        } else {
            if (zipFile == null)
                throw new IOException("ZIP file not opened");
            // A missing entry becomes an IOException that names both the entry and the archive
            // path, and loadDictionnaries wraps it.
            ZipEntry zipEntry = ZipToolbox.findEntry(zipFile, fileName, false);
            if (zipEntry == null)
                throw new IOException(
                    "ZIP entry [" + fileName + "] not found in [" + dictionariesZip.getAbsolutePath() + "]");
            return zipFile.getInputStream(zipEntry);
        }
    }

}
