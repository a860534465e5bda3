/*
 * Turns each row of a local EXFOR SQL query into an EXFOR_SearchResult, one row per next() call,
 * reading the columns in a fixed order and resolving codes through the dictionary provider. For
 * each row it also runs two further queries on the same connection, one for the authors and one
 * for the title of the accession number, and caches their joined strings per accession. A
 * dictionary or parse failure on one field is logged and leaves that field null, so the row is
 * still returned. Column count, names and classes come from the columnsClasses and columnsHeaders
 * arrays.
 */
package janus.database.local.exfor;

import janus.data.dictionaries.institutes.InstituteCode;
import janus.data.dictionaries.quantities.DicNewQuantityCodes;
import janus.data.dictionaries.quantities.NewQuantityCode;
import janus.data.dictionaries.quantities.WebQuantityCode;
import janus.data.dictionaries.references.ReferenceType;
import janus.database.MaterialId;
import janus.database.exfor.EXFOR_SearchResult;
import janus.database.exfor.EXFOR_SearchResults;
import janus.database.local.LocalConnection;
import janus.database.local.LocalSearchResults;
import janus.database.search.SearchException;
import janus.database.search.SearchResult;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.data.EXFOR_DataId;
import janus.format.exfor.data.EXFOR_DataIdEx;
import janus.format.exfor.data.codes.EXFOR_Author;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;
import janus.format.exfor.data.reference.EXFOR_Reference;
import janus.format.exfor.data.reference.EXFOR_ReferenceParser;
import janus.math.bd.RoundingMode;
import janus.math.units.BigDecimalValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Value;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.brametro.tools.SoftHashMap;
import org.brametro.tools.StringToolbox;

public class EXFORLocalSearchResults extends LocalSearchResults
	implements EXFOR_SearchResults
{
	private static final Logger logger = Logger.getLogger(EXFORLocalSearchResults.class);

	/**
	 * Used both for the schema check in next() and for the author and title queries.
	 */
	private LocalConnection connection;
	private EXFORDicProvider dicProvider;

	/**
	 * Both maps are keyed by accession number and hold the finished strings, so rows sharing an
	 * accession run each secondary query once.
	 */
	private SoftHashMap titleCache = new SoftHashMap();
	private SoftHashMap authorsCache = new SoftHashMap();

	/**
	 * The statement and result set go to the superclass, which owns the row cursor; dicProvider
	 * resolves SF, quantity, institute and reference codes.
	 */
	public EXFORLocalSearchResults(
		PreparedStatement sqlPst,
		ResultSet sqlRs,
		EXFORDicProvider dicProvider,
		LocalConnection connection)
		throws SearchException
	{
		super(sqlPst, sqlRs);

		this.dicProvider = dicProvider;
		this.connection = connection;
	}

	@Override
  public Class getColumnClass(int columnIndex) {
		return columnsClasses[columnIndex];
	}

	@Override
  public int getColumnCount() {
		return columnsClasses.length;
	}

	@Override
  public String getColumnName(int columnIndex) {
		return columnsHeaders[columnIndex];
	}


	/**
	 * Reads the row under the cursor, so the caller must have seen hasNext true before calling.
	 */
	@Override
  public SearchResult next()
		throws SearchException
	{
		try
		{
			// Column order is accession, subaccession, pointer, SF1 to SF9, quantity, general
			// modifiers, point count, energy columns, institute, reference type, reference: 22
			// columns with decimal energies (scale and value for each bound), 20 with double ones.
			int i = 1;							//first column is 1
			String accessionNumber = sqlRs.getString(i++);
			int subaccessionNumber = sqlRs.getInt(i++);
			String pointerStr = sqlRs.getString(i++);
			// A SQL NULL pointer stays null; otherwise only the first character of the column is
			// kept.
			Character pointer = null;
			if (pointerStr != null)
				pointer = new Character(pointerStr.charAt(0));

			// sf[0] holds SF1 (target) and sf[3] holds SF4 (product), as used for the material
			// conversions below.
			String[] sf = new String[9];
			for (int sfi = 0; sfi < sf.length; sfi++)
				sf[sfi] = sqlRs.getString(i++);

			String quantityWithoutGlModifiers = sqlRs.getString(i++);
			String generalModifiers = sqlRs.getString(i++);
			int nbPoints = sqlRs.getInt(i++);

			Value energyMin = null;
			Value energyMax = null;
			// The schema is checked again for every row, and the answer decides how many energy
			// columns are read.
			boolean isEnergyRangeColumnsDecimal = EXFORSchema.isEnergyRangeColumnsDecimal(connection);
			if (isEnergyRangeColumnsDecimal)//decimal columns, each value preceded by its scale
			{
				int eMinScale = sqlRs.getInt(i++);
				java.math.BigDecimal eMin = sqlRs.getBigDecimal(i++);
				// wasNull refers to the value column just read, so a NULL bound leaves the energy
				// null even though its scale column was consumed.
				if (!sqlRs.wasNull())
				{
					// The value passes through its string form into the janus BigDecimal type,
					// then trailing zeros are removed before wrapping it in electronvolts.
					janus.math.bd.BigDecimal jBdeMin = new janus.math.bd.BigDecimal(eMin.toString());
					jBdeMin.setScale(eMinScale, RoundingMode.HALF_EVEN);
					jBdeMin = jBdeMin.stripTrailingZeros();
					energyMin = new BigDecimalValue(jBdeMin, NuclearUnit.ELECTRONVOLT);
				}

				int eMaxScale = sqlRs.getInt(i++);
				java.math.BigDecimal eMax = sqlRs.getBigDecimal(i++);
				if (!sqlRs.wasNull())
				{
					janus.math.bd.BigDecimal jBdeMax = new janus.math.bd.BigDecimal(eMax.toString());
					jBdeMax.setScale(eMaxScale, RoundingMode.HALF_EVEN);
					jBdeMax = jBdeMax.stripTrailingZeros();
					energyMax = new BigDecimalValue(jBdeMax, NuclearUnit.ELECTRONVOLT);
				}
			}
			else					//double columns
			{
				double eMin = sqlRs.getDouble(i++);
				if (!sqlRs.wasNull())
					energyMin = new DoubleValue(eMin, NuclearUnit.ELECTRONVOLT);

				double eMax = sqlRs.getDouble(i++);
				if (!sqlRs.wasNull())
					energyMax = new DoubleValue(eMax, NuclearUnit.ELECTRONVOLT);
			}

			String institute = sqlRs.getString(i++);
			String referenceType = sqlRs.getString(i++);
			String exforReference = sqlRs.getString(i++);

			//advance the cursor before running the author and title queries
			hasNext = sqlRs.next();

			String authors = getAuthors(accessionNumber);
			String title = getTitle(accessionNumber);

			MaterialId targetMaterialId = null;
			try
			{
				// If SF1 cannot be converted, the target stays null and the row is still built.
				targetMaterialId = EXFOR_DatabaseIdConverter.SF1toMaterialId(dicProvider, sf[0]);
			}
			catch (EXFOR_Exception e)
			{
				logger.warn(e);
			}
			MaterialId productMaterialId = null;
			try
			{
				if (sf[3] != null)
					productMaterialId = EXFOR_DatabaseIdConverter.SF4toMaterialId(dicProvider, sf[3]);
			}
			catch (EXFOR_Exception e)
			{
				logger.warn(e);
			}
			WebQuantityCode webQuantityCode = null;
			try
			{
				webQuantityCode = EXFOR_DatabaseIdConverter.quantityToWebQuantity(dicProvider, quantityWithoutGlModifiers);
			}
			catch (EXFOR_Exception e)
			{
				logger.warn(e);
			}
			// The quantity code stays null when the quantity is not a dictionary key; the raw
			// string is still passed to the reaction.
			DicNewQuantityCodes dicNewQuantityCodes = dicProvider.getNewQuantityCodes();
			NewQuantityCode quantityWithoutGlModifiersCode = null;
			if (dicNewQuantityCodes.containsKey(quantityWithoutGlModifiers))
				quantityWithoutGlModifiersCode = dicProvider.getNewQuantityCodes().getNewQuantityCode(quantityWithoutGlModifiers);
			else
				logger.warn("Unexpected Quantity [" + quantityWithoutGlModifiers + "]");
			InstituteCode instituteCode = null;
			if (institute != null)
			{
				if (dicProvider.getInstituteCodes().containsKey(institute))
					instituteCode = dicProvider.getInstituteCodes().getInstituteCode(institute);
				else
					logger.warn("Unexpected Institute [" + institute + "]");
			}
			EXFOR_Reference simpleReference = null;
			ReferenceType referenceTypeCode = null;
			// Type and reference are joined as "type,reference" for parseSimple; if the reference
			// column is NULL, the StringBuffer appends the text "null".
			if (referenceType != null)
			{
				StringBuffer sbReferenceStr = new StringBuffer();
				sbReferenceStr.append(referenceType);
				sbReferenceStr.append(',');
				sbReferenceStr.append(exforReference);
				try
				{
					simpleReference = EXFOR_ReferenceParser.parseSimple(dicProvider, sbReferenceStr.toString());
					referenceTypeCode = simpleReference.getReferenceType();
				}
				catch (EXFOR_Exception e)
				{
					logger.warn(e);
				}
			}

			EXFOR_ReactionImpl reaction = null;
			try
			{
				reaction = new EXFOR_ReactionImpl(
					targetMaterialId,
					productMaterialId,
					sf,
					quantityWithoutGlModifiersCode,
					quantityWithoutGlModifiers,
					generalModifiers);
			}
			catch (EXFOR_Exception e)
			{
				logger.warn(e);
			}

			// A failure here is logged as an error, and then no extended data id is attached.
			RelativesRefs refs = null;
			try
			{
				AbsoluteRefs absRefs =
					EXFOR_DatabaseIdConverter.reactionToDatablockRefs(dicProvider, reaction);
				refs = new RelativesRefs(absRefs);
			}
			catch (EXFOR_Exception e)
			{
				logger.error(e);
			}

			// The plain id is always returned; the extended id, which adds point count, first
			// reference year and first author, only goes into slot 0 of refs.
			EXFOR_DataId dataId = new EXFOR_DataId(accessionNumber, subaccessionNumber, pointer);
			if (refs != null)
			{
				// The year is null when there was no reference type or parsing failed.
				Integer firstReferenceYear =
					(simpleReference == null ? null : new Integer(simpleReference.getReferenceDate().getYear()));
				EXFOR_DataId dataIdEx =
					new EXFOR_DataIdEx(accessionNumber, subaccessionNumber, pointer, nbPoints, firstReferenceYear, getFirstAuthor(authors));

				refs.setDataId(0, dataIdEx);
			}
			return new EXFOR_SearchResult(
				dataId,
				refs,
				reaction,
				webQuantityCode,
				quantityWithoutGlModifiersCode,
				nbPoints,
				energyMin,
				energyMax,
				authors,
				title,
				instituteCode,
				referenceTypeCode,
				simpleReference);
		}
		catch (SQLException e)
		{
			// Any JDBC failure while reading the row surfaces as a SearchException.
			throw new SearchException(e);
		}
	}

	/**
	 * Joins the free-text lines of keyword key 1 for the accession in freetext_index order, adding
	 * a space unless the next line already starts with one, then collapses the whitespace; for
	 * example, "NEUTRON CAPTURE" and "CROSS SECTION" give "NEUTRON CAPTURE CROSS SECTION". With no
	 * rows, the empty string is cached and returned.
	 */
	protected String getTitle(String acc)
		throws SearchException
	{
		String title = (String) titleCache.get(acc);
		if (title == null)
		{
			StringBuffer sbTitle = new StringBuffer();
			PreparedStatement pst = null;
			ResultSet rs = null;
			try
			{
				String query =
					"SELECT freetext, freetext_index "
						+ "FROM exfor_freetexts "
						+ "INNER JOIN exfor_ptrs ON exfor_ptrs.ptr_key = exfor_freetexts.ptr_key "
						+ "WHERE exfor_freetexts.kw_key = 1 AND exfor_ptrs.acc = ? "
						+ "ORDER BY freetext_index";
				pst = connection.prepareStatement(query);
				pst.setString(1, acc);
				rs = pst.executeQuery();

				boolean firstLine = true;
				while (rs.next())
				{
					// The title variable is reused for each line, and the loop only enters this
					// branch when the cache lookup gave null.
					title = rs.getString(1);
					if (!firstLine && !title.startsWith(" "))
						sbTitle.append(' ');
					sbTitle.append(title);
					firstLine = false;
				}

				// Closing and then nulling on the normal path lets the finally block skip
				// resources that are already closed, and it closes them only when an exception
				// left them open.
				rs.close();
				rs = null;

				pst.close();
				pst = null;
			}
			catch (SQLException e)
			{
				throw new SearchException(e);
			}
			finally
			{
				if (rs != null)
				{
					try
					{
						rs.close();
					}
					catch (SQLException e)
					{
						throw new SearchException(e);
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
						throw new SearchException(e);
					}
				}
			}

			String result = StringToolbox.collapseWhitespaces(sbTitle.toString());
			titleCache.put(acc, result);
			return result;
		}
		else
			return title;
	}

	/**
	 * Shortens a comma-separated list to its first name plus "+": "Smith, Jones" gives "Smith+".
	 * With no comma, or a comma at index 0, the whole string is returned unchanged.
	 */
	private String getFirstAuthor(String authors)
	{
		if (authors.indexOf(',') > 0)
			return authors.substring(0, authors.indexOf(',')) + "+";
		else
			return authors;
	}

	/**
	 * Applies EXFOR_Author.initCap to each author of the accession in author_index order and joins
	 * them with ", "; this is the format that getFirstAuthor splits. An accession with no authors
	 * caches and returns the empty string.
	 */
	protected String getAuthors(String acc)
		throws SearchException
	{
		String authors = (String) authorsCache.get(acc);
		if (authors == null)
		{
			StringBuffer sbAuthors = new StringBuffer();
			PreparedStatement pst = null;
			ResultSet rs = null;
			try
			{
				String query =
					"SELECT author, author_index "
						+ "FROM exfor_authors "
						+ "INNER JOIN exfor_ptrs ON exfor_ptrs.ptr_key = exfor_authors.ptr_key "
						+ "WHERE exfor_ptrs.acc = ? "
						+ "ORDER BY author_index";
				pst = connection.prepareStatement(query);
				pst.setString(1, acc);
				rs = pst.executeQuery();

				boolean firstAuthor = true;
				while (rs.next())
				{
					String author = EXFOR_Author.initCap(rs.getString(1));
					if (!firstAuthor)
						sbAuthors.append(", ");
					sbAuthors.append(author);
					firstAuthor = false;
				}

				rs.close();
				rs = null;

				pst.close();
				pst = null;
			}
			catch (SQLException e)
			{
				throw new SearchException(e);
			}
			finally
			{
				if (rs != null)
				{
					try
					{
						rs.close();
					}
					catch (SQLException e)
					{
						throw new SearchException(e);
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
						throw new SearchException(e);
					}
				}
			}

			// Unlike the title, the author string is not whitespace-collapsed.
			String result = sbAuthors.toString();
			authorsCache.put(acc, result);
			return result;
		}
		else
			return authors;
	}

}
