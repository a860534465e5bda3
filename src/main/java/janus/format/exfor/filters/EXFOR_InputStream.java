package janus.format.exfor.filters;

import janus.format.FormatInputStream;
import janus.format.Position;
import janus.format.endf.filters.E11dot02;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.records.EXFOR_BIB;
import janus.format.exfor.records.EXFOR_BIBRecord;
import janus.format.exfor.records.EXFOR_COMMON;
import janus.format.exfor.records.EXFOR_DATA;
import janus.format.exfor.records.EXFOR_DataNumericalRecord;
import janus.format.exfor.records.EXFOR_DataTextRecord;
import janus.format.exfor.records.EXFOR_ENDBIB;
import janus.format.exfor.records.EXFOR_ENDCOMMON;
import janus.format.exfor.records.EXFOR_ENDDATA;
import janus.format.exfor.records.EXFOR_ENDENTRY;
import janus.format.exfor.records.EXFOR_ENDREQUEST;
import janus.format.exfor.records.EXFOR_ENDSUBENT;
import janus.format.exfor.records.EXFOR_ENDTRANS;
import janus.format.exfor.records.EXFOR_ENTRY;
import janus.format.exfor.records.EXFOR_SUBENT;
import janus.format.exfor.records.EXFOR_SystemIdentifierRecord;
import janus.format.exfor.records.EXFOR_TRANS;
import janus.math.bd.BigDecimal;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.brametro.tools.StringToolbox;
import org.brametro.tools.Y2KToolbox;

/**
 * Reads an EXFOR file record by record. The stream always holds the next record (the current
 * line), which the filters test with nextLineIs and consume with a parse method or readNextLine.
 * <p>
 * A record has 80 columns: 1-66 hold the information, 67-79 the record identification. A system
 * identifier record holds the identifier in columns 1-10, N1 in 12-22, N2 in 23-33 and free text
 * in 34-66. A BIB record holds the keyword in 1-10, a pointer in 11 and the information in 12-66.
 * A data record holds up to 6 fields of 11 columns.
 */
public class EXFOR_InputStream extends FormatInputStream {

	/**
	 * The system identifiers; the index in this table is the code given to nextLineIs.
	 */
	private static final String[] SYSTEM_IDENTIFIERS = { null, "TRANS", "ENDTRANS", "ENTRY", "ENDENTRY", "SUBENT",
			"ENDSUBENT", "NOSUBENT", "BIB", "ENDBIB", "NOBIB", "COMMON", "ENDCOMMON", "NOCOMMON", "DATA", "ENDDATA",
			"NODATA", "REQUEST", "ENDREQUEST" };

	/**
	 * Columns 67-80, the record identification, are never read through columns().
	 */
	private static final int INFORMATION_COLUMNS = 66;

	/**
	 * N1 is read from offset 11 (columns 12-22) and N2 from offset 22 (columns 23-33), each one
	 * field wide.
	 */
	private static final int FIELD_WIDTH = 11;

	/**
	 * Null once the input is exhausted. isEOF and every parse method test this.
	 */
	private String currentLine;
	/**
	 * Taken before readLine, so it is the offset where the current record begins, not the next
	 * one.
	 */
	private long currentLineBeginOffset;

	/**
	 * Reads the first record at once.
	 */
	public EXFOR_InputStream(InputStream inputStream, Position position) throws IOException {
		super(inputStream, position);
		// Reading ahead here lets nextLineIs answer before any parse call. An empty input makes
		// isEOF true at once.
		readNextLine();
	}

	/**
	 * Drops the current record and reads the next one.
	 */
	public void readNextLine() throws IOException {
		currentLineBeginOffset = super.getOffset();
		currentLine = super.readLine();
	}

	public boolean isEOF() {
		return currentLine == null;
	}

	/**
	 * @return the number of the current record's line
	 */
	public int getLineNumber() {
		// The superclass has already counted the record held as current, so one is taken off to
		// report that record's own line.
		return super.getLineNumber() - 1;
	}

	/**
	 * @return the position of the beginning of the current record
	 */
	public Position getCurrentPosition() {
		// Line number and offset are both moved back to the current record, for the same
		// read-ahead reason as getLineNumber.
		Position result = super.getCurrentPosition();
		result.setLineNumber(result.getLineNumber() - 1);
		result.setOffset(currentLineBeginOffset);
		return result;
	}

	/**
	 * @param systemIdentifierCode 1 TRANS, 2 ENDTRANS, 3 ENTRY, 4 ENDENTRY, 5 SUBENT, 6 ENDSUBENT,
	 * 7 NOSUBENT, 8 BIB, 9 ENDBIB, 10 NOBIB, 11 COMMON, 12 ENDCOMMON, 13 NOCOMMON, 14 DATA,
	 * 15 ENDDATA, 16 NODATA, 17 REQUEST, 18 ENDREQUEST
	 * @return true if the current record is that system identifier
	 */
	public boolean nextLineIs(int systemIdentifierCode) {
		// Valid codes are 1 to 18. Entry 0 is null and would throw here. The identifier is
		// trimmed, so padding within columns 1-10 does not matter.
		return currentLine != null && SYSTEM_IDENTIFIERS[systemIdentifierCode].equals(columns(0, 10).trim());
	}

	/**
	 * @return true if the current record has something in its keyword columns (1-10): a BIB
	 * keyword, or the system identifier that ends the BIB section
	 */
	public boolean nextLineIsBIBKeyword() {
		// A blank keyword field marks a continuation record of the current keyword.
		return currentLine != null && columns(0, 10).trim().length() > 0;
	}

	// ------------------------------------------------------------------------------------------
	// System identifiers
	// ------------------------------------------------------------------------------------------

	public EXFOR_TRANS parseTRANS() throws IOException, EXFOR_Exception {
		return parseTransmission(1);
	}

	public EXFOR_TRANS parseREQUEST() throws IOException, EXFOR_Exception {
		return parseTransmission(17);
	}

	public EXFOR_ENDTRANS parseENDTRANS() throws IOException, EXFOR_Exception {
		expect(2);
		// Each parse method builds its record before readNextLine, because every column helper
		// reads currentLine.
		EXFOR_ENDTRANS result = new EXFOR_ENDTRANS(parseN(11), parseN(22), freeText());
		readNextLine();
		return result;
	}

	public EXFOR_ENDREQUEST parseENDREQUEST() throws IOException, EXFOR_Exception {
		expect(18);
		EXFOR_ENDREQUEST result = new EXFOR_ENDREQUEST(parseN(11), parseN(22), freeText());
		readNextLine();
		return result;
	}

	public EXFOR_ENTRY parseENTRY() throws IOException, EXFOR_Exception {
		expect(3);
		// Only the length is checked. Any five characters are accepted as the accession number.
		String accessionNumber = columns(11, 22).trim();
		if (accessionNumber.length() != 5)
			throw new EXFOR_Exception("ENTRY : invalid accession number", accessionNumber);
		EXFOR_ENTRY result = new EXFOR_ENTRY(accessionNumber, parseDate(), freeText());
		readNextLine();
		return result;
	}

	public EXFOR_ENDENTRY parseENDENTRY() throws IOException, EXFOR_Exception {
		expect(4);
		EXFOR_ENDENTRY result = new EXFOR_ENDENTRY(parseN(11), parseN(22), freeText());
		readNextLine();
		return result;
	}

	public EXFOR_SUBENT parseSUBENT() throws IOException, EXFOR_Exception {
		expect(5);
		// The eight characters are the five-character accession followed by a three-digit subentry
		// number. For example "12345002" gives accession "12345" and subaccession 2.
		String subaccessionNumber = columns(11, 22).trim();
		int subaccession;
		try {
			if (subaccessionNumber.length() != 8)
				throw new NumberFormatException();
			// Non-digit characters fail here and are reported as an invalid subaccession number.
			subaccession = Integer.parseInt(subaccessionNumber.substring(5));
		} catch (NumberFormatException e) {
			throw new EXFOR_Exception("SUBENT : invalid subaccession number", subaccessionNumber);
		}
		EXFOR_SUBENT result = new EXFOR_SUBENT(subaccessionNumber.substring(0, 5), subaccession, parseDate(), freeText());
		readNextLine();
		return result;
	}

	public EXFOR_ENDSUBENT parseENDSUBENT() throws IOException, EXFOR_Exception {
		expect(6);
		EXFOR_ENDSUBENT result = new EXFOR_ENDSUBENT(parseN(11), parseN(22), freeText());
		readNextLine();
		return result;
	}

	public EXFOR_SystemIdentifierRecord parseNOSUBENT() throws IOException, EXFOR_Exception {
		return parseSystemIdentifier(7);
	}

	public EXFOR_BIB parseBIB() throws IOException, EXFOR_Exception {
		expect(8);
		EXFOR_BIB result = new EXFOR_BIB(parseN(11), parseN(22), freeText());
		readNextLine();
		return result;
	}

	public EXFOR_ENDBIB parseENDBIB() throws IOException, EXFOR_Exception {
		expect(9);
		// ENDBIB, ENDCOMMON and ENDDATA carry only N1. N2 is not read for them.
		EXFOR_ENDBIB result = new EXFOR_ENDBIB(parseN(11), freeText());
		readNextLine();
		return result;
	}

	public EXFOR_SystemIdentifierRecord parseNOBIB() throws IOException, EXFOR_Exception {
		return parseSystemIdentifier(10);
	}

	public EXFOR_COMMON parseCOMMON() throws IOException, EXFOR_Exception {
		expect(11);
		EXFOR_COMMON result = new EXFOR_COMMON(parseN(11), parseN(22), freeText());
		readNextLine();
		return result;
	}

	public EXFOR_ENDCOMMON parseENDCOMMON() throws IOException, EXFOR_Exception {
		expect(12);
		EXFOR_ENDCOMMON result = new EXFOR_ENDCOMMON(parseN(11), freeText());
		readNextLine();
		return result;
	}

	public EXFOR_SystemIdentifierRecord parseNOCOMMON() throws IOException, EXFOR_Exception {
		return parseSystemIdentifier(13);
	}

	public EXFOR_DATA parseDATA() throws IOException, EXFOR_Exception {
		expect(14);
		EXFOR_DATA result = new EXFOR_DATA(parseN(11), parseN(22), freeText());
		readNextLine();
		return result;
	}

	public EXFOR_ENDDATA parseENDDATA() throws IOException, EXFOR_Exception {
		expect(15);
		EXFOR_ENDDATA result = new EXFOR_ENDDATA(parseN(11), freeText());
		readNextLine();
		return result;
	}

	public EXFOR_SystemIdentifierRecord parseNODATA() throws IOException, EXFOR_Exception {
		return parseSystemIdentifier(16);
	}

	// ------------------------------------------------------------------------------------------
	// BIB and data records
	// ------------------------------------------------------------------------------------------

	/**
	 * Parses a BIB record: keyword (null if blank), pointer (null if blank) and information field
	 * without its trailing blanks.
	 */
	public EXFOR_BIBRecord parseBIBline() throws IOException, EXFOR_Exception {
		if (currentLine == null)
			throw new EXFOR_Exception("Unexpected end of file in BIB section");
		String keyword = columns(0, 10).trim();
		String pointer = columns(10, 11);
		// Only trailing blanks are dropped. Index 0 of the information field stays column 12,
		// which the BIB filter relies on for the opening parenthesis and the DOI position.
		EXFOR_BIBRecord result = new EXFOR_BIBRecord(keyword.length() > 0 ? keyword : null,
				pointer.trim().length() > 0 ? new Character(pointer.charAt(0)) : null, StringToolbox.trimRight(columns(11, INFORMATION_COLUMNS)));
		readNextLine();
		return result;
	}

	/**
	 * Parses a heading or unit record: the fields as written (11 columns each, not trimmed).
	 */
	public EXFOR_DataTextRecord parseDataTextRecord(int nbFields) throws IOException, EXFOR_Exception {
		if (currentLine == null)
			throw new EXFOR_Exception("Unexpected end of file in data table");
		String[] fields = new String[nbFields];
		for (int i = 0; i < nbFields; i++)
			fields[i] = columns(i * FIELD_WIDTH, (i + 1) * FIELD_WIDTH);
		readNextLine();
		return new EXFOR_DataTextRecord(fields);
	}

	/**
	 * Parses a data record: a blank field gives null, an other field a number ("1.5E+03",
	 * "1.5+3", "1500.").
	 */
	public EXFOR_DataNumericalRecord parseDataRecord(int nbFields) throws IOException, EXFOR_Exception {
		if (currentLine == null)
			throw new EXFOR_Exception("Unexpected end of file in data table");
		BigDecimal[] fields = new BigDecimal[nbFields];
		for (int i = 0; i < nbFields; i++) {
			// Field i covers offsets 11*i to 11*i+10. For example, field #2 is columns 12-22.
			String field = columns(i * FIELD_WIDTH, (i + 1) * FIELD_WIDTH).trim();
			if (field.length() > 0) {
				try {
					fields[i] = E11dot02.parseAsBigDecimal(field);
				} catch (NumberFormatException e) {
					throw new EXFOR_Exception("Invalid number in data field #" + (i + 1), field);
				}
			}
		}
		readNextLine();
		return new EXFOR_DataNumericalRecord(fields);
	}

	// ------------------------------------------------------------------------------------------
	// Helpers
	// ------------------------------------------------------------------------------------------

	/**
	 * @return columns begin+1..end of the current record's information part; the part past the end
	 * of the line is left out
	 */
	private String columns(int begin, int end) {
		// Capped at 66 so identification columns never reach a field. Any range past the line end
		// gives a shorter string or "", never an exception.
		int length = Math.min(currentLine.length(), INFORMATION_COLUMNS);
		if (begin >= length)
			return "";
		return currentLine.substring(begin, Math.min(end, length));
	}

	private void expect(int systemIdentifierCode) throws EXFOR_Exception {
		if (!nextLineIs(systemIdentifierCode))
			throw new EXFOR_Exception(SYSTEM_IDENTIFIERS[systemIdentifierCode] + " expected",
					currentLine == null ? "end of file" : columns(0, 10).trim());
	}

	private String freeText() {
		return columns(33, INFORMATION_COLUMNS).trim();
	}

	/**
	 * @return the integer of the 11 columns from offset, 0 if blank
	 */
	private int parseN(int offset) throws EXFOR_Exception {
		// A blank field and an explicit 0 read the same.
		String field = columns(offset, offset + FIELD_WIDTH).trim();
		if (field.length() == 0)
			return 0;
		try {
			return Integer.parseInt(field);
		} catch (NumberFormatException e) {
			throw new EXFOR_Exception(SYSTEM_IDENTIFIERS[codeOfCurrentLine()] + " : invalid N" + (offset == 11 ? 1 : 2), field);
		}
	}

	private int codeOfCurrentLine() {
		// Starts at 1 because entry 0 is null and nextLineIs would fail on it. The result 0 means
		// the record is no system identifier.
		for (int i = 1; i < SYSTEM_IDENTIFIERS.length; i++)
			if (nextLineIs(i))
				return i;
		return 0;
	}

	/**
	 * The date in N2: YYYYMMDD, or YYMMDD of the older files; null if blank.
	 */
	private Date parseDate() throws EXFOR_Exception {
		// The date is the N2 field, columns 23-33.
		String field = columns(22, 33).trim();
		if (field.length() == 0)
			return null;
		try {
			int year, month, day;
			if (field.length() == 8) {
				year = Integer.parseInt(field.substring(0, 4));
				month = Integer.parseInt(field.substring(4, 6));
				day = Integer.parseInt(field.substring(6, 8));
			} else if (field.length() == 6) {
				// The two-digit year is widened by Y2KToolbox. Month and day are read as written.
				year = Y2KToolbox.twoToFourDigits(Integer.parseInt(field.substring(0, 2)));
				month = Integer.parseInt(field.substring(2, 4));
				day = Integer.parseInt(field.substring(4, 6));
			} else
				throw new NumberFormatException();
			// The Date is built in the default time zone.
			Calendar cal = GregorianCalendar.getInstance();
			// Clearing first makes the time of day midnight rather than the current time.
			cal.clear();
			// Calendar months start at 0, so the file's month is lowered by one.
			cal.set(year, month - 1, day);
			return cal.getTime();
		} catch (NumberFormatException e) {
			throw new EXFOR_Exception("Invalid date", field);
		}
	}

	/**
	 * TRANS and REQUEST: N1 is the transmission identification, a center letter and a number.
	 */
	private EXFOR_TRANS parseTransmission(int systemIdentifierCode) throws IOException, EXFOR_Exception {
		expect(systemIdentifierCode);
		// For example "A1234" gives center 'A' and number 1234. A single character gives a center
		// with a null number, and a blank N1 gives both null.
		String id = columns(11, 22).trim();
		Character center = null;
		Integer number = null;
		if (id.length() > 0) {
			center = new Character(id.charAt(0));
			try {
				if (id.length() > 1)
					number = new Integer(id.substring(1));
			} catch (NumberFormatException e) {
				throw new EXFOR_Exception(SYSTEM_IDENTIFIERS[systemIdentifierCode] + " : invalid N1", id);
			}
		}
		EXFOR_TRANS result = new EXFOR_TRANS(center, number, parseDate(), freeText());
		readNextLine();
		return result;
	}

	private EXFOR_SystemIdentifierRecord parseSystemIdentifier(int systemIdentifierCode) throws IOException, EXFOR_Exception {
		expect(systemIdentifierCode);
		// NOSUBENT, NOBIB, NOCOMMON and NODATA keep only their free text. N1 and N2 are not read.
		EXFOR_SystemIdentifierRecord result = new EXFOR_SystemIdentifierRecord(freeText());
		readNextLine();
		return result;
	}
}
