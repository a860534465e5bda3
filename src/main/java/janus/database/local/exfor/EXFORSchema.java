package janus.database.local.exfor;

import janus.database.BaseException;
import janus.database.IsomereCodesMaterialId;
import janus.database.local.AbstractLocalSchema;
import janus.database.local.LocalConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicy.Column;

/**
 * A utility class for creating the database schema used for storage of parsed
 * EXFOR files.
 */
public class EXFORSchema extends AbstractLocalSchema
{

  // Set of the dictionaries used in the EXFOR database
  public static final int[] USED_DICTIONARIES =
      new int[]
  {
      2, 3, 4, 5, 6, 7, 8, 10, 11, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 30, 31, 32, 33, 34, 35, 37, 113, 144, 207, 209, 213, 236
  };

  /**
   * Instantiates this utility class.
   * 
   * @param connection
   *          a {@link LocalConnection} object
   */
  public EXFORSchema(LocalConnection connection)
  {
    super(connection);
  }

  /**
   * See super definition.
   */
  public void createSchema(boolean dictionariesOnly)
      throws BaseException
  {
    try
    {
      DatabasePolicy policy = connection.getPolicy();

      // Dictionaries are created first and even when dictionariesOnly is true.
      // createTableReactions later builds an index on DIC_213, so that table must already exist
      // when the reaction tables are created.
      createAndFillTablesDictionaries(policy, USED_DICTIONARIES);

      if (!dictionariesOnly)
      {
        // Parent tables are created before their children because each foreign key must point at
        // an existing table. ENTRIES and FILES come before LOCATIONS, LOCATIONS before PTRS, and
        // PTRS before every table keyed by PTR_KEY. Reordering these calls breaks creation on a
        // fresh database.
        createTableEntries(policy);
        createTableFiles(policy);
        createTableLocations(policy);
        createTablePtrs(policy);
        createTableCodes(policy);
        // The freetext table is created only if at least one keyword is configured to store
        // freetexts. With every flag off, EXFOR_FREETEXTS never exists, yet toggleConstraints
        // still issues an ALTER on it.
        if (EXFORFilterOutput.storeKeywordFreetexts.containsValue(Boolean.TRUE))
        {
          createTableFreeTexts(policy);
        }
        createTableReactions(policy);
        createTablesReactionsSF(policy);

        //entries
        createTableAuthors(policy);
        createTableReferences(policy);
        createTableRelReferences(policy);
        createTableMonitReferences(policy);

        //subentries
        createTableColumns(policy);
      }
      // The commit runs only after every create step succeeds. Because each step checks tableExist
      // first, running this again after a failure creates only the tables still missing.
      connection.commit();
    }
    catch (SQLException e)
    {
      // The SQLException is wrapped so callers see only BaseException. This path skips the commit.
      throw new EXFORBaseException(e);
    }
  }

  /**
   * A utility method for creating the table 'FILES' which lists parsed files.
   * 
   * @param aPolicy
   *          a {@link DatabasePolicy} corresponding to the target database
   * @throws SQLException
   *           if a database access error occurs
   */
  private void createTableFiles(DatabasePolicy aPolicy)
      throws SQLException
  {
    // The existence check makes the method a no-op on an existing table, so changes to columns or
    // constraints here never reach a database created earlier.
    if (!aPolicy.tableExist(connection, "EXFOR_FILES"))
    {
      String[] aTableConstraints =
           new String[] { "CONSTRAINT PK_EXFOR_FILES PRIMARY KEY (FILE_KEY)" };
      Column[] columns =
          { new Column("FILE_KEY", Types.SMALLINT, -2),
            new Column("FILE_NAME", Types.VARCHAR, 100, -1),
            new Column("ZIP_ENTRY", Types.VARCHAR, 100, -1)};
      aPolicy.createTable(connection, "EXFOR_FILES", columns, aTableConstraints);

      // The key sequence is set up only when the table is first created. FILE_KEY is a SMALLINT,
      // so keys are limited to 32767 files, counting from 1.
      aPolicy.initSequenceForTable(connection, "EXFOR_FILES", "FILE_KEY");
    }
  }

  /**
   * A utility method for creating the read only EXFOR accounts (not used anymore).
   * 
   * @throws SQLException
   *           if a database access error occurs
   */
  private void readOnlyAccount()
      throws SQLException
  {
    connection.safeExecuteUpdate("GRANT SELECT ON EXFOR_FILES TO janisro");
    connection.safeExecuteUpdate("GRANT SELECT ON EXFOR_LOCATIONS TO janisro");
    connection.safeExecuteUpdate("GRANT SELECT ON EXFOR_ENTRIES TO janisro");
  }

  /**
   * A utility method for creating the table 'LOCATIONS' in which entries are located in parsed files.
   * 
   * @param aPolicy
   *          a {@link DatabasePolicy} corresponding to the target database
   * @throws SQLException
   *           if a database access error occurs
   */
  private void createTableLocations(DatabasePolicy aPolicy)
      throws SQLException
  {
    if (!aPolicy.tableExist(connection, "EXFOR_LOCATIONS"))
    {
      String[] aTableConstraints =
          new String[] { "CONSTRAINT PK_EXFOR_LOCATIONS PRIMARY KEY (ACC, SUBACC)",
                         "CONSTRAINT FK_EXFOR_LOCATIONS_ENTRIES FOREIGN KEY (ACC) REFERENCES EXFOR_ENTRIES (ACC)",
                         "CONSTRAINT FK_EXFOR_LOCATIONS_FILES FOREIGN KEY (FILE_KEY) REFERENCES EXFOR_FILES" };
      Column[] columns =
          { new Column("ACC", Types.VARCHAR, 5, -2), new Column("SUBACC", Types.NUMERIC, 3, -2),
            new Column("FILE_KEY", Types.SMALLINT, -3), new Column("LOC_OFFSET", Types.NUMERIC, 10,
                -1), new Column("LOC_LENGTH", Types.NUMERIC, 10, -1) };

      aPolicy.createTable(connection, "EXFOR_LOCATIONS", columns, aTableConstraints);
    }
  }

  /**
   * A utility method for creating the table 'ENTRIES' which lists distinct entries found in parsed files.
   * 
   * @param aPolicy
   *          a {@link DatabasePolicy} corresponding to the target database
   * @throws SQLException
   *           if a database access error occurs
   */
  private void createTableEntries(DatabasePolicy aPolicy)
      throws SQLException
  {
    if (!aPolicy.tableExist(connection, "EXFOR_ENTRIES"))
    {
      String[] aTableConstraints =
           new String[] { "CONSTRAINT PK_ENTRIES PRIMARY KEY (ACC)" };
      Column[] columns =
          { new Column("ACC", Types.VARCHAR, 5, -2) };
      aPolicy.createTable(connection, "EXFOR_ENTRIES", columns, aTableConstraints);
    }
  }

  /**
   * A utility method for creating the table 'PTRS' which registers parsed pointers.
   * 
   * @param aPolicy
   *          a {@link DatabasePolicy} corresponding to the target EXFOR database
   * @throws SQLException
   *           if a database access error occurs
   */
  private void createTablePtrs(DatabasePolicy aPolicy)
      throws SQLException
  {
    if (!aPolicy.tableExist(connection, "EXFOR_PTRS"))
    {
      String[] aTableConstraints =
          new String[] { "CONSTRAINT PK_PTRS PRIMARY KEY (PTR_KEY)",
                         "CONSTRAINT FK_PTRS_ACC_SUBACC FOREIGN KEY (ACC, SUBACC) REFERENCES EXFOR_LOCATIONS (ACC, SUBACC)",
                         "CONSTRAINT CHK_PTRS_UNIQUE UNIQUE (ACC, SUBACC, PTR)" };
      Column[] columns =
          { new Column("PTR_KEY", Types.INTEGER, -2), 
      		new Column("ACC", Types.VARCHAR, 5, -3),
            new Column("SUBACC", Types.NUMERIC, 3, -3), 
            new Column("PTR", Types.VARCHAR, 1, -1) };

      aPolicy.createTable(connection, "EXFOR_PTRS", columns, aTableConstraints);

      // PTR_KEY is an INTEGER filled from this sequence. Every table that references EXFOR_PTRS
      // stores the same type.
      aPolicy.initSequenceForTable(connection, "EXFOR_PTRS", "PTR_KEY");
    }
  }

  /**
   * A utility method for creating the table 'REACTIONS' which registers a selection of reaction attributes.
   * 
   * @param aPolicy
   *          a {@link DatabasePolicy} corresponding to the target EXFOR database
   * @throws SQLException
   *           if a database access error occurs
   */
  private void createTableReactions(DatabasePolicy aPolicy)
      throws SQLException
  {
    if (!aPolicy.tableExist(connection, "EXFOR_REACTIONS"))
    {

      Column[] columns =
          { new Column("PTR_KEY", Types.INTEGER, -2),
            new Column("COMPONENT", Types.NUMERIC, 1, -2),
            new Column("TARGET_Z", Types.TINYINT, 0),
            new Column("TARGET_A", Types.VARCHAR, 4, 0),
            new Column("TARGET_STATE", Types.TINYINT, 0),
            new Column("PRODUCT_Z", Types.TINYINT, 1),
            new Column("PRODUCT_A", Types.VARCHAR, 4, 1),
            new Column("PRODUCT_STATE", Types.VARCHAR, IsomereCodesMaterialId.getKnownCodesMaxLength(), 1),
            new Column("SF1", Types.VARCHAR, 20, 2),
            new Column("SF2", Types.VARCHAR, 20, 3),
            new Column("SF3", Types.VARCHAR, 20, 4),
            new Column("SF4", Types.VARCHAR, 20, 5),
            new Column("SF5", Types.VARCHAR, 20, -1),
            new Column("SF6", Types.VARCHAR, 20, -1),
            new Column("SF7", Types.VARCHAR, 20, -1),
            new Column("SF8", Types.VARCHAR, 20, -1),
            new Column("SF9", Types.VARCHAR, 15, -1),
            new Column("QUANTITY", Types.VARCHAR, 30, 6), // tells the observable
            new Column("GENERAL_MODIFIERS", Types.VARCHAR, 20, -1),
            new Column("NB_PTS", Types.INTEGER, -1),
            new Column("E_MIN", Types.DECIMAL, -1),
            new Column("E_MIN_SCALE", Types.SMALLINT, -1),
            new Column("E_MAX", Types.DECIMAL, -1),
            new Column("E_MAX_SCALE", Types.SMALLINT, -1) };
      String[] constraints =
          new String[] { "CONSTRAINT PK_REACTIONS PRIMARY KEY (PTR_KEY, COMPONENT)",
                         "CONSTRAINT FK_REACTIONS_PTR_KEY FOREIGN KEY (PTR_KEY) REFERENCES EXFOR_PTRS (PTR_KEY)" };
      aPolicy.createTable(connection, "EXFOR_REACTIONS", columns, constraints);


      
      // The indexes are built only in the same call that creates EXFOR_REACTIONS. A table that
      // already existed gets no new indexes from here.
      Statement stmt = connection.createStatement();
      int result = 0;
      result = stmt.executeUpdate("CREATE INDEX REACTIONS_SF2_QUANTITY ON EXFOR_REACTIONS (QUANTITY, SF2)");
      result = stmt.executeUpdate("CREATE INDEX REACTIONS_SF34 ON EXFOR_REACTIONS (SF4, SF3)" );
      result = stmt.executeUpdate("CREATE INDEX REACTIONS_QTY_SF12 ON EXFOR_REACTIONS (QUANTITY, SF1, SF2)");
      result = stmt.executeUpdate("CREATE INDEX REACTIONS_QTY_SF1234 ON EXFOR_REACTIONS (QUANTITY, SF4, SF1, SF3, SF2)");
      // This index is on a dictionary table, not on the reactions table. It only succeeds because
      // createSchema filled DIC_213 earlier.
      result = stmt.executeUpdate("CREATE INDEX DIC_213_REACTION_TYPE_WEB_QTY ON DIC_213 (REACTION_TYPE, WEB_QUANTITY)");
      stmt.close();
      
    }
    // This check is separate from the reactions check, so EXFOR_QUANTITIES is still created when
    // EXFOR_REACTIONS already exists.
    if (!aPolicy.tableExist(connection, "EXFOR_QUANTITIES"))
    {
      Column[] aColumns2 =
          { new Column("QUANTITY", Types.VARCHAR, 30, -2) };
      String[] aConstraints2 =
          new String[] { "CONSTRAINT PK_QUANTITIES PRIMARY KEY (QUANTITY)" };
      aPolicy.createTable(connection, "EXFOR_QUANTITIES", aColumns2, aConstraints2);
    }
  }

  /**
   * A utility method for creating the set of lookup tables used in the DataLab EXFOR database.
   * 
   * @param aPolicy
   *          a {@link DatabasePolicy} corresponding to the target EXFOR database
   * @throws SQLException
   *           if a database access error occurs
   */
  private void createTablesReactionsSF(DatabasePolicy aPolicy)
      throws SQLException
  {
    // The SF lookup tables get no constraints, not even a primary key. Uniqueness of their values
    // comes only from the DISTINCT in rebuildLookupTables.
    String[] constraints =
        new String[]
    {};
    // The bounds 1 to 9 match the columns SF1 to SF9 of EXFOR_REACTIONS. rebuildLookupTables uses
    // the same range, so both must change together.
    for (int i = 1; i <= 9; i++)
    {
      if (!aPolicy.tableExist(connection, "EXFOR_SF" + i + "S"))
      {
        aPolicy.createTable(connection, "EXFOR_SF" + i + "S", new Column[]
            { new Column("SF" + i, Types.VARCHAR, 20, -2) }, constraints);
      }
    }
  }

  /**
   * A utility method for creating tables used for storing codes in the DataLab database.
   * 
   * @param aPolicy
   *          a {@link DatabasePolicy} corresponding to the target EXFOR database
   * @throws SQLException
   *           if a database access error occurs
   */
  private void createTableCodes(DatabasePolicy aPolicy)
      throws SQLException
  {
    // Create the "master codes" table
    if (!aPolicy.tableExist(connection, "EXFOR_CODE_VALUES"))
    {
      String[] aTableConstraints =
          new String[] { "CONSTRAINT PK_CODE_VALUES PRIMARY KEY (CODE_VALUE_KEY)",
                         "CONSTRAINT CODE_UNIQUE_IDX UNIQUE(CODE)" };
      Column[] aTableColumns =
          { new Column("CODE_VALUE_KEY", Types.SMALLINT, -2),
            new Column("CODE", Types.VARCHAR, 55, -1) };
      aPolicy.createTable(connection, "EXFOR_CODE_VALUES", aTableColumns, aTableConstraints);

      // Init the sequence used for the key of the master codes table
      aPolicy.initSequenceForTable(connection, "EXFOR_CODE_VALUES", "CODE_VALUE_KEY");
    }

    if (!aPolicy.tableExist(connection, "EXFOR_CODES"))
    {
      Column[] aColumns =
          { new Column("PTR_KEY", Types.INTEGER, -2),
            new Column("KW_KEY", Types.TINYINT, -2), new Column("INFO_LINE_INDEX", Types.TINYINT, -2),
            new Column("CODE_INDEX", Types.TINYINT, -2), new Column("CODE_VALUE_KEY", Types.SMALLINT, -3) };
      // One row per code position within an info line of a keyword for a pointer. The code text
      // itself is stored once in EXFOR_CODE_VALUES and referenced by key.
      String[] aConstraints =
          new String[] { "CONSTRAINT PK_CODES PRIMARY KEY (PTR_KEY, KW_KEY, INFO_LINE_INDEX, CODE_INDEX)",
                         "CONSTRAINT FK_CODES_PTR_KEY FOREIGN KEY (PTR_KEY) REFERENCES EXFOR_PTRS (PTR_KEY)",
                         "CONSTRAINT FK_CODES_CODE_VALUE_KEY FOREIGN KEY (CODE_VALUE_KEY) REFERENCES EXFOR_CODE_VALUES (CODE_VALUE_KEY)" };
      aPolicy.createTable(connection, "EXFOR_CODES", aColumns, aConstraints);
    }

    if (!aPolicy.tableExist(connection, "EXFOR_LOOKUPS_CODEDS"))
    {
      Column[] aColumns =
          { new Column("KW_KEY", Types.TINYINT, -2), new Column("CODE", Types.VARCHAR, 55, -2) };
      String[] aConstraints =
          new String[] { "CONSTRAINT PK_LOOKUPS_CODEDS PRIMARY KEY (KW_KEY, CODE)" };
      aPolicy.createTable(connection, "EXFOR_LOOKUPS_CODEDS", aColumns, aConstraints);
    }

  }

  /**
   * A utility method for creating tables used for storing freetexts in the DataLab database.
   * 
   * @param aPolicy
   *          a {@link DatabasePolicy} corresponding to the target EXFOR database
   * @throws SQLException
   *           if a database access error occurs
   */
  private void createTableFreeTexts(DatabasePolicy aPolicy)
      throws SQLException
  {
    // Create the table used for storing freetext_s related to individual PTRS_s

    if (!aPolicy.tableExist(connection, "EXFOR_FREETEXTS"))
    {
      Column[] aTableColumns =
          { new Column("PTR_KEY", Types.INTEGER, -2), new Column("KW_KEY", Types.TINYINT, -2),
            new Column("INFO_LINE_INDEX", Types.TINYINT, -2),
            new Column("FREETEXT_INDEX", Types.TINYINT, -2),
            new Column("FREETEXT", Types.VARCHAR, 55, -1) };
      String[] aTableConstraints =
          new String[] { "CONSTRAINT PK_FREETEXTS PRIMARY KEY (PTR_KEY, KW_KEY, INFO_LINE_INDEX, FREETEXT_INDEX)",
                         "CONSTRAINT FK_FREETEXTS_PTR_KEY FOREIGN KEY (PTR_KEY) REFERENCES EXFOR_PTRS (PTR_KEY)" };
      aPolicy.createTable(connection, "EXFOR_FREETEXTS", aTableColumns, aTableConstraints);
    }
  }

  //////////////////////////////////////////////////////////////////////////
  //                               ENTRIES
  //////////////////////////////////////////////////////////////////////////
  /**
   * A utility method for creating the following table in the DataLab EXFOR database: 'AUTHORS'.
   * 
   * @param aPolicy
   *          a {@link DatabasePolicy} corresponding to the target EXFOR database
   * @throws SQLException
   *           if a database access error occurs
   */
  private void createTableAuthors(DatabasePolicy aPolicy)
      throws SQLException
  {
    if (!aPolicy.tableExist(connection, "EXFOR_AUTHORS"))
    {
      String[] aTableConstraints =
          new String[] { "CONSTRAINT PK_AUTHORS PRIMARY KEY (PTR_KEY, AUTHOR_INDEX)",
                         "CONSTRAINT FK_AUTHORS_PTR_KEY FOREIGN KEY (PTR_KEY) REFERENCES EXFOR_PTRS (PTR_KEY)" };
      aPolicy.createTable(connection, "EXFOR_AUTHORS", new Column[]
          { new Column("PTR_KEY", Types.INTEGER, -2), new Column("AUTHOR", Types.VARCHAR, 55, -1),
            new Column("AUTHOR_INDEX", Types.TINYINT, -1) }, aTableConstraints);
    }
  }

  /**
   * A utility method for creating the following table in the DataLab EXFOR database: 'HISTORY'.
   * 
   * @param aPolicy
   *          a {@link DatabasePolicy} corresponding to the target EXFOR database
   * @throws SQLException
   *           if a database access error occurs
   */
  @SuppressWarnings("unused")
  private void createTableHistory(DatabasePolicy aPolicy)
      throws SQLException
  {
    if (!aPolicy.tableExist(connection, "EXFOR_HISTORY"))
    {
      String[] aTableConstraints =
          new String[] { "CONSTRAINT PK_HISTORY PRIMARY KEY (PTR_KEY, INFO_LINE_INDEX)",
                         "CONSTRAINT FK_HISTORY_PTR_KEY FOREIGN KEY (PTR_KEY) REFERENCES EXFOR_PTRS (PTR_KEY)" };
      aPolicy.createTable(connection, "EXFOR_HISTORY", new Column[]
          { new Column("PTR_KEY", Types.INTEGER, -2), new Column("INFO_LINE_INDEX", Types.TINYINT, -2),
            new Column("HISTORY_CODE", Types.VARCHAR, 1, -1), new Column("HISTORY_DATE", Types.DATE, -1) }, aTableConstraints);
    }
  }

  /**
   * A utility method for creating the following table in the DataLab EXFOR database: 'STATUSES'.
   * 
   * @param aPolicy
   *          a {@link DatabasePolicy} corresponding to the target EXFOR database
   * @throws SQLException
   *           if a database access error occurs
   */
  @SuppressWarnings("unused")
  private void createTableStatuses(DatabasePolicy aPolicy)
      throws SQLException
  {
    if (!aPolicy.tableExist(connection, "EXFOR_STATUSES"))
    {
      String[] aTableConstraints =
          new String[] { "CONSTRAINT PK_STATUSES PRIMARY KEY (PTR_KEY, INFO_LINE_INDEX)",
                         "CONSTRAINT FK_STATUSES_PTR_KEY FOREIGN KEY (PTR_KEY) REFERENCES EXFOR_PTRS (PTR_KEY)",
                         "CONSTRAINT FK_STATUSES_ACC_SUBACC FOREIGN KEY (ACC, SUBACC) REFERENCES EXFOR_LOCATIONS (ACC, SUBACC)" };
      aPolicy.createTable(connection, "EXFOR_STATUSES", new Column[]
          { new Column("PTR_KEY", Types.INTEGER, -2), new Column("INFO_LINE_INDEX", Types.TINYINT, -2),
            new Column("STATUS_CODE_INDEX", Types.TINYINT, -1), new Column("STATUS_CODE", Types.VARCHAR, 55, -1),
            new Column("ACC", Types.VARCHAR, 5, -1), new Column("SUBACC", Types.NUMERIC, 3, -1) }, aTableConstraints);
    }
  }

  /**
   * A utility method for creating the following table in the DataLab EXFOR database: 'REFERENCES'.
   * 
   * @param aPolicy
   *          a {@link DatabasePolicy} corresponding to the target EXFOR database
   * @throws SQLException
   *           if a database access error occurs
   */
  private void createTableReferences(DatabasePolicy aPolicy)
      throws SQLException
  {
    if (!aPolicy.tableExist(connection, "EXFOR_REFERENCES"))
    {
      String[] aTableConstraints =
          new String[] { "CONSTRAINT PK_REFERENCES PRIMARY KEY (PTR_KEY, INFO_LINE_INDEX, COMPONENT)",
                         "CONSTRAINT FK_REFERENCES_PTR_KEY FOREIGN KEY (PTR_KEY) REFERENCES EXFOR_PTRS (PTR_KEY)" };
      aPolicy.createTable(connection, "EXFOR_REFERENCES", new Column[]
          { new Column("PTR_KEY", Types.INTEGER, -2),
            new Column("INFO_LINE_INDEX", Types.TINYINT, -2),
            new Column("COMPONENT", Types.NUMERIC, 1, -2),
            new Column("REFERENCE", Types.VARCHAR, 55, -1),
            new Column("REFERENCE_TYPE", Types.VARCHAR, 1, -1),
            new Column("REFERENCE_CODE", Types.VARCHAR, 21, -1),
            new Column("REFERENCE_DATE_YEAR", Types.NUMERIC, 4, -1),
            new Column("REFERENCE_DATE_MONTH", Types.NUMERIC, 2, -1),
            new Column("REFERENCE_DATE_DAY", Types.NUMERIC, 2, -1),
            new Column("REFERENCE_AUTHOR", Types.VARCHAR, 55, -1) }, aTableConstraints);
    }

    // Lookup table of the distinct reference types and codes
    if (!aPolicy.tableExist(connection, "EXFOR_LOOKUPS_REFERENCES"))
    {
      Column[] aColumns =
          { new Column("REFERENCE_TYPE", Types.VARCHAR, 1, -2),
            new Column("REFERENCE_CODE", Types.VARCHAR, 21, -2) };
      String[] aConstraints =
          new String[] { "CONSTRAINT PK_LOOKUPS_REFERENCES PRIMARY KEY (REFERENCE_TYPE, REFERENCE_CODE)", };
      aPolicy.createTable(connection, "EXFOR_LOOKUPS_REFERENCES", aColumns, aConstraints);
    }

  }

  /**
   * A utility method for creating the following table in the DataLab EXFOR database: 'REL_REFERENCES'.
   * 
   * @param aPolicy
   *          a {@link DatabasePolicy} corresponding to the target EXFOR database
   * @throws SQLException
   *           if a database access error occurs
   */
  private void createTableRelReferences(DatabasePolicy aPolicy)
      throws SQLException
  {
    if (!aPolicy.tableExist(connection, "EXFOR_REL_REFERENCES"))
    {
      String[] aTableConstraints =
          new String[] { "CONSTRAINT PK_REL_REFS PRIMARY KEY (PTR_KEY, INFO_LINE_INDEX)",
                         "CONSTRAINT FK_REL_REFS_PTR_KEY FOREIGN KEY (PTR_KEY) REFERENCES EXFOR_PTRS (PTR_KEY)" };
      aPolicy.createTable(connection, "EXFOR_REL_REFERENCES", new Column[]
          { new Column("PTR_KEY", Types.INTEGER, -2), new Column("INFO_LINE_INDEX", Types.TINYINT, -2),
            new Column("CODE", Types.VARCHAR, 1, -1), new Column("AUTHOR", Types.VARCHAR, 55, -1),
            new Column("ACC", Types.VARCHAR, 5, -1), new Column("SUBACC", Types.NUMERIC, 3, -1),
            new Column("REFERENCE", Types.VARCHAR, 55, -1),
            new Column("REFERENCE_TYPE", Types.VARCHAR, 1, -1),
            new Column("REFERENCE_CODE", Types.VARCHAR, 21, -1),
            new Column("REFERENCE_DATE_YEAR", Types.NUMERIC, 4, -1),
            new Column("REFERENCE_DATE_MONTH", Types.NUMERIC, 2, -1),
            new Column("REFERENCE_DATE_DAY", Types.NUMERIC, 2, -1),
            new Column("REFERENCE_AUTHOR", Types.VARCHAR, 55, -1) }, aTableConstraints);
    }
  }

  /**
   * A utility method for creating the following table in the DataLab EXFOR database: 'MONIT_REFERENCES'.
   * 
   * @param aPolicy
   *          a {@link DatabasePolicy} corresponding to the target EXFOR database
   * @throws SQLException
   *           if a database access error occurs
   */
  private void createTableMonitReferences(DatabasePolicy aPolicy)
      throws SQLException
  {
    if (!aPolicy.tableExist(connection, "EXFOR_MONIT_REFERENCES"))
    {
      String[] aTableConstraints =
          new String[] { "CONSTRAINT PK_MONIT_REFS PRIMARY KEY (PTR_KEY, INFO_LINE_INDEX)",
                         "CONSTRAINT FK_MONIT_REFS_PTR_KEY FOREIGN KEY (PTR_KEY) REFERENCES EXFOR_PTRS (PTR_KEY)" };
      aPolicy.createTable(connection, "EXFOR_MONIT_REFERENCES", new Column[]
          { new Column("PTR_KEY", Types.INTEGER, -2), new Column("INFO_LINE_INDEX", Types.TINYINT, -2),
            new Column("HEADING", Types.VARCHAR, 22, -1), new Column("AUTHOR", Types.VARCHAR, 55, -1),
            new Column("ACC", Types.VARCHAR, 5, -1), new Column("SUBACC", Types.NUMERIC, 3, -1),
            new Column("REFERENCE", Types.VARCHAR, 55, -1),
            new Column("REFERENCE_TYPE", Types.VARCHAR, 1, -1),
            new Column("REFERENCE_CODE", Types.VARCHAR, 21, -1),
            new Column("REFERENCE_DATE_YEAR", Types.NUMERIC, 4, -1),
            new Column("REFERENCE_DATE_MONTH", Types.NUMERIC, 2, -1),
            new Column("REFERENCE_DATE_DAY", Types.NUMERIC, 2, -1),
            new Column("REFERENCE_AUTHOR", Types.VARCHAR, 55, -1) }, aTableConstraints);
    }
  }

  //////////////////////////////////////////////////////////////////////////
  //                               SUBENTRIES
  //////////////////////////////////////////////////////////////////////////
  /**
   * A utility method for creating the following table in the DataLab EXFOR database: 'COLUMNS'.
   * 
   * @param aPolicy
   *          a {@link DatabasePolicy} corresponding to the target EXFOR database
   * @throws SQLException
   *           if a database access error occurs
   */
  private void createTableColumns(DatabasePolicy aPolicy)
      throws SQLException
  {
    if (!aPolicy.tableExist(connection, "EXFOR_COLUMNS"))
    {
      Column[] aColumns =
          { new Column("ACC", Types.VARCHAR, 5, -2),
            new Column("SUBACC", Types.NUMERIC, 3, -2),
            new Column("SECTION", Types.CHAR, 1, -2),
            new Column("COL_INDEX", Types.TINYINT, 2, -2),
            new Column("HEADING", Types.VARCHAR, 11, -1),
            new Column("PTR", Types.VARCHAR, 1, -1),
            new Column("UNIT", Types.VARCHAR, 11, -1) };
      String[] aConstraints =
          new String[] { "CONSTRAINT PK_COLUMNS PRIMARY KEY (ACC, SUBACC, SECTION, COL_INDEX)",
                         "CONSTRAINT FK_COLUMNS_ACC FOREIGN KEY (ACC) REFERENCES EXFOR_ENTRIES (ACC)" };
      aPolicy.createTable(connection, "EXFOR_COLUMNS", aColumns, aConstraints);
    }
  }

  //////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * A utility method for dropping the set of static dictionaries used by DataLab.
   * 
   * @throws SQLException
   *           if a database access error occurs
   */
  public void dropDictionariesTables()
      throws SQLException
  {
    // Explicitly disable some constraints first
    connection.safeExecuteUpdate("ALTER TABLE dic_236 DISABLE CONSTRAINT fk_reaction_type");

    // The same array drives both creation and dropping, so a number added to it is also dropped
    // here. Each drop goes through safeExecuteUpdate, and a single commit follows the loop.
    for (int i = 0; i < USED_DICTIONARIES.length; i++)
    {
      connection.safeExecuteUpdate("DROP TABLE dic_" + USED_DICTIONARIES[i]);
    }
    connection.commit();
  }

  /**
   * A utility method for enabling or disabling the few foreign key constraints defined in the DataLab EXFOR database schema.
   * 
   * @param enableIt
   *          a boolean indicating whether or not the foreign key constraints should be activated
   * @throws SQLException
   *           if a database access error occurs
   */
  public void toggleConstraints(boolean enableIt)
      throws SQLException
  {
    String constraintsManipulation =
        (enableIt ? "ENABLE" : "DISABLE");

    // These names must match the foreign keys declared in the create methods. Unquoted identifiers
    // are case-insensitive in SQL, so the lower-case spelling refers to the same constraints. A
    // new foreign key added above is not toggled unless it is also listed here.
    connection.safeExecuteUpdate("ALTER TABLE exfor_authors    " + constraintsManipulation + " CONSTRAINT fk_authors_ptr_key");
    connection.safeExecuteUpdate("ALTER TABLE exfor_codes      " + constraintsManipulation + " CONSTRAINT "
        + "fk_codes_code_value_key");
    connection.safeExecuteUpdate("ALTER TABLE exfor_codes      " + constraintsManipulation + " CONSTRAINT fk_codes_ptr_key");
    connection.safeExecuteUpdate("ALTER TABLE exfor_columns    " + constraintsManipulation + " CONSTRAINT "
        + "fk_columns_acc");
    connection.safeExecuteUpdate("ALTER TABLE exfor_freetexts  " + constraintsManipulation + " CONSTRAINT "
        + "fk_freetexts_ptr_key");
    connection.safeExecuteUpdate("ALTER TABLE exfor_locations  " + constraintsManipulation + " CONSTRAINT "
        + "fk_exfor_locations_entries");
    connection.safeExecuteUpdate("ALTER TABLE exfor_locations  " + constraintsManipulation + " CONSTRAINT "
        + "fk_exfor_locations_files");
    connection.safeExecuteUpdate("ALTER TABLE exfor_ptrs       " + constraintsManipulation + " CONSTRAINT "
        + "fk_ptrs_acc_subacc");
    connection.safeExecuteUpdate("ALTER TABLE exfor_reactions  " + constraintsManipulation + " CONSTRAINT "
        + "fk_reactions_ptr_key");
    connection.safeExecuteUpdate("ALTER TABLE exfor_references " + constraintsManipulation + " CONSTRAINT "
        + "fk_references_ptr_key");
    connection.safeExecuteUpdate("ALTER TABLE exfor_monit_references " + constraintsManipulation + " CONSTRAINT "
        + "fk_monit_refs_ptr_key");
    connection.safeExecuteUpdate("ALTER TABLE exfor_rel_references " + constraintsManipulation + " CONSTRAINT "
        + "fk_rel_refs_ptr_key");

    // This constraint is always disabled, whatever the requested state
    connection.safeExecuteUpdate("ALTER TABLE dic_236 DISABLE CONSTRAINT fk_reaction_type");
  }

  /**
   * Rebuilds the lookup tables from the current contents of the data tables.
   * 
   * @throws SQLException
   *           if a database access error occurs
   */
  public void rebuildLookupTables()
      throws SQLException
  {
    for (int i = 1; i <= 9; i++)
    {
      // Each SF lookup is rebuilt from scratch out of the distinct non-null values in the matching
      // EXFOR_REACTIONS column. Stale values therefore disappear, and the table has no duplicates
      // even though it has no key.
      connection.getPolicy().deleteTable(connection, "EXFOR_SF" + i + "S");
      connection.safeExecuteUpdate("INSERT INTO EXFOR_SF" + i + "S (SF" + i + ") SELECT DISTINCT SF" + i + " FROM EXFOR_REACTIONS WHERE SF" + i + " IS NOT NULL");
    }
    connection.getPolicy().deleteTable(connection, "EXFOR_QUANTITIES");
    // Unlike the SF lookups, this statement has no NULL filter. QUANTITY is the primary key of
    // EXFOR_QUANTITIES.
    connection.safeExecuteUpdate("INSERT INTO EXFOR_QUANTITIES SELECT DISTINCT QUANTITY FROM EXFOR_REACTIONS");

    connection.getPolicy().deleteTable(connection, "EXFOR_LOOKUPS_REFERENCES");
    // Only the reference types listed in the IN clause are copied into the lookup. References of
    // any other type never appear in it.
    connection.safeExecuteUpdate("INSERT INTO EXFOR_LOOKUPS_REFERENCES SELECT DISTINCT REFERENCE_TYPE, REFERENCE_CODE FROM EXFOR_REFERENCES WHERE REFERENCE_TYPE IN ('A','B','C','J','K','P','R','S')");
    connection.getPolicy().deleteTable(connection, "EXFOR_LOOKUPS_CODEDS");
    // Grouping by CODE with MIN(KW_KEY) yields exactly one row per code string. For example, a
    // code stored under keyword keys 4 and 9 is listed once, with KW_KEY 4.
    connection.safeExecuteUpdate("INSERT INTO EXFOR_LOOKUPS_CODEDS SELECT MIN(KW_KEY), CODE FROM EXFOR_CODES INNER JOIN EXFOR_CODE_VALUES ON EXFOR_CODES.CODE_VALUE_KEY=EXFOR_CODE_VALUES.CODE_VALUE_KEY GROUP BY CODE");

  }

  /**
   * These return bare SQL join conditions meant to be placed inside a caller's WHERE or ON clause.
   * This one ends with a trailing space.
   */
  public static String getJoinReactionsPtrs()
  {
    return "EXFOR_REACTIONS.PTR_KEY = EXFOR_PTRS.PTR_KEY ";
  }

  public static String getJoinSubentriesEntries()
  {
    return "EXFOR_SUBENTRIES.ACC = EXFOR_ENTRIES.ACC";
  }

  public static String getJoinLocationsFiles()
  {
    return "EXFOR_LOCATIONS.FILE_KEY = EXFOR_FILES.FILE_KEY";
  }

  /**
   * Checks the data type of the column PRODUCT_STATE in the table EXFOR_REACTIONS.
   * 
   * @param conn
   *          The Connection to the database.
   * @return true if the column's datatype in the metadata is java.sql.Types.VARCHAR, else false.
   * @throws SQLException
   *           if the column cannot be found or a database access error occurs.
   */
  public static boolean isReactionsProductStateColumnVarchar(LocalConnection conn)
      throws SQLException
  {
    ResultSet metaDataResultSet = null;
    try
    {
      // The table and column names are matched as stored in the catalog, so upper case works where
      // the database folds unquoted names to upper case. Under JDBC pattern rules, "_" matches any
      // single character. Only the first matching row is read.
      metaDataResultSet = conn.getMetaData().getColumns(null, null, "EXFOR_REACTIONS", "PRODUCT_STATE");
      if (!metaDataResultSet.next())
      {
        String msg = "Cannot find column PRODUCT_STATE in table EXFOR_REACTIONS";
        throw new SQLException(msg);
      }
      // Column 5 of the metadata is DATA_TYPE
      int columnDataType = metaDataResultSet.getInt(5);
      // The result set is closed and nulled on success so the finally block does not close it a
      // second time. On the exception paths, the finally block closes it instead.
      metaDataResultSet.close();
      metaDataResultSet = null;
      return columnDataType == Types.VARCHAR;
    }
    finally
    {
      if (metaDataResultSet != null)
      {
        metaDataResultSet.close();
      }
    }
  }

  /**
   * Checks the data type of the column E_MIN in the table EXFOR_REACTIONS.
   * 
   * @param conn
   *          The Connection to the database.
   * @return true if the column's datatype in the metadata is java.sql.Types.DECIMAL, else false.
   * @throws SQLException
   *           if the column cannot be found or a database access error occurs.
   */
  public static boolean isEnergyRangeColumnsDecimal(LocalConnection conn)
      throws SQLException
  {
    ResultSet metaDataResultSet = null;
    try
    {
      // The same JDBC matching rules apply here as in isReactionsProductStateColumnVarchar: names
      // as stored in the catalog, "_" as a one-character wildcard, and only the first row read.
      metaDataResultSet = conn.getMetaData().getColumns(null, null, "EXFOR_REACTIONS", "E_MIN");
      if (!metaDataResultSet.next())
      {
        String msg = "Cannot find column E_MIN in table EXFOR_REACTIONS";
        throw new SQLException(msg);
      }
      // Column 5 of the metadata is DATA_TYPE
      int columnDataType = metaDataResultSet.getInt(5);
      // The same close-then-null pattern prevents a second close in the finally block.
      metaDataResultSet.close();
      metaDataResultSet = null;
      return columnDataType == Types.DECIMAL;
    }
    finally
    {
      if (metaDataResultSet != null)
      {
        metaDataResultSet.close();
      }
    }
  }
}
