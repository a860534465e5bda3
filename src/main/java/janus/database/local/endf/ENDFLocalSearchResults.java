/*
 * Turns rows of the query built by ENDFLocalSearch.search into ENDFSearchResult objects, one per
 * call to next. Columns are read by position 1 to 7, so it depends on search keeping its column
 * list as lib_name, nsub, z, a, state, mf, mt; column metadata comes from arrays in the inherited
 * LocalSearchResults.
 */
package janus.database.local.endf;

import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.database.endf.ENDFSearchResult;
import janus.database.endf.ENDFSearchResults;
import janus.database.local.LocalSearchResults;
import janus.database.search.SearchException;
import janus.database.search.SearchResult;
import janus.format.endf.ENDF_DatabaseIdConverter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ENDFLocalSearchResults extends LocalSearchResults
    implements ENDFSearchResults {

    public ENDFLocalSearchResults(PreparedStatement sqlPst, ResultSet sqlRs)
        throws SearchException
    {
        // The open statement and result set are handed to the base class; next reads the rows
        // through the inherited sqlRs field.
        super(sqlPst, sqlRs);
    }


    /* ---------------------------------------------------- getColumnClass -
     *
     */
    public Class getColumnClass(int columnIndex) {
        return columnsClasses[columnIndex];

    } /* --------------------------------------------------- getColumnClass -*/


    /* ---------------------------------------------------- getColumnCount -
     *
     */
    public int getColumnCount() {
        return columnsClasses.length;

    } /* -------------------------------------------------- getColumnCount -*/


    /* --------------------------------------------------- getColumnName -
     *
     */
    public String getColumnName(int columnIndex) {
        return columnsHeaders[columnIndex];

    } /* ------------------------------------------------ getColumnName -*/


    /* -------------------------------------------------------------- next -
     *
     */
    public SearchResult next()
        throws SearchException
    {
        try{
            String lib_name = sqlRs.getString(1);
            int nsub = sqlRs.getInt(2);
            int z = sqlRs.getInt(3);
            // The a column is read as a string rather than an int and is converted, with z and
            // state, by ENDFMaterial.dbZAStateToMaterialId.
            String aStr = sqlRs.getString(4);
            int state = sqlRs.getInt(5);
            int mf = sqlRs.getInt(6);
            int mt = sqlRs.getInt(7);

            // nsub becomes the data type id and the library name becomes the data set id, while mf
            // and mt pass through unchanged.
            DataTypeId datatypeId = ENDF_DatabaseIdConverter.NSUB2DatatypeId(nsub);
            DataSetId datasetId = new DataSetId(lib_name);
            MaterialId materialId = ENDFMaterial.dbZAStateToMaterialId(z, aStr, state);

            ENDFSearchResult result =
                new ENDFSearchResult(datatypeId,
                                     datasetId,
                                     materialId,
                                     mf,
                                     mt);
            // The row is fully read before the cursor advances; hasNext then records whether
            // another row exists, so the cursor must be on a row when next is called.
            hasNext = sqlRs.next();
            return result;

        } catch (SQLException e) {
            throw new SearchException(e);
        }

    } /* ------------------------------------------------------- next -*/


}
