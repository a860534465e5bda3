/*
 * Builds and inspects the tables that hold imported ENDF data on a LocalConnection, doing every
 * existence check, table creation and sequence setup through the connection's DatabasePolicy.
 * createSchema creates each missing table in an order where referenced tables come first, then
 * commits once. Each creator skips a table that already exists, so running it on a partly built
 * database adds only what is absent. The static is... methods read JDBC column metadata to learn
 * which column layout an existing database has, and the getJoin... methods return WHERE-clause
 * fragments using the table names created here. rebuildLookupTables refills the small
 * distinct-value tables from materials joined with the search tables, and toggleConstraints
 * switches a fixed list of foreign keys on or off by name.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.local.AbstractLocalSchema;
import janus.database.local.LocalConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.brametro.jdbc.DatabasePolicy.Column;

/**
 * ENDF lib and mat manipulation
 */
public class ENDFSchema extends AbstractLocalSchema {
    /**
     * COVFILS (ENDF)
     */
    public final static int COVARIANCES_FORMAT_COVFILS = 1;
    /**
     * BOXER
     */
    public final static int COVARIANCES_FORMAT_BOXER = 2;
    /**
     * COVERX (ENDF)
     */
    public final static int COVARIANCES_FORMAT_COVERX = 3;
    /**
     * ENDF
     */
    public final static int COVARIANCES_FORMAT_ENDF = 4;

    /**
     * definition of groups
     */
    public final static int COVARIANCES_CONTENT_GROUPS = 1;
    /**
     * cross section
     */
    public final static int COVARIANCES_CONTENT_CROSSSECTION = 2;
    /**
     * sigma (standard deviation)
     */
    public final static int COVARIANCES_CONTENT_STDDEV = 3;
    /**
     * relative sigma (standard deviation)
     */
    public final static int COVARIANCES_CONTENT_REL_STDDEV = 4;
    /**
     * covariance matrix
     */
    public final static int COVARIANCES_CONTENT_COVARIANCE_MATRIX = 5;
    /**
     * CONTENT code 6, stored in ENDF_COVARIANCES.CONTENT like the codes above; the eight CONTENT
     * codes run from 1 to 8 with no gaps.
     */
    public final static int COVARIANCES_CONTENT_REL_COVARIANCE_MATRIX = 6;
    /**
     * CONTENT code 7 for a correlation matrix.
     */
    public final static int COVARIANCES_CONTENT_CORRELATION_MATRIX = 7;
    /**
     * CONTENT code 8, the highest CONTENT value defined here.
     */
    public final static int COVARIANCES_CONTENT_REL_CORRELATION_MATRIX = 8;

    /**
     * Constructs new ENDF schema
     *
     * @param connection connection to use
     */
    public ENDFSchema(LocalConnection connection) {
        super(connection);
    }

    /**
     * Add constraints after data import; currently only obtains the database
     * policy
     *
     * @throws janus.database.local.endf.ENDFBaseException on error
     */
    public void addConstraints() throws ENDFBaseException {
        // Obtaining the policy is the only step taken; a SQLException from it leaves as
        // ENDFBaseException, the checked type this method declares.
        try {
            connection.getPolicy();
        } catch (SQLException ex) {
            throw new ENDFBaseException(ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void createSchema() throws BaseException {
        // Order matters: ENDF_FILES and ENDF_LIBRARIES come before ENDF_MATERIALS, which comes
        // before ENDF_SECTIONS, because each later table declares foreign keys that reference the
        // earlier ones.
        try {
            createTableFiles();
            createTableLibraries();
            createTableMaterials();
            createTableSections();

            // endf_locations references ENDF_SECTIONS and ENDF_FILES, and ENDF_INTER references
            // ENDF_MATERIALS and ENDF_FILES, so these run only after the four tables above exist.
            createTableLocations();
            createTableMatrixDecay();
            createTableMatrixFission();
            createTableSearchResonances();
            createTableSearchDecayLines();
            createTableInter();
            createTableCovariances();
            // Must follow createTableCovariances, since endf_cov_locations has a foreign key to
            // ENDF_COVARIANCES.
            createTableCovLocations();
            // The lookup tables declare no foreign keys, so their place in the order is free; they
            // come last and are filled later by rebuildLookupTables.
            createTablesLookups();
            // One commit covers every table created in this call; a SQLException anywhere skips
            // the commit and is rethrown as ENDFBaseException.
            connection.commit();
        } catch (SQLException ex) {
            throw new ENDFBaseException(ex);
        }
    }

    /**
     * Creates ENDF_FILES keyed by FILE_KEY, with two VARCHAR(100) name columns; ENDF_INTER and
     * both location tables point at it through FILE_KEY.
     */
    private void createTableFiles() throws SQLException {
        if (!connection.getPolicy().tableExist(connection, "ENDF_FILES")) {
            String[] constraints = {
                "CONSTRAINT pk_endf_files PRIMARY KEY (FILE_KEY)"};

            connection.getPolicy().createTable(connection, "ENDF_FILES",
                            new Column[]{
                                new Column("FILE_KEY", Types.INTEGER, -2),
                                new Column("FILE_NAME", Types.VARCHAR, 100, -1),
                                new Column("ZIP_ENTRY", Types.VARCHAR, 100, -1)
                            }, constraints);

            // The FILE_KEY sequence is set up only when the table is created in this call, so an
            // existing table's sequence is left untouched.
            connection.getPolicy().initSequenceForTable(connection, "ENDF_FILES", "FILE_KEY");
        }
    }

    /**
     * ENDF_INTER has a composite primary key, so a material holds at most one row per MT value; it
     * gets no sequence because both key parts come from other tables.
     */
    private void createTableInter() throws SQLException {
        if (!connection.getPolicy().tableExist(connection, "ENDF_INTER")) {
            String[] constraints = {
                "CONSTRAINT pk_endf_inter PRIMARY KEY (MAT_KEY, MT)",
                "CONSTRAINT fk_endf_inter_mat_key FOREIGN KEY (MAT_KEY) REFERENCES ENDF_MATERIALS",
                "CONSTRAINT fk_endf_inter_file_key FOREIGN KEY (FILE_KEY) REFERENCES ENDF_FILES"};
            // The columns after MT are nullable-style DOUBLE values per material and MT, plus
            // FILE_KEY and LINE, which refer back to an ENDF_FILES row.
            connection.getPolicy().createTable(connection, "ENDF_INTER",
                            new Column[]{
                                new Column("MAT_KEY", Types.INTEGER, -2),
                                new Column("MT", Types.NUMERIC, 3, 1),
                                new Column("SIG2200", Types.DOUBLE, -1),
                                new Column("SIGE0", Types.DOUBLE, -1),
                                new Column("AVGSIG", Types.DOUBLE, -1),
                                new Column("GFACT", Types.DOUBLE, -1),
                                new Column("RESINTEG", Types.DOUBLE, -1),
                                new Column("SIGFISS", Types.DOUBLE, -1),
                                new Column("SIGE14", Types.DOUBLE, -1),
                                new Column("FILE_KEY", Types.INTEGER, -1),
                                new Column("LINE", Types.INTEGER, -1)
                            }, constraints);
        }
    }

    /**
     * LIB_KEY is a TINYINT here, the same type used by the LIB_KEY columns of ENDF_MATERIALS,
     * ENDF_COVARIANCES and the two library lookup tables that copy it.
     */
    private void createTableLibraries() throws SQLException {
        if (!connection.getPolicy().tableExist(connection, "ENDF_LIBRARIES")) {
            String[] constraints = {
                "CONSTRAINT pk_endf_libraries PRIMARY KEY (LIB_KEY)"
            };
            connection.getPolicy().createTable(connection, "ENDF_LIBRARIES",
                            new Column[]{
                                new Column("LIB_KEY", Types.TINYINT, -2),
                                // Room for an AUTO name: library (18) + " " + revision (22) of MF1/MT451.
                                new Column("LIB_NAME", Types.VARCHAR, 41, -1)
                            }, constraints);

            // The sequence feeds LIB_KEY for new libraries and is set up only when the table is
            // new.
            connection.getPolicy().initSequenceForTable(connection, "ENDF_LIBRARIES", "LIB_KEY");
        }
    }

    /**
     * With these arguments the shared builder names the constraints pk_endf_locations,
     * fk_endf_locations_key and fk_endf_locations_files.
     */
    private void createTableLocations() throws SQLException {
        createTableLocationsImpl("endf_locations", "SEC_KEY", "ENDF_SECTIONS");
    }

    /**
     * Same layout as endf_locations, but keyed by COV_KEY and tied to ENDF_COVARIANCES instead of
     * ENDF_SECTIONS.
     */
    private void createTableCovLocations() throws SQLException {
        createTableLocationsImpl("endf_cov_locations", "COV_KEY", "ENDF_COVARIANCES");
    }

    /**
     * The key column is both primary and foreign key, so each referenced row has at most one
     * location row, holding its FILE_KEY and two 10-digit NUMERIC offset and length fields.
     * Constraint names are built by prefixing the table argument, so callers must pass distinct
     * table names to keep them unique.
     */
    private void createTableLocationsImpl(String table, String foreignKeyColumn, String referencedTable) throws SQLException {
        if (!connection.getPolicy().tableExist(connection, table)) {
            String[] constraints = {
                "CONSTRAINT pk_" + table + " PRIMARY KEY (" + foreignKeyColumn + ")",
                "CONSTRAINT fk_" + table + "_key FOREIGN KEY (" + foreignKeyColumn + ") REFERENCES " + referencedTable,
                "CONSTRAINT fk_" + table + "_files FOREIGN KEY (FILE_KEY) REFERENCES ENDF_FILES"};
            connection.getPolicy().createTable(connection, table,
                            new Column[]{
                                new Column(foreignKeyColumn, Types.INTEGER, -2),
                                new Column("FILE_KEY", Types.INTEGER, -3),
                                new Column("LOC_OFFSET", Types.NUMERIC, 10, -1),
                                new Column("LOC_LENGTH", Types.NUMERIC, 10, -1)
                            },
                            constraints);
        }
    }

    /**
     * ENDF_MATERIALS is the hub table: sections, inter, matrix decay and matrix fission rows all
     * refer to its MAT_KEY, while its LIB_KEY ties each material to a library.
     */
    private void createTableMaterials() throws SQLException {
        if (!connection.getPolicy().tableExist(connection, "ENDF_MATERIALS")) {
            String[] constraints = {
                "CONSTRAINT pk_endf_materials PRIMARY KEY (MAT_KEY)",
                "CONSTRAINT fk_endf_materials_lib FOREIGN KEY (LIB_KEY) REFERENCES ENDF_LIBRARIES"};
            // Z, A and STATE are the columns that rebuildLookupTables copies into the materials
            // lookups; A is text up to 8 characters, not a number.
            connection.getPolicy().createTable(connection, "ENDF_MATERIALS",
                            new Column[]{
                                new Column("MAT_KEY", Types.INTEGER, -2),
                                new Column("LIB_KEY", Types.TINYINT, -3),
                                new Column("NSUB", Types.SMALLINT, 0),
                                new Column("MAT", Types.SMALLINT, 1),
                                new Column("Z", Types.NUMERIC, 3, 2),
                                new Column("A", Types.VARCHAR, 8, 2),
                                new Column("STATE", Types.NUMERIC, 2, 2) //0-n - state of atom
                            },
                            constraints);

            // MAT_KEY values for new materials come from this sequence, set up only when the table
            // is new.
            connection.getPolicy().initSequenceForTable(connection, "ENDF_MATERIALS", "MAT_KEY");

            // The LIB_KEY index backs the libraries-to-materials join and the LIB_KEY reads in
            // rebuildLookupTables.
            connection.safeExecuteUpdate("create index \"IDX_ENDF_MATERIALS_LIB_KEY\" on \"ENDF_MATERIALS\" (\"LIB_KEY\")");
        }
    }

    /**
     * ENDF_MATRIX_DECAY keeps at most one row per material, because MAT_KEY is both its primary
     * key and its foreign key to the materials table.
     */
    private void createTableMatrixDecay() throws SQLException {
        if (!connection.getPolicy().tableExist(connection, "ENDF_MATRIX_DECAY")) {
            String[] constraints = {
                "CONSTRAINT pk_endf_matrix_decay PRIMARY KEY (MAT_KEY)",
                "CONSTRAINT fk_endf_matrix_decay FOREIGN KEY (MAT_KEY) REFERENCES endf_materials"};
            // The three decay-mode columns are requested as NUMERIC(8,6);
            // isTableMatrixDecayModesColumnsAcceptFloats later checks whether the database kept
            // those decimals.
            connection.getPolicy().createTable(connection, "ENDF_MATRIX_DECAY",
                            new Column[]{
                                new Column("MAT_KEY", Types.INTEGER, -2),
                                new Column("EEX", Types.DOUBLE, -1),
                                new Column("DECAYMODE1", Types.NUMERIC, 8, 6, -1),
                                new Column("BRANCHING1", Types.NUMERIC, 0, -1),
                                new Column("DECAYMODE2", Types.NUMERIC, 8, 6, -1),
                                new Column("BRANCHING2", Types.NUMERIC, 0, -1),
                                new Column("DECAYMODE3", Types.NUMERIC, 8, 6, -1),
                                new Column("BRANCHING3", Types.NUMERIC, 0, -1),
                                new Column("SPIN", Types.NUMERIC, 0, -1),
                                new Column("PARITY", Types.SMALLINT, -1),
                                new Column("HALFLIFE", Types.NUMERIC, 0, -1),
                                new Column("STABLE", Types.BIT, -1)
                            },
                            constraints);
        }
    }

    /**
     * Checks the DECAYMODE[1..3] columns from ENDF_MATRIX_DECAY table
     *
     * @param connection connection to use
     * @return true if column in database can store floats, false otherwise
     * @throws SQLException on error
     */
    public static boolean isTableMatrixDecayModesColumnsAcceptFloats(LocalConnection connection) throws SQLException {
        ResultSet rs = null;
        try {
            // Null catalog and schema arguments make getColumns search every schema; the first
            // row, if any, describes DECAYMODE1.
            rs = connection.getMetaData().getColumns(null, null, "ENDF_MATRIX_DECAY", "DECAYMODE1");
            boolean columnFound = rs.next();
            if (!columnFound) {
                // A missing column is an error rather than false, since false is kept for a column
                // that exists but stores whole numbers only.
                throw new SQLException("Cannot find column DECAYMODE1 in table ENDF_MATRIX_DECAY");
            }
            // Column 9 of a getColumns row is DECIMAL_DIGITS: a NUMERIC(8,6) column reports 6, an
            // integer-only one 0, and getInt also gives 0 for SQL NULL.
            int decimalDigits = rs.getInt(9);
            // H2 makes the NUMERIC(8,6) columns DECFLOAT (column 6 is TYPE_NAME): it keeps the
            // decimals but reports none.
            boolean decfloat = "DECFLOAT".equalsIgnoreCase(rs.getString(6));
            // Closing here and setting rs to null stops the finally block from closing it again;
            // the finally close runs only when an exception came first.
            rs.close();
            rs = null;
            // Example: DECIMAL_DIGITS 6 gives true; 0 with TYPE_NAME DECFLOAT also gives true; 0
            // with any other type name gives false.
            return decimalDigits > 0 || decfloat;
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
    }

    /**
     * ENDF_MATRIX_FISSION holds one PRODUCT flag per material, its foreign key naming the
     * referenced mat_key column explicitly.
     */
    private void createTableMatrixFission() throws SQLException {
        if (!connection.getPolicy().tableExist(connection, "ENDF_MATRIX_FISSION")) {
            String[] constraints = {
                "CONSTRAINT pk_endf_matrix_fission PRIMARY KEY (mat_key)",
                "CONSTRAINT fk_endf_matrix_fission_mat_key FOREIGN KEY (mat_key) REFERENCES endf_materials (mat_key)"};
            connection.getPolicy().createTable(connection, "ENDF_MATRIX_FISSION",
                            new Column[]{
                                new Column("MAT_KEY", Types.INTEGER, -2),
                                new Column("PRODUCT", Types.BIT, -1)
                            },
                            constraints);
        }
    }

    /**
     * No constraints are given, so a material may have any number of decay-line rows, identical
     * ones included, and MAT_KEY is not checked against ENDF_MATERIALS.
     */
    private void createTableSearchDecayLines() throws SQLException {
        if (!connection.getPolicy().tableExist(connection, "ENDF_SEARCH_DECAYLINES")) {
            String[] constraints = {
            };
            // ENERGY and ENERGY_ERROR each have a separate *_SCALE column; the two *_ERROR columns
            // are what isTableSearchDecayLinesErrorColumnsPresent looks for.
            connection.getPolicy().createTable(connection, "ENDF_SEARCH_DECAYLINES",
                            new Column[]{
                                new Column("MAT_KEY", Types.INTEGER, -2),
                                new Column("STYP", Types.SMALLINT, 0), //radiation type
                                new Column("ENERGY", Types.NUMERIC, 0, 1),
                                new Column("ENERGY_SCALE", Types.NUMERIC, 2, -1),
                                new Column("INTENSITY", Types.DOUBLE, 2),
                                new Column("ENERGY_ERROR", Types.NUMERIC, 0, -1), // uncertainty
                                new Column("ENERGY_ERROR_SCALE", Types.NUMERIC, 2, -1),
                                new Column("INTENSITY_ERROR", Types.DOUBLE, -1) // uncertainty
                            },
                            constraints);
        }
    }

    /**
     * Checks the columns from ENDF_SEARCH_DECAYLINES table
     *
     * @param connection connection to use
     * @return true if columns ENERGY_ERROR and INTENSITY_ERROR are found in
     * database, false otherwise
     * @throws SQLException on error
     */
    public static boolean isTableSearchDecayLinesErrorColumnsPresent(LocalConnection connection) throws SQLException {
        ResultSet rs = null;
        try {
            // Each column gets its own getColumns call, and a non-empty result is taken to mean
            // that the column exists.
            rs = connection.getMetaData().getColumns(null, null, "ENDF_SEARCH_DECAYLINES", "ENERGY_ERROR");
            boolean energyErrorPresent = rs.next();
            // The first result set is closed before rs is reused, so only the second one can still
            // be open when the finally block runs.
            rs.close();
            rs = null;
            rs = connection.getMetaData().getColumns(null, null, "ENDF_SEARCH_DECAYLINES", "INTENSITY_ERROR");
            boolean intensityErrorPresent = rs.next();
            rs.close();
            rs = null;
            // Both columns must exist: a table with ENERGY_ERROR but no INTENSITY_ERROR gives
            // false.
            return (energyErrorPresent) && (intensityErrorPresent);
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
    }

    /**
     * Checks the BRANCHING1 column from ENDF_MATRIX_DECAY table
     *
     * @param connection connection to use
     * @return true if the column reports no decimal digits, false otherwise
     * @throws SQLException on error
     */
    public static boolean isTableMatrixDecayUseBigDecimals(LocalConnection connection) throws SQLException {
        ResultSet rs = null;
        try {
            boolean useBigDecimals = false;
            // BRANCHING1 is the column checked; the other branching columns are created with the
            // same arguments.
            rs = connection.getMetaData().getColumns(null, null, "ENDF_MATRIX_DECAY", "BRANCHING1");
            rs.next();
            // read DECIMAL_DIGITS only to check it for null
            rs.getInt(9);
            // wasNull refers to the getInt just above: a NULL DECIMAL_DIGITS sets useBigDecimals,
            // while any number, even 0, leaves it false.
            if (rs.wasNull()) {
                useBigDecimals = true;
            }
            // Closed and nulled for the same reason as in the other metadata checks, so the
            // finally block closes it only after an exception.
            rs.close();
            rs = null;
            return useBigDecimals;
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
    }

    /**
     * Like the decay-lines table, ENDF_SEARCH_RESONANCES has no keys, so a material may have many
     * resonance rows; rebuildLookupTables joins it to materials by MAT_KEY.
     */
    private void createTableSearchResonances() throws SQLException {
        if (!connection.getPolicy().tableExist(connection, "ENDF_SEARCH_RESONANCES")) {
            String[] constraints = {
            };
            connection.getPolicy().createTable(connection, "ENDF_SEARCH_RESONANCES",
                            new Column[]{
                                new Column("MAT_KEY", Types.INTEGER, -2),
                                new Column("ISOTOPE_A", Types.VARCHAR, 8, 0),
                                new Column("ENERGY", Types.NUMERIC, 0, 1),
                                new Column("ENERGY_SCALE", Types.NUMERIC, 2, -1)
                            },
                            constraints);
        }
    }

    /**
     * Each ENDF_SECTIONS row carries a material's MF and MT numbers under its own SEC_KEY, the key
     * that endf_locations points to.
     */
    private void createTableSections() throws SQLException {
        if (!connection.getPolicy().tableExist(connection, "ENDF_SECTIONS")) {
            String[] constraints = {
                "CONSTRAINT pk_endf_sections PRIMARY KEY (SEC_KEY)",
                "CONSTRAINT fk_endf_sections_mat FOREIGN KEY (MAT_KEY) REFERENCES ENDF_MATERIALS"};
            // No uniqueness is declared on MAT_KEY, MF and MT, so only SEC_KEY tells two rows
            // apart.
            connection.getPolicy().createTable(connection, "ENDF_SECTIONS",
                            new Column[]{
                                new Column("SEC_KEY", Types.INTEGER, -2),
                                new Column("MAT_KEY", Types.INTEGER, -3),
                                new Column("MF", Types.NUMERIC, 2, 1),
                                new Column("MT", Types.NUMERIC, 3, 1)
                            },
                            constraints);

            connection.getPolicy().initSequenceForTable(connection, "ENDF_SECTIONS", "SEC_KEY");

            // The MAT_KEY index serves the materials-to-sections join that
            // getJoinMaterialsSections returns.
            connection.safeExecuteUpdate("create index \"IDX_ENDF_SECTIONS_MAT_KEY\" on \"ENDF_SECTIONS\" (\"MAT_KEY\")");
        }
    }

    /**
     * ENDF_COVARIANCES is tied to a library, not a material: MAT1/MF1/MT1 and MAT2/MF2/MT2 are
     * plain numbers with no foreign keys.
     */
    private void createTableCovariances() throws SQLException {
        if (!connection.getPolicy().tableExist(connection, "ENDF_COVARIANCES")) {
            String[] constraints = {
                "CONSTRAINT pk_endf_covariances PRIMARY KEY (COV_KEY)",
                "CONSTRAINT fk_endf_covariances_lib FOREIGN KEY (LIB_KEY) REFERENCES endf_libraries"};
            // FORMAT takes one of the COVARIANCES_FORMAT_* codes (1 to 4) and CONTENT one of the
            // COVARIANCES_CONTENT_* codes (1 to 8).
            connection.getPolicy().createTable(connection, "ENDF_COVARIANCES",
                            new Column[]{
                                new Column("COV_KEY", Types.INTEGER, -2),
                                new Column("LIB_KEY", Types.TINYINT, -3),
                                new Column("FORMAT", Types.NUMERIC, 2, 1), //one of COVARIANCES_FORMAT_*
                                new Column("CONTENT", Types.NUMERIC, 2, 1), //one of COVARIANCES_CONTENT_*
                                new Column("MAT1", Types.NUMERIC, 4, 2),
                                new Column("MF1", Types.NUMERIC, 2, 2),
                                new Column("MT1", Types.NUMERIC, 3, 2),
                                new Column("MAT2", Types.NUMERIC, 4, 3),
                                new Column("MF2", Types.NUMERIC, 2, 3),
                                new Column("MT2", Types.NUMERIC, 3, 3) //MAT/MF/MT pairs identify the sections these data relate to
                            }, constraints);

            // COV_KEY values come from this sequence, and endf_cov_locations reuses them as its
            // own primary key.
            connection.getPolicy().initSequenceForTable(connection, "ENDF_COVARIANCES", "COV_KEY");
        }
    }

    /**
     * Each of the five lookup tables is created on its own, so a database missing only some gets
     * just those; none has foreign keys, and each primary key spans all of its table's columns.
     */
    private void createTablesLookups() throws SQLException {
        if (!connection.getPolicy().tableExist(connection, "ENDF_RESONANCES_MATERIALS")) {
            connection.getPolicy().createTable(connection, "ENDF_RESONANCES_MATERIALS",
                            new Column[]{
                                new Column("Z", Types.NUMERIC, 3, 1),
                                new Column("A", Types.VARCHAR, 8, 1),
                                new Column("STATE", Types.NUMERIC, 2, 1),
                                new Column("ISOTOPE_A", Types.NUMERIC, 3, 0)}, new String[]{
                                "CONSTRAINT pk_endf_resonances_materials PRIMARY KEY (Z, A, STATE, ISOTOPE_A)"});
        }
        if (!connection.getPolicy().tableExist(connection, "ENDF_RESONANCES_LIBRARIES")) {
            // Holds the distinct LIB_KEY values of materials that have resonance rows.
            connection.getPolicy().createTable(connection, "ENDF_RESONANCES_LIBRARIES",
                            new Column[]{
                                new Column("LIB_KEY", Types.TINYINT, -2)}, new String[]{
                                "CONSTRAINT pk_endf_resonances_libraries PRIMARY KEY (LIB_KEY)"});
        }
        if (!connection.getPolicy().tableExist(connection, "ENDF_RESONANCES_NSUB")) {
            connection.getPolicy().createTable(connection, "ENDF_RESONANCES_NSUB",
                            new Column[]{
                                new Column("NSUB", Types.SMALLINT, -2)}, new String[]{
                                "CONSTRAINT pk_endf_resonances_nsub PRIMARY KEY (NSUB)"});
        }
        if (!connection.getPolicy().tableExist(connection, "ENDF_DECAYLINES_MATERIALS")) {
            // Holds the distinct Z, A and STATE triples of materials that have decay-line rows.
            connection.getPolicy().createTable(connection, "ENDF_DECAYLINES_MATERIALS",
                            new Column[]{
                                new Column("Z", Types.NUMERIC, 3, -2),
                                new Column("A", Types.VARCHAR, 8, -2),
                                new Column("STATE", Types.NUMERIC, 2, -2)}, new String[]{
                                "CONSTRAINT pk_endf_decaylines_materials PRIMARY KEY (Z, A, STATE)"});
        }

        if (!connection.getPolicy().tableExist(connection, "ENDF_DECAYLINES_LIBRARIES")) {
            connection.getPolicy().createTable(connection, "ENDF_DECAYLINES_LIBRARIES",
                            new Column[]{
                                new Column("LIB_KEY", Types.TINYINT, -2)}, new String[]{
                                "CONSTRAINT pk_endf_decaylines_libraries PRIMARY KEY (LIB_KEY)"});
        }
    }

    /**
     * Returns join expression to joining libraries and materials tables
     *
     * @return join expression for libraries and materials
     */
    public static String getJoinLibrariesMaterials() {
        // The fragments use the bare table names, so a query using them must list both tables
        // under exactly these names in its FROM clause.
        return "ENDF_LIBRARIES.LIB_KEY = ENDF_MATERIALS.LIB_KEY";
    }

    /**
     * Returns join expression to joining materials and inter tables
     *
     * @return join expression for materials and inter
     */
    public static String getJoinMaterialsInter() {
        return "ENDF_MATERIALS.MAT_KEY = ENDF_INTER.MAT_KEY";
    }

    /**
     * Returns join expression to joining materials and matrix decay tables
     *
     * @return join expression for materials and matrix decay
     */
    public static String getJoinMaterialsMatrixDecay() {
        return "ENDF_MATERIALS.MAT_KEY = ENDF_MATRIX_DECAY.MAT_KEY";
    }

    /**
     * Returns join expression to joining materials and matrix fission tables
     *
     * @return join expression for materials and matrix fission
     */
    public static String getJoinMaterialsMatrixFission() {
        return "ENDF_MATERIALS.MAT_KEY = ENDF_MATRIX_FISSION.MAT_KEY";
    }

    /**
     * Returns join expression to joining materials and search decay lines
     * tables
     *
     * @return join expression for materials and search decay lines
     */
    public static String getJoinMaterialsSearchDecayLines() {
        // ENDF_SEARCH_DECAYLINES has no foreign key, so this join is its only link to a material;
        // rows whose MAT_KEY matches no material drop out.
        return "ENDF_MATERIALS.MAT_KEY = ENDF_SEARCH_DECAYLINES.MAT_KEY";
    }

    /**
     * Returns join expression to joining materials and search resonances tables
     *
     * @return join expression for materials and search resonances
     */
    public static String getJoinMaterialsSearchResonances() {
        // As with decay lines, resonance rows with no matching material are dropped by this join.
        return "ENDF_MATERIALS.MAT_KEY = ENDF_SEARCH_RESONANCES.MAT_KEY";
    }

    /**
     * Returns join expression to joining materials and sections tables
     *
     * @return join expression for materials and sections
     */
    public static String getJoinMaterialsSections() {
        return "ENDF_MATERIALS.MAT_KEY = ENDF_SECTIONS.MAT_KEY";
    }

    /**
     * Refills the five distinct-value lookup tables from the current data; all deleteTable calls
     * run before any INSERT, so each lookup is built only from what the joins find now.
     */
    public void rebuildLookupTables() throws SQLException {
        connection.getPolicy().deleteTable(connection, "endf_resonances_materials");
        connection.getPolicy().deleteTable(connection, "endf_resonances_libraries");
        connection.getPolicy().deleteTable(connection, "endf_resonances_nsub");

        connection.getPolicy().deleteTable(connection, "endf_decaylines_materials");
        connection.getPolicy().deleteTable(connection, "endf_decaylines_libraries");

        // DISTINCT is needed because each lookup's primary key spans exactly the selected columns:
        // a material with three resonance rows sharing one ISOTOPE_A joins to three identical
        // rows, which DISTINCT turns into one.
        connection.safeExecuteUpdate("INSERT INTO endf_resonances_materials(z, a, state, isotope_a) \n"
                + "SELECT DISTINCT z, a, state, isotope_a FROM endf_materials, endf_search_resonances \n"
                + "  WHERE endf_materials.mat_key=endf_search_resonances.mat_key");
        // Only libraries of materials with at least one resonance row are collected, since the
        // inner join drops materials without one.
        connection.safeExecuteUpdate("INSERT INTO endf_resonances_libraries (lib_key) \n"
                + "SELECT DISTINCT lib_key FROM endf_materials, endf_search_resonances \n"
                + "  WHERE endf_materials.mat_key=endf_search_resonances.mat_key");
        // NSUB values are gathered the same way, one row per distinct value among materials that
        // have resonances.
        connection.safeExecuteUpdate("INSERT INTO endf_resonances_nsub (nsub) \n"
                + "SELECT DISTINCT nsub FROM endf_materials, endf_search_resonances \n"
                + "  WHERE endf_materials.mat_key=endf_search_resonances.mat_key");

        // The decay-line lookups mirror the resonance ones but use endf_search_decaylines and keep
        // no isotope column.
        connection.safeExecuteUpdate("INSERT INTO endf_decaylines_materials(z, a, state)  \n"
                + "SELECT DISTINCT z, a, state FROM endf_materials, endf_search_decaylines \n"
                + "\tWHERE endf_materials.mat_key=endf_search_decaylines.mat_key");
        connection.safeExecuteUpdate("INSERT INTO endf_decaylines_libraries (lib_key) \n"
                + "SELECT DISTINCT lib_key FROM endf_materials, endf_search_decaylines \n"
                + "  WHERE endf_materials.mat_key=endf_search_decaylines.mat_key");
    }

    /**
     * Enables or disables constraints (after execution of this method all
     * constraints are enabled or disabled)
     *
     * @param enable true for enabling constraint, false for disabling it
     * @throws SQLException on SQL error
     */
    public void toggleConstraints(boolean enable) throws SQLException {
        // kw is spliced into each statement; with enable false the first becomes ALTER TABLE
        // endf_inter DISABLE CONSTRAINT fk_endf_inter_mat_key, the extra spaces only aligning the
        // source.
        String kw = enable ? "ENABLE" : "DISABLE";
        // These names must match those given when the tables were created, so renaming a
        // constraint above means changing it here too.
        connection.safeExecuteUpdate("ALTER TABLE endf_inter        " + kw + " CONSTRAINT fk_endf_inter_mat_key");
        connection.safeExecuteUpdate("ALTER TABLE endf_inter        " + kw + " CONSTRAINT fk_endf_inter_file_key");
        connection.safeExecuteUpdate("ALTER TABLE endf_locations    " + kw + " CONSTRAINT fk_endf_locations_sections");
        connection.safeExecuteUpdate("ALTER TABLE endf_locations    " + kw + " CONSTRAINT fk_endf_locations_files");
        connection.safeExecuteUpdate("ALTER TABLE endf_materials    " + kw + " CONSTRAINT fk_endf_materials_lib");
        connection.safeExecuteUpdate("ALTER TABLE endf_matrix_decay " + kw + " CONSTRAINT fk_endf_matrix_decay");
        connection.safeExecuteUpdate("ALTER TABLE endf_sections     " + kw + " CONSTRAINT fk_endf_sections_mat");
    }
}
