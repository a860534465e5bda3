/*
 * Supplies the PostgreSQL-specific SQL text and DDL for the database layer through one shared
 * instance. It builds join and concatenation clauses, maps JDBC type codes to column types, and
 * creates tables, indexes, users and sequences through a DBConnection. Before creating a table or
 * sequence, it checks the pg_tables or pg_class catalog using the lowercased name. Concatenation,
 * quoting, row deletion, index dropping and long-string updates are passed to the static helpers
 * in SQL92Policy. Sequences are named tableName_seq. initSequenceForTable creates that sequence
 * and nextvalForTable reads it, so the first must run before the second.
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
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

import org.brametro.jdbc.AbstractDatabasePolicy;
import org.brametro.jdbc.DBConnection;
import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicyVisitor;
import org.brametro.jdbc.JDBCConnectionProperties;
import org.brametro.jdbc.OuterJoinCondition;
import org.brametro.jdbc.SQLType;

public class PostgreSQLPolicy extends AbstractDatabasePolicy {
    private PostgreSQLPolicy() {}

    /**
     * This is the only instance: the private constructor keeps any other from being made, so
     * callers share this object.
     */
    public static final DatabasePolicy instance = new PostgreSQLPolicy();

    public String buildConcatClause(String[] columns) {
        return SQL92Policy.buildConcatClause(columns);
    }

    /**
     * Each condition is written as left, middle and right joined by single spaces, and conditions
     * are chained with AND. For example, tables A and B with conditions a.id = b.id and a.k = b.k
     * give A RIGHT OUTER JOIN B ON a.id = b.id AND a.k = b.k.
     */
    public String buildRightOuterJoinFromClause(String tableLeft, String tableRight, OuterJoinCondition[] conditions) {
        StringBuffer sb = new StringBuffer();
        sb.append(tableLeft);
        sb.append(" RIGHT OUTER JOIN ");
        sb.append(tableRight);
        sb.append(" ON ");
        for (int i=0; i < conditions.length; i++) {
            if (i > 0) {
                sb.append(" AND ");
            }
            sb.append(conditions[i].expressionLeft);
            sb.append(" ");
            sb.append(conditions[i].expressionMiddle);
            sb.append(" ");
            sb.append(conditions[i].expressionRight);
        }
        return sb.toString();
    }

    /**
     * Returns null, because the whole join condition is carried by the FROM clause that
     * buildRightOuterJoinFromClause returns.
     */
    public String buildRightOuterJoinWhereClause(String tableLeft, String tableRight, OuterJoinCondition[] conditions) {
        return null;
    }

    public JDBCConnectionProperties createDatabase(String jdbcUrl, String adminUser, String adminPassword)
            throws IOException, SQLException {
        throw new UnsupportedOperationException("createDatabase");
    }

    /**
     * Does nothing when pg_tables already lists the lowercased table name, so an existing table
     * keeps its columns and indexes. Otherwise it runs CREATE TABLE and then one CREATE INDEX for
     * each distinct non-negative index group.
     */
    public void createTable(DBConnection connection, String tableName, Column[] columns, String[] constraints)
            throws SQLException {
        boolean tableExist = connection.safeExecuteExistsQuery(new String[]{"pg_tables"},
                new String[]{"tablename = '" + tableName.toLowerCase(Locale.ROOT) + "'"});
        if (!tableExist) {
            StringBuffer sb = new StringBuffer();
            sb.append("CREATE TABLE " + tableName + " (\n");
            for (int i = 0; i < columns.length; i++) {
                Column col = columns[i];
                sb.append("  " + col.getName() + " " + getDatabaseType(col.getSqlType()));
                // A column line gets a trailing comma unless it is the last column and no
                // constraints follow. For example, columns a and b with no constraints give a INT,
                // and then b INT.
                if (constraints.length > 0 || (constraints.length == 0 && i != columns.length - 1)) {
                    sb.append(",");
                }
                sb.append("\n");
            }
            for (int i = 0; i < constraints.length; i++) {
                sb.append("  " + constraints[i]);
                // Commas go only between constraints, so the last line before the closing
                // parenthesis has none.
                if (i < constraints.length - 1) {
                    sb.append(",");
                }
                sb.append("\n");
            }
            sb.append(")");

            connection.safeExecuteUpdate(sb.toString());

            // handle the index

            sb = new StringBuffer();
            // The TreeSet drops duplicate groups and sorts them in ascending order. For example,
            // groups 2, 0, 2, -1 produce index T_0 first and then T_2; a negative group means the
            // column gets no index.
            SortedSet toCreate = new TreeSet();

            for (int i = 0; i < columns.length; i++) {
                Column col = columns[i];
                if (col.getIndexGroup() >= 0) {
                    toCreate.add(new Integer(col.getIndexGroup()));
                }
            }

            for (Iterator it = toCreate.iterator(); it.hasNext();) {
                int indexI = ((Integer) it.next()).intValue();
                String indexName = tableName + "_" + indexI;
                sb = new StringBuffer();
                sb.append("CREATE INDEX " + indexName + " ON "
                        + tableName + " (\n");
                boolean firstColumn = true;
                // Columns of the current group are listed in declaration order, separated by
                // commas.
                for (int i = 0; i < columns.length; i++) {
                    Column col = columns[i];
                    if (col.getIndexGroup() == indexI) {
                        if (firstColumn == false) {
                            sb.append(",");
                        }
                        sb.append("\n  " + col.getName());
                        firstColumn = false;

                    }
                }
                sb.append(")");
                connection.safeExecuteUpdate(sb.toString());
            }
        }

    }

    /**
     * The user name is inserted as given, and the escaped password is placed inside the quoted
     * literal. For example, the password a'b is sent as 'a''b'.
     */
    public void createUser(DBConnection connection, String userName, String userPassword) throws SQLException {
        // single quotes in the password literal must be doubled
        String escapedPassword = userPassword == null ? null : userPassword.replace("'", "''");
        connection.safeExecuteUpdate("CREATE USER " + userName + " WITH PASSWORD '" + escapedPassword + "'");
    }

    /**
     * Reports true for every URL without contacting the server.
     */
    public boolean databaseExists(String jdbcUrl) throws IOException, SQLException {
        return true;
    }

    /**
     * Removes every row through SQL92Policy; the table definition stays in place.
     */
    public void deleteTable(DBConnection connection, String tableName) throws SQLException {
        SQL92Policy.deleteTable(connection, tableName);
    }

    /**
     * Maps a java.sql.Types code and its optional precision to a PostgreSQL column type. Any code
     * not listed raises SQLException, and NUMERIC, CHAR and VARCHAR each need a non-null
     * precision.
     */
    public String getDatabaseType(SQLType sqlType) throws SQLException {
        Integer precision = sqlType.getPrecision();

        switch (sqlType.getSqlType()) {
            case Types.BIT:
                return "BOOLEAN";
            case Types.TINYINT:
                return "SMALLINT";
            case Types.SMALLINT:
                return "SMALLINT";
            case Types.INTEGER:
                return "INT";
            case Types.FLOAT:
                return "FLOAT";
            case Types.DOUBLE:
                return "DOUBLE PRECISION";
            case Types.NUMERIC:
                if (precision == null) {
                    throw new SQLException("Provide a precision for NUMERIC");
                }
                // NUMERIC with precision 0 maps to DECIMAL, precision up to 4 maps to SMALLINT,
                // and anything above 4 maps to INT. For example, precision 3 gives SMALLINT and
                // precision 9 gives INT.
                if (precision.intValue() == 0) {
                    return "DECIMAL";
                } else if (precision.intValue() <= 2) {
                    return "SMALLINT";
                } else if (precision.intValue() <= 4) {
                    return "SMALLINT";
                } else {
                    return "INT";
                }
            case Types.DECIMAL:
                return "DECIMAL";
            case Types.CHAR:
                if (precision == null) {
                    throw new SQLException("Provide a precision for CHAR");
                }
                // The precision becomes the length, so 10 gives CHAR(10).
                return "CHAR(" + precision + ")";
            case Types.VARCHAR:
                if (precision == null) {
                    throw new SQLException("Provide a precision for VARCHAR");
                }
                return "VARCHAR(" + precision + ")";
            case Types.DATE:
                return "DATE";
            default:
                throw new SQLException("Unexpected sql type : " + sqlType);
        }
    }

    public String getDriverClassName() {
        return "org.postgresql.Driver";
    }

    /**
     * Returns the JVM working directory whatever the URL is.
     */
    public File getLogDirectory(String jdbcUrl) {
        // maybe not working
        return new File(System.getProperty("user.dir"));
    }

    public String getPolicyName() {
        return "PostgreSQL";
    }

    public String getDatabaseProductName() {
        return "PostgreSQL";
    }

    public String getUrlPrefix() {
        return "jdbc:postgresql:";
    }

    /**
     * Imports run at SERIALIZABLE, the strictest isolation level JDBC defines.
     */
    public int getTransactionIsolationForImport() {
        return Connection.TRANSACTION_SERIALIZABLE;
    }

    /**
     * Creates tableName_seq only when pg_class has no relation with the lowercased sequence name,
     * so calling this again is harmless.
     */
    public void initSequenceForTable(DBConnection connection, String tableName, String columnName) throws SQLException {

        String seqName = tableName + "_seq";

        // check if the sequence already exist
        boolean sequenceExist = connection.safeExecuteExistsQuery("pg_class", "relname = '" + seqName.toLowerCase(Locale.ROOT) + "'");

        if (!sequenceExist) {
            StringBuffer sbSql = new StringBuffer();
            sbSql.append("CREATE SEQUENCE " + seqName + " \n");
            connection.safeExecuteUpdate(sbSql.toString());
        }
    }

    /**
     * Runs SELECT nextval on tableName_seq and returns the first column as an int, and each call
     * advances the sequence. Both normal paths close and null the result set and statement, so the
     * finally block closes them only when an exception escapes earlier.
     */
    public int nextvalForTable(DBConnection connection, String tableName, String columnName) throws SQLException {
        ResultSet rs = null;
        Statement st = null;
        try {
            st = connection.createStatement();
            rs = st.executeQuery("SELECT nextval('" + tableName + "_seq')");
            boolean exist = rs.next();
            if (!exist) {
                rs.close();
                rs = null;
                st.close();
                st = null;
                throw new SQLException("Can't get NEXTVAL");
            } else {
                int currval = rs.getInt(1);
                rs.close();
                rs = null;
                st.close();
                st = null;
                return currval;
            }
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (st != null) {
                st.close();
            }
        }
    }

    public void shutdown(DBConnection connection) throws SQLException {
    }

    /**
     * Uses the same lowercased pg_tables lookup as createTable.
     */
    public boolean tableExist(DBConnection connection, String tableName) throws SQLException {
        boolean exist = connection.safeExecuteExistsQuery(new String[]{"pg_tables"},
                new String[]{"tablename = '" + tableName.toLowerCase(Locale.ROOT) + "'"});
        return exist;
    }

    /**
     * Compares the user name against pg_user as given, without lowercasing it.
     */
    public boolean userExist(DBConnection connection, String userName) throws SQLException {
        boolean exist = connection.safeExecuteExistsQuery(new String[]{"pg_user"}, new String[]{"usename = '"
                + userName + "'"});
        return exist;
    }

    public String quoteColumnName(String columnName) {
        return SQL92Policy.quoteColumnName(columnName);
    }

    /**
     * Table names get the same double-quote wrapping as column names.
     */
    public String quoteTableName(String tableName) {
        return SQL92Policy.quoteColumnName(tableName);
    }

    public void setClob(DBConnection connection, String tableName, String columnName, Object[][] whereColumns,
            String longString) throws SQLException {
        SQL92Policy.setClobAsString(connection, tableName, columnName, whereColumns, longString);
    }

    /**
     * Double dispatch: the visitor runs its PostgreSQL branch.
     */
    public void accept(DatabasePolicyVisitor visitor) {
        visitor.visitPostgreSQL();
    }

    public void dropIndex(DBConnection connection, String tableName, String indexName) throws SQLException {
        SQL92Policy.dropIndex(connection, tableName, indexName);
    }
}
