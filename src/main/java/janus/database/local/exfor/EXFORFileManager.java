/*
 * Manages the files loaded into an EXFOR local base. It extends the generic local file manager
 * with one extra action that empties every EXFOR and dictionary table, and it supplies the EXFOR
 * table names the superclass needs. Deleting one or several files removes their rows from the
 * dependent tables, deletes the file records, rebuilds the lookup tables and then commits. Every
 * SQLException is wrapped in a LocalBaseException.
 */
package janus.database.local.exfor;

import janus.database.local.LocalBaseException;
import janus.database.local.LocalFileEntry;
import janus.database.local.LocalFileManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Manages files present in a EXFOR base.
 */
public class EXFORFileManager
  extends LocalFileManager {

  /** logger */
  static private final Logger logger = Logger.getLogger(EXFORFileManager.class);
  
  /** constants */
  static private final String ACTION_CLEAR_EXFOR_AND_DICTS="Clear EXFOR & dicts";
  
  /**
   * Only constructor.
   *
   * @param parentBase the base whose files are managed
   */
  public EXFORFileManager(EXFORBase parentBase) {
  	super(parentBase);
  }

  

  /**
   * The inherited actions come first and the EXFOR clearing action is added after them.
   */
  public List getActions() {
  	List result = new ArrayList();
  	result.addAll(super.getActions());
    result.add(ACTION_CLEAR_EXFOR_AND_DICTS);
  	return result;
  }
  
  
  
  
  public void execute(String actionLabel) throws LocalBaseException {
  	// The superclass handles its own labels first, and only the EXFOR clearing label is handled
  	// here.
  	super.execute(actionLabel);

    // execute this action
    if (ACTION_CLEAR_EXFOR_AND_DICTS.equals(actionLabel))
      clearEXFORAndDictsTables();
  }

  
  

  public List getFilesList() throws LocalBaseException {
  	// File records for this base live in the exfor_files table.
  	return getFilesList("exfor_files");
  }

  

  /**
   * Deletes the data of the files whose keys are given as a comma-separated list such as "3,7,12".
   * Child tables are cleared first because their subqueries reach the files through exfor_ptrs and
   * exfor_locations; if those rows went first, the children would no longer match and would be
   * left behind.
   */
  private void deleteFiles(String inStr) throws SQLException {
    connection.safeExecuteUpdate("DELETE FROM exfor_authors WHERE ptr_key IN "+
        "(SELECT ptr_key FROM exfor_ptrs WHERE acc IN "+
        "(SELECT acc FROM exfor_locations WHERE file_key IN ("+inStr+")))");
    connection.safeExecuteUpdate("DELETE FROM exfor_references WHERE ptr_key IN "+
        "(SELECT ptr_key FROM exfor_ptrs WHERE acc IN "+
        "(SELECT acc FROM exfor_locations WHERE file_key IN ("+inStr+")))");
    connection.safeExecuteUpdate("DELETE FROM exfor_rel_references WHERE ptr_key IN "+
        "(SELECT ptr_key FROM exfor_ptrs WHERE acc IN "+
        "(SELECT acc FROM exfor_locations WHERE file_key IN ("+inStr+")))");
    connection.safeExecuteUpdate("DELETE FROM exfor_monit_references WHERE ptr_key IN "+
        "(SELECT ptr_key FROM exfor_ptrs WHERE acc IN "+
        "(SELECT acc FROM exfor_locations WHERE file_key IN ("+inStr+")))");
    connection.safeExecuteUpdate("DELETE FROM exfor_reactions WHERE ptr_key IN "+
        "(SELECT ptr_key FROM exfor_ptrs WHERE acc IN "+
        "(SELECT acc FROM exfor_locations WHERE file_key IN ("+inStr+")))");
    connection.safeExecuteUpdate("DELETE FROM exfor_freetexts WHERE ptr_key IN "+
        "(SELECT ptr_key FROM exfor_ptrs WHERE acc IN "+
        "(SELECT acc FROM exfor_locations WHERE file_key IN ("+inStr+")))");

    connection.safeExecuteUpdate("DELETE FROM exfor_codes WHERE ptr_key IN "+
        "(SELECT ptr_key FROM exfor_ptrs WHERE acc IN "+
        "(SELECT acc FROM exfor_locations WHERE file_key IN ("+inStr+")))");
    // delete code values which are not used anymore
    connection.safeExecuteUpdate("DELETE FROM exfor_code_values cv WHERE NOT EXISTS "+
        "(SELECT code_value_key FROM exfor_codes c WHERE c.code_value_key = cv.code_value_key)");
    
    // continue cleaning the base
    connection.safeExecuteUpdate("DELETE FROM exfor_ptrs WHERE acc IN "+
        "(SELECT acc FROM exfor_locations WHERE file_key IN ("+inStr+"))");
    // Columns are deleted while exfor_locations still maps their acc to the given files.
    connection.safeExecuteUpdate("DELETE FROM exfor_columns c WHERE acc IN "+
        "(SELECT acc FROM exfor_locations l WHERE file_key IN ("+inStr+"))");
    // The locations can go now that every table found through them has been cleared.
    connection.safeExecuteUpdate("DELETE FROM exfor_locations WHERE file_key IN ("+inStr+")");
    // An entry is removed only when no column refers to its acc, so entries still used by other
    // files are kept.
    connection.safeExecuteUpdate("DELETE FROM exfor_entries e "+
    	"WHERE acc NOT IN (SELECT acc FROM exfor_columns c)");
    // The file records are deleted last, after everything that depends on them.
    connection.safeExecuteUpdate("DELETE FROM exfor_files WHERE file_key IN ("+inStr+")");
  }
    

  
  public void deleteFile(LocalFileEntry fe) throws LocalBaseException {
    logger.debug("Delete EXFOR file entry "+fe.getFileKey());
    try {
      // A single file key becomes a one-element list for the shared delete query.
      deleteFiles(Integer.toString(fe.getFileKey()));
      // rebuild lookups tables
      updateLookupTables();
      // commit changes
      connection.commit();
    }
    catch (SQLException e) {
      throw new LocalBaseException(e);
    }
  }

  

  public void deleteFiles(Set fileEntries) throws LocalBaseException {
    logger.debug("Delete "+fileEntries.size()+" ENDF file entry(ies) ");
    try {
      StringBuffer sbIn = new StringBuffer();
      LocalFileEntry fe;
      int i = 0;
      // Counter i starts at zero, so the first flush happens at i = 100 with 101 keys (i =
      // 0..100); each later flush holds 100 keys (for example i = 101..200).
      for (Iterator it = fileEntries.iterator(); it.hasNext(); i++) {
        fe = (LocalFileEntry)it.next();
        sbIn.append((sbIn.length() > 0) ? "," : "");
        sbIn.append( fe.getFileKey() );
        // flush the keys in batches
        if (i > 0 && i % 100 == 0 ) {
          deleteFiles(sbIn.toString());
          sbIn.setLength(0);
        }
      }
      // Sends whatever keys are left after the last full batch; for an empty set nothing is
      // deleted, but the lookup tables are still rebuilt and the connection committed.
      if (sbIn.length() > 0)
        deleteFiles(sbIn.toString());
      // rebuild lookups tables
      updateLookupTables();
      // commit changes
      connection.commit();
    }
    catch (SQLException e) {
      throw new LocalBaseException(e);
    }
  }

  

  private void updateLookupTables() throws LocalBaseException {
    try {
    	// The lookup tables are rebuilt from whatever rows remain after the deletes.
    	EXFORSchema schema = new EXFORSchema(connection);
      schema.rebuildLookupTables();
    }
    catch (SQLException e) {
      throw new LocalBaseException(e);
    }
  }


	/**
	 * Constraints are turned off so tables can be truncated in any order; they are turned back on
	 * even if a truncate fails.
	 */
	private void clearEXFORAndDictsTables() throws LocalBaseException {
    logger.debug("Clear EXFOR and dictionaries tables");

    try {
      // disable constraints
			EXFORSchema schema = new EXFORSchema(connection);
			// Constraints are switched off through the schema helper before any truncate runs.
			schema.toggleConstraints(false);
			try {
			
			// truncate all EXFOR tables
			connection.safeExecuteUpdate("TRUNCATE TABLE exfor_authors");
			connection.safeExecuteUpdate("TRUNCATE TABLE exfor_references");
			connection.safeExecuteUpdate("TRUNCATE TABLE exfor_monit_references");
			connection.safeExecuteUpdate("TRUNCATE TABLE exfor_rel_references");
			
			connection.safeExecuteUpdate("TRUNCATE TABLE exfor_reactions");
			connection.safeExecuteUpdate("TRUNCATE TABLE exfor_freetexts");
			
			connection.safeExecuteUpdate("TRUNCATE TABLE exfor_codes");
			connection.safeExecuteUpdate("TRUNCATE TABLE exfor_code_values");
			
			connection.safeExecuteUpdate("TRUNCATE TABLE exfor_ptrs");
			connection.safeExecuteUpdate("TRUNCATE TABLE exfor_columns");
			
			connection.safeExecuteUpdate("TRUNCATE TABLE exfor_locations");
			connection.safeExecuteUpdate("TRUNCATE TABLE exfor_entries");
			
			connection.safeExecuteUpdate("TRUNCATE TABLE exfor_files");
			// truncate all small field tables
			for (int i = 1; i <= 9; i++)
				connection.safeExecuteUpdate("TRUNCATE TABLE exfor_sf" + i + "s");
			// The small-field tables exfor_sf1s to exfor_sf9s were emptied by the loop above;
			// quantities and the lookup tables follow.
			connection.safeExecuteUpdate("TRUNCATE TABLE exfor_quantities");
			connection.safeExecuteUpdate("TRUNCATE TABLE exfor_lookups_references");
			connection.safeExecuteUpdate("TRUNCATE TABLE exfor_lookups_codeds");
			// truncate used dictionaries
			for (int i = 0; i < EXFORSchema.USED_DICTIONARIES.length; i++)
				connection.safeExecuteUpdate("TRUNCATE TABLE dic_" + EXFORSchema.USED_DICTIONARIES[i]);
			} finally {
			//  restore constraints
			schema.toggleConstraints(true);
			}
		}
    catch (SQLException e) {
      throw new LocalBaseException(e);
    }
  }
  
  
  
  /* (non-Javadoc)
	 * @see janus.database.local.LocalFileManager#getFileExpectedLength(janus.database.local.LocalFileEntry)
	 */
	protected long getFileExpectedLength(LocalFileEntry fe) throws LocalBaseException {
		// Uses the exfor_locations table to work out the expected length for the entry's file key.
		return getFileExpectedLength("exfor_locations", fe.getFileKey());
	}  

}
