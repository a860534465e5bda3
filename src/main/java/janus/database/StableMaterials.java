/*
 * Answers stability, spin and parity for nuclei from a static map filled once from the classpath
 * resource stable.dat. Every public query loads the map on first use, then looks up
 * StableMaterial.keyString(z, n). A nucleus missing from the file gives parity 0, spin
 * SPIN_UNKNOWN and isStable false. The class has only static members and a private constructor.
 */
package janus.database;

import janus.format.endf.data.decay.DecayConstants;
import janus.math.bd.BigDecimal;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class StableMaterials implements DecayConstants {

    private final static Logger logger = Logger.getLogger(StableMaterials.class);

    private static final String STABLE_FILE = "stable.dat";

    private static HashMap map; // Keys are String (see StableMaterial.keyString(z, n)) ; Values are StableMaterial objects

    private StableMaterials() {

    }

    /**
     * Gives 0 both for nuclei missing from the file and for entries whose parity sign is absent.
     */
    public static int getParity(int z, int n) {

        if (map == null) {
            load();
        }

        StableMaterial sm = (StableMaterial) (map.get(StableMaterial.keyString(z, n)));

        if (sm == null) {
            return 0;
        } else {
            return sm.getParity();
        }
    }

    /**
     * Gives DecayConstants.SPIN_UNKNOWN for nuclei missing from the file.
     */
    public static janus.math.bd.BigDecimal getSpin(int z, int n) {

        if (map == null) {
            load();
        }

        StableMaterial sm = (StableMaterial) (map.get(StableMaterial.keyString(z, n)));

        if (sm == null) {
            return DecayConstants.SPIN_UNKNOWN;
        } else {
            return sm.getSpin();
        }
    }

    /**
     * True exactly when stable.dat holds a parsed line for this z and n.
     */
    public static boolean isStable(int z, int n) {

        if (map == null) {
            load();
        }

        return map.containsKey(StableMaterial.keyString(z, n));
    }

    static public Iterator iterator() {
        if (map == null) {
            load();
        }
        // Iterates StableMaterial values in HashMap order, which is unspecified.
        return map.values().iterator();
    }

    private static void load() {

        // The map is assigned before reading, so a missing resource or read error leaves it empty
        // or partial, and later calls don't reload it.
        map = new HashMap();

        try {

            InputStream is = StableMaterials.class.getResourceAsStream("/" + STABLE_FILE);

            if (is == null) {
                logger.fatal("StableMaterials.loadData : can't find " + STABLE_FILE);
                return;
            }

            // opens STABLE_FILE

            LineNumberReader in = new LineNumberReader(new InputStreamReader(is));

            String line;

            while ((line = in.readLine()) != null) {

                int z, massNumber;

                if (line.startsWith("#")) {
                    continue;
                }
                if (line.trim().length() <= 0) {
                    continue;
                }

                try {

                    // Fixed columns: 0-1 hold Z, 3-5 the mass number A, and spin/parity start at
                    // column 7. A line "26 056 0+" gives z=26, A=56, N=30, spin 0 and parity 1.
                    z = Integer.parseInt(line.substring(0, 2).trim());
                    massNumber = Integer.parseInt(line.substring(3, 6).trim());

                    // Delimiters are returned as tokens so "/", "+" and "-" can be told apart from
                    // the numbers.
                    StringTokenizer st = new StringTokenizer(line.substring(7).trim(), "/-+", true);

                    int parity = 0; // 0 unknown, 1 or -1 when defined
                    janus.math.bd.BigDecimal spin = new janus.math.bd.BigDecimal(st.nextToken());

                    // A spin with no following token, such as a bare "0", leaves the parity
                    // unknown.
                    String token = st.hasMoreTokens() ? st.nextToken() : "";

                    // For "3/2-" the tokens are 3, "/", 2, "-": spin is 3 divided by 2 and parity
                    // is -1.
                    if (token.equals("/")) {
                        // fractional spin

                        spin = spin.divide(new janus.math.bd.BigDecimal(st.nextToken()));

                        token = st.hasMoreTokens() ? st.nextToken() : "";
                        if (token.equals("+")) {
                            parity = 1;
                        } else if (token.equals("-")) {
                            parity = -1;
                        }

                    } else if (token.equals("+")) {
                        parity = 1;
                    } else if (token.equals("-")) {
                        parity = -1;
                    }

                    // creates the StableMaterial object

                    StableMaterial sm = new StableMaterial(z, massNumber - z, spin, parity);

                    map.put(StableMaterial.keyString(z, massNumber - z), sm);

                } catch (NumberFormatException e) {
                    logger.error("While parsing " + STABLE_FILE + " : can't get z or a (line " + in.getLineNumber() + ")", e);
                } catch (IndexOutOfBoundsException e) {
                    logger.error("While parsing " + STABLE_FILE + " : line " + in.getLineNumber() + " too short", e);

                }

            }

            in.close();

        } catch (IOException e) {
            logger.error("While parsing " + STABLE_FILE, e);
        }

    }
}
