/*
 * Implements the database policy for Oracle Lite, where each database is a local .odb file located
 * by the DataDirectory and Database entries of the JDBC URL. URL parsing feeds createDatabase,
 * databaseExists and getLogDirectory. createTable uses getDatabaseType to write the DDL, then
 * issues one CREATE INDEX per index group after the table exists. initSequenceForTable creates
 * tableName_seq, the sequence the parent's nextvalForTable reads. One shared instance is exposed
 * through the public static field.
 */
package org.brametro.jdbc.policies;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import oracle.lite.jac.POLDatabase;

import org.brametro.jdbc.DBConnection;
import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicyVisitor;
import org.brametro.jdbc.JDBCConnectionProperties;
import org.brametro.jdbc.SQLType;

/**
 * @see DatabasePolicy 
 */
public class OracleLitePolicy extends OracleAbstractPolicy {

    public static final DatabasePolicy instance = new OracleLitePolicy();

    private OracleLitePolicy() {
        // It is a singleton
    }

    /**
     * Creates the .odb file through the native Oracle Lite call; if the native library can't be
     * loaded, java.library.path is printed so the search path can be checked, and the error is
     * rethrown as SQLException.
     */
    public JDBCConnectionProperties createDatabase(String jdbcUrl, String adminUser, String adminPassword) throws SQLException {
        File odbFile = extractOdbPathFromJdbcUrl(jdbcUrl);
        try {
            POLDatabase.createNewDatabase(odbFile.getAbsolutePath(), (short)1234, 0);
        } catch (UnsatisfiedLinkError e) {
            System.out.println(System.getProperty("java.library.path"));
            throw new SQLException(e.toString());
        }
        // The returned properties carry driver, label, url, user and password, enough to open a
        // connection to the new database.
        JDBCConnectionProperties result = new JDBCConnectionProperties();
        result.setSubkey("driver", getDriverClassName());
        result.setSubkey("label", new StringBuffer().append("OracleLite (").append(odbFile.getPath()).append(")").toString());
        // The returned URL keeps the data source name "janis" and points at the database just
        // created, using the input URL's Database value inside the given directory.
        result.setSubkey("url", new StringBuffer().append(getUrlPrefix()).append("janis; DataDirectory=").append(odbFile.getParentFile().getAbsolutePath()).append("; Database=").append(extractVariableFromJdbcUrl(jdbcUrl, "Database")).append("; IsolationLevel=SINGLE; Autocommit=OFF; " + "CursorType=DYNAMIC; ReadOnly=FALSE").toString());
        result.setSubkey("user", adminUser);
        result.setSubkey("password", adminPassword);
        return result;
    }

    public void createTable(DBConnection connection, String tableName, DatabasePolicy.Column[] columns, String[] constraints) throws SQLException {
        // The table is looked up in all_tables by uppercased name; if it already exists nothing is
        // done, and its indexes are not touched either.
        boolean exist = connection.safeExecuteExistsQuery(new String[] { "all_tables" }, new String[] { new StringBuffer().append("table_name = '").append(tableName.toUpperCase()).append("'").toString() });
        if (!exist) {
            StringBuffer sb = new StringBuffer();
            sb.append(new StringBuffer().append("CREATE TABLE ").append(tableName).append(" (\n").toString());
            for (int i = 0; i < columns.length; i++) {
                DatabasePolicy.Column col = columns[i];
                sb.append(new StringBuffer().append("  ").append(col.getName()).append(" ").append(getDatabaseType(col.getSqlType())).toString());
                // A comma follows every column when constraints come after, otherwise every column
                // but the last; e.g. two columns and no constraints give "a X,\n  b Y\n)".
                if (constraints.length > 0 || (constraints.length == 0 && i != columns.length - 1)) {
                    sb.append(",");
                }
                sb.append("\n");
            }
            for (int i = 0; i < constraints.length; i++) {
                sb.append(new StringBuffer().append("  ").append(constraints[i]).toString());
                if (i < constraints.length - 1) {
                    sb.append(",");
                }
                sb.append("\n");
            }
            sb.append(")");
            connection.safeExecuteUpdate(sb.toString());
            sb = new StringBuffer();
            // Index group numbers go into a sorted set so each group yields one index, created in
            // ascending order; a negative group means the column is not indexed. E.g. groups 0,
            // -1, 0, 2 on table T give T_0 over the first and third columns, then T_2.
            SortedSet toCreate = new TreeSet();
            for (int i = 0; i < columns.length; i++) {
                DatabasePolicy.Column col = columns[i];
                if (col.getIndexGroup() >= 0) {
                    toCreate.add(new Integer(col.getIndexGroup()));
                }
            }
            Iterator it = toCreate.iterator();
            while (it.hasNext()) {
                int indexI = ((Integer)it.next()).intValue();
                String indexName = new StringBuffer().append(tableName).append("_").append(indexI).toString();
                sb = new StringBuffer();
                sb.append(new StringBuffer().append("CREATE INDEX ").append(indexName).append(" ON ").append(tableName).append(" (\n").toString());
                boolean firstColumn = true;
                // Columns appear in each index in their array order.
                for (int i = 0; i < columns.length; i++) {
                    DatabasePolicy.Column col = columns[i];
                    if (col.getIndexGroup() == indexI) {
                        if (!firstColumn) {
                            sb.append(",");
                        }
                        sb.append(new StringBuffer().append("\n  ").append(col.getName()).toString());
                        firstColumn = false;
                    }
                }
                sb.append(")");
                connection.safeExecuteUpdate(sb.toString());
            }
        }
    }

    /**
     * Only checks that the .odb file is present; a URL lacking DataDirectory or Database raises
     * SQLException instead.
     */
    public boolean databaseExists(String jdbcUrl) throws IOException, SQLException {
        File odbFile = extractOdbPathFromJdbcUrl(jdbcUrl);
        return odbFile.exists();
    }

    /**
     * @param jdbcUrl
     * @return File ODB file path
     * @throws SQLException if DataDirectory or Database is missing from the URL
     */
    private File extractOdbPathFromJdbcUrl(String jdbcUrl) throws SQLException {
        String dataDirectory = extractVariableFromJdbcUrl(jdbcUrl, "DataDirectory");
        if (dataDirectory == null) {
            throw new SQLException(new StringBuffer().append("Can't extract DataDirectory variable from URL [").append(jdbcUrl).append("]").toString());
        }
        String database = extractVariableFromJdbcUrl(jdbcUrl, "Database");
        if (database == null) {
            throw new SQLException(new StringBuffer().append("Can't extract Database variable from URL [").append(jdbcUrl).append("]").toString());
        }
        // E.g. DataDirectory=/data and Database=app give /data/app.odb, using the platform's file
        // separator.
        String odbFilePath = new StringBuffer().append(dataDirectory).append(File.separator).append(database).append(".odb").toString();
        File odbFile = new File(odbFilePath);
        return odbFile;
    }

    /**
     * Looks up a "variable=value" part of the URL; the variable name is matched case-insensitively.
     * @param variable
     * @param jdbcUrl
     * @return result or null if not found
     */
    private String extractVariableFromJdbcUrl(String jdbcUrl, String variable) {
        // The URL is split on ";" and each part trimmed, so "x; Database=app" yields "app"; the
        // first matching part wins, and spaces around "=" prevent a match.
        StringTokenizer st = new StringTokenizer(jdbcUrl, ";");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            token = token.trim();
            if (token.toLowerCase().startsWith(new StringBuffer().append(variable.toLowerCase()).append("=").toString())) {
                return token.substring(new StringBuffer().append(variable).append("=").toString().length());
            }
        }
        return null;
    }

    /**
     * Maps JDBC type codes to Oracle Lite column types; CHAR, NUMERIC and VARCHAR need a
     * precision, and any unlisted type, such as TIMESTAMP or LONGVARCHAR, raises SQLException.
     */
    public String getDatabaseType(SQLType sqlType) throws SQLException {
        Integer precision = sqlType.getPrecision();
        switch(sqlType.getSqlType()) {
            case Types.BIT:
                return "BIT";
            case Types.TINYINT:
                return "NUMBER(3)";
            case Types.CHAR:
                if (precision == null) {
                    throw new SQLException("Provide a precision for CHAR");
                } else {
                    return new StringBuffer().append("CHAR(").append(precision).append(")").toString();
                }
            case Types.NUMERIC:
                if (precision == null) {
                    throw new SQLException("Provide a precision for NUMERIC");
                } else if (precision.intValue() == 0) {
                    return "FLOAT";
                } else if (precision.intValue() == 126) {
                    return "FLOAT";
                } else {
                    return new StringBuffer().append("NUMBER(").append(Math.min(precision.intValue(), 38)).append(")").toString();
                }
            case Types.SMALLINT:
                return "NUMBER(5)";
            case Types.INTEGER:
                return "NUMBER(10)";
            case Types.FLOAT:
                return "FLOAT(10)";
            case Types.DOUBLE:
                return "DOUBLE PRECISION";
            case Types.VARCHAR:
                if (precision == null) {
                    throw new SQLException("Provide a precision for VARCHAR");
                }
                return new StringBuffer().append("VARCHAR2(").append(precision).append(")").toString();
            case Types.DATE:
                return "DATE";
            default:
                throw new SQLException(new StringBuffer().append("Unexpected sql type : ").append(sqlType).toString());
        }
    }

    public String getDriverClassName() {
        return "oracle.lite.poljdbc.POLJDBCDriver";
    }

    /**
     * Falls back to the working directory when the URL lacks the needed entries or the .odb file's
     * directory does not exist.
     */
    public File getLogDirectory(String jdbcUrl) {
        File defaultDirectory = new File(System.getProperty("user.dir"));
        try {
            File odbFile = extractOdbPathFromJdbcUrl(jdbcUrl);
            File odbDirectory = odbFile.getParentFile();
            if (!odbDirectory.exists()) {
                return defaultDirectory;
            } else {
                return odbDirectory;
            }
        } catch (SQLException e) {
            return defaultDirectory;
        }
    }

    public String getPolicyName() {
        return "OracleLite";
    }

    public String getDatabaseProductName() {
        return "Oracle Lite ORDBMS";
    }

    public String getUrlPrefix() {
        return "jdbc:polite:";
    }

    public int getTransactionIsolationForImport() {
        return Connection.TRANSACTION_SERIALIZABLE;
    }

    /**
     * Unlike OraclePolicy, no existence check is made, so the CREATE SEQUENCE is issued on every
     * call.
     */
    public void initSequenceForTable(DBConnection connection, String tableName, String columnName) throws SQLException {
        String sequenceName = new StringBuffer().append(tableName).append("_seq").toString();
        StringBuffer sbSql = new StringBuffer();
        sbSql.append(new StringBuffer().append("CREATE SEQUENCE ").append(sequenceName).append(" \n").toString());
        sbSql.append("  INCREMENT BY 1 \n");
        sbSql.append("  NOMAXVALUE");
        connection.safeExecuteUpdate(sbSql.toString());
    }

    /**
     * Shutdown does nothing for this policy.
     */
    public void shutdown(DBConnection connection) throws SQLException {
    }

    /**
     * Double dispatch: the visitor learns it is handling Oracle Lite.
     */
    public void accept(DatabasePolicyVisitor visitor) {
        visitor.visitOracleLite();
    }
}
