/*
 * Creates the two NUBASE tables through the connection's DatabasePolicy when they are absent.
 * createSchema makes nubase_versions first, because nubase_materials carries a foreign key to it,
 * and then commits. Each table step checks tableExist first, so running createSchema on a database
 * that already has the tables changes nothing.
 */
package janus.database.local.nubase;

import janus.database.BaseException;
import janus.database.local.AbstractLocalSchema;
import janus.database.local.LocalConnection;

import java.sql.SQLException;
import java.sql.Types;

import org.brametro.jdbc.DatabasePolicy;

/**
 * <code>NUBASESchema</code> creates the NUBASE tables.
 */
public class NUBASESchema extends AbstractLocalSchema
{
	 /**
    * Constructor.
    */
	public NUBASESchema(final LocalConnection connection)
	{
	   	super(connection);
	}
	
	
	/**
    * Hook for adding constraints on tables; no constraint is currently added.
    * @throws NUBASEBaseException If an error happens when accessing the database policy.
    */
	public void addConstraints() throws NUBASEBaseException
	{
	   try
		{
	      connection.getPolicy();
	   }
		catch(SQLException e)
		{   
		    throw new NUBASEBaseException(e);
		}
	}
	
	
	/**
	 * (non-Javadoc)
	 * 
	 * @see janus.database.local.LocalSchema#createSchema()
	 */
	public void createSchema() throws BaseException
	{
	   try
		{
	      // The order matters: the materials table refers to NUBASE_VERSIONS, which must exist
	      // when that foreign key is declared.
	      createTableVersions();
	      createTableMaterials();
	      // The commit puts the new tables in place before NUBASEFilterOutput begins inserting.
	      connection.commit();
	   }
		catch(SQLException e)
		{
		    throw new NUBASEBaseException(e);
		}		
	}

   private void createTableMaterials() throws SQLException
   {
      // The table is created only when missing, so an existing table keeps its old columns even if
      // the definitions below change.
      if (!connection.getPolicy().tableExist(connection, "NUBASE_MATERIALS")) {
          // The primary key allows one row per version, A, Z and state, so repeating a line within
          // one version fails on insert.
          final String[] constraints =
          {
                  "CONSTRAINT pk_nubase_materials PRIMARY KEY (VERSION_KEY, A, Z, STATE)",
                  "CONSTRAINT fk_nubase_materials_versions FOREIGN KEY (VERSION_KEY) REFERENCES NUBASE_VERSIONS" 
          };
          
          // A, Z and STATE are NUMERIC columns with 3, 3 and 2 digits. The VARCHAR sizes bound the
          // NUBASE text each field may hold, for example 12 characters for the mass excess and 100
          // for the decay modes.
          connection.getPolicy().createTable(connection, "NUBASE_MATERIALS",
                      new DatabasePolicy.Column[]
                      {new DatabasePolicy.Column("VERSION_KEY"     , Types.SMALLINT, -2)
                      ,new DatabasePolicy.Column("A"               , Types.NUMERIC, 3, -2)
                      ,new DatabasePolicy.Column("Z"               , Types.NUMERIC, 3, -2)
                      ,new DatabasePolicy.Column("STATE"           , Types.NUMERIC, 2, -2)
                      ,new DatabasePolicy.Column("MASS_EXCESS"     , Types.VARCHAR, 12, -1)
                      ,new DatabasePolicy.Column("MASS_EXCESS_UNCERTAINTY", Types.VARCHAR, 9, -1)
                      ,new DatabasePolicy.Column("EXCITATION_ENERGY", Types.VARCHAR, 10, -1)
                      ,new DatabasePolicy.Column("EXCITATION_ENERGY_UNCERTAINTY", Types.VARCHAR, 8, -1)
                      ,new DatabasePolicy.Column("FLAGS"           , Types.VARCHAR, 4, -1)
                      ,new DatabasePolicy.Column("HALFLIFE"        , Types.VARCHAR, 9, -1)
                      ,new DatabasePolicy.Column("HALFLIFE_UNIT"   , Types.VARCHAR, 3, -1)
                      ,new DatabasePolicy.Column("HALFLIFE_UNCERTAINTY", Types.VARCHAR, 7, -1)
                      ,new DatabasePolicy.Column("SPIN_PARITY"     , Types.VARCHAR, 14, -1)
                      ,new DatabasePolicy.Column("ENSDF_ARCHIVAL_YEAR", Types.VARCHAR, 2, -1)
                      ,new DatabasePolicy.Column("NUBASE_REFERENCES",Types.VARCHAR, 9, -1)
                      ,new DatabasePolicy.Column("DECAY_MODES"      , Types.VARCHAR, 100, -1)
                      },
                      constraints
                     );
          connection.getPolicy().initSequenceForTable(connection, "NUBASE_MATERIALS", "VERSION_KEY");
      }
   }
      
   
   
   
   private void createTableVersions() throws SQLException
   {
      // A version holds only a key and a name of up to 20 characters; the name is what
      // NUBASEFilterOutput looks up and what NUBASEDatatype lists.
      if (!connection.getPolicy().tableExist(connection, "NUBASE_VERSIONS")) {
          final String[] constraints =
          {
                  "CONSTRAINT pk_nubase_versions PRIMARY KEY (VERSION_KEY)"
          };
      connection.getPolicy().createTable(connection, "NUBASE_VERSIONS",
              new DatabasePolicy.Column[] {
                  new DatabasePolicy.Column("VERSION_KEY", Types.SMALLINT, -2),
                  new DatabasePolicy.Column("VERSION_NAME", Types.VARCHAR, 20, -1)
              },
              constraints);
      // The sequence is registered under the same table and column names that NUBASEFilterOutput
      // passes to nextvalForTable when it creates a new version key.
      connection.getPolicy().initSequenceForTable(connection, "NUBASE_VERSIONS", "VERSION_KEY");
      }
   }
   
   private void readOnlyAccount() throws SQLException
   {
      // It may be necessary to grant select to certain accounts
      connection.safeExecuteUpdate("grant select on NUBASE_MATERIALS to janisro");
      connection.safeExecuteUpdate("grant select on NUBASE_VERSIONS to janisro");
   }
   
}
