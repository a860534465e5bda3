/*
 * Loads each dictionary listed in CINDASchema.USED_DICTIONARIES from its DIC_<number> table when
 * built, and keeps them in a map keyed by dictionary number. Later lookups read only that map and
 * never query the connection. A failure while loading any dictionary stops construction with a
 * CINDABaseException.
 */
package janus.database.local.cinda;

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

/**
 * Class for providing dictionary to CINDA database
 */
public class CINDADicProvider extends ArcDicProvider {
    private DBConnection dbConnection;
    private Map dictionariesMap;

    public CINDADicProvider(DBConnection dbConnection) throws CINDABaseException {
        this.dbConnection = dbConnection;
        dictionariesMap = new HashMap();
        for(int i = 0 ; i < CINDASchema.USED_DICTIONARIES.length ; i++) {
            loadDictionary(CINDASchema.USED_DICTIONARIES[i]);
        }
    }

    public boolean hasDictionary(int dicNumber) {
        // Answers from the configured list, not the map; since the constructor loads every listed
        // dictionary or throws, both agree.
        for(int i = 0; i < CINDASchema.USED_DICTIONARIES.length; i++) {
            if (dicNumber == CINDASchema.USED_DICTIONARIES[i]) {
                return true;
            }
        }
        return false;
    }

    public ArcDic getRawDictionary(int dicNumber) {
        Integer key = new Integer(dicNumber);
        // Unlisted numbers have no map entry and are rejected with IllegalArgumentException
        // instead of returning null.
        if (!dictionariesMap.containsKey(key)) {
            throw new IllegalArgumentException("Unknown dictionary : "+dicNumber);
        }
        return (ArcDic) dictionariesMap.get(key);
    }

    private void loadDictionary(int dicNumber) throws CINDABaseException {
        String[] columnNames = ArcDicDics.getColumnsNames(dicNumber);
        // One string holds all three fixed names, so the join leaves it as is and the query still
        // lists three columns.
        String[] fixedColumnNames = new String[] {
                "ALTER_FLAG, STATUS_CODE, LAST_UPDATE"
        };
        StringBuffer sb = new StringBuffer();
        sb.append("select ");
        sb.append(StringToolbox.join(", ", columnNames));
        sb.append(", ");
        sb.append(StringToolbox.join(", ", fixedColumnNames));
        // For dictionary 12 with columns A and B the query is "select A, B, ALTER_FLAG,
        // STATUS_CODE, LAST_UPDATE from DIC_12".
        sb.append(" from DIC_");
        sb.append(dicNumber);
        ArcDic dic = new ArcDic(dicNumber);
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = dbConnection.prepareStatement(sb.toString());
            rs = pst.executeQuery();
            while (rs.next()) {
                // The first dictionary column is the entry key; the remaining dictionary columns
                // become fields, hence one fewer than columnNames.
                String key = rs.getString(1);
                Serializable[] fields = new Serializable[columnNames.length - 1];
                for(int i = 0 ; i < fields.length ; i++) {
                    fields[i] = (Serializable) rs.getObject(2 + i);
                }
                ArcDicEntry entry = new ArcDicEntry(key);
                entry.setFields(fields);
                // fixed columns follow the dictionary columns
                String alterFlagStr = rs.getString(fields.length + 2);
                if (alterFlagStr != null) {
                    // Only the first character of the flag is kept; a null flag leaves it unset.
                    entry.setAlterFlag(new Character(alterFlagStr.charAt(0)));
                }
                String statusCode = rs.getString(fields.length + 3);
                // Interning lets entries with the same status code share one string.
                entry.setStatusCode(statusCode != null ? statusCode.intern() : null);
                entry.setLastUpdate(new Date(rs.getDate(fields.length + 4).getTime()));
                dic.addEntry(entry);
            }
            // Closing and nulling on success keeps the finally block from closing them a second
            // time.
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            // The dictionary enters the map only after every row is read, so a failed load adds
            // nothing.
            dictionariesMap.put(new Integer(dicNumber), dic);
        } catch (ArcDicException e) {
            throw new CINDABaseException(e);
        } catch (SQLException e) {
            throw new CINDABaseException(e);
        } finally {
            // On the error path the finally block closes whatever is still open; a close failure
            // here is thrown as a new CINDABaseException.
            if (rs !=null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new CINDABaseException(e);
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new CINDABaseException(e);
                }
            }
        }
    }

}
