/*
 * Runs lines searches against the local ENDF tables and lists the libraries and materials offered
 * for them. search assembles a query with ENDFQueryBuilder over the endf_search_decaylines,
 * materials, libraries and endf_matrix_decay tables. It adds the joins, a column list that depends
 * on whether the error columns exist, and where clauses from the search parameters. It then binds
 * the builder's parameters and hands the open statement and result set to ENDFLinesSearchResults.
 * getLibraries and getMaterials read the endf_decaylines_libraries and endf_decaylines_materials
 * tables rather than the search table.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.DataSetId;
import janus.database.MaterialId;
import janus.database.endf.LinesSearch;
import janus.database.endf.LinesSearchParameters;
import janus.database.endf.LinesSearchResults;
import janus.database.local.LocalConnection;
import janus.database.search.QueryBuilder;
import janus.database.search.SearchException;
import janus.db.AbsoluteRefs;
import janus.format.endf.ENDF_DatabaseIdConverter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * ENDFLinesSearch
 */
public class ENDFLinesSearch extends LinesSearch {
    
    // Fields
    ///////////
    private static final Logger logger = Logger.getLogger( ENDFLinesSearch.class );
    /**
     * The connection used for every query here, set once in the constructor.
     */
    private LocalConnection connection;
    
    
    ///////////////////////////////// Methods //////////////////////////////////////
    
    // Constructor
    ////////////////////
    public ENDFLinesSearch( LocalConnection connection, AbsoluteRefs parentRefs ) {
        super( parentRefs );
        this.connection = connection;
    }
    
    
    /**
     * Adds the search criteria to the query builder.
     * @param builder QueryBuilder
     * @param searchParameters LinesSearchParameters
     * @throws SearchException
     */
    private void buildRequestWhereClauses( QueryBuilder builder, LinesSearchParameters searchParameters )
                 throws SearchException {
        
        // Dataset criteria are applied to lib_name first; the search type then selects the styp
        // values.
        builder.buildSQL(  searchParameters.getDatasetCriteria(), 
                           "lib_name" );
        // Type 0 accepts styp 4, 0 and 9, type 1 only 4, and type 2 only 0 and 9, so type 0 is the
        // union of the other two. Any other type throws an unchecked RuntimeException, which
        // search does not catch.
        if 
        ( searchParameters.getType() == 0 ) {

           builder.addInCriteria( "styp", 
                               new Object[] { new Integer( 4 ),
                                              new Integer( 0 ),
                                              new Integer( 9 ) }
                             );
        }
        else if
        ( searchParameters.getType() == 1 ) {
            
            builder.addCriteria( "styp", 
                                 new Integer( 4 ) );
        }
        else if 
        ( searchParameters.getType() == 2 ) {
            
            builder.addInCriteria( "styp", 
                                   new Object[] { new Integer( 0 ),
                                                  new Integer( 9 ) }
                        );
        }
        else 
        {
            throw new RuntimeException( "Unexpected type : " + searchParameters.getType() );
        }
    
        // Energy
        ////////////////////
        builder.buildSQL( searchParameters.getEnergyCriteria(), 
                          "energy" );
        
        // Half-life
        ////////////////////
        builder.buildSQL( searchParameters.getHalfLifeCriteria(), 
                          "halflife" );
        
        // Intensity
        ////////////////////
        builder.buildSQL( searchParameters.getIntensityCriteria(), 
                          "intensity" );
        
        // Materials
        ///////////////////
        builder.buildSQL( searchParameters.getMaterialCriteria(), 
                          "z", 
                          "a", 
                          "state",
                          true, true );
    }
    
    
    /**
     * @throws BaseException
     * @return Set
     */
    public Set getLibraries() throws BaseException {
        
        StringBuffer sbSql = new StringBuffer();
        // Library names come from endf_decaylines_libraries joined to endf_libraries on lib_key.
        sbSql.append( "SELECT lib_name from endf_decaylines_libraries, endf_libraries \n" );
        sbSql.append( "WHERE endf_decaylines_libraries.lib_key = endf_libraries.lib_key" );
        
        HashSet result = new HashSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try{
          pst = connection.prepareStatement( sbSql.toString() );
            
            // query execution
            ////////////////////
            rs = pst.executeQuery();
            
            // Each name becomes a DataSetId. Results go into a HashSet, so no row order is kept.
            while ( rs.next() ) {
                String libName = rs.getString( 1 );
                DataSetId datasetId = new DataSetId( libName );
                
                result.add( datasetId );
            }
            // Closing and nulling on success leaves the finally block with nothing to close; after
            // an exception it closes whatever was opened.
            rs.close();
            rs = null;
            pst.close();
            pst = null;
        }
        catch ( SQLException e ) {
            throw new ENDFBaseException( e );
        }
        finally {

             if ( rs != null ) {
                 try {
                     rs.close();
                 }
                 catch (SQLException e) {
                     throw new ENDFBaseException( e );
                 }
             }
             if ( pst != null ) {
                 try {
                     pst.close();
                 }
                 catch (SQLException e) {
                     throw new ENDFBaseException( e );
                 }
             }
        }   
        return result;
        
    }
    
    /**
     * Reads the materials from table endf_decaylines_materials.
     * @throws BaseException
     * @return Set
     */
    public Set getMaterials() throws BaseException {

        StringBuffer sbSql = new StringBuffer();
        sbSql.append( "SELECT z, a, state FROM endf_decaylines_materials" );

        HashSet result = new HashSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement( sbSql.toString() );
            
            // query execution
            ////////////////////
            rs = pst.executeQuery();
            
            while ( rs.next() ) {
    
                int z       = rs.getInt( 1 );
                int a       = rs.getInt( 2 );
                int state   = rs.getInt( 3 );
    
                // Each z, a, state triple is converted to a MaterialId. SQL NULL columns read as 0
                // through getInt.
                MaterialId matId = ENDF_DatabaseIdConverter.ZA2MaterialId ( z, a, state );

                result.add( matId );
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;
        }
        catch ( SQLException e ) {
            throw new ENDFBaseException( e );
        }
        finally {

             if ( rs != null ) {
                 try {
                     rs.close();
                 }
                 catch (SQLException e) {
                     throw new ENDFBaseException( e );
                 }
             }
             if ( pst != null ) {
                 try {
                     pst.close();
                 }
                 catch (SQLException e) {
                     throw new ENDFBaseException( e );
                 }
             }
        }   
        return result;
    }


    /**
     * undefined in ENDF
     * @throws BaseException
     * @return boolean
     */
    public boolean isEmpty() throws BaseException {
        // undefined in ENDF
        return false;
    }


    /**
     * Unlike the other queries here, the statement and result set are not closed on success; they
     * are handed to the returned ENDFLinesSearchResults still open.
     */
    public LinesSearchResults search(LinesSearchParameters searchParameters)
        throws SearchException {
        PreparedStatement pst = null;
        ResultSet         rs  = null;
        
        try {
      
            // The schema is probed on every search. The flag decides both the column list and how
            // ENDFLinesSearchResults reads the rows, so the two must agree.
            boolean newSchema = ENDFSchema.isTableSearchDecayLinesErrorColumnsPresent( connection );
            
            // Four tables are listed in FROM, and the three joins below tie them together.
            QueryBuilder builder = new ENDFQueryBuilder( "endf_search_decaylines, endf_materials, endf_libraries, endf_matrix_decay" );

            builder.addJoin( ENDFSchema.getJoinMaterialsSearchDecayLines() );
            builder.addJoin( ENDFSchema.getJoinLibrariesMaterials() );
            builder.addJoin( ENDFSchema.getJoinMaterialsMatrixDecay() );
            
            if ( newSchema ) {
                
                // Selects ten columns, with energy_error and intensity_error between intensity and
                // halflife. The else branch has eight, so halflife sits at position 10 here and at
                // position 8 there.
                builder.addColumns( new String[] { "lib_name",
                                                   "z", 
                                                   "a", 
                                                   "state", 
                                                   "styp", 
                                                   "energy", 
                                                   "intensity",
                                                   "energy_error",
                                                   "intensity_error",
                                                   "halflife"
                                                  } );
            }
            else {

                builder.addColumns( new String[] { "lib_name",
                                                   "z", 
                                                   "a", 
                                                   "state", 
                                                   "styp", 
                                                   "energy", 
                                                   "intensity",
                                                   "halflife"
                                                  } );
            }
            
            // The where clauses must be added before getSQL and before the parameter loop, because
            // both read what the builder collected.
            buildRequestWhereClauses( builder, searchParameters );

            String sql = builder.getSQL();
            
            logger.debug( sql );
            pst = connection.prepareStatement( sql );
            
            // Builder parameters are zero-based and JDBC indices one-based, hence i + 1. For
            // example, the third collected value binds to placeholder 3.
            for ( int i = 0; i < builder.getParametersCount(); i++ ) {
                pst.setObject( i + 1, builder.getParameterValue( i ) );
                logger.info( "Parameter #" + String.valueOf( i + 1 ) + ", value=" + builder.getParameterValue( i ) );
            }
            
            // query execution
            ////////////////////
            rs = pst.executeQuery();
            
            return new ENDFLinesSearchResults( pst, rs, newSchema );
        }
        catch ( SQLException e ) {
            
            // On failure, the resources opened so far are closed here. Close errors are logged
            // rather than thrown, so the original SQLException reaches the caller, wrapped in
            // SearchException.
            if ( rs != null ) {
                try {
                    rs.close();
                }
                catch( SQLException e1 ) {
                    logger.error( e1 );
                }
            }
            if ( pst != null ) {
                try {
                    pst.close();
                }
                catch( SQLException e1 ) {
                    logger.error( e1 );
                }
            }
            throw new SearchException( e );
        }
    }
    
}
