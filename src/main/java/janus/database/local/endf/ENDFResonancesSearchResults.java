/*
 * Reads the rows of an open resonance search result set and turns each into a
 * ResonancesSearchResult. Column counts, names and classes come from the columnsClasses and
 * columnsHeaders arrays.
 */
package janus.database.local.endf;

import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.endf.ResonancesSearchResult;
import janus.database.endf.ResonancesSearchResults;
import janus.database.local.LocalSearchResults;
import janus.database.search.SearchException;
import janus.database.search.SearchResult;
import janus.format.endf.ENDF_DatabaseIdConverter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ENDFResonancesSearchResults extends LocalSearchResults implements ResonancesSearchResults {

	public ENDFResonancesSearchResults(PreparedStatement sqlPst, ResultSet sqlRs)
		throws SearchException
	{
		super(sqlPst, sqlRs);
	}

	public Class getColumnClass(int columnIndex) {
		return columnsClasses[columnIndex];
	}

	public int getColumnCount() {
		return columnsClasses.length;
	}

	public String getColumnName(int columnIndex) {
		return columnsHeaders[columnIndex];
	}

	/**
	 * Reads the seven columns in the order search selects them and converts them to ids. It then
	 * moves the cursor and stores whether another row exists in hasNext, so the cursor must
	 * already be on a row when this is called. The isotope id is cast to IsotopeMaterialId, and a
	 * NULL isotope_a reads as 0.
	 */
	public SearchResult next() throws SearchException {
		try {
			String lib_name = sqlRs.getString(1);
			int nsub = sqlRs.getInt(2);
			int z = sqlRs.getInt(3);
			int a = sqlRs.getInt(4);
			int state = sqlRs.getInt(5);
			int iso = sqlRs.getInt(6);
			double energy = sqlRs.getDouble(7);

			DataTypeId datatypeId = ENDF_DatabaseIdConverter.NSUB2DatatypeId(nsub); 
			DataSetId datasetId = new DataSetId(lib_name);
			MaterialId materialId = ENDF_DatabaseIdConverter.ZA2MaterialId(z, a, state);
			IsotopeMaterialId isotopeId = (IsotopeMaterialId)ENDF_DatabaseIdConverter.ZA2MaterialId(z, iso, state);
			ResonancesSearchResult result = new ResonancesSearchResult(datatypeId, datasetId, materialId, isotopeId, new Double(energy));
			hasNext = sqlRs.next();
			return result;
		} catch ( java.sql.SQLException e ) {
			throw new SearchException(e);
		}
	}




}
