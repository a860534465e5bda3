/*
 * Generates the Oracle-style SQL and dictionary lookups shared by the Oracle and Oracle Lite
 * policies. Several methods pass straight through to static helpers on SQL92Policy. Right outer
 * joins are split into a comma-separated FROM list and a WHERE clause carrying the "(+)" marker,
 * so the two join builders are meant to be used as a pair. Sequence values are read from a
 * sequence named tableName_seq, and existence checks query the current user's dictionary views.
 */
package org.brametro.jdbc.policies;

import java.io.Reader;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.brametro.jdbc.AbstractDatabasePolicy;
import org.brametro.jdbc.DBConnection;
import org.brametro.jdbc.OuterJoinCondition;

/**
 * @see org.brametro.jdbc.DatabasePolicy
 */
public abstract class OracleAbstractPolicy extends AbstractDatabasePolicy {

    public String buildConcatClause(String[] columns) {
        return SQL92Policy.buildConcatClause(columns);
    }

    /**
     * The FROM part only lists both tables; the outer-join semantics come entirely from the "(+)"
     * conditions built by buildRightOuterJoinWhereClause.
     */
    public String buildRightOuterJoinFromClause(String tableLeft, String tableRight, OuterJoinCondition[] conditions) {
        return new StringBuffer().append(tableLeft).append(", ").append(tableRight).toString();
    }

    /**
     * Each condition becomes "left (+) middle right", joined by AND; e.g. conditions (a.id, =,
     * b.id) and (a.k, =, b.k) give "a.id (+) = b.id AND a.k (+) = b.k". An empty array yields an
     * empty string.
     */
    public String buildRightOuterJoinWhereClause(String tableLeft, String tableRight, OuterJoinCondition[] conditions) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < conditions.length; i++) {
            if (i > 0) {
                sb.append(" AND ");
            }
            sb.append(conditions[i].expressionLeft);
            sb.append(" (+) ");
            sb.append(conditions[i].expressionMiddle);
            sb.append(" ");
            sb.append(conditions[i].expressionRight);
        }
        return sb.toString();
    }

    public void createUser(DBConnection connection, String userName, String userPassword) throws SQLException {
        connection.safeExecuteUpdate(new StringBuffer().append("CREATE USER ").append(userName).append(" IDENTIFIED BY ").append(userPassword).toString());
    }

    public void deleteTable(DBConnection connection, String tableName) throws SQLException {
        SQL92Policy.deleteTable(connection, tableName);
    }

    /**
     * Reads one value from the sequence tableName_seq via DUAL, the same name the subclasses'
     * initSequenceForTable creates.
     */
    public int nextvalForTable(DBConnection connection, String tableName, String columnName) throws SQLException {
        Statement st = null;
        ResultSet rs = null;
        try {
            st = connection.createStatement();
            rs = st.executeQuery(new StringBuffer().append("SELECT ").append(tableName).append("_seq.NEXTVAL FROM DUAL").toString());
            boolean exist = rs.next();
            // A query with no row is reported as an SQLException rather than returning a default
            // value.
            if (!exist) {
                rs.close();
                rs = null;
                st.close();
                st = null;
                throw new SQLException("Can't get NEXTVAL");
            }
            int currval = rs.getInt(1);
            // Resources are closed and nulled on each normal path so the finally block only closes
            // what an exception left open.
            rs.close();
            rs = null;
            st.close();
            st = null;
            return currval;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (st != null) {
                st.close();
            }
        }
    }

    /**
     * Looks in tables, then views, then synonyms of the current schema, stopping at the first hit;
     * both sides are lowercased, so the match ignores case.
     */
    public boolean tableExist(DBConnection connection, String tableName) throws SQLException {
        if (connection.safeExecuteExistsQuery("user_tables", new StringBuffer().append("LOWER(table_name) = '").append(tableName.toLowerCase()).append("'").toString())) {
            return true;
        }
        if (connection.safeExecuteExistsQuery("user_views", new StringBuffer().append("LOWER(view_name) = '").append(tableName.toLowerCase()).append("'").toString())) {
            return true;
        }
        if (connection.safeExecuteExistsQuery("user_synonyms", new StringBuffer().append("LOWER(synonym_name) = '").append(tableName.toLowerCase()).append("'").toString())) {
            return true;
        }
        return false;
    }

    public boolean userExist(DBConnection connection, String userName) throws SQLException {
        // The name is uppercased before comparing, so it only matches user names stored in upper
        // case, as Oracle does for unquoted names.
        boolean exist = connection.safeExecuteExistsQuery(new String[] { "all_users" }, new String[] { new StringBuffer().append("username = '").append(userName.toUpperCase()).append("'").toString() });
        return exist;
    }

    public String quoteColumnName(String columnName) {
        return SQL92Policy.quoteColumnName(columnName);
    }

    public String quoteTableName(String tableName) {
        return SQL92Policy.quoteColumnName(tableName);
    }

    /**
     * Builds "UPDATE t SET c=? WHERE k1=? AND k2=?", where each whereColumns row is {column name,
     * value}; parameter 1 is the CLOB and the key values bind from index 2 in row order.
     */
    public void setClob(DBConnection connection, String tableName, String columnName, Object[][] whereColumns, String longString) throws SQLException {
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE ");
        sql.append(quoteTableName(tableName));
        sql.append(" SET ");
        sql.append(quoteColumnName(columnName));
        sql.append("=? WHERE ");
        for (int i = 0; i < whereColumns.length; i++) {
            if (i > 0) {
                sql.append(" AND ");
            }
            String col = (String)whereColumns[i][0];
            sql.append(quoteColumnName(col));
            sql.append("=?");
        }
        PreparedStatement pst = null;
        try {
            pst = connection.prepareStatement(sql.toString());
            // A null string is stored as SQL NULL typed CLOB; otherwise the text is streamed
            // through a reader with its character length.
            if (longString != null) {
                Reader r = new StringReader(longString);
                pst.setCharacterStream(1, r, longString.length());
            } else {
                pst.setNull(1, Types.CLOB);
            }
            for (int i = 0; i < whereColumns.length; i++) {
                pst.setObject(i + 2, whereColumns[i][1]);
            }
            int nbUpdated = pst.executeUpdate();
            // Any count other than one, including zero when no row matches, raises SQLException;
            // the update itself is not rolled back here.
            if (nbUpdated != 1) {
                throw new SQLException(new StringBuffer().append("UPDATE SET CLOB has updated ").append(nbUpdated).append(" rows").toString());
            }
            pst.close();
            pst = null;
        } finally {
            if (pst != null) {
                pst.close();
            }
        }
    }

    public void dropIndex(DBConnection connection, String tableName, String indexName) throws SQLException {
        SQL92Policy.dropIndex(connection, tableName, indexName);
    }
}
