/*
 * Backs one data type of the local ENDF database. It turns the type's id into SQL conditions on
 * the nsub column and answers which libraries (data sets) hold data of that type, through JDBC
 * queries on the inherited connection. The static set-based condition builder serves both the
 * instance helper and getDatasetsIds, and other classes in the package can call it too. getDataset
 * relies on getDatasetLibKey to resolve a library key before it builds an ENDFDataset.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.DataSet;
import janus.database.DataSetId;
import janus.database.DataType;
import janus.database.DataTypeId;
import janus.database.local.LocalDatabaseLevel;
import janus.format.endf.ENDF_DatabaseIdConverter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * ENDFDatatype
 */
public class ENDFDatatype extends LocalDatabaseLevel implements DataType {


    ///////////////////////////////// Methods //////////////////////////////////////
    
    // Constructor
    ////////////////////
    public ENDFDatatype( ENDFBase parent, DataTypeId id ) {
        super( id, parent );
    }
    
    /**
     *
     * @param tableName String
     * @throws BaseException
     * @return String
     */
    String buildDatatypeCondition( String tableName )
                 throws BaseException {
        // Builds the condition for this instance's own data type. A null tableName gives an
        // unqualified column.
        return buildDatatypeCondition( tableName, getDatatypeId() );
    }
    
    
    /**
     *
     * @param tableName String
     * @param datatypeId DataTypeId
     * @throws BaseException
     * @return String
     */
    static String buildDatatypeCondition( String tableName, DataTypeId datatypeId )
                 throws BaseException {
        // Wraps the single id in an immutable one-element set, so the set-based builder handles
        // both cases.
        return buildDatatypeCondition( tableName, Collections.singleton( datatypeId ) );
    }
    
    
    /**
     *
     * @param tableName String
     * @param datatypeIds Set
     * @throws BaseException
     * @return String
     */
    static String buildDatatypeCondition( String tableName, Set datatypeIds )
                 throws BaseException {
        
        // Get distinct NSUB
        SortedSet NSUBs = new TreeSet();
        // Collects the NSUB values of all ids into a sorted set. Values shared by several ids
        // appear once, and the IN list comes out in ascending order.
        for ( Iterator it = datatypeIds.iterator();
                       it.hasNext(); ) {

            DataTypeId id = ( DataTypeId )it.next();
            int[] idNSUBs = ENDF_DatabaseIdConverter.DatatypeId2NSUB( id );
            
            // If the converter maps an id to no NSUB, the whole build aborts with
            // ENDFBaseException; the id is not skipped.
            if ( idNSUBs.length > 0 ) {
                
                for ( int i=0; i < idNSUBs.length; i++ ) {
                    NSUBs.add( new Integer( idNSUBs[ i ] ) );
                }
            }
            else {
                throw new ENDFBaseException( "Can't convert datatype [" + id + "]" );
            }
        }
        
        StringBuffer sbSql = new StringBuffer();
        
        // A null tableName leaves nsub unqualified; otherwise the column is written as
        // tableName.nsub.
        if ( tableName != null ) {
            sbSql.append( tableName + "." );
        }
        sbSql.append( "nsub " );
        
        // Example: NSUBs {4} gives "nsub = 4 " with a trailing space. NSUBs {10, 4} with tableName
        // "t" gives "t.nsub IN (4,10)". An empty id set reaches the else branch and yields "nsub
        // IN ()".
        if ( NSUBs.size() == 1 ) {
            sbSql.append( "= " );
            sbSql.append( ( ( Integer )NSUBs.first() ).intValue() );
            sbSql.append( " " );
        }
        else {
            sbSql.append( "IN (" );
            int i = 0;

            for ( Iterator it = NSUBs.iterator();
                           it.hasNext(); ) {

                Integer nsub = ( Integer )it.next();

                // i counts the values already emitted, so a comma goes before every value except
                // the first.
                if ( i > 0 ) {
                    sbSql.append( "," );
                }
                sbSql.append( nsub.intValue() );
                ++i;
            }
            sbSql.append( ")" );
        }
        
        return sbSql.toString();
    }
    
    
    /**
     * @param datasetId DataSetId
     * @throws BaseException
     * @return DataSet
     */
    public DataSet getDataset( DataSetId datasetId )
                 throws BaseException {
        
        // A negative key is the not-found marker returned by getDatasetLibKey.
        int lib_key = getDatasetLibKey( datasetId );
        if ( lib_key >= 0 ) {

            return new ENDFDataset( this, datasetId, lib_key );
        }
        else {
            throw new BaseException( "No " + datasetId + " in " + id );
        }
    }
    
    
    /**
     * @param datasetId DataSetId
     * @throws BaseException
     * @return int
     */
    int getDatasetLibKey( DataSetId datasetId )
        throws BaseException {
        
        // Looks up the library key by the data set condition alone; the data type plays no part in
        // this query.
        StringBuffer sbSql =  new StringBuffer();
        sbSql.append( "SELECT lib_key FROM endf_libraries " );
        sbSql.append( "WHERE " );
        sbSql.append( ENDFDataset.buildDatasetCondition( null, datasetId ) );
    
         // Execute query
        //////////////////        
        PreparedStatement pst = null;
        ResultSet rs          = null;
        
        try {
            pst = connection.prepareStatement( sbSql.toString() );
            
            // query execution
            ////////////////////
            rs = pst.executeQuery();
            
            // Only the first matching row is read. With no row the result stays -1, which
            // getDataset treats as absent.
            boolean exists = rs.next();
            int result = -1;
            if ( exists ) {
                result = rs.getInt( 1 );
            }
            
            // Closing and nulling on success leaves the finally block with nothing to close. After
            // an exception, the finally block closes whatever was opened.
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            
            return result;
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
    }

    
    /**
     * @throws BaseException
     * @return Set
     */
    public Set getDatasetsIds()
                 throws BaseException {
        
        
        // Lists the library names that have at least one joined material matching this type's nsub
        // condition. DISTINCT removes names repeated across materials.
        StringBuffer sbSql = new StringBuffer();
        sbSql.append( "SELECT DISTINCT lib_name " );
        sbSql.append( "FROM endf_libraries, endf_materials " );
        sbSql.append( "WHERE " );
        sbSql.append( ENDFSchema.getJoinLibrariesMaterials() );
        sbSql.append( " AND " );
        sbSql.append( buildDatatypeCondition( null, getDatatypeId() ) );
        
        Set result = new HashSet();

        PreparedStatement pst = null;
        ResultSet rs          = null;
        try {
            pst = connection.prepareStatement( sbSql.toString() );
            
            // query execution
            ////////////////////
            rs = pst.executeQuery();
            
            while ( rs.next() ) {
                
                String lib_name = rs.getString( 1 );
                DataSetId datasetId = new DataSetId( lib_name );
                
                result.add( datasetId );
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
     * Returns the datatypeId value.
     * @return DataTypeId
     */
    public DataTypeId getDatatypeId() {
        // Casts the id stored by the base class back to DataTypeId. The constructor accepts only a
        // DataTypeId, so the cast holds for the id set there.
        return ( DataTypeId )this.id;
    }


    // Interface
    ///////////////
    public boolean isDatasetPresent( DataSetId datasetId ) 
                 throws BaseException {
        try {
            
            // Checks existence in endf_libraries only, using the same data set condition as
            // getDatasetLibKey. Like that method, it does not filter by data type.
            boolean exists = connection.safeExecuteExistsQuery (
                    new String[] { "endf_libraries" },
                    new String[] { ENDFDataset.buildDatasetCondition( null, datasetId ) }
            );
            
            return exists;
        }
         catch ( SQLException e ) {
             throw new ENDFBaseException( e );
         }
    }
    
}
