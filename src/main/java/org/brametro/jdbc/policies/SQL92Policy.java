/*
 * Static helpers that build standard SQL forms, used by database policies such as
 * PostgreSQLPolicy. They cover || concatenation, double-quoted identifiers, row deletion, DROP
 * INDEX, and a parameterized UPDATE for long strings. Methods that touch the database run their
 * SQL through DBConnection.
 */
package org.brametro.jdbc.policies;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.brametro.jdbc.DBConnection;

public class SQL92Policy {
    private SQL92Policy() {}

    /**
     * For example, {a, b, c} gives a || b || c, and an empty array gives an empty string.
     */
    public static String buildConcatClause(String[] columns) {
        StringBuffer sb = new StringBuffer();
        for (int i=0; i < columns.length; i++) {
            if (i > 0) {
                sb.append(" || ");
            }
            sb.append(columns[i]);
        }
        return sb.toString();
    }

    /**
     * For example, order becomes "order".
     */
    public  static String quoteColumnName(String value) {
        return '"' + value + '"';
    }

    public static void deleteTable(DBConnection connection, String tableName)
    throws SQLException {
        connection.safeExecuteUpdate("DELETE FROM " + tableName);
    }

    public static void dropIndex(DBConnection connection, String tableName, String indexName)
            throws SQLException {
        // The statement text starts with a newline and then reads DROP INDEX "idx" ON "tbl".
        StringBuffer destinationQuery = new StringBuffer("\n");
        destinationQuery.append("DROP INDEX ").append(quoteTableName(indexName));
        destinationQuery.append(" ON ").append(quoteTableName(tableName));
        connection.safeExecuteUpdate(destinationQuery.toString());
    }

    public static String quoteTableName(String value) {
        return '"' + value + '"';
    }

    /**
     * Each whereColumns row is a pair of column name and value, and each pair adds column=? to the
     * WHERE clause. The long string binds as parameter 1 and the where values bind from 2 onward,
     * in the same order as the placeholders. For example, two pairs give UPDATE "t" set "c"= ?
     * WHERE "k1"=? AND "k2"=?.
     */
    public static void setClobAsString(DBConnection connection, String tableName,
            String columnName, Object whereColumns[][], String longString)
            throws SQLException {
        StringBuffer sbSql = new StringBuffer();
        sbSql.append("UPDATE ");
        sbSql.append(quoteTableName(tableName));
        sbSql.append(" set ");
        sbSql.append(quoteColumnName(columnName));
        sbSql.append("= ?");
        sbSql.append(" WHERE ");
        for (int i = 0; i < whereColumns.length; i++) {
            if (i > 0) {
                sbSql.append(" AND ");
            }
            String col = whereColumns[i][0].toString();
            sbSql.append(quoteColumnName(col));
            sbSql.append("=?");
        }

        PreparedStatement pst = null;
        try {

            pst = connection.prepareStatement(sbSql.toString());
            pst.setObject(1, longString);
            for (int i = 0; i < whereColumns.length; i++) {
                pst.setObject(i + 2, whereColumns[i][1]);
            }
            pst.executeUpdate();
            // Closing and nulling here means the finally block closes the statement only when an
            // exception was thrown first.
            pst.close();
            pst = null;
        } finally {
            if (pst != null) {
                pst.close();
            }
        }

    }
}
