package janus.database;

import janus.database.dummy.DummyBaseId;
import janus.database.local.LocalBaseId;
import janus.database.local.cinda.CINDABaseId;
import janus.database.local.endf.ENDFBaseId;
import janus.database.local.exfor.EXFORBaseId;
import janus.database.local.gendf.GENDFBaseId;
import janus.database.local.nubase.NUBASEBaseId;
import janus.database.serialized.SerializedBaseId;
import janus.database.union.UnionBaseId;
import janus.format.c4.C4BaseId;
import janus.format.easy.EASYBaseId;

import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Builds a BaseId back from the external form that JanisConnectionId.toExternalForm writes,
 * "PREFIX:label=x|key=value|...", or from a prefix and its properties.
 */
public class BaseIdFactory {

    private static final Logger logger = Logger.getLogger(BaseIdFactory.class);

    private BaseIdFactory() {
    }

    /**
     * @return the BaseId, or null when the prefix is unknown or a property it needs is missing
     */
    public static BaseId buildFromString(String s) {
        // Only the first ':' ends the prefix, so the values after it may themselves hold ':'.
        int iBegin = s.indexOf(":");
        if (iBegin < 0) {
            logger.warn("Can't find prefix : " + s);
            return null;
        }
        Properties p = new Properties();
        // StringTokenizer skips empty tokens, so "||" or a trailing '|' adds nothing, and no value
        // can hold '|'.
        StringTokenizer st = new StringTokenizer(s.substring(iBegin + 1), "|");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            // Split at the first '=', so that values may hold '='.
            int iEqual = token.indexOf("=");
            // A bad pair is dropped rather than fatal; the kind then decides whether the remaining
            // properties are enough.
            if (iEqual < 0) {
                logger.warn("Badly formatted key/value pair : " + token);
                continue;
            }
            // A key given twice keeps its last value.
            p.setProperty(token.substring(0, iEqual), token.substring(iEqual + 1));
        }
        return buildFromProperties(s.substring(0, iBegin), p);
    }

    /**
     * @param prefix the external form prefix of the BaseId kind (getExternalFormPrefix)
     * @return the BaseId, or null when the prefix is unknown or a property it needs is missing
     */
    public static BaseId buildFromProperties(String prefix, Properties p) {
        BaseId result;
        if (LocalBaseId.LOCAL_PREFIX.equals(prefix)) {
            result = LocalBaseId.buildFromProperties(p);
        } else if (ENDFBaseId.ENDF_PREFIX.equals(prefix)) {
            result = ENDFBaseId.buildFromProperties(p);
        } else if (EXFORBaseId.EXFOR_PREFIX.equals(prefix)) {
            result = EXFORBaseId.buildFromProperties(p);
        } else if (GENDFBaseId.GENDF_PREFIX.equals(prefix)) {
            result = GENDFBaseId.buildFromProperties(p);
        } else if (NUBASEBaseId.NUBASE_PREFIX.equals(prefix)) {
            result = NUBASEBaseId.buildFromProperties(p);
        } else if (CINDABaseId.CINDA_PREFIX.equals(prefix) || CINDABaseId.CINDA200X_PREFIX.equals(prefix)) {
            result = CINDABaseId.buildFromProperties(p);
        } else if (SerializedBaseId.SERIALIZED_PREFIX.equals(prefix)) {
            result = SerializedBaseId.buildFromProperties(p);
        } else if (DummyBaseId.DUMMY_PREFIX.equals(prefix)) {
            result = DummyBaseId.buildFromProperties(p);
        } else if (UnionBaseId.UNION_PREFIX.equals(prefix)) {
            result = UnionBaseId.buildFromProperties(p);
        } else if (C4BaseId.PREFIX.equals(prefix)) {
            // Keys as C4BaseId.getProperties writes them.
            String c4Path = p.getProperty("c4Path");
            String exfor14aDatPath = p.getProperty("exfor14aDatPath");
            // Both paths are required; a missing one gives null, which is logged below.
            result = (c4Path == null || exfor14aDatPath == null) ? null : new C4BaseId(c4Path, exfor14aDatPath);
            // The label is optional and is set after construction.
            if (result != null && p.getProperty("label") != null) {
                result.setLabel(p.getProperty("label"));
            }
        } else if (EASYBaseId.PREFIX.equals(prefix)) {
            // Keys as EASYBaseId.getProperties writes them.
            String easyPath = p.getProperty("easyPath");
            String reac3FilePath = p.getProperty("reac3FilePath");
            result = (easyPath == null || reac3FilePath == null) ? null : new EASYBaseId(easyPath, reac3FilePath);
            if (result != null && p.getProperty("label") != null) {
                result.setLabel(p.getProperty("label"));
            }
        } else {
            // Returns at once, so the generic warning below does not also fire for an unknown
            // prefix.
            logger.warn("Unknown prefix : " + prefix);
            return null;
        }
        // A kind's own buildFromProperties may also return null; the same warning covers it, and
        // the caller gets null.
        if (result == null) {
            logger.warn("Can't build a " + prefix + " base id from " + p);
        }
        return result;
    }

}
