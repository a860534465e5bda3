/*
 * Reuses the Access policy with its own driver class, URL prefix and name, for .mdb files opened
 * through an Access JDBC driver. databaseExists turns the URL into a file path and checks that the
 * file is there, while createDatabase is refused with an SQLException.
 */
package org.brametro.jdbc.policies;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.JDBCConnectionProperties;

public class HxttPolicy extends AccessPolicy {

    public static final DatabasePolicy instance = new HxttPolicy();

    private HxttPolicy() {
    }

    public String getDriverClassName() {
        return "com.hxtt.sql.access.AccessDriver";
    }

    public JDBCConnectionProperties createDatabase(
                                    String jdbcUrl,
                                    String adminUser,
                                    String adminPassword)
            throws IOException, SQLException {
        // Database creation is refused outright for this driver.
        throw new SQLException("createDatabase Unsupported");
    }

    public String getPolicyName() {
        return "Hxtt";
    }

    public String getUrlPrefix() {
        return "jdbc:access:/";
    }

    /**
     * Takes everything after the prefix length as a file path, so "jdbc:access:/C:/data/app.mdb"
     * gives C:/data/app.mdb. A URL no longer than the prefix throws instead.
     */
    private File extractMDBPathFromJdbcURL(String jdbcUrl) throws SQLException {
        int iBegin = getUrlPrefix().length();
        if (iBegin >= jdbcUrl.length()) {
            throw new SQLException("JDBC url should start with "+
                    getUrlPrefix() + " ["+jdbcUrl+"]");
        }
        String filePath = jdbcUrl.substring(iBegin);
        return new File(filePath);
    }

    public boolean databaseExists(String jdbcUrl)
                    throws IOException, SQLException {
        // The resolved absolute path is printed before the existence check, which alone decides
        // the answer.
        File mdbFile = extractMDBPathFromJdbcURL(jdbcUrl);
        System.out.println("MDBFile = ["+mdbFile.getAbsolutePath()+"]");
        return mdbFile.exists();
    }

}
