package janus.format.easy;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

/** Reads a REAC3 dictionary from an external file.
 */
public class REAC3DicReader {

    /**
     * Not instantiable
     */
    private REAC3DicReader() {
    }


    /**
     * Reads the REAC3 dictionnary.
     * Lines starting with # are skipped; the first 31 characters hold the
     * short x4 reaction code, the rest the REAC3 code.
     *
     * @param file           file to read
     * @return     reac3 dic, non null
     * @throws IOException  in case of error
     */
    public static REAC3Dic read(File file) throws IOException {
        REAC3Dic result = new REAC3Dic();
        // FileReader decodes the file with the platform default charset.
        LineNumberReader r = new LineNumberReader(new FileReader(file));
        String l;
        while ( (l = r.readLine()) != null ) {
            if (l.startsWith("#")) continue;
            // Every non-comment line, including a blank one, needs at least 31 characters, or
            // substring throws StringIndexOutOfBoundsException.
            String x4ReactionShort = l.substring(0,31).trim();            
            // After trimming, the REAC3 code must be 1 to 3 characters, or addEntry throws. A
            // repeated x4 code also throws.
            String reac3 = l.substring(31).trim();
            result.addEntry(x4ReactionShort, reac3);
        }
        r.close();
        return(result);
    }


}
