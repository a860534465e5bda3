/*
 * Checks EXFOR_InputStream on a bundled entry and on a short in-memory text. The first test calls
 * the parse methods in record order: ENTRY, SUBENT, BIB, ENDBIB, NOCOMMON and ENDSUBENT, then a
 * second SUBENT with its DATA block, ENDDATA, ENDSUBENT and ENDENTRY. It skips records it doesn't
 * check with nextLineIs and readNextLine. The stream's line number is compared with the record
 * count that ENDSUBENT carries. The second test gives one malformed line to each parse call and
 * checks the message type or the detail of each EXFOR_Exception.
 */
package janus.format.exfor.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import janus.format.Position;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.records.EXFOR_BIBRecord;
import janus.format.exfor.records.EXFOR_DataNumericalRecord;
import janus.format.exfor.records.EXFOR_SUBENT;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Calendar;

import org.junit.Test;

/**
 * The records of a hand-made EXFOR entry, read the way the EXFOR filters read them.
 */
public class EXFOR_InputStreamTest {

	/**
	 * The resource is resolved twice: as a File, only to give Position its file name, and as a
	 * stream that is actually parsed. new File(URI) only works while the resource is a plain file
	 * on the classpath.
	 */
	private EXFOR_InputStream open() throws Exception {
		File file = new File(getClass().getResource("/exfor/entry.x4").toURI());
		return new EXFOR_InputStream(getClass().getResourceAsStream("/exfor/entry.x4"), new Position(file));
	}

	@Test
	public void entryRecordsAreReadInOrder() throws Exception {
		EXFOR_InputStream in = open();
		// nextLineIs looks at the line ahead without parsing it, so parseENTRY still reads that
		// record next.
		assertTrue(in.nextLineIs(3));
		assertEquals("12345", in.parseENTRY().getAccessionNumber());

		EXFOR_SUBENT subent = in.parseSUBENT();
		assertEquals(1, subent.getSubaccessionNumber());
		Calendar date = Calendar.getInstance();
		date.setTime(subent.getDate());
		assertEquals(2024, date.get(Calendar.YEAR));
		int firstRecordLine = in.getLineNumber();
		assertEquals(3, firstRecordLine);

		// The keyword count given on the BIB record is 4. ENDBIB must report 4 records as well.
		assertEquals(4, in.parseBIB().getKeywordsNumber());
		EXFOR_BIBRecord title = in.parseBIBline();
		assertEquals("TITLE", title.getKeyword());
		assertNull(title.getPointer());
		assertEquals("Neutron capture cross section, hand-made test entry", title.getInformationField());
		// Skips the remaining BIB keyword records. It stops at a non-keyword line or at the line
		// matching 9, which parseENDBIB reads next.
		while (in.nextLineIsBIBKeyword() && !in.nextLineIs(9))
			in.readNextLine();
		assertEquals(4, in.parseENDBIB().getRecordsNumber());
		in.parseNOCOMMON();
		// ENDSUBENT counts the records between SUBENT and ENDSUBENT
		assertEquals(in.getLineNumber() - firstRecordLine, in.parseENDSUBENT().getNbRecords());

		assertEquals(2, in.parseSUBENT().getSubaccessionNumber());
		// Skips the second subentry's records up to the line matching 14, which is read as DATA.
		while (!in.nextLineIs(14))
			in.readNextLine();
		assertEquals(3, in.parseDATA().getDataLinesNumber());
		// A heading field keeps its padding, so index 1 is the 11-character column text with its
		// trailing blanks.
		String[] headings = in.parseDataTextRecord(3).getFields();
		assertEquals("DATA       ", headings[1]);
		// Skips the second text line of the block. ENDDATA's count of 5 is these two text lines
		// plus the three numeric lines.
		in.readNextLine();
		in.parseDataRecord(3);
		in.parseDataRecord(3);
		EXFOR_DataNumericalRecord last = in.parseDataRecord(3);
		assertEquals(4000.0, last.getFields()[0].doubleValue(), 0.0);
		assertEquals(0.2, last.getFields()[1].doubleValue(), 1e-12);
		// a blank field is no value
		assertNull(last.getFields()[2]);
		assertEquals(5, in.parseENDDATA().getRecordsNumber());
		in.parseENDSUBENT();
		assertEquals(2, in.parseENDENTRY().getNbSubentries());
		assertTrue(in.isEOF());
		in.close();
	}

	@Test
	public void malformedRecordsAreRefused() throws Exception {
		// Each line is meant for one parse call: the SUBENT number field holds an X, the second
		// data field ends in X, and the last line is ENDDATA where ENDSUBENT is asked for.
		String text = "SUBENT        1234500X   20240101\n"
			+ " 1.0E+03    5.0E-0X\n"
			+ "ENDDATA              5\n";
		// The cast selects the File constructor of Position, since this text does not come from a
		// file.
		EXFOR_InputStream in = new EXFOR_InputStream(new ByteArrayInputStream(text.getBytes("ISO-8859-1")), new Position((File) null));
		try {
			in.parseSUBENT();
			fail("bad subaccession number");
		} catch (EXFOR_Exception e) {
			assertEquals("SUBENT : invalid subaccession number", e.getMessageType());
		}
		// Brings the data line up before parseDataRecord.
		in.readNextLine();
		try {
			// Two fields are asked for. The exception's detail is the text of the field that
			// failed, not the whole line.
			in.parseDataRecord(2);
			fail("bad number");
		} catch (EXFOR_Exception e) {
			assertEquals("5.0E-0X", e.getMessageDetail());
		}
		// a system identifier other than the one expected
		assertFalse(in.nextLineIs(6));
		try {
			in.parseENDSUBENT();
			fail("ENDDATA is not ENDSUBENT");
		} catch (EXFOR_Exception e) {
			assertEquals("ENDSUBENT expected", e.getMessageType());
		}
	}
}
