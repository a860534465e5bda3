package janus.format.endf.filters;

import janus.format.FormatFilterContext;
import janus.format.FormatInputStream;
import janus.format.Position;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_Directory;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TAB2;
import janus.format.endf.records.ENDF_TEXT;
import janus.math.bd.BigDecimal;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads ENDF-6 records. Each line has six 11-column fields (columns 1-66), then MAT (67-70),
 * MF (71-72), MT (73-75) and an optional line number (76-80). All lines of a section, from its
 * HEAD to its SEND, must have the same MAT, MF and MT.
 */
public class ENDF_InputStream extends FormatInputStream {

	private static final int LINE_LENGTH = 80;
	private static final int NONE = Integer.MIN_VALUE;

	/** Current line padded with blanks to 80 columns. */
	private byte[] line = new byte[LINE_LENGTH];
	private int lastMAT = NONE;
	private int lastMF = NONE;
	private int lastMT = NONE;
	/** MAT, MF, MT of the section being read, NONE outside a section */
	private int sectionMAT = NONE;
	private int sectionMF = NONE;
	private int sectionMT = NONE;

	private int[] markState = new int[6];

	public ENDF_InputStream(InputStream inputStream, Position position) {
		super(inputStream, position);
	}

	// ---------------------------------------------------------------- lines

	/**
	 * Reads the next line and its MAT, MF and MT.
	 */
	public void readENDFLine() throws IOException, ENDF_Exception {
		byte[] bytes = readBytesLine();
		if (bytes == null)
			throw new ENDF_UnexpectedEOFException("Unexpected end of ENDF file");
		int n = Math.min(bytes.length, LINE_LENGTH);
		System.arraycopy(bytes, 0, line, 0, n);
		for (int i = n; i < LINE_LENGTH; i++)
			line[i] = ' ';
		lastMAT = parseInt(66, 4);
		lastMF = parseInt(70, 2);
		lastMT = parseInt(72, 3);
	}

	public int getLastMAT() {
		return lastMAT;
	}

	public int getLastMF() {
		return lastMF;
	}

	public int getLastMT() {
		return lastMT;
	}

	/**
	 * Reads one line whatever it holds.
	 * @return true if it was a SEND record (MT=0 in a MF)
	 */
	public boolean skipLine() throws IOException, ENDF_Exception {
		readENDFLine();
		return lastMT == 0 && lastMF != 0;
	}

	/**
	 * Forgets the current section: the next record may begin another one.
	 */
	public void resetENDF() {
		sectionMAT = NONE;
		sectionMF = NONE;
		sectionMT = NONE;
	}

	public void mark(int readlimit) {
		super.mark(readlimit);
		markState = new int[] { lastMAT, lastMF, lastMT, sectionMAT, sectionMF, sectionMT };
	}

	public void reset() throws IOException {
		super.reset();
		lastMAT = markState[0];
		lastMF = markState[1];
		lastMT = markState[2];
		sectionMAT = markState[3];
		sectionMF = markState[4];
		sectionMT = markState[5];
	}

	/**
	 * Reads the tape identification line, if any.
	 * @return 2 if a TPID line (MF=0, MT=0) was read, 3 if the tape begins directly with a
	 *         material (MF=1, MT=451 left unread), 1 if the first line is neither (left unread)
	 */
	public int readTPID() throws IOException, ENDF_Exception {
		mark(LINE_LENGTH * 4);
		readENDFLine();
		int MF = lastMF;
		int MT = lastMT;
		if (MF == 0 && MT == 0)
			return 2;
		reset();
		return (MF == 1 && MT == 451) ? 3 : 1;
	}

	// ---------------------------------------------------------------- records

	public ENDF_CONT parseCONT() throws IOException, ENDF_Exception {
		readSectionLine();
		return new ENDF_CONT(parseNumber(0), parseNumber(1), parseInt(22, 11), parseInt(33, 11), parseInt(44, 11), parseInt(55, 11));
	}

	/**
	 * Reads the HEAD record that begins a section; a ZA that is no whole number is reported as a
	 * warning to ctx.
	 */
	public ENDF_HEAD parseHEAD(FormatFilterContext ctx) throws IOException, ENDF_Exception {
		readENDFLine();
		sectionMAT = lastMAT;
		sectionMF = lastMF;
		sectionMT = lastMT;
		if (lastMT == 0 || lastMF == 0)
			throw new ENDF_Exception("HEAD expected", "MAT=" + lastMAT + " MF=" + lastMF + " MT=" + lastMT);
		ENDF_HEAD head = new ENDF_HEAD(parseNumber(0), parseNumber(1), parseInt(22, 11), parseInt(33, 11), parseInt(44, 11), parseInt(55, 11));
		double ZA = head.getC1().doubleValue();
		if (ctx != null && ZA != Math.rint(ZA))
			ctx.warning("HEAD : ZA is not a whole number", head.getC1().toString());
		return head;
	}

	public ENDF_TEXT parseTEXT() throws IOException, ENDF_Exception {
		readSectionLine();
		return new ENDF_TEXT(new String(line, 0, 66, "ISO-8859-1"));
	}

	public ENDF_LIST parseLIST() throws IOException, ENDF_Exception {
		ENDF_LIST list = new ENDF_LIST(parseCONT());
		int NPL = list.getN1();
		if (NPL < 0)
			throw new ENDF_Exception("LIST : negative NPL", NPL);
		for (int i = 0; i < NPL; i++) {
			if (i % 6 == 0)
				readSectionLine();
			list.addData(parseNumber(i % 6));
		}
		return list;
	}

	public ENDF_TAB1 parseTAB1() throws IOException, ENDF_Exception {
		ENDF_TAB1 tab1 = new ENDF_TAB1(parseCONT());
		int NR = tab1.getN1();
		int NP = tab1.getN2();
		if (NR < 0 || NP < 0)
			throw new ENDF_Exception("TAB1 : negative NR or NP", "NR=" + NR + " NP=" + NP);
		for (int i = 0; i < NR; i++) {
			if (i % 3 == 0)
				readSectionLine();
			tab1.addInterpolationRange(parseInt((i % 3) * 22, 11), parseInt((i % 3) * 22 + 11, 11));
		}
		for (int i = 0; i < NP; i++) {
			if (i % 3 == 0)
				readSectionLine();
			tab1.addData(parseDouble((i % 3) * 2), parseDouble((i % 3) * 2 + 1));
		}
		tab1.check();
		return tab1;
	}

	/** TAB2 header and interpolation ranges; the caller adds the NZ distributions. */
	private ENDF_TAB2 parseTAB2() throws IOException, ENDF_Exception {
		ENDF_TAB2 tab2 = new ENDF_TAB2(parseCONT());
		int NR = tab2.getN1();
		if (NR < 0 || tab2.getN2() < 0)
			throw new ENDF_Exception("TAB2 : negative NR or NZ", "NR=" + NR + " NZ=" + tab2.getN2());
		for (int i = 0; i < NR; i++) {
			if (i % 3 == 0)
				readSectionLine();
			tab2.addInterpolationRange(parseInt((i % 3) * 22, 11), parseInt((i % 3) * 22 + 11, 11));
		}
		return tab2;
	}

	/** A TAB2 whose NZ distributions are LIST records. */
	public ENDF_TAB2 parseTAB2LIST() throws IOException, ENDF_Exception {
		ENDF_TAB2 tab2 = parseTAB2();
		for (int i = 0; i < tab2.getN2(); i++)
			tab2.addDistribution(parseLIST());
		tab2.check();
		return tab2;
	}

	/** A TAB2 whose NZ distributions are TAB1 records. */
	public ENDF_TAB2 parseTAB2TAB1() throws IOException, ENDF_Exception {
		ENDF_TAB2 tab2 = parseTAB2();
		for (int i = 0; i < tab2.getN2(); i++)
			tab2.addDistribution(parseTAB1());
		tab2.check();
		return tab2;
	}

	/** A TAB2 whose NZ distributions are TAB2 records of TAB1 records. */
	public ENDF_TAB2 parseTAB2TAB2TAB1() throws IOException, ENDF_Exception {
		ENDF_TAB2 tab2 = parseTAB2();
		for (int i = 0; i < tab2.getN2(); i++)
			tab2.addDistribution(parseTAB2TAB1());
		tab2.check();
		return tab2;
	}

	/**
	 * Reads the NXC lines of the MF=1 MT=451 directory.
	 */
	public ENDF_Directory parseDirectory(int NXC) throws IOException, ENDF_Exception {
		ENDF_Directory directory = new ENDF_Directory();
		for (int i = 0; i < NXC; i++) {
			readSectionLine();
			directory.addEntry(parseInt(22, 11), parseInt(33, 11), parseInt(44, 11), parseInt(55, 11), new String(line, 0, 66, "ISO-8859-1"));
		}
		return directory;
	}

	/** Section end [MAT,MF,0/ ...] SEND. */
	public void parseSEND() throws IOException, ENDF_Exception {
		readENDFLine();
		if (lastMT != 0 || lastMF == 0 || (sectionMAT != NONE && (lastMAT != sectionMAT || lastMF != sectionMF)))
			throw new ENDF_Exception("SEND expected", "MAT=" + lastMAT + " MF=" + lastMF + " MT=" + lastMT);
		resetENDF();
	}

	/** File end [MAT,0,0/ ...] FEND. */
	public void parseFEND() throws IOException, ENDF_Exception {
		readENDFLine();
		if (lastMT != 0 || lastMF != 0 || lastMAT <= 0)
			throw new ENDF_Exception("FEND expected", "MAT=" + lastMAT + " MF=" + lastMF + " MT=" + lastMT);
	}

	/** Material end [0,0,0/ ...] MEND. */
	public void parseMEND() throws IOException, ENDF_Exception {
		readENDFLine();
		if (lastMT != 0 || lastMF != 0 || lastMAT != 0)
			throw new ENDF_Exception("MEND expected", "MAT=" + lastMAT + " MF=" + lastMF + " MT=" + lastMT);
	}

	/** Tape end [-1,0,0/ ...] TEND. */
	public void parseTEND() throws IOException, ENDF_Exception {
		readENDFLine();
		if (lastMT != 0 || lastMF != 0 || lastMAT != -1)
			throw new ENDF_Exception("TEND expected", "MAT=" + lastMAT + " MF=" + lastMF + " MT=" + lastMT);
	}

	// ---------------------------------------------------------------- fields

	/** Reads a line that must belong to the current section (or begins one). */
	private void readSectionLine() throws IOException, ENDF_Exception {
		readENDFLine();
		if (sectionMAT == NONE) {
			sectionMAT = lastMAT;
			sectionMF = lastMF;
			sectionMT = lastMT;
		} else if (lastMAT != sectionMAT || lastMF != sectionMF || lastMT != sectionMT) {
			throw new ENDF_Exception("Line out of section MAT=" + sectionMAT + " MF=" + sectionMF + " MT=" + sectionMT,
					"MAT=" + lastMAT + " MF=" + lastMF + " MT=" + lastMT);
		}
	}

	private String field(int begin, int length) {
		try {
			return new String(line, begin, length, "ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/** Integer of columns begin+1 to begin+length; blanks count as nothing, a blank field is 0. */
	private int parseInt(int begin, int length) throws ENDF_Exception {
		int value = 0;
		boolean negative = false;
		boolean digitSeen = false;
		for (int i = begin; i < begin + length; i++) {
			byte b = line[i];
			if (b == ' ')
				continue;
			if (b >= '0' && b <= '9') {
				value = value * 10 + (b - '0');
				digitSeen = true;
			} else if ((b == '-' || b == '+') && !digitSeen && !negative) {
				negative = (b == '-');
			} else {
				throw new ENDF_Exception("Bad ENDF integer field", "[" + field(begin, length) + "]");
			}
		}
		return negative ? -value : value;
	}

	private BigDecimal parseNumber(int iField) throws ENDF_Exception {
		try {
			return E11dot0.readE11dot0FormatString(field(iField * 11, 11)).bigDecimalValue();
		} catch (NumberFormatException e) {
			throw new ENDF_Exception("Bad ENDF number field", "[" + field(iField * 11, 11) + "]");
		}
	}

	private double parseDouble(int iField) throws ENDF_Exception {
		try {
			return E11dot0.readE11dot0FormatString(field(iField * 11, 11)).doubleValue();
		} catch (NumberFormatException e) {
			throw new ENDF_Exception("Bad ENDF number field", "[" + field(iField * 11, 11) + "]");
		}
	}
}
