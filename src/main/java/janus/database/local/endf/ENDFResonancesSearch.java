/*
 * Answers resonance searches and lookup queries against the local ENDF tables over one
 * LocalConnection. search fills an ENDFQueryBuilder through buildRequestWhereClauses, adds the
 * table joins, binds the builder's parameters and hands the open statement and result set to
 * ENDFResonancesSearchResults. The lookup methods each run a fixed query and collect ids into a
 * HashSet, so duplicate rows collapse into one entry.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.database.UnknownDatabaseLevelId;
import janus.database.endf.ResonancesSearch;
import janus.database.endf.ResonancesSearchParameters;
import janus.database.endf.ResonancesSearchResults;
import janus.database.local.LocalConnection;
import janus.database.search.MaterialIdCriteria;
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

public class ENDFResonancesSearch extends ResonancesSearch {

private LocalConnection connection;
private static final Logger logger = Logger.getLogger(ENDFResonancesSearch.class);

	public ENDFResonancesSearch(LocalConnection connection, AbsoluteRefs parentRefs) {
		super(parentRefs);
		this.connection = connection;
	}


	/**
	 * Criteria are added in this order: datatype, library name, material fields, then energy.
	 * Datatype codes arrive as strings and are decoded to DataTypeId before they become a
	 * condition. Both UnknownDatabaseLevelId and BaseException are rethrown as SearchException.
	 */
	private void buildRequestWhereClauses(QueryBuilder builder,
		ResonancesSearchParameters searchParameters)
			throws SearchException 
	{
		try { 
			if ( !searchParameters.getDatatypeCriteria().isEmpty() ) {
				Set datatypeIds = new HashSet();
				Set datatypeCodes = searchParameters.getDatatypeCriteria().getValues();
				Iterator it = datatypeCodes.iterator();
				while ( it.hasNext() ) {
					datatypeIds.add(DataTypeId.decode((String)it.next()));
				}
				builder.addCriteria(ENDFDatatype.buildDatatypeCondition(null, datatypeIds));
			}
			builder.buildSQL(searchParameters.getDatasetCriteria(), "lib_name");
			MaterialIdCriteria materialIdCriteria = searchParameters.getMaterialCriteria();
			if ( materialIdCriteria != null ) {
				if ( materialIdCriteria.getZ() != null ) {
					builder.addCriteria("z", materialIdCriteria.getZ());
				}
				if ( materialIdCriteria.getA() != null ) {
					// The A value is tested against both the a column and the isotope_a column as
					// one OR criterion.
					builder.addOrCriteria("a", materialIdCriteria.getA().toString(),
										  "isotope_a", materialIdCriteria.getA().toString());
				}
				// Natural is a Boolean: null and false add nothing, and only true adds the a = 0
				// condition.
				if ( materialIdCriteria.getNatural() != null && materialIdCriteria.getNatural() ) {
					builder.addCriteria("a", "0");
				}
				if ( materialIdCriteria.getState() != null ) {
					builder.addCriteria("state", materialIdCriteria.getState());
				}
			}
			builder.buildSQL(searchParameters.getEnergyCriteria(), "energy");
		} catch ( UnknownDatabaseLevelId e ) {
			throw new SearchException(e);
		} catch ( BaseException e ) {
			throw new SearchException(e);
		}
	}


	/**
	 * Each nsub value found is converted to a DataTypeId; equal ids from different rows are kept
	 * once.
	 */
	public Set getDatatypes() throws BaseException {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("SELECT nsub from endf_resonances_nsub");
		HashSet result = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sbSql.toString());
			rs = pst.executeQuery();
			while ( rs.next() ) {
				int nsub = rs.getInt(1); 
				DataTypeId datatypeId = ENDF_DatabaseIdConverter.NSUB2DatatypeId(nsub); 
				result.add(datatypeId);
			}
			rs.close();
			rs = null;
			pst.close();
			pst = null;
			return result;
		} catch ( SQLException e ) {
			throw new ENDFBaseException(e);
		} finally {
			if ( rs != null ) {
				try {
					rs.close();
				} catch ( SQLException e ) {
					throw new ENDFBaseException(e);
				}
			}
			if ( pst != null ) {
				try {
					pst.close();
				} catch ( SQLException e ) {
					throw new ENDFBaseException(e);
				}
			}
		}
	}


	/**
	 * The SQL has no material filter, so every joined row is read and compared in Java with the
	 * requested MaterialId. The isotope_a values of the matching rows are collected as Integers,
	 * and a NULL isotope_a reads as 0. The statement is left for the finally block to close.
	 */
	public Set getIsotopes(MaterialId materialId) throws BaseException {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("SELECT DISTINCT z, a, state, isotope_a FROM endf_search_resonances, endf_materials\n");
		sbSql.append("WHERE " + ENDFSchema.getJoinMaterialsSearchResonances());
		HashSet result = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sbSql.toString());
			rs = pst.executeQuery();
			while ( rs.next() ) {
				// Only the rows of the material asked for count.
				if ( !ENDFMaterial.dbZAStateToMaterialId(rs.getInt(1), rs.getString(2), rs.getInt(3)).equals(materialId) ) continue;
				int isoA = rs.getInt(4); 
				result.add(new Integer(isoA));
			}
			rs.close();
			rs = null;
			return result;
		} catch ( SQLException e ) {
			throw new ENDFBaseException(e);
		} finally {
			if ( rs != null ) {
				try {
					rs.close();
				} catch ( SQLException e ) {
					throw new ENDFBaseException(e);
				}
			}
			if ( pst != null ) {
				try {
					pst.close();
				} catch ( SQLException e ) {
					throw new ENDFBaseException(e);
				}
			}
		}

	}

	/**
	 * Each library name linked to resonance data becomes a DataSetId.
	 */
	public Set getLibraries() throws BaseException {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("SELECT lib_name from endf_resonances_libraries, endf_libraries \n");
		sbSql.append("WHERE endf_resonances_libraries.lib_key = endf_libraries.lib_key");
		HashSet result = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sbSql.toString());
			rs = pst.executeQuery();
			while ( rs.next() ) {
				String libName = rs.getString(1);
				DataSetId datasetId = new DataSetId(libName); 
				result.add(datasetId);
			}
			rs.close();
			rs = null;
			pst.close();
			pst = null;
			return result;
		} catch ( SQLException e ) {
			throw new ENDFBaseException(e);
		} finally {
			if ( rs != null ) {
				try {
					rs.close();
				} catch ( SQLException e ) {
					throw new ENDFBaseException(e);
				}
			}
			if ( pst != null ) {
				try {
					pst.close();
				} catch ( SQLException e ) {
					throw new ENDFBaseException(e);
				}
			}
		}
	}

	/**
	 * Every row adds its own material id. When isotope_a is present, it also adds the id for that
	 * isotope with the same z and state; for example, a = 0 with isotope_a = 56 adds both
	 * ZA(z,0,state) and ZA(z,56,state).
	 */
	public Set getMaterials() throws BaseException {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("SELECT z, a, state, isotope_a FROM endf_resonances_materials");
		HashSet result = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sbSql.toString());
			rs = pst.executeQuery();
			while ( rs.next() ) {
				int z = rs.getInt(1);
				int a = rs.getInt(2);
				int state = rs.getInt(3);
				int isotopeA = rs.getInt(4);
				// getInt gives 0 for NULL, so -1 marks a missing isotope and the check below skips
				// it.
				if ( rs.wasNull() ) isotopeA = -1;
				MaterialId matId = ENDF_DatabaseIdConverter.ZA2MaterialId(z, a, state);
				result.add(matId);
				if ( isotopeA >= 0 ) {
					MaterialId isoId = ENDF_DatabaseIdConverter.ZA2MaterialId(z, isotopeA, state);
					result.add(isoId);
				}
			}
			rs.close();
			rs = null;
			pst.close();
			pst = null;
			return result;
		} catch ( SQLException e ) {
			throw new ENDFBaseException(e);
		} finally {
			if ( rs != null ) {
				try {
					rs.close();
				} catch ( SQLException e ) {
					throw new ENDFBaseException(e);
				}
			}
			if ( pst != null ) {
				try {
					pst.close();
				} catch ( SQLException e ) {
					throw new ENDFBaseException(e);
				}
			}
		}
	}


	public ResonancesSearchResults search(ResonancesSearchParameters searchParameters)
			throws SearchException
	{
		// The three tables are joined by the two join conditions added after the where clauses.
		QueryBuilder builder = new ENDFQueryBuilder("endf_search_resonances, endf_materials, endf_libraries");
		buildRequestWhereClauses(builder, searchParameters);
		builder.addColumns(new String[] {
			"lib_name", "nsub", "z", "a", "state", "isotope_a", "energy"
		});
		builder.addJoin(ENDFSchema.getJoinMaterialsSearchResonances());
		builder.addJoin(ENDFSchema.getJoinLibrariesMaterials());
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String sql = builder.getSQL();
			logger.debug(sql);
			pst = connection.prepareStatement(sql);
			// JDBC parameters are 1-based, so builder value i is bound at position i+1, and each
			// value is logged.
			for ( int i = 0; i < builder.getParametersCount(); i++ ) {
				pst.setObject(i+1, builder.getParameterValue(i));
				logger.info ("Parameter #" + String.valueOf(i+1) + ", value=" + builder.getParameterValue(i) );
			}
			rs = pst.executeQuery();
			// The statement and result set stay open and belong to the results object from here
			// on. Only when an SQLException occurs are they closed here; a close failure is logged
			// and a SearchException is still thrown.
			return new ENDFResonancesSearchResults(pst, rs);
		} catch ( SQLException e ) {
			if ( rs != null ) {
				try {
					rs.close();
				} catch ( SQLException e1 ) {
					logger.error( e );
				}
			}
			if ( pst != null ) {
				try {
					pst.close();
				} catch ( SQLException e1 ) {
					logger.error( e );
				}
			}
			throw new SearchException(e);
		}
	}

















}
