/*
 * Loads the integral cross-section values stored for one material and shows them as a table,
 * either in an HTML page or in a plain Info text. buildMaterialIntegralData runs a single query
 * that joins endf_inter with endf_materials and endf_libraries, and it keeps each result line as a
 * Row. getInfoHTML or getInfoRTF creates the container. fillInfo adds a title and the grid built
 * by getTable. A numeric column that is SQL NULL is kept as a null Double and displayed as "-".
 */
package janus.database.local.endf;

import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.database.BaseException;
import janus.database.MaterialId;
import janus.database.endf.ReactionId;
import janus.debug.StackTrace;
import janus.view.text.Info;
import janus.view.text.InfoHTML;
import janus.view.text.InfoProducer;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ENDFMaterialIntegralData extends DataLeaf implements InfoProducer {

	public static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;

		public Id() {
			super();
		}

		/**
		 * Resolves the enclosing data class by name on the first call and stores it in the static
		 * cachedClass, so later calls skip the lookup. It then reports whether that class
		 * implements or extends the given type, so asking about InfoProducer returns true.
		 */
		public boolean isProducer(Class producerInterface) {
			return producerInterface.isAssignableFrom(cachedClass == null ? (cachedClass = classForName("janus.database.local.endf.ENDFMaterialIntegralData")) : cachedClass);
		}

		/**
		 * Any two Id instances compare equal, so a fresh Id built in the constructor matches the
		 * shared ID constant.
		 */
		public boolean equals(Object o) {
			if ( o == this ) return true;
			if ( !(o instanceof Id) ) return false;
			Id oId = (Id)o;
			return true;
		}

		public String toString() {
			return "Integral data";
		}
	}

	/**
	 * One result line from the query; each Double stays null when its column was SQL NULL, so a
	 * stored 0.0 is never confused with a missing value.
	 */
	public static class Row implements Serializable {
		public static final long serialVersionUID = 5350643909130537284L;
		public int mt;
		public String libraryName;
		public Double sig2200;	
		public Double sigE0;
		public Double avgSig;
		public Double gFact;
		public Double resInteg;
		public Double sigFiss;
		public Double sigE14;
	}

	public static final Id ID = new Id();
	private MaterialId materialId;
	private List rowsList;

	private static String defaultCss = "    body  {font-size: 10pt;font-family: arial,serif}\n"
		+ "table {    border-collapse: collapse;}\n"
		+ "td {       border-style:  solid;"
		+ "    border-width: 1px;"
		+ "    border-color: #CCCCCC;"
		+ "    padding: 2px;"
		+ "    vertical-align: top;}\n";
	
	public ENDFMaterialIntegralData(MaterialId materialId, List rowsList) {
		super(new ENDFMaterialIntegralData.Id());
		this.materialId = materialId;
		this.rowsList = rowsList;
	}

	/**
	 * The query is assembled from ENDFSchema join fragments plus the material's own condition. It
	 * is ordered by mt and then library, so all libraries for one reaction come out next to each
	 * other, which getTable needs to print each reaction name once. Any SQLException is rethrown
	 * as ENDFBaseException.
	 */
	public static ENDFMaterialIntegralData buildMaterialIntegralData(ENDFMaterial material)
			throws ENDFBaseException 
	{
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("SELECT mt, lib_name, sig2200, sige0, avgsig, gfact, resinteg, sigfiss, sige14, file_key, line\n");
		sbSql.append("FROM endf_inter, endf_materials, endf_libraries \n");
		sbSql.append("WHERE \n");
		sbSql.append(ENDFSchema.getJoinMaterialsInter());
		sbSql.append(" AND ");
		sbSql.append(ENDFSchema.getJoinLibrariesMaterials());
		sbSql.append(" AND ");
		sbSql.append(ENDFMaterial.buildMaterialCondition(material.getMaterialId()) + "\n");
		sbSql.append("ORDER BY mt, lib_name");
		List rowsList = new ArrayList();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = material.getConnection().prepareStatement(sbSql.toString());
			rs = pst.executeQuery();
			while ( rs.next() ) {
				Row row= new Row();
				row.mt = rs.getInt(1);
				row.libraryName = rs.getString(2);
				row.sig2200 = new Double(rs.getDouble(3));
				// getDouble returns 0 for SQL NULL, so wasNull must be checked straight after each
				// read, before the next column is fetched.
				if ( rs.wasNull() ) row.sig2200 = null;
				row.sigE0 = new Double(rs.getDouble(4));
				if ( rs.wasNull() ) row.sigE0 = null;
				row.avgSig = new Double(rs.getDouble(5));
				if ( rs.wasNull() ) row.avgSig = null;
				row.gFact = new Double(rs.getDouble(6));
				if ( rs.wasNull() ) row.gFact = null;
				row.resInteg = new Double(rs.getDouble(7));
				if ( rs.wasNull() ) row.resInteg = null;
				row.sigFiss = new Double(rs.getDouble(8));
				if ( rs.wasNull() ) row.sigFiss = null;
				row.sigE14 = new Double(rs.getDouble(9));
				if ( rs.wasNull() ) row.sigE14 = null;
				rowsList.add(row);
			}
			// Closing here and nulling the references keeps the finally block from closing them
			// again. After an exception, finally closes whatever is still open, and a failure to
			// close throws a new ENDFBaseException that replaces the first one.
			rs.close();
			rs = null;
			pst.close();
			pst = null;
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
		return new ENDFMaterialIntegralData(material.getMaterialId(), rowsList);
	}
	
	public Info getInfo() {
		return getInfoHTML();
	}
	
	public Info getInfoRTF() {
		Info info = new Info(materialId.toString() + " integral data");
		fillInfo(info);
		return info;
	}

	public Info getInfoHTML() {
		// The HTML container is built with the shared CSS and closed once it has been filled,
		// before it is returned.
		InfoHTML info = new InfoHTML(materialId.toString() + " integral data", defaultCss);
		fillInfo(info);
		info.close();
		return info;
	}
	
	/**
	 * HTML output gets a level-1 header, while other Info types get a bold line. If building the
	 * table throws BaseException, the stack trace text is added in place of the table, so a view
	 * is still produced.
	 */
	private void fillInfo(Info info) {
		if ( info instanceof InfoHTML ) {
			((InfoHTML)info).addHeader("Integral data for nuclide " + materialId.getLongName(), 1);
		} else {
			info.addString("Integral data for nuclide " + materialId.getLongName(), "bold");
		}
		try {
			info.addTable(getTable());
		} catch ( BaseException be ) {
			info.addString(StackTrace.getStackTrace(be), "normal");
		}
	}

	private String[][] getTable() throws BaseException {
		String[] headers = new String[] {
			"Reaction",
			"Library",
			"Sig(2200)",
			"Sig(E0)",
			"Avg-Sigma",
			"G-fact",
			"Res Integ",
			"Sig(Fiss)",
			"Sig(E14)"
		};
		// Two rows are added before the data: row 0 holds the headers and row 1 is a blank spacer,
		// so data row r goes to index r+2. For example, 3 Rows give a 5 by 9 array.
		String[][] result = new String[rowsList.size()+2][headers.length];
		String blankCell = "";
		String nullCell = "-";
		for ( int c = 0; c < headers.length; c++ ) {
			result[0][c] = headers[c];
			result[1][c] = "";
		}
		String displayedReaction = null;
		for ( int r = 0; r < rowsList.size(); r++ ) {
			Row row = (Row)rowsList.get(r);
			String reaction = ReactionId.getMTDescription(row.mt);
			// The reaction text appears only on the first of consecutive rows with the same
			// description. If mt 1 has rows from two libraries, the second row's reaction cell is
			// "".
			if ( !reaction.equals(displayedReaction) ) {
				result[r+2][0] = reaction;
				displayedReaction = reaction;
			} else {
				result[r+2][0] = blankCell;
			}
			result[r+2][1] = row.libraryName;
			result[r+2][2] = row.sig2200 != null ? row.sig2200.toString() : nullCell;
			result[r+2][3] = row.sigE0 != null ? row.sigE0.toString() : nullCell;
			result[r+2][4] = row.avgSig != null ? row.avgSig.toString() : nullCell;
			result[r+2][5] = row.gFact != null ? row.gFact.toString() : nullCell;
			result[r+2][6] = row.resInteg != null ? row.resInteg.toString() : nullCell;
			result[r+2][7] = row.sigFiss != null ? row.sigFiss.toString() : nullCell;
			result[r+2][8] = row.sigE14 != null ? row.sigE14.toString() : nullCell;
		}
		return result;
	}
	
	
	/**
	 * The class cache is shared by every Id through isProducer. classForName turns
	 * ClassNotFoundException into NoClassDefFoundError, so callers need no checked handler.
	 */
	static Class cachedClass;
	static Class classForName(String name) {
	 try {
	 return Class.forName(name);
	 } catch ( java.lang.ClassNotFoundException e ) {
	 throw new NoClassDefFoundError(e.getMessage());
	 }
	}
}
