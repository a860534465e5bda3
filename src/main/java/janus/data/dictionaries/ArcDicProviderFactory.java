package janus.data.dictionaries;

import java.io.File;

/**
 * Factory providing dictionary providers.
 */
public class ArcDicProviderFactory {

    private ArcDicProviderFactory() {
        // Utility class, not instanciable
    }

    /**
     * Returns a dictionary provider
     * @param dictionariesPath
     * the dictionaries path : if <code>null</code>, the dictionaries will be taken into the resources,
     * if not, the files will be loaded from a ZIP or a folder.
     */
    public static ArcDicProvider getArcDicProvider(String dictionariesPath) {
        // A null path selects the built-in resources; otherwise the path must be an existing
        // folder or a file whose name ends in .zip, ignoring case.
        File dictionaries = (dictionariesPath == null) ? null : new File(dictionariesPath);
        if (dictionaries == null)
            return ArcDicResourceProvider.INSTANCE;
        else if (dictionaries.isDirectory())
            return new ArcDicProviderFolder(dictionaries);
        else if (dictionaries.getName().toLowerCase().endsWith(".zip"))
            return new ArcDicProviderZip(dictionaries);
        else {
            // Also reached for a path that does not exist, since such a path is neither a folder
            // nor, unless named .zip, a ZIP.
            throw new IllegalArgumentException("Unsupported file : " + dictionaries.getAbsolutePath());
        }
    }

}
