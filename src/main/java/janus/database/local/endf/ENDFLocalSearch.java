/*
 * Runs searches and lookups against local ENDF tables through a LocalConnection held for the
 * object's life. search turns ENDFSearchParameters into SQL through an ENDFQueryBuilder:
 * buildRequestWhereClauses adds the filters, then search adds the output columns and the joins
 * between materials, sections and libraries, binds the builder's parameters and wraps the open
 * statement and result set in ENDFLocalSearchResults. The five get methods each run one fixed
 * SELECT, convert every row into an id or code object and return the distinct values as a HashSet,
 * closing their statement and result set before returning.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.database.UnknownDatabaseLevelId;
import janus.database.endf.ENDFSearch;
import janus.database.endf.ENDFSearchParameters;
import janus.database.endf.ENDFSearchResults;
import janus.database.endf.MFCode;
import janus.database.endf.MTCode;
import janus.database.local.LocalConnection;
import janus.database.search.QueryBuilder;
import janus.database.search.SearchException;
import janus.db.AbsoluteRefs;
import janus.format.endf.ENDF_DatabaseIdConverter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class ENDFLocalSearch extends ENDFSearch {

    static final private Logger logger = Logger.getLogger(ENDFLocalSearch.class);

    /* --------------------------------------------------- connection -
     *
     */
    private LocalConnection connection;


    /* ------------------------------------------- ENDFLocalSearch -
     *
     */
    public ENDFLocalSearch(LocalConnection connection, AbsoluteRefs parentRefs) {
        // parentRefs goes to ENDFSearch; this class only adds the connection.
        super(parentRefs);
        this.connection = connection;

    } /* ---------------------------------------- ENDFLocalSearch -*/


    /* ----------------------------------- buildRequestWhereClauses -
     *
     */
    private void buildRequestWhereClauses(QueryBuilder builder,
                                          ENDFSearchParameters searchParameters)
        throws SearchException
    {
        // Adds one filter per criteria group to the builder; the datatype group is added only when
        // non-empty, while the other groups are passed to buildSQL as they are, together with the
        // column names they are matched against.
        try {

            // Datatypes criteria
            if (! searchParameters.getDatatypeCriteria().isEmpty()) {

                // Criteria values are held as strings and must be decoded into DataTypeId objects
                // before ENDFDatatype can build the condition from them.
                HashSet datatypeIds = new HashSet();
                Set datatypeCodes = searchParameters.getDatatypeCriteria().getValues();
                Iterator it = datatypeCodes.iterator();
                while (it.hasNext()) {
                    DataTypeId dtId = DataTypeId.decode((String) it.next());
                    datatypeIds.add(dtId);
                }
                builder.addCriteria(ENDFDatatype.buildDatatypeCondition(null, datatypeIds));
            }

            // Datasets Criterion
            builder.buildSQL(searchParameters.getDatasetCriteria(), "lib_name");


            // MaterialInstances List Criterion
            builder.buildSQL(searchParameters.getMaterialCriteria(), "z", "a", "state", true, true);

            // MF Criterion
            builder.buildSQL(searchParameters.getMfCriteria(), "mf");

            // MT Criterion
            builder.buildSQL(searchParameters.getMtCriteria(), "mt");


        } catch (UnknownDatabaseLevelId e) {
            // Both caught exception kinds are rethrown wrapped in SearchException, the only
            // checked exception this method declares.
            throw new SearchException(e);

        } catch (BaseException e) {
            throw new SearchException(e);
        }

    } /* -------------------------------- buildRequestWhereClauses -*/

    /* ------------------------------------------- getDatatypes -
     *
     */
    public Set getDatatypes()
        throws BaseException
    {
        // DISTINCT keeps one row per nsub value; each value is mapped to a datatype id by
        // ENDF_DatabaseIdConverter.
        StringBuffer sbSql = new StringBuffer();
        sbSql.append("SELECT DISTINCT nsub FROM endf_materials");


        Set set = new HashSet();

        // Execute the Search
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sbSql.toString());
            rs = pst.executeQuery();
            while (rs.next()) {
                int nsub = rs.getInt("nsub");
                DataTypeId datatypeId =
                    ENDF_DatabaseIdConverter.NSUB2DatatypeId(nsub);
                set.add(datatypeId);
            }
            // Closing and nulling on the success path leaves nothing for the finally block to
            // close, so each resource is closed once; the finally block only acts when an
            // exception cut the normal path short.
            rs.close();
            rs = null;
            pst.close();
            pst = null;

            return set;

        } catch (SQLException e) {
            // SQL failures are rewrapped as ENDFBaseException to fit the BaseException declared in
            // the signature.
            throw new ENDFBaseException(e);

        } finally {
            if (rs != null) {
                try {
                    rs.close();

                } catch (SQLException e) {
                    throw new ENDFBaseException(e);
                }
            }
            if (pst != null) {
                try {
                    pst.close();

                } catch (SQLException e) {
                    throw new ENDFBaseException(e);
                }
            }
        }

    } /* -------------------------------------------- getDatatypes -*/


    /* ------------------------------------------- getLibraries -
     *
     */
    public Set getLibraries()
        throws BaseException
    {
        StringBuffer sbSql = new StringBuffer();
        // Each library row becomes a DataSetId built from its name; duplicates collapse in the
        // HashSet according to DataSetId equality.
        sbSql.append("SELECT lib_name FROM endf_libraries\n");

        HashSet result = new HashSet();;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sbSql.toString());
            rs = pst.executeQuery();
            while (rs.next()) {
                String libName = rs.getString(1);
                DataSetId datasetId = new DataSetId(libName);
                result.add(datasetId);
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;

            return result;

        } catch (SQLException e) {
            throw new ENDFBaseException(e);

        } finally {
            if (rs != null) {
                try {
                    rs.close();

                } catch (SQLException e) {
                    throw new ENDFBaseException(e);
                }
            }
            if (pst != null) {
                try {
                    pst.close();

                } catch (SQLException e) {
                    throw new ENDFBaseException(e);
                }
            }
        }

    } /* -------------------------------------------- getLibraries -*/


    /* ------------------------------------------- getMaterials -
     *
     */
    public Set getMaterials()
        throws BaseException
    {
        StringBuffer sbSql = new StringBuffer();
        // No DISTINCT here, so the same material can come back in several rows; the HashSet keeps
        // one entry per equal MaterialId.
        sbSql.append("SELECT z, a, state FROM endf_materials\n");

        HashSet result = new HashSet();;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sbSql.toString());
            rs = pst.executeQuery();
            while (rs.next()) {
                int z = rs.getInt(1);
                // The a column is read as a string and handed, with z and state, to ENDFMaterial
                // for conversion into a MaterialId.
                String aStr = rs.getString(2);
                int state = rs.getInt(3);

                MaterialId matId = ENDFMaterial.dbZAStateToMaterialId(z, aStr, state);
                result.add(matId);
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;

            return result;

        } catch (SQLException e) {
            throw new ENDFBaseException(e);

        } finally {
            if (rs != null) {
                try {
                    rs.close();

                } catch (SQLException e) {
                    throw new ENDFBaseException(e);
                }
            }
            if (pst != null) {
                try {
                    pst.close();

                } catch (SQLException e) {
                    throw new ENDFBaseException(e);
                }
            }
        }

    } /* -------------------------------------------- getMaterials -*/


    /* ------------------------------------------------ getMFs -
     *
     */
    public Set getMFs()
        throws BaseException
    {
        StringBuffer sbSql = new StringBuffer();
        // Distinct MF numbers across all sections, each wrapped in an MFCode.
        sbSql.append("SELECT DISTINCT mf FROM endf_sections\n");

        HashSet result = new HashSet();;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sbSql.toString());
            rs = pst.executeQuery();
            while (rs.next()) {
                int mf = rs.getInt(1);
                MFCode MF = new MFCode(mf);
                result.add(MF);
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;

            return result;

        } catch (SQLException e) {
            throw new ENDFBaseException(e);

        } finally {
            if (rs != null) {
                try {
                    rs.close();

                } catch (SQLException e) {
                    throw new ENDFBaseException(e);
                }
            }
            if (pst != null) {
                try {
                    pst.close();

                } catch (SQLException e) {
                    throw new ENDFBaseException(e);
                }
            }
        }

    } /* -------------------------------------------- getMFs -*/


    /* ------------------------------------------------ getMTs -
     *
     */
    public Set getMTs()
        throws BaseException
    {
        StringBuffer sbSql = new StringBuffer();
        // Same pattern as getMFs, for the MT numbers of endf_sections, each wrapped in an MTCode.
        sbSql.append("SELECT DISTINCT mt FROM endf_sections\n");

        HashSet result = new HashSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sbSql.toString());
            rs = pst.executeQuery();
            while (rs.next()) {
                int mt = rs.getInt(1);
                MTCode MT = new MTCode(mt);
                result.add(MT);
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;

            return result;

        } catch (SQLException e) {
            throw new ENDFBaseException(e);

        } finally {
            if (rs != null) {
                try {
                    rs.close();

                } catch (SQLException e) {
                    throw new ENDFBaseException(e);
                }
            }
            if (pst != null) {
                try {
                    pst.close();

                } catch (SQLException e) {
                    throw new ENDFBaseException(e);
                }
            }
        }

    } /* -------------------------------------------- getMTs -*/


    /* --------------------------------------------------- search -
     *
     */
    public ENDFSearchResults search(ENDFSearchParameters searchParameters)
        throws SearchException
    {
        // The builder is given the three tables whose rows the joins below link together.
        QueryBuilder builder = new ENDFQueryBuilder("endf_materials, endf_libraries, endf_sections");
        buildRequestWhereClauses(builder, searchParameters);
        // Column order is a contract: ENDFLocalSearchResults.next reads positions 1 to 7 in
        // exactly this order, so adding, removing or reordering a name here requires the same
        // change there.
        builder.addColumns(new String[] {
                "lib_name",
                "nsub",
                "z", "a", "state",
                "mf",
                "mt",
                });
        builder.addJoin(ENDFSchema.getJoinMaterialsSections());
        builder.addJoin(ENDFSchema.getJoinLibrariesMaterials());

        // Execute the search
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            String sql = builder.getSQL();
            logger.debug(sql);
            pst = connection.prepareStatement(sql);
            // Parameters are bound in builder order; JDBC numbers them from 1, so builder value 0
            // goes to placeholder 1. Each value is also logged at info level.
            for (int i= 0; i < builder.getParametersCount(); i++) {
                pst.setObject(i+1, builder.getParameterValue(i));
                logger.info("Parameter #"+String.valueOf(i+1)+", value="+builder.getParameterValue(i));
            }

            rs  = pst.executeQuery();

            // On success the statement and result set stay open and pass to the results object,
            // which then holds them; they are closed here only when an SQLException occurs.
            return new ENDFLocalSearchResults(pst, rs);

        } catch (SQLException e) {
            // Close failures during cleanup are only logged, so the SQLException rethrown below is
            // the original one.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e1) {
                    logger.error(e1);
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e1) {
                    logger.error(e1);
                }
            }
            throw new SearchException(e);
        }


    } /* ------------------------------------------------ search -*/


}
