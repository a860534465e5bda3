/*
 * Adapts the generic database policy to Derby. It turns column descriptions into CREATE TABLE and
 * CREATE INDEX statements, maps JDBC type codes to Derby column types, and builds join and
 * existence-check SQL. Several operations are handed straight to static helpers on SQL92Policy.
 * Key sequences are simulated: per-table counters live in a map on the single shared instance.
 * initSequenceForTable seeds a counter from the column's current maximum, and nextvalForTable
 * hands out values from it, seeding lazily when no counter exists yet. The counters exist only in
 * memory, so each run starts by reseeding them from the table.
 */
package org.brametro.jdbc.policies;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.brametro.jdbc.AbstractDatabasePolicy;
import org.brametro.jdbc.DBConnection;
import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicyVisitor;
import org.brametro.jdbc.JDBCConnectionProperties;
import org.brametro.jdbc.OuterJoinCondition;
import org.brametro.jdbc.SQLType;

public class DerbyPolicy extends AbstractDatabasePolicy {

    /**
     * The only instance, since the constructor is private; every caller shares this object and
     * therefore its sequence map.
     */
    public static final DerbyPolicy instance = new DerbyPolicy();

    /**
     * Simulate a sequence for each table.
     */
    public class TableSequence {
        /**
         * Next value to hand out; it starts at the constructor argument and grows by one per call.
         */
        int nextVal;
        public TableSequence(int firstVal) {
            this.nextVal = firstVal;
        }
        public int nextVal() {
            // Post-increment returns the current value before advancing, so a counter built with
            // 42 returns 42, 43, 44 on successive calls.
            return nextVal++;
        }
    }

    /**
     * Maps each table name to its TableSequence. Keys are the names exactly as passed, so names
     * differing only in case get separate counters.
     */
    private Map sequencesMap = new HashMap();

    private DerbyPolicy() {
    }

    public String buildConcatClause(String[] columns) {
        // Concatenation syntax is taken unchanged from SQL92Policy.
        return SQL92Policy.buildConcatClause(columns);
    }

    /**
     * Builds "left RIGHT OUTER JOIN right ON ...", writing each condition as its three expressions
     * separated by spaces and joining conditions with AND. The conditions (a.id = b.id) and (a.x >
     * 1) give "ON a.id = b.id AND a.x > 1".
     */
    public String buildRightOuterJoinFromClause(
                    String tableLeft,
                    String tableRight,
                    OuterJoinCondition conditions[]) {
        StringBuffer sb = new StringBuffer();
        sb.append(tableLeft);
        sb.append(" RIGHT OUTER JOIN ");
        sb.append(tableRight);
        sb.append(" ON ");
        for (int i = 0 ; i < conditions.length ; i++) {
            if (i > 0)
                sb.append(" AND ");
            sb.append(conditions[i].expressionLeft);
            sb.append(" ");
            sb.append(conditions[i].expressionMiddle);
            sb.append(" ");
            sb.append(conditions[i].expressionRight);
        }
        return sb.toString();
    }

    /**
     * Returns null, so no WHERE fragment is produced for a right outer join; the whole join is
     * written by buildRightOuterJoinFromClause.
     */
    public String buildRightOuterJoinWhereClause(
                    String tableLeft,
                    String tableRight,
                    OuterJoinCondition conditions[]) {
        return null;
    }

    /**
     * Removes as many leading characters as the prefix has, then cuts at the first semicolon to
     * drop connection attributes: "jdbc:derby:/data/db;create=true" gives "/data/db".
     */
    private String extractDatabasePathFromJdbcUrl(String jdbcUrl) throws SQLException {
        String addressPart = jdbcUrl.substring(getUrlPrefix().length());
        int iProps = addressPart.indexOf(";");
        String pathStr;
        if (iProps < 0) {
            pathStr = addressPart;
        } else {
            pathStr = addressPart.substring(0, iProps);
        }
        return pathStr;
    }

    /**
     * Creates nothing on disk; it only packs driver, label, url, user and password into connection
     * properties.
     */
    public JDBCConnectionProperties createDatabase(String jdbcUrl,
                    String adminUser, String adminPassword)
                    throws IOException, SQLException {
        // The adminUser argument is replaced with sa before being stored, so the caller's value
        // never reaches the result.
        adminUser = "sa";
        JDBCConnectionProperties result = new JDBCConnectionProperties();
        result.setSubkey("driver", getDriverClassName());
        result.setSubkey("label", "Derby");
        result.setSubkey("url", jdbcUrl);
        result.setSubkey("user", adminUser);
        result.setSubkey("password", adminPassword);
        return result;
    }

    /**
     * Issues one CREATE TABLE, then one CREATE INDEX for each distinct non-negative index group.
     * Group -2 adds NOT NULL; any other negative group gets neither NOT NULL nor an index. The
     * table name is used unquoted, while column names go through quoteColumnName.
     */
    public void createTable(DBConnection connection, String tableName,
                    DatabasePolicy.Column[] columns,
                    String[] constraints) throws SQLException {
        System.out.println("createTable");

        StringBuffer sb = new StringBuffer();

        sb.append("CREATE TABLE " + tableName + " (\n");
        for (int i = 0 ; i < columns.length ; i++) {
            DatabasePolicy.Column col = columns[i];
            if (i > 0)
                sb.append(",\n");
            sb.append("  " + quoteColumnName(col.getName()) + " " +
                            getDatabaseType(col.getSqlType()));
            // index group -2 marks a non-indexed NOT NULL column
            if (col.getIndexGroup() == -2) {
                sb.append(" NOT NULL");
            }
        }
        // Each constraint string is added verbatim as one more comma-separated item inside the
        // parentheses, after the last column.
        for (int i = 0 ; i < constraints.length ; i++) {
            sb.append(",\n");
            sb.append(constraints[i]);
        }
        sb.append(")");
        System.out.println(sb.toString());

        // The table has to exist before indexes can be created on it, so this runs before the
        // index loop.
        connection.safeExecuteUpdate(sb.toString());

        sb = new StringBuffer();
        // The TreeSet drops duplicate group numbers and iterates them in ascending order, so
        // indexes are created group by group.
        SortedSet toCreate = new TreeSet();
        for (int i = 0 ; i < columns.length ; i++) {
            DatabasePolicy.Column col = columns[i];
            if (col.getIndexGroup() >= 0) {
                toCreate.add(new Integer(col.getIndexGroup()));
            }
        }
        Iterator it = toCreate.iterator();
        while (it.hasNext()) {
            int indexI = ((Integer)it.next()).intValue();
            // The index name is the table name plus the group number. Columns a(0), b(1), c(0) on
            // table T give T_0 on a, c and T_1 on b, with columns in array order.
            String indexName = tableName + "_" + indexI;
            sb = new StringBuffer();
            sb.append("CREATE INDEX " + indexName + " ON " +
                (tableName + " (\n"));
            boolean firstColumn = true;
            for (int i = 0 ; i < columns.length ; i++) {
                DatabasePolicy.Column col = columns[i];
                if (col.getIndexGroup() == indexI) {
                    // A comma goes before every column except the first one of the group.
                    if (!firstColumn)
                        sb.append(",");
                    sb.append("\n  " + quoteColumnName(col.getName()));
                    firstColumn = false;
                }
            }
            sb.append(")");
            System.out.println(sb.toString());
            connection.safeExecuteUpdate(sb.toString());
        }
    }

    public void createUser(DBConnection connection, String userName,
                    String userPassword)
                    throws SQLException {
        // Single quotes in the password are doubled so it stays inside the quoted literal; the
        // user name is inserted as given.
        String escapedPassword = userPassword == null ? null : userPassword.replace("'", "''");
        connection.safeExecuteUpdate(
                "CREATE USER " + userName + " PASSWORD '" +
                escapedPassword + "'");
    }

    public boolean databaseExists(String jdbcUrl)
                    throws IOException, SQLException {
        // Always reports true, without looking at the URL.
        return true;
    }

    private boolean databaseExistsEmbedded(String databasePath)
            throws IOException, SQLException {
        // Existence is decided only by a file named after the path plus ".properties".
        File propertiesFile = new File(databasePath+".properties");
        if (!propertiesFile.exists())
            return false;
        return true;
    }

    public void deleteTable(DBConnection connection, String tableName)
                    throws SQLException {
        // Table deletion is done by the SQL92Policy helper.
        SQL92Policy.deleteTable(connection, tableName);
    }

    /**
     * Maps a JDBC type code to Derby DDL text. CHAR, VARCHAR and NUMERIC need a precision and
     * throw SQLException without one; any code not listed also throws.
     */
    public String getDatabaseType(SQLType sqlType) throws SQLException {
        Integer precision = sqlType.getPrecision();

        switch (sqlType.getSqlType()) {
        case Types.CHAR:
            if (precision == null) {
                throw new SQLException("Provide a precision for CHAR");
            }
            return "CHAR(" + precision + ")";
        case Types.VARCHAR:
            if (precision == null) {
                throw new SQLException("Provide a precision for VARCHAR");
            }
            return "VARCHAR(" + precision + ")";
        case Types.CLOB:
            return "CLOB";
        case Types.NUMERIC:
            if (precision == null) {
                throw new SQLException("Provide a precision for NUMERIC");
            }
            // NUMERIC picks an integer type by digit count: 0 gives DECIMAL, up to 4 SMALLINT, up
            // to 9 INTEGER, up to 18 BIGINT, and more gives DECIMAL. Precision 10 gives BIGINT;
            // the scale is never read.
            if (precision.intValue() == 0)
                return "DECIMAL";
            if (precision.intValue() <= 2)
                return "SMALLINT";
            if (precision.intValue() <= 4)
                return "SMALLINT";
            if (precision.intValue() <= 9)
                return "INTEGER";
            if (precision.intValue() <= 18)
                return "BIGINT";
            return "DECIMAL";
        case Types.DECIMAL:
            return "DECIMAL";
        case Types.BIT:
            return "BIT";
        case Types.SMALLINT:
            return "SMALLINT";
        case Types.TINYINT:
            // TINYINT is widened to SMALLINT.
            return "SMALLINT";
        case Types.INTEGER:
            return "INTEGER";
        case Types.FLOAT:
            return "FLOAT";
        case Types.DOUBLE:
            return "DOUBLE";
        case Types.DATE:
            return "DATE";
        case Types.TIME:
            return "TIME";
        case Types.TIMESTAMP:
            return "TIMESTAMP";
        default:
            // The message includes the SQLType's string form.
            throw new SQLException("Unexpected sql type : " + sqlType);
        }
    }

    public String getDriverClassName() {
        return "org.apache.derby.jdbc.EmbeddedDriver";
    }

    /**
     * Treats the text after jdbc:derby: as a file path and returns its parent, so
     * "jdbc:derby:/data/db" gives /data. A bare name with no separator has no parent, and
     * File.getParentFile then returns null. A URL with another prefix falls back to the working
     * directory.
     */
    public File getLogDirectory(String jdbcUrl) {
        String urlPrefix = getUrlPrefix();
        if (jdbcUrl.startsWith(urlPrefix)) {
            return new File( jdbcUrl.substring(urlPrefix.length()) ).
                            getParentFile();
        }
        return new File(System.getProperty("user.dir"));
    }

    public String getPolicyName() {
        return "Derby";
    }

    /**
     * Should return the same String as
     * java.sql.DatabaseMetaData.getDatabaseProductName()
     */
    public String getDatabaseProductName() {
        return "Derby";
    }

    public String getUrlPrefix() {
        return "jdbc:derby:";
    }

    public int getTransactionIsolationForImport() {
        // Imports run at READ UNCOMMITTED, the lowest JDBC isolation level.
        return Connection.TRANSACTION_READ_UNCOMMITTED;
    }

    /**
     * Reads MAX(column) and stores a new counter one above it, replacing any counter the table
     * already had. On an empty table MAX is SQL NULL, which getInt returns as 0, so the first
     * value is 1.
     */
    private TableSequence createSequenceForTable(DBConnection connection,
                    String tableName,
                    String columnName) throws SQLException {
        int maxVal;
        Statement st = null;
        ResultSet rs = null;
        try {
            st = connection.createStatement();
            rs = st.executeQuery(
                    "SELECT MAX("+columnName+") FROM "+tableName);
            boolean exist = rs.next();
            if (exist) {
                maxVal = rs.getInt(1);
            } else {
                maxVal = 0;
            }
            // Closed explicitly and nulled so the finally block skips them; finally only closes
            // what an exception left open.
            rs.close();
            rs = null;
            st.close();
            st = null;
        } finally {
            if (rs != null)
                rs.close();
            if (st != null)
                st.close();
        }
        // the first value handed out must follow the current maximum
        TableSequence result = new TableSequence(maxVal + 1);
        sequencesMap.put(tableName, result);
        return result;
    }
    /**
     * Reseeds the table's counter from the column's current maximum and discards any previous
     * counter.
     */
    public void initSequenceForTable(DBConnection connection,
                    String tableName,
                    String columnName)
                    throws SQLException {
        createSequenceForTable(connection, tableName, columnName);
    }

    /**
     * Returns the next value from the in-memory counter, seeding it from MAX(column) first if the
     * table has none. With a maximum of 41, the first call returns 42 and the next 43.
     */
    public int nextvalForTable(DBConnection connection,
                    String tableName,
                    String columnName)
                    throws SQLException {
        TableSequence seq = (TableSequence) sequencesMap.get(tableName);
        if (seq == null) {
            System.out.println("Recreate seq for table "+tableName);
            seq = createSequenceForTable(
                            connection, tableName, columnName);
        }
        return seq.nextVal();
    }

    /**
     * Closes the given connection, then asks Derby to shut down the whole system through a URL
     * carrying shutdown=true.
     */
    public void shutdown(DBConnection connection) throws SQLException {
        connection.close();

        // a successful Derby shutdown is reported through an SQLException
        boolean throwException = false;
        try {
            DriverManager.getConnection(getUrlPrefix()+";shutdown=true");
            throwException = true;
        } catch (SQLException e) {
            throwException = false;
        }
        // A connection coming back means no shutdown took place, so a bare SQLException is raised.
        if (throwException)
            throw new SQLException();
    }

    /**
     * Case-insensitive lookup in Derby's SYS.SYSTABLES catalog: both sides are upper-cased, and
     * single quotes in the name are doubled for the string literal.
     */
    public boolean tableExist(DBConnection connection,
                    String tableName)
                    throws SQLException {
        boolean exist = connection.
                        safeExecuteExistsQuery(
                           new String[]{"SYS.SYSTABLES"},
                           new String[]{"UPPER(TABLENAME) = '"+
                                 tableName.toUpperCase().replace("'", "''")+"'"});
        return exist;
    }

    public boolean userExist(DBConnection connection,
                             String userName)
                    throws SQLException {
        // Always reports true; no catalog is queried.
        return true;
    }

    public String quoteColumnName(String columnName) {
        // Column and table quoting follow SQL92Policy.
        return SQL92Policy.quoteColumnName(columnName);
    }

    public String quoteTableName(String tableName) {
        return SQL92Policy.quoteTableName(tableName);
    }

    public void setClob(DBConnection connection,
                    String tableName,
                    String columnName,
                    Object whereColumns[][],
                    String longString)
                    throws SQLException {
        // The long string is written through SQL92Policy as a plain string value, matched by the
        // where-column pairs.
        SQL92Policy.setClobAsString(connection, tableName, columnName,
                        whereColumns, longString);
    }

    public void accept(DatabasePolicyVisitor visitor) {
        // Dispatches to the visitor's visitHypersonicSQL method.
        visitor.visitHypersonicSQL();
    }
    public void dropIndex(DBConnection connection, String tableName, String indexName) throws SQLException {
        // Index removal is done by the SQL92Policy helper.
        SQL92Policy.dropIndex(connection, tableName, indexName);
    }
}
