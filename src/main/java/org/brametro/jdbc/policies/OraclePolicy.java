/*
 * Implements the database policy for a server Oracle database reached through the thin driver.
 * Databases are never created here: createDatabase throws, and databaseExists always answers true,
 * so only tables, indexes and sequences are managed. createTable double-quotes column names and
 * adds a storage clause, then creates one index per index group. getDatabaseType accepts
 * TIMESTAMP, LONGVARCHAR and DECIMAL, which the Lite policy rejects. Sequence creation checks
 * all_sequences first, so it can be repeated for the same table.
 */
package org.brametro.jdbc.policies;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.brametro.jdbc.DBConnection;
import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicyVisitor;
import org.brametro.jdbc.JDBCConnectionProperties;
import org.brametro.jdbc.SQLType;

/**
 * @see org.brametro.jdbc.DatabasePolicy
 */
public class OraclePolicy extends OracleAbstractPolicy {

    public static final DatabasePolicy instance = new OraclePolicy();

    private OraclePolicy() {
        // It is a singleton
    }

    public JDBCConnectionProperties createDatabase(String jdbcUrl, String adminUser, String adminPassword) throws SQLException {
        // Thrown as an unchecked exception, so callers catching only SQLException will not handle
        // it.
        throw new UnsupportedOperationException("createDatabase");
    }

    public void createTable(DBConnection connection, String tableName, DatabasePolicy.Column[] columns, String[] constraints) throws SQLException {
        // Existence is checked case-insensitively in USER_TABLES, so only the current schema
        // counts; an existing table is left unchanged and no indexes are created.
        boolean tableExist = connection.safeExecuteExistsQuery("USER_TABLES", new StringBuffer().append("lower(table_name) = '").append(tableName.toLowerCase()).append("'").toString());
        if (!tableExist) {
            StringBuffer sb = new StringBuffer();
            sb.append(new StringBuffer().append("CREATE TABLE ").append(tableName).append(" (\n").toString());
            for (int i = 0; i < columns.length; i++) {
                DatabasePolicy.Column col = columns[i];
                // Column names are double-quoted here, so their case is kept as given, and index
                // columns in the loop below are quoted the same way.
                sb.append(new StringBuffer().append("  \"").append(col.getName()).append("\" ").append(getDatabaseType(col.getSqlType())).toString());
                // Comma placement follows the same rule as the Lite policy: after every column
                // when constraints follow, else after all but the last.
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
            // The storage clause sets the table's initial extent and must come after the closing
            // parenthesis of the column list.
            sb.append(" STORAGE (INITIAL 100K)");
            connection.safeExecuteUpdate(sb.toString());
            sb = new StringBuffer();
            // Index groups work as in the Lite policy: one index named tableName_group per
            // non-negative group, in ascending group order.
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
                for (int i = 0; i < columns.length; i++) {
                    DatabasePolicy.Column col = columns[i];
                    if (col.getIndexGroup() == indexI) {
                        if (!firstColumn) {
                            sb.append(",");
                        }
                        sb.append(new StringBuffer().append("\n  \"").append(col.getName()).append("\"").toString());
                        firstColumn = false;
                    }
                }
                sb.append(")");
                connection.safeExecuteUpdate(sb.toString());
            }
        }
    }

    /**
     * No check is made; the database is assumed to exist.
     */
    public boolean databaseExists(String jdbcUrl) throws IOException, SQLException {
        return true;
    }

    public String getDatabaseType(SQLType sqlType) throws SQLException {
        Integer precision = sqlType.getPrecision();
        switch(sqlType.getSqlType()) {
            case Types.BIT:
                return "CHAR(1)";
            // Precision 0 gives unconstrained NUMBER; otherwise precision 10 gives NUMBER(10), or
            // NUMBER(10,2) when a scale of 2 is set. Precision is not capped here.
            case Types.NUMERIC:
                if (precision == null) {
                    throw new SQLException("Provide a precision for NUMERIC");
                } else if (precision.intValue() == 0) {
                    return "NUMBER";
                } else if (sqlType.getScale() == null) {
                    return new StringBuffer().append("NUMBER(").append(precision).append(")").toString();
                } else {
                    return new StringBuffer().append("NUMBER(").append(precision).append(",").append(sqlType.getScale()).append(")").toString();
                }
            case Types.DECIMAL:
                return "NUMBER";
            case Types.TINYINT:
                return "NUMBER(3)";
            case Types.SMALLINT:
                return "NUMBER(5)";
            case Types.INTEGER:
                return "NUMBER(10)";
            case Types.FLOAT:
                return "FLOAT(10)";
            case Types.DOUBLE:
                return "FLOAT(20)";
            case Types.CHAR:
                if (precision == null) {
                    throw new SQLException("Provide a precision for CHAR");
                } else {
                    return new StringBuffer().append("CHAR(").append(precision).append(")").toString();
                }
            case Types.VARCHAR:
                if (precision == null) {
                    throw new SQLException("Provide a precision for VARCHAR");
                }
                return new StringBuffer().append("VARCHAR2(").append(precision).append(")").toString();
            case Types.DATE:
                return "DATE";
            case Types.TIMESTAMP:
                return "TIMESTAMP";
            case Types.LONGVARCHAR:
                return "CLOB";
            default:
                throw new SQLException(new StringBuffer().append("Unexpected sql type : ").append(sqlType).toString());
        }
    }

    public String getDriverClassName() {
        return "oracle.jdbc.driver.OracleDriver";
    }

    /**
     * Always the working directory, whatever the URL.
     */
    public File getLogDirectory(String jdbcUrl) {
        return new File(System.getProperty("user.dir"));
    }

    public String getPolicyName() {
        return "Oracle";
    }

    public String getDatabaseProductName() {
        return "Oracle";
    }

    public String getUrlPrefix() {
        return "jdbc:oracle:thin:";
    }

    public int getTransactionIsolationForImport() {
        return Connection.TRANSACTION_READ_COMMITTED;
    }

    public void initSequenceForTable(DBConnection connection, String tableName, String columnName) throws SQLException {
        // The name is compared as uppercased tableName_SEQ because the unquoted name in the CREATE
        // SEQUENCE below is stored in upper case.
        boolean sequenceExist = connection.safeExecuteExistsQuery("all_sequences", new StringBuffer().append("sequence_name = '").append(new StringBuffer().append(tableName).append("_SEQ").toString().toUpperCase()).append("'").toString());
        if (!sequenceExist) {
            StringBuffer sbSql = new StringBuffer();
            sbSql.append(new StringBuffer().append("CREATE SEQUENCE ").append(tableName).append("_seq \n").toString());
            sbSql.append("  INCREMENT BY 1 \n");
            sbSql.append("  NOMAXVALUE");
            connection.safeExecuteUpdate(sbSql.toString());
        }
    }

    /**
     * Shutdown does nothing for this policy.
     */
    public void shutdown(DBConnection connection) throws SQLException {
    }

    /**
     * Double dispatch: the visitor learns it is handling server Oracle.
     */
    public void accept(DatabasePolicyVisitor visitor) {
        visitor.visitOracle();
    }
}
