/*
 * Turns rows of a lines query into LinesSearchResult objects, one per call to next, reading
 * columns strictly by position. The newSchema flag set at construction decides whether two error
 * columns sit between intensity and halflife, so it must match the shape of the query that
 * produced the result set. Column metadata comes from arrays held by the inherited
 * LocalSearchResults, and the statement and result set are handed to that base class.
 */
package janus.database.local.endf;

import janus.database.DataSetId;
import janus.database.MaterialId;
import janus.database.endf.LinesSearchResult;
import janus.database.endf.LinesSearchResults;
import janus.database.local.LocalSearchResults;
import janus.database.search.SearchException;
import janus.database.search.SearchResult;
import janus.format.endf.ENDF_DatabaseIdConverter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ENDFLinesSearchResults extends LocalSearchResults
    implements LinesSearchResults {

    /**
     * True when the result set carries energy and intensity error columns; it shifts the position
     * of halflife, for example to column 8 without them and column 10 with them.
     */
    private boolean newSchema;

    /* ------------------------------------------------- ENDFLinesSearchResults -
     *
     */
    public ENDFLinesSearchResults(PreparedStatement sqlPst, ResultSet sqlRs,
                                  boolean newSchema)
        throws SearchException
    {
        super(sqlPst, sqlRs);
        this.newSchema = newSchema;

    } /* ------------------------------------------ ENDFLinesSearchResults -*/


    /* ---------------------------------------------------- getColumnClass -
     *
     */
    public Class getColumnClass(int columnIndex) {
        // Indexes the inherited array directly; an index outside it throws
        // ArrayIndexOutOfBoundsException.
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
            // Running 1-based column position, incremented after each read so the optional error
            // columns can be skipped without renumbering later reads.
            int i = 1;
            String lib_name = sqlRs.getString(i++);
            int z = sqlRs.getInt(i++);
            int a = sqlRs.getInt(i++);
            int state = sqlRs.getInt(i++);
            int styp = sqlRs.getInt(i++);
            double energy = sqlRs.getDouble(i++);
            double intensity = sqlRs.getDouble(i++);
            // NaN marks errors the old schema does not supply; they stay NaN when newSchema is
            // false.
            double energyError = Double.NaN;
            double intensityError = Double.NaN;
            if (newSchema) {
                energyError = sqlRs.getDouble(i++);
                intensityError = sqlRs.getDouble(i++);
            }
            double halflife = sqlRs.getDouble(i++);

            DataSetId datasetId = new DataSetId(lib_name);
            MaterialId materialId = ENDF_DatabaseIdConverter.ZA2MaterialId(z, a, state);

            LinesSearchResult result =
                new LinesSearchResult(datasetId, energy, intensity,
                                      energyError, intensityError,
                                      materialId, halflife, styp);
            // The row is fully read first, then the cursor advances and hasNext records whether
            // another row exists, so the cursor must already sit on a row when next is called.
            hasNext = sqlRs.next();
            return result;

        } catch (SQLException e) {
            throw new SearchException(e);
        }

    } /* ------------------------------------------------------- next -*/


}
