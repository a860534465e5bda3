/*
 * Serves dictionary files from a folder on disk. The index DICT_ARC.TOP is always read from the
 * class resources through ArcDicResourceProvider, so the folder need not contain it.
 */
package janus.data.dictionaries;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Dictionary provider in a folder.
 */
public class ArcDicProviderFolder extends ArcDicProviderAbstract {

    /**
     * Folder storing dictionaries.
     */
    private File dictionariesFolder;

    public ArcDicProviderFolder(File dictionariesFolder) {
        this.dictionariesFolder = dictionariesFolder;
        if (!dictionariesFolder.isDirectory())
            throw new IllegalArgumentException(
                dictionariesFolder.getAbsolutePath() + " is not a folder");
    }

    protected InputStream openResource(String fileName) throws IOException {
        final String INDEX_FILE = "DICT_ARC.TOP";
        if (INDEX_FILE.equalsIgnoreCase(fileName)) {
            // Loads index from resources
            return ArcDicResourceProvider.INSTANCE.openResource(fileName);
        } else {
            File f = new File(dictionariesFolder, fileName);
            // A missing file raises FileNotFoundException from FileInputStream, which
            // loadDictionnaries then wraps with the file name.
            return new FileInputStream(f);
        }
    }

}
