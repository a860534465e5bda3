/*
 * Manages the ENDF files recorded in the local database: it lists them, deletes one or many of
 * them together with the rows only they keep referenced, and offers an extra action that empties
 * every ENDF table. Deletion works bottom-up. Rows keyed by file_key go first, then orphan cleanup
 * walks upward from sections and covariances to materials and libraries. Finally the lookup tables
 * are rebuilt through ENDFSchema before a COMMIT. The action list and its dispatch extend those of
 * the parent file manager, and all SQL runs through the inherited connection.
 */
package janus.database.local.endf;

import janus.database.local.LocalBaseException;
import janus.database.local.LocalFileEntry;
import janus.database.local.LocalFileManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ENDFFileManager extends LocalFileManager {
    
    // Fields
    ///////////
    private static final Logger logger = Logger.getLogger( ENDFFileManager.class );
    /**
     * This label is both shown among the actions and matched in execute, so one constant keeps the
     * two identical.
     */
    private static final String ACTION_CLEAR_ENDF = "Clear ENDF";
    
    
    ///////////////////////////////// Methods //////////////////////////////////////
    
    // Constructor
    ////////////////////
    public ENDFFileManager( ENDFBase parentBase ) {
         super( parentBase );
    }
    
    
     /**
      * The parent's actions come first, and the ENDF clear action is appended last.
      */
     public List getActions() {
        List result = new ArrayList();
         
        result.addAll( super.getActions() );
        result.add( ACTION_CLEAR_ENDF );
         
        return result;
    }
     
     public void execute( String actionLabel ) throws LocalBaseException {
        
        // The parent handles its own labels first. The clear label is then tested on its own, so a
        // label known to both would run both.
        super.execute( actionLabel );
         
        if ( ACTION_CLEAR_ENDF.equals( actionLabel ) ) {
            clearENDFTables();
        }
    }
     
     
    /**
     * @throws LocalBaseException
     * @return List
     */
    public List getFilesList()
                 throws LocalBaseException {
        
        // Delegates to the shared lookup, naming the table that holds the ENDF file entries.
        return getFilesList( "endf_files" );
    }
    
    
    /**
     * @param fe LocalFileEntry
     * @throws LocalBaseException
     */
    public void deleteFile( LocalFileEntry fe )
                 throws LocalBaseException {
        
        logger.debug( "Delete ENDF file entry " + fe.getFileKey() );

        try {
            // Rows that reference the file by file_key are removed before the endf_files row
            // itself, so no endf_inter or location row is left pointing at a missing file.
            connection.safeExecuteUpdate( "DELETE FROM endf_inter WHERE file_key = " + fe.getFileKey() );
            
            // Delete the file's locations, then the entries
            // of upper levels that are no longer referenced
            connection.safeExecuteUpdate( "DELETE FROM endf_locations WHERE file_key = " + fe.getFileKey() );
            connection.safeExecuteUpdate( "DELETE FROM endf_cov_locations WHERE file_key = " + fe.getFileKey() );
            connection.safeExecuteUpdate( "DELETE FROM endf_files WHERE file_key = " + fe.getFileKey() );
            // Orphan cleanup must keep this order. Sections and covariances lose their locations
            // first, and only then do the material-level tables test endf_sections for remaining
            // references.
            connection.safeExecuteUpdate( "DELETE FROM endf_sections s WHERE NOT EXISTS (SELECT sec_key FROM endf_locations l WHERE l.sec_key = s.sec_key)" );
            connection.safeExecuteUpdate( "DELETE FROM endf_covariances c WHERE NOT EXISTS (SELECT cov_key FROM endf_cov_locations cl WHERE cl.cov_key = c.cov_key)" );
            // Only fission matrix rows with product=0 are pruned; other rows are left in place.
            connection.safeExecuteUpdate( "DELETE FROM endf_matrix_fission mf WHERE product=0 AND NOT EXISTS (SELECT mat_key FROM endf_sections s WHERE s.mat_key = mf.mat_key)" );
            connection.safeExecuteUpdate( "DELETE FROM endf_matrix_decay md WHERE NOT EXISTS (SELECT mat_key FROM endf_sections s WHERE s.mat_key = md.mat_key)" );
            connection.safeExecuteUpdate( "DELETE FROM endf_search_resonances r WHERE NOT EXISTS (SELECT mat_key FROM endf_sections s WHERE s.mat_key = r.mat_key)" );
            connection.safeExecuteUpdate( "DELETE FROM endf_search_decaylines d WHERE NOT EXISTS (SELECT mat_key FROM endf_sections s WHERE s.mat_key = d.mat_key)" );
            // Materials whose mat is null are kept even when no section refers to them.
            connection.safeExecuteUpdate( "DELETE FROM endf_materials m WHERE mat IS NOT NULL AND NOT EXISTS (SELECT mat_key FROM endf_sections s WHERE s.mat_key = m.mat_key)" );
            // The subquery is uncorrelated, so library rows are removed only when endf_materials
            // has no rows left at all.
            connection.safeExecuteUpdate( "DELETE FROM endf_libraries WHERE NOT EXISTS (SELECT lib_key FROM endf_materials)" );

            // The lookup tables are rebuilt after every deletion so they reflect only the
            // remaining data; the COMMIT then makes the whole delete permanent together.
            updateLookupTables();
            
            connection.safeExecuteUpdate( "COMMIT" );
        }
        catch ( SQLException e ) {
            throw new LocalBaseException( e );
        }
    }
    
    
    /**
     * Deletes several files at once.
     * @param fileEntries Set
     * @throws LocalBaseException
     */
    public void deleteFiles( Set fileEntries )
                 throws LocalBaseException {
        
        logger.debug( "Delete " + fileEntries.size() + " ENDF file entry(ies) " );
        
        try {
        
            // sbIn accumulates a comma-separated list of file keys for the IN clauses and is
            // emptied after each flushed batch.
            StringBuffer sbIn = new StringBuffer();
            String delete; 
            int i = 0;
            for( Iterator itF = fileEntries.iterator();
                          itF.hasNext(); ) {

                   LocalFileEntry fe = (LocalFileEntry)itF.next();
                   i++;
                   // A comma is added only when the list already holds a key.
                   sbIn.append( ( sbIn.length() > 0 ) ? ( "," ) : ( "" ) );
                   sbIn.append( fe.getFileKey() );

                   // Delete file keys in batches of 100
                   if ( i > 0 && i % 100 == 0 ) {
                       // Flushes every 100 keys. For example, 250 entries give batches at the
                       // 100th and 200th key, and the last 50 are flushed after the loop. Each
                       // batch uses the same per-file table order as deleteFile.
                       System.err.println( "DELETE : " + sbIn.toString() );

                       delete = "DELETE FROM endf_inter WHERE file_key IN (" + sbIn.toString() + ")"; 
                       connection.safeExecuteUpdate( delete );
                       delete = "DELETE FROM endf_locations WHERE file_key IN (" + sbIn.toString() + ")";
                       connection.safeExecuteUpdate( delete );
                       delete = "DELETE FROM endf_cov_locations WHERE file_key IN (" + sbIn.toString() + ")";
                       connection.safeExecuteUpdate( delete );
                       delete = "DELETE FROM endf_files WHERE file_key IN (" + sbIn.toString() + ")";
                       connection.safeExecuteUpdate( delete );

                       // The reset makes the next batch start empty, so the check after the loop
                       // flushes only leftovers.
                       sbIn.setLength( 0 );
                   }
            }

            // Skipped when the entry count is a multiple of 100, including zero, because the last
            // batch already emptied the buffer.
            if ( sbIn.length() > 0 ) {
                System.err.println( "DELETE : " + sbIn.toString() );

                delete = "DELETE FROM endf_inter WHERE file_key IN (" + sbIn.toString() + ")"; 
                connection.safeExecuteUpdate( delete );
                delete = "DELETE FROM endf_locations WHERE file_key IN (" + sbIn.toString() + ")";
                connection.safeExecuteUpdate( delete );
                delete = "DELETE FROM endf_cov_locations WHERE file_key IN (" + sbIn.toString() + ")";
                connection.safeExecuteUpdate( delete );
                delete = "DELETE FROM endf_files WHERE file_key IN (" + sbIn.toString() + ")";
                connection.safeExecuteUpdate( delete );
            }

            // Orphan cleanup runs once after all batches, with the same order and rules as in
            // deleteFile.
            delete = "DELETE FROM endf_sections s WHERE NOT EXISTS (SELECT sec_key FROM endf_locations l WHERE l.sec_key = s.sec_key)";
            connection.safeExecuteUpdate( delete );
            delete = "DELETE FROM endf_covariances c WHERE NOT EXISTS (SELECT cov_key FROM endf_cov_locations cl WHERE cl.cov_key = c.cov_key)";
            connection.safeExecuteUpdate( delete );
            delete = "DELETE FROM endf_matrix_fission mf WHERE product=0 AND NOT EXISTS (SELECT mat_key FROM endf_sections s WHERE s.mat_key = mf.mat_key)";
            connection.safeExecuteUpdate( delete );
            delete = "DELETE FROM endf_matrix_decay md WHERE NOT EXISTS (SELECT mat_key FROM endf_sections s WHERE s.mat_key = md.mat_key)";
            connection.safeExecuteUpdate( delete );
            delete = "DELETE FROM endf_search_resonances r WHERE NOT EXISTS (SELECT mat_key FROM endf_sections s WHERE s.mat_key = r.mat_key)";
            connection.safeExecuteUpdate( delete );
            delete = "DELETE FROM endf_search_decaylines d WHERE NOT EXISTS (SELECT mat_key FROM endf_sections s WHERE s.mat_key = d.mat_key)";
            connection.safeExecuteUpdate( delete );
            delete = "DELETE FROM endf_materials m WHERE mat IS NOT NULL AND NOT EXISTS (SELECT mat_key FROM endf_sections s WHERE s.mat_key = m.mat_key)";
            connection.safeExecuteUpdate( delete );
            delete = "DELETE FROM endf_libraries WHERE NOT EXISTS (SELECT lib_key FROM endf_materials)";
            connection.safeExecuteUpdate( delete );

            updateLookupTables();
            
            connection.safeExecuteUpdate( "COMMIT" );
        }
        catch ( SQLException e ) {
            throw new LocalBaseException( e );
        }
    }
    
    
    /**
     * @throws LocalBaseException
     */
    private void updateLookupTables()
                 throws LocalBaseException {
        try {
            // A new ENDFSchema on the same connection performs the rebuild; its SQLException is
            // wrapped as LocalBaseException.
            ENDFSchema schema = new ENDFSchema( connection );
            
            schema.rebuildLookupTables();
        }
        catch( SQLException e ) {
            throw new LocalBaseException( e );
        }
    }
    
    
    /**
     * @throws LocalBaseException
     */
    private void clearENDFTables()
        throws LocalBaseException {
        logger.debug( "Clear EXFOR and dictionaries tables" );
       
        try {
        
            ENDFSchema schema = new ENDFSchema( connection );
            // Constraints are switched off so the tables can be truncated in this order regardless
            // of references between them. They are switched back on after the last truncate.
            schema.toggleConstraints( false );
            connection.safeExecuteUpdate( "TRUNCATE TABLE endf_inter" );
            connection.safeExecuteUpdate( "TRUNCATE TABLE endf_locations" );
            connection.safeExecuteUpdate( "TRUNCATE TABLE endf_cov_locations" );
            connection.safeExecuteUpdate( "TRUNCATE TABLE endf_files" );
            connection.safeExecuteUpdate( "TRUNCATE TABLE endf_sections" );
            connection.safeExecuteUpdate( "TRUNCATE TABLE endf_covariances" );
            connection.safeExecuteUpdate( "TRUNCATE TABLE endf_matrix_fission" );
            connection.safeExecuteUpdate( "TRUNCATE TABLE endf_matrix_decay" );
            connection.safeExecuteUpdate( "TRUNCATE TABLE endf_search_decaylines" );
            connection.safeExecuteUpdate( "TRUNCATE TABLE endf_search_resonances" );
            connection.safeExecuteUpdate( "TRUNCATE TABLE endf_materials" );
            connection.safeExecuteUpdate( "TRUNCATE TABLE endf_libraries" );
            // The lookup tables are emptied directly here rather than rebuilt.
            connection.safeExecuteUpdate( "TRUNCATE TABLE endf_decaylines_libraries" );
            connection.safeExecuteUpdate( "TRUNCATE TABLE endf_decaylines_materials" );
            connection.safeExecuteUpdate( "TRUNCATE TABLE endf_resonances_libraries" );
            connection.safeExecuteUpdate( "TRUNCATE TABLE endf_resonances_materials" );
            connection.safeExecuteUpdate( "TRUNCATE TABLE endf_resonances_nsub" );
            // Unlike the delete methods, this path issues no explicit COMMIT and no lookup
            // rebuild.
            schema.toggleConstraints( true );
        }
        catch( SQLException e ) {
            throw new LocalBaseException( e );
        }
    }
   
    
    /**
     * @param fe LocalFileEntry
     * @throws LocalBaseException
     * @return long
     */
    protected long getFileExpectedLength( LocalFileEntry fe )
                   throws LocalBaseException {

        try {
            // The length is read from endf_locations first. A zero result, for example for a file
            // with no rows there, falls back to endf_cov_locations, but only if that table exists
            // in this schema.
            long expectedLength = getFileExpectedLength( "endf_locations", fe.getFileKey() );
            
            if ( expectedLength == 0 ) {
                if ( connection.getPolicy().tableExist( connection, "endf_cov_locations" ) ) {
                    expectedLength = getFileExpectedLength( "endf_cov_locations", fe.getFileKey() );
                }
            }

            return expectedLength;
        }
        catch ( SQLException e ) {
            throw new LocalBaseException( e );
        }
    }
    

}
