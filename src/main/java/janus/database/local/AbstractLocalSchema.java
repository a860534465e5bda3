/*
 * Creates and fills one database table per archive dictionary. For each dictionary number, the
 * dictionary's Fortran format spec is parsed into fields, and these become typed columns after
 * three fixed management columns. The table DIC_<number> is created only if it does not already
 * exist. It is filled from the dictionary entries only if it is empty. This means a run can be
 * repeated: existing tables and existing rows are left untouched.
 */
package janus.database.local;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicDics;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.format.tools.FortranToolbox;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.Iterator;

import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicy.Column;
import org.brametro.tools.StringToolbox;

public abstract class AbstractLocalSchema {

    /**
     * Used by subclasses as well; every create, insert and commit below goes through it.
     */
    protected LocalConnection connection;

    public AbstractLocalSchema(LocalConnection connection) {
        this.connection = connection;
    }

    // ////////////////////////////////////////////////////
    // Dictionary management
    // ////////////////////////////////////////////////////

    protected void createAndFillTablesDictionaries(DatabasePolicy policy, int[] dictionariesToCreate) throws SQLException {
        // Column names come from ArcDicDics for each dictionary and must match the number of
        // fields in the dictionary's format, or IllegalArgumentException stops the run at that
        // dictionary.
        for (int i = 0; i < dictionariesToCreate.length; ++i)
            createAndFillTableDictionary(policy, dictionariesToCreate[i], ArcDicDics.getColumnsNames(dictionariesToCreate[i]));
        // Commits once more after all dictionaries, although each fill and each extra index or
        // constraint has already been committed.
        connection.commit();
    }

    private void createAndFillTableDictionary(DatabasePolicy policy, int dicNumber, String[] columnsNames) throws SQLException {
        // Extract columns names and types
        ArcDic dic = ArcDicResourceProvider.INSTANCE.getRawDictionary(dicNumber);

        String format = dic.getFormat();
        // Each parsed field has a type letter and a length; these set the SQL type and the column
        // size below.
        FortranToolbox.Field[] fields = FortranToolbox.parseFormatSpec(format);
        if (fields.length != columnsNames.length)
            throw new IllegalArgumentException(new StringBuffer().append("dic ").append(dicNumber).append(" fields:").append(fields.length).append(" columnsNames:").append(columnsNames.length).toString());

        // The three management columns come before the data columns; a format with 4 fields gives
        // 7 columns, with indices 0 to 2 for management and 3 to 6 for data.
        int nbColumns = fields.length + 3;
        Column[] columns = new Column[nbColumns];
        columns[0] = new Column("ALTER_FLAG", Types.VARCHAR, 1, -1);
        columns[1] = new Column("STATUS_CODE", Types.VARCHAR, 3, -1);
        columns[2] = new Column("LAST_UPDATE", Types.DATE, -1);
        for (int i = 0; i < (nbColumns - 3); ++i) {
            int sqlType;
            switch (fields[i].type) {
            case 'A':
                sqlType = Types.VARCHAR;
                break;
            case 'I':
                sqlType = Types.INTEGER;
                break;
            case 'E':
                sqlType = Types.FLOAT;
                break;
            default:
                throw new RuntimeException(new StringBuffer().append("Unexpected type : [").append(fields[i].type).append("]").toString());
            }
            // The first data column gets its own index group, the others none
            int indexGroup;
            if (i == 0)
                indexGroup = -2;
            else
                indexGroup = -1;
            columns[3 + i] = new Column(columnsNames[i], sqlType, fields[i].length, indexGroup);
        }

        String[] tableColumnsNames = new String[nbColumns];
        tableColumnsNames[0] = "ALTER_FLAG";
        tableColumnsNames[1] = "STATUS_CODE";
        tableColumnsNames[2] = "LAST_UPDATE";
        // The data names are copied in after the three management names, so each name lines up
        // with its entry in columns.
        System.arraycopy(columnsNames, 0, tableColumnsNames, 3, nbColumns - 3);

        if (columns.length != tableColumnsNames.length)
            throw new IllegalArgumentException(new StringBuffer().append("dic ").append(dicNumber).append(" fields:").append(fields.length).append(" columnsNames:").append(columnsNames.length).toString());

        // Create table if and only if it doesn't exists
        String tableName = new StringBuffer().append("DIC_").append(dicNumber).toString();
        if (!policy.tableExist(connection, tableName)) {
            // The primary key is the first data column, tableColumnsNames[3], which holds each
            // entry's dictionary key; duplicate keys would make the insert fail.
            policy.createTable(connection, tableName, columns, new String[] {
                    new StringBuffer().append("CONSTRAINT PK_").append(tableName).append(" PRIMARY KEY (").append(tableColumnsNames[3]).append(")").toString()
            });
            // The extra index and the foreign key are added only when the table has just been
            // created. The DIC_236 constraint refers to DIC_213, so that table must already exist.
            if (dicNumber == ArcDicDics.NEW_REACTION_TYPES) {
                Statement stmt = connection.createStatement();
                stmt.executeUpdate("CREATE INDEX DIC_213_WEB_QUANTITY ON DIC_213 (WEB_QUANTITY)");
                connection.commit();
            }
            else if (dicNumber == ArcDicDics.NEW_QUANTITIES) {
                Statement stmt = connection.createStatement();
                stmt.executeUpdate("ALTER TABLE DIC_236 ADD CONSTRAINT fk_reaction_type FOREIGN KEY (REACTION_TYPE) REFERENCES DIC_213 (REACTION_TYPE)");
                connection.commit();
            }
        }

        // Check that the table contains data
        PreparedStatement ps = connection.prepareStatement(new StringBuffer().append("SELECT COUNT(1) FROM ").append(tableName).toString());
        ResultSet rs = ps.executeQuery();
        // COUNT returns exactly one row, so the result of next() is not checked.
        rs.next();
        int nbRows = rs.getInt(1);
        rs.close();
        ps.close();

        // Only an empty table is filled; a table that already has any rows is skipped, so a rerun
        // does not duplicate entries.
        if (nbRows <= 0) {
            // Prepare insert statement
            StringBuffer insertSql = new StringBuffer();
            insertSql.append("insert into ");
            insertSql.append(tableName);
            insertSql.append(" (");
            insertSql.append(StringToolbox.join(",", tableColumnsNames));
            insertSql.append(") values (");
            // Adds one placeholder per column; 7 columns give "(?,?,?,?,?,?,?)".
            for (int i = 0; i < nbColumns; ++i) {
                if (i > 0)
                    insertSql.append(",");
                insertSql.append("?");
            }
            insertSql.append(")");
            PreparedStatement insertStatement = connection.prepareStatement(insertSql.toString());

            // Insert data
            for (Iterator it = dic.keysIterator(); it.hasNext();) {
                String key = (String) it.next();
                ArcDicEntry entry = dic.getEntry(key);
                insertStatement.clearParameters();

                // Set management columns
                Character alterFlag = entry.getAlterFlag();
                // JDBC parameters start at 1. Positions 1 to 3 take the management values, so data
                // columns start at position 4, which is why i + 4 is used below.
                int i = 1;
                if (alterFlag == null)
                    insertStatement.setNull(i++, Types.VARCHAR);
                else
                    insertStatement.setString(i++, alterFlag.toString());

                String statusCode = entry.getStatusCode();
                insertStatement.setString(i++, statusCode);

                Date lastUpdate = entry.getLastUpdate();
                if (lastUpdate != null)
                    insertStatement.setDate(i++, new java.sql.Date(lastUpdate.getTime()));
                else
                    insertStatement.setNull(i++, Types.DATE);

                // Set data columns
                for (i = 0; i < (nbColumns - 3); ++i) {
                    // Data column 0 holds the dictionary key itself, and data column i takes entry
                    // field i-1; for example, the third data column (parameter 6) reads field 1.
                    Object value = i == 0 ? key : entry.getField(i - 1);
                    if (value == null)
                        insertStatement.setNull(i + 4, columns[3 + i].getSqlType().getSqlType());
                    else
                        insertStatement.setObject(i + 4, value);
                }

                // Do insert
                int nbInserted = insertStatement.executeUpdate();
                // Any result other than exactly one inserted row stops the fill with an
                // SQLException; the rows inserted so far are not committed here.
                if (nbInserted != 1)
                    throw new SQLException(new StringBuffer().append("Cannot insert entry in dic ").append(dicNumber).append(" : ").append(entry).toString());
            }
            // All rows of one dictionary are committed together once the loop ends.
            connection.commit();
        }

    }

}
