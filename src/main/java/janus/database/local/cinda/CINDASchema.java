/*
 * Creates and maintains the tables of the local CINDA database through the connection's
 * DatabasePolicy. createSchema always creates and fills the dictionary tables; unless only
 * dictionaries are requested, it then creates the main lines table, the files table, the locations
 * table and the lookup tables, and commits only after every step succeeds. The lines and files
 * tables are created before locations because the locations table has foreign keys to both. Each
 * table is created only when it does not already exist, so the schema can be created again without
 * errors. The lookup tables hold distinct values copied from CINDA_LINES by rebuildLookupTables,
 * and isLegacySchema tells the current layout apart from the legacy CINDA2002 one.
 */
package janus.database.local.cinda;

import janus.database.BaseException;
import janus.database.local.AbstractLocalSchema;
import janus.database.local.LocalConnection;

import java.sql.SQLException;
import java.sql.Types;

import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicy.Column;

/**
 *  Manage schema of CINDA local database.
 */
public class CINDASchema extends AbstractLocalSchema {

	/**
	 * Passed unchanged to createAndFillTablesDictionaries on every createSchema call, including
	 * calls that create dictionaries only.
	 */
	public static final int[] USED_DICTIONARIES = { 3, 4, 5, 6, 7, 45, 47, 48, 52, 113, 144, 207, 235 };

	public CINDASchema(LocalConnection connection) {
		super(connection);
	}
	
	/**
	 * Any SQLException is wrapped in CINDABaseException, and commit is reached only when every
	 * creation step has succeeded.
	 */
	public void createSchema( boolean dictionariesOnly ) throws BaseException {
		try {
			DatabasePolicy policy = connection.getPolicy() ;
			createAndFillTablesDictionaries( policy, USED_DICTIONARIES );
			if( !dictionariesOnly ){
				// Lines and files must exist before locations, because the locations table's
				// foreign keys refer to both.
				createTableLines( policy ) ;
				createTableFiles( policy ) ;
				createTableLocations( policy ) ;
				createTableLookups( policy ) ;
			}
			connection.commit() ;
		}catch( SQLException se ){
			throw new CINDABaseException(se) ;
		}
	}

	/**
	 * The FILE_KEY sequence is set up only together with a newly created table; an existing table
	 * is left untouched.
	 */
	private void createTableFiles(DatabasePolicy policy) throws SQLException {
		if( !policy.tableExist(connection, "CINDA_FILES") ){
			String[] constraints = {"CONSTRAINT PK_CINDA_FILES PRIMARY KEY (FILE_KEY)"} ;
			policy.createTable(connection,
				"CINDA_FILES",
				new Column[] {
					new Column( "FILE_KEY", Types.SMALLINT, -2 ),
					new Column( "FILE_NAME", Types.VARCHAR, 100, -1 ),
					new Column( "ZIP_ENTRY", Types.VARCHAR,100,-1 ) },
				constraints) ;
			policy.initSequenceForTable( connection, "CINDA_FILES", "FILE_KEY" ) ;
		}
	}
	
	private void readOnlyAccount() throws SQLException {
		connection.safeExecuteUpdate("GRANT SELECT ON CINDA_FILES TO janisro");
		connection.safeExecuteUpdate("GRANT SELECT ON CINDA_LOCATIONS TO janisro");
		connection.safeExecuteUpdate("GRANT SELECT ON CINDA_LINES TO janisro");
	}

	/**
	 * ID is both the primary key and a foreign key to CINDA_LINES, so each line has at most one
	 * location. The files reference names no column, so by SQL rules it targets the primary key of
	 * CINDA_FILES, which is FILE_KEY.
	 */
	private void createTableLocations(DatabasePolicy policy) throws SQLException {
		if( !policy.tableExist(connection, "CINDA_LOCATIONS") ){
			String[] constraints = new String[] {
					"CONSTRAINT PK_CINDA_LOCATIONS PRIMARY KEY (ID)",
					"CONSTRAINT FK_CINDA_LOCATIONS_ENTRIES FOREIGN KEY (ID) REFERENCES CINDA_LINES (ID)",
					"CONSTRAINT FK_CINDA_LOCATIONS_FILES FOREIGN KEY (FILE_KEY) REFERENCES CINDA_FILES" } ;
			policy.createTable(connection,
				"CINDA_LOCATIONS",
				new Column[] {
					new Column( "ID",        Types.NUMERIC, 7,  -2 ),
					new Column( "FILE_KEY",  Types.SMALLINT,    -3 ),
					new Column( "LOC_OFFSET", Types.NUMERIC, 10, -1 ),
					new Column( "LOC_LENGTH", Types.NUMERIC, 10, -1 ) },
				constraints) ;
		}		
	}

	/**
	 * The unique constraint stops a second row with the same block, sequence, material,
	 * quantities, reactions and institute. ID values come from the sequence initialised right
	 * after the table is created.
	 */
	private void createTableLines(DatabasePolicy policy) throws SQLException {
		if( !policy.tableExist(connection, "CINDA_LINES") ){
			String[] constraints = new String[] {
					"CONSTRAINT PK_LINES PRIMARY KEY (ID)",
					"CONSTRAINT CK_BLOCK_ID UNIQUE (BLOCK, SEQUENCE, Z_NO, A, STATE, Q, OLDQ, REACTION_IN, REACTION_OUT, AREA, COUNTRY, LAB)" } ;
			policy.createTable(connection,
				"CINDA_LINES",
				new Column[] {
					new Column( "ID",            Types.NUMERIC, 7,   -2 ),
					new Column( "BLOCK",         Types.VARCHAR, 5,   1 ),
					new Column( "SEQUENCE",      Types.NUMERIC, 4,   1 ),
					new Column( "Z_NO",          Types.NUMERIC, 3,   1 ),
					new Column( "A",             Types.VARCHAR, 3,   1 ),
					new Column( "STATE",         Types.NUMERIC, 1,   1 ),
					new Column( "REACTION_IN",   Types.VARCHAR, 15,  1 ),
					new Column( "REACTION_OUT",  Types.VARCHAR, 15,  1 ),
					new Column( "Q",             Types.VARCHAR, 3,   1 ),
					new Column( "OLDQ",          Types.VARCHAR, 3,   1 ),
					new Column( "AREA",          Types.NUMERIC, 1,   1 ),
					new Column( "COUNTRY",       Types.VARCHAR, 3,   1 ),
					new Column( "LAB",           Types.VARCHAR, 3,   1 ),
					new Column( "WORKTYPE",      Types.VARCHAR, 1,   -1 ),
					new Column( "READERCODE",    Types.VARCHAR, 2,   -1 ),
					new Column( "EMIN",          Types.DOUBLE,       -1 ),
					new Column( "EMAX",          Types.DOUBLE,       -1 ),
					new Column( "E_MIN",         Types.VARCHAR, 7,   -1 ),
					new Column( "E_MAX",         Types.VARCHAR, 7,   -1 ),
					new Column( "HIERARCHY",     Types.NUMERIC, 1,   -1 ),
					new Column( "REFERENCE",     Types.VARCHAR, 22,  -1 ),
					new Column( "REFTYPE",       Types.VARCHAR, 1,   -1 ),
					new Column( "REFERENCE_CODE",Types.VARCHAR, 22,  -1 ),
					new Column( "REFDATEYEAR",   Types.NUMERIC, 4,   -1 ),
					new Column( "REFDATEMONTH",  Types.NUMERIC, 2,   -1 ),
					new Column( "COMMENTS",      Types.VARCHAR, 38,  -1 ),
					new Column( "MODDATE",       Types.DATE,         -1 ),
					new Column( "MORELABS",      Types.VARCHAR, 255, -1 ),
					new Column( "NUCPROD",       Types.VARCHAR, 255, -1 ),
					new Column( "X4REAC",        Types.VARCHAR, 255, -1 )},
				constraints
			) ;
			
			policy.initSequenceForTable( connection, "CINDA_LINES", "ID" ) ;

		}
	}

	/**
	 * Each lookup table's primary key spans all of its columns, so every value or combination is
	 * stored once. Each table is created only when absent, independently of the others.
	 */
	private void createTableLookups(DatabasePolicy policy) throws SQLException {
		if( !policy.tableExist(connection, "CINDA_LOOKUPS_MATERIALS") ){
			String[] constraints = {
					"CONSTRAINT PK_CINDA_LOOKUPS_MATERIALS PRIMARY KEY (Z_NO, A, STATE)" } ;
			policy.createTable(connection,
				"CINDA_LOOKUPS_MATERIALS",
				new Column[] {
					new Column( "Z_NO",   Types.NUMERIC, 3, -2 ),
					new Column( "A",      Types.VARCHAR, 3, -2 ),
					new Column( "STATE",  Types.NUMERIC, 1, -2 )},
				constraints
			) ;
		}
		if( !policy.tableExist(connection, "CINDA_LOOKUPS_REACTION_INS") ){
			String[] constraints = {
					"CONSTRAINT PK_CINDA_LOOKUPS_REACTION_INS PRIMARY KEY (REACTION_IN)" } ;
			policy.createTable(connection,
				"CINDA_LOOKUPS_REACTION_INS",
				new Column[] {
					new Column( "REACTION_IN", Types.VARCHAR, 15, -2 )},
				constraints
			) ;
		}
		if( !policy.tableExist(connection, "CINDA_LOOKUPS_REACTION_OUTS") ){
			String[] constraints = {
					"CONSTRAINT PK_CINDA_LOOKUPS_REACTION_OUTS PRIMARY KEY (REACTION_OUT)" } ;
			policy.createTable(connection,
				"CINDA_LOOKUPS_REACTION_OUTS",
				new Column[] {
					new Column( "REACTION_OUT", Types.VARCHAR, 15, -2 )},
				constraints
			) ;
		}
		if( !policy.tableExist(connection, "CINDA_LOOKUPS_QUANTITIES") ){
			String[] constraints = {
					"CONSTRAINT PK_CINDA_LOOKUPS_QUANTITIES PRIMARY KEY (Q)" } ;
			policy.createTable(connection,
				"CINDA_LOOKUPS_QUANTITIES",
				new Column[] {
					new Column( "Q", Types.VARCHAR, 3, -2 )},
				constraints
			) ;
		}	
		if( !policy.tableExist(connection, "CINDA_LOOKUPS_INSTITUTES") ){
			String[] constraints = {
					"CONSTRAINT PK_CINDA_LOOKUPS_INSTITUTES PRIMARY KEY (AREA, COUNTRY, LAB)" } ;
			policy.createTable(connection,
				"CINDA_LOOKUPS_INSTITUTES",
				new Column[] {
					new Column( "AREA",    Types.NUMERIC, 1, -2 ),
					new Column( "COUNTRY", Types.VARCHAR, 3, -2 ),
					new Column( "LAB",     Types.VARCHAR, 3, -2 )},
				constraints
			) ;
		}	
		if( !policy.tableExist(connection, "CINDA_LOOKUPS_REFERENCES") ){
			String[] constraints = {
					"CONSTRAINT PK_CINDA_LOOKUPS_REFERENCES PRIMARY KEY (REFTYPE, REFERENCE_CODE)" } ;
			policy.createTable(connection,
				"CINDA_LOOKUPS_REFERENCES",
				new Column[] {
					new Column( "REFTYPE",         Types.VARCHAR, 1,  -2 ),
					new Column( "REFERENCE_CODE",  Types.VARCHAR, 22, -2 )},
				constraints
			) ;
		}	
		if( !policy.tableExist(connection, "CINDA_LOOKUPS_WORKTYPES") ){
			String[] constraints = {
					"CONSTRAINT PK_CINDA_LOOKUPS_WORKTYPES PRIMARY KEY (WORKTYPE)" } ;
			policy.createTable(connection,
				"CINDA_LOOKUPS_WORKTYPES",
				new Column[] {
						new Column( "WORKTYPE",        Types.VARCHAR, 1, -2 )},
				constraints
			) ;
		}	
	}

	/**
	 * Each lookup table is emptied with deleteTable and then refilled with DISTINCT values from
	 * CINDA_LINES; the INSERT right after each delete needs the table to still exist. Quantities,
	 * institutes and work types skip NULLs, and references keep only the listed reftype letters
	 * with a non-null code. Nothing is committed here.
	 */
	void rebuildLookupTables() throws SQLException {
		DatabasePolicy policy = connection.getPolicy() ;
		policy.deleteTable( connection, "cinda_lookups_materials" ) ;
		connection.safeExecuteUpdate( "INSERT INTO cinda_lookups_materials SELECT DISTINCT z_no, a, state FROM cinda_lines" ) ;
		policy.deleteTable( connection, "cinda_lookups_reaction_ins" ) ;
		connection.safeExecuteUpdate( "INSERT INTO cinda_lookups_reaction_ins SELECT DISTINCT reaction_in FROM cinda_lines" ) ;
		policy.deleteTable( connection, "cinda_lookups_reaction_outs" ) ;
		connection.safeExecuteUpdate( "INSERT INTO cinda_lookups_reaction_outs SELECT DISTINCT reaction_out FROM cinda_lines" ) ;
		policy.deleteTable( connection, "cinda_lookups_quantities" ) ;
		connection.safeExecuteUpdate( "INSERT INTO cinda_lookups_quantities SELECT DISTINCT q FROM cinda_lines WHERE q IS NOT NULL" ) ;
		policy.deleteTable( connection, "cinda_lookups_references" ) ;
		connection.safeExecuteUpdate( "INSERT INTO cinda_lookups_references SELECT DISTINCT reftype, reference_code FROM cinda_lines " +
			"WHERE reftype IN ('A','B','C','J','K','P','R','S') AND reference_code IS NOT NULL" ) ;
		policy.deleteTable( connection, "cinda_lookups_institutes" ) ;
		connection.safeExecuteUpdate( "INSERT INTO cinda_lookups_institutes SELECT DISTINCT area, country, lab FROM cinda_lines WHERE area IS NOT NULL" ) ;
		policy.deleteTable( connection, "cinda_lookups_worktypes" ) ;
		connection.safeExecuteUpdate( "INSERT INTO cinda_lookups_worktypes SELECT DISTINCT worktype FROM cinda_lines WHERE worktype IS NOT NULL" ) ;
	}

	/**
	 * Returns false when only CINDA_LINES exists and true when only CINDA2002 exists; it throws
	 * when both or neither exist. The result matches the isLegacySchema flag that
	 * CINDALocalSearchResults takes to choose its column layout.
	 */
	public static boolean isLegacySchema( LocalConnection connection ) throws SQLException{
		boolean newCinda = connection.getPolicy().tableExist( connection, "CINDA_LINES" ) ;
		boolean legacyCinda = connection.getPolicy().tableExist( connection, "CINDA2002" ) ;
		if( newCinda ){
			if( legacyCinda )
				throw new SQLException( "Both CINDA_LINES and CINDA2002 tables are present" ) ;
			return false ;
		}
		if( legacyCinda )
			return true ;
		throw new SQLException( "Neither CINDA_LINES nor CINDA2002 tables are present" ) ;
	}
}
