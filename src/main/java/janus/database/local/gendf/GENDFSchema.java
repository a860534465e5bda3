/*
 * Creates the relational tables that index GENDF data: files, libraries, materials, sections and
 * the locations of sections inside files. Each table is created only when the database policy
 * reports it absent, so running the schema again over an existing database adds only the missing
 * tables. Tables are created in dependency order because each foreign key names a table that must
 * already exist. Every table except GENDF_LOCATIONS also gets a key sequence from the policy. All
 * DDL goes through the shared connection and its policy, and one commit ends the whole run. Two
 * static helpers return the join conditions that queries use between libraries, materials and
 * sections.
 */
package janus.database.local.gendf;

import janus.database.BaseException;
import janus.database.local.AbstractLocalSchema;
import janus.database.local.LocalConnection;

import java.sql.SQLException;
import java.sql.Types;

/**
 * Generic GENDF Schema
 */
public class GENDFSchema extends AbstractLocalSchema {

    public GENDFSchema(LocalConnection connection) {
        super(connection);
    }

    /**
     * Builds the whole schema in one pass and commits once at the end; any SQLException from a
     * step stops the remaining steps and is rethrown as a GENDFBaseException.
     */
    public void createSchema()throws BaseException {
        try {
            // Order matters: libraries must exist before materials (LIB_KEY foreign key),
            // materials before sections (MAT_KEY), and both files and sections before locations
            // (FILE_KEY and SEC_KEY foreign keys); reordering these calls would make a CREATE with
            // a dangling reference fail.
            createTableFiles();
            createTableLibraries();
            createTableMaterials();
            createTableSections();
            createTableLocations();
            // The single commit comes after the last table, so the work of all five steps is
            // committed together.
            connection.commit();
        } catch (SQLException e) {
            // The SQL error is kept as the cause, so callers catching BaseException still see the
            // driver's message.
            throw new GENDFBaseException(e);
        }
    }

    /**
     * Creates the table that records each GENDF file, with its name and zip entry, under an
     * integer FILE_KEY.
     */
    private void createTableFiles() throws SQLException {
        /**
         * GENDF Files (from zip file)
         */
        if(!connection.getPolicy().tableExist(connection, "gendf_files")) {
            // FILE_KEY is the primary key that GENDF_LOCATIONS points to.
            String[] constraints = new String[] {
                "CONSTRAINT PK_GENDF_FILES PRIMARY KEY (FILE_KEY)"
            };
            connection.getPolicy().createTable(
                connection,
                "GENDF_FILES", 
                new org.brametro.jdbc.DatabasePolicy.Column[] {
                    new org.brametro.jdbc.DatabasePolicy.Column("FILE_KEY",Types.INTEGER, -2),
                    new org.brametro.jdbc.DatabasePolicy.Column("FILE_NAME",Types.VARCHAR, 100, -1),
                    new org.brametro.jdbc.DatabasePolicy.Column("ZIP_ENTRY",Types.VARCHAR, 100, -1)
                },
                constraints
            );
            // The sequence is set up only in the same branch that created the table, so an
            // existing table is never given a second sequence.
            connection.getPolicy().initSequenceForTable(
                connection, 
                "GENDF_FILES", 
                "FILE_KEY"
            );
        }
    }

    /**
     * Maps each section to the file that holds it, through an offset and a length.
     */
    private void createTableLocations() throws SQLException { 
        /**
         * GENDF Location (from index file)
         */
        if(!connection.getPolicy().tableExist(connection, "GENDF_LOCATIONS")) {
            // SEC_KEY is both the primary key and a foreign key to GENDF_SECTIONS, so each section
            // has at most one location row and takes its key from there; for that reason no
            // sequence is set up for this table.
            String[] constraints = new String[]{
                "CONSTRAINT pk_gendf_locations PRIMARY KEY (SEC_KEY)",
                "CONSTRAINT fk_gendf_locations_sections FOREIGN KEY (SEC_KEY) REFERENCES GENDF_SECTIONS",
                "CONSTRAINT fk_gendf_locations_files FOREIGN KEY (FILE_KEY) REFERENCES GENDF_FILES"
            };
            connection.getPolicy().createTable(
                connection,
                "GENDF_LOCATIONS", 
                new org.brametro.jdbc.DatabasePolicy.Column[] {
                    new org.brametro.jdbc.DatabasePolicy.Column("SEC_KEY",Types.INTEGER, -2),
                    new org.brametro.jdbc.DatabasePolicy.Column("FILE_KEY",Types.INTEGER, -3),
                    new org.brametro.jdbc.DatabasePolicy.Column("LOC_OFFSET",Types.NUMERIC, 10, -1),
                    new org.brametro.jdbc.DatabasePolicy.Column("LOC_LENGTH",Types.NUMERIC, 10, -1)
                },
                constraints
            );
        }
    }

    /**
     * Creates one row per section of a material, with MF, MT and TEMP values and the owning
     * MAT_KEY.
     */
    private void createTableSections() throws SQLException { 
        /**
         * GENDF Sections (from index file)
         */
        if(!connection.getPolicy().tableExist(connection, "GENDF_SECTIONS")) {
            // The MAT_KEY foreign key means each section must refer to a material row that already
            // exists.
            String[] constraints = new String[]{
                "CONSTRAINT pk_gendf_sections PRIMARY KEY (SEC_KEY)",
                "CONSTRAINT fk_gendf_sections_mat FOREIGN KEY (MAT_KEY) REFERENCES GENDF_MATERIALS"
            };
            connection.getPolicy().createTable(
                connection,
                "GENDF_SECTIONS", 
                new org.brametro.jdbc.DatabasePolicy.Column[] {
                    new org.brametro.jdbc.DatabasePolicy.Column("SEC_KEY",Types.INTEGER, -2),
                    new org.brametro.jdbc.DatabasePolicy.Column("MAT_KEY",Types.INTEGER, -3),
                    new org.brametro.jdbc.DatabasePolicy.Column("MF",Types.NUMERIC, 2, 1),
                    new org.brametro.jdbc.DatabasePolicy.Column("MT",Types.NUMERIC, 3, 2),
                    new org.brametro.jdbc.DatabasePolicy.Column("TEMP",Types.DOUBLE, 3)
                },
                constraints
            );
            // SEC_KEY values for new sections come from this sequence; GENDF_LOCATIONS reuses
            // those same values.
            connection.getPolicy().initSequenceForTable(
                connection, 
                "GENDF_SECTIONS", 
                "SEC_KEY"
            );
        }
    }

    /**
     * Creates one row per material of a library, holding MAT, Z, A and STATE.
     */
    private void createTableMaterials() throws SQLException { 
        /**
         * GENDF Materials (from index file)
         */
        if(!connection.getPolicy().tableExist(connection, "GENDF_MATERIALS")) {
            // LIB_KEY ties each material to an existing library row.
            String[] constraints = new String[]{
                "CONSTRAINT pk_gendf_materials PRIMARY KEY (MAT_KEY)",
                "CONSTRAINT fk_gendf_materials_lib FOREIGN KEY (LIB_KEY) REFERENCES GENDF_LIBRARIES"
            };
            // LIB_KEY here is TINYINT, the same type as the primary key of GENDF_LIBRARIES that it
            // references.
            connection.getPolicy().createTable(
                connection, 
                "GENDF_MATERIALS", 
                new org.brametro.jdbc.DatabasePolicy.Column[] {
                    new org.brametro.jdbc.DatabasePolicy.Column("MAT_KEY",Types.INTEGER, -2),
                    new org.brametro.jdbc.DatabasePolicy.Column("LIB_KEY",Types.TINYINT, -3),
                    new org.brametro.jdbc.DatabasePolicy.Column("MAT",Types.SMALLINT, 1),
                    new org.brametro.jdbc.DatabasePolicy.Column("Z",Types.NUMERIC, 3, 1),
                    new org.brametro.jdbc.DatabasePolicy.Column("A",Types.NUMERIC, 3, 1),
                    new org.brametro.jdbc.DatabasePolicy.Column("STATE",Types.NUMERIC, 2, 1)
                },
                constraints
            );
            connection.getPolicy().initSequenceForTable(
                connection, 
                "GENDF_MATERIALS", 
                "MAT_KEY"
            );
        }
    }

    /**
     * Creates the library table, a name under a small integer key; it has no foreign keys, so it
     * can be created first.
     */
    private void createTableLibraries() throws SQLException { 
        /**
         * GENDF Libraries (from index file)
         */
        if(!connection.getPolicy().tableExist(connection, "GENDF_LIBRARIES")) {
            String[] constraints = new String[]{
                "CONSTRAINT pk_gendf_libraries PRIMARY KEY (LIB_KEY)" 
            };
            connection.getPolicy().createTable(
                connection,
                "GENDF_LIBRARIES", 
                new org.brametro.jdbc.DatabasePolicy.Column[] {
                    new org.brametro.jdbc.DatabasePolicy.Column("LIB_KEY",Types.TINYINT, -2),
                    new org.brametro.jdbc.DatabasePolicy.Column("LIB_NAME",Types.VARCHAR, 20, -1)
                },
                constraints
            );
            // LIB_KEY values come from this sequence and are then copied into GENDF_MATERIALS
            // rows.
            connection.getPolicy().initSequenceForTable(
                connection, 
                "GENDF_LIBRARIES", 
                "LIB_KEY"
            );
        }
    }

    public void addConstraints() throws GENDFBaseException {
        try {
            connection.getPolicy();
        } catch(SQLException e) {
            throw new GENDFBaseException(e);
        }
    }

    private void readOnlyAccount() throws SQLException { 
        /**
         * Grant read-only access on the GENDF tables to the janisro account
         */
        connection.safeExecuteUpdate( "grant select on GENDF_FILES to janisro" );
        connection.safeExecuteUpdate( "grant select on GENDF_LIBRARIES to janisro" );
        connection.safeExecuteUpdate( "grant select on GENDF_MATERIALS to janisro" );
        connection.safeExecuteUpdate( "grant select on GENDF_SECTIONS to janisro" );
        connection.safeExecuteUpdate( "grant select on GENDF_LOCATIONS to janisro" );

    }

    //---- Join methods.

    /**
     * join libraries with materials condition.
     */
    public static String getJoinLibrariesMaterials() {
        // Returns a plain SQL condition, with no WHERE or AND, meant to be joined into a larger
        // query that names both tables.
        return "GENDF_LIBRARIES.LIB_KEY = GENDF_MATERIALS.LIB_KEY";
    }

    /**
     * join materials with sections condition.
     */
    public static String getJoinMaterialsSections() {
        // Same form as the library join; chaining both conditions links libraries to sections
        // through materials.
        return "GENDF_MATERIALS.MAT_KEY = GENDF_SECTIONS.MAT_KEY";
    }

}
