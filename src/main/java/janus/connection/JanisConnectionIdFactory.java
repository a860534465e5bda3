/*
 * Parses the external form "PREFIX:key=value|key=value" into a concrete JanisConnectionId. The
 * text after the first ":" is split on "|" into Properties, and the prefix then selects the id
 * class that builds itself from them. An unknown prefix, or no ":" at all, throws
 * UnknownDatabaseLevelId.
 */
package janus.connection;

import janus.connection.http.client.HttpConnectionId;
import janus.database.BaseIdFactory;
import janus.database.UnknownDatabaseLevelId;
import janus.database.dummy.DummyBaseId;
import janus.database.local.LocalBaseId;
import janus.database.local.cinda.CINDABaseId;
import janus.database.local.endf.ENDFBaseId;
import janus.database.local.exfor.EXFORBaseId;
import janus.database.local.gendf.GENDFBaseId;
import janus.database.local.nubase.NUBASEBaseId;
import janus.database.serialized.SerializedBaseId;
import janus.database.union.UnionBaseId;

import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * JanisConnectionIdFactory
 */
public class JanisConnectionIdFactory {
    
    private static final Logger logger = Logger.getLogger(JanisConnectionIdFactory.class);
    
    private JanisConnectionIdFactory() {
        
    }

    /** 
     * @param s
     * @return a JanisConnectionId
     * @throws UnknownDatabaseLevelId
     */
    public static JanisConnectionId buildFromString(String s) throws UnknownDatabaseLevelId {
        // Only the first colon separates the prefix, so later colons stay in the values.
        int iBegin = s.indexOf(":");
        if (iBegin < 0) throw new UnknownDatabaseLevelId("Can't find prefix : "+s);
        String prefix = s.substring(0, iBegin);
        Properties p = new Properties();
        StringTokenizer st = new StringTokenizer(s.substring(iBegin+1), "|");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            // Each pair splits at its first "=": "path=a=b" gives key "path" and value "a=b".
            // StringTokenizer skips empty pieces between consecutive "|", and a repeated key keeps
            // its last value.
            int iEqual = token.indexOf("=");
            if (iEqual < 0) {
                // A pair without "=" is skipped with a warning instead of failing the whole parse.
                logger.warn("Badly formatted key/value pair : "+token);
                continue;
            }
            String key = token.substring(0, iEqual);
            String value = token.substring(iEqual+1);
            p.setProperty(key, value);
        }
        // Prefixes are matched case-sensitively. CINDA and CINDA200X build the same id type, and
        // C4 and EASY hand their prefix on to BaseIdFactory.
        if (prefix.equals("HTTP")) {
            return HttpConnectionId.buildFromProperties(p);
        } else if (prefix.equals("LOCAL")) {
            return LocalBaseId.buildFromProperties(p);
        } else if (prefix.equals("ENDF")) {
            return ENDFBaseId.buildFromProperties(p);
        } else if (prefix.equals("EXFOR")) {
            return EXFORBaseId.buildFromProperties(p);
        } else if (prefix.equals("GENDF")) {
            return GENDFBaseId.buildFromProperties(p);
        } else if (prefix.equals("NUBASE")) {
            return NUBASEBaseId.buildFromProperties(p);
        } else if (prefix.equals("CINDA")) {
            return CINDABaseId.buildFromProperties(p);
        } else if (prefix.equals("CINDA200X")) {
            return CINDABaseId.buildFromProperties(p);
        } else if (prefix.equals("SERIALIZED")) {
            return SerializedBaseId.buildFromProperties(p);
        } else if (prefix.equals("DUMMY")) {
            return DummyBaseId.buildFromProperties(p);
        } else if (prefix.equals("UNION")) {
            return UnionBaseId.buildFromProperties(p);
        } else if (prefix.equals("C4") || prefix.equals("EASY")) {
            return BaseIdFactory.buildFromProperties(prefix, p);
        } else {
            throw new UnknownDatabaseLevelId("Unkown prefix : "+s);
        }
    }
    
}
