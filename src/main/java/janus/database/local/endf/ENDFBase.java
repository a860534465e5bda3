/*
 * Gives access to a local ENDF database through one LocalConnection, which the constructor stores
 * in the inherited field and which is passed to a null parent. The available datatypes are found
 * by reading the distinct nsub codes in endf_materials and mapping each one through
 * ENDF_DatabaseIdConverter. The three supported search kinds are created on first request, kept in
 * fields and reused, and all of them share this base's connection and a fresh AbsoluteRefs.
 * Presence checks use exists queries on the relevant tables, and shutdown closes the shared
 * connection.
 */
package janus.database.local.endf;

import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseId;
import janus.database.BaseVisitor;
import janus.database.DataType;
import janus.database.DataTypeId;
import janus.database.local.AbstractLocalBaseId;
import janus.database.local.LocalConnection;
import janus.database.local.LocalDatabaseLevel;
import janus.database.search.Search;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;
import janus.format.endf.ENDF_DatabaseIdConverter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class ENDFBase extends LocalDatabaseLevel implements Base {
	// LOGGING
	private static final Logger logger = Logger.getLogger(ENDFBase.class);

	// AUXS
	private ENDFResonancesSearch resonancesSearch = null;
	/**
	 * Null until the matching getter first builds it, and then reused for the life of this base.
	 */
	private ENDFLinesSearch linesSearch = null;
	private ENDFLocalSearch endfSearch = null;

	public ENDFBase(AbstractLocalBaseId id, LocalConnection connection)
			throws BaseException {
		// The superclass constructor takes no connection, so it is assigned right after super
		// returns.
		super(id, null);
		this.connection = connection;
	}

	public void accept(BaseVisitor visitor) {
		visitor.visitENDFBase(this);
	}

	/**
	 * @see Base#getBaseId
	 */
	public BaseId getBaseId() {
		return (BaseId) id;
	}

	/**
	 * @see Base#getDataType
	 */
	public DataType getDataType(DataTypeId datatypeId) throws BaseException {
		if (isDatatypePresent(datatypeId)) {
			// A new ENDFDatatype wrapper is built on every call, and none is cached here.
			return new ENDFDatatype(this, datatypeId);
		}
		throw new BaseException("No " + datatypeId + " in " + id);
	}

	/**
	 * @see Base#getDatatypesIds
	 */
	public Set getDatatypesIds() throws BaseException {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("SELECT DISTINCT nsub FROM endf_materials");
		// Several nsub codes that convert to the same DataTypeId collapse into one entry, and an
		// empty endf_materials table gives an empty set.
		Set set = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sbSql.toString());
			rs = pst.executeQuery();
			while (rs.next()) {
				int nsub = rs.getInt(1);
				DataTypeId datatypeId = ENDF_DatabaseIdConverter
						.NSUB2DatatypeId(nsub);
				set.add(datatypeId);

			}
			// Closing and nulling here on success means the finally block only closes what an
			// SQLException left open.
			rs.close();
			rs = null;
			pst.close();
			pst = null;
			return set;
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
	}

	private ENDFLocalSearch getENDFSearch() {
		// Lazy creation, so a base that is never searched never builds the search objects.
		if (endfSearch == null)
			endfSearch = new ENDFLocalSearch(connection, getRefs());
		return endfSearch;
	}

	private ENDFLinesSearch getLinesSearch() {
		if (linesSearch == null)
			linesSearch = new ENDFLinesSearch(connection, getRefs());
		return linesSearch;
	}

	public AbsoluteRefs getRefs() {
		// A new AbsoluteRefs is built from this base's id on every call, so each search gets its
		// own instance.
		return new AbsoluteRefs((BaseId) id);
	}

	private ENDFResonancesSearch getResonancesSearch() {
		if (resonancesSearch == null)
			resonancesSearch = new ENDFResonancesSearch(connection, getRefs());
		return resonancesSearch;
	}

	/**
	 * @see Base#getSearch
	 */
	public Search getSearch(SearchType searchType) throws BaseException {
		if (searchType.equals(SearchType.RESONANCES)) {
			return getResonancesSearch();
		} else if (searchType.equals(SearchType.DECAYLINES)) {
			return getLinesSearch();
		} else if (searchType.equals(SearchType.ENDF)) {
			return getENDFSearch();
		} else {
			// Unlike isSearchPresent, which answers false, an unknown search type is an error
			// here.
			throw new BaseException("Unsupported search");
		}
	}

	/**
	 * @see Base#isDatatypePresent
	 */
	public boolean isDatatypePresent(DataTypeId datatypeId)
			throws BaseException {
		int[] nsubs = ENDF_DatabaseIdConverter.DatatypeId2NSUB(datatypeId);
		// A datatype with no nsub codes is reported absent without touching the database.
		if (nsubs.length <= 0)
			return false;
		try {
			// The condition is built with null as its first argument, matching the other datatype
			// conditions in this package.
			return connection.safeExecuteExistsQuery(new String[] {
					"endf_materials",
					}, new String[] { ENDFDatatype.buildDatatypeCondition(null,
					datatypeId)
			});

		} catch (SQLException e) {
			throw new ENDFBaseException(e);
		}
	}

	/**
	 * @see Base#isSearchPresent
	 */
	public boolean isSearchPresent(SearchType searchType) throws BaseException {
		try {
			if (searchType.equals(SearchType.RESONANCES)) {
				// No condition is passed, so only the table named for each search type is checked.
				return connection.safeExecuteExistsQuery(new String[] { "endf_search_resonances", }, new String[] {});
			} else if (searchType.equals(SearchType.DECAYLINES)) {
				return connection.safeExecuteExistsQuery(new String[] { "endf_search_decaylines" }, new String[] {});
			} else if (searchType.equals(SearchType.ENDF)) {
				return connection.safeExecuteExistsQuery(new String[] { "endf_sections" }, new String[] {});
			} else {
				return false;
			}
		} catch (SQLException e) {
			throw new BaseException(e);
		}
	}

	/**
	 * @see Base#shutdown
	 */
	public void shutdown() throws BaseException {
		try {
			// The searches cached above share this same connection and cannot be used after this
			// call.
			connection.close();
		} catch (SQLException e) {
			throw new BaseException("shutdown failed", e);
		}
	}
}
