/*
 * Loads the EXFOR dictionaries listed in EXFORSchema.USED_DICTIONARIES from their DIC_<number>
 * tables into memory and serves them by dictionary number. The constructor reads every listed
 * dictionary straight away, so each table is queried only once. Each row becomes an ArcDicEntry
 * with its key, data fields, alter flag, status code and last update date. The loaded dictionaries
 * are kept in a map keyed by the dictionary number.
 */
package janus.database.local.exfor;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicDics;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicException;
import janus.data.dictionaries.ArcDicProvider;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.brametro.jdbc.DBConnection;
import org.brametro.tools.StringToolbox;

public class EXFORDicProvider extends ArcDicProvider {
	private DBConnection dbConnection;
	/**
	 * Keys are Integer dictionary numbers and values are ArcDic objects; the map is filled only
	 * while the constructor runs.
	 */
	private Map dictionariesMap;

	public EXFORDicProvider(DBConnection dbConnection) throws EXFORBaseException {
		super();
		this.dbConnection = dbConnection;
		dictionariesMap = new HashMap();
		// A failure on any dictionary ends construction with an EXFORBaseException, so a built
		// provider holds all listed dictionaries.
		for (int i = 0; i < EXFORSchema.USED_DICTIONARIES.length; i++)
			loadDictionary(EXFORSchema.USED_DICTIONARIES[i]);
	}

	public boolean hasDictionary(int dicNumber) {		
		// Answers from the static list rather than the map, which holds the same numbers once
		// construction succeeds.
		for (int i = 0; i < EXFORSchema.USED_DICTIONARIES.length; i++)
			if (dicNumber == EXFORSchema.USED_DICTIONARIES[i])
				return true;
		return false;  // false by default
	}

	public ArcDic getRawDictionary(int dicNumber) {
		Integer key = new Integer(dicNumber);
		// Numbers outside USED_DICTIONARIES were never loaded, so they are rejected here.
		if (!dictionariesMap.containsKey(key))
			throw new IllegalArgumentException("Unknown dictionary : " + dicNumber);
		return (ArcDic)dictionariesMap.get(key);
	}

	private void loadDictionary(int dicNumber) throws EXFORBaseException {
		// construct SQL request
		String[] columnNames = ArcDicDics.getColumnsNames(dicNumber);
    String[] fixedColumnNames = new String[] { "ALTER_FLAG, STATUS_CODE, LAST_UPDATE" };
		StringBuffer sb = new StringBuffer();
		sb.append("select ");
		// The first column name is the entry key and the rest are data fields; for names {K, A, B}
		// and number 5 the query is "select K, A, B, ALTER_FLAG, STATUS_CODE, LAST_UPDATE from
		// DIC_5".
		sb.append(StringToolbox.join(", ", columnNames));
		sb.append(", ");
		sb.append(StringToolbox.join(", ", fixedColumnNames));
		sb.append(" from ");
		sb.append("DIC_" + dicNumber);
		ArcDic dic = new ArcDic(dicNumber);
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
		  // prepare and execute request
			pst = dbConnection.prepareStatement(sb.toString());
		  rs = pst.executeQuery();
      // iterate over entries
			while (rs.next()) {
				String key = rs.getString(1);
				// With three column names, fields holds JDBC columns 2 and 3, so the alter flag is
				// column 4, the status code 5 and the update date 6.
				Serializable[] fields = new Serializable[columnNames.length - 1];
        for (int i = 0; i < fields.length; i++)
        	fields[i] = (Serializable)rs.getObject(2 + i);  // we extract Object, not just String
	      ArcDicEntry entry = new ArcDicEntry(key);
        entry.setFields(fields);
        String statusCode;
        String alterFlagStr = rs.getString(fields.length + 2);
      	if (alterFlagStr != null)
      		entry.setAlterFlag(new Character(alterFlagStr.charAt(0)));
      	statusCode = rs.getString(fields.length + 3);
      	entry
      		.setStatusCode(statusCode != null ? statusCode.intern() : null);
      	entry.setLastUpdate(new Date(rs.getDate(fields.length + 4).getTime()));
        dic.addEntry(entry);
			}
			rs.close();
			// Nulled after closing so the finally block does not close them a second time.
			rs = null;
			pst.close();
			pst = null;
      // The dictionary is stored only after all of its rows were read without error.
      dictionariesMap.put(new Integer(dicNumber), dic);
		}
		catch (ArcDicException e) {
			throw new EXFORBaseException(e);
		}
		catch (SQLException e) {
			throw new EXFORBaseException(e);
		}
		finally {
			if (rs != null) {
				try {
					rs.close();
				}
				catch (SQLException e) {
					throw new EXFORBaseException(e);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				}
				catch (SQLException e) {
					throw new EXFORBaseException(e);
				}
			}
		}
	}

}
