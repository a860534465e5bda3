package janus.format.exfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterOutput;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * An EXFOR entry with a malformed record: the filter reports it to its logger with the refs and
 * line of the record, and puts the failed subentry without data.
 */
public class EXFOR_FilterTest {

	@Test
	public void malformedRecordIsReportedWithItsPlace() throws Exception {
		final List exceptions = new ArrayList();
		final List positions = new ArrayList();
		final List datas = new ArrayList();
		FormatFilterLogger logger = new FormatFilterLogger() {
			public void error(String message, FormatRefs formatRefs, Position filePosition) {
			}

			public void exception(Throwable t) {
				exceptions.add(t);
			}

			public void exception(Throwable t, FormatRefs formatRefs, Position filePosition) {
				exceptions.add(t);
				positions.add(formatRefs + " line " + filePosition.getLineNumber());
			}

			public void message(String message) {
			}

			public void warning(String messageType, String messageDetail, FormatRefs formatRefs, Position filePosition) {
			}
		};
		FormatFilterOutput output = new FormatFilterOutput() {
			public void put(AbsoluteRefs absRefs, Data data, FormatRefs formatRefs, Location location) {
				datas.add(data);
			}

			public ArcDicProvider getDicProvider() {
				return ArcDicResourceProvider.INSTANCE;
			}
		};
		File file = new File(getClass().getResource("/exfor/malformed.x4").toURI());
		EXFOR_Format.getInstance().getFilter().parse(EXFOR_Format.getInstance().open(file), output, logger, null, null);

		assertEquals(1, exceptions.size());
		EXFOR_Exception e = (EXFOR_Exception) exceptions.get(0);
		assertEquals("ENDSUBENT : invalid N1", e.getMessageType());
		assertEquals("4X", e.getMessageDetail());
		assertTrue((String) positions.get(0), ((String) positions.get(0)).endsWith("12345.001 line 7"));
		assertEquals(1, datas.size());
		assertNull(datas.get(0));
	}
}
