package janus.data.dictionaries;

import java.io.IOException;
import java.io.InputStream;

/**
 * Dictionary provider in the class resources.
 */
public class ArcDicResourceProvider extends ArcDicProviderAbstract {

    /**
     * Resource file.
     */
    private static final String ARCDIC_RESOURCE = "DICTS";

    /**
     * Unique instance of this class.
     */
    public static final ArcDicResourceProvider INSTANCE = new ArcDicResourceProvider();

    /**
     * Private so that INSTANCE is the only resource provider and its loaded data is shared.
     */
    private ArcDicResourceProvider() {
        // Uniqueness of this class
    }

    /**
     * Dumps dictionary 12 to the standard output.
     */
    public static void main(String[] args) {
        try {
            // Loads every dictionary first, then prints only dictionary 12.
            INSTANCE.getRawDictionary(ArcDicDics.CINDA_QUANTITIES).dump(System.out);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected InputStream openResource(String fileName) throws IOException {
        InputStream resourceStream =
            getClass().getResourceAsStream(ARCDIC_RESOURCE + "/" + fileName);
        // A missing resource throws an unchecked RuntimeException rather than IOException, so it
        // is not wrapped as a load failure.
        if (resourceStream == null)
            throw new RuntimeException(
                "Cannot find resource [" + ARCDIC_RESOURCE + "/" + fileName + "]");
        return resourceStream;
    }

}
