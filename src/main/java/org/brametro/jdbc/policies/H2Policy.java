/*
 * Adapts the generic database policy to H2. It builds CREATE TABLE and CREATE INDEX statements
 * from column descriptions, maps JDBC type codes to H2 column types, and answers existence
 * questions by querying INFORMATION_SCHEMA views, or by looking for the database file on disk.
 * Keys come from real database sequences named after each table with a _seq suffix, so
 * initSequenceForTable must create a sequence before nextvalForTable can draw from it. Quoting,
 * table deletion and CLOB writes are handed to static helpers on SQL92Policy.
 */
package org.brametro.jdbc.policies;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.brametro.jdbc.AbstractDatabasePolicy;
import org.brametro.jdbc.DBConnection;
import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicyVisitor;
import org.brametro.jdbc.JDBCConnectionProperties;
import org.brametro.jdbc.OuterJoinCondition;
import org.brametro.jdbc.SQLType;

public class H2Policy extends AbstractDatabasePolicy {

    /**
     * The only instance, since the constructor is private.
     */
    public static final H2Policy instance = new H2Policy();

    private H2Policy() {
    }

    /**
     * Builds CONCAT(a,b,c) from the column expressions, inserted unquoted in array order; an empty
     * array gives CONCAT().
     */
    public String buildConcatClause(String[] columns) {
        StringBuffer sb = new StringBuffer();
        sb.append("CONCAT(");
        for (int i  = 0 ; i < columns.length ; i++) {
            if (i > 0)
                sb.append(",");
            sb.append(columns[i]);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Builds "left RIGHT OUTER JOIN right ON ...", each condition being its three expressions
     * separated by spaces, with conditions joined by AND.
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

    public String buildRightOuterJoinWhereClause(
                    String tableLeft,
                    String tableRight,
                    OuterJoinCondition conditions[]) {
        // Returns null: the whole join lives in the FROM clause text, so there is no WHERE
        // fragment.
        return null;
    }

    /**
     * Removes as many characters as jdbc:h2: has and cuts at the first semicolon, so
     * "jdbc:h2:file:/data/app;MODE=MySQL" gives "file:/data/app".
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

    public JDBCConnectionProperties createDatabase(String jdbcUrl,
                    String adminUser, String adminPassword)
                    throws IOException, SQLException {
        // H2 creates the database at the first connection, with its user as administrator.
        JDBCConnectionProperties result = new JDBCConnectionProperties();
        // Nothing is created here; the returned properties hold the arguments unchanged.
        result.setSubkey("driver", getDriverClassName());
        result.setSubkey("label", "H2");
        result.setSubkey("url", jdbcUrl);
        result.setSubkey("user", adminUser);
        result.setSubkey("password", adminPassword);
        return result;
    }

    /**
     * Issues CREATE CACHED TABLE, then one CREATE INDEX for each distinct non-negative index
     * group. Group -2 adds NOT NULL, and other negative groups get neither. Constraint strings are
     * appended verbatim as extra items inside the parentheses.
     */
    public void createTable(DBConnection connection, String tableName,
                    DatabasePolicy.Column columns[],
                    String constraints[]) throws SQLException {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE CACHED TABLE " + tableName + " (\n");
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
        for (int i = 0 ; i < constraints.length ; i++) {
            sb.append(",\n");
            sb.append(constraints[i]);
        }
        sb.append(")");

        // The table is created before its indexes, which reference it.
        connection.safeExecuteUpdate(sb.toString());

        sb = new StringBuffer();
        // The TreeSet removes duplicate group numbers and yields them in ascending order.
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
            // The index is named after the table and group: columns a(0), b(1), c(0) on T give T_0
            // on a, c and T_1 on b.
            String indexName = tableName + "_" + indexI;
            sb = new StringBuffer();
            sb.append("CREATE INDEX " + indexName + " ON " + (tableName + " (\n"));
            boolean firstColumn = true;
            for (int i = 0 ; i < columns.length ; i++) {
                DatabasePolicy.Column col = columns[i];
                if (col.getIndexGroup() == indexI) {
                    if (!firstColumn)
                        sb.append(",");
                    sb.append("\n  " + quoteColumnName(col.getName()));
                    firstColumn = false;
                }
            }
            sb.append(")");
            connection.safeExecuteUpdate(sb.toString());
        }
    }

    public void createUser(DBConnection connection, String userName,
                    String userPassword)
                    throws SQLException {
        // Single quotes in the password are doubled to keep it inside the quoted literal; the user
        // name goes in as given.
        String escapedPassword = userPassword == null ? null : userPassword.replace("'", "''");
        connection.safeExecuteUpdate(
                        "CREATE USER " + userName + " PASSWORD '" +
                                        escapedPassword + "'");
    }

    public boolean databaseExists(String jdbcUrl)
                    throws IOException, SQLException {
        // Checks for the database file at the path taken from the URL, after dropping attributes:
        // "jdbc:h2:file:/data/app;MODE=MySQL" checks /data/app.mv.db.
        return databaseExistsEmbedded(extractDatabasePathFromJdbcUrl(jdbcUrl));
    }

    private boolean databaseExistsEmbedded(String databasePath)
            throws IOException, SQLException {
        // H2 2.x keeps a database in one file, "<path>.mv.db"
        if (databasePath.startsWith("file:"))
            databasePath = databasePath.substring("file:".length());
        // A relative path is resolved by File against the working directory.
        File databaseFile = new File(databasePath+".mv.db");
        if (!databaseFile.exists())
            return false;
        return true;
    }

    public void deleteTable(DBConnection connection, String tableName) throws SQLException {
        // Table deletion is done by the SQL92Policy helper.
        SQL92Policy.deleteTable(connection, tableName);
    }
    public void dropIndex(DBConnection connection, String tableName, String indexName) throws SQLException {
    	  // The statement names only the index, quoted through quoteTableName; tableName is not
    	  // used, and the leading newline is just whitespace.
    	  StringBuffer destinationQuery = new StringBuffer("\n");

    	    destinationQuery.append("DROP INDEX ")
    	                   .append(quoteTableName(indexName));

    	    connection.safeExecuteUpdate(destinationQuery.toString());
    }

    /**
     * Maps a JDBC type code to H2 DDL text. CHAR, VARCHAR and NUMERIC need a precision and throw
     * SQLException without one; unlisted codes also throw.
     */
    public String getDatabaseType(SQLType sqlType) throws SQLException {
        Integer precision = sqlType.getPrecision();

        switch (sqlType.getSqlType()) {
        case Types.CHAR:
            // Fixed-length, blank-padded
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
            // Character large objects are stored as VARCHAR
            return "VARCHAR";
        case Types.NUMERIC:
            if (precision == null) {
                throw new SQLException("Provide a precision for NUMERIC");
            }
            // A positive scale means fractional digits, so a decimal is chosen before any precision
            // test. H2 2 gives a DECIMAL with no precision the scale 0: DECFLOAT keeps the digits.
            if (sqlType.getScale() != null
                            && sqlType.getScale().intValue() > 0)
                return "DECFLOAT";
            // Without a positive scale, the digit count picks the narrowest integer: up to 2
            // TINYINT, up to 4 SMALLINT, up to 9 INTEGER, up to 18 BIGINT. Precision 5 gives
            // INTEGER, while 0 or more than 18 gives DECFLOAT.
            if (precision.intValue() == 0)
                return "DECFLOAT";
            if (precision.intValue() <= 2)
                return "TINYINT";
            if (precision.intValue() <= 4)
                return "SMALLINT";
            if (precision.intValue() <= 9)
                return "INTEGER";
            if (precision.intValue() <= 18)
                return "BIGINT";
            if (precision.intValue() > 18)
                return "DECFLOAT";
        case Types.DECIMAL:
            // DECIMAL becomes DECFLOAT whatever its precision or scale.
            return "DECFLOAT";
        case Types.BIT:
            return "BIT";
        case Types.SMALLINT:
            // SMALLINT
            // Same as INT, with range -32768 to 32767.
            return "SMALLINT";
        case Types.TINYINT:
            return "TINYINT";
        case Types.INTEGER:
            // INTEGER
            // 4 bytes integer. Signed, same range as Java int.
            return "INTEGER";
        case Types.FLOAT:
            return "FLOAT";
        case Types.DOUBLE:
            return "DOUBLE";
        case Types.BOOLEAN:
            return "BOOLEAN";
        case Types.DATE:
            return "DATE";
        case Types.TIME:
            return "TIME";
        case Types.TIMESTAMP:
            return "TIMESTAMP";
        default:
            // The message carries the numeric type code.
            throw new SQLException("Unexpected sql type : " + sqlType.getSqlType());
        }
    }

    public String getDriverClassName() {
        return "org.h2.Driver";
    }

    /**
     * Returns the parent directory of the path after jdbc:h2:, or null when that path has no
     * parent. URLs with another prefix use the working directory.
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
        return "H2";
    }

    /**
     * Should return the same String as
     * java.sql.DatabaseMetaData.getDatabaseProductName()
     */
    public String getDatabaseProductName() {
        return "H2";
    }

    public String getUrlPrefix() {
        return "jdbc:h2:";
    }

    public int getTransactionIsolationForImport() {
        // Imports run at READ UNCOMMITTED.
        return Connection.TRANSACTION_READ_UNCOMMITTED;
    }

    /**
     * Creates the sequence tableName_seq, stepping by 1, only when INFORMATION_SCHEMA.SEQUENCES
     * has no sequence by that name, compared case-insensitively. A repeated call leaves an
     * existing sequence and its current value untouched.
     */
    public void initSequenceForTable(DBConnection connection, String tableName, String columnName)
                    throws SQLException {
        String sequenceName = tableName+"_seq";
        boolean exist = connection.safeExecuteExistsQuery(
                        new String[]{"INFORMATION_SCHEMA.SEQUENCES"},
                        new String[]{"UPPER(SEQUENCE_NAME) = '"+sequenceName.toUpperCase().replace("'", "''")+"'"});
        if (!exist) {
            StringBuffer sbSql = new StringBuffer();
            sbSql.append("CREATE SEQUENCE " + sequenceName +" \n");
            sbSql.append("  INCREMENT BY 1");
            connection.safeExecuteUpdate(sbSql.toString());
        }
    }
    /**
     * Draws the next value of tableName_seq with CALL NEXT VALUE FOR. The sequence must already
     * exist, as made by initSequenceForTable, or the query fails; an empty result raises
     * SQLException.
     */
    public int nextvalForTable(DBConnection connection, String tableName, String columnName)
                    throws SQLException {
        Statement st = null;
        ResultSet rs = null;
        try {
            st = connection.createStatement();
            rs = st.executeQuery("CALL NEXT VALUE FOR " + tableName + "_seq");
            boolean exist = rs.next();
            if (!exist) {
                // Closed and nulled before throwing, so the finally block does not close them a
                // second time.
                rs.close();
                rs = null;
                st.close();
                st = null;
                throw new SQLException("Can't get NEXTVAL");
            }
            // The value is read before the result set is closed, since it cannot be read
            // afterwards.
            int currval = rs.getInt(1);
            rs.close();
            rs = null;
            st.close();
            st = null;

            return currval;
        } finally {
            if (rs != null)
                rs.close();
            if (st != null)
                st.close();
        }
    }

    public void shutdown(DBConnection connection) throws SQLException {
        // Sends the SHUTDOWN statement over the given connection instead of closing it directly.
        connection.safeExecuteUpdate("SHUTDOWN");
    }

    /**
     * Case-insensitive lookup in INFORMATION_SCHEMA.TABLES. No schema is filtered, so a table of
     * that name in any schema counts.
     */
    public boolean tableExist(DBConnection connection,
                    String tableName)
                    throws SQLException {
        boolean exist = connection.
                        safeExecuteExistsQuery(
                           new String[]{"INFORMATION_SCHEMA.TABLES"},
                           new String[]{"UPPER(TABLE_NAME) = '"+
                                 tableName.toUpperCase().replace("'", "''")+"'"});
        return exist;
    }

    public boolean userExist(DBConnection connection,
                             String userName)
                    throws SQLException {
        // Case-insensitive lookup in INFORMATION_SCHEMA.USERS, with single quotes in the name
        // doubled for the literal.
        boolean exist = connection.
                        safeExecuteExistsQuery(
                           new String[]{"INFORMATION_SCHEMA.USERS"},
                           new String[]{"UPPER(USER_NAME) = '"+
                        		   userName.toUpperCase().replace("'", "''")+"'"});
        return exist;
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
        // The long string is stored as a plain string value, which fits the VARCHAR used for CLOB
        // columns here.
        SQL92Policy.setClobAsString(connection, tableName, columnName,
                        whereColumns, longString);
    }

    public void accept(DatabasePolicyVisitor visitor) {
        // Dispatches to the visitor's visitHypersonicSQL method.
        visitor.visitHypersonicSQL();
    }


}
