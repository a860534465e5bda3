/*
 * Runs EXFOR searches against a local relational archive and loads the lookup value sets (areas,
 * countries, quantities, institutes, reference codes, materials, coded keywords, particles,
 * processes) offered for building those searches. search assembles a fixed FROM clause that joins
 * each reaction to its pointer rows, institute codes and references, passes it to
 * ExforQueryBuilder, adds WHERE criteria from the parameters, binds the collected values in order
 * and wraps the open statement and result set into EXFORLocalSearchResults. Each lookup method
 * runs one query, maps each row through the dictionary provider and logs rows it cannot map
 * instead of failing. Institutes and coded keywords are cached in fields and loaded on first
 * request. The institute set is filled as a side effect of getKeywordCodes, so it must exist
 * before that method runs.
 */
package janus.database.local.exfor;

import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntryAdapter;
import janus.data.dictionaries.codes.DicKeywordCodes;
import janus.data.dictionaries.codes.DicParticlesCodes;
import janus.data.dictionaries.codes.DicProcessCodes;
import janus.data.dictionaries.codes.KeywordCode;
import janus.data.dictionaries.codes.ParticleCode;
import janus.data.dictionaries.codes.ProcessCode;
import janus.data.dictionaries.institutes.DicInstituteCodes;
import janus.data.dictionaries.institutes.InstituteCode;
import janus.data.dictionaries.quantities.DicNewQuantityCodes;
import janus.data.dictionaries.quantities.NewQuantityCode;
import janus.data.dictionaries.quantities.WebQuantityCode;
import janus.data.dictionaries.references.BookCode;
import janus.data.dictionaries.references.ConferenceCode;
import janus.data.dictionaries.references.DicBookCodes;
import janus.data.dictionaries.references.DicConferenceCodes;
import janus.data.dictionaries.references.DicJournalCodes;
import janus.data.dictionaries.references.DicReferenceTypes;
import janus.data.dictionaries.references.DicReportCodes;
import janus.data.dictionaries.references.JournalCode;
import janus.data.dictionaries.references.ReferenceType;
import janus.data.dictionaries.references.ReportCode;
import janus.data.labs.AreaId;
import janus.data.labs.CountriesSet;
import janus.data.labs.CountryId;
import janus.database.BaseException;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.exfor.EXFOR_Search;
import janus.database.exfor.EXFOR_SearchLookupValues;
import janus.database.exfor.EXFOR_SearchParameters;
import janus.database.exfor.EXFOR_SearchResults;
import janus.database.exfor.IncidentProjectileCode;
import janus.database.exfor.KeywordsCriteria;
import janus.database.exfor.ProcessCombinationCode;
import janus.database.exfor.ProcessHeavyParticleCode;
import janus.database.exfor.ProcessParticleCode;
import janus.database.local.LocalConnection;
import janus.database.search.BooleanCriteria;
import janus.database.search.DoubleCriteria;
import janus.database.search.IntegerCriteria;
import janus.database.search.IntegerRangeCriteria;
import janus.database.search.LabCriteria;
import janus.database.search.MaterialIdCriteria;
import janus.database.search.QuantityCriteria;
import janus.database.search.ReferenceCriteria;
import janus.database.search.SearchException;
import janus.database.search.StringCriteria;
import janus.db.AbsoluteRefs;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Exception;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * EXFOR archive search class.
 */
public class EXFORLocalSearch extends EXFOR_Search {

    /** Logger. */
    private static final Logger logger = Logger.getLogger(EXFORLocalSearch.class);

    /**
     * Used to prepare every statement in this class, to check column types in the live schema, and
     * handed on to the search results.
     */
    private LocalConnection connection;

    /** EXFOR dictionary provider. */
    private EXFORDicProvider dicProvider;

    /** Cached institutes, filled while loading the coded keywords. */
    private java.util.Set institutes;

    /** Cached coded keywords. */
    private Map codedKeywords;

    /**
     * Constructor.
     *
     * @param connection The connection to an EXFOR archive.
     * @param dicProvider The source for the EXFOR dictionaries.
     * @param parentRefs The parent references.
     * @throws BaseException The search could not be initialized.
     */
    public EXFORLocalSearch(LocalConnection connection, EXFORDicProvider dicProvider, AbsoluteRefs parentRefs)
            throws BaseException {

        // The base class keeps the parent references; the remaining state is local to this
        // subclass.
        super(parentRefs);

        // A null cache means "not loaded yet": getInstitutes and getCodedKeywords test for null to
        // decide whether to query the archive.
        this.institutes = null;
        this.codedKeywords = null;

        this.connection = connection;
        this.dicProvider = dicProvider;
    }

    /**
     * Builds the request WHERE clauses base on application search parameters.
     *
     * @param builder The SQL query bulder to aggregate search criteria into.
     * @param searchParameters The search parameters
     */
    private void buildRequestWhereClauses(ExforQueryBuilder builder, EXFOR_SearchParameters searchParameters)
            throws SQLException, SearchException {

        // Accession Number
        StringCriteria accessionNumberCriteria = searchParameters.getAccessionNumberCriteria();
        // An empty criteria object adds nothing, so omitted search fields never narrow the query.
        if (!accessionNumberCriteria.isEmpty()) {
            // A single value is matched by its length after trimming. Exactly 5 characters is an
            // exact match, and fewer is a prefix match: "1234" matches any accession starting with
            // 1234.
            if (accessionNumberCriteria.isSingleValue()) {
                // remove trailing spaces!
                String criteria = searchParameters.getAccessionNumberCriteria().getSingleValue().trim();
                // The length test uses the trimmed value, so an input such as "12345 " counts as 5
                // characters and takes the equality branch.
                if (criteria.length() == 5) {
                    builder.addCriteria("ptr_all.acc", criteria);
                } else if (criteria.length() < 5) {
                    // The prefix match is built from the criteria object itself, not from the
                    // trimmed string held in criteria.
                    builder.buildSQLStartsWith(searchParameters.getAccessionNumberCriteria(), "ptr_all.acc");
                } else {
                    // A value longer than 5 characters is only logged. No accession condition is
                    // added, so the search runs without this filter.
                    logger.error("Accession number too long [" + criteria + "]");
                }
            } else {
                // Several values are handed to the builder's generic form, which receives the
                // whole criteria object.
                builder.buildSQL(accessionNumberCriteria, "ptr_all.acc");
            }
        }

        // Sub-Accession Number
        IntegerCriteria subaccessionNumberCriteria = searchParameters.getSubaccessionNumberCriteria();
        // Sub-accession numbers are integers and filter the ptr_all row, which is the data
        // subentry returned in each result row.
        if (!subaccessionNumberCriteria.isEmpty()) {
            builder.buildSQL(subaccessionNumberCriteria, "ptr_all.subacc");
        }

        // Author
        StringCriteria authorCriteria = searchParameters.getAuthorCriteria();
        BooleanCriteria firstAuthorCriteria = searchParameters.getFirstAuthorCriteria();
        // The author join is added when a name is given or when only the first-author flag is set.
        // Author rows come from the same accession. If the reaction sits in subentry 1, authors
        // from any subentry qualify; otherwise they must come from subentry 1 or the reaction's
        // own subentry. The IS NOT NULL test turns the outer join into a required match, so
        // reactions without authors drop out.
        if (!authorCriteria.isEmpty() || firstAuthorCriteria.isTrue()) {
            builder.appendTable("    INNER JOIN (exfor_ptrs ptr_author \n" + "        LEFT OUTER JOIN exfor_authors author ON author.ptr_key = ptr_author.ptr_key \n"
                    + "    ) ON  \n" + "        ptr_author.acc = ptr_reac.acc \n" + "        AND author.ptr_key IS NOT NULL \n"
                    + "        AND (ptr_reac.subacc = 1 OR ptr_author.subacc IN (1, ptr_reac.subacc)) \n" + "        AND (ptr_reac.ptr IS NULL \n"
                    + "            OR ptr_reac.ptr IS NOT NULL AND (ptr_author.ptr = ptr_reac.ptr OR ptr_author.ptr IS NULL))");

            // The author name criteria are matched as a substring of the author column.
            builder.buildSQLContains(authorCriteria, "author.author");
            if (firstAuthorCriteria.isTrue()) {
                // Author index 0 keeps only the author listed first, so a name matches only when
                // that person is the first author.
                builder.addCriteria("author.author_index", new Integer(0));
            }
        }

        // Title
        StringCriteria titleCriteria = searchParameters.getTitleCriteria();
        if (!titleCriteria.isEmpty()) {
            // Free text rows are limited to keyword key 1 and scoped to the subentry and pointer
            // with the same rules as the author join. Each matching free text row can add a row to
            // the result.
            builder.appendTable("    INNER JOIN (exfor_ptrs ptr_ft \n" + "        LEFT OUTER JOIN exfor_freetexts ft ON ft.ptr_key = ptr_ft.ptr_key AND ft.kw_key = 1 \n"
                    + "    ) ON  \n" + "        ptr_ft.acc = ptr_reac.acc \n" + "        AND ft.ptr_key IS NOT NULL \n"
                    + "        AND (ptr_reac.subacc = 1 OR ptr_ft.subacc IN (1, ptr_reac.subacc)) \n" + "        AND (ptr_reac.ptr IS NULL \n"
                    + "            OR ptr_reac.ptr IS NOT NULL AND (ptr_ft.ptr = ptr_reac.ptr OR ptr_ft.ptr IS NULL))");
            builder.buildSQLContains(titleCriteria, "ft.freetext");
        }

        // Target Material
        MaterialIdCriteria targetMaterialCriteria = searchParameters.getTargetMaterialCriteria();
        if (!targetMaterialCriteria.isEmpty()) {
            // The target is matched on Z, A and state columns. The false flag means the state
            // column is compared as a number; the SF1 column name is passed along.
            builder.buildSQL(targetMaterialCriteria, "target_z", "target_a", "target_state", false, "sf1");
        }

        // Product Material
        MaterialIdCriteria productMaterialCriteria = searchParameters.getProductMaterialCriteria();
        if (!productMaterialCriteria.isEmpty()) {
            // The product state column type is read from the connected schema because it can be a
            // varchar. The flag tells the builder how to compare and bind the state.
            boolean stateColumnIsString = EXFORSchema.isReactionsProductStateColumnVarchar(connection);
            builder.buildSQL(productMaterialCriteria, "product_z", "product_a", "product_state", stateColumnIsString, "sf4");
        }

        // Quantity
        QuantityCriteria quantityCriteria = searchParameters.getQuantityCriteria();
        if (!quantityCriteria.isEmpty()) {
            // Quantity criteria are compared against the quantity column of the reaction row.
            builder.buildSQL(quantityCriteria, "quantity");
        }

        // Institute
        LabCriteria instituteCriteria = searchParameters.getInstituteCriteria();
        if (!instituteCriteria.isEmpty()) {
            // Institute codes are compared with cv_inst.code from the institute join built in
            // search.
            builder.buildSQL(instituteCriteria, "cv_inst.code");
        }

        // Reference
        ReferenceCriteria referenceCriteria = searchParameters.getReferenceCriteria();
        if (!referenceCriteria.isEmpty()) {
            // Reference type, code and date parts each map to their own column in the builder
            // call.
            builder.buildSQL(referenceCriteria, "reference_type", "reference_code", "reference_date_year", "reference_date_month", "reference_date_day");
        }
        // The main-reference test runs even when the other reference criteria are empty. Index 0
        // of the info line and component 0 keep only the first component of the first reference
        // line.
        if (referenceCriteria.getMainReferenceCriteria().isTrue()) {
            builder.addCriteria("ref.info_line_index", new Integer(0));
            builder.addCriteria("ref.component", new Integer(0));
        }

        // Energy range
        DoubleCriteria energyRangeCriteria = searchParameters.getEnergyRangeCriteria();
        if (!energyRangeCriteria.isEmpty()) {
            // The energy criteria take two columns, so the builder can compare the requested range
            // with each reaction's minimum and maximum energy.
            builder.buildSQL(energyRangeCriteria, "e_min", "e_max");
        }

        // Keywords
        KeywordsCriteria keywordsCriteria = searchParameters.getKeywordsCriteria();
        if (!keywordsCriteria.isEmpty()) {
            // Keyword criteria carry their own column details, so no column name is passed here.
            builder.buildSQL(keywordsCriteria);
        }

        // Number of data points
        IntegerRangeCriteria nbPointsCriteria = searchParameters.getNbPointsCriteria();
        if (!nbPointsCriteria.isEmpty()) {
            // The point count range is applied to the nb_pts column.
            builder.buildSQL(nbPointsCriteria, "nb_pts");
        }

        // SF2 Incident Particle
        StringCriteria incidentParticleCriteria = searchParameters.getIncidentParticleCriteria();
        if (!incidentParticleCriteria.isEmpty()) {
            // Incident particle values are compared with the SF2 reaction field as strings.
            builder.buildSQL(incidentParticleCriteria, "sf2");
        }

        // SF3 Process
        StringCriteria processCriteria = searchParameters.getProcessCriteria();
        if (!processCriteria.isEmpty()) {
            // Process values are compared with the SF3 reaction field as strings.
            builder.buildSQL(processCriteria, "sf3");
        }
    }

    /**
     * Executes an EXFOR search.
     *
     * @param searchParameters The EXFOR search parameters.
     * @return The search results.
     * @throws SearchException The search cannot be performed.
     */
    public EXFOR_SearchResults search(EXFOR_SearchParameters searchParameters) throws SearchException {

        // The FROM clause is fixed; buildRequestWhereClauses may append further joins to it
        // through the builder.
        StringBuffer fromStatement = new StringBuffer();
        fromStatement.append("exfor_reactions reac \n");

        // ptr_reac is the pointer row of the reaction itself. All other joins are scoped by its
        // accession, subentry and pointer.
        fromStatement.append("    INNER JOIN exfor_ptrs ptr_reac ON reac.ptr_key = ptr_reac.ptr_key \n");
        // ptr_all lists the subentries reported for the reaction. A reaction in subentry 1 expands
        // to every data subentry of the same accession; a reaction elsewhere maps only to its own
        // subentry. Example: a reaction in subentry 1 of an accession with subentries 2 and 3
        // yields rows for both 2 and 3.
        fromStatement.append("    INNER JOIN exfor_ptrs ptr_all ON  \n" + "        ptr_all.acc = ptr_reac.acc  \n"
                + "        AND (ptr_reac.subacc = 1 AND ptr_all.subacc > 1 OR ptr_reac.subacc > 1 AND ptr_all.subacc = ptr_reac.subacc )  \n"
                + "        AND (ptr_reac.ptr IS NULL  \n" + "            OR ptr_reac.ptr IS NOT NULL AND ptr_reac.ptr = ptr_all.ptr) \n");

        // Institute codes are taken from code rows with keyword key 3, joined to their code
        // values. Because c_inst.ptr_key must be non-null, a reaction without any institute code
        // in scope is excluded. A reaction with two institutes returns each matching row twice.
        fromStatement.append("\n" + "    INNER JOIN (exfor_ptrs ptr_inst  \n"
                + "        LEFT OUTER JOIN (exfor_codes c_inst \n"
                + "        INNER JOIN exfor_code_values cv_inst ON c_inst.code_value_key = cv_inst.code_value_key \n"
                + "    ) ON (ptr_inst.ptr_key = c_inst.ptr_key AND c_inst.kw_key = 3) \n"
                + "    ) ON  \n" + "        ptr_inst.acc = ptr_reac.acc  \n" + "        AND c_inst.ptr_key IS NOT NULL \n"
                + "        AND (ptr_reac.subacc = 1 OR ptr_inst.subacc IN (1, ptr_reac.subacc))   \n" + "        AND (ptr_reac.ptr IS NULL \n"
                + "            OR ptr_reac.ptr IS NOT NULL AND (ptr_inst.ptr = ptr_reac.ptr OR ptr_inst.ptr IS NULL)) \n");

        // References follow the same scoping rules. A reaction with no reference in scope is
        // excluded, and several references multiply the result rows.
        fromStatement.append("\n" + "    INNER JOIN (exfor_ptrs ptr_ref  \n"
                + "        LEFT OUTER JOIN exfor_references ref ON ref.ptr_key = ptr_ref.ptr_key \n" + "    ) ON  \n"
                + "        ptr_ref.acc = ptr_reac.acc  \n" + "        AND ref.ptr_key IS NOT NULL \n"
                + "        AND (ptr_reac.subacc = 1 OR ptr_ref.subacc IN (1, ptr_reac.subacc))   \n" + "        AND (ptr_reac.ptr IS NULL \n"
                + "            OR ptr_reac.ptr IS NOT NULL AND (ptr_ref.ptr = ptr_reac.ptr OR ptr_ref.ptr IS NULL)) \n");

        ExforQueryBuilder builder = new ExforQueryBuilder(fromStatement.toString());
        try {
            // The column list changes with the schema. Decimal energy columns add a scale column
            // before each of e_min and e_max, so the result set column order depends on this
            // check.
            builder.addColumns(new String[] { "ptr_all.acc, ptr_all.subacc, ptr_all.ptr, \n"
                    + "    sf1, sf2, sf3, sf4, sf5, sf6, sf7, sf8, sf9, \n" + "    quantity, general_modifiers, nb_pts, \n" + (EXFORSchema
                            .isEnergyRangeColumnsDecimal(connection) ? "e_min_scale, e_min, e_max_scale, e_max,\n" : "e_min, e_max,")
                    + "    cv_inst.code, ref.reference_type, ref.reference" });
        } catch (SQLException e2) {
            // A failure of the schema check is only printed, and the query continues to be built.
            e2.printStackTrace();
        }
        // This limits every result row to a data subentry. It keeps subentry 1 out even for
        // reactions defined in subentry 1.
        builder.addCriteria("ptr_all.subacc > 1");

        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // Criteria are added only after the columns and the base FROM clause, because the
            // builder collects joins and bound values while criteria are added.
            this.buildRequestWhereClauses(builder, searchParameters);

            String sql = builder.getSQL();
            logger.debug(sql);

            pst = this.connection.prepareStatement(sql);
            // The builder lists parameters in the order its placeholders appear. JDBC indexes
            // start at 1, so value i is bound at i + 1.
            for (int i = 0; i < builder.getParametersCount(); i++) {
                pst.setObject(i + 1, builder.getParameterValue(i));
                // Every bound value is written to the info log, one line per parameter.
                logger.info("Parameter #" + String.valueOf(i + 1) + ", value=" + builder.getParameterValue(i));
            }

            rs = pst.executeQuery();
            // On success neither the statement nor the result set is closed here; both go to
            // EXFORLocalSearchResults together with the connection.
            return new EXFORLocalSearchResults(pst, rs, dicProvider, this.connection);

        } catch (SQLException e) {
            // Only an SQLException reaches this cleanup. A SearchException from building the
            // criteria propagates directly; at that point no statement has been prepared yet.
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
            // The SQL failure is wrapped so that callers see only SearchException.
            throw new SearchException(e);
        }
    }

    /**
     * Retrieves the available areas.
     *
     * @return The areas.
     * @throws BaseException The areas could not be retrieved.
     */
    protected java.util.Set getAreas() throws BaseException {
        // A hash set keeps each area once, even though DISTINCT already removes duplicate codes.
        java.util.Set areas = new java.util.HashSet();

        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            String query = "SELECT DISTINCT AREA FROM DIC_3";

            pst = this.connection.prepareStatement(query);
            rs = pst.executeQuery();
            while (rs.next()) {
                int i = 1;
                // Each AREA integer is turned into an AreaId by code. The column index counter is
                // kept in the same style as the multi-column readers.
                areas.add(AreaId.getFromCode(rs.getInt(i++)));
            }
            // Closing and nulling on success lets the finally block skip them. A close failure in
            // finally throws EXFORBaseException, which replaces any exception already in flight.
            rs.close();
            rs = null;
            pst.close();
            pst = null;

        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }

        return areas;
    }

    /**
     * Retrieves the available countries.
     *
     * @return The countries.
     * @throws BaseException The countries could not be retrieved.
     */
    protected CountriesSet getCountries() throws BaseException {
        CountriesSet countries = new CountriesSet();
        // The international entry is added before any rows, whether or not the table contains it.
        countries.add(CountryId.INTERNATIONAL);

        // Institutes load first, because a country is kept only if some institute refers to it.
        this.institutes = this.getInstitutes();

        // Only DIC_3 rows whose CINDA code equals their country code are read, which gives one row
        // per country.
        String query = "SELECT AREA, COUNTRY, EXPANSION, STATUS_CODE FROM DIC_3 WHERE CINDA_CODE=COUNTRY";

        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = this.connection.prepareStatement(query);
            rs = pst.executeQuery();
            while (rs.next()) {
                int i = 1;
                AreaId areaId = AreaId.getFromCode(rs.getInt(i++));
                String countryCode = rs.getString(i++);
                String countryName = rs.getString(i++);
                String statusCode = rs.getString(i++);
                // Only the EXT and OBS status codes are passed on; any other status, including
                // null, is stored as null.
                if (!"EXT".equals(statusCode) && !"OBS".equals(statusCode)) {
                    statusCode = null;
                }
                CountryId countryId = new CountryId(countryCode, countryName, statusCode, areaId);
                // A country is added only when at least one loaded institute has the same country
                // code. A country with no known institute never appears. The scan stops at the
                // first institute that matches.
                if (countries.contains(countryId) == false) {
                    java.util.Iterator it = this.institutes.iterator();
                    while (it.hasNext()) {
                        InstituteCode institute = (InstituteCode) it.next();
                        if (countryCode.equals(institute.getCountryCode())) {
                            countries.add(countryId);
                            break;
                        }
                    }
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;

        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }

        return countries;
    }

    /**
     * Retrieves the available quantities.
     *
     * @return The quantities.
     * @throws BaseException The quantities could not be retrieved.
     */
    protected java.util.Set getQuantities() throws BaseException {
        java.util.Set quantities = new java.util.HashSet();

        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            String query = "SELECT QUANTITY FROM EXFOR_QUANTITIES";

            pst = this.connection.prepareStatement(query);
            rs = pst.executeQuery();

            // The dictionary is fetched once, before the row loop, and reused for each row.
            DicNewQuantityCodes dicNewQuantityCodes = this.dicProvider.getNewQuantityCodes();

            while (rs.next()) {
                int i = 1;
                String quantityWithoutGlModifiers = rs.getString(i++);
                try {
                    NewQuantityCode quantity = null;

                    // A quantity missing from the dictionary is not skipped. It only logs, and the
                    // entry can still be added with a null dictionary code.
                    if (dicNewQuantityCodes.containsKey(quantityWithoutGlModifiers)) {
                        quantity = dicNewQuantityCodes.getNewQuantityCode(quantityWithoutGlModifiers);
                    } else {
                        logger.debug("Unknown QUANTITY: " + quantityWithoutGlModifiers);
                    }

                    // should throw an exception if the quantity is not known
                    WebQuantityCode webQuantity = EXFOR_DatabaseIdConverter.quantityToWebQuantity(this.dicProvider, quantityWithoutGlModifiers);

                    // At this point the web mapping succeeded, so the pair is added even though
                    // its dictionary code is null.
                    if (quantity == null) {
                        logger.debug("QUANTITY " + quantityWithoutGlModifiers + " not found in dictionary");
                    }
                    // Each stored value pairs the dictionary quantity, which may be null, with its
                    // web quantity.
                    quantities.add(new EXFOR_SearchLookupValues.QuantityWebQuantity(quantity, webQuantity));

                } catch (EXFOR_Exception e) {
                    // Only rows whose web conversion fails are left out of the result set.
                    logger.debug("QUANTITY " + quantityWithoutGlModifiers + " has no corresponding web quantity");
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;

        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }

        return quantities;
    }

    /**
     * Retrieves the available institutes.
     *
     * @return The institutes: a set of {@link InstituteCode}.
     * @throws BaseException The institutes could not be retrieved.
     */
    protected java.util.Set getInstitutes() throws BaseException {
        // The empty set must exist before getCodedKeywords runs, because getKeywordCodes adds
        // institutes straight into this field. Once created, it is returned as-is on later calls.
        if (this.institutes == null) {
            this.institutes = new java.util.HashSet();
            this.getCodedKeywords();
        }
        return this.institutes;
    }

    /**
     * Retrieves the available reference types.
     *
     * @return The reference types.
     * @throws BaseException The reference types could not be retrieved.
     */
    protected java.util.Set getReferenceTypes() throws BaseException {
        // Reference types are read from the distinct types that occur in the references lookup
        // table, so only types present in the archive appear.
        java.util.Set referenceTypes = new java.util.HashSet();

        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            String query = "select distinct REFERENCE_TYPE from EXFOR_LOOKUPS_REFERENCES";

            pst = this.connection.prepareStatement(query);
            rs = pst.executeQuery();
            DicReferenceTypes dicReferenceTypes = this.dicProvider.getReferenceTypes();

            while (rs.next()) {
                int i = 1;
                String code = rs.getString(i++);
                // Codes missing from the reference type dictionary are logged at debug level and
                // left out.
                if (dicReferenceTypes.containsKey(code)) {
                    ReferenceType referenceType = dicReferenceTypes.getReferenceType(code);
                    referenceTypes.add(referenceType);

                } else {
                    logger.debug("Unknown REFERENCE TYPE: " + code);
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;

        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }

        return referenceTypes;
    }

    /**
     * Retrieves the available book codes.
     *
     * @return The book codes.
     * @throws BaseException The book codes could not be retrieved.
     */
    protected java.util.Set getBookCodes() throws BaseException {
        // Book codes are the reference codes stored with type 'B'.
        java.util.Set bookCodes = new java.util.HashSet();

        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            String query = "select REFERENCE_CODE FROM EXFOR_LOOKUPS_REFERENCES where REFERENCE_TYPE = 'B'";

            pst = this.connection.prepareStatement(query);
            rs = pst.executeQuery();
            DicBookCodes dicBookCodes = this.dicProvider.getBookCodes();

            while (rs.next()) {
                int i = 1;
                String code = rs.getString(i++);
                // Only book codes known to the dictionary are returned; the others are logged and
                // skipped.
                if (dicBookCodes.containsKey(code)) {
                    BookCode bookCode = dicBookCodes.getBookCode(code);
                    bookCodes.add(bookCode);

                } else {
                    logger.debug("Unknown BOOK: " + code);
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;

        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }

        return bookCodes;
    }

    /**
     * Retrieves the available conference codes.
     *
     * @return The conference codes.
     * @throws BaseException The conference codes could not be retrieved.
     */
    protected java.util.Set getConferenceCodes() throws BaseException {
        // Conference codes cover reference types 'A' and 'C' together.
        java.util.Set conferenceCodes = new java.util.HashSet();

        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            String query = "select REFERENCE_CODE FROM EXFOR_LOOKUPS_REFERENCES where REFERENCE_TYPE in ('A','C') ";

            pst = this.connection.prepareStatement(query);
            rs = pst.executeQuery();
            DicConferenceCodes dicConferenceCodes = this.dicProvider.getConferenceCodes();

            while (rs.next()) {
                int i = 1;
                String code = rs.getString(i++);
                // The conference dictionary is the only check; unknown codes are logged and
                // dropped.
                if (dicConferenceCodes.containsKey(code)) {
                    ConferenceCode conferenceCode = dicConferenceCodes.getConferenceCode(code);
                    conferenceCodes.add(conferenceCode);

                } else {
                    logger.debug("Unknown CONFERENCE: " + code);
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;

        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }

        return conferenceCodes;
    }

    /**
     * Retrieves the available journal codes.
     *
     * @return The journal codes.
     * @throws BaseException The journal codes could not be retrieved.
     */
    protected java.util.Set getJournalCodes() throws BaseException {
        // Journal codes cover reference types 'J' and 'K'.
        java.util.Set journalCodes = new java.util.HashSet();

        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            String query = "select REFERENCE_CODE FROM EXFOR_LOOKUPS_REFERENCES where REFERENCE_TYPE in ('J', 'K') ";

            pst = this.connection.prepareStatement(query);
            rs = pst.executeQuery();
            DicJournalCodes dicJournalCodes = this.dicProvider.getJournalCodes();

            while (rs.next()) {
                int i = 1;
                String code = rs.getString(i++);
                // Journal codes not found in the dictionary are logged at debug level and not
                // returned.
                if (dicJournalCodes.containsKey(code)) {
                    JournalCode journalCode = dicJournalCodes.getJournalCode(code);
                    journalCodes.add(journalCode);

                } else {
                    logger.debug("Unknown JOURNAL: " + code);
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;

        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }

        return journalCodes;
    }

    /**
     * Retrieves the available report codes.
     *
     * @return The report codes.
     * @throws BaseException The report codes could not be retrieved.
     */
    protected java.util.Set getReportCodes() throws BaseException {
        // Report codes cover reference types 'P', 'R' and 'S'.
        java.util.Set reportCodes = new java.util.HashSet();

        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            String query = "select REFERENCE_CODE FROM EXFOR_LOOKUPS_REFERENCES where REFERENCE_TYPE in ('P', 'R', 'S') ";

            pst = this.connection.prepareStatement(query);
            rs = pst.executeQuery();
            DicReportCodes dicReportCodes = this.dicProvider.getReportCodes();

            while (rs.next()) {
                int i = 1;
                String code = rs.getString(i++);
                // Report codes not found in the dictionary are logged at debug level and not
                // returned.
                if (dicReportCodes.containsKey(code)) {
                    ReportCode reportCode = dicReportCodes.getReportCode(code);
                    reportCodes.add(reportCode);

                } else {
                    logger.debug("Unknown REPORT: " + code);
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;

        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }

        return reportCodes;
    }

    /**
     * Retrieves the available product materials.
     *
     * @return The product materials.
     * @throws BaseException The product materials could not be retrieved.
     */
    protected java.util.Set getProductMaterials() throws BaseException {
        // Each SF4 string in the lookup table is turned into a material through the converter.
        Set materials = new java.util.HashSet();

        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            String query = "select SF4 FROM EXFOR_SF4S";

            pst = this.connection.prepareStatement(query);
            rs = pst.executeQuery();

            while (rs.next()) {
                int i = 1;
                String sf4 = rs.getString(i++);
                try {
                    // A conversion failure affects only that row. It is logged at debug level, and
                    // the loop goes on with the next SF4.
                    MaterialId product = EXFOR_DatabaseIdConverter.SF4toMaterialId(this.dicProvider, sf4);
                    materials.add(product);

                } catch (EXFOR_Exception e) {
                    logger.debug("Cannot convert SF4 [" + sf4 + "] to material");
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;

        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }

        return materials;
    }

    /**
     * Retrieves the available target materials.
     *
     * @return The target materials.
     * @throws BaseException The target materials could not be retrieved.
     */
    protected java.util.Set getTargetMaterials() throws BaseException {
        // Target materials are built the same way as products, but from the SF1 lookup table and
        // SF1 converter.
        java.util.Set materials = new java.util.HashSet();

        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            String query = "select SF1 from EXFOR_SF1S";

            pst = this.connection.prepareStatement(query);
            rs = pst.executeQuery();

            while (rs.next()) {
                int i = 1;
                String sf1 = rs.getString(i++);
                try {
                    // SF1 strings that cannot be converted are skipped after a debug log entry.
                    MaterialId target = EXFOR_DatabaseIdConverter.SF1toMaterialId(this.dicProvider, sf1);
                    materials.add(target);

                } catch (EXFOR_Exception e) {
                    logger.debug("Cannot convert SF1 [" + sf1 + "] to material");
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;

        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }

        return materials;
    }

    /**
     * Retrieves the coded keywords.
     *
     * @return The coded keywords.
     * @throws BaseException The coded keywords could not be retrieved.
     */
    protected Map getCodedKeywords() throws BaseException {
        // The map is built once per instance. Because getKeywordCodes also fills the institute
        // set, the first call here is what loads institutes.
        if (this.codedKeywords == null) {
            String[] keywords = new String[] { "ADD-RES", "ANALYSIS", "DETECTOR", "EXP-YEAR", "FACILITY", "INC-SOURCE", "METHOD", "PART-DET", "RESULT" };

            DicKeywordCodes dicKeywordCodes = this.dicProvider.getKeywordCodes();
            // This loop only logs names absent from the keyword dictionary. The code it looks up
            // is not kept.
            for (int i = 0; i < keywords.length; i++) {
                String keyword = keywords[i];
                if (dicKeywordCodes.containsKey(keyword)) {
                    dicKeywordCodes.getKeywordCode(keyword);
                } else {
                    logger.debug("Unknown keyword: " + keyword);
                }
            }

            // The map holds every keyword found in the lookup rows, including EXP-YEAR, but never
            // INSTITUTE, whose codes go to the institute set instead.
            this.codedKeywords = this.getKeywordCodes(dicKeywordCodes, keywords);
        }
        return this.codedKeywords;
    }

    /**
     * This is a linear scan over all dictionary entries, comparing their internal integer key. It
     * returns the first match, or null if none matches. It runs once per lookup row, so the cost
     * grows with rows times dictionary size.
     */
    private KeywordCode getKeywordCode(DicKeywordCodes dicKeywordCodes, int keywordKey) {
        Iterator it = dicKeywordCodes.keyIterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            KeywordCode keywordCode = dicKeywordCodes.getKeywordCode(key);
            if (keywordCode.getIntern() == keywordKey) {
                return keywordCode;
            }
        }
        return null;
    }

    /**
     * Values are grouped per keyword code in a set created on first use, so repeated values for
     * one keyword are stored once.
     */
    private void addCoded(java.util.Map keywords, KeywordCode keywordCode, Object code) {
        java.util.Set codeds = (java.util.Set) keywords.get(keywordCode);
        if (codeds == null) {
            codeds = new java.util.HashSet();
            keywords.put(keywordCode, codeds);
        }
        codeds.add(code);
    }

    /**
     * Retrieves the available coded keywords codes.
     * 
     * @param dicKeywordCodes The keyword codes dictionary.
     * @param codedKeywords List of the requested keywords codes.
     * @return The coded keywords clssified by keywords codes.
     * @throws BaseException The keywords codes could not be retrieved.
     */
    protected java.util.Map getKeywordCodes(DicKeywordCodes dicKeywordCodes, String[] codedKeywords) throws BaseException {

        // Keys are KeywordCode objects from the keyword dictionary. Values are sets of dictionary
        // entries, or raw strings for EXP-YEAR.
        java.util.Map keywords = new java.util.HashMap();

        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            String query = "SELECT KW_KEY, CODE FROM EXFOR_LOOKUPS_CODEDS";

            pst = this.connection.prepareStatement(query);
            rs = pst.executeQuery();
            while (rs.next()) {
                int i = 1;
                // KW_KEY is the internal integer key that getKeywordCode matches against each
                // dictionary entry.
                int keywordKey = rs.getInt(i++);

                String code = rs.getString(i++);
                KeywordCode keywordCode = getKeywordCode(dicKeywordCodes, keywordKey);
                // Rows whose key matches no dictionary keyword are skipped with a warning rather
                // than failing the load.
                if (keywordCode == null) {
                    logger.warn("Keyword [" + keywordKey + "] not handled as coded");
                    continue;
                }

                // Keywords with a dictionary are resolved by code. INSTITUTE goes to the institute
                // set; every other keyword with a dictionary adds its resolved entry to the map.
                if (keywordCode.hasDictionary()) {
                    if ("INSTITUTE".equals(keywordCode.getKeywordCode())) {
                        DicInstituteCodes dicInstituteCodes = this.dicProvider.getInstituteCodes();
                        if (dicInstituteCodes.containsKey(code)) {
                            InstituteCode institute = dicInstituteCodes.getInstituteCode(code);
                            // This writes into the field, not the returned map. It needs the set
                            // created in getInstitutes to be in place.
                            this.institutes.add(institute);
                        } else {
                            logger.debug("Unknown institute [" + code + "]");
                        }
                    } else {
                        // The dictionary is looked up by the keyword's dictionary code, once per
                        // row.
                        ArcDicAdapter dictionary = this.dicProvider.getDictionary(keywordCode.getDictionaryCode());
                        if (dictionary.containsKey(code) == true) {
                            ArcDicEntryAdapter entry = dictionary.getEntryAdapter(code);
                            this.addCoded(keywords, keywordCode, entry);
                        } else {
                            logger.debug("Unknown coded value [" + code + "]");
                        }
                    }
                } else if ("EXP-YEAR".equals(keywordCode.getKeywordCode())) {
                    // EXP-YEAR has no dictionary, so its raw code string is stored as the value.
                    this.addCoded(keywords, keywordCode, code);
                } else {
                    // Other keywords without a dictionary are logged at debug level and not
                    // recorded.
                    logger.debug("Coded keyword [" + keywordCode.getKeywordCode() + "] has no associated dictionary");
                }
            }

            rs.close();
            rs = null;
            pst.close();
            pst = null;

        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }

        return keywords;
    }

    /**
     * Retrieves the incident particles.
     *
     * @return The incident particles.
     * @throws BaseException The incident particles could not be retrieved.
     */
    protected java.util.Set getIncidentParticles() throws BaseException {
        java.util.Set incidentParticles = new java.util.HashSet();

        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            String query = "select SF2 from EXFOR_SF2S";

            pst = this.connection.prepareStatement(query);
            rs = pst.executeQuery();

            while (rs.next()) {
                int i = 1;
                String sf2 = rs.getString(i++);
                try {
                    // Each SF2 string is turned into an incident projectile through the converter.
                    IncidentProjectileCode incidentProjectileCode = EXFOR_DatabaseIdConverter.SF2toIncidentProjectileCode(this.dicProvider, sf2);
                    incidentParticles.add(incidentProjectileCode);

                } catch (EXFOR_Exception e) {
                    // A row that cannot be converted is skipped, and only the exception message is
                    // logged as a warning.
                    logger.warn(e.getMessage());
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;

        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }

        return incidentParticles;
    }

    /**
     * Retrieves the available processes.
     * 
     * @return The processes.
     * @throws BaseException The processes could not be retrieved.
     */
    protected java.util.Set getProcesses() throws BaseException {
        java.util.Set processes = new java.util.HashSet();

        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            String query = "select SF3 from EXFOR_SF3S";

            pst = this.connection.prepareStatement(query);
            rs = pst.executeQuery();

            // Both dictionaries are fetched once, before the loop. A code is tried against them in
            // a fixed order, and the first form that matches wins.
            DicParticlesCodes dicParticlesCodes = this.dicProvider.getParticlesCodes();
            DicProcessCodes dicProcessCodes = this.dicProvider.getProcessCodes();

            while (rs.next()) {
                int i = 1;
                String code = rs.getString(i++);

                // pos counts the leading digits. For "2N", pos is 1, and the remainder "N" can
                // then be looked up as a particle.
                int pos = 0;
                while (pos < code.length() && Character.isDigit(code.charAt(pos)))
                    pos++;

                // An exact particle code is tried first. A particle not allowed in SF3 is logged
                // as an error but still added.
                if (dicParticlesCodes.containsKey(code)) {
                    ParticleCode particleCode = dicParticlesCodes.getParticleCode(code);
                    if (!particleCode.isAllowedForSF3()) {
                        logger.error("Particle [" + particleCode.getKey() + "] not allowed in SF3");
                    }
                    processes.add(new ProcessParticleCode(particleCode));
                    continue;
                }

                // This branch handles a multiplicity prefix followed by a particle. For "2N" the
                // multiplicity is 2. Values outside 2 to 99 are logged as errors, but the process
                // is still added.
                if (pos > 0 && dicParticlesCodes.containsKey(code.substring(pos))) {
                    ParticleCode particleCode = dicParticlesCodes.getParticleCode(code.substring(pos));
                    if (!particleCode.isAllowedForSF3()) {
                        logger.error("Particle [" + particleCode.getKey() + "] not allowed in SF3");
                    }
                    int multiplicity = Integer.parseInt(code.substring(0, pos));
                    if (multiplicity < 2 || multiplicity > 99) {
                        logger.error("Multiplicity [" + String.valueOf(multiplicity) + "] not allowed in SF3");
                    }
                    processes.add(new ProcessParticleCode(particleCode, multiplicity));
                    continue;
                }

                // Process dictionary codes are checked only after both particle forms fail. The
                // process code is wrapped in the search-side ProcessCode type.
                if (dicProcessCodes.containsKey(code)) {
                    ProcessCode processCode = dicProcessCodes.getProcessCode(code);
                    processes.add(new janus.database.exfor.ProcessCode(processCode));
                    continue;
                }

                // Any '+' after the first character marks a combination. The raw code is stored
                // without further checks.
                if (code.indexOf('+') > 0) {
                    processes.add(new ProcessCombinationCode(code));
                    continue;
                }

                // Codes shaped like Z-symbol-A become heavy particles. The first dash must be at
                // index 1 to 4, the middle part 1 or 2 characters long, and at least one character
                // must follow the last dash. A dashed code that fails this shape is skipped with
                // no warning.
                if (code.indexOf('-') > 0 && code.lastIndexOf('-') > 0) {
                    int iFirstDash = code.indexOf('-');
                    int iLastDash = code.lastIndexOf('-');
                    if (iFirstDash > 0 && iFirstDash < 5 && iLastDash - iFirstDash >= 2 && iLastDash - iFirstDash <= 3 && iLastDash < code.length() - 1) {
                        try {
                            int z = Integer.parseInt(code.substring(0, iFirstDash));
                            // The middle part is extracted but not kept, so the element symbol is
                            // never checked against Z.
                            code.substring(iFirstDash + 1, iLastDash);
                            int a = Integer.parseInt(code.substring(iLastDash + 1));
                            // The material id is Z * 1000 + A. For "6-C-12" that is 6 * 1000 + 12
                            // = 6012, and for "20-CA-40" it is 20040, with 0 as the second
                            // argument.
                            MaterialId materialId = new IsotopeMaterialId(z * 1000 + a, 0);
                            processes.add(new ProcessHeavyParticleCode(code, materialId));
                        } catch (NumberFormatException e) {
                            // A non-numeric Z or A aborts the whole load. The BaseException is not
                            // an SQLException, so it skips the catch below and leaves through the
                            // finally block.
                            throw new BaseException("Cannot decode SF3 [" + code + "]");
                        }
                    }
                    continue;
                }

                // if it's not a valid code we log a warning but don't generate any error!
                logger.warn("Process code [" + code + "] is not valid");
            }

            // As in the other lookups, the result set and statement are closed and nulled on
            // success so that the finally block does not close them twice.
            rs.close();
            rs = null;
            pst.close();
            pst = null;

        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }
        return processes;
    }

}
