/*
 * Checks that each base id type, given a label, produces an external form that BaseIdFactory reads
 * back to an equal id. It also checks that JanisConnectionIdFactory reads both base ids and HTTP
 * ids. Unknown or incomplete forms give null from BaseIdFactory, while JanisConnectionIdFactory
 * throws UnknownDatabaseLevelId for an unknown prefix.
 */
package janus.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.http.client.HttpConnectionId;
import janus.database.dummy.DummyBaseId;
import janus.database.local.LocalBaseId;
import janus.database.local.cinda.CINDABaseId;
import janus.database.local.endf.ENDFBaseId;
import janus.database.local.exfor.EXFORBaseId;
import janus.database.serialized.SerializedBaseId;

import java.io.File;
import java.net.URL;

import org.brametro.jdbc.JDBCConnectionProperties;
import org.junit.Test;

/**
 * The external form of the ids of each registered connection type reads back to an equal id.
 */
public class BaseIdFactoryTest {

    /**
     * JDBC properties holding only the url subkey, which is enough for the local base ids below.
     */
    private static JDBCConnectionProperties jdbc() {
        JDBCConnectionProperties p = new JDBCConnectionProperties();
        p.setSubkey("url", "jdbc:h2:/tmp/janis-test");
        return p;
    }

    /**
     * The label is set before the external form is taken, so it is part of both the form and the
     * equality check; the form also serves as the failure message.
     */
    private static BaseId roundTrip(BaseId id, String label) {
        id.setLabel(label);
        BaseId read = BaseIdFactory.buildFromString(id.toExternalForm());
        assertEquals(id.toExternalForm(), id, read);
        return read;
    }

    @Test
    public void baseIdsReadBackFromTheirExternalForm() throws Exception {
        roundTrip(new LocalBaseId(jdbc(), "/tmp/files"), "local");
        roundTrip(new ENDFBaseId(jdbc(), "/tmp/files"), "endf");
        roundTrip(new EXFORBaseId(jdbc(), "/tmp/files"), "exfor");
        roundTrip(new CINDABaseId(jdbc(), "/tmp/files"), "cinda");
        roundTrip(new DummyBaseId("dummy", "/tmp/log", null, true), "dummy");
        File dir = new File(System.getProperty("java.io.tmpdir"));
        roundTrip(new SerializedBaseId(dir), "serialized");
        // The connection factory reads the base ids too, and the HTTP ids.
        JanisConnectionId http = new HttpConnectionId(new URL("http://localhost:8180/janis/"));
        http.setLabel("server");
        assertEquals(http, JanisConnectionIdFactory.buildFromString(http.toExternalForm()));
        BaseId endf = new ENDFBaseId(jdbc(), "/tmp/files");
        endf.setLabel("endf");
        assertEquals(endf, JanisConnectionIdFactory.buildFromString(endf.toExternalForm()));
    }

    @Test
    public void unknownOrIncompleteFormsAreRefused() throws Exception {
        // An unknown prefix and a string with no prefix both give null rather than an exception.
        assertNull(BaseIdFactory.buildFromString("EVA:label=x|url=y"));
        assertNull(BaseIdFactory.buildFromString("no prefix"));
        // A local base needs its JDBC url.
        assertNull(BaseIdFactory.buildFromString("LOCAL:label=x|root=/tmp"));
        // The connection factory handles the same unknown prefix by throwing instead of returning
        // null.
        try {
            JanisConnectionIdFactory.buildFromString("EVA:label=x");
            fail("unknown prefix accepted");
        } catch (UnknownDatabaseLevelId e) {
            // expected
        }
    }
}
