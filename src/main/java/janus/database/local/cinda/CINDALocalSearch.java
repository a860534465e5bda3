/*
 * Runs CINDA searches and fills lookup lists from a local JDBC database, choosing table and column
 * names by whether the connection holds the legacy schema, which the constructor detects once.
 * search turns the search parameters into a WHERE clause through QueryBuilder, binds the builder's
 * parameters in order, runs the query and hands the open statement and result set to
 * CINDALocalSearchResults. Most lookup getters run one SELECT, map each raw code through a
 * dictionary from the CINDADicProvider, log and drop unknown codes, and close their JDBC objects.
 * Institutes are loaded once into a cached field, and the non-legacy getCountries reads that cache
 * to keep only countries that have a known institute.
 */
package janus.database.local.cinda;

import janus.data.dictionaries.cinda.DicNewCindaQuantityCodes;
import janus.data.dictionaries.cinda.DicWorkTypes;
import janus.data.dictionaries.cinda.NewCindaQuantityCode;
import janus.data.dictionaries.cinda.WorkType;
import janus.data.dictionaries.institutes.DicInstituteCodes;
import janus.data.dictionaries.institutes.InstituteCode;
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
import janus.database.MaterialId;
import janus.database.cinda.CINDA_Search;
import janus.database.cinda.CINDA_SearchParameters;
import janus.database.cinda.CINDA_SearchResults;
import janus.database.local.LocalConnection;
import janus.database.search.LabCriteria;
import janus.database.search.QueryBuilder;
import janus.database.search.SearchException;
import janus.database.search.StringCriteria;
import janus.db.AbsoluteRefs;
import janus.format.cinda.CINDA_DatabaseIdConverter;
import janus.format.cinda.CINDA_Exception;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Every query below depends on isLegacySchema, which selects the cinda2002 tables or the
 * cinda_lines and cinda_lookups tables.
 */
public class CINDALocalSearch extends CINDA_Search
{
	private static final Logger logger = Logger.getLogger(CINDALocalSearch.class);
	/**
	 * Shared by every query in this class; this class never closes it.
	 */
	private LocalConnection connection;

	/**
	 * Holds the dictionaries that turn raw database codes into typed objects; in most lookups,
	 * rows whose code is absent from the matching dictionary are dropped rather than failing.
	 */
	private CINDADicProvider dicProvider;
	/**
	 * Null until the first getInstitutes call, then reused as is, so institute rows changed in the
	 * database after that are not seen by this instance.
	 */
	private Set institutes = null; // Set of InstituteCode
	/**
	 * Fixed at construction; nothing changes it afterwards.
	 */
	private boolean isLegacySchema;

	/**
	 * Schema detection runs a database check here, so a failing connection makes construction fail
	 * with the SQLException wrapped in a CINDABaseException.
	 */
	public CINDALocalSearch(LocalConnection connection, CINDADicProvider dicProvider, AbsoluteRefs parentRefs)
		throws BaseException
	{
		super(parentRefs);
		this.connection = connection;
		this.dicProvider = dicProvider;

		try
		{
			isLegacySchema = CINDASchema.isLegacySchema(connection);
		}
		catch (SQLException e)
		{
			throw new CINDABaseException(e);
		}
	}

	/**
	 * Empty criteria add nothing to the builder; otherwise lab codes are translated to CINDA codes
	 * before filtering, while area and country criteria go to the builder unchanged.
	 */
	public void buildInstituteCriteriaSQL(QueryBuilder builder, LabCriteria criteria,
		String areaColumnName, String countryColumnName, String labColumnName)
	{
		// Don't proceed if there is no criterion
		if (criteria.isEmpty())
			return;

		// Fix cases implying special treatment
		criteria = criteria.specialCases_JPN_GER();

		// Lab codes as the user gave them; they are not used in SQL directly.
		StringCriteria labCodeCriteria = criteria.getLabCodeCriteria();
		if (!labCodeCriteria.isEmpty())
		{
			// The institute dictionary maps each user lab code to an InstituteCode carrying its
			// CINDA code.
			DicInstituteCodes dicInstituteCodes = dicProvider.getInstituteCodes();
			// A separate criteria object collects the translated codes so the lab column is
			// filtered by CINDA codes rather than by the original codes.
			StringCriteria cindaCodeCriteria = new StringCriteria(",;",
				StringCriteria.CASE_UPPERCASE, true);

			// Each original code adds one pattern; several originals that map to the same CINDA
			// code add that code more than once.
			for (Iterator it = labCodeCriteria.getValues().iterator(); it.hasNext();)
			{
				String originalCode = (String) it.next();
				InstituteCode instituteCode = dicInstituteCodes
					.getInstituteCode(originalCode);
				String cindaCode = instituteCode.getCindaCode();
				cindaCodeCriteria.addPattern(cindaCode);
			}

			// Built only when lab codes were given, so an empty lab criterion leaves the lab
			// column unfiltered.
			builder.buildSQL(cindaCodeCriteria, labColumnName);
		}

		// Area and country conditions are added whether or not lab codes were present.
		builder.buildSQL(criteria.getAreaCodeCriteria(), areaColumnName);
		builder.buildSQL(criteria.getCountryCodeCriteria(), countryColumnName);
	}

	/**
	 * Each call appends the condition for one criterion group; the builder records bound
	 * parameters in call order, and search binds them by the same index, so the SQL placeholders
	 * and values stay aligned.
	 */
	private void buildRequestWhereClauses(QueryBuilder builder, CINDA_SearchParameters searchParameters)
		throws SQLException, SearchException
	{
		// The last flag differs by schema; getMaterials shows state is read as a string in the
		// legacy tables and as an int otherwise.
		builder.buildSQL(searchParameters.getMaterialCriteria(), "z_no", "a", "state", true, !isLegacySchema);
		builder.buildSQL(searchParameters.getReactionIncidentCriteria(), "reaction_in");
		builder.buildSQL(searchParameters.getReactionOutgoingCriteria(), "reaction_out");
		builder.buildSQL(searchParameters.getQuantityCriteria(), "q");
		buildInstituteCriteriaSQL(builder, searchParameters.getInstituteCriteria(), "area",
			"country", "lab");
		// The legacy schema stores one refdate column and one reference column, the newer one
		// splits the date into year and month and names the reference column reference_code.
		if (isLegacySchema)
		{
			builder.buildSQL(searchParameters.getReferenceCriteria(), "reftype", "reference",
				"refdate");
		}
		else
		{
			builder.buildSQL(searchParameters.getReferenceCriteria(), "reftype",
				"reference_code", "refdateyear", "refdatemonth");
		}
		builder.buildSQL(searchParameters.getEnergyRangeCriteria(), "emin", "emax");
		// Comments match by prefix rather than by whole value.
		builder.buildSQLStartsWith(searchParameters.getCommentsCriteria(), "comments");
		builder.buildSQL(searchParameters.getWorkTypeCriteria(), "worktype");
	}

	/**
	 * On success the statement and result set stay open and belong to the returned results object;
	 * only the failure path closes them here.
	 */
	public CINDA_SearchResults search(CINDA_SearchParameters searchParameters) throws SearchException
	{
		// The table name decides which column list below applies.
		QueryBuilder builder = new QueryBuilder(isLegacySchema ? "cinda2002" : "cinda_lines");
		String columns[] = null;
		if (isLegacySchema)
		{
			// One string holding 25 columns; refdate and a TO_DATE conversion of moddate fill
			// positions 20 and 22, and the results reader depends on this order.
			columns = new String[]
			{
				"block, sequence, z_no, a, state, \n"
				+ "    reaction_in, reaction_out, q, oldq, area, country, lab, \n"
				+ "    hierarchy, worktype, readercode, e_min, e_max, \n"
				+ "    reftype, reference, refdate, \n"
				+ "    comments, TO_DATE(moddate, 'YYYYMMDD'), morelabs, nucprod, x4reac" };
		}
		else
		{
			// One string holding 26 columns, one more than the legacy list because refdate becomes
			// refdateyear and refdatemonth; moddate is returned without conversion.
			columns = new String[]
			{
				"block, sequence, z_no, a, state, \n"
				+ "    reaction_in, reaction_out, q, oldq, area, country, lab, \n"
				+ "    hierarchy, worktype, readercode, e_min, e_max, \n"
				+ "    reftype, reference, refdateyear, refdatemonth, \n"
				+ "    comments, moddate, morelabs, nucprod, x4reac" };
		}

		builder.addColumns(columns);

		PreparedStatement pst = null;
		ResultSet rs = null;

		try
		{
			// WHERE clauses must be built before getSQL so that the SQL text and the parameter
			// list come from the same builder state.
			buildRequestWhereClauses(builder, searchParameters);
			String sql = builder.getSQL();
			logger.debug(sql);

			pst = connection.prepareStatement(sql);

			// The builder's parameter list is 0-based and JDBC parameters are 1-based, hence i+1;
			// for three parameters, indices 0, 1 and 2 bind to placeholders 1, 2 and 3.
			for (int i = 0; i < builder.getParametersCount(); i++)
			{
				pst.setObject(i+1, builder.getParameterValue(i));
				logger.info("Parameter #" + (i+1) + ", value=" + builder.getParameterValue(i));
			}

			rs = pst.executeQuery();

			// The results object receives the live statement and result set; closing them is then
			// up to it.
			return new CINDALocalSearchResults(pst, rs, dicProvider, isLegacySchema);
		}
		catch (SQLException e)
		{
			// Close failures are only logged so that the original SQLException is the one rethrown
			// as a SearchException.
			if (rs != null)
				try { rs.close(); } catch (SQLException e1) { logger.error(e1); }
			if (pst != null)
				try { pst.close(); } catch (SQLException e1) { logger.error(e1); }

			throw new SearchException(e);
		}
	}

	/**
	 * Rows whose z, a and state cannot be converted are logged and skipped, so a bad row never
	 * fails the whole list; equal MaterialIds collapse in the set.
	 */
	protected Set getMaterials() throws BaseException
	{
		Set materials = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;

		try
		{
			String query = "SELECT z_no, a, state FROM "
				+ (isLegacySchema ? "cinda2002_materials" : "cinda_lookups_materials");

			pst = connection.prepareStatement(query);
			rs = pst.executeQuery();

			while (rs.next())
			{
				try
				{
					int i = 1;
					int z = rs.getInt(i++);
					String a = rs.getString(i++);
					int state = 0;
					MaterialId target;

					// The third column is read as a string for the legacy converter and as an int
					// for the newer one; reading it with the wrong getter would fail on the other
					// schema.
					if (isLegacySchema)
						target = CINDA_DatabaseIdConverter.ZAStateToMaterialIdLegacy(z, a, rs.getString(i++));
					else
						target = CINDA_DatabaseIdConverter.ZAStateToMaterialId(z, a, rs.getInt(i++));

					materials.add(target);
				}
				catch (CINDA_Exception e)
				{
					// getObject is used for the state column because its type differs between
					// schemas.
					logger.error("Cannot convert z, a, state ["
						+ rs.getInt(1) + ", " + rs.getString(2) + ", " + rs.getObject(3)
						+ "] to material");
				}
			}

			// Closing and nulling on success leaves nothing for the finally block, which therefore
			// only acts when an exception left resources open.
			rs.close();
			rs = null;
			pst.close();
			pst = null;
		}
		catch (SQLException e)
		{
			throw new CINDABaseException(e);
		}
		finally
		{
			// A close failure in this block throws a new CINDABaseException, which replaces any
			// exception already propagating out of the try.
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{
					throw new CINDABaseException(e);
				}
			}
			if (pst != null)
			{
				try
				{
					pst.close();
				}
				catch (SQLException e)
				{
					throw new CINDABaseException(e);
				}
			}
		}

		return materials;
	}

	/**
	 * Legacy quantity codes come from cindaq.cinda_code and newer ones from
	 * cinda_lookups_quantities.q; both are looked up in the new CINDA quantity dictionary.
	 */
	protected Set getQuantities() throws BaseException
	{
		Set quantities = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;

		try
		{
			StringBuffer sbSql = new StringBuffer();
			sbSql.append("SELECT ");

			if (isLegacySchema)
				sbSql.append("cinda_code FROM cindaq");
			else
				sbSql.append("q FROM cinda_lookups_quantities");

			pst = connection.prepareStatement(sbSql.toString());
			rs = pst.executeQuery();

			DicNewCindaQuantityCodes dicNewCindaQuantityCodes =
				dicProvider.getNewCindaQuantityCodes();

			while (rs.next())
			{
				int i = 1;
				String quantityCodeKey = rs.getString(i++);

				// Unknown codes are logged at debug level only, so a missing dictionary entry
				// silently shrinks the returned set.
				if (dicNewCindaQuantityCodes.containsKey(quantityCodeKey))
				{
					NewCindaQuantityCode quantity =
						dicNewCindaQuantityCodes.getNewCindaQuantityCode(quantityCodeKey);
					quantities.add(quantity);
				}
				else
					logger.debug("Unknown QUANTITY: " + quantityCodeKey);
			}

			rs.close();
			rs = null;
			pst.close();
			pst = null;
		}
		catch (SQLException e)
		{
			throw new CINDABaseException(e);
		}
		finally
		{
			if (rs != null)
				try { rs.close(); } catch (SQLException e) { throw new CINDABaseException(e); }

			if (pst != null)
				try { pst.close(); } catch (SQLException e) { throw new CINDABaseException(e); }
		}

		return quantities;
	}

	/**
	 * Returns raw strings with no dictionary mapping; the set removes duplicate values.
	 */
	protected Set getReactionIns() throws BaseException
	{
		Set reactionIns = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;

		try
		{
			String query = "SELECT reaction_in FROM "
				+ (isLegacySchema ? "cinda2002_reaction_ins" : "cinda_lookups_reaction_ins");

			pst = connection.prepareStatement(query);
			rs = pst.executeQuery();

			while (rs.next())
			{
				int i = 1;
				String reactionIn = rs.getString(i++);
				reactionIns.add(reactionIn);
			}

			rs.close();
			rs = null;
			pst.close();
			pst = null;
		}
		catch (SQLException e)
		{
			throw new CINDABaseException(e);
		}
		finally
		{
			if (rs != null)
				try { rs.close(); } catch (SQLException e) { throw new CINDABaseException(e); }

			if (pst != null)
				try { pst.close(); } catch (SQLException e) { throw new CINDABaseException(e); }
		}

		return reactionIns;
	}

	/**
	 * Same pattern as getReactionIns, reading reaction_out values as raw strings.
	 */
	protected Set getReactionOuts() throws BaseException
	{
		Set reactionOuts = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;

		try
		{
			String query = "SELECT reaction_out FROM "
				+ (isLegacySchema ? "cinda2002_reaction_outs" : "cinda_lookups_reaction_outs");

			pst = connection.prepareStatement(query);
			rs = pst.executeQuery();

			while (rs.next())
			{
				int i = 1;
				String reactionOut = rs.getString(i++);
				reactionOuts.add(reactionOut);
			}

			rs.close();
			rs = null;
			pst.close();
			pst = null;
		}
		catch (SQLException e)
		{
			throw new CINDABaseException(e);
		}
		finally
		{
			if (rs != null)
				try { rs.close(); } catch (SQLException e) { throw new CINDABaseException(e); }

			if (pst != null)
				try { pst.close(); } catch (SQLException e) { throw new CINDABaseException(e); }
		}

		return reactionOuts;
	}

	/**
	 * DISTINCT keeps one row per area, and each integer code becomes an AreaId.
	 */
	protected Set getAreas() throws BaseException
	{
		Set areas = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;

		try
		{
			String query = "SELECT DISTINCT area FROM "
				+ (isLegacySchema ? "cinda2002_labs" : "dic_3");

			pst = connection.prepareStatement(query);
			rs = pst.executeQuery();

			while (rs.next())
			{
				int i = 1;
				areas.add(AreaId.getFromCode(rs.getInt(i++)));
			}

			rs.close();
			rs = null;
			pst.close();
			pst = null;
		}
		catch (SQLException e)
		{
			throw new CINDABaseException(e);
		}
		finally
		{
			if (rs != null)
				try { rs.close(); } catch (SQLException e) { throw new CINDABaseException(e); }

			if (pst != null)
				try { pst.close(); } catch (SQLException e) { throw new CINDABaseException(e); }
		}

		return areas;
	}

	/**
	 * In the newer schema a country is listed only when at least one loaded institute has its
	 * code; the international entry is always present.
	 */
	protected CountriesSet getCountries() throws BaseException
	{
		if (isLegacySchema)
			return getCountriesLegacy();

		CountriesSet countries = new CountriesSet();

		countries.add(CountryId.INTERNATIONAL);
		// Also fills the institutes cache as a side effect, so this call may run the institute
		// query first.
		institutes = getInstitutes();

		// Rows where cinda_code equals country are taken as the country-level entries of dic_3.
		String query = "SELECT area, country, expansion, status_code FROM dic_3 WHERE cinda_code=country";
		PreparedStatement pst = null;
		ResultSet rs = null;

		try
		{
			pst = connection.prepareStatement(query);
			rs = pst.executeQuery();

			while (rs.next())
			{
				int i = 1;
				AreaId areaId = AreaId.getFromCode(rs.getInt(i++));
				String countryCode = rs.getString(i++);
				String countryName = rs.getString(i++);
				String statusCode = rs.getString(i++);

				// Only the EXT and OBS status codes are kept
				if (!"EXT".equals(statusCode) && !"OBS".equals(statusCode))
					statusCode = null;

				CountryId countryId = new CountryId(countryCode, countryName, statusCode, areaId);

				// A CountryId already in the set is not rescanned, which avoids repeating the
				// institute loop for duplicate rows.
				if (countries.contains(countryId))
					continue;

				// Linear scan of all institutes for each row, so cost grows with rows times
				// institutes; the loop stops at the first match.
				for (Iterator it = institutes.iterator(); it.hasNext(); )
				{
					InstituteCode institute = (InstituteCode) it.next();

					if (countryCode.equals(institute.getCountryCode()))
					{
						countries.add(countryId);
						break;
					}
				}
			}

			rs.close();
			rs = null;
			pst.close();
			pst = null;
		}
		catch (SQLException e)
		{
			throw new CINDABaseException(e);
		}
		finally
		{
			if (rs != null)
				try { rs.close(); } catch (SQLException e) { throw new CINDABaseException(e); }

			if (pst != null)
				try { pst.close(); } catch (SQLException e) { throw new CINDABaseException(e); }
		}

		return countries;
	}

	/**
	 * Uses the inner join with cinda2002_labs instead of the institute filter, so only countries
	 * with at least one lab row appear; institutes are still loaded into the cache.
	 */
	private CountriesSet getCountriesLegacy() throws BaseException
	{
		CountriesSet countries = new CountriesSet();

		countries.add(CountryId.INTERNATIONAL);
		institutes = getInstitutes();

		PreparedStatement pst = null;
		ResultSet rs = null;

		try
		{
			String query = "SELECT DISTINCT countries.country,country_name,countries.area,obsolete FROM countries INNER JOIN cinda2002_labs"
				+ " ON countries.country=cinda2002_labs.country AND countries.area=cinda2002_labs.area";

			pst = connection.prepareStatement(query);
			rs = pst.executeQuery();

			while (rs.next())
			{
				String countryCode = rs.getString(1);
				String countryName = rs.getString(2);

				String areaStr = rs.getString(3);
				// Area arrives as text and is parsed; non-numeric text raises
				// NumberFormatException, which this method does not catch.
				int areaCode = Integer.parseInt(areaStr);

				String obsolete = rs.getString(4);

				// Null and blank obsolete values both become null, so whitespace such as "  "
				// yields the same CountryId status as a missing value.
				if (rs.wasNull())
					obsolete = null;

				if (obsolete != null && obsolete.trim().length() == 0)
					obsolete = null;

				CountryId country = new CountryId(countryCode, countryName, obsolete, AreaId.getFromCode(areaCode));

				countries.add(country);
			}

			rs.close();
			rs = null;
			pst.close();
			pst = null;
		}
		catch (SQLException e)
		{
			throw new CINDABaseException(e);
		}
		finally
		{
			if (rs != null)
				try { rs.close(); } catch (SQLException e) { throw new CINDABaseException(e); }

			if (pst != null)
				try { pst.close(); } catch (SQLException e) { throw new CINDABaseException(e); }
		}

		return countries;
	}

	/**
	 * Lazy cache with no locking; the first call queries the database and later calls return the
	 * same Set.
	 */
	protected Set getInstitutes() throws BaseException
	{
		if (institutes == null)
			institutes = loadInstitutes();

		return institutes;
	}

	/**
	 * Builds each dictionary key from area, country and lab, padding two-character country and lab
	 * codes with a trailing space; area 2, country "US", lab "ABC" gives "2US ABC", seven
	 * characters, matching the buffer capacity.
	 */
	private Set loadInstitutes() throws BaseException
	{
		Set result = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;

		try
		{
			String query = "SELECT area, country, lab FROM "
				+ (isLegacySchema ? "cinda2002_labs" : "cinda_lookups_institutes");

			pst = connection.prepareStatement(query);
			rs = pst.executeQuery();

			DicInstituteCodes dicInstituteCodes = dicProvider.getInstituteCodes();

			while (rs.next())
			{
				int i = 1;
				int area = rs.getInt(i++);
				String country = rs.getString(i++);
				String code = rs.getString(i++);
				StringBuffer keyBuffer = new StringBuffer(7);
				keyBuffer.append(area);
				keyBuffer.append(country);

				if (country.length() == 2)
					keyBuffer.append(' ');

				keyBuffer.append(code);

				if (code.length() == 2)
					keyBuffer.append(' ');

				String key = keyBuffer.toString();

				// Keys missing from the institute dictionary are logged at debug level and left
				// out of the cache.
				if (dicInstituteCodes.containsKey(key))
				{
					InstituteCode instituteCode = dicInstituteCodes.getInstituteCode(key);
					result.add(instituteCode);
				}
				else
					logger.debug("Unknown Institute: " + key);
			}

			rs.close();
			rs = null;
			pst.close();
			pst = null;
		}
		catch (SQLException e)
		{
			throw new CINDABaseException(e);
		}
		finally
		{
			if (rs != null)
				try { rs.close(); } catch (SQLException e) { throw new CINDABaseException(e); }

			if (pst != null)
				try { pst.close(); } catch (SQLException e) { throw new CINDABaseException(e); }
		}

		return result;
	}

	/**
	 * DISTINCT returns each reference type code once before dictionary lookup.
	 */
	protected Set getReferenceTypes() throws BaseException
	{
		Set referenceTypes = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;

		try
		{
			String query = "SELECT DISTINCT reftype FROM "
				+ (isLegacySchema ? "cinda2002_reftypes" : "cinda_lookups_references");

			pst = connection.prepareStatement(query);
			rs = pst.executeQuery();

			DicReferenceTypes dicReferenceTypes = dicProvider.getReferenceTypes();

			while (rs.next())
			{
				int i = 1;
				String code = rs.getString(i++);

				if (dicReferenceTypes.containsKey(code))
				{
					ReferenceType referenceType = dicReferenceTypes.getReferenceType(code);
					referenceTypes.add(referenceType);
				}
				else
					logger.debug("Unknown Reference Type: " + code);
			}

			rs.close();
			rs = null;
			pst.close();
			pst = null;
		}
		catch (SQLException e)
		{
			throw new CINDABaseException(e);
		}
		finally
		{
			if (rs != null)
				try { rs.close(); } catch (SQLException e) { throw new CINDABaseException(e); }

			if (pst != null)
				try { pst.close(); } catch (SQLException e) { throw new CINDABaseException(e); }
		}

		return referenceTypes;
	}

	/**
	 * Legacy book codes come from books.bcode; newer ones are reference codes whose reftype is B.
	 */
	protected Set getBookCodes() throws BaseException
	{
		Set bookCodes = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;

		try
		{
			StringBuffer sbSql = new StringBuffer();
			sbSql.append("SELECT ");

			if (isLegacySchema)
			{
				sbSql.append(" bcode FROM books");
			}
			else
			{
				sbSql.append("reference_code FROM cinda_lookups_references WHERE reftype = 'B'");
			}

			pst = connection.prepareStatement(sbSql.toString());
			rs = pst.executeQuery();

			DicBookCodes dicBookCodes = dicProvider.getBookCodes();

			while (rs.next())
			{
				int i = 1;
				String code = rs.getString(i++);

				if (dicBookCodes.containsKey(code))
				{
					BookCode bookCode = dicBookCodes.getBookCode(code);
					bookCodes.add(bookCode);
				}
				else
					logger.debug("Unknown Book: " + code);
			}

			rs.close();
			rs = null;
			pst.close();
			pst = null;
		}
		catch (SQLException e)
		{
			throw new CINDABaseException(e);
		}
		finally
		{
			if (rs != null)
				try { rs.close(); } catch (SQLException e) { throw new CINDABaseException(e); }

			if (pst != null)
				try { pst.close(); } catch (SQLException e) { throw new CINDABaseException(e); }
		}

		return bookCodes;
	}

	/**
	 * The legacy schema has no conference source here, so it returns an empty set without
	 * querying.
	 */
	protected Set getConferenceCodes() throws BaseException
	{
		Set conferenceCodes = new HashSet();

		if (isLegacySchema)
			return conferenceCodes;

		PreparedStatement pst = null;
		ResultSet rs = null;

		try
		{
			// Reference types A and C both count as conferences.
			String query = "SELECT reference_code FROM cinda_lookups_references"
				+ " WHERE reftype IN ('A','C')";

			pst = connection.prepareStatement(query);
			rs = pst.executeQuery();

			DicConferenceCodes dicConferenceCodes = dicProvider.getConferenceCodes();

			while (rs.next())
			{
				int i = 1;
				String code = rs.getString(i++);

				if (dicConferenceCodes.containsKey(code))
				{
					ConferenceCode conferenceCode = dicConferenceCodes.getConferenceCode(code);
					conferenceCodes.add(conferenceCode);
				}
				else
					logger.debug("Unknown Conference: " + code);
			}

			rs.close();
			rs = null;
			pst.close();
			pst = null;
		}
		catch (SQLException e)
		{
			throw new CINDABaseException(e);
		}
		finally
		{
			if (rs != null)
				try { rs.close(); } catch (SQLException e) { throw new CINDABaseException(e); }

			if (pst != null)
				try { pst.close(); } catch (SQLException e) { throw new CINDABaseException(e); }
		}

		return conferenceCodes;
	}

	/**
	 * Legacy journal codes come from journals.jcode; newer ones are reference codes of type J or
	 * K.
	 */
	protected Set getJournalCodes() throws BaseException
	{
		Set journalCodes = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;

		try
		{
			StringBuffer sbSql = new StringBuffer();
			sbSql.append("SELECT ");

			if (isLegacySchema)
			{
				sbSql.append(" jcode FROM journals");
			}
			else
			{
				sbSql.append("reference_code FROM cinda_lookups_references WHERE reftype IN ('J', 'K')");
			}

			pst = connection.prepareStatement(sbSql.toString());
			rs = pst.executeQuery();

			DicJournalCodes dicJournalCodes = dicProvider.getJournalCodes();

			while (rs.next())
			{
				int i = 1;
				String code = rs.getString(i++);

				if (dicJournalCodes.containsKey(code))
				{
					JournalCode journalCode = dicJournalCodes.getJournalCode(code);
					journalCodes.add(journalCode);
				}
				else
					logger.debug("Unknown Journal: " + code);
			}

			rs.close();
			rs = null;
			pst.close();
			pst = null;
		}
		catch (SQLException e)
		{
			throw new CINDABaseException(e);
		}
		finally
		{
			if (rs != null)
				try { rs.close(); } catch (SQLException e) { throw new CINDABaseException(e); }

			if (pst != null)
				try { pst.close(); } catch (SQLException e) { throw new CINDABaseException(e); }
		}

		return journalCodes;
	}

	/**
	 * Legacy report codes come from reports.rcode; newer ones are reference codes of type P, R or
	 * S.
	 */
	protected Set getReportCodes() throws BaseException
	{
		Set reportCodes = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;

		try
		{
			StringBuffer sbSql = new StringBuffer();
			sbSql.append("SELECT ");

			if (isLegacySchema)
			{
				sbSql.append(" rcode FROM reports");
			}
			else
			{
				sbSql.append("reference_code FROM cinda_lookups_references WHERE reftype IN ('P', 'R', 'S')");
			}

			pst = connection.prepareStatement(sbSql.toString());
			rs = pst.executeQuery();

			DicReportCodes dicReportCodes = dicProvider.getReportCodes();

			while (rs.next())
			{
				int i = 1;
				String code = rs.getString(i++);

				if (dicReportCodes.containsKey(code))
				{
					ReportCode reportCode = dicReportCodes.getReportCode(code);
					reportCodes.add(reportCode);
				}
				else
					logger.debug("Unknown Report: " + code);
			}

			rs.close();
			rs = null;
			pst.close();
			pst = null;
		}
		catch (SQLException e)
		{
			throw new CINDABaseException(e);
		}
		finally
		{
			if (rs != null)
				try { rs.close(); } catch (SQLException e) { throw new CINDABaseException(e); }

			if (pst != null)
				try { pst.close(); } catch (SQLException e) { throw new CINDABaseException(e); }
		}

		return reportCodes;
	}

	/**
	 * DISTINCT worktype values are mapped through the work type dictionary, and unknown codes are
	 * logged and dropped.
	 */
	protected Set getWorkTypes() throws BaseException
	{
		Set workTypes = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;

		try
		{
			String query = "SELECT DISTINCT worktype FROM "
				+ (isLegacySchema ? "cinda2002_worktypes" : "cinda_lookups_worktypes");

			pst = connection.prepareStatement(query);
			rs = pst.executeQuery();

			DicWorkTypes dicWorkTypes = dicProvider.getWorkTypes();

			while (rs.next())
			{
				int i = 1;
				String code = rs.getString(i++);

				if (dicWorkTypes.containsKey(code))
				{
					WorkType referenceType = dicWorkTypes.getWorkType(code);
					workTypes.add(referenceType);
				}
				else
					logger.debug("Unknown WorkTypeCode: " + code);
			}

			rs.close();
			rs = null;
			pst.close();
			pst = null;
		}
		catch (SQLException e)
		{
			throw new CINDABaseException(e);
		}
		finally
		{
			if (rs != null)
				try { rs.close(); } catch (SQLException e) { throw new CINDABaseException(e); }

			if (pst != null)
				try { pst.close(); } catch (SQLException e) { throw new CINDABaseException(e); }
		}

		return workTypes;
	}
}
