/*
 * STAND-IN: the Oracle Lite engine (oracle.lite.jac) is not served, so this class only stands in
 * for it, for OracleLitePolicy to compile. It creates no database: like the real class without
 * its native library, it fails with UnsatisfiedLinkError, which OracleLitePolicy reports as an
 * SQLException.
 */
package oracle.lite.jac;

public class POLDatabase {

    private POLDatabase() {
    }

    public static void createNewDatabase(String odbFilePath, short port, int options) {
        throw new UnsatisfiedLinkError("Oracle Lite engine not available (stand-in) : " + odbFilePath);
    }
}
