package janus.format.packed.endf;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.brametro.tools.StringToolbox;

/**
 * Class responsible for indexing an ENDF dataset
 * Class wide quality :
 * Basically, this class have to be fast ! So the algorithme behind must be optimized.
 * A non fast but easier to write / check version is available : getENDFIndex(InputStream is, String exceptionLabel)
 */
public class ENDFIndex {

	/**
	 * Class that represent one entry in the index
	 * An entry is a MAT / MF / MT entry :
	 * 	An MF header line (HEAD)
	 *  Various data lines
	 *  An SEND line
	 */
	public static class Entry implements Comparable {
		
		/**
		 * Integer.MIN_VALUE means no NSUB has been read or set for this entry yet.
		 */
		private int nsub = Integer.MIN_VALUE;
		private int mat;
		private int mf;
		private int mt;
		
		/**
		 * lineBegin is the number of the line before the HEAD line, and lineEnd is the last line
		 * before SEND. Lines count from 1, so lineEnd - lineBegin is the entry's line count
		 * without the SEND line.
		 */
		private int lineBegin;
		private int lineEnd;
		private int nc;
		private int mod;

		/**
		 * 
		 * @param mat MAT value in ENDF line
		 * @param mf MF value in ENDF line
		 * @param mt MT value in ENDF line
		 * @param lineBegin last line before start of MAT / MF / MT
		 */
		public Entry(int mat, int mf, int mt, int lineBegin) {
			this.mat = mat;
			this.mf = mf;
			this.mt = mt;
			this.lineBegin = lineBegin; 
		}

		public int compareTo(Object other) {
			return compareTo((Entry) other)	;
		}
		
		/**
		 * Orders by MAT, then MF, then MT. NSUB and line numbers play no part, so two entries with
		 * equal keys compare as 0.
		 */
		public int compareTo(Entry other) {
			if (mat < other.mat)
				return -1;
			else if (mat > other.mat)
				return 1;
			else if (mf < other.mf)
				return -1;
			else if (mf > other.mf)
				return 1;
			else if (mt < other.mt)
				return -1;
			else if (mt > other.mt)
				return 1;
			else
				return 0;
		}


		public int getNsub() {
			return nsub;
		}
		public void setNsub(int nsub) {
			this.nsub = nsub;
		}
		public int getMat() {
			return mat;
		}
		public void setMat(int mat) {
			this.mat = mat;
		}
		public int getMf() {
			return mf;
		}
		public void setMf(int mf) {
			this.mf = mf;
		}
		public int getMt() {
			return mt;
		}
		public void setMt(int mt) {
			this.mt = mt;
		}
		public int getLineBegin() {
			return lineBegin;
		}
		public void setLineBegin(int lineBegin) {
			this.lineBegin = lineBegin;
		}
		public int getLineEnd() {
			return lineEnd;
		}
		public void setLineEnd(int lineEnd) {
			this.lineEnd = lineEnd;
		}
		public int getNc() {
			return nc;
		}
		public void setNc(int nc) {
			this.nc = nc;
		}
		public int getMod() {
			return mod;
		}
		public void setMod(int mod) {
			this.mod = mod;
		}

		/**
		 * Is this new entry another MF / MF / MT block ?
		 * 
		 * @param mat new mat
		 * @param mf new mf
		 * @param mt new mt
		 * @return true if new mat / mf / mt are different from this one
		 */
		public boolean isNewEntry(int mat, int mf, int mt) {
			return (this.mat != mat) || (this.mf != mf) || (this.mt != mt);
		}
		
		/**
		 * Example: HEAD on line 5 and SEND on line 25 give lineBegin 4 and lineEnd 24, so 20 lines
		 * (5 to 24).
		 */
		public int getLinesCount() {
			return lineEnd - lineBegin;
		}
		
		/**
		 * 
		 * @return A String of the form "MAT6000 MF 3 MT  2"
		 */
		public String toMATMFMTString() {
			StringBuffer sb = new StringBuffer();
			sb.append("MAT");
			sb.append(StringToolbox.rightJustisfy(mat, 4));
			sb.append(" MF");
			sb.append(StringToolbox.rightJustisfy(mf, 2));
			sb.append(" MT");
			sb.append(StringToolbox.rightJustisfy(mt, 3));
			return sb.toString();
		}

		/**
		 * 
		 * @return A String (as only debug purpose) of the form 
		 * " 6000  3   2       1 -      21 -> nc=      20"
		 */
		public String toLogString() {
			StringBuffer sb = new StringBuffer();
			sb.append(StringToolbox.rightJustisfy(mat, 5));
			sb.append(StringToolbox.rightJustisfy(mf, 3));
			sb.append(StringToolbox.rightJustisfy(mt, 4));
			sb.append(StringToolbox.rightJustisfy(lineBegin, 8));
			sb.append(" - ");
			sb.append(StringToolbox.rightJustisfy(lineEnd, 8));
			sb.append(" -> nc=");
			sb.append(StringToolbox.rightJustisfy(lineEnd- lineBegin, 8));
			return sb.toString();
		}
		
	}
	
	/**
	 * Class that holds two ENDF index entries
	 * Used by the merge iterator
	 *
	 */
	public static class EntryPair {
		private final Entry left;
		private final Entry right;
		
		public EntryPair(Entry e1, Entry e2) {
			left = e1;
			right = e2;
		}

		public Entry getLeft() {
			return left;
		}

		public Entry getRight() {
			return right;
		}
	}
	
	public static class FormatException extends Exception {
		public FormatException(String exceptionLabel, int line, String message) {
			// The message reads, for example, "Invalid FEND : MT=2 at line #40 of f.endf".
			super(message + " at line #" + line + " of " + exceptionLabel);
		}
	}
	
	
	private List entries = new ArrayList();

	/**
	 * @param entry
	 */
	public void addEntry(Entry entry) {
		entries.add(entry);
	}
	
	/**
	 * 
	 * @return The number of entries in this index
	 */
	public int size() {
		return entries.size();
	}

	/**
	 * 
	 * @return An iterator on ENDFIndex.Entry objects
	 */
	public Iterator iterator() {
		return entries.iterator();
	}
	
	
	/**
	 * Merge 2 ENDF index iterators
	 * @param it1
	 * @param it2
	 * @return The merged iterator on ENDFIndex.EntryPair objects
	 */
	public static Iterator merge(final Iterator it1, final Iterator it2) {
		// Both iterators must yield Entry objects in ascending compareTo order for equal keys to
		// meet. Each call advances only the side or sides holding the smaller key, and a used-up
		// side shows as null. Example: left keys 1, 3 and right keys 3, 5 give pairs (1, null),
		// (3, 3), (null, 5).
		return new Iterator() {

			private Entry o1 = it1.hasNext() ? (Entry) it1.next() : null;
			private  Entry o2 = it2.hasNext() ? (Entry) it2.next() : null;
			
			public boolean hasNext() {
				return (o1 != null) || (o2 != null) ;
			} 

			public Object next() {
				EntryPair ret;
				if ((o1 == null) && (o2 == null))
					throw new NoSuchElementException();
				else if (o1 == null) {
					ret = new EntryPair(null, o2);
					o2 = it2.hasNext() ? (Entry) it2.next() : null;
				} else if (o2 == null)	{
					ret = new EntryPair(o1, null);
					o1 = it1.hasNext() ? (Entry) it1.next() : null;
				} else if (o1.compareTo(o2)  < 0) {
					ret = new EntryPair(o1, null);
					o1 = it1.hasNext() ? (Entry) it1.next() : null;
				} else if (o1.compareTo(o2)  > 0) {
					ret = new EntryPair(null, o2);
					o2 = it2.hasNext() ? (Entry) it2.next() : null;
				} else /* o1.compareTo(o2)  = 0 */ {
					ret = new EntryPair(o1, o2);
					o1 = it1.hasNext() ? (Entry) it1.next() : null;
					o2 = it2.hasNext() ? (Entry) it2.next() : null;	
				}
				return ret;
			}

			public void remove() {
				throw new UnsupportedOperationException("Not implemented"); 
			}
			
		};
		
	}
	
	/**
	 * A wrapper version of ENDFIndex.getENDFIndexFAST(InputStream, boolean, String)
	 * @param f The ENDF file
	 * @param gendf
	 * @return An ENDFIndex object if everything is OK
	 * @throws IOException
	 * @throws FormatException
	 */
	public static ENDFIndex getENDFIndex(File f, boolean gendf) throws IOException, FormatException {
		FileInputStream fis = null;
		try {
			// The 4096-byte buffer supplies the mark/reset that getENDFIndexFAST uses after '\r'.
			// The file path labels exception messages.
			return getENDFIndexFAST(new BufferedInputStream(new FileInputStream(f), 4096), gendf, f.getPath());
		} finally {
			if (fis != null)
				fis.close();
		}
	}
	
	/**
	 * [DO NOT USE ME]
	 * Only here as an EASY to debug / docs example 
	 * Read an InputStream and build a ENDFIndex object. 
	 * A LineNumberReader is used (and then, the InputStream is read char per char by java...)
	 * Please note: Based on ENDFIndex.getENDFIndexFAST(InputStream, boolean, String)
	 * The input stream is closed by this method
	 * For performance reasons, no stream mark / reset
	 * The InputStream MUST contains a valid ENDF stream (OK : by default, a full TENDF stream, easier !)
	 * @param is
	 * @param exceptionLabel A label for exceptions messages
	 * @return should be the same as getENDFIndexFAST (if both are OK)
	 * @throws IOException
	 * @throws FormatException
	 */
	public static ENDFIndex getENDFIndex(InputStream is, String exceptionLabel) throws IOException, FormatException {
		ENDFIndex result = new ENDFIndex();
		
		// Patterns / Matchers
		Matcher matENDFLine = Pattern.compile("(^.{66})([ \\-0-9]{4})([ 0-9]{2})([ 0-9]{3})([ 0-9]{5}).*").matcher(""); 

		// Line reader after pattern compilation
		LineNumberReader r = new LineNumberReader(new InputStreamReader(is));
		
		// Other variables
		Entry currentEntry = null; // Extracted from line 2 or 3 ie if TPID or MF 1 / MT 451 is there
		Integer currentMat = null;
		
		String line;	
		boolean firstLine = true;
		while ((line = r.readLine()) != null) {

			// Columns 1..66 are skipped. Then come MAT in 4 columns (a minus sign is allowed), MF
			// in 2, MT in 3 and SEQ in 5. An all-blank field fails parseInt and so raises
			// FormatException.
			matENDFLine.reset(line);
			if (matENDFLine.matches()) {
				try {
					matENDFLine.group(1);
					int mat = Integer.parseInt(matENDFLine.group(2).trim());
					int mf = Integer.parseInt(matENDFLine.group(3).trim());
					int mt =Integer.parseInt(matENDFLine.group(4).trim());
					int seq = Integer.parseInt(matENDFLine.group(5).trim());

					// The end markers are tested in the order TEND, MEND, FEND, SEND. A MEND line
					// also has MF and MT 0, and a FEND line also has MT 0, so testing SEND first
					// would take them for a SEND. None of these tests applies to the first line.
					if ((mat == -1) && (!firstLine)) { // TEND !
						if (mf != 0 || mt != 0)
							throw new FormatException(exceptionLabel, r.getLineNumber(), "Invalid TEND : MF=" + mf + " MT=" + mt);
						else if (currentEntry != null)
							throw new FormatException(exceptionLabel, r.getLineNumber(), "Unexpected " + "TEND");
					} else if ((mat == 0) && (!firstLine)) { // MEND !
						if (mf != 0 || mt != 0)
							throw new FormatException(exceptionLabel, r.getLineNumber(), "Invalid MEND : MF=" + mf + " MT=" + mt);
						else if (currentEntry != null)
							throw new FormatException(exceptionLabel, r.getLineNumber(), "Unexpected " + "MEND");
					} else if ((mf == 0) && (!firstLine)) { // FEND !
						if (mt != 0)
							throw new FormatException(exceptionLabel, r.getLineNumber(), "Invalid FEND : MT=" + mt);
						else if (currentEntry != null)
							throw new FormatException(exceptionLabel, r.getLineNumber(), "Unexpected " + "FEND");
					} else if ((mt == 0) && (!firstLine)) { // SEND
						// The SEND line itself is not part of the entry.
						currentEntry.setLineEnd(r.getLineNumber() - 1);
						result.addEntry(currentEntry);
						currentEntry = null;
					} else if (currentEntry == null) {
						// Only an MF 1 / MT 451 first line opens an entry; any other first line,
						// matching or not, is ignored.
						if (firstLine) {
							if ((mat !=0) && (mf == 1) && (mt == 451)) {
								// MAT Start point here when line = TPID (1st line of ENDF file)
								currentEntry = new Entry(mat, mf, mt, r.getLineNumber() - 1);
							}
						} else {
							if ((mat ==0) || (mf == 0) || (mt == 0))
								throw new FormatException(exceptionLabel, r.getLineNumber(), "Invalid MAT/MF/MT :" + " MAT=" + mat + " MF=" + mf + " MT=" + mt);
							currentEntry = new Entry(mat, mf, mt, r.getLineNumber() - 1);
						}
					} else if (currentEntry.isNewEntry(mat, mf, mt)) {
						throw new FormatException(exceptionLabel, r.getLineNumber(), "Unexpected MAT/MF/MT change :" + " MAT=" + mat + " MF=" + mf + " MT=" + mt);
					}
				} catch (NumberFormatException e) {
					throw new FormatException(exceptionLabel, r.getLineNumber(), "Invalid MAT/MF/MT/SEQ");
				}
			} else if (!firstLine) {
				throw new FormatException(exceptionLabel, r.getLineNumber(), "Not a valid ENDF format line\n[" + line + "]");
			}
			
			firstLine = false;
		}
		if (currentEntry != null)
			throw new FormatException(exceptionLabel, r.getLineNumber(), "Last MAT/MF/MT not closed by SEND");

		r.close();
		
		return result;
	}
	
	
/** 
 * Read an InputStream and build a ENDFIndex object. 
 * It's the FAST version of ENDFIndex.getENDFIndex
 * Please note: Based on the gendf an nsub values :
 * 	- If gendf == true : nsub always = 10 (by definition)
 *  - Else === false: nsub is extracted from the ENDF line #3 if and only if MF=1 MT=451.
 * 
 * The InputStream MUST contains a valid ENDF stream (OK : by default, a full TENDF stream, easier !)
 * The input stream is closed by this method
 * 
 * @param is
 * @param gendf
 * @param exceptionLabel A label for exceptions messages
 * @return
 * @throws IOException
 * @throws FormatException
 */
public static ENDFIndex getENDFIndexFAST(InputStream is, boolean gendf, String exceptionLabel) throws IOException, FormatException {
	ENDFIndex result = new ENDFIndex();
	
	Entry currentEntry = null; // Extracted from line 2 or 3 ie if TPID or MF 1 / MT 451 is there
	Integer currentMat = null;
	
	// A static ByteArrayOutputStream buffer can help by avoiding allocating time / resources
	byte[] buffer = new byte[80];
	int currentLine = 0;
	boolean extractNSUB = false;
	int currentNSUB = gendf ? 10 : Integer.MIN_VALUE;
	
	boolean eof = false;
	while (!eof) {	
		short iCol = 0;
		boolean eol = false;
		while (!eol) {
			int b;
			// Reads one line byte by byte. Normally only columns 67..80 are kept, at buffer
			// offsets 0..13. When extractNSUB is set, the whole line is kept, so column n sits at
			// offset n-1.
			switch (b = is.read()) {
			case -1 :
				eol = true;
				eof = true;
				break;
			case '\n' :
				eol = true;
				break;
			// '\r\n' counts as one break and a lone '\r' as a break. The peek needs
			// is.markSupported(), which the BufferedInputStream from getENDFIndex(File, boolean)
			// gives.
			case '\r' :
				eol = true;
				is.mark(1);
				if (is.read() != '\n')
					is.reset();
				break;
			default :
				if (extractNSUB && iCol < 80) // ENDF
					buffer[iCol] = (byte) b;
				else if (iCol < 80 && iCol >= 66) // Only columns 67..80 (MAT / MF / MT / NS)
					buffer[iCol - 66] = (byte) b;
				iCol++;				
			}
		}
		
		if (eof) { // Performance when EOF -1  -1 -1 -1 -1 ...
			continue;
		}
		
		++currentLine;
		// A first line shorter than 80 columns is skipped without any check.
		if (currentLine == 1) {
			if (iCol < 80)
				continue; // Miss 1st line ? TPID optionnal ?
		}

		
		// Extract MAT / MF / MT / NS (0..3) (4..5) (6..8) (9..13) -> columns 67..80 of the line (See ENDF norm)
		// When the whole line is buffered (NSUB extraction), those columns start at 66
		int matMfMtOffset = extractNSUB ? 66 : 0;
		int mat = extractInt(buffer, matMfMtOffset + 0, 4, exceptionLabel, "MAT", currentLine);
		int mf = extractInt(buffer, matMfMtOffset + 4, 2, exceptionLabel, "MF", currentLine);
		int mt =extractInt(buffer, matMfMtOffset + 6, 3, exceptionLabel, "MT", currentLine);
		int seq = extractInt(buffer, matMfMtOffset + 9, 5, exceptionLabel, "SEQ", currentLine);
		
		if (extractNSUB) {
			// NSUB is the fifth 11-column field (columns 45..55) of the MF 1 / MT 451 section's
			// third line.
			currentNSUB = extractInt(buffer, 44, 11, exceptionLabel, "NSUB", currentLine);
			currentEntry.setNsub(currentNSUB);
		}
		
		// A MIN_VALUE field can only come from line 1, since extractInt throws on a bad field in
		// later lines. Line 1 is also skipped unless MF is 1 or MT is 451.
		if ((mat == Integer.MIN_VALUE) || (mf == Integer.MIN_VALUE) 
			|| (mt == Integer.MIN_VALUE) || (seq == Integer.MIN_VALUE) 
			|| ((currentLine == 1) && (mf != 1) && (mt != 451))) // If TPID is not FIRST, then It's not an OK ENDF stream
			continue;	

		// As in getENDFIndex, TEND, MEND and FEND must be tested before SEND, since their MF and
		// MT are also 0. An all-blank field reads as 0, so a blank MAT, MF or MT is taken as one
		// of these markers.
		if ((mat == -1) && (currentLine > 1)) { // TEND !
			if (mf != 0 || mt != 0)
				throw new FormatException(exceptionLabel, currentLine, "Invalid TEND : MF=" + mf + " MT=" + mt);
			else if (currentEntry != null)
				throw new FormatException(exceptionLabel, currentLine, "Unexpected " + "TEND");
		} else if ((mat == 0) && (currentLine > 1)) { // MEND !
			if (mf != 0 || mt != 0)
				throw new FormatException(exceptionLabel, currentLine, "Invalid MEND : MF=" + mf + " MT=" + mt);
			else if (currentEntry != null)
				throw new FormatException(exceptionLabel, currentLine, "Unexpected " + "MEND");
		} else if ((mf == 0) && (currentLine > 1)) { // FEND !
			if (mt != 0)
				throw new FormatException(exceptionLabel, currentLine, "Invalid FEND : MT=" + mt);
			else if (gendf && currentEntry != null) { // Every MF is just ONE MT...
				currentEntry.setLineEnd(currentLine - 1);
				result.addEntry(currentEntry);
				currentEntry = null;
			} else if (currentEntry != null)
				throw new FormatException(exceptionLabel, currentLine, "Unexpected " + "FEND");
		} else if ((mt == 0) && (currentLine > 1)) { // SEND
			currentEntry.setLineEnd(currentLine - 1);
			result.addEntry(currentEntry);
			currentEntry = null;
		} else if (currentEntry == null) {
			if (currentLine == 0) {
				if ((mat !=0) && (mf == 1) && (mt == 451)) {
					// MAT Start point here when line = TPID (1st line of ENDF file)
					currentEntry = new Entry(mat, mf, mt, currentLine - 1);
				}
			} else {
				if ((mat ==0) || (mf == 0) || (mt == 0))
					throw new FormatException(exceptionLabel, currentLine, "Invalid MAT/MF/MT :" + " MAT=" + mat + " MF=" + mf + " MT=" + mt);
				currentEntry = new Entry(mat, mf, mt, currentLine - 1);
				if (gendf)
					currentEntry.setNsub(10);
				else if ((mf != 1) || (mt != 451))
					currentEntry.setNsub(currentNSUB);
			}
		} else if (currentEntry.isNewEntry(mat, mf, mt)) {
			throw new FormatException(exceptionLabel, currentLine, "Unexpected MAT/MF/MT change :" + " MAT=" + mat + " MF=" + mf + " MT=" + mt);
		}
		
		// Don't bother Gendf. here..
		extractNSUB = (!gendf) && (currentEntry != null) && (currentEntry.mf == 1) && (currentEntry.mt == 451) && ((currentLine - currentEntry.lineBegin + 1) == 3);
	}
	
	if (currentEntry != null)
		throw new FormatException(exceptionLabel, currentLine, "Last MAT/MF/MT not closed by SEND");

	is.close();
	
	return result;
}


	/**
	 * Blanks are skipped anywhere in the field, so an all-blank field gives 0 and " 1 2" gives 12.
	 * A minus sign makes the result negative, e.g. "  -1" gives -1. On line 1 a bad character
	 * returns Integer.MIN_VALUE; on later lines it throws FormatException. Non-ASCII bytes count
	 * as bad characters.
	 */
	private static int extractInt(byte[] buffer, int offset, int length, String exceptionLabel, String fieldLabel, int currentLine) throws FormatException {
		int result = 0;
		boolean neg = false;
		byte b;
		for (int i = offset; i < offset + length; i++) {
			b = buffer[i];
			if (b == ' ')
				continue;
			else if (b >= '0' && b <= '9') 
				result = result * 10 + (b - '0');
			else if (b == '-') {
				if (currentLine > 1 && neg)
					throw new FormatException(exceptionLabel, currentLine, "Not a valid ENDF line : Invalid " + fieldLabel);
				neg = true;
			} else if (currentLine > 1)
				throw new FormatException(exceptionLabel, currentLine, "Not a valid ENDF line : Invalid " + fieldLabel);
			else 
				return Integer.MIN_VALUE;
		}
		return neg ? -result : result;
	}
	


}
